/*
 * Drives the login screen against a mock server. Requesting a code sends the phone and starts a
 * countdown, and bad input is refused before any request. A good login saves the user and is
 * reported back to the main screen's tab. Each case queues the server's answer before clicking,
 * then waits on the main looper for the resulting toast or finish.
 */
package com.ixtato.money;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtato.money.ui.activity.LoginActivity;
import com.ixtato.money.ui.activity.MainActivity;
import com.ixtato.money.util.SPUtils;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 7: the SMS code and the login, as the 我的 tab starts them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestBase {

    /**
     * Builds the login screen through its full lifecycle; a null intent gives a plain launch,
     * while a captured intent repeats the launch that the tab made.
     */
    private static LoginActivity login(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Sets all three fields at once, so each call replaces what an earlier case typed.
     */
    private static void fill(LoginActivity login, String phone, String code, String person) {
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_code)).setText(code);
        ((EditText) login.findViewById(R.id.edit_person)).setText(person);
    }

    @Test
    public void getCodeSendsThePhoneAndCountsDown() throws Exception {
        LoginActivity login = login(null);
        fill(login, "13812345678", "", "");
        answer("{\"code\":0,\"msg\":\"发送成功\"}");
        final TextView getCode = (TextView) login.findViewById(R.id.get_code);
        getCode.performClick();
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The request is read only after the toast, so it has surely been sent; its form-encoded
        // body holds just the phone.
        RecordedRequest request = sent();
        assertEquals("/front/sendCode", request.getPath());
        assertEquals("phone=13812345678", request.getBody().readUtf8());
        // Right after the answer the button is disabled and shows the 60-second count. Idling 61
        // seconds of fake time, one past the count, must bring back the retry label and
        // clickability.
        assertEquals("60秒", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void getCodeChecksThePhoneFirst() {
        LoginActivity login = login(null);
        // Cases: empty input, a second digit of 2 (outside 3 to 9), and ten digits instead of
        // eleven; each must be refused with its own toast.
        String[][] cases = {{"", "请输入手机号码"}, {"12812345678", "请输入正确的手机号码"}, {"1381234567", "请输入正确的手机号码"}};
        for (String[] c : cases) {
            fill(login, c[0], "", "");
            login.findViewById(R.id.get_code).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the three cases may reach the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void loginFromMyTabSavesTheUserAndFillsInTheTab() throws Exception {
        MainActivity main = main();
        View my = openTab(main, 2);
        assertEquals(View.GONE, my.findViewById(R.id.money).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.get_money).getVisibility());
        // While logged out, tapping the avatar only toasts and starts login for a result.
        my.findViewById(R.id.head_img).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());

        final LoginActivity login = login(started.intent);
        fill(login, "13812345678", "1234", "13900000000");
        // The answer's id, userName and bounty should be saved under the keys id, phone and
        // bounty, as checked below.
        answer("{\"code\":0,\"msg\":\"登录成功\",\"data\":{\"id\":7,\"userName\":\"13812345678\",\"bounty\":30}}");
        login.findViewById(R.id.login).performClick();
        await(login::isFinishing);
        RecordedRequest request = sent();
        assertEquals("/front/ajaxLogin", request.getPath());
        // All three fields go into the body in this order; the next test shows that an empty
        // inviter field is left out.
        assertEquals("phone=13812345678&clientCode=1234&inviterPhone=13900000000", request.getBody().readUtf8());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(7, SPUtils.get(login, "id", 0));
        assertEquals("13812345678", SPUtils.get(login, "phone", ""));
        assertEquals(30, SPUtils.get(login, "bounty", 0));

        // The login result is handed to the main screen through its shadow, and the tab must then
        // show the saved phone and balance.
        shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("13812345678", text(my, R.id.username));
        assertEquals("佣金：30", text(my, R.id.money));
        assertEquals(View.VISIBLE, my.findViewById(R.id.get_money).getVisibility());
    }

    @Test
    public void loginNeedsBothFieldsAndAGoodAnswer() throws Exception {
        LoginActivity login = login(null);
        View button = login.findViewById(R.id.login);
        fill(login, "", "1234", "");
        button.performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        fill(login, "13812345678", "", "");
        button.performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        // Both empty-field checks come before any request. Now a wrong code is sent, and the
        // server's message becomes the toast.
        fill(login, "13812345678", "9999", "");
        answer("{\"code\":1,\"msg\":\"验证码错误\"}");
        button.performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("phone=13812345678&clientCode=9999", sent().getBody().readUtf8());
        // A body that is not JSON must give the generic failure toast, leave the screen open and
        // save no phone.
        answer("not json");
        button.performClick();
        await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", SPUtils.get(login, "phone", ""));
    }
}
