/*
 * Drives the daily sign-in flow end to end against the test server. Opening HomeSignActivity shows
 * a SignDialog, and tapping its reward row signs in. The test then checks the dialog's labels, the
 * day-one image, the SignResultActivity intents that were started and the coin balance held on the
 * server. Both result intents are held in start order and replayed into SignResultActivity only at
 * the end, so the first and second sign-in replies can be checked side by side.
 */
package com.evralix.kk.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.chan.HomeSignActivity;
import com.evralix.kk.chan.SignDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The daily sign-in: HomeSignActivity → SignDialog → SignGiftDialog → SignResultActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTest {

    /**
     * Reads the "29" entry of the account's config.user_info through the admin endpoint; the test
     * treats that number as the coin balance.
     */
    private static int coins(String tag) throws Exception {
        return admin("account?user=" + tag).getJSONObject("config").getJSONObject("user_info").getInt("29");
    }

    @Test
    public void signInPaysTheDaysCoinsOnceAndShowsTomorrowsReward() throws Exception {
        String tag = awaitDeviceTag();
        // Taken before any tap so later checks are relative: a balance of 0 or of 500 both expect
        // exactly +10.
        int before = coins(tag);
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<HomeSignActivity> page = Robolectric.buildActivity(HomeSignActivity.class).setup();
        SignDialog dialog = (SignDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView sign = dialog.findViewById(R.id.tv_sign);
        TextView reward = dialog.findViewById(R.id.tv_next_reward);
        // The status label is filled from the server's reply, so the test waits for the "sign in
        // today" text before reading the first day's "+10" reward.
        await("today's state", () -> "今日签到".equals(sign.getText().toString()));
        assertEquals("+10", reward.getText().toString());

        // Sign in: the day's coins are paid, the result page opens, the popup reloads the streak.
        dialog.findViewById(R.id.ll_sign_reward).performClick();
        // After signing, the label turns to tomorrow's state and the reward label moves on to the
        // next day's "+20".
        await("signed", () -> "明日签到".equals(sign.getText().toString()));
        assertEquals("+20", reward.getText().toString());
        ImageView day1 = dialog.findViewById(R.id.iv_10);
        // Day one's image must now come from the "_ed" drawable resource.
        assertEquals(R.mipmap.img_home_sign_10_ed, shadowOf(day1.getDrawable()).getCreatedFromResId());
        assertEquals(before + 10, coins(tag));
        // getNextStartedActivity removes the intent from the queue, so the next one seen below
        // belongs to the second sign-in.
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals(SignResultActivity.class.getName(), first.getComponent().getClassName());

        // A second sign-in the same day pays nothing and says so.
        dialog.findViewById(R.id.ll_sign_reward).performClick();
        // peek leaves the intent queued, so it can be taken on the next line.
        await("second reply", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent second = shadowOf(app).getNextStartedActivity();
        // The balance is still before + 10, which shows that the repeat paid nothing.
        assertEquals(before + 10, coins(tag));

        // The first intent shows the 10-coin reward, the second shows "already signed today", and
        // both report a one-day streak.
        SignResultActivity result = Robolectric.buildActivity(SignResultActivity.class, first).setup().get();
        assertEquals("10金币奖励", ((TextView) result.findViewById(R.id.tv_lm_result_money)).getText().toString());
        assertEquals("已连续签到1天", ((TextView) result.findViewById(R.id.tv_sign_time)).getText().toString());
        result = Robolectric.buildActivity(SignResultActivity.class, second).setup().get();
        assertEquals("今日已签到", ((TextView) result.findViewById(R.id.tv_lm_result_money)).getText().toString());
        assertEquals("已连续签到1天", ((TextView) result.findViewById(R.id.tv_sign_time)).getText().toString());

        // Closing the popup closes the page.
        dialog.findViewById(R.id.iv_close).performClick();
        // The close is handled through work posted to the main looper, and idling runs it before
        // isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.get().isFinishing());
    }
}
