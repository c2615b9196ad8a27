/*
 * Checks the daily task list in TaskDailyFragment. Once a sign-in is posted for the device, row 0
 * offers its reward while rows 1 to 5 stay disabled. A claim pays 20 coins once, and a repeat only
 * toasts. The second test runs the same screen inside shareMissing and expects the server-error
 * toast both when loading and when claiming.
 */
package com.evralix.kk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.ListView;

import com.evralix.kk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskDailyTest extends TaskTestBase {

    @Test
    public void statesFromTheServerAndAFinishedTasksRewardClaimedOnce() throws Exception {
        String tag = awaitDeviceTag();
        // Posting the sign-in completes the first daily task, which is why row 0 becomes
        // claimable.
        post("cmd", "submit_signin_info", "user_id", tag);
        ListView daily = host(new TaskDailyFragment()).findViewById(R.id.lv_daily_task);
        await("states", () -> "领取奖励".contentEquals(button(daily, 0).getText()));
        for (int i = 1; i < 6; i++) {
            assertEquals("未完成", button(daily, i).getText().toString());
            assertFalse(button(daily, i).isEnabled());
        }
        // The balance is read before the claim so it can be checked as +20.
        int coins = TaskTrialTest.coins(tag);

        button(daily, 0).performClick();
        await("claimed", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        await("reloaded", () -> "已领取".contentEquals(button(daily, 0).getText()));
        assertEquals(coins + 20, TaskTrialTest.coins(tag));

        // The reset makes the wait below see only the toast from the second claim.
        ShadowToast.reset();
        button(daily, 0).performClick();
        await("claimed again", () -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(coins + 20, TaskTrialTest.coins(tag));
    }

    @Test
    public void aServerErrorIsShownForTheStatesAndTheClaim() throws Exception {
        awaitDeviceTag();
        shareMissing(() -> {
            ListView daily = host(new TaskDailyFragment()).findViewById(R.id.lv_daily_task);
            await("states refused", () -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            button(daily, 0).performClick();
            await("claim refused", () -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
            return daily;
        });
    }

    /**
     * Builds a fresh row from the adapter (convertView null), so the button reflects the adapter's
     * current data even before the ListView lays out.
     */
    static Button button(ListView list, int row) {
        return list.getAdapter().getView(row, null, list).findViewById(R.id.btn_get);
    }
}
