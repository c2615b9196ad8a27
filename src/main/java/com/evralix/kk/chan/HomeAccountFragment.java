/*
 * Account tab that renders the stored account and the login state, and routes taps to the account
 * screens. showAccount is the one place that fills the views. It runs when the view is created,
 * when an AccountInfoUpdateEvent or PhoneLoginEvent arrives on the main thread, and after logout
 * through mHandler. Login state comes only from preference keys: the WeChat open id and token, or
 * the phone flag. EventBus registration spans onCreate to onDestroy, so events can arrive before
 * the view exists.
 */
package com.evralix.kk.chan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evralix.kk.R;
import com.evralix.kk.acc.AccountBalanceActivityXRV;
import com.evralix.kk.acc.AccountInfoUpdateEvent;
import com.evralix.kk.acc.ExitAccountDialog;
import com.evralix.kk.acc.model.AccountInfo;
import com.evralix.kk.base.BaseFragment;
import com.evralix.kk.register.RegisterActivity;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The account tab: the stored account (nickname, head image, coins, balance) and the way to the
 * account screens, phone login and log out.
 */
public class HomeAccountFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivHead;
    private TextView tvNick;
    private TextView tvCoin;
    private TextView tvBalance;
    private View btnPhoneLogin;
    private View btnExit;
    /**
     * Balance is stored in fen and shown in yuan with two decimals.
     */
    private DecimalFormat df = new DecimalFormat("##0.00");

    public static HomeAccountFragment newInstance() {
        return new HomeAccountFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home_account, container, false);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        tvNick = (TextView) view.findViewById(R.id.tv_nickname);
        tvCoin = (TextView) view.findViewById(R.id.tv_coin);
        tvBalance = (TextView) view.findViewById(R.id.tv_balance);
        btnPhoneLogin = view.findViewById(R.id.btn_phone_login);
        btnExit = view.findViewById(R.id.btn_exit_account);
        btnPhoneLogin.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        view.findViewById(R.id.tv_acc_balance).setOnClickListener(this);
        view.findViewById(R.id.tv_acc_msg).setOnClickListener(this);
        view.findViewById(R.id.tv_invite_code).setOnClickListener(this);
        // Fills the views as soon as they are found; showAccount needs every field above assigned.
        showAccount();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_acc_balance:
                AccountBalanceActivityXRV.enter(getContext());
                break;
            case R.id.tv_acc_msg:
                startActivity(new Intent(getContext(), AccountMessageActivity.class));
                break;
            case R.id.tv_invite_code:
                startActivity(new Intent(getContext(), AccountAddInviteCodeActivity.class));
                break;
            case R.id.btn_phone_login:
                startActivity(new Intent(getContext(), RegisterActivity.class));
                break;
            case R.id.btn_exit_account:
                // The dialog gets mHandler, and its confirm comes back to handleMessage below.
                new ExitAccountDialog(getContext(), mHandler).show();
                break;
            default:
                break;
        }
    }

    /**
     * ExitAccountDialog's confirm: forgets the WeChat and phone login; the config and account stay
     * with the device.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message logs out, since msg.what is not checked. The account data is not
            // touched. commit writes before returning, so the showAccount call below already reads
            // the removed keys.
            gPref.edit().remove("wechat_open_id").remove("wechat_access_token")
                    .remove("phone_register").commit();
            // Redraws so the nickname falls back to "not logged in" and the phone-login button
            // replaces the log-out button.
            showAccount();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountUpdate(AccountInfoUpdateEvent event) {
        showAccount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneLogin(PhoneLoginEvent event) {
        showAccount();
    }

    /** Logged in with WeChat (open id and token) or with a phone number, as the exchange screens check. */
    private boolean isLogin() {
        // WeChat login needs both values non-empty; the phone flag alone is enough. For example,
        // an open id with an empty token and no phone flag counts as logged out.
        return (!"".equals(gPref.getString("wechat_open_id", ""))
                && !"".equals(gPref.getString("wechat_access_token", "")))
                || gPref.getBoolean("phone_register", false);
    }

    private void showAccount() {
        // Events can arrive between onCreate and onCreateView, while the views are still null.
        if (tvNick == null) {
            return;
        }
        AccountInfo acc = accMgr.getAccount();
        boolean login = isLogin();
        // The nickname needs both a login and a stored account, but coins and balance come from
        // the account even when logged out.
        tvNick.setText(login && acc != null ? acc.nickname : getString(R.string.acc_not_login));
        tvCoin.setText(String.valueOf(acc != null ? acc.mCoin : 0));
        // E.g. mBalance 1234 gives 12.34f, shown as "12.34"; with no account it shows "0.00".
        tvBalance.setText(df.format(acc != null ? acc.mBalance / 100f : 0));
        if (acc != null && !TextUtils.isEmpty(acc.headimg)) {
            Glide.with(this).load(acc.headimg).into(ivHead);
        } else {
            // Clearing cancels a pending Glide load into ivHead, so a late head image cannot
            // replace the default image set next.
            Glide.clear(ivHead);
            ivHead.setImageResource(R.mipmap.img_head_default);
        }
        // Exactly one of the two buttons is visible, chosen by the same login flag.
        btnPhoneLogin.setVisibility(login ? View.GONE : View.VISIBLE);
        btnExit.setVisibility(login ? View.VISIBLE : View.GONE);
    }
}
