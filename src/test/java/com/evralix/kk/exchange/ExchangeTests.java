package com.evralix.kk.exchange;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.acc.BindWechatDialog;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the exchange tests share: the account's balance on the server and in the app, and list rows. */
abstract class ExchangeTests extends ServerTest {

    /** Sets the server's balance of this device's account to fen and stores the server's config as the app does. */
    static JSONObject setBalance(String tag, int fen) throws Exception {
        int now = admin("account?user=" + tag).getJSONObject("config").getJSONObject("user_info").getInt("30");
        JSONObject reply = admin("account?user=" + tag + "&balance=" + (fen - now));
        AccountMgrImpl.getInstance(MyApplication.getInstance()).updateAppConfig(reply.getJSONObject("config").toString());
        return reply;
    }

    /** What the app's login stores and its exchange screens read. */
    static void setLoggedIn() {
        MyApplication.getPreferences().edit().putString("wechat_open_id", "wxopenid_test")
                .putString("wechat_access_token", "wxat_test").commit();
    }

    /** The row at pos, laid out so that it can be clicked. */
    static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Confirms the WeChat login dialog on screen; WeChat's stand-in answers as user, through WXEntryActivity. */
    static void answerWechat(String user) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("WeChat login asked for", dialog instanceof BindWechatDialog && dialog.isShowing());
        System.setProperty("wechat.user", user);
        dialog.findViewById(R.id.btn_bind_confirm).performClick();
        Intent wechat = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, wechat).setup();
    }

    /** A WeChat user no other test uses. */
    static String newWechatUser() {
        return "exch" + System.nanoTime();
    }
}
