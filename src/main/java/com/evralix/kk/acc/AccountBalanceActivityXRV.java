/*
 * Shows the account's total balance, its daily figure and a paged list of balance entries, along
 * with the newest message and a VIP banner. initWidget fills the header from the account manager
 * and wires the adapter into the RecyclerView. It sets up XRefreshView so a pull-down reloads from
 * page -1 and a pull-up appends the next page, the two sharing pageIndex. It then starts a refresh
 * and asks for messages, whose reply reaches the views through mHandler. initData registers for
 * EventBus so a VIP payment event can hide the banner, and onDestroy unregisters.
 */
package com.evralix.kk.acc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.githang.statusbar.StatusBarCompat;
import com.evralix.kk.R;
import com.evralix.kk.acc.model.AccountInfo;
import com.evralix.kk.acc.model.AccountMgr;
import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.api.remote.YYVideoApi;
import com.evralix.kk.api.resp.AccountBalanceListResponse;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.base.RvGridDivider;
import com.evralix.kk.chan.MessageInfo;
import com.evralix.kk.chan.NetControl;
import com.evralix.kk.chan.VipPaySuccessEvent;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户明细.
 */

public class AccountBalanceActivityXRV extends BaseActivity {

    private static final String TAG = AccountBalanceActivityXRV.class.getSimpleName();
    /**
     * The what code for the message that carries the first message entry from getMsgInfo to
     * mHandler; both sides compare against this field.
     */
    private final int GETMESSAGETINFO = 74632;
    /**
     * Created in initWidget before getMsgInfo runs; calling getMsgInfo earlier would dereference
     * null.
     */
    private NetControl mControl;

    @BindView(R.id.action_left)
    ImageButton mPageBack;
    @BindView(R.id.page_title)
    TextView mPageTitle;
    @BindView(R.id.acc_balance_total)
    TextView mAccBalanceTotal;
    @BindView(R.id.acc_balance_today)
    TextView mAccBalanceToday;

    @BindView(R.id.xrv_account_balance)
    XRefreshView mXRV;
    @BindView(R.id.rv_acc_balance)
    RecyclerView mRvBalance;
    @BindView(R.id.tv_txt)
    TextView mCotent;
    @BindView(R.id.tv_send_time)
    TextView tvTime;
    @BindView(R.id.iv_vip_banner)
    ImageView ivBanner;

    private AccountBalanceAdapter adapter;
    /**
     * Formats hundredths with at least one integer digit and exactly two decimals, e.g. 12345 /
     * 100f shows "123.45" and 5 / 100f shows "0.05".
     */
    private DecimalFormat df = new DecimalFormat("##0.00");
    /**
     * Page cursor shared by refresh and load-more: -1 asks for the first page, and each successful
     * non-null reply overwrites it with the page the server returns, which the next load-more
     * sends back.
     */
    private int pageIndex = -1;

