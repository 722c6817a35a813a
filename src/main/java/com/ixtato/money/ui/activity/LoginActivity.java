/*
 * Phone-number login screen. Tapping get_code validates the phone with checkPhone and posts it to
 * the send-code endpoint; a code-0 reply starts a 60-second TimeCount that relabels and disables
 * get_code until it ends. Any other tap checks phone and code and calls login, which posts them
 * with an optional inviter phone under a blocking dialog. On code 0 it passes id, userName and
 * bounty to SPUtils and returns bounty and userName to the caller before finishing. Both replies
 * are JSON with code and msg, and the login reply adds data.
 */
package com.ixtato.money.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.ixtato.money.R;
import com.ixtato.money.base.BaseActivity;
import com.ixtato.money.util.RegexUtils;
import com.ixtato.money.util.SPUtils;
import com.ixtato.money.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One instance serves every code request; onDestroy cancels it so no tick touches mCodeTv
     * after the activity is gone.
     */
    private TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

    private TextView mCodeTv;
    private EditText mCodeEdt;
    private EditText mPersonEdt;
    private EditText mPhoneEdt;
    private ProgressDialog mProgressDialog;

    @Override
    protected int onSettingUpContentViewResourceID() {
        return R.layout.activity_login;
    }

    @Override
    protected void onSettingUpView() {
        mCodeEdt = (EditText) findViewById(R.id.edit_code);
        mPersonEdt = (EditText) findViewById(R.id.edit_person);
        mPhoneEdt = (EditText) findViewById(R.id.edit_phone);
        mCodeTv = (TextView) findViewById(R.id.get_code);
        mCodeTv.setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                getPhoneCode(mPhoneEdt.getText().toString());
                break;
            // Every click other than get_code lands here, which in this layout means the login
            // button.
            default:
                String phone = mPhoneEdt.getText().toString();
                String code = mCodeEdt.getText().toString();
                String person = mPersonEdt.getText().toString();

                // Only phone and code are required; an empty inviter field is allowed and simply
                // left out of the request.
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号码不能为空");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                } else {
                    login(phone, code, person);
                }
                break;
        }
    }

    private void login(String phone, String code, String person) {
        PostRequest<String> postRequest = OkGo.<String>post(UrlUtils.url("/front/ajaxLogin"));

        postRequest.params("phone", phone)
                .params("clientCode", code);
        // inviterPhone is added only when the user typed something, so no empty value is sent.
        if (!TextUtils.isEmpty(person)) {
            postRequest.params("inviterPhone", person);
        }
        // onStart opens the dialog and both onSuccess and onError close it, so either outcome
        // removes it.
        postRequest.tag(this).execute(new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showProgressDialog("正在登录");
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissDialog();
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.getInt("code");
                    String message = object.getString("msg");
                    // The server message is shown whatever the status; only status 0 goes on to
                    // read the data block.
                    showToast(message);
                    if (status == 0) {
                        // A missing field or malformed body throws inside the try and ends in the
                        // generic failure toast instead of a crash.
                        int bounty = object.getJSONObject("data").getInt("bounty");
                        String userName = object.getJSONObject("data").getString("userName");
                        int id = object.getJSONObject("data").getInt("id");
                        Log.e("TAG", userName + "bounty = " + bounty);
                        SPUtils.put(LoginActivity.this, "id", id);
                        SPUtils.put(LoginActivity.this, "phone", userName);
                        SPUtils.put(LoginActivity.this, "bounty", bounty);
                        Intent intent = new Intent();
                        intent.putExtra("bounty", bounty);
                        intent.putExtra("userName", userName);
                        // Result code 0 carries bounty and userName back to the activity that
                        // started this one; the same values plus id went to SPUtils above.
                        setResult(0, intent);
                        finish();
                    }

                } catch (Exception e) {
                    showToast("登录失败");
                    Log.e("TAG", "Exception =" + e.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissDialog();
            }
        });
    }

    private void getPhoneCode(String phone) {

        if (checkPhone(phone)) {

            PostRequest<String> getCodeRequest = OkGo.<String>post(UrlUtils.url("/front/sendCode"));

            getCodeRequest.params("phone", phone);
            getCodeRequest.tag(this).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        int status = object.getInt("code");
                        String message = object.getString("msg");
                        showToast(message);
                        // On status 0 the countdown begins; otherwise the timer is cancelled and
                        // get_code made tappable again so the user can retry.
                        if (status == 0) {
                            time.start();
                        } else {
                            time.cancel();
                            mCodeTv.setClickable(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                }
            });
        }

    }

    /**
     * Empty input and input rejected by RegexUtils.isPhoneNumber each get their own toast and
     * return false, so no request is sent.
     */
    private boolean checkPhone(final String phone) {

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return false;
        } else {
            if (!RegexUtils.isPhoneNumber(phone)) {
                showToast("请输入正确的手机号码");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time.cancel();
    }

    /**
     * show progress dialog
     */
    public void showProgressDialog(String content) {
        // Each call replaces the field, so dismissDialog closes only the newest dialog, which the
        // user cannot cancel.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(content);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * dismiss progress dialog
     */
    public void dismissDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    /**
     * 倒计时类 - 发送验证码
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the button once the 60 seconds run out.
            mCodeTv.setText("重新获取");
            mCodeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, so 45300 ms left shows as 45秒; disabling on every tick
            // keeps taps ignored while counting.
            mCodeTv.setClickable(false);
            mCodeTv.setText(String.format("%s秒", millisUntilFinished / 1000));
        }
    }
}
