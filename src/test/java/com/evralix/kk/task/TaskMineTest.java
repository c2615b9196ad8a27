/*
 * Checks TaskSpecialMineActivity's list of submitted tasks. The page first toasts that there are
 * none. The test then sets up six submissions, two reviews and backdated submit times, partly on
 * the server and partly in preferences. It checks paging, each row's state and the countdown
 * views. Rows are built straight from the adapter, sometimes reusing one row's view for another,
 * to check recycling. Destroying the page last checks that the countdowns stop.
 */
package com.evralix.kk.task;

import static com.evralix.kk.task.TaskSubmitTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.util.SharePreUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskMineTest extends TaskTestBase {

    @Test
    public void myTasksShowTheirStatesPagedAndSayWhenThereAreNone() throws Exception {
        String tag = awaitDeviceTag();
        ActivityController<TaskSpecialMineActivity> page = Robolectric.buildActivity(TaskSpecialMineActivity.class).setup();
        Activity mine = page.get();
        await("empty", () -> "您还没有完成的任务".equals(ShadowToast.getTextOfLatestToast()));

        for (int id = 101; id <= 105; id++) {
            submitDirect(tag, id);
        }
        // Tasks 101 to 105 use up the day's count, as TaskSubmitTest shows, so 106 is sent on the
        // next server day. The finally block restores the clock even if the submit throws.
        admin("clock?add_days=1");
        try {
            submitDirect(tag, 106);
        } finally {
            admin("clock?add_days=-1");
        }
        admin("review?user=" + tag + "&task=102&status=3");
        admin("review?user=" + tag + "&task=103&status=2");
        // Task 106 is 2 h old, so its countdown is in hour 21; task 105 is 25 h old, past the
        // window, so its hours are hidden.
        submittedAgo(106, 2 * 3600_000L);
        submittedAgo(105, 25 * 3600_000L);

        PullToRefreshListView ptr = mine.findViewById(R.id.ptr_task_record);
        ListView lv = ptr.getRefreshableView();
        // The first pull loads a page of 5, and the pull-up adds the sixth row.
        pull(ptr, false);
        await("first page", () -> data(lv).getCount() == 5);
        pull(ptr, true);
        await("second page", () -> data(lv).getCount() == 6);
        BaseAdapter rows = data(lv);
        String[] states = new String[6];
        for (int i = 0; i < 6; i++) {
            states[i] = text(rows.getView(i, null, lv), R.id.tv_reward);
        }
        // newest first: 106, 105, 104 under review, 103 refused, 102 passed, 101 under review
        String[] expected = {"审核中", "审核中", "审核中", "拒绝", "通过", "审核中"};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], states[i]);
        }

        // a row view shows its own row's countdown, also when recycled for another row
        View row = rows.getView(0, null, lv);
        idleFor(1000);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_chronoscope).getVisibility());
        assertEquals("21", text(row, R.id.tv_ms_main_hours));
        // Reusing row 0's view for row 4 (task 102, passed) must hide the countdown.
        rows.getView(4, row, lv);
        assertEquals(View.GONE, row.findViewById(R.id.ll_chronoscope).getVisibility());
        View expired = rows.getView(1, null, lv);
        idleFor(1000);
        assertEquals(View.GONE, expired.findViewById(R.id.tv_ms_main_hours).getVisibility());
        // The expired row's view, reused for row 0, must show the countdown again with row 0's own
        // hours.
        rows.getView(0, expired, lv);
        idleFor(1000);
        assertEquals(View.VISIBLE, expired.findViewById(R.id.tv_ms_main_hours).getVisibility());
        assertEquals("21", text(expired, R.id.tv_ms_main_hours));

        // the screen left, its countdowns stand still
        String secs = text(expired, R.id.tv_ms_main_secs);
        // After the page is destroyed, 2 s of idling must leave the seconds text unchanged.
        page.pause().stop().destroy();
        idleFor(2000);
        assertEquals(secs, text(expired, R.id.tv_ms_main_secs));
    }

    @Test
    public void aPullUpBeforeAnyPageEnds() throws Exception {
        pullUpWithoutPages(() -> Robolectric.buildActivity(TaskSpecialMineActivity.class).setup().get().findViewById(R.id.ptr_task_record));
    }

    /** The local submit time that the submit screen stores under the task id. */
    static void submittedAgo(int taskId, long ms) {
        // Saved as a one-entry list holding {task id: epoch ms}, under the task id as the key.
        Map<String, String> at = Collections.singletonMap(String.valueOf(taskId), String.valueOf(System.currentTimeMillis() - ms));
        List<Map<String, String>> list = new ArrayList<>();
        list.add(at);
        SharePreUtil.saveList(MyApplication.getPreferences(), String.valueOf(taskId), list);
    }
}
