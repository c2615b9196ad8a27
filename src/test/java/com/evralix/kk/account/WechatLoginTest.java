package com.evralix.kk.account;

import static com.evralix.kk.account.RegisterTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.acc.BindWechatDialog;
import com.evralix.kk.chan.HomeAccountFragment;
import com.evralix.kk.wxapi.WXEntryActivity;
import com.evralix.kk.wxapi.WechatLoginEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account tab's part of the WeChat login: the dialog's confirm asks WeChat, whose answer comes
 * back through WXEntryActivity as a WechatLoginEvent. (The exchange screens finish the login.)
 */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest extends ServerTest {

    public static class Events {
        final List<WechatLoginEvent> posted = new ArrayList<>();

        @Subscribe
        public void on(WechatLoginEvent e) {
            posted.add(e);
        }
    }

    @Test
    public void theDialogsConfirmAsksWechatAndItsAnswerArrivesAsAnEvent() throws Exception {
        awaitDeviceTag();
        Events events = new Events();
        EventBus.getDefault().register(events);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeAccountFragment tab = AccountTabTest.showTab(host);

        tab.getView().findViewById(R.id.btn_wechat_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BindWechatDialog);
        click(dialog.findViewById(R.id.btn_bind_confirm));
        assertFalse(dialog.isShowing());

        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        assertEquals(1, events.posted.size());
        assertEquals(0, events.posted.get(0).err);
        assertTrue(events.posted.get(0).msg.startsWith("wxcode_"));
        EventBus.getDefault().unregister(events);
    }
}
