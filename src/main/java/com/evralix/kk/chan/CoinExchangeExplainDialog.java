/*
 * Shows a centered popup that explains either the balance or the reading-reward coin rules, with
 * size and content chosen by the type given to the constructor. onCreate sizes the window from the
 * screen width and that type, binds the views through ButterKnife, and then calls initView to set
 * texts and visibility. The two buttons either dismiss the dialog or post CLICKSHARE or CLICKACC
 * to the handler the caller supplied, which leaves any follow-up action to that caller.
 */
package com.evralix.kk.chan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralix.kk.R;

public class CoinExchangeExplainDialog extends Dialog{
    private Context mContext;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_coin_content)
    TextView tvContent;
    @BindView(R.id.tv_coin_explain)
    TextView tvExplain;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_know_acc)
    TextView tvKonwAcc;

    /**
     * Decides both the window height and the content. Any value other than TYPEBALANCE or
     * TYPEREWARD takes the fallback branches, including the default 0 left by the one-argument
     * constructor.
     */
    private int mType;
    public static final int TYPEBALANCE = 1188898;
    public static final int TYPEREWARD = 1188114;

    /**
     * These codes arrive as msg.what on parentHandler, so the receiving handler has to switch on
     * these exact values.
     */
    public static final int CLICKSHARE = 213829;
    public static final int CLICKACC = 213830;

    /**
     * Only the three-argument constructor sets this; otherwise it stays null, and both click
     * handlers post to it.
     */
    private Handler parentHandler;

    public CoinExchangeExplainDialog(Context context) {
        super(context, R.style.AppDialog);
        mContext = context;
    }

    public CoinExchangeExplainDialog(Context context,int type) {
        super(context,R.style.AppDialog);
        mContext = context;
        mType=type;
    }

    public CoinExchangeExplainDialog(Context context,int type,Handler handler) {
        super(context,R.style.AppDialog);
        mContext = context;
        mType=type;
        parentHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dlg_coin_explain);
        // Binding has to come after setContentView, because the ids are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only width, height and gravity
        // change.
        lp.copyFrom(this.getWindow().getAttributes());
        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        // Width is 90% of the screen and height is a fixed ratio of that width, using integer
        // division. For example, a 1080-pixel screen gives a width of 972, and a TYPEBALANCE
        // dialog is then 972*11/18 = 594 pixels tall.
        lp.width = metric.widthPixels*9/10;
        if(mType==TYPEBALANCE){
            lp.height = lp.width*11/18;
        }else{
            if(mType==TYPEREWARD){
                lp.height = lp.width*11/16;
            }else{
                lp.height = lp.width*6/8;
            }
        }
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        initView();
    }

    /**
     * Only texts, icon and visibility are changed here. In the fallback type, the layout's own
     * title and content text stay as they are.
     */
    private void initView(){
        if(mType==TYPEBALANCE){
            tvTitle.setText("零钱如何使用");
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.img_acc_blan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTitle.setCompoundDrawables(drawable, null, null, null);
            tvContent.setText("余额可以在兑换商城里兑换现金,也可购买商城中的其它物品");
            tvExplain.setVisibility(View.GONE);
            tvShare.setText("知道了");
            tvKonwAcc.setVisibility(View.GONE);
        }else{
            if(mType==TYPEREWARD){
                tvTitle.setText("阅读收益");
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.img_acc_blan);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvTitle.setCompoundDrawables(drawable, null, null, null);
                tvContent.setText("阅读资讯每15秒，即可获得10金币奖励。\n观看视频每15秒，即可获得10金币奖励。\n分享后，好友每点击一次，奖励10金币。\nVIP双倍金币");
                tvContent.setTextSize(15f);
                tvExplain.setVisibility(View.GONE);
            }else{
                tvShare.setText("知道了");
                tvKonwAcc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For TYPEREWARD, this button keeps the dialog open and hands control to the parent handler.
     * For every other type, it acts as an acknowledge button that dismisses the dialog.
     */
    @OnClick(R.id.tv_share)
    public void clickShare(){
        if(mType==TYPEREWARD){
            parentHandler.sendEmptyMessage(CLICKSHARE);
        }else{
            dismiss();
        }
    }

    /**
     * This button is set GONE for TYPEBALANCE and for the fallback type, so only a TYPEREWARD
     * dialog shows it. The dialog stays open after posting.
     */
    @OnClick(R.id.tv_know_acc)
    public void clickAcc(){
        parentHandler.sendEmptyMessage(CLICKACC);
    }
}
