/*
 * Tests claiming an invite bonus from both entry points, AccountAddInviteCodeActivity and
 * AccountAddCodeDialog, against the stub server. coins reads the device user's coin count through
 * the admin endpoint before and after each claim. That way the bonus is measured on the server
 * rather than fixed in the test, and the toast must name that same difference. click, shared with
 * RegisterTest, idles the looper before each tap so taps are not debounced.
 */
package com.evralix.kk.account;

import static com.evralix.kk.account.RegisterTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.chan.AccountAddInviteCodeActivity;
import com.evralix.kk.invitcode.AccountAddCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest extends ServerTest {

    /** The code of a seeded user of the stub server. */
    private static final String CODE = "XIAOYU";

    /**
     * Reads user_info key "29" from the server's copy of the account, not from the app's stored
     * config.
     */
    private static int coins(String tag) throws Exception {
        return admin("account?user=" + tag).getJSONObject("config").getJSONObject("user_info").getInt("29");
    }

    @Test
    public void theActivityRefusesAnEmptyCodeAndClaimsTheBonusOnce() throws Exception {
        String tag = awaitDeviceTag();
        int before = coins(tag);
        Activity act = Robolectric.buildActivity(AccountAddInviteCodeActivity.class).setup().get();

        // An empty field is refused with a toast; only the later, filled-in submit finishes the
        // activity.
        click(act.findViewById(R.id.btn_commit));
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) act.findViewById(R.id.et_invite_code)).setText(CODE);
        click(act.findViewById(R.id.btn_commit));
        // Finishing the activity is the sign that the server accepted the code.
        await("bonus claimed", act::isFinishing);
        int bonus = coins(tag) - before;
        assertTrue(bonus > 0);
        assertEquals("您成功领取" + bonus + "金币", ShadowToast.getTextOfLatestToast());

        // A second claim by the same device with the same code is refused: the activity stays
        // open, and the server's coin count stays at before + bonus.
        Activity again = Robolectric.buildActivity(AccountAddInviteCodeActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_invite_code)).setText(CODE);
        click(again.findViewById(R.id.btn_commit));
        await("second claim refused", () -> "您已成功领取过".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(before + bonus, coins(tag));
    }

    @Test
    public void theDialogClaimsTheBonusInCoinsAsTheServerSendsIt() throws Exception {
        String tag = awaitDeviceTag();
        int before = coins(tag);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountAddCodeDialog dialog = new AccountAddCodeDialog(host);
        // The looper is idled so the dialog's content is shown before its views are looked up.
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        click(dialog.findViewById(R.id.btn_commit));
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        // A refused empty code leaves the dialog open for another try.
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_invite_code)).setText(CODE);
        click(dialog.findViewById(R.id.btn_commit));
        // Dismissal is the dialog's sign of success; the toast must then name the coin difference
        // the server reports.
        await("bonus claimed", () -> !dialog.isShowing());
        assertEquals("您成功领取" + (coins(tag) - before) + "金币", ShadowToast.getTextOfLatestToast());
    }
}
