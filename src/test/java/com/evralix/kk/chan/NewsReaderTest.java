/*
 * Robolectric tests for the news feed, the article reader and the task detail page, with content
 * coming from ServerTest's server. Screens that the code under test starts are captured with
 * nextStarted, and the reader and detail page are then built by Robolectric from those very
 * intents. Sharing is checked through WXAPIFactory.sentRequests(), read by assertShared, and the
 * reader's timed reward by advancing the main looper's clock with idleFor.
 */
package com.evralix.kk.chan;

import static com.evralix.kk.chan.EarnPagesTest.click;
import static com.evralix.kk.chan.EarnPagesTest.host;
import static com.evralix.kk.chan.EarnPagesTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The news list, the article reader and the task detail page. */
@RunWith(RobolectricTestRunner.class)
public class NewsReaderTest extends ServerTest {

    /**
     * The URL of the feed's first item; the reader test also opens it directly.
     */
    static final String ARTICLE = "http://news.example/article/1.html";

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
     * position must be on screen or this throws a NullPointerException.
     */
    static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_news_title))
                .getText().toString();
    }

    /** The article shared last: its scene and URL. */
    static void assertShared(int scene, String url) {
        // At least one request must have been sent; on an empty list get(-1) throws.
        List<SendMessageToWX.Req> sent = WXAPIFactory.sentRequests();
        // The last entry is the most recent share.
        SendMessageToWX.Req req = sent.get(sent.size() - 1);
        assertEquals(scene, req.scene);
        // The cast assumes the share carried a web page object.
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void newsListPagesByFiveAndOpensNewsAndAds() throws Exception {
        awaitDeviceTag();
        FragmentActivity activity = host(RecommendReadingFragment.newInstance());
        RecyclerView list = activity.findViewById(R.id.rv_recommend_reading);
        // The feed fills five items per page; the 30-second limit leaves room for the server round
        // trip.
        await("first page", () -> ((NewsAdapter) list.getAdapter()).getAdapterItemCount() == 5, 30_000);
        assertEquals("城市夜跑成新潮流，年轻人为何爱上夜跑", title(list, 0));

        // A scroll far past the end reaches the last row, which brings in the next page: 5 + 5 =
        // 10 items.
        list.scrollBy(0, 100_000);
        await("next page", () -> ((NewsAdapter) list.getAdapter()).getAdapterItemCount() == 10, 30_000);
        // Scrolling back to the top and idling lays out row 0 again, so that its view holder
        // exists for the click.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = nextStarted();
        assertEquals(RecommendReadWebViewActivity.class.getName(), article.getComponent().getClassName());
        // The clicked article's address travels in the url_to_load extra.
        assertEquals(ARTICLE, article.getStringExtra("url_to_load"));

        // the fourth item of the feed is an in-app ad
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent ad = nextStarted();
        assertEquals(GeneralWebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://ads.example/landing/news-ad-1.html", ad.getStringExtra("url_to_load"));
        // The ad click is reported to the server asynchronously, so the test polls the
        // news_ad_click events until one mentions ad_1.
        await("ad click report", () -> {
            JSONArray events = admin("events?kind=news_ad_click").getJSONArray("events");
            return events.length() > 0 && events.toString().contains("ad_1");
        });
    }

    @Test
    public void readerLoadsArticlePaysEveryFifteenSecondsAndShares() throws Exception {
        awaitDeviceTag();
        // enter starts the reader from the application context; the captured intent is the one
        // used to build the activity.
        RecommendReadWebViewActivity.enter(MyApplication.getInstance(), "", ARTICLE);
        RecommendReadWebViewActivity reader = Robolectric.buildActivity(RecommendReadWebViewActivity.class,
                nextStarted()).setup().get();
        assertEquals(ARTICLE, shadowOf(reader.wvGeneral).getLastLoadedUrl());
        // The coin count before any reward, compared after the first payout.
        int coins = AccountMgrImpl.getInstance(MyApplication.getInstance()).getAccount().mCoin;

        // The reward period is 15 seconds: after 14 of them the counter shows 15 - 14 = 1 second
        // left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals("1s", reader.tvRewardTime.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The 15th second pays; the reward text is awaited because the payout needs the server.
        await("reading reward", () -> reader.tvRewardTime.getText().toString().equals("+10金币"), 30_000);
        assertEquals(View.VISIBLE, reader.ivRewardShow.getVisibility());
        // The payout adds exactly 10 coins to the stored account.
        assertEquals(coins + 10, AccountMgrImpl.getInstance(MyApplication.getInstance()).getAccount().mCoin);
        // the next 15 seconds start over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second into the new period the counter reads 15 - 1 = 14.
        assertEquals("14s", reader.tvRewardTime.getText().toString());

        // The share button opens the share panel.
        click(reader, R.id.tv_share);
        assertEquals(View.VISIBLE, reader.llShare.getVisibility());
        click(reader, R.id.ll_share_friend);
        // Sharing to a friend uses the session scene with the article's URL.
        assertShared(SendMessageToWX.Req.WXSceneSession, ARTICLE);
        // the reward's explanation leads to the share buttons too
        click(reader, R.id.tv_reward_time);
        // The reward-time dialog has its own share button; idling lets its click take effect
        // before the panel is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, reader.llShare.getVisibility());
        click(reader, R.id.ll_share_timeline);
        // The timeline button shares the same URL to the timeline scene.
        assertShared(SendMessageToWX.Req.WXSceneTimeline, ARTICLE);
    }

    @Test
    public void taskDetailLoadsItsPageSharesAndCloses() throws Exception {
        String url = "http://help.example/task/detail-1.html";
        TaskDetailWebViewActivity.enter(MyApplication.getInstance(), "", url, 16948);
        TaskDetailWebViewActivity page = Robolectric.buildActivity(TaskDetailWebViewActivity.class,
                nextStarted()).setup().get();
        // The detail page loads exactly the URL it was entered with.
        assertEquals(url, shadowOf(page.wvGeneral).getLastLoadedUrl());

        click(page, R.id.iv_share);
        click(page, R.id.ll_share_friend);
        assertShared(SendMessageToWX.Req.WXSceneSession, url);
        // After a share the panel is hidden again.
        assertEquals(View.GONE, page.llShare.getVisibility());
        click(page, R.id.action_left);
        // The left action button finishes the page.
        assertTrue(page.isFinishing());
    }
}
