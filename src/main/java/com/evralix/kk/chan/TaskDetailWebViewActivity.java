/*
 * Loads a task page from the intent's url and lets the user share it to a WeChat chat or the
 * timeline, reusing the reader's static initWeb and shareToWechat. Unlike the reader, it has no
 * reward countdown and no lifecycle hooks of its own.
 */
package com.evralix.kk.chan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evralix.kk.R;
import com.evralix.kk.base.BaseActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import pl.droidsonroids.gif.GifImageView;

/**
 * A task's detail page; its share button sends the page to a WeChat chat or to the timeline, as
 * the article reader does.
 */
public class TaskDetailWebViewActivity extends BaseActivity {

    ScrollWebView wvGeneral;
    ImageView spaceshipImage;
    TextView tvRewardTime;
    GifImageView gifView;
    LinearLayout llShare;
    TextView tvTitle;
    ImageView ivShare;
    GifImageView ivRewardShow;

    /** code is the caller's page code (0x4234); the page does not depend on it. */
    public static void enter(Context context, String title, String url, int code) {
        // The new-task flag lets callers start it from a context that is not an activity.
        Intent intent = new Intent(context, TaskDetailWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url_to_load", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_task_detail_webview;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // The intent's title shows until the loaded page reports its own, which initWeb's chrome
        // client writes into this same view.
        tvTitle.setText(getIntent().getStringExtra("title"));
        RecommendReadWebViewActivity.initWeb(wvGeneral, spaceshipImage, tvTitle);
        wvGeneral.loadUrl(getIntent().getStringExtra("url_to_load"));
    }

    void clickShare() {
        // Toggles the share bar. Both share actions hide it again before sending.
        llShare.setVisibility(llShare.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void clickBack() {
        finish();
    }

    void clickShareFriend() {
        llShare.setVisibility(View.GONE);
        // Shares the title the view holds at tap time, so tapping before the page reports its
        // title sends the intent's title.
        RecommendReadWebViewActivity.shareToWechat(this, tvTitle.getText().toString(),
                getIntent().getStringExtra("url_to_load"), SendMessageToWX.Req.WXSceneSession);
    }

    void clickShareTimeline() {
        llShare.setVisibility(View.GONE);
        RecommendReadWebViewActivity.shareToWechat(this, tvTitle.getText().toString(),
                getIntent().getStringExtra("url_to_load"), SendMessageToWX.Req.WXSceneTimeline);
    }
}
