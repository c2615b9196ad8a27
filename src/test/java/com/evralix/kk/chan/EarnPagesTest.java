/*
 * Tests the earning pages: the funny-video list, the channel home, the general web page and the
 * image page. host adds a fragment synchronously to a fresh FragmentActivity. nextStarted idles
 * the main looper, then takes the next intent started from the application context, which is the
 * context the enter methods receive here. page selects a ViewPager position and waits until that
 * page's fragment has a view. The channel tests first read the channel list from the served
 * config, then remove the cached config_ads so the fragment fetches it again.
 */
package com.evralix.kk.chan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.base.GeneralImageViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The funny-video list, the channel home (RecommendChannelFragment), the web page and the image page. */
@RunWith(RobolectricTestRunner.class)
public class EarnPagesTest extends ServerTest {

    /**
     * The config address the channel tests ask the admin endpoint about; its content's neirong
     * array lists the channels.
     */
    static final String CONFIG_URL = "http://config.example/mp/yysp_config.txt";

    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The activity the last click started (the looper runs first: clicks are debounced until it does). */
    static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(MyApplication.getInstance()).getNextStartedActivity();
    }

    static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The looper runs after the click so any posted work completes before the caller checks.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment is looked up through the adapter's getItem. The cast assumes the page's root
     * view is a WebView.
     */
    static WebView page(ViewPager pager, int position) throws Exception {
        pager.setCurrentItem(position);
        await("page " + position, () -> ((FragmentPagerAdapter) pager.getAdapter())
                .getItem(position).getView() != null);
        return (WebView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * Works only for rows currently laid out; for other positions there is no holder.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void funnyVideosLoadByCursorAndShowTitleThumbnailAndPlays() throws Exception {
        awaitDeviceTag();
        FragmentActivity activity = host(RecommendVideoFragment.newInstance());
        RecyclerView list = activity.findViewById(R.id.rv_recommend_video);
        VideosAdapter adapter = (VideosAdapter) list.getAdapter();
        // The 30-second timeouts leave room for network loads.
        await("first page", () -> adapter.getAdapterItemCount() > 0, 30_000);
        int firstPage = adapter.getAdapterItemCount();
        assertEquals("猫咪第一次见到雪", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1037次播放", ((TextView) row(list, 0).findViewById(R.id.tv_show)).getText().toString());
        await("thumbnail", () -> ((ImageView) row(list, 0).findViewById(R.id.thum_img)).getDrawable() != null, 30_000);

        list.scrollBy(0, 100_000);
        await("next page", () -> adapter.getAdapterItemCount() > firstPage, 30_000);
        // the next page follows on from the first, without repeating it
        RecommendVideoFragment fragment = (RecommendVideoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // With a first page of 7 videos, the eighth video must have id 308, continuing the cursor
        // without repeating.
        assertEquals(String.valueOf(301 + firstPage), fragment.videoList.get(firstPage).id);

        // to the end of the list, then once more: nothing is repeated
        list.scrollBy(0, 100_000);
        // The list ends at 14 videos.
        await("last page", () -> adapter.getAdapterItemCount() == 14, 30_000);
        list.scrollBy(0, 100_000);
        // The list's last child is taken as the footer, and its first child as the footer's label.
        TextView footer = (TextView) ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
        // A load past the end must return the footer to its idle label without adding any items.
        await("load past the end", () -> footer.getText().toString().equals("上拉加载更多"), 30_000);
        assertEquals(14, adapter.getAdapterItemCount());
    }

    @Test
    public void webPageOpensItsUrlWithTitleAndBackCloses() throws Exception {
        // Starts the page from the application context with a title, an address and an int
        // argument; the started intent is then used to build the activity.
        GeneralWebViewActivity.enter(MyApplication.getInstance(), "帮助", "http://help.example/help.html", 16948);
        GeneralWebViewActivity page = Robolectric.buildActivity(GeneralWebViewActivity.class,
                nextStarted()).setup().get();
        assertEquals("帮助", ((TextView) page.findViewById(R.id.page_title)).getText().toString());
        // mContent is the page's WebView, which must have loaded the address it was given.
        assertEquals("http://help.example/help.html", shadowOf(page.mContent).getLastLoadedUrl());
        click(page, R.id.action_left);
        assertTrue(page.isFinishing());
    }

    @Test
    public void imagePageShowsItsImage() throws Exception {
        GeneralImageViewActivity.enter(MyApplication.getInstance(), "http://img.example/share/invite.png?w=64&h=64");
        GeneralImageViewActivity page = Robolectric.buildActivity(GeneralImageViewActivity.class,
                nextStarted()).setup().get();
        ImageView image = page.findViewById(R.id.image);
        await("image", () -> image.getDrawable() != null, 30_000);
    }

    @Test
    public void channelHomeHasOneTabPerChannelAndHidesButtonsInReview() throws Exception {
        awaitDeviceTag();
        // The channels come from the neirong array of the config the stub serves.
        JSONArray channels = new JSONObject(admin("config?url=" + CONFIG_URL).getString("content")).getJSONArray("neirong");
        MyApplication.getPreferences().edit().remove("config_ads").commit();

        FragmentActivity activity = host(RecommendChannelFragment.newInstance());
        TabLayout tabs = activity.findViewById(R.id.tabs_funny_home);
        // There must be one tab per channel, named after it, with each page loading that channel's
        // link.
        await("channels", () -> tabs.getTabCount() == channels.length());
        ViewPager pager = activity.findViewById(R.id.vp_funny_home);
        for (int i = 0; i < channels.length(); i++) {
            assertEquals(channels.getJSONObject(i).getString("name"), tabs.getTabAt(i).getText().toString());
            assertEquals(channels.getJSONObject(i).getString("link"), shadowOf(page(pager, i)).getLastLoadedUrl());
        }

        activity.findViewById(R.id.btn_sign).performClick();
        assertEquals(HomeSignActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.btn_help).performClick();
        // Help opens the web page with the help address in the url_to_load extra.
        assertEquals("http://help.example/yysp/yyspbangzhu.html", nextStarted().getStringExtra("url_to_load"));

        // review mode: the installed version is above the released one
        String config = MyApplication.getPreferences().getString("config_ads", "");
        // Setting code to 1 in the stored config makes the app treat itself as in review.
        // HideEvent is posted on the test thread, so the buttons are hidden by the time post
        // returns.
        MyApplication.getPreferences().edit().putString("config_ads", new JSONObject(config).put("code", 1).toString()).commit();
        EventBus.getDefault().post(new HideEvent());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_sign).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_help).getVisibility());
    }

    @Test
    public void channelHomeIgnoresALateConfigAndARecreatedViewKeepsOneTabPerChannelAndShowsItsPages() throws Exception {
        awaitDeviceTag();
        int channels = new JSONObject(admin("config?url=" + CONFIG_URL).getString("content")).getJSONArray("neirong").length();
        // the config answers after the channel home is closed
        MyApplication.getPreferences().edit().remove("config_ads").commit();
        // The fragment is removed before the config response arrives.
        FragmentActivity closed = host(RecommendChannelFragment.newInstance());
        closed.getSupportFragmentManager().beginTransaction().remove(closed.getSupportFragmentManager().getFragments().get(0)).commitNow();
        // Wait until the late response has been stored, then idle so its callback reaches the
        // removed fragment.
        await("config", () -> MyApplication.getPreferences().contains("config_ads"));
        shadowOf(Looper.getMainLooper()).idle();

        RecommendChannelFragment home = RecommendChannelFragment.newInstance();
        FragmentActivity activity = host(home);
        shadowOf(Looper.getMainLooper()).idle();
        // Detaching and reattaching recreates the view. The tab count must still equal the channel
        // count rather than doubling, and the pager must show a page.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(channels, ((TabLayout) activity.findViewById(R.id.tabs_funny_home)).getTabCount());
        ViewPager pager = activity.findViewById(R.id.vp_funny_home);
        await("page shown", () -> pager.getChildCount() > 0);
    }
}
