/*
 * Runs the account tab: it shows the logged-in user and their commission balance, and handles
 * login, logout, withdrawal, phone support and a QQ contact dialog. Login state is the "phone"
 * value in SPUtils storage, and most click branches check it first. onSettingUpView wires every
 * clickable view to onClick. onSettingUpData then fetches the balance with OkGo and caches it
 * under "bounty". The withdrawal path reads that cached value, asks for confirmation and posts it
 * through requestGetMoney. Login results come back through onActivityResult (request code 1), and
 * the call-permission answer comes back through onRequestPermissionsResult before callPhone runs.
 */
package com.ixtato.money.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.ixtato.money.R;
import com.ixtato.money.base.DelayLoadFragment;
import com.ixtato.money.listener.UpdateAppCallback;
import com.ixtato.money.ui.activity.LoginActivity;
import com.ixtato.money.ui.activity.WebActivity;
import com.ixtato.money.ui.widget.ConfirmDialog;
import com.ixtato.money.util.SPUtils;
import com.ixtato.money.util.UrlUtils;

import java.util.Locale;

import org.json.JSONObject;

public class MyFragment extends DelayLoadFragment implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions for the call permission and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_CALL_PHONE = 2;
    /**
     * 提示对话框
     */
    private ConfirmDialog confirmDialog;
    /**
     * Hidden together when no user is logged in, and shown again after a successful login result.
     */
    private TextView mBountyTv, mGetMoneyBtn;
    /**
     * Shows the stored phone number while logged in, and also acts as a login button alongside the
     * head image.
     */
    private TextView mUserNameTv;

    @Override
    protected int onSettingUpContentViewResourceID() {
        return R.layout.fragment_my;
    }

    @Override
    protected void onSettingUpView() {

        findViewById(R.id.head_img).setOnClickListener(this);
        mBountyTv = (TextView) findViewById(R.id.money);
        mGetMoneyBtn = (TextView) findViewById(R.id.get_money);
        mGetMoneyBtn.setOnClickListener(this);
        findViewById(R.id.account_set).setOnClickListener(this);
        findViewById(R.id.contact).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.get_money_rl).setOnClickListener(this);
        mUserNameTv = (TextView) findViewById(R.id.username);
        mUserNameTv.setOnClickListener(this);

    }

    /**
     * Runs after onSettingUpView has bound the views, which the code here uses. When nobody is
     * logged in, the balance and withdraw views are only hidden and no request is sent.
     */
    @Override
    protected void onSettingUpData() {

        if (!TextUtils.isEmpty((String) SPUtils.get(getActivity(), "phone", ""))) {

            mUserNameTv.setText((String) SPUtils.get(getActivity(), "phone", ""));

            String url = UrlUtils.url("/front/customer/bounty");
            PostRequest<String> postRequest = OkGo.<String>post(url);
            // The stored user id falls back to 0 when it is absent; the cast expects SPUtils to
            // have saved it as an Integer.
            postRequest.params("userId", (Integer) SPUtils.get(getActivity(), "id", 0));
            // Tagging the request with this fragment lets OkGo cancel it by tag; the balance is
            // shown only when the JSON "code" is 0.
            postRequest.tag(this).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {

                    try {

                        JSONObject jsonObject = new JSONObject(response.body());
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            int bounty = data.getInt("bounty");
                            // Caching the balance lets the withdrawal check in onClick run without
                            // another request.
                            SPUtils.put(getActivity(), "bounty", bounty);
                            mBountyTv.setText(String.format(Locale.CHINA, "佣金：%s", bounty));
                        }

                    } catch (Exception e) {

                        // Malformed JSON or a missing field lands here, and the balance text is
                        // then left unchanged.
                        Log.e("TAG", "Exception =" + e.getMessage());

                    }

                }
            });

        } else {
            // Logged out: the balance and withdraw views disappear while the user-name text keeps
            // its layout default.
            mBountyTv.setVisibility(View.GONE);
            mGetMoneyBtn.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The head image and the user name share one branch: logged out, it opens
            // LoginActivity for a result with request code 1; logged in, it shows a toast.
            case R.id.head_img:
            case R.id.username:
                if (TextUtils.isEmpty((String) SPUtils.get(getActivity(), "phone", ""))) {
                    showToast("请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                } else {
                    showToast("您已经登录过了");
                }
                break;
            case R.id.get_money:

                if (TextUtils.isEmpty((String) SPUtils.get(getActivity(), "phone", ""))) {
                    showToast("请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                } else {
                    // The limit is checked against the cached balance, not a fresh one. A cached
                    // 50 stops here with a toast, while 51 opens the confirmation dialog.
                    final int bounty = (Integer) SPUtils.get(getActivity(), "bounty", 0);
                    if (bounty <= 50) {
                        showToast("佣金大于50才能提现");
                        return;
                    }
                    final int id = (Integer) SPUtils.get(getActivity(), "id", 0);
                    // Each click replaces the shared confirmDialog. The callback dismisses through
                    // the field, so it always acts on the dialog shown last. Event 0 is taken as
                    // cancel and any other value as confirm.
                    confirmDialog = new ConfirmDialog(getActivity(), new UpdateAppCallback() {
                        @Override
                        public void callback(int event) {
                            if (event == 0) {
                                confirmDialog.dismiss();
                            } else {
                                // Confirming posts the captured cached balance and the stored user
                                // id.
                                requestGetMoney(bounty, id);
                            }
                        }
                    });
                    confirmDialog.setHint("佣金提现");
                    confirmDialog.setContent("确认是否提现佣金？");
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();
                }


                break;
            case R.id.account_set:

                if (TextUtils.isEmpty((String) SPUtils.get(getActivity(), "phone", ""))) {
                    showToast("请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                } else {

                    confirmDialog = new ConfirmDialog(getActivity(), new UpdateAppCallback() {
                        @Override
                        public void callback(int event) {
                            if (event == 0) {
                                confirmDialog.dismiss();
                            } else {
                                mUserNameTv.setText("立即登录");
                                mBountyTv.setText("佣金：0");
                                // Logout clears all SPUtils data, including "phone", "id" and
                                // "bounty", so every later login check fails until the user logs
                                // in again.
                                SPUtils.clear(getActivity());
                                mBountyTv.setVisibility(View.GONE);
                                mGetMoneyBtn.setVisibility(View.GONE);
                                showToast("退出成功");
                            }
                        }
                    });
                    confirmDialog.setHint("退出登录");
                    confirmDialog.setContent("确定退出当前账号？");
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();

                }

                break;
            case R.id.get_money_rl:
                if (TextUtils.isEmpty((String) SPUtils.get(getActivity(), "phone", ""))) {
                    showToast("请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                } else {
                    startActivity(new Intent(getActivity(), WebActivity.class));
                }

                break;
            case R.id.contact:
                // The support dialog is shown to logged-in and logged-out users alike; on confirm
                // it places a phone call.
                confirmDialog = new ConfirmDialog(getActivity(), new UpdateAppCallback() {
                    @Override
                    public void callback(int event) {
                        if (event == 0) {
                            confirmDialog.dismiss();
                        } else {
                            // From Android M on, CALL_PHONE must be granted at run time. Below M,
                            // the install-time grant lets callPhone run directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                int hasCallPhonePermission = ContextCompat.checkSelfPermission(getActivity(),
                                        Manifest.permission.CALL_PHONE);
                                if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                                    // Calling the fragment's own requestPermissions sends the
                                    // answer to this fragment's onRequestPermissionsResult.
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                            REQUEST_CODE_ASK_CALL_PHONE);
                                } else {
                                    callPhone();
                                }
                            } else {
                                callPhone();
                            }
                        }
                    }
                });
                confirmDialog.setHint("温馨提示");
                confirmDialog.setContent("客服工作时间是9:00-17:00");
                confirmDialog.setCancelable(false);
                confirmDialog.show();

                break;
            case R.id.qq:

                // Every button event simply dismisses this dialog, because it only displays a
                // contact number.
                confirmDialog = new ConfirmDialog(getActivity(), new UpdateAppCallback() {
                    @Override
                    public void callback(int event) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setHint("联系QQ");
                confirmDialog.setContent("QQ号：800000000");
                confirmDialog.setCancelable(false);
                confirmDialog.show();

                break;


        }
    }

    /**
     * Posts a withdrawal of the given amount for the user id. A progress dialog is shown in
     * onStart and dismissed in both onSuccess and onError, so it closes however the request ends.
     */
    private void requestGetMoney(final int bounty, int id) {

        String url = UrlUtils.url("/front/customer/withdrawal");
        PostRequest<String> postRequest = OkGo.<String>post(url);
        postRequest.params("bounty", bounty);
        postRequest.params("userId", id);
        postRequest.tag(this).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showProgressDialog("正在加载");
            }

            @Override
            public void onSuccess(Response<String> response) {

                dismissDialog();
                Log.e("TAG", "response = " + response.body());

                try {

                    JSONObject jsonObject = new JSONObject(response.body());
                    // "msg" is read before "code" is checked, so a reply without "msg" skips both
                    // the reset and the toast.
                    String msg = jsonObject.getString("msg");
                    // On success the shown and cached balance both drop to 0. A second withdrawal
                    // then stops at the limit check until onSettingUpData fetches a new value.
                    if (jsonObject.getInt("code") == 0) {
                        mBountyTv.setText("佣金：0");
                        SPUtils.put(getActivity(),"bounty",0);
                    }
                    showToast(msg);



                } catch (Exception e) {
                    Log.e("TAG", "response = " + e.getMessage());
                }


            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissDialog();

            }
        });

    }

    /**
     * Only the login started with request code 1 is handled. The views are refreshed only when the
     * result code is 0 and the returned intent carries a "bounty" extra. The bounty and user name
     * from the intent are shown but not written to SPUtils.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == 0) {

            if (data != null && data.hasExtra("bounty")) {

                Log.e("TAG", "userName = " + data.getStringExtra("userName"));
                Log.e("TAG", "bounty = " + data.getIntExtra("bounty", 0));
                mBountyTv.setVisibility(View.VISIBLE);
                mGetMoneyBtn.setVisibility(View.VISIBLE);
                mUserNameTv.setText(data.getStringExtra("userName"));
                mBountyTv.setText("佣金：" + data.getIntExtra("bounty", 0));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // grantResults is empty when the permission request was interrupted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callPhone();

                } else {
                    showToast("权限被拒绝");
                }
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_CALL dials immediately without a dialer screen. It is reached only after the
     * CALL_PHONE check above or below Android M.
     */
    private void callPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:13800000000");
        intent.setData(data);
        startActivity(intent);
    }
}
