/*
 * Checks the invite page both as MasterFragment hosted in a bare FragmentActivity and as
 * MasterActivity, against server data prepared in the @Before method. That setup registers a
 * second device by posting forms to the service endpoints and has it claim this user's invite
 * code, so both invite counts should read 1. Each test compares on-screen text with the server's
 * account data and drives the share strip through share, which checks the last request
 * WXAPIFactory recorded. Reported share events for this device's tag are counted through admin.
 */
package com.evralix.kk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.chan.GeneralWebViewActivity;
import com.evralix.kk.chan.MasterActivity;
import com.evralix.kk.chan.MasterFragment;
import com.evralix.kk.chan.ShareToDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The invite page ("收徒"): HomeActivity's tab 1 (MasterFragment) and MasterActivity. */
@RunWith(RobolectricTestRunner.class)
public class MasterTest extends ServerTest {

    private String tag;
    private String code;

    @Before
    public void inviteCodeClaimedByAFriend() throws Exception {
        // Cleared so share reads only requests made in this test.
        WXAPIFactory.sentRequests().clear();
        tag = awaitDeviceTag();
        // This device's invite code, expected on screen and in every share text.
        code = AccountMgrImpl.getInstance(MyApplication.getInstance()).getAccount().invitecode;
        // Another phone registers and enters this user's invite code: today's and total invites become 1.
        String other = post("http://uc.service.example/cmd.jsp", "cmd=submit_device_info").getString("device_tag");
        // The second device, registered just above, claims this user's invite code; result 0 is
        // required.
        JSONObject claim = post("http://share.service.example/cmd.jsp", "cmd=invite_bonus_both&user_id=" + other + "&invite_code=" + code);
        assertEquals(0, claim.getInt("result"));
    }

    @Test
    public void masterTabShowsTheServersCountsSharesAndOpensHelp() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist for the checks below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MasterFragment.newInstance()).commitNow();

        assertEquals(code, text(host, R.id.tv_invite_code));
        assertEquals("收徒", text(host, R.id.tv_page_title));
        // Hosted as a tab, the page hides its back button.
        assertEquals(View.GONE, host.findViewById(R.id.btn_page_back).getVisibility());
        // The counts arrive after the views are built, hence the polling.
        await("the invite counts", () -> "1".equals(text(host, R.id.tv_today_num)) && "1".equals(text(host, R.id.tv_total_num)));
        // The value under key 37 is shown as an integer, and the one under 36 divided by 100 with
        // two decimals, for example 1234 shows as 12.34.
        JSONObject user = admin("account?user=" + tag).getJSONObject("config").getJSONObject("user_info");
        assertEquals(String.valueOf(user.getInt("37")), text(host, R.id.tv_total_jb));
        assertEquals(String.format("%.2f", user.getInt("36") / 100f), text(host, R.id.tv_total_cash));

        // Shares once to each scene from a different button; both must reach the server as
        // share_friends and timeline events for this tag.
        share(host, R.id.tv_invite, R.id.ll_share_friend, SendMessageToWX.Req.WXSceneSession);
        share(host, R.id.iv_invite, R.id.ll_share_timeline, SendMessageToWX.Req.WXSceneTimeline);
        await("both shares reported", () -> events("share_friends") == 1 && events("timeline") == 1);

        host.findViewById(R.id.tv_help).performClick();
        Intent help = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(GeneralWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://www.help-site.example/yysp/shoutu.html", help.getStringExtra("url_to_load"));
    }

    @Test
    public void masterActivityIsTheSamePageAsAScreen() throws Exception {
        // The standalone activity shows the same code and counts, and its back button finishes it.
        MasterActivity page = Robolectric.buildActivity(MasterActivity.class).setup().get();

        assertEquals(code, text(page, R.id.tv_invite_code));
        await("the invite counts", () -> "1".equals(text(page, R.id.tv_today_num)) && "1".equals(text(page, R.id.tv_total_num)));
        share(page, R.id.tv_invite, R.id.ll_share_timeline, SendMessageToWX.Req.WXSceneTimeline);
        await("the timeline share reported", () -> events("timeline") == 1);

        page.findViewById(R.id.btn_page_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** Opens the share strip with invite, picks target, and checks what WeChat's stand-in got. */
    private void share(Activity page, int invite, int target, int scene) {
        page.findViewById(invite).performClick();
        // Lets the strip's window attach before tapping a target.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShareToDialog strip = (ShareToDialog) ShadowDialog.getLatestDialog();
        strip.findViewById(target).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a target dismisses the strip.
        assertTrue(!strip.isShowing());
        List<SendMessageToWX.Req> sent = WXAPIFactory.sentRequests();
        // The last recorded request comes from this tap; its scene and its description, which must
        // contain the invite code, are checked.
        SendMessageToWX.Req req = sent.get(sent.size() - 1);
        assertEquals(scene, req.scene);
        assertTrue(req.message.description, req.message.description.contains(code));
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Counts server events of one kind whose user_id is this tag, ignoring events from other
     * devices.
     */
    private int events(String kind) throws Exception {
        JSONArray events = admin("events?kind=" + kind).getJSONArray("events");
        int n = 0;
        for (int i = 0; i < events.length(); i++) {
            if (tag.equals(events.getJSONObject(i).optString("user_id"))) n++;
        }
        return n;
    }

    /**
     * setDoOutput makes this a POST of the form body; the \A delimiter makes Scanner return the
     * whole response as one token, which is parsed as JSON.
     */
    private static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
