/*
 * Tests the message screen, AccountMessageActivity, which loads the user's messages into a
 * RecyclerView inside an XRefreshView, starting with a first page of ten. cmd posts form commands
 * straight to the server as another client would, to create users, claim invite codes and read the
 * list. admin toggles the user's disabled flag and returns the request log that requests counts.
 * XRefreshView's private mRefreshing and mLoadingMore fields are read by reflection to see whether
 * an indicator has ended. newestMessage and rowText are reused by StatementTest.
 */
package com.evralix.kk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.chan.AccountMessageActivity;
import com.evralix.kk.chan.MessageContentAdapter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTest {

    /** Posts a cmd form to the app's server as another client would. */
    static JSONObject cmd(String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://share.service.example/cmd.jsp").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // InputStream.transferTo needs Java 9 or later.
            in.transferTo(bytes);
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    static String newestMessage(String tag) throws Exception {
        // Takes the first entry of the returned data array, so this relies on the server listing
        // the newest message first.
        return cmd("cmd=load_message_list&callback=0&user_id=" + tag).getJSONArray("data").getJSONObject(0).getString("content");
    }

    /** The text of a view of the row at position, as the list's adapter makes and binds it. */
    @SuppressWarnings("unchecked")
    static String rowText(RecyclerView rv, int position, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * optString returns an empty string for entries without a cmd, so they never match a non-empty
     * name.
     */
    private static int requests(String cmd) throws Exception {
        JSONArray list = admin("requests").getJSONArray("requests");
        int n = 0;
        for (int i = 0; i < list.length(); i++) {
            n += cmd.equals(list.getJSONObject(i).optString("cmd")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void refreshLoadsTheUsersMessagesAndLoadMoreAppendsTheNextPage() throws Exception {
        String tag = awaitDeviceTag();
        String code = admin("account?user=" + tag).getJSONObject("config").getJSONObject("user_info").getString("13");
        // Eight other users claim this user's invite code: eight messages on top of the welcome ones.
        for (int i = 0; i < 8; i++) {
            String other = cmd("cmd=submit_device_info").getString("device_tag");
            // Each claim must report result 0, or the message count below would be short.
            assertEquals(0, cmd("cmd=invite_bonus_both&invite_code=" + code + "&user_id=" + other).getInt("result"));
        }
        // More than ten messages guarantees that a second page exists, which the load-more step
        // needs.
        int total = admin("account?user=" + tag).getInt("messages");
        assertTrue(total > 10);
        String newest = newestMessage(tag);

        AccountMessageActivity act = Robolectric.buildActivity(AccountMessageActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.rv_msg_content);
        MessageContentAdapter adapter = (MessageContentAdapter) rv.getAdapter();
        // The refresh must fill exactly the first page of ten.
        await("first page", () -> adapter.getAdapterItemCount() == 10);
        assertEquals(newest, rowText(rv, 0, R.id.tv_txt));

        // Scrolling far past the end triggers load-more; the count must then reach the server's
        // total, so the second page holds all remaining messages.
        rv.scrollBy(0, 100_000);
        await("next page", () -> adapter.getAdapterItemCount() == total);
    }

    @Test
    public void withNoUserNothingIsRequestedAndTheRefreshEnds() throws Exception {
        awaitDeviceTag();
        // An empty device tag leaves the activity with no user; the request count taken next is
        // the baseline.
        MyApplication.getPreferences().edit().putString("device_tag", "").commit();
        int before = requests("load_message_list");

        AccountMessageActivity act = Robolectric.buildActivity(AccountMessageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Reflection is used because XRefreshView gives no way to ask whether its refresh
        // indicator is still running.
        Field refreshing = XRefreshView.class.getDeclaredField("mRefreshing");
        refreshing.setAccessible(true);
        // The refresh must have ended, and the server's log must show no new load_message_list
        // request.
        assertFalse((Boolean) refreshing.get(act.findViewById(R.id.xrv_msg_content)));
        assertEquals(before, requests("load_message_list"));
    }

    @Test
    public void aRefreshOrLoadMoreTheServerRefusesEndsItsIndicator() throws Exception {
        String tag = awaitDeviceTag();
        String code = admin("account?user=" + tag).getJSONObject("config").getJSONObject("user_info").getString("13");
        for (int i = 0; i < 8; i++) {
            cmd("cmd=invite_bonus_both&invite_code=" + code + "&user_id=" + cmd("cmd=submit_device_info").getString("device_tag"));
        }
        Field refreshing = XRefreshView.class.getDeclaredField("mRefreshing");
        Field loading = XRefreshView.class.getDeclaredField("mLoadingMore");
        refreshing.setAccessible(true);
        loading.setAccessible(true);
        // While the account is disabled the server refuses requests; the refresh the activity
        // starts must still clear its indicator.
        admin("account?user=" + tag + "&disabled=1");
        AccountMessageActivity act = Robolectric.buildActivity(AccountMessageActivity.class).setup().get();
        XRefreshView xrv = act.findViewById(R.id.xrv_msg_content);
        await("refresh ended", () -> !(Boolean) refreshing.get(xrv));

        // After re-enabling, a manual refresh loads the first page, so a load-more is possible.
        admin("account?user=" + tag + "&disabled=0");
        xrv.startRefresh();
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.rv_msg_content);
        await("first page", () -> ((MessageContentAdapter) rv.getAdapter()).getAdapterItemCount() == 10);
        // Disabling again just before the scroll makes the load-more fail.
        admin("account?user=" + tag + "&disabled=1");
        rv.scrollBy(0, 100_000);
        // The loading flag is set at once by the scroll and must be cleared once the refusal
        // arrives.
        assertTrue((Boolean) loading.get(xrv));
        await("load-more ended", () -> !(Boolean) loading.get(xrv));
    }
}
