/*
 * Shows a full-width, top-aligned sign-in dialog. It marks which of seven doubling reward steps,
 * 10 through 640, are done and shows the next reward. Each onStart posts a verify request through
 * Volley. On a result of 0 the listener stores the sign count and today's status in two fields,
 * then sends GETSIGNINFOSUCCESS to mHandler, whose updataStatus redraws the images and labels from
 * those fields. Tapping the reward area opens SignGiftDialog with mHandler, and a message with
 * what 19075875 starts a fresh load.
 */
package com.evralix.kk.chan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.sign.SignGiftDialog;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;

import java.util.Map;

import org.json.JSONObject;

public class SignDialog extends Dialog {
    /**
     * Message code sent after a successful load; mHandler answers it by calling updataStatus.
     */
    private static final int GETSIGNINFOSUCCESS = 9027;
    private static final int CLICKSIGN = 2298453;
    public static final int TOWECHAT = 4488;
    public static final int TOTIMELINE = 4489;
    public static final int TOMORE = 4496;
    public static final int TOCOPY = 4497;
    private static final String TAG = SignDialog.class.getSimpleName();
    /**
     * Set only by the constructor that takes a Handler; the other two constructors leave it null.
     */
    private Handler parentHandler;
    /**
     * Steps signed so far, read from signin_count. updataStatus acts only on values 1 to 7, so 0
     * or anything above 7 leaves every view as it was.
     */
    private int mSignCount;
    /**
     * Read from today_signin_status. updataStatus treats 1 as signed today and any other value as
     * not yet signed.
     */
    private int mTodayStatus;
    private Context mContext;
    @BindView(R.id.tv_next_reward)
    TextView tvNextReward;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.iv_10)
    ImageView iv10;
    @BindView(R.id.iv_20)
    ImageView iv20;
    @BindView(R.id.iv_40)
    ImageView iv40;
    @BindView(R.id.iv_80)
    ImageView iv80;
    @BindView(R.id.iv_160)
    ImageView iv160;
    @BindView(R.id.iv_320)
    ImageView iv320;
    @BindView(R.id.iv_640)
    ImageView iv640;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the dialog. The same instance is handed to SignGiftDialog in clickSign.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GETSIGNINFOSUCCESS) {
                updataStatus();
            } else if (msg.what == 19075875) {
                loadSignInfo();
            }
        }
    };



    public SignDialog(Context context) {
        super(context, R.style.AppDialog);
        mContext = context;
    }

    public SignDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public SignDialog(Context context, Handler handler) {
        super(context, R.style.AppDialog);
        parentHandler = handler;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_sign);
        ButterKnife.bind(this);
        // Copies the current window attributes so that only width and gravity change: the dialog
        // spans the display width and sits at the top.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        lp.width = (dm.widthPixels);
        lp.gravity = Gravity.TOP;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so showing the dialog again refreshes the counts from the server.
        loadSignInfo();
    }


    @OnClick(R.id.iv_close)
    public void clickClose() {
        dismiss();
    }

    @OnClick(R.id.ll_sign_reward)
    public void clickSign() {
        // Passes mHandler so the gift dialog has a path back into this dialog's handler; 1210214
        // is passed on unchanged.
        SignGiftDialog dialog = new SignGiftDialog(mContext, 1210214, mHandler);
        dialog.show();
    }

    /**
     * Posts the params from getSignVerifyParams to URL_BASE_SHARE, queued under the tag
     * verify_sign. Only a result of 0 updates the two fields and triggers a redraw. Any other
     * result, or a network error, leaves the views unchanged.
     */
    private void loadSignInfo() {
        Map<String, String> reqParams = FvcRequestUtils.getSignVerifyParams();
        MyJSONObjectRequest request = new MyJSONObjectRequest(
                Request.Method.POST,
                FvcRequestUtils.URL_BASE_SHARE,
                reqParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int result = JSONUtil.getInt(jsonObject, "result");

                if (result == 0) {
                    mSignCount = JSONUtil.getInt(jsonObject, "signin_count");
                    mTodayStatus = JSONUtil.getInt(jsonObject, "today_signin_status");
                    // The redraw is sent as a message instead of a direct call, so updataStatus
                    // runs on the handler's thread after this callback returns.
                    mHandler.sendEmptyMessage(GETSIGNINFOSUCCESS);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("error","123");
            }
        });
        MyApplication.getInstance().addToRequestQueue(request, "verify_sign");
    }

    /**
     * For a count n from 1 to 7, switches the first n reward images to their _ed variants. If
     * today is signed (status 1), the sign label changes and the next reward shown is 10 times 2
     * to the n. Otherwise, for n of 2 or more, it shows today's pending step, 10 times 2 to the
     * n-1. Example, n = 3: status 1 shows +80 and status 0 shows +40. Images are only ever
     * switched to _ed here, never back.
     */
    private void updataStatus() {
        if (mSignCount == 1) {
            iv10.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_10_ed));
            if (mTodayStatus == 1) {
                tvSign.setText("明日签到");
                tvNextReward.setText("+20");
            }
        } else if (mSignCount == 2) {
            iv10.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_10_ed));
            iv20.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_20_ed));
            if (mTodayStatus == 1) {
                tvSign.setText("明日签到");
                tvSign.setClickable(false);
                tvNextReward.setText("+40");
            }else {
                tvNextReward.setText("+20");
            }
        } else if (mSignCount == 3) {
            iv10.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_10_ed));
            iv20.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_20_ed));
            iv40.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_40_ed));
            if (mTodayStatus == 1) {
                tvSign.setText("明日签到");
                tvNextReward.setText("+80");
            }else{
                tvNextReward.setText("+40");
            }
        } else if (mSignCount == 4) {
            iv10.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_10_ed));
            iv20.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_20_ed));
            iv40.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_40_ed));
            iv80.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_80_ed));
            if (mTodayStatus == 1) {
                tvSign.setText("明日签到");
                tvSign.setClickable(false);
                tvNextReward.setText("+160");
            }else{
                tvNextReward.setText("+80");
            }
        } else if (mSignCount == 5) {
            iv10.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_10_ed));
            iv20.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_20_ed));
            iv40.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_40_ed));
            iv80.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_80_ed));
            iv160.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_160_ed));
            if (mTodayStatus == 1) {
                tvSign.setText("明日签到");
                tvNextReward.setText("+320");
            }else {
                tvNextReward.setText("+160");
            }
        } else if (mSignCount == 6) {
            iv10.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_10_ed));
            iv20.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_20_ed));
            iv40.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_40_ed));
            iv80.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_80_ed));
            iv160.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_160_ed));
            iv320.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_320_ed));
            if (mTodayStatus == 1) {
                tvSign.setText("明日签到");
                tvNextReward.setText("+640");
            }else{
                tvNextReward.setText("+320");
            }
        } else if (mSignCount == 7) {
            iv10.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_10_ed));
            iv20.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_20_ed));
            iv40.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_40_ed));
            iv80.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_80_ed));
            iv160.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_160_ed));
            iv320.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_320_ed));
            iv640.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_home_sign_640_ed));
            if (mTodayStatus == 1) {
                tvSign.setText("明日签到");
                tvNextReward.setText("+10");
            }else {
                tvNextReward.setText("+640");
            }
        }
    }
}
