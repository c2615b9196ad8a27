/*
 * Tests phone binding in RegisterActivity. Tapping get-code with a number locks the number field
 * until the server answers. Confirming with the code the stub server recorded binds the number,
 * sets phone_register and finishes the activity. open caches the four widgets. Events collects
 * PhoneLoginEvents posted on the default EventBus, and close unregisters it so later tests do not
 * receive them.
 */
package com.evralix.kk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.chan.PhoneLoginEvent;
import com.evralix.kk.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ServerTest {

    public static class Events {
        final List<PhoneLoginEvent> posted = new ArrayList<>();

        @Subscribe
        public void on(PhoneLoginEvent e) {
            posted.add(e);
        }
    }

    private final Events events = new Events();
    private RegisterActivity act;
    private EditText phone;
    private EditText code;
    private Button getCode;
    private Button confirm;

    private void open() {
        act = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        phone = (EditText) act.findViewById(R.id.register_et_phone);
        code = (EditText) act.findViewById(R.id.register_et_verify_code);
        getCode = (Button) act.findViewById(R.id.register_button_get_code);
        confirm = (Button) act.findViewById(R.id.register_button_confirm);
    }

    /**
     * The second test never registers events, hence the check before unregistering.
     */
    @After
    public void close() {
        if (EventBus.getDefault().isRegistered(events)) {
            EventBus.getDefault().unregister(events);
        }
    }

    /** A tap; ButterKnife's click debouncing is released by the main looper between taps. */
    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    /**
     * Builds an 11-digit number starting with 138 from the last eight digits of the microsecond
     * clock, so runs rarely reuse a number already bound. For example, 1234567890123 µs gives
     * "13867890123".
     */
    private static String newMobile() {
        return "138" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000L);
    }

    @Test
    public void aCodeIsSentToAValidNumberAndTheNumberIsBoundWithIt() throws Exception {
        String tag = awaitDeviceTag();
        EventBus.getDefault().register(events);
        open();

        // A malformed number is refused with a toast, and the field stays editable.
        phone.setText("1,123456789");
        click(getCode);
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.isEnabled());

        String mobile = newMobile();
        phone.setText(mobile);
        click(getCode);
        // The number is locked while the code request is pending.
        assertFalse(phone.isEnabled());
        await("code sent", confirm::isEnabled);
        // The admin endpoint returns the code the stub server recorded for this number.
        String sent = admin("verify_code?mobile=" + mobile).getString("code");

        // Gives a code that surely differs: the sent one plus one, wrapped to four digits, so
        // "9999" becomes "0000".
        code.setText(String.format("%04d", (Integer.parseInt(sent) + 1) % 10000));
        click(confirm);
        // A refused code unlocks the number again, and nothing is bound.
        await("wrong code refused", phone::isEnabled);
        assertFalse(MyApplication.getPreferences().getBoolean("phone_register", false));
        assertFalse(act.isFinishing());

        code.setText(sent);
        click(confirm);
        await("number bound", act::isFinishing);
        assertTrue(MyApplication.getPreferences().getBoolean("phone_register", true));
        // Exactly one PhoneLoginEvent must be posted, with err 0.
        assertEquals(1, events.posted.size());
        assertEquals(0, events.posted.get(0).err);
        assertEquals(mobile, admin("account?user=" + tag).getString("mobile"));
    }

    @Test
    public void aRefusedCodeRequestUnlocksTheNumber() throws Exception {
        // With the account disabled, the code request is refused.
        admin("account?user=" + awaitDeviceTag() + "&disabled=1");
        open();

        phone.setText(newMobile());
        click(getCode);
        assertFalse(phone.isEnabled());
        // The refusal unlocks the number while confirm stays disabled, since no code was sent.
        await("code refused", phone::isEnabled);
        assertFalse(confirm.isEnabled());
    }
}
