/*
 * Checks the two task host screens. TaskMainActivity must show the daily and special tabs, and
 * both lists must load. TaskMainSimpleActivity, launched through its enter helper, must host the
 * fragment that matches the type passed. simple() turns the intent that enter started into a built
 * activity, so each enter call is followed by one simple() call before the next.
 */
package com.evralix.kk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest extends TaskTestBase {

    @Test
    public void taskMainActivityShowsTheDailyAndSpecialPages() throws Exception {
        // The posted sign-in makes daily row 0 claimable, which the daily wait below relies on.
        post("cmd", "submit_signin_info", "user_id", awaitDeviceTag());
        AppCompatActivity activity = Robolectric.buildActivity(TaskMainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs_task_main);
        assertEquals(2, tabs.getTabCount());
        assertEquals("日常任务", tabs.getTabAt(0).getText());
        assertEquals("特工任务", tabs.getTabAt(1).getText());
        ListView daily = activity.findViewById(R.id.lv_daily_task);
        await("daily tasks", () -> "领取奖励".contentEquals(TaskDailyTest.button(daily, 0).getText()));
        PullToRefreshListView special = activity.findViewById(R.id.ptr_task_content);
        // The special list must load its first page of 5 rows.
        await("special tasks", () -> rows(special) == 5);
        activity.findViewById(R.id.btn_page_back).performClick();
        idleFor(0); // ButterKnife's click debouncing is reset on the main looper
        assertTrue(activity.isFinishing());
    }

    @Test
    public void taskMainSimpleActivityShowsThePageOfItsType() throws Exception {
        awaitDeviceTag();
        // enter starts its intent from the application context; simple() then takes it from the
        // application's queue.
        TaskMainSimpleActivity.enter(MyApplication.getInstance(), "日常任务", TaskMainSimpleActivity.TYPE_DAILY);
        AppCompatActivity daily = simple();
        assertEquals("日常任务", ((TextView) daily.findViewById(R.id.tv_page_title)).getText().toString());
        assertTrue(daily.getSupportFragmentManager().findFragmentById(R.id.task_content) instanceof TaskDailyFragment);

        TaskMainSimpleActivity.enter(MyApplication.getInstance(), "特工任务", TaskMainSimpleActivity.TYPE_SPECIAL);
        AppCompatActivity special = simple();
        assertTrue(special.getSupportFragmentManager().findFragmentById(R.id.task_content) instanceof TaskSpecialFragment);
        PullToRefreshListView list = special.findViewById(R.id.ptr_task_content);
        await("special tasks", () -> rows(list) == 5);
    }

    /**
     * Removes the next started intent from the queue and builds the activity from it.
     */
    static AppCompatActivity simple() {
        Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        return Robolectric.buildActivity(TaskMainSimpleActivity.class, intent).setup().get();
    }
}
