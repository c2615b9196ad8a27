/*
 * Runs a fifteen-second countdown while the reader is in the foreground and asks the server for a
 * coin reward each time it reaches zero, then starts a new round. A refused or failed request sets
 * mRewardEnd, which stops the cycle for the rest of this screen's life. onResume posts the tick
 * and onPause removes it. The same Handler also receives the explanation dialog's button messages,
 * which open the share bar or the balance screen. initWeb and shareToWechat are static so the task
 * detail page reuses them.
 */
package com.evralix.kk.chan;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evralix.kk.R;
import com.evralix.kk.acc.AccountBalanceActivityXRV;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The article reader. Each 15 seconds spent on the page earn a reading reward (add_jb); the share
 * buttons send the article to a WeChat chat or to the timeline.
 */
public class RecommendReadWebViewActivity extends BaseActivity {

    private static final String WXAPP_ID = "WECHAT_APP_ID";
    private static final int REWARD_SECONDS = 15;

    ScrollWebView wvGeneral;
    ImageView spaceshipImage;
    TextView tvRewardTime;
    GifImageView gifView;
    LinearLayout llShare;
    TextView tvTitle;
    TextView tvShareTop;
    TextView tvShareBottom;
    GifImageView ivRewardShow;

    /**
     * Seconds left before the next reward request. The label shows this value followed by "s", and
     * requestReward sets it back to REWARD_SECONDS after a paid reward.
     */
    private int mSeconds = REWARD_SECONDS;
    /** Set once the server pays no more reading rewards (or cannot be reached): the timer stops. */
    private boolean mRewardEnd;
    private CoinExchangeExplainDialog mRewardDialog;

    /**
     * Carries the delayed mRewardTick posts and is also handed to the dialog built in
     * clickRewardTime, which sends CLICKSHARE or CLICKACC here. Both cases dismiss mRewardDialog,
     * so they expect clickRewardTime to have run first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CoinExchangeExplainDialog.CLICKSHARE:
                    mRewardDialog.dismiss();
                    llShare.setVisibility(View.VISIBLE);
                    break;
                case CoinExchangeExplainDialog.CLICKACC:
                    mRewardDialog.dismiss();
                    AccountBalanceActivityXRV.enter(RecommendReadWebViewActivity.this);
                    break;
            }
        }
    };

    /** Counts the seconds down once a second; at zero it asks for the reward. */
    private Runnable mRewardTick = new Runnable() {
        @Override
        public void run() {
            // Hides the coin animation from the previous reward once the first tick of the new
            // round runs.
            ivRewardShow.setVisibility(View.GONE);
            // Example: starting at 15, the ticks show 14s down to 1s. The fifteenth tick reaches 0
            // and requests the reward instead of reposting, so one request follows each 15
            // foreground seconds.
            mSeconds--;
            if (mSeconds > 0) {
                tvRewardTime.setText(mSeconds + "s");
                mHandler.postDelayed(this, 1000);
            } else {
                requestReward();
            }
        }
    };

    /**
     * The new-task flag lets callers start it from a context that is not an activity. url_to_load
     * is read again from the intent when sharing.
     */
    public static void enter(Context context, String title, String url) {
        Intent intent = new Intent(context, RecommendReadWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url_to_load", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_read_webview;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvRewardTime.setText(mSeconds + "s");
        initWeb(wvGeneral, spaceshipImage, tvTitle);
        wvGeneral.loadUrl(getIntent().getStringExtra("url_to_load"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a fresh tick one second later, and onPause removes it. Only foreground
        // time counts, and the remaining seconds carry over across a pause.
        if (!mRewardEnd) {
            mHandler.postDelayed(mRewardTick, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Freezes the countdown while the page is hidden. A reward request already sent is not
        // cancelled here.
        mHandler.removeCallbacks(mRewardTick);
    }

    private void requestReward() {
        MyJSONObjectRequest request = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_SHARE,
                FvcRequestUtils.getRewardCoinParams(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Any result other than 0 ends the rewards and shows the server's error_info in
                // the label. Example: an amount of 10 shows +10金币, and the next round starts from
                // 15.
                if (JSONUtil.getInt(jsonObject, "result") == 0) {
                    JSONObject config = JSONUtil.getJSON(jsonObject, "config");
                    if (config != null) {
                        accMgr.updateAppConfig(config.toString());
                    }
                    tvRewardTime.setText("+" + JSONUtil.getInt(jsonObject, "amount") + "金币");
                    ivRewardShow.setVisibility(View.VISIBLE);
                    mSeconds = REWARD_SECONDS;
                    mHandler.postDelayed(mRewardTick, 1000);
                } else {
                    mRewardEnd = true;
                    tvRewardTime.setText(JSONUtil.getString(jsonObject, "error_info"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error also ends the rewards, so there is no retry until the activity
                // is opened again.
                mRewardEnd = true;
                tvRewardTime.setText("请检查您的网络连接");
            }
        });
        gApp.addToRequestQueue(request, "read_reward");
    }

    /** Loads pages inside the view, hides the loading image once loaded and shows the page's title. */
    static void initWeb(WebView web, final ImageView loading, final TextView title) {
        loading.startAnimation(AnimationUtils.loadAnimation(web.getContext(), R.anim.loading_animation));
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loading.clearAnimation();
                loading.setVisibility(View.GONE);
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                title.setText(t);
            }
        });
    }

    /** Hands WeChat the page to share: scene is SendMessageToWX.Req.WXSceneSession or WXSceneTimeline. */
    static void shareToWechat(Context context, String title, String url, int scene) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each share request's transaction id distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        WXAPIFactory.createWXAPI(context, WXAPP_ID, true).sendReq(req);
    }

    void clickRewardTime() {
        // A new dialog is built on every tap and kept in mRewardDialog so the handler can dismiss
        // it when the user picks share or account.
        mRewardDialog = new CoinExchangeExplainDialog(this, CoinExchangeExplainDialog.TYPEREWARD, mHandler);
        mRewardDialog.show();
    }

    void clickShare() {
        llShare.setVisibility(llShare.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void clickBack() {
        finish();
    }

    void clickShareFriend() {
        llShare.setVisibility(View.GONE);
        // The title is read from the view at tap time. onReceivedTitle overwrites that view, so
        // the share uses the page's own title once it has arrived, and the intent's title before
        // that.
        shareToWechat(this, tvTitle.getText().toString(), getIntent().getStringExtra("url_to_load"),
                SendMessageToWX.Req.WXSceneSession);
    }

    void clickShareTimeline() {
        llShare.setVisibility(View.GONE);
        shareToWechat(this, tvTitle.getText().toString(), getIntent().getStringExtra("url_to_load"),
                SendMessageToWX.Req.WXSceneTimeline);
    }
}
