/*
 * Shows the result of a sign-in from two intent extras: amount picks the message and
 * persistent_day fills the streak text. onCreate binds the views, reads the extras, fills the
 * screen and then registers with EventBus. A VIP purchase event then hides the banner, and
 * onDestroy unregisters.
 */
package com.evralix.kk.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.chan.GeneralWebViewActivity;
import com.evralix.kk.chan.VipPaySuccessEvent;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignResultActivity extends BaseActivity {
    private final String TAG = SignResultActivity.class.getSimpleName();
    @BindView(R.id.ptr_sign_result_content)
    ListView mResultContent;
    @BindView(R.id.tv_sign_time)
    TextView tvSingTime;
    @BindView(R.id.tv_lm_result_money)
    TextView tvMoney;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.iv_vip_banner)
    ImageView ivBanner;

    private int mMoney;
    private int mSignTime;
    private DecimalFormat df = new DecimalFormat("##0.00");
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sign_result_new);
        // Binding must follow setContentView, since ButterKnife looks the ids up in the inflated
        // layout; otherwise initView would meet null views.
        ButterKnife.bind(this);

        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this,R.color.them_orange));

        Intent intent = getIntent();
        // A missing extra reads as 0, which initView shows as already signed in today.
        mMoney = intent.getIntExtra("amount", 0);
        mSignTime = intent.getIntExtra("persistent_day",0);
        initView();
        // The base calls initData() only for a layout given by getContentView(): register here.
        initData();
    }

    private void initView() {
        // accMgr comes from BaseActivity; a null account, or any level but 1, leaves the banner
        // shown.
        if(accMgr.getAccount()!=null && accMgr.getAccount().vip_level==1){
            ivBanner.setVisibility(View.GONE);
        }

        // -1 means the task was not met and -2 that the reward was already taken, and both leave
        // the streak text as laid out. 0 means already signed in today. Any other value, negatives
        // included, counts as a reward, so amount 5 with persistent_day 3 shows 5金币奖励 and 已连续签到3天.
        if (mMoney == -1) {
            tvUnit.setVisibility(View.GONE);
            tvMoney.setText("任务未达标");

        } else if(mMoney == -2){
            tvUnit.setVisibility(View.GONE);
            tvMoney.setText("已领取过奖励");
        }else if( mMoney == 0 ){
            tvUnit.setVisibility(View.GONE);
            tvMoney.setText("今日已签到");
            tvSingTime.setText("已连续签到"+mSignTime+"天");
        }else{
            tvMoney.setText( String.valueOf(mMoney) + "金币奖励");
            tvUnit.setVisibility(View.VISIBLE);
            tvSingTime.setText("已连续签到"+mSignTime+"天");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // EventBus throws if the same subscriber registers twice, so this check keeps a repeat
        // initData call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnClick(R.id.iv_back)
    public void clickBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so onDestroy works even if registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.tv_help)
    public void clickHelp() {
        GeneralWebViewActivity.enter(MyApplication.getInstance(), "", "http://www.help.example/yysp/yyspbangzhu.html", 0x4234);
    }
    /**
     * 接收vip购买完成事件，刷新会员标记
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipPaySuccessEvent(VipPaySuccessEvent event) {
        ivBanner.setVisibility(View.GONE);
    }
}
