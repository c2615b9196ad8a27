/*
 * Shows a centered payment prompt and reports the user's pick to the parent Handler as an empty
 * message whose what is PAYALI or PAYWECHAT. The btn_pay_ali and btn_pay_wechat clicks neither act
 * on the choice nor dismiss the dialog; whoever owns the Handler decides what follows.
 */
package com.evralix.kk.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.evralix.kk.R;

public class PayRemindDialog extends Dialog {
    /**
     * Message codes only; the Handler that receives them has to compare msg.what against these
     * constants.
     */
    public static final int PAYWECHAT = 3421236;
    public static final int PAYALI = 52831796;

    @BindView(R.id.btn_pay_wechat) Button btnPayWechat;
    @BindView(R.id.dlg_title_bar) TextView titleBar;
    @BindView(R.id.tv_explain) TextView tvExplain;
    private Context mContext;
    private int mType;
    private Handler parentHandler;

    public PayRemindDialog(Context ctx) {
        super(ctx, R.style.AppDialog);
        mContext = ctx;
    }

    /**
     * Unlike the other constructors this one sets neither mContext nor parentHandler, and uses the
     * caller's theme instead of AppDialog.
     */
    public PayRemindDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PayRemindDialog(Context ctx, Handler handler) {
        super(ctx, R.style.AppDialog);
        parentHandler = handler;
        mContext = ctx;
    }

    public PayRemindDialog(Context ctx, Handler handler, int type) {
        super(ctx, R.style.AppDialog);
        parentHandler = handler;
        mContext = ctx;
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_pay_remind);
        ButterKnife.bind(this);
        // Logged on every creation of the dialog window, before sizing.
        MobclickAgent.onEvent(getContext(), "d37_47");
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Only the width is overridden, to 85% of the screen (918 px on a 1080 px-wide display);
        // the height keeps the value copied from the window.
        params.width = (int) (dm.widthPixels * 0.85);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    @OnClick(R.id.btn_pay_ali)
    void onPayAli(){
        parentHandler.sendEmptyMessage(PAYALI);
    }

    @OnClick(R.id.btn_pay_wechat)
    void onPayWechat(){
        parentHandler.sendEmptyMessage(PAYWECHAT);
    }

}
