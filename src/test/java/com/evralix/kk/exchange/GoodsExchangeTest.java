/*
 * Robolectric tests for home/ExchangeActivity, where the balance buys goods and a bought item's
 * button turns into a button that copies the exchange code. The main test runs one activity
 * through a logged-out tap, an item that costs too much, a purchase and copy, a server refusal
 * after the account is disabled, and the help dialog. The second test checks that a refused WeChat
 * code closes the loading dialog and shows the login-failed toast.
 */
package com.evralix.kk.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.evralix.kk.R;
import com.evralix.kk.acc.BindWechatDialog;
import com.evralix.kk.chan.CoinExchangeExplainDialog;
import com.evralix.kk.home.ExchangeActivity;
import com.evralix.kk.wxapi.WechatLoginEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** home/ExchangeActivity: goods bought with the balance for an exchange code. */
@RunWith(RobolectricTestRunner.class)
public class GoodsExchangeTest extends ExchangeTests {

    /** Goods rows: 3 = id 1431 for 25 yuan, 4 = id 1333 for 15 yuan, 5 = id 1145 for 15 yuan. */
    private static Button button(RecyclerView rv, int pos) {
        // row() lays the list out first, so that the button at pos exists and can be clicked.
        return (Button) row(rv, pos).findViewById(R.id.btn_exchange_submit);
    }

    @Test
    public void codeShownThenCopied_tooLittleBalance_serverError_help() throws Exception {
        String tag = awaitDeviceTag();
        // 2000 fen is 20 yuan: row 3 at 25 yuan costs too much, while rows 4 and 5 at 15 yuan can
        // be bought.
        setBalance(tag, 2000);
        ExchangeActivity act = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.rl_content);

        // With no login stored, a buy opens the WeChat login dialog.
        button(rv, 4).performClick();
        assertTrue("logged out: WeChat login", ShadowDialog.getLatestDialog() instanceof BindWechatDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // The login is faked by writing the stored preferences after the dialog is dismissed.
        setLoggedIn();

        // 25 yuan is more than 20; the toast is asserted without waiting, right after the click.
        button(rv, 3).performClick();
        assertEquals("零钱不足", ShadowToast.getTextOfLatestToast());

        final Button goods = button(rv, 4);
        goods.performClick();
        // The code arrives from the server; the button text is the prefix followed by the code,
        // which is then cut out.
        await("exchange code", () -> goods.getText().toString().startsWith("复制兑换码:"));
        String code = goods.getText().toString().substring("复制兑换码:".length());
        // The button's tag holds the same code.
        assertEquals(code, goods.getTag());
        // A second click on the bought item's button puts the code on the clipboard.
        goods.performClick();
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());

        // After the account is disabled, row 5 is tried because row 4 is already bought; the
        // server's error text is expected as the toast.
        admin("account?user=" + tag + "&disabled=1");
        final Button other = button(rv, 5);
        other.performClick();
        await("server's error text", () -> "用户已被封禁".equals(ShadowToast.getTextOfLatestToast()));
        // A refused buy leaves the button with its original label.
        assertEquals("兑换", other.getText().toString());

        // The page help button opens the explanation dialog.
        act.findViewById(R.id.btn_page_help).performClick();
        CoinExchangeExplainDialog help = (CoinExchangeExplainDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals("兑换说明", ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void wechatCodeRefused_loginDialogClosedWithError() throws Exception {
        awaitDeviceTag();
        ExchangeActivity act = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        // Logged out, the buy opens the bind dialog, and confirming it shows a loading dialog.
        button((RecyclerView) act.findViewById(R.id.rl_content), 4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bind_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // WeChat answers with a code its token service no longer takes
        EventBus.getDefault().post(new WechatLoginEvent(0, "wxcode_expired"));
        // The failure toast is awaited, and the loading dialog must be closed by then.
        await("login failed", () -> "登录失败，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }
}
