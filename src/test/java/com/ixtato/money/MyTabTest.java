/*
 * Covers the 我的 tab logged in and logged out. A saved id and phone make the tab fetch the balance,
 * and withdrawal needs more than 50 and the server's acceptance. Logging out clears the saved
 * user, and the contact dialogs and the call permission behave as shown. Helpers seed preferences,
 * queue answers and tap ConfirmDialog buttons after checking their title.
 */
package com.ixtato.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.ixtato.money.listener.UpdateAppCallback;
import com.ixtato.money.ui.activity.LoginActivity;
import com.ixtato.money.ui.activity.MainActivity;
import com.ixtato.money.ui.widget.ConfirmDialog;
import com.ixtato.money.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 to 10 and 12 to 14: the 我的 tab and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends ServerTestBase {

    /**
     * Kept as a field so tests and askToCall can check the screen's started activities and
     * preferences after the helpers return.
     */
    private MainActivity main;

    /** Logs user 7 in, opens 我的 and waits for the balance that the server gives. */
    private View loggedInTab(int bounty) throws Exception {
        // Saved before the main screen is built, so the tab starts logged in as user 7.
        SPUtils.put(RuntimeEnvironment.getApplication(), "id", 7);
        SPUtils.put(RuntimeEnvironment.getApplication(), "phone", "13812345678");
        // Queued first, because opening the tab sends the balance request.
        answer("{\"code\":0,\"msg\":\"ok\",\"data\":{\"bounty\":" + bounty + "}}");
        main = main();
        final View my = openTab(main, 2);
        // Waits until the server's balance shows; for example, 80 gives the text 佣金：80.
        await(() -> ("佣金：" + bounty).equals(text(my, R.id.money)));
        return my;
    }

    /** Taps a button of the latest ConfirmDialog after checking its title. */
    private static Dialog dialog(String hint, int button) {
        // The latest shown dialog is taken, so the click under test must have just opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(hint, text(dialog.getWindow().getDecorView(), R.id.hint));
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void loggedInTabShowsThePhoneAndTheServersBalance() throws Exception {
        View my = loggedInTab(80);
        // The balance request posts only the user id.
        RecordedRequest request = sent();
        assertEquals("/front/customer/bounty", request.getPath());
        assertEquals("userId=7", request.getBody().readUtf8());
        assertEquals("13812345678", text(my, R.id.username));
        assertEquals(View.VISIBLE, my.findViewById(R.id.get_money).getVisibility());
        assertEquals(80, SPUtils.get(main, "bounty", 0));
        // When logged in, a tap on the name only toasts.
        my.findViewById(R.id.username).performClick();
        assertEquals("您已经登录过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawZeroesTheBalanceOnlyWhenTheServerAccepts() throws Exception {
        View my = loggedInTab(80);
        // Consumes the balance request so that later sent() calls return withdrawal requests.
        sent();
        my.findViewById(R.id.get_money).performClick();
        // Cancel closes the dialog and sends nothing: the count stays at 1, the balance request.
        assertFalse(dialog("佣金提现", R.id.dialog_confirm_cancle).isShowing());
        assertEquals(1, server.getRequestCount());

        // A refusal with code 1 shows the server's message and keeps the balance both on screen
        // and in preferences.
        answer("{\"code\":1,\"msg\":\"提现失败\"}");
        my.findViewById(R.id.get_money).performClick();
        dialog("佣金提现", R.id.dialog_confirm_sure);
        await(() -> "提现失败".equals(ShadowToast.getTextOfLatestToast()));
        sent();
        assertEquals("佣金：80", text(my, R.id.money));
        assertEquals(80, SPUtils.get(main, "bounty", 0));

        answer("{\"code\":0,\"msg\":\"提现申请成功\"}");
        my.findViewById(R.id.get_money).performClick();
        dialog("佣金提现", R.id.dialog_confirm_sure);
        await(() -> "提现申请成功".equals(ShadowToast.getTextOfLatestToast()));
        RecordedRequest request = sent();
        assertEquals("/front/customer/withdrawal", request.getPath());
        // The body carries the whole balance and the user id; on success the balance is zeroed on
        // screen and in preferences.
        assertEquals("bounty=80&userId=7", request.getBody().readUtf8());
        assertEquals("佣金：0", text(my, R.id.money));
        assertEquals(0, SPUtils.get(main, "bounty", 0));
    }

    @Test
    public void fiftyOrLessCannotBeWithdrawn() throws Exception {
        // A balance of 50 is refused, so withdrawal needs strictly more than 50, and no new dialog
        // appears.
        View my = loggedInTab(50);
        Dialog before = ShadowDialog.getLatestDialog();
        my.findViewById(R.id.get_money).performClick();
        assertEquals("佣金大于50才能提现", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void logOutClearsTheUser() throws Exception {
        View my = loggedInTab(80);
        my.findViewById(R.id.account_set).performClick();
        dialog("退出登录", R.id.dialog_confirm_sure);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("立即登录", text(my, R.id.username));
        assertEquals(View.GONE, my.findViewById(R.id.money).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.get_money).getVisibility());
        // Cleared values read back as the defaults given.
        assertEquals("", SPUtils.get(main, "phone", ""));
        assertEquals(0, SPUtils.get(main, "id", 0));
    }

    @Test
    public void loggedOutTapsLeadToLogin() {
        main = main();
        View my = openTab(main, 2);
        // While logged out, each of these four taps must toast and start login for a result.
        for (int id : new int[]{R.id.username, R.id.get_money, R.id.account_set, R.id.get_money_rl}) {
            my.findViewById(id).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        }
    }

    /** Confirms the call dialog on a new main screen and gives the answer to the permission request. */
    private void askToCall(int answer) {
        main = main();
        openTab(main, 2).findViewById(R.id.contact).performClick();
        dialog("温馨提示", R.id.dialog_confirm_sure);
        // Confirming asks for the call permission; the answer is then fed back by hand with that
        // request's own code.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // Clears earlier starts, so only a call started by the answer is seen.
        shadowOf(main).clearNextStartedActivities();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
    }

    @Test
    public void callAsksForThePermissionAndCallsOnlyWhenGranted() {
        // Denied gives a toast and no call. Granted, on a fresh screen, gives an ACTION_CALL
        // intent to the service number.
        askToCall(PackageManager.PERMISSION_DENIED);
        assertEquals("权限被拒绝", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        askToCall(PackageManager.PERMISSION_GRANTED);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());
    }

    @Test
    public void qqDialogShowsTheNumberAndEitherButtonClosesIt() {
        main = main();
        View my = openTab(main, 2);
        // Both buttons must close the dialog; each loop opens it anew.
        for (int button : new int[]{R.id.dialog_confirm_cancle, R.id.dialog_confirm_sure}) {
            my.findViewById(R.id.qq).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // setContent text lands in the view with id dialog_confirm_title, as the last test
            // shows.
            assertEquals("QQ号：800000000", text(dialog.getWindow().getDecorView(), R.id.dialog_confirm_title));
            assertFalse(dialog("联系QQ", button).isShowing());
        }
    }

    @Test
    public void confirmDialogReportsOnlyItsButtons() {
        final List<Integer> events = new ArrayList<>();
        // Records each button code the dialog reports.
        UpdateAppCallback callback = events::add;
        ConfirmDialog dialog = new ConfirmDialog(RuntimeEnvironment.getApplication(), callback);
        // The setters return the dialog itself, so they chain.
        assertEquals(dialog, dialog.setHint("提示").setContent("内容"));
        dialog.show();
        // Back closes the dialog without reporting anything, which the final count of two proves.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        for (int button : new int[]{R.id.dialog_confirm_sure, R.id.dialog_confirm_cancle}) {
            dialog.show();
            assertEquals("内容", text(dialog.getWindow().getDecorView(), R.id.dialog_confirm_title));
            dialog("提示", button);
            assertFalse(dialog.isShowing());
        }
        assertEquals(2, events.size());
        // Sure reports 1 and cancel reports 0, in the loop's order.
        assertEquals(1, (int) events.get(0));
        assertEquals(0, (int) events.get(1));
    }
}
