/*
 * Robolectric tests that host chan/ExchangeFragment in a bare FragmentActivity, with the account
 * seeded through admin calls. Each test sets host and root, and tap, text and nextStarted all read
 * through those fields, so they may be used only after the fragment is added. The main test checks
 * the balance display, the five amounts and the ticker of recent withdrawals, then WeChat login,
 * the QR code dialog and a run of withdrawals whose outcomes the server decides.
 */
package com.evralix.kk.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evralix.kk.R;
import com.evralix.kk.acc.AccountBalanceActivityXRV;
import com.evralix.kk.base.widget.LimitScrollerView;
import com.evralix.kk.chan.ExchangeFragment;
import com.evralix.kk.chan.ExchangeRecordActivity;
import com.evralix.kk.chan.ExchangeResultActivity;
import com.evralix.kk.chan.QCodeDialog;
import com.evralix.kk.wxapi.WechatLoginEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** chan/ExchangeFragment, HomeActivity's tab 2, in a plain host activity. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTabTest extends ExchangeTests {

    /**
     * Set anew by each test, which builds its own host.
     */
    private FragmentActivity host;
    private View root;

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the amount at pos (0..4 = 1, 10, 30, 50, 100 yuan) and waits for the tap's outcome. */
    private void tap(int pos, String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Idling first settles the work from earlier clicks before the row is laid out and
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        row((RecyclerView) root.findViewById(R.id.rl_content), pos).performClick();
        await(what, done);
    }

    private Intent nextStarted(Class<?> type) {
        // Takes the next started intent and checks its class; with no started intent the component
        // lookup throws.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String resultText(Intent intent) {
        // Builds the result screen from the captured intent and reads the text it shows.
        View v = Robolectric.buildActivity(ExchangeResultActivity.class, intent).setup().get().findViewById(R.id.tv_result);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void balanceAmountsTicker_loginThenWithdrawals() throws Exception {
        String tag = awaitDeviceTag();
        // 1234 fen dated a day back is expected as "+12.34" yesterday; setBalance then brings the
        // total to 5000 fen, shown as "50.00".
        admin("account?user=" + tag + "&balance=1234&days_ago=1");
        setBalance(tag, 5000);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ExchangeFragment.newInstance()).commitNow();
        root = host.findViewById(android.R.id.content);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("50.00", text(R.id.tv_balance));
        assertEquals("昨日收益(元) +12.34", text(R.id.tv_yesbalance));
        RecyclerView amounts = (RecyclerView) root.findViewById(R.id.rl_content);
        assertEquals(5, amounts.getAdapter().getItemCount());
        // Row 1 is the 10-yuan amount, with both of its labels checked.
        View ten = row(amounts, 1);
        assertEquals("提现10元到微信", ((TextView) ten.findViewById(R.id.tv_top_amount)).getText().toString());
        assertEquals("10元现金红包", ((TextView) ten.findViewById(R.id.tv_amount)).getText().toString());

        final LimitScrollerView ticker = (LimitScrollerView) root.findViewById(R.id.limitScroll);
        // The ticker fills asynchronously and is expected to hold three rows.
        await("recent withdrawals", () -> ticker.getChildCount() == 3);
        assertTrue(((TextView) ticker.getChildAt(0).findViewById(R.id.tv_money)).getText().toString().matches("提现\\d+\\.\\d\\d元成功"));
        // The tag of the second row is kept; after three seconds it must belong to the first row,
        // which shows a scroll of one row.
        Object second = ticker.getChildAt(1).getTag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame("scrolled up by one", second, ticker.getChildAt(0).getTag());

        // logged out: the WeChat login, then the official account's QR code
        row(amounts, 0).performClick();
        // A fresh WeChat user, so that the server accepts the login.
        answerWechat(newWechatUser());
        await("logged in", () -> ShadowDialog.getLatestDialog() instanceof QCodeDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // 30 yuan tapped before following the official account shows the QR dialog again.
        tap(2, "412", () -> ShadowDialog.getLatestDialog() instanceof QCodeDialog && ShadowDialog.getLatestDialog().isShowing());
        admin("account?user=" + tag + "&follow_official=1");
        // 100 yuan against a 50-yuan balance opens the result screen with the not-enough-balance
        // text; the tap is awaited until something is started.
        tap(4, "not enough balance", () -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("余额不足", resultText(nextStarted(ExchangeResultActivity.class)));

        // A 1-yuan withdrawal succeeds: 5000 - 100 = 4900 fen shows as "49.00", and the amount
        // extra is 1.
        tap(0, "withdrawn", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent done = nextStarted(ExchangeResultActivity.class);
        assertEquals("提现成功", resultText(done));
        assertEquals(1, done.getIntExtra("amount", 0));
        assertEquals("49.00", text(R.id.tv_balance));

        // The next two taps each end in a server-chosen toast instead of a result screen.
        tap(0, "8", () -> "此金额暂时无效,请选择其它金额".equals(ShadowToast.getTextOfLatestToast()));
        tap(1, "1", () -> "请稍后在试".equals(ShadowToast.getTextOfLatestToast()));

        root.findViewById(R.id.tv_balance_detail).performClick();
        nextStarted(AccountBalanceActivityXRV.class);
        // Idling between the clicks keeps each click's started activity separate.
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.btn_exchange_record).performClick();
        nextStarted(ExchangeRecordActivity.class);
    }

    @Test
    public void aWechatCodeTheTokenCallRefusesShowsTheLoginFailed() throws Exception {
        awaitDeviceTag();
        ExchangeFragment tab = ExchangeFragment.newInstance();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The login handler is called directly with a code that the token call refuses.
        tab.onWechatLoginResult(new WechatLoginEvent(0, "wxcode_unknown"));
        await("login failed", () -> "登录失败，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
