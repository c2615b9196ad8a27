/*
 * Exercises SplashActivity's ad handling against the test server. Each test installs an ad list
 * through the admin config endpoint, builds the splash and waits for an ad view inside
 * R.id.splash_ad. It then checks the timing, the clicks and the cms_ad events the server recorded.
 * Time moves only when the main looper is idled by fixed amounts, so the countdown and close
 * checks depend on those durations. setUp stores the device tag and the NewShow preference before
 * any splash is built. tearDown clears the static LLP switch and resets the server's llp and
 * config state, so no test leaks ad settings into the next.
 */
package com.evralix.kk.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.acc.model.AccountMgr;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.api.remote.YYVideoApi;
import com.evralix.kk.chan.GeneralWebViewActivity;
import com.evralix.kk.scenery.SceneryActivity;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTest {

    /**
     * The config URL the splash loads its own ads from; the admin calls replace or reset what is
     * served there.
     */
    private static final String OWN_ADS = "http://data.ads.example/mp/yysp_config.txt";

    private String tag;

    @Before
    public void setUp() throws Exception {
        tag = awaitDeviceTag();
        // HomeActivity writes NewShow before it opens the splash; the splash loads ads only then.
        MyApplication.getPreferences().edit().putBoolean("NewShow", true).commit();
    }

    @After
    public void tearDown() throws Exception {
        // A static field, so it would otherwise stay on for later tests in the same JVM.
        YYVideoApi.AD_LLP_SWITCH = false;
        admin("llp?empty=0");
        admin("config?reset=1&url=" + URLEncoder.encode(OWN_ADS, "UTF-8"));
    }

    /**
     * adApi is pasted unescaped into the JSON body as the ad_api value, so callers must pass valid
     * JSON array text.
     */
    private static void ownAds(String adApi) throws Exception {
        admin("config?replace=1&url=" + URLEncoder.encode(OWN_ADS, "UTF-8"), "{\"ad_api\":" + adApi + "}");
    }

    /**
     * Scans every recorded cms_ad event for a matching ad_id, st and ct; an empty list gives
     * false. The tests use st=1, ct=0 for an impression and st=0, ct=1 for a click.
     */
    private static boolean reported(String adId, int st, int ct) throws Exception {
        JSONArray events = admin("events?kind=cms_ad").getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            if (adId.equals(e.optString("ad_id")) && e.optInt("st") == st && e.optInt("ct") == ct) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exactly one child counts as shown, so an empty frame reads as no ad.
     */
    private static boolean adShown(SplashActivity splash) {
        return ((FrameLayout) splash.findViewById(R.id.splash_ad)).getChildCount() == 1;
    }

    @Test
    public void registersTheDeviceAtStartAndLaterRequestsCarryItsTag() throws Exception {
        assertFalse(tag.isEmpty());
        AccountMgr accMgr = AccountMgrImpl.getInstance(MyApplication.getInstance());
        // The verify-code request is made only after the app config has been stored.
        await("stored config", () -> accMgr.getAppConfig() != null);
        // A one-element array lets the anonymous callback set a flag, since it can capture only
        // effectively final locals.
        boolean[] sent = new boolean[1];
        accMgr.getVerifyCode("13800138000", new AccountMgr.Callback() {
            @Override
            public void onSuccess() {
                sent[0] = true;
            }

            @Override
            public void onFail() {
            }
        });
        await("verify code sent", () -> sent[0]);
        JSONArray requests = admin("requests").getJSONArray("requests");
        JSONObject last = null;
        // Keeps the last send_verify_code request. If none matched, last stays null and the
        // assertion below fails with a NullPointerException.
        for (int i = 0; i < requests.length(); i++) {
            if ("send_verify_code".equals(requests.getJSONObject(i).optString("cmd"))) {
                last = requests.getJSONObject(i);
            }
        }
        assertEquals(tag, last.getString("user_id"));
    }

    @Test
    public void ownAdShowsWithCountdownIsReportedAndClosesWhenTheCountdownEnds() throws Exception {
        ownAds("[{\"id\":9101,\"type\":1,\"url\":\"http://www.ads.example/a.html\",\"icon\":\"http://www.ads.example/a.png\"}]");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("own ad", () -> adShown(splash));
        assertNotNull(splash.findViewById(R.id.ad_poster));
        await("impression report", () -> reported("9101", 1, 0));

        // After 1.5 s the label must read between 2.0 and 2.9 s left; a further 2.6 s (4.1 s in
        // all) must take the splash past the end of the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TextView timeout = splash.findViewById(R.id.ad_timeout);
        assertEquals(View.VISIBLE, timeout.getVisibility());
        assertTrue(timeout.getText().toString(), timeout.getText().toString().matches("广告剩余2\\.\\d秒"));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAdsTheSplashClosesAfterFourSeconds() throws Exception {
        ownAds("[]");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The wait ensures the ad list request was made; idling 3.9 s, then 0.2 s more, brackets
        // the four-second close.
        await("ad list fetched", () -> admin("requests").toString().contains("data.ads.example"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertFalse(adShown(splash));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pageAdClickOpensItsPageAndIsReported() throws Exception {
        ownAds("[{\"id\":9102,\"type\":1,\"url\":\"http://www.ads.example/b.html\",\"icon\":\"http://www.ads.example/b.png\"}]");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("own ad", () -> adShown(splash));
        ((FrameLayout) splash.findViewById(R.id.splash_ad)).getChildAt(0).performClick();
        // The click finishes the splash at once, before the click report arrives.
        assertTrue(splash.isFinishing());
        Intent page = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(GeneralWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.ads.example/b.html", page.getStringExtra("url_to_load"));
        await("click report", () -> reported("9102", 0, 1));
    }

    @Test
    public void apkAdClickDownloadsIntoTheCacheAndHandsItToTheInstaller() throws Exception {
        // Type 0 is the download case here, and type 1 in the other tests opens a web page.
        ownAds("[{\"id\":9103,\"type\":0,\"url\":\"http://www.ads.example/game.apk\",\"icon\":\"http://www.ads.example/c.png\"}]");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("own ad", () -> adShown(splash));
        ((FrameLayout) splash.findViewById(R.id.splash_ad)).getChildAt(0).performClick();
        Intent[] install = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait, since
        // getNextStartedActivity removes it from the queue.
        await("installer", () -> (install[0] = shadowOf(MyApplication.getInstance()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The download must sit directly in the external cache dir and must not be empty.
        assertEquals(splash.getExternalCacheDir(), apk.getParentFile());
        assertTrue(apk.length() > 0);
        await("click report", () -> reported("9103", 0, 1));
    }

    @Test
    public void theCountdownLabelSkipsTheSplash() throws Exception {
        ownAds("[{\"id\":9104,\"type\":1,\"url\":\"http://www.ads.example/d.html\",\"icon\":\"\"}]");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("own ad", () -> adShown(splash));
        // Tapping the countdown label finishes the splash at once, without waiting out the
        // countdown.
        splash.findViewById(R.id.ad_timeout).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void llpAdIsShownAndReportedAndAnEmptyReplyFallsBackToTheOwnAd() throws Exception {
        // With the switch on, the shown ad must be reported under the id the test expects, plus at
        // least one llp_view event.
        YYVideoApi.AD_LLP_SWITCH = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("llp ad", () -> adShown(splash));
        await("view reports", () -> reported("0000", 1, 0)
                && admin("events?kind=llp_view").getJSONArray("events").length() > 0);
        ((FrameLayout) splash.findViewById(R.id.splash_ad)).getChildAt(0).performClick();
        Intent page = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(GeneralWebViewActivity.class.getName(), page.getComponent().getClassName());
        await("click report", () -> reported("0000", 0, 1));

        // Makes the LLP reply empty; the next splash must fall back to own ad 9105 and report its
        // impression.
        admin("llp?empty=1");
        ownAds("[{\"id\":9105,\"type\":1,\"url\":\"http://www.ads.example/e.html\",\"icon\":\"http://www.ads.example/e.png\"}]");
        SplashActivity fallback = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("own ad instead", () -> adShown(fallback) && reported("9105", 1, 0));
    }

    @Test
    public void inReviewModeLeavingTheSplashOpensTheSceneryScreen() throws Exception {
        // review mode: the installed version is newer than the released one the config names
        MyApplication.getPreferences().edit().putString("config_ads", "{\"code\":200}").commit();
        // Pausing the splash is what makes it leave, and the started intent must target
        // SceneryActivity.
        Robolectric.buildActivity(SplashActivity.class).setup().pause();
        Intent next = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(SceneryActivity.class.getName(), next.getComponent().getClassName());
    }
}
