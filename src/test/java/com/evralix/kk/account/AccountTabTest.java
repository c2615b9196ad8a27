/*
 * Robolectric tests of the account tab fragment against the stub server. Each test seeds the
 * device's account through admin calls and stores its config through AccountMgrImpl. Only then
 * does it open a bare FragmentActivity with the tab added, because the checks that follow expect
 * the seeded values. storeAccount and showTab are static so other tests can reuse them. The
 * controller field owns the host activity's lifecycle, and close destroys it after each test.
 * Clicks are checked through the host shadow's queue of started activities or through the latest
 * dialog shown.
 */
package com.evralix.kk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.acc.AccountBalanceActivityXRV;
import com.evralix.kk.acc.ExitAccountDialog;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.chan.AccountAddInviteCodeActivity;
import com.evralix.kk.chan.AccountMessageActivity;
import com.evralix.kk.chan.HomeAccountFragment;
import com.evralix.kk.chan.MasterFragment;
import com.evralix.kk.register.RegisterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTabTest extends ServerTest {

    private ActivityController<FragmentActivity> controller;
    private FragmentActivity host;
    private HomeAccountFragment tab;

    /**
     * Runs after every test; controller is still null when a test fails before open, hence the
     * null check.
     */
    @After
    public void close() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** The account tab as HomeActivity adds it. */
    static HomeAccountFragment showTab(FragmentActivity host) {
        HomeAccountFragment tab = HomeAccountFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** Stores this device's account as the server has it (with coins and cash added), nickname set. */
    static JSONObject storeAccount(String nick) throws Exception {
        JSONObject config = admin("account?user=" + awaitDeviceTag() + "&coins=50&balance=1234").getJSONObject("config");
        config.getJSONObject("user_info").put("9", nick);
        AccountMgrImpl.getInstance(MyApplication.getInstance()).updateAppConfig(config.toString());
        return config.getJSONObject("user_info");
    }

    /**
     * setup drives the activity through create, start and resume before the tab is added, so the
     * fragment is resumed at once.
     */
    private void open() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
        tab = showTab(host);
    }

    private View view(int id) {
        return tab.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * getNextStartedActivity also removes the intent from the queue, so consecutive calls each see
     * only the activity their own click started.
     */
    private String opened(int id) {
        view(id).performClick();
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheStoredAccountAndOpensEachAccountScreen() throws Exception {
        JSONObject user = storeAccount("小明");
        MyApplication.getPreferences().edit().putBoolean("phone_register", true).commit();
        open();

        assertEquals("小明", text(R.id.tv_nickname));
        assertEquals(String.valueOf(user.getInt("29")), text(R.id.tv_coin));
        // Key "30" holds hundredths shown with two decimals; for example, a stored 1234 would show
        // as "12.34".
        assertEquals(String.format("%.2f", user.getInt("30") / 100f), text(R.id.tv_balance));
        // With phone_register set to true, the phone-login button must be hidden.
        assertEquals(View.GONE, view(R.id.btn_phone_login).getVisibility());

        // Each of the three entries must start its own screen; the exit button, by contrast, opens
        // a dialog.
        assertEquals(AccountBalanceActivityXRV.class.getName(), opened(R.id.tv_acc_balance));
        assertEquals(AccountMessageActivity.class.getName(), opened(R.id.tv_acc_msg));
        assertEquals(AccountAddInviteCodeActivity.class.getName(), opened(R.id.tv_invite_code));
        view(R.id.btn_exit_account).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitAccountDialog);
    }

    @Test
    public void loggedOutItOffersPhoneLogin() throws Exception {
        awaitDeviceTag();
        open();

        // With a device tag but no stored account, the nickname shows the logged-out label and the
        // exit button is hidden.
        assertEquals("未登录", text(R.id.tv_nickname));
        assertEquals(View.GONE, view(R.id.btn_exit_account).getVisibility());
        assertEquals(RegisterActivity.class.getName(), opened(R.id.btn_phone_login));
    }

    @Test
    public void logOutForgetsOnlyTheLoginAndTheMasterTabStillShowsTheInviteCode() throws Exception {
        JSONObject user = storeAccount("小明");
        SharedPreferences pref = MyApplication.getPreferences();
        pref.edit().putString("wechat_open_id", "wxopenid_x").putString("wechat_access_token", "wxat_x")
                .putBoolean("phone_register", true).commit();
        open();

        // The looper is idled so the dialog is shown before its buttons are looked up.
        view(R.id.btn_exit_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling must only dismiss the dialog; the nickname stays, so nothing was logged out.
        dialog.findViewById(R.id.btn_exit_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("小明", text(R.id.tv_nickname));

        view(R.id.btn_exit_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second round confirms, and the looper runs so the logout's effects reach the
        // preferences and the tab.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Logout empties the WeChat keys and clears the phone flag.
        assertEquals("", pref.getString("wechat_open_id", ""));
        assertEquals("", pref.getString("wechat_access_token", ""));
        assertFalse(pref.getBoolean("phone_register", false));
        assertEquals("未登录", text(R.id.tv_nickname));
        // The coin count still shows the stored value, because the account config is kept and only
        // the login is dropped.
        assertEquals(String.valueOf(user.getInt("29")), text(R.id.tv_coin));
        assertEquals(View.VISIBLE, view(R.id.btn_phone_login).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_exit_account).getVisibility());

        // A MasterFragment added to the same host must still show user_info key "13", the invite
        // code from before the logout.
        MasterFragment master = MasterFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, master).commitNow();
        assertEquals(user.getString("13"), ((TextView) master.getView().findViewById(R.id.tv_invite_code)).getText().toString());
    }
}
