/*
 * Shows each dialog on a bare Activity and taps its buttons, checking that share choices reach the
 * caller Handler as message what values. Help and invite buttons must start the expected
 * activities. The show and click helpers drain the main looper around each step, so sent holds
 * every message before the final comparison. Since page, sent and caller are instance fields,
 * JUnit builds them fresh for each test method.
 */
package com.evralix.kk.share;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.chan.GeneralWebViewActivity;
import com.evralix.kk.chan.InviteFriendDialog;
import com.evralix.kk.chan.LikeDialog;
import com.evralix.kk.chan.MasterActivity;
import com.evralix.kk.chan.ShareDialog;
import com.evralix.kk.chan.ShareRemind10Dialog;
import com.evralix.kk.chan.ShareToDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The share dialogs hand the chosen share to their caller; LikeDialog and InviteFriendDialog do what their buttons say. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest extends ServerTest {

    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> sent = new ArrayList<>();
    /**
     * Runs on the main looper and appends each message's what to sent.
     */
    private final Handler caller = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            sent.add(msg.what);
        }
    };

    @Test
    public void shareDialogsSendTheChosenShareOn() {
        // The share buttons send TOWECHAT then TOTIMELINE, help opens the help page and close
        // dismisses the picker.
        ShareDialog picker = show(new ShareDialog(page, caller));
        click(picker, R.id.share_to_wechat);
        click(picker, R.id.share_to_timeline);
        click(picker, R.id.tv_help);
        Intent help = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(GeneralWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://www.app-help.example/yysp/yyspbangzhu.html", help.getStringExtra("url_to_load"));
        click(picker, R.id.iv_close);
        assertFalse(picker.isShowing());

        // A new ShareToDialog is shown for each target, since picking one dismisses the strip.
        click(show(new ShareToDialog(page, caller)), R.id.ll_share_friend);
        click(show(new ShareToDialog(page, caller)), R.id.ll_share_timeline);
        // btn_share sends CLICKSHARE and dismisses; btn_close dismisses without sending, so
        // CLICKSHARE appears once.
        ShareRemind10Dialog remind = show(new ShareRemind10Dialog(page, caller));
        click(remind, R.id.btn_share);
        assertFalse(remind.isShowing());
        remind = show(new ShareRemind10Dialog(page, caller));
        click(remind, R.id.btn_close);
        assertFalse(remind.isShowing());

        // The exact list checks order and that help, iv_close and btn_close send nothing.
        assertEquals(asList(ShareDialog.TOWECHAT, ShareDialog.TOTIMELINE, ShareToDialog.SHAREFRIENDS,
                ShareToDialog.SHARETIMELINE, ShareRemind10Dialog.CLICKSHARE), sent);
    }

    @Test
    public void likeConfirmClosesAndInviteOpensTheInvitePage() {
        LikeDialog like = show(new LikeDialog(page, caller));
        click(like, R.id.dlg_btn_confirm);
        assertFalse(like.isShowing());

        // InviteFriendDialog takes no handler; its button dismisses it and starts MasterActivity
        // from page.
        InviteFriendDialog invite = show(new InviteFriendDialog(page));
        click(invite, R.id.btn_invite);
        assertFalse(invite.isShowing());
        assertEquals(MasterActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Shows the dialog and lets its window attach (on the next frame), as before a user's tap. */
    private static <T extends Dialog> T show(T dialog) {
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return dialog;
    }

    /**
     * Idles afterwards so any message or activity start the click causes has happened before the
     * next check.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
