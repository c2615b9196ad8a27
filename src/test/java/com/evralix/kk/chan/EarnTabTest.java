/*
 * Robolectric tests that host the earn tab fragment and check what it shows and where its buttons
 * lead, with the account seeded through ServerTest's admin calls. The first test seeds coins and
 * balance, hands the returned config to AccountMgrImpl, and reads the channel URL from the remote
 * config before hosting the fragment with that URL. The second test detaches and reattaches the
 * fragment so that its view is rebuilt, then checks that the tab strip and pager still hold two
 * entries.
 */
package com.evralix.kk.chan;

import static com.evralix.kk.chan.EarnPagesTest.CONFIG_URL;
import static com.evralix.kk.chan.EarnPagesTest.host;
import static com.evralix.kk.chan.EarnPagesTest.nextStarted;
import static com.evralix.kk.chan.EarnPagesTest.page;
import static com.evralix.kk.chan.EarnPagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.acc.AccountBalanceActivityXRV;
import com.evralix.kk.acc.model.AccountMgrImpl;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The earn tab (VideoChannelFragment), HomeActivity's tab 0. */
@RunWith(RobolectricTestRunner.class)
public class EarnTabTest extends ServerTest {

    @Test
    public void earnTabShowsAccountAfterAdsConfigAndOpensItsPages() throws Exception {
        // The device tag is the user key in the admin query that seeds the account.
        String tag = awaitDeviceTag();
        // Money is in hundredths of a yuan: balance=250 is expected to show as "2.50", and with
        // days_ago=1 the test expects the same amount in tv_yesbalance.
        JSONObject acc = admin("account?user=" + tag + "&coins=123&balance=250&days_ago=1");
        // The app is given the seeded account's config before the fragment exists, so the fragment
        // starts from this account.
        AccountMgrImpl.getInstance(MyApplication.getInstance()).updateAppConfig(acc.getJSONObject("config").toString());
        // The shipin entry of the remote config's JSON content is the URL that the first pager
        // page must load, as asserted below.
        String shipin = new JSONObject(admin("config?url=" + CONFIG_URL).getString("content")).getString("shipin");

        FragmentActivity activity = host(VideoChannelFragment.newInstance(shipin));
        // The coin count is filled in asynchronously, so it is awaited; the ads preference is
        // asserted only afterwards, when it must already be stored.
        await("account", () -> text(activity, R.id.tv_total_coin).equals("123"));
        assertTrue(MyApplication.getPreferences().getString("config_ads", "").contains("neirong"));
        assertEquals("2.50", text(activity, R.id.tv_balance));
        assertEquals("2.50", text(activity, R.id.tv_yesbalance));

        ViewPager pager = activity.findViewById(R.id.recommend_home_vp);
        TabLayout tabs = activity.findViewById(R.id.recommend_home_tabs);
        // The strip holds exactly two tabs, and the first one carries the reading-earn title.
        assertEquals(2, tabs.getTabCount());
        assertEquals("阅读赚", tabs.getTabAt(0).getText().toString());
        WebView channel = page(pager, 0);
        assertEquals(shipin, shadowOf(channel).getLastLoadedUrl());
        // Posting the event on the default EventBus must reload the channel WebView exactly once.
        EventBus.getDefault().post(new HomeWebReloadEvent());
        assertEquals(1, shadowOf(channel).getReloadInvocations());
        // Page 1 is checked through the adapter's getItem, without scrolling the pager to it.
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof RecommendReadingFragment);

        // Each click is checked against the next started intent before the following click is
        // made.
        activity.findViewById(R.id.ll_acc).performClick();
        assertEquals(AccountBalanceActivityXRV.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.btn_sign).performClick();
        assertEquals(HomeSignActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.btn_help).performClick();
        // The help button opens a web page whose address travels in the url_to_load extra.
        assertEquals("http://help.example/help.html", nextStarted().getStringExtra("url_to_load"));
    }

    @Test
    public void earnTabViewRecreatedKeepsItsTwoTabsAndShowsItsPages() throws Exception {
        // Only the wait matters here; the returned tag is not used.
        awaitDeviceTag();
        VideoChannelFragment earn = VideoChannelFragment.newInstance("http://channel.example/earn.html");
        FragmentActivity activity = host(earn);
        // Queued main-thread work from the first creation is run before the detach, so it cannot
        // land on the old view.
        shadowOf(Looper.getMainLooper()).idle();
        // commitNow makes the detach and attach run at once; the view is destroyed and rebuilt
        // while the same fragment instance is kept.
        activity.getSupportFragmentManager().beginTransaction().detach(earn).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(earn).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Rebuilding the view must not add the tabs a second time, which would give four.
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.recommend_home_tabs)).getTabCount());
        ViewPager pager = activity.findViewById(R.id.recommend_home_vp);
        // A ViewPager keeps one page on each side of the current one by default, so with two pages
        // both become children once shown.
        await("pages shown", () -> pager.getChildCount() == 2);
    }
}
