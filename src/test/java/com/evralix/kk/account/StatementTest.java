/*
 * Tests the statement screen, AccountBalanceActivityXRV. Its header shows totals from the stored
 * config, its list pages trade records from the server, and a strip shows the newest message. The
 * first test adds ten coin grants of 1 to 10 and then a cash record dated a day back. The first
 * page therefore holds the grants newest first, and the cash record arrives only with the next
 * page. The second test checks that the screen still opens and loads records when the stored
 * config and account are empty strings.
 */
package com.evralix.kk.account;

import static com.evralix.kk.account.MessagesTest.newestMessage;
import static com.evralix.kk.account.MessagesTest.rowText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.acc.AccountBalanceActivityXRV;
import com.evralix.kk.acc.model.AccountMgr;
import com.evralix.kk.acc.model.AccountMgrImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatementTest extends ServerTest {

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshLoadsTheFirstPageLoadMoreTheNextAndTheStripShowsTheNewestMessage() throws Exception {
        String tag = awaitDeviceTag();
        // Each call adds a grant of that many coins, so 10 is the newest and tops the list while 1
        // ends the first page.
        for (int coins = 1; coins <= 10; coins++) {
            admin("account?user=" + tag + "&coins=" + coins);
        }
        // The oldest record: 2.50 yuan of cash, earned yesterday.
        JSONObject acc = admin("account?user=" + tag + "&balance=250&days_ago=1");
        // The config is stored before the activity opens, because its header is compared with this
        // user_info.
        AccountMgrImpl.getInstance(MyApplication.getInstance()).updateAppConfig(acc.getJSONObject("config").toString());
        JSONObject user = acc.getJSONObject("config").getJSONObject("user_info");
        int trades = acc.getInt("trades");

        Activity act = Robolectric.buildActivity(AccountBalanceActivityXRV.class).setup().get();
        // Key "1" holds hundredths shown with two decimals.
        assertEquals(String.format("%.2f", user.getInt("1") / 100f), text(act, R.id.acc_balance_total));
        assertEquals("2.50", text(act, R.id.acc_balance_today));

        RecyclerView rv = (RecyclerView) act.findViewById(R.id.rv_acc_balance);
        await("first page", () -> rv.getAdapter().getItemCount() == 10);
        assertEquals("+10", rowText(rv, 0, R.id.item_acc_balance_amount));
        assertEquals("系统赠送金币", rowText(rv, 0, R.id.label_acc_balance));
        assertEquals("+1", rowText(rv, 9, R.id.item_acc_balance_amount));

        String newest = newestMessage(tag);
        // The message strip fills asynchronously, so the test waits for it rather than asserting
        // at once.
        await("message strip", () -> newest.equals(text(act, R.id.tv_txt)));

        rv.scrollBy(0, 100_000);
        await("next page", () -> rv.getAdapter().getItemCount() == trades);
        // Position 10 is the first row of the second page: the cash record, labelled with its
        // amount in yuan.
        assertEquals("零钱+2.50", rowText(rv, 10, R.id.item_acc_balance_amount));
    }

    @Test
    public void opensWithoutAStoredAccount() throws Exception {
        admin("account?user=" + awaitDeviceTag() + "&coins=5");
        AccountMgr accMgr = AccountMgrImpl.getInstance(MyApplication.getInstance());
        // Both stored strings are emptied, so the screen has no local account to read.
        accMgr.updateAppConfig("");
        accMgr.updateAccount("");

        Activity act = Robolectric.buildActivity(AccountBalanceActivityXRV.class).setup().get();
        assertEquals("帐户明细", text(act, R.id.page_title));
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.rv_acc_balance);
        // Only the single 5-coin grant added above is expected.
        await("records", () -> rv.getAdapter().getItemCount() == 1);
    }
}