    /**
     * NEW_TASK lets a non-activity context start the screen, and REORDER_TO_FRONT brings an
     * existing instance forward instead of stacking a second one; a null context does nothing.
     */
    public static void enter(Context context) {
        if(context != null){
            Intent intent = new Intent(context, AccountBalanceActivityXRV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    @Override
    protected void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.black_30));
        // An account with VIP level 1 starts with the banner hidden; with no account, or any other
        // level, the banner stays visible.
        if(null != accMgr.getAccount() && accMgr.getAccount().vip_level == 1){
            ivBanner.setVisibility(View.GONE);
        }
        mControl = new NetControl();
        mPageTitle.setText("帐户明细");

        AccountInfo acc = accMgr.getAccount();
        if(null != acc) {
            // balance_jf is divided by 100, so 12345 shows as 123.45.
            mAccBalanceTotal.setText(df.format(acc.balance_jf / 100f));
            // The account's own daily figure: yesterday's income (mYesBalance, hundredths), as the
            // exchange tab shows it.
            mAccBalanceToday.setText(df.format(acc.mYesBalance / 100f));
        }

        {
            // Vertical list using one row layout; fixed size lets item changes skip re-measuring
            // the RecyclerView itself.
            mRvBalance.setHasFixedSize(true);
            mRvBalance.setLayoutManager(new LinearLayoutManager(this));
            adapter = new AccountBalanceAdapter(this);
            mRvBalance.setAdapter(adapter);
            // 设置分割线
            mRvBalance.addItemDecoration(new RvGridDivider(this, RecyclerView.VERTICAL));
        }

        {
            // Pull-down refreshes, pull-up and auto-load fetch more, and load-more stays possible
            // after each completed load.
            mXRV.setPinnedTime(500);
            mXRV.setMoveForHorizontal(true);
            mXRV.setPullLoadEnable(true);
            mXRV.setAutoLoadMore(true);
            mXRV.enableReleaseToLoadMore(true);
            mXRV.enableRecyclerViewPullUp(true);
            mXRV.enablePullUpWhenLoadCompleted(true);
            mXRV.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onRefresh(boolean isPullDown) {
                    // Refresh restarts from page -1 so the new first page replaces the list rather
                    // than following the old cursor.
                    pageIndex = -1;
                    YYVideoApi.getAccountBalance(AccountMgr.LOAD_REFRESH, pageIndex, new ResultCallback<AccountBalanceListResponse>() {
                        @Override
                        public void onSuccess(Response response, AccountBalanceListResponse r) {
                            if (r != null) {
                                // The whole list is replaced, then the cursor is taken from the
                                // reply; a null reply leaves both the list and the cursor
                                // unchanged.
                                adapter.resetBalances(r.balances);
                                pageIndex = r.page;
                            }
                            // Success, server error and network failure all stop the header, so it
                            // does not stay in the refreshing state.
                            mXRV.stopRefresh();
                        }

                        @Override
                        public void onError(Response response, String errMsg) {
                            mXRV.stopRefresh();
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                            mXRV.stopRefresh();
                        }
                    });
                }

                @Override
                public void onLoadMore(boolean isSilence) {
                    // Sends the cursor from the last reply; if load-more fires before any refresh
                    // succeeded, it still sends -1.
                    YYVideoApi.getAccountBalance(AccountMgr.LOAD_MORE, pageIndex, new ResultCallback<AccountBalanceListResponse>() {
                        @Override
                        public void onSuccess(Response response, AccountBalanceListResponse r) {
                            if (r != null) {
                                // Rows are appended after the existing ones and the cursor
                                // advances to the returned page.
                                pageIndex = r.page;
                                adapter.appendBalances(r.balances);
                            }
                            // Each outcome ends the footer's loading state, as in the refresh
                            // callbacks.
                            mXRV.stopLoadMore();
                        }

                        @Override
                        public void onError(Response response, String errMsg) {
                            mXRV.stopLoadMore();
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                            mXRV.stopLoadMore();
                        }
                    });
                }

                @Override
                public void onRelease(float direction) {

                }

                @Override
                public void onHeaderMove(double headerMovePercent, int offsetY) {

                }
            });
        }
        // Starts a refresh as soon as setup finishes so the list loads without a pull.
        mXRV.startRefresh();
        getMsgInfo();//获取信息
    }

    @Override
    protected void initData() {
        super.initData();
        // The check keeps a repeated initData from registering twice, which EventBus rejects with
        // an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @OnClick(R.id.action_left)
    public void onPageBack() {
        onBackPressed();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_acc_balance_xrv_new;
    }

    /**
     * 获取信息.
     */
    private void getMsgInfo() {
        // The user id sent with the request comes from the stored device_tag preference.
        String userId = gPref.getString("device_tag", "");
        // Only the first entry of a non-empty list is used; an empty list, a server error or a
        // network failure leaves the message views as they were.
        mControl.getMessageInfo(userId, "0", new ResultCallback<MessageInfo>() {
            @Override
            public void onSuccess(Response response, MessageInfo r) {
                if(r.getMsgInfos() != null && r.getMsgInfos().size() >0) {
                    // The entry travels through mHandler so the text views are set on the main
                    // thread.
                    Message message = Message.obtain();
                    message.what = GETMESSAGETINFO;
                    message.obj = r.getMsgInfos().get(0);
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(Response response, String errMsg) {
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, mirroring the check in initData.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs on the main looper and
     * may touch views; it reacts only to GETMESSAGETINFO and expects msg.obj to be a
     * MessageInfo.Msg.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == GETMESSAGETINFO){
                MessageInfo.Msg info = (MessageInfo.Msg) msg.obj;
                mCotent.setText(info.getContent());
                tvTime.setText(info.getCreatedTime());
            }
        }
    };

    /**
     * Delivered on the main thread, so the banner is hidden as soon as a VIP payment is posted
     * while this screen is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipPaySuccessEvent(VipPaySuccessEvent event) {
        ivBanner.setVisibility(View.GONE);
    }
}
