/*
 * Drives HomeActivity under Robolectric, steering server responses through the admin calls
 * inherited from ServerTest and observing the app through shadows, preferences and EventBus. Each
 * test starts one or more HomeActivity instances with startHome, which waits until the tab strip
 * reaches an expected count. It then acts on tabs, dialogs or the back key and checks the
 * resulting fragments, started intents, stored preferences and server state. The test object
 * subscribes in setUp, so the two onEvent handlers collect reload and account events into one
 * shared list. tearDown resets the three config URLs so one test's served content does not reach
 * the next.
 */
package com.evralix.kk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.acc.AccountInfoUpdateEvent;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.chan.ExchangeFragment;
import com.evralix.kk.chan.ExitAppDialog;
import com.evralix.kk.chan.GeneralWebViewActivity;
import com.evralix.kk.chan.HomeAccountFragment;
import com.evralix.kk.chan.HomeWebReloadEvent;
import com.evralix.kk.chan.JumpAccountFrgEvent;
import com.evralix.kk.chan.JumpExchangeFrgEvent;
import com.evralix.kk.chan.MasterFragment;
import com.evralix.kk.chan.NotificationRemindDialog;
import com.evralix.kk.chan.OwnChannelContentFragment;
import com.evralix.kk.chan.UpdataRemindDialog;
import com.evralix.kk.chan.VideoChannelFragment;
import com.evralix.kk.splash.SplashActivity;
import com.evralix.kk.task.DownloadDialog;
import com.evralix.kk.task.TaskMainFragment;
import com.evralix.kk.util.JSONUtil;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ServerTest {

    /**
     * Main config URL whose served content the home stores under config_ads; config and
     * configReplaced override it on the server.
     */
    private static final String CONFIG = "http://config.example/mp/yysp_config.txt";
    /** The earn tab stores this one under the same key (config_ads). */
    private static final String EARN_CONFIG = "http://config.example/mp/ads_config.txt";
    /**
     * Ad list URL that the exit-dialog test replaces with one-entry ad_api arrays.
     */
    private static final String OWN_ADS = "http://data.ads.example/mp/yysp_config.txt";
    /**
     * Fragment classes in tab order, so TAB_FRAGMENTS[i] is what tab i must show; shownTabs and
     * the tab loop rely on this order.
     */
    private static final Class<?>[] TAB_FRAGMENTS = {VideoChannelFragment.class, MasterFragment.class,
            ExchangeFragment.class, TaskMainFragment.class, HomeAccountFragment.class};

    /**
     * Device tag from awaitDeviceTag, used to address this device's account in admin calls.
     */
    private String tag;
    /**
     * Filled by both onEvent subscribers; tests filter it by type and may clear it before an
     * action.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Records each HomeWebReloadEvent posted while the test is registered; the tab test expects
     * exactly one.
     */
    @Subscribe
    public void onEvent(HomeWebReloadEvent event) {
        events.add(event);
    }

    /**
     * Records account updates; the resume test waits for one after clearing the list.
     */
    @Subscribe
    public void onEvent(AccountInfoUpdateEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Awaited before registering and before any activity starts, so the device already has its
        // tag when the home makes requests.
        tag = awaitDeviceTag();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Each URL is URL-encoded into the url query parameter; resetting all three undoes
        // whatever config, configReplaced or the exit-ad test served.
        admin("config?reset=1&url=" + URLEncoder.encode(CONFIG, "UTF-8"));
        admin("config?reset=1&url=" + URLEncoder.encode(EARN_CONFIG, "UTF-8"));
        admin("config?reset=1&url=" + URLEncoder.encode(OWN_ADS, "UTF-8"));
    }

    /**
     * Serves the same JSON at both config URLs, because the home and the earn tab store under the
     * same config_ads key and either could otherwise overwrite the test's value.
     */
    private static void config(String json) throws Exception {
        admin("config?url=" + URLEncoder.encode(CONFIG, "UTF-8"), json);
        admin("config?url=" + URLEncoder.encode(EARN_CONFIG, "UTF-8"), json);
    }

    /**
     * Unlike config, this passes replace=1 and touches only CONFIG; the review-mode test uses it
     * to serve text that is not JSON.
     */
    private static void configReplaced(String content) throws Exception {
        admin("config?replace=1&url=" + URLEncoder.encode(CONFIG, "UTF-8"), content);
    }

    /**
     * setup() drives the activity through create, start and resume, but tabs appear later, so this
     * polls until the TabLayout holds the expected count (5 normally, 2 in review mode) before
     * returning the controller.
     */
    private static ActivityController<HomeActivity> startHome(int tabs) throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TabLayout tabLayout = home.get().findViewById(R.id.home_tabs);
        await(tabs + " tabs", () -> tabLayout.getTabCount() == tabs);
        return home;
    }

    private static TabLayout tabs(HomeActivity home) {
        return home.findViewById(R.id.home_tabs);
    }

    /** The tab fragment classes that are added and not hidden. */
    private static List<Class<?>> shownTabs(HomeActivity home) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            for (Class<?> type : TAB_FRAGMENTS) {
                // Only added, visible tab fragments count, so a one-element result means the
                // selected tab's fragment is shown alone.
                if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                    shown.add(type);
                }
            }
        }
        return shown;
    }

    private static String configAds() {
        // Returns an empty string when nothing is stored, never null.
        return MyApplication.getPreferences().getString("config_ads", "");
    }

    @Test
    public void startOpensTheSplashStoresTheConfigAndShowsFiveTabs() throws Exception {
        HomeActivity home = startHome(5).get();
        // The first activity the home starts is the splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        String served = admin("config?url=" + URLEncoder.encode(CONFIG, "UTF-8")).getString("content");
        // Only the shipin values are compared between what the server serves at CONFIG and what
        // the home stored under config_ads.
        assertEquals(JSONUtil.getString(JSONUtil.getJSON(served), "shipin"), JSONUtil.getString(JSONUtil.getJSON(configAds()), "shipin"));
        assertEquals(0, tabs(home).getSelectedTabPosition());
        assertEquals(VideoChannelFragment.class, shownTabs(home).get(0));
    }

    @Test
    public void reviewModeShowsTwoTabsAndAnUnreadableConfigFallsBackToTheStoredOne() throws Exception {
        // A config holding only this code makes the home build two tabs, which startHome(2) waits
        // for.
        config("{\"code\":200}");
        startHome(2);

        // commit() writes synchronously, so the stored config is in place before the next home
        // reads it.
        MyApplication.getPreferences().edit()
                .putString("config_ads", "{\"code\":227,\"shipin\":\"http://channel.example/stored.html\"}").commit();
        // With the served config unreadable, the next home still builds five tabs and hands the
        // stored shipin link to VideoChannelFragment as its video_link argument.
        configReplaced("not a config");
        HomeActivity home = startHome(5).get();
        VideoChannelFragment video = (VideoChannelFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoChannelFragment).findFirst().get();
        assertEquals("http://channel.example/stored.html", video.getArguments().getString("video_link"));
    }

    @Test
    public void eachTabShowsItsFragmentAloneAndTheJumpsSelectTheirTabs() throws Exception {
        ActivityController<HomeActivity> controller = startHome(5);
        HomeActivity home = controller.get();
        // The order includes returning to earlier tabs and revisiting tab 3, so each selection
        // must hide whichever fragment was shown before.
        for (int i : new int[]{1, 2, 3, 4, 0, 3}) {
            tabs(home).getTabAt(i).select();
            // Tab selection commits fragment transactions through the main looper, so it is
            // drained before each check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("tab " + i, List.of(TAB_FRAGMENTS[i]), shownTabs(home));
        }
        // back on tab 0 its own pages are shown again
        tabs(home).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment earn = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VideoChannelFragment).findFirst().get();
        assertTrue(earn.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OwnChannelContentFragment));
        for (Fragment f : earn.getChildFragmentManager().getFragments()) {
            assertFalse(f instanceof OwnChannelContentFragment && f.isHidden());
        }
        // Tab 0 is already selected here, and by now exactly one reload event must have been
        // posted.
        tabs(home).getTabAt(0).select();
        assertEquals(1, events.stream().filter(e -> e instanceof HomeWebReloadEvent).count());

        // The exchange icon selects tab 2.
        home.findViewById(R.id.iv_exchange).performClick();
        assertEquals(2, tabs(home).getSelectedTabPosition());
        EventBus.getDefault().post(new JumpAccountFrgEvent());
        // The looper is advanced 300 ms rather than just idled before the account jump is expected
        // to have selected tab 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(4, tabs(home).getSelectedTabPosition());
        EventBus.getDefault().post(new JumpExchangeFrgEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs(home).getSelectedTabPosition());

        // a re-created home comes back on the tab it was on
        HomeActivity recreated = controller.recreate().get();
        await("tabs again", () -> tabs(recreated).getTabCount() == 5);
        assertTrue(tabs(recreated).getTabAt(2).getCustomView().isSelected());
    }

    @Test
    public void forcedUpdateDownloadsWithProgressAndQuitOrBackCloseTheApp() throws Exception {
        // This config makes the update dialog appear, with codeurl as the address of the APK to
        // download.
        config("{\"codeqiangzhigengxin\":true,\"code\":228,\"codeurl\":\"http://dl.example/apk/app-update-228.apk\"}");
        ActivityController<HomeActivity> controller = startHome(5);
        HomeActivity home = controller.get();
        // Pausing and resuming precedes reading the latest dialog, which must then be the showing
        // update dialog.
        controller.pause().resume();
        UpdataRemindDialog update = (UpdataRemindDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());

        // Advancing 200 ms lets the dialog's window attach before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        update.findViewById(R.id.btn_update).performClick();
        // A one-element array lets the lambda keep the intent it polled, since lambdas capture
        // only effectively final locals.
        Intent[] install = new Intent[1];
        // getNextStartedActivity consumes each intent it returns, so polling skips earlier intents
        // until a VIEW one appears.
        await("installer", () -> (install[0] = shadowOf(MyApplication.getInstance()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DownloadDialog));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent's data path must name a non-empty APK sitting directly in the
        // activity's external cache directory.
        File apk = new File(install[0].getData().getPath());
        assertEquals(home.getExternalCacheDir(), apk.getParentFile());
        assertTrue(apk.length() > 0);
        // Once the download has finished the update dialog is gone, yet the activity stays open.
        assertFalse(update.isShowing());
        assertFalse(home.isFinishing());

        // A second home under the same config shows the dialog again; its quit button must finish
        // the activity.
        HomeActivity quit = startHome(5).pause().resume().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        dialog.findViewById(R.id.btn_quit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quit.isFinishing());

        HomeActivity back = startHome(5).pause().resume().get();
        // Back goes straight to the dialog's onKeyDown, and it too finishes the home.
        ShadowDialog.getLatestDialog().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(back.isFinishing());
    }

    @Test
    public void backClosesTheAppUntilTheExitDialogIsDueThenItsAdAndConfirmWork() throws Exception {
        // On this first start, back finishes the home directly.
        HomeActivity early = startHome(5).get();
        early.onBackPressed();
        assertTrue(early.isFinishing());

        // Serves one type 1 ad with a page URL; clicking it must open that URL in
        // GeneralWebViewActivity.
        admin("config?replace=1&url=" + URLEncoder.encode(OWN_ADS, "UTF-8"),
                "{\"ad_api\":[{\"id\":301,\"type\":1,\"url\":\"http://ads.example/exit.html\",\"icon\":\"http://ads.example/exit.png\"}]}");
        // installed two days ago; the config's assist_show is one day
        MyApplication.getPreferences().edit().putLong(HomeActivity.KEY_INSTALL_TIME, System.currentTimeMillis() - 2 * 86_400_000L).commit();
        // With the install time two days back, back now shows ExitAppDialog instead of finishing.
        HomeActivity home = startHome(5).get();
        home.onBackPressed();
        ExitAppDialog exit = (ExitAppDialog) ShadowDialog.getLatestDialog();
        // The ad image shows only after loading, so the click waits until it is visible.
        await("exit ad", () -> exit.findViewById(R.id.iv_exit_ad).isShown());
        exit.findViewById(R.id.iv_exit_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(GeneralWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ads.example/exit.html", page.getStringExtra("url_to_load"));

        // A type 0 ad carries an APK URL; clicking it must enqueue a DownloadManager request whose
        // id is stored under KEY_DOWNLOAD_ID.
        admin("config?replace=1&url=" + URLEncoder.encode(OWN_ADS, "UTF-8"),
                "{\"ad_api\":[{\"id\":302,\"type\":0,\"url\":\"http://dl.example/apk/exit.apk\",\"icon\":\"http://ads.example/exit.png\"}]}");
        home.onBackPressed();
        ExitAppDialog apkAd = (ExitAppDialog) ShadowDialog.getLatestDialog();
        await("apk ad", () -> apkAd.findViewById(R.id.iv_exit_ad).isShown());
        apkAd.findViewById(R.id.iv_exit_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = MyApplication.getPreferences().getLong(HomeActivity.KEY_DOWNLOAD_ID, 0);
        assertEquals("http://dl.example/apk/exit.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        // A third back press shows a dialog whose confirm button finishes the home.
        home.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        confirm.findViewById(R.id.dlg_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theNotificationReminderShowsOnceOnTheFirstStart() throws Exception {
        NotificationManager nm = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, two starts must show NotificationRemindDialog exactly once
        // across all shown dialogs.
        shadowOf(nm).setNotificationsEnabled(false);
        startHome(5);
        startHome(5);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NotificationRemindDialog).count());
    }

    @Test
    public void eachResumeStoresTheUsersConfigFromTheServer() throws Exception {
        ActivityController<HomeActivity> home = startHome(5);
        // Coins change on the server after start, so only the refresh on resume can deliver 50.
        admin("account?user=" + tag + "&coins=50");
        // Cleared so that only an event from this resume satisfies the wait.
        events.clear();
        home.pause().resume();
        await("account update", () -> events.stream().anyMatch(e -> e instanceof AccountInfoUpdateEvent));
        assertEquals(50, AccountMgrImpl.getInstance(MyApplication.getInstance()).getAccount().mCoin);
        assertNotNull(AccountMgrImpl.getInstance(MyApplication.getInstance()).getAppConfig());
    }

    @Test
    public void updateRemindWithoutAHandlerIgnoresItsButtonsAndBackClosesIt() throws Exception {
        // Built with only an activity, so no handler gets the button clicks: quit and update leave
        // it showing, while back down then up dismisses it.
        UpdataRemindDialog update = new UpdataRemindDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        update.show();
        update.findViewById(R.id.btn_quit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        update.findViewById(R.id.btn_update).performClick();
        assertTrue(update.isShowing());
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(update.isShowing());
    }
}
