/*
 * Robolectric tests for the withdraw screen chan/ExchangeActivity and its records list, with
 * accounts seeded through admin calls. The withdraw test picks an amount, is asked to log in
 * through the remind dialog and the WeChat login answered by answerWechat, sees one WeChat user
 * refused and another accepted, then withdraws and checks the server's balance. Amounts are in
 * fen, so setBalance(tag, 5000) means 50 yuan.
 */
package com.evralix.kk.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.acc.model.AccountInfo;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.chan.ExchangeActivity;
import com.evralix.kk.chan.ExchangeLoginRemindDialog;
import com.evralix.kk.chan.ExchangeRecordActivity;
import com.evralix.kk.wxapi.WechatLoginEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** chan/ExchangeActivity: pick an amount and withdraw it; the login it asks for. */
@RunWith(RobolectricTestRunner.class)
public class CashExchangeTest extends ExchangeTests {

    /**
     * The precondition is an amount already picked and no login stored: a confirm without an
     * amount only toasts, so here it must open the remind dialog. The idle first lets earlier work
     * settle.
     */
    private static void loginFromRemind(ExchangeActivity act, String wechatUser) {
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.confirm).performClick();
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue("asked to log in first", remind instanceof ExchangeLoginRemindDialog);
        remind.findViewById(R.id.btn_remind_confirm).performClick();
        // Answers the WeChat login as the given user, which completes the app's login attempt.
        answerWechat(wechatUser);
    }

    @Test
    public void pickedAmountWithdrawn_afterWechatLogin() throws Exception {
        String tag = awaitDeviceTag();
        setBalance(tag, 5000);
        ExchangeActivity act = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        // With no amount picked, confirm only shows a toast asking for one.
        act.findViewById(R.id.confirm).performClick();
        assertEquals("请选择金额", ShadowToast.getTextOfLatestToast());

        // Row 1 is the 10-yuan amount; row() lays the list out first, so that the holder exists.
        TextView ten = (TextView) row((RecyclerView) act.findViewById(R.id.rl_content), 1).findViewById(R.id.tv_amount);
        assertEquals("10元", ten.getText().toString());
        ten.performClick();

        // a WeChat bound to another device is refused
        loginFromRemind(act, "seed1");

        // The refusal comes back from the server, so its toast is awaited.
        await("419", () -> "您的微信已绑定过设备,请使用其它微信号登录".equals(ShadowToast.getTextOfLatestToast()));
        // The default passed is null, so reading "" shows that the refused login stored an empty
        // open id rather than leaving the key absent.
        assertEquals("", MyApplication.getPreferences().getString("wechat_open_id", null));

        // A fresh name for each run, so the server has never bound it to a device.
        final String user = newWechatUser();
        loginFromRemind(act, user);
        // The account may still be null before it loads, hence the null check before comparing the
        // open id.
        await("login_wx", () -> {
            AccountInfo acc = AccountMgrImpl.getInstance(MyApplication.getInstance()).getAccount();
            return acc != null && ("wxopenid_" + user).equals(acc.openid);
        });
        // A successful login stores the open id with the wxopenid_ prefix.
        assertEquals("wxopenid_" + user, MyApplication.getPreferences().getString("wechat_open_id", ""));

        // The 10 yuan picked before both logins is still selected, so this confirm submits the
        // withdrawal.
        act.findViewById(R.id.confirm).performClick();
        await("withdrawn", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful withdrawal opens the records screen.
        Intent records = shadowOf(act).getNextStartedActivity();
        assertEquals(ExchangeRecordActivity.class.getName(), records.getComponent().getClassName());
        // The user_info key "30" is the same balance that setBalance reads: 5000 - 1000 = 4000 fen
        // after withdrawing 10 yuan.
        assertEquals(4000, admin("account?user=" + tag).getJSONObject("config").getJSONObject("user_info").getInt("30"));

        // Idling before the next click keeps the records intent it starts apart from the one taken
        // above.
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.tv_ex_record).performClick();
        assertEquals(ExchangeRecordActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    private static String money(RecyclerView rv, int pos) {
        return ((TextView) row(rv, pos).findViewById(R.id.tv_record_money)).getText().toString();
    }

    @Test
    public void records_newestFirst_paged() throws Exception {
        String tag = awaitDeviceTag();
        // The server is seeded with twelve withdrawals.
        admin("account?user=" + tag + "&withdrawals=12");
        ExchangeRecordActivity act = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) act.findViewById(R.id.rv_exchange_record);
        await("first page", () -> rv.getAdapter().getItemCount() == 10);
        // Row 0 shows 1.00 and row 9 shows 10.00, so withdrawal n is expected at position n - 1.
        assertEquals("提现1.00元", money(rv, 0));
        assertEquals("提现10.00元", money(rv, 9));

        // The list is scrolled to the top and then past its end, so that it reaches the last row
        // by a scroll; the next page is awaited after that.
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
        // The second page holds the remaining 12 - 10 = 2 records.
        await("next page", () -> rv.getAdapter().getItemCount() == 12);
        assertEquals("提现12.00元", money(rv, 11));
        shadowOf(Looper.getMainLooper()).idle();
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
        // A repeat of the scroll at the end, with two seconds of idling, must load nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("nothing after the last page", 12, rv.getAdapter().getItemCount());
    }

    @Test
    public void aWechatCodeTheTokenCallRefusesShowsTheLoginFailed() throws Exception {
        awaitDeviceTag();
        ExchangeActivity act = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        // The login handler is called directly with a code that the token call refuses, so no
        // WeChat screen is involved.
        act.onWechatLoginResult(new WechatLoginEvent(0, "wxcode_unknown"));
        await("login failed", () -> "登录失败，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
