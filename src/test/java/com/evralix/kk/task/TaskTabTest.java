/*
 * Checks that the task main fragment shows three titled tabs whose pages each fill their lists
 * from the test server: the special and trial lists load as soon as the fragment is hosted, and
 * the daily list loads once the pager moves to its page. A second test detaches and reattaches the
 * fragment and expects the special list to fill again in the rebuilt view.
 */
package com.evralix.kk.task;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ListView;

import com.evralix.kk.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskTabTest extends TaskTestBase {

    @Test
    public void threePagesEachLoadsWhenShown() throws Exception {
        // Server set-up: the sign-in submission for this device's tag is posted before the
        // fragment exists, so the pages' first loads already see it.
        post("cmd", "submit_signin_info", "user_id", awaitDeviceTag());
        AppCompatActivity activity = host(new TaskMainFragment());
        TabLayout tabs = activity.findViewById(R.id.tabs_task_main);
        assertEquals(3, tabs.getTabCount());
        assertEquals("特工任务", tabs.getTabAt(0).getText());
        assertEquals("试玩任务", tabs.getTabAt(1).getText());
        assertEquals("日常任务", tabs.getTabAt(2).getText());

        PullToRefreshListView special = activity.findViewById(R.id.ptr_task_content);
        // The counts 5 and 3 are data rows only, because rows() subtracts the list's header and
        // footer views.
        await("special tasks", () -> rows(special) == 5);
        PullToRefreshListView trial = activity.findViewById(R.id.ptr_sponsor_content);
        await("trial tasks", () -> rows(trial) == 3);

        ((ViewPager) activity.findViewById(R.id.vp_task_main)).setCurrentItem(2);
        ListView daily = activity.findViewById(R.id.lv_daily_task);
        // The daily list is looked for only after the pager switches to index 2, and its first
        // row's button must also carry the expected label.
        await("daily tasks", () -> daily.getChildCount() > 0
                && "领取奖励".contentEquals(((Button) daily.getChildAt(0).findViewById(R.id.btn_get)).getText()));
    }

    @Test
    public void pagesShowAgainWhenTheTabsViewIsMadeAgain() throws Exception {
        awaitDeviceTag();
        TaskMainFragment tabs = new TaskMainFragment();
        AppCompatActivity activity = host(tabs);
        // Detach then attach tears down and rebuilds the fragment's view while the instance
        // survives, and commitNow runs each step at once; the list must be looked up again
        // afterwards.
        activity.getSupportFragmentManager().beginTransaction().detach(tabs).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tabs).commitNow();
        PullToRefreshListView special = activity.findViewById(R.id.ptr_task_content);
        await("special tasks", () -> special != null && rows(special) == 5);
    }
}
