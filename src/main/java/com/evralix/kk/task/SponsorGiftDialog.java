/*
 * Centered gift dialog. onCreate inflates the layout, binds the get button through ButterKnife,
 * and sizes the window to 75% by 60% of the screen. initView then fills in the merchant name, logo
 * and amount. Only the merchant constructor sets name, logo and link; with the other two they stay
 * null, so the button reads "确定" and clicking it just closes the dialog. With a non-empty link, a
 * click opens it through an ACTION_VIEW intent before dismissing.
 */
package com.evralix.kk.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evralix.kk.R;
import com.evralix.kk.ads.AdLiluping;

import java.text.DecimalFormat;

public class SponsorGiftDialog extends Dialog {

    public static final int GIFT_TYPE_VIP = 1;
    public static final int GIFT_TYPE_CASH = 2;
    private Button btnGet;
    private Button btnShakeAgain;
    private int mType;
    private Handler parentHandler;
    private static final String TAG="[LM-ShakeGift]";
    /**
     * Starts as cash; only the first two constructors overwrite it.
     */
    private int mGiftType=GIFT_TYPE_CASH;//1为VIP礼品,2为现金红包
    /**
     * Stays 0 when built through the first constructor, so the dialog then shows "0".
     */
    private int mGiftMoney=0;
    private ViewGroup vgGiftVip;
    private ViewGroup vgGiftCash;
    private Button btnUpgradeVip;
    private Button btnShakeOnemall;
    private TextView tvGiftBrand;
    private TextView tvMoney;
    private TextView tvGotoMch;
    private String mMchName;
    private String mMchLogo;
    private String mMchLink;
    private final int GETADINFO = 9046;
    private ImageView imgShakeGift;
    private Handler mHandler = new Handler();
    private AdLiluping ad;
    private DecimalFormat df = new DecimalFormat("##0.00");
    private ImageView ivAd;
    /**
     * The caller's context, used by Glide for the logo and by clickGet to start the link activity.
     */
    private Context mContext;
    public SponsorGiftDialog(Context context,int type){
        super(context, R.style.style_dialog_general);
        mGiftType = type;
        mContext = context;
    }
    public SponsorGiftDialog(Context context, int type, int money, Handler handler){
        super(context, R.style.style_dialog_general);
        mGiftType = type;
        mGiftMoney = money;
        parentHandler= handler;
        mContext = context;
    }

    public SponsorGiftDialog(Context context, int money, String name, String iconLink, String clickLink, Handler handler){
        super(context, R.style.style_dialog_general);
        mGiftMoney = money;
        mMchName = name;
        mMchLogo = iconLink;
        mMchLink = clickLink;
        parentHandler = handler;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_sponsor_gift);
        ButterKnife.bind(this);
        // These views are found by id directly; only the button click goes through the ButterKnife
        // binding.
        imgShakeGift = (ImageView) findViewById(R.id.img_dialog_shake_gift);
        tvGiftBrand = (TextView)findViewById(R.id.tv_shake_gift_brand);
        tvMoney = (TextView)findViewById(R.id.tv_money);
        btnGet = (Button) findViewById(R.id.btn_get_reward);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        // The casts truncate: a 1080x1920 screen gives 810 by 1152 pixels.
        lp.width = (int) (metric.widthPixels*0.75);
        lp.height = (int) (metric.heightPixels*0.6);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        initView();
    }

    private void initView() {
        // A null or empty link means there is nowhere to go, so the button label is replaced with
        // "确定".
        if (mMchLink== null || "".equals(mMchLink)) {
            btnGet.setText("确定");
        }
        // Glide loads the logo asynchronously, and only when a URL is given; otherwise the image
        // keeps the layout's drawable.
        if (mMchLogo!= null && !"".equals(mMchLogo)) {
            Glide.with(mContext).load(mMchLogo).into(imgShakeGift);
        }
        tvGiftBrand.setText(mMchName);
        // Shows the amount as plain integer text, so 5 becomes "5".
        tvMoney.setText(String.valueOf(mGiftMoney));
    }

    @OnClick(R.id.btn_get_reward)
    public void clickGet() {
        if (mMchLink!=null && !"".equals(mMchLink)) {
            // Uri.parse does not validate the link; if no installed activity handles the URI,
            // startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mMchLink));
            mContext.startActivity(intent);
        }
        // Dismiss runs on both branches, so every click closes the dialog.
        dismiss();
    }

}
