/*
 * Runs the shake lottery screen with a Robolectric accelerometer, vibrator and SoundPool, feeding
 * sensor events through shake while the main looper's clock drives time. One test follows the
 * whole cycle: a weak shake does nothing, and a strong one vibrates, plays a sound and shows a
 * prize dialog. A countdown then blocks shaking, even across leaving and reopening the screen, and
 * shaking works again once it ends. open waits for the latest-winner banner, so each visit starts
 * after that data has arrived.
 */
package com.evralix.kk.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.shake.ShakeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The shake lottery: latest winner, the shake (vibration, sound, prize) and the 300 s countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evralix.kk.shake") // its System.currentTimeMillis() then follows the looper's clock
public class ShakeTest extends ServerTest {

    /**
     * Set at the start of the test, before shake is first called.
     */
    private SensorManager sensors;

    /**
     * Sends one reading with force on x and 9.8 on z to every registered listener; the test shows
     * the trigger level lies between 9 and 20.
     */
    private void shake(float force) {
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {force, 0f, 9.8f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }

    private static String text(ShakeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ActivityController<ShakeActivity> open() throws Exception {
        ActivityController<ShakeActivity> c = Robolectric.buildActivity(ShakeActivity.class).setup();
        ShakeActivity a = c.get();
        // The banner becomes visible once the latest winner has loaded.
        await("latest winner", () -> a.findViewById(R.id.rl_shake_lucky).getVisibility() == View.VISIBLE);
        return c;
    }

    @Test
    public void shakeDrawsAPrizeThenCountsDownAcrossVisits() throws Exception {
        awaitDeviceTag();
        Context app = RuntimeEnvironment.getApplication();
        sensors = app.getSystemService(SensorManager.class);
        // Adds an accelerometer so getDefaultSensor finds one, both here and in the activity.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Vibrator vibrator = app.getSystemService(Vibrator.class);

        ActivityController<ShakeActivity> first = open();
        ShakeActivity a = first.get();
        assertTrue(text(a, R.id.tv_shake_lucky_title).startsWith("恭喜获得"));
        assertFalse(text(a, R.id.tv_shake_lucky_name).isEmpty());
        // Taken from the activity's soundPool field to check which sounds were played.
        SoundPool sounds = ReflectionHelpers.getField(a, "soundPool");

        shake(9f); // below the threshold
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(ShadowDialog.getLatestDialog() == null);

        // A strong shake vibrates 500 ms, plays the male shake sound and shows SignGiftNewDialog,
        // whose amount is filled in later.
        shake(20f);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.shake_sound_male));
        SignGiftNewDialog prize = (SignGiftNewDialog) ShadowDialog.getLatestDialog();
        TextView money = prize.findViewById(R.id.tv_gift_money);
        await("prize", () -> money.getText().toString().matches("\\+\\d+金币"));
        // The prize title is kept to find this draw in the banner later.
        String won = ((TextView) prize.findViewById(R.id.tv_gift_title)).getText().toString();

        // (Robolectric's frames add ~15 ms to each 1 s tick, hence the ranges.)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("摇一摇倒计时", text(a, R.id.tv_time_explain));
        // After 10 s of a 300 s countdown about 290 shows; frame overhead allows one second either
        // way, hence 289 to 291.
        int shown = Integer.parseInt(text(a, R.id.tv_time));
        assertTrue("shown " + shown, shown >= 289 && shown <= 291);

        // During the countdown a shake does nothing.
        prize.findViewById(R.id.btn_gift_ok).performClick();
        // Clearing the played record means any sound from the next shake would show up.
        shadowOf(sounds).clearPlayed();
        shake(20f);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.shake_sound_male));
        // No new dialog appears, so the latest is still the prize.
        assertSame(prize, ShadowDialog.getLatestDialog());

        // Leave for 20 s and come back: the countdown goes on, and the banner shows this draw.
        first.pause().stop().destroy();
        // Twenty seconds pass with the screen destroyed; the countdown must keep running
        // meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        ShakeActivity b = open().get();
        await("this draw", () -> text(b, R.id.tv_shake_lucky_title).startsWith(won));
        shadowOf(Looper.getMainLooper()).idle();
        // About 20 s less must show, for example shown 290 allows 267 to 271, covering the
        // reopened screen's own ticks and frame overhead.
        int left = Integer.parseInt(text(b, R.id.tv_time));
        assertTrue("left " + left, left >= shown - 23 && left <= shown - 19);
        shake(20f);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertSame(prize, ShadowDialog.getLatestDialog());

        // When the countdown ends, shaking works again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        // When the countdown ends, the explanation text changes and the time view is hidden.
        assertEquals("用力摇红包", text(b, R.id.tv_time_explain));
        assertEquals(View.GONE, b.findViewById(R.id.tv_time).getVisibility());
        // A new shake now yields a fresh SignGiftNewDialog, not the earlier prize.
        shake(20f);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignGiftNewDialog);
        assertTrue(ShadowDialog.getLatestDialog() != prize);
    }
}
