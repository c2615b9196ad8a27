/*
 * Lets the user pick a cash amount from a grid and submit an exchange, but first requires a WeChat
 * or phone login. The grid adapter reads the amounts from the account config and records the
 * tapped one in beSelectedCash. The submit button checks that selection, then either posts the
 * exchange or opens a login-reminder dialog, whose handler message opens the WeChat bind dialog.
 * The WeChat login result arrives as an EventBus event. A background thread then exchanges the
 * code for a token, fetches the profile, stores the credentials in preferences and registers the
 * binding with the server. isLoginRegister reads those same preferences to decide whether a login
 * is needed.
 */
package com.evralix.kk.chan;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.acc.BindWechatDialog;
import com.evralix.kk.acc.model.AccountMgr;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;
import com.evralix.kk.util.UTF8StringRequest;
import com.evralix.kk.wxapi.WechatLoginEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ExchangeActivity extends BaseActivity {

    private ExchangeLoginRemindDialog loginRemindDialog;
    private BindWechatDialog bindWechatDialog;

    public static final int MSG_LOGIN_CONFIRM = 0;
    public static final int MSG_LOGIN_CANCEL = 1;
    @BindView(R.id.rl_content)
    RecyclerView rlContent;
    /**
     * Holds the amounts as integer strings in hundredths; the grid divides them by 100 for
     * display. The list is filled once, in initWidget.
     */
    private List<String> casList;
    /**
     * An empty string means no amount has been chosen yet, and clcikSubmit relies on that.
     */
    private String beSelectedCash = "";


    /**
     * Receives messages from the login-reminder dialog. Only MSG_GOTO_LOGIN leads to any action:
     * it opens the WeChat bind dialog and passes it this same handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOGIN_CONFIRM:
                    break;
                default:
                    break;
            }
            switch (msg.what){
                case ExchangeLoginRemindDialog.MSG_GOTO_LOGIN:
                    bindWechatDialog = new BindWechatDialog(ExchangeActivity.this, mHandler,BindWechatDialog.JUSTWECHAT);
                    bindWechatDialog.show();
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.act_chan_exchange;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard prevents registering twice. Registration is what lets onWechatLoginResult
        // receive login events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        casList = new ArrayList<>();
        // Copies the configured amounts a single time, so later config updates, such as the one
        // after binding, do not change this grid.
        casList.addAll(accMgr.getAppConfig().cashConfig.mCashList);
        rlContent.setLayoutManager(new GridLayoutManager(this, 3));
        rlContent.setHasFixedSize(true);
        rlContent.setAdapter(new CashAdapter());
    }

    @OnClick(R.id.iv_back)
    public void clickBack(){
        finish();
    }
    @OnClick(R.id.tv_ex_record)
    public void clickExRecord(){
        Intent intent = new Intent(this,ExchangeRecordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.confirm)
    public void clcikSubmit(){
        if("".equals(beSelectedCash)){
            Toast.makeText(this,"请选择金额",Toast.LENGTH_SHORT).show();
        }
        else {
            // A user who is not logged in gets the reminder dialog instead, and the selected
            // amount is kept for a later tap.
            if (!isLoginRegister()) {
                loginRemindDialog = new ExchangeLoginRemindDialog(this,mHandler);
                loginRemindDialog.show();
            }else{
                submitExchange(beSelectedCash);
            }
        }
    }

    /**
     * Posts the chosen amount, and the server's result code decides the reaction. Code 0 opens the
     * exchange record, 1 asks the user to retry later, and the not-followed code shows
     * QCodeDialog. The insufficient-balance code and 8 show toasts, and any other code produces no
     * feedback.
     */
    private void submitExchange(String amount){
        Map<String,String> reqParams = FvcRequestUtils.getSubmitExchangeCashParams(amount);
        MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST,
                FvcRequestUtils.URL_BASE_SHARE, reqParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jsonObj) {
                        int result = JSONUtil.getInt(jsonObj, "result");
                        if(result==0){
                            Toast.makeText(ExchangeActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ExchangeActivity.this,ExchangeRecordActivity.class);
                            startActivity(intent);
                        }else if(result==1){
                            Toast.makeText(ExchangeActivity.this,"请稍后在试",Toast.LENGTH_SHORT).show();
                        }else if(result==AccountMgr.RESUT_CODE_NOT_FOLLOW_OFFICIAL){
                            QCodeDialog dialog = new QCodeDialog(ExchangeActivity.this);
                            dialog.show();
                        }else if(result==AccountMgr.RESUT_CODE_NOT_ENOUGH_AMOUNT){
                            Toast.makeText(ExchangeActivity.this,"余额不足",Toast.LENGTH_SHORT).show();
                        }else if(result==8){
                            Toast.makeText(ExchangeActivity.this,"此金额暂时无效,请选择其它金额",Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof TimeoutError) {
                }
                // Every kind of network error, including a timeout, ends in the same toast.
                Toast.makeText(ExchangeActivity.this,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
        MyApplication.getInstance().addToRequestQueue(objRequest, "SubmitExchange");
    }

    /**
     * Delivered on the main thread, so toasts and dialogs are valid here. An err of 0 means
     * success, and msg carries the code that authenticateAndBind exchanges.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatLoginResult(WechatLoginEvent event){
        if (event.err == 0) {
            Toast.makeText(ExchangeActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            authenticateAndBind(event.msg);
        } else {
            Toast.makeText(ExchangeActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a loading dialog that the back key cannot cancel. The caller is responsible for
     * showing and dismissing it.
     */
    private Dialog createLoginLoadingDialog(String msg) {
        View v = LayoutInflater.from(this).inflate(R.layout.dlg_loading, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_dlg_loading);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img_loading);
        TextView tipTextView = (TextView) v.findViewById(R.id.text_loading);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
                R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(this, R.style.AppDialog_progress);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用"返回键"取消

        // The content view is the inner layout taken from the inflated view, not the inflated
        // root.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;
    }

    /**
     * Runs on a worker thread because RequestFuture.get blocks until each Volley request finishes.
     * The token request must complete first, since the profile URL is built from its access_token
     * and openid. The final bind request is not waited on; its listeners later update the config
     * or clear the saved open id.
     */
    private void authenticateAndBind(final String msg){
        String URL1 = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID" +
                "&secret=YOUR_WECHAT_APP_SECRET&code="+
                msg +
                "&grant_type=authorization_code" ;
        new Thread(new Runnable() {
            public void run() {
                try {
                    RequestFuture<String> rfToken = RequestFuture.newFuture();
                    StringRequest requestToken = new StringRequest(URL1,
                            rfToken, rfToken);
                    gApp.addToRequestQueue(requestToken);
                    String resultToken = "";
                    try {
                        // A failure here is only printed and leaves resultToken empty. Any
                        // exception from the parsing below is caught by the outer catch, which
                        // shows the failure toast.
                        resultToken = rfToken.get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    JSONObject tokenJson = JSONUtil.getJSON(resultToken);
                    final String token = tokenJson.getString("access_token");
                    final String openid = tokenJson.getString("openid");
                    final String URL2 = "https://api.weixin.qq.com/sns/userinfo?access_token="
                            + token + "&openid=" + openid;
                    RequestFuture<String> rfLogin = RequestFuture.newFuture();
                    UTF8StringRequest requestLogin = new UTF8StringRequest(URL2, rfLogin,
                            rfLogin);
                    gApp.addToRequestQueue(requestLogin);
                    String resultLogin = "";
                    try {
                        resultLogin = rfLogin.get();
                    } catch (InterruptedException e) {
                        // Rethrown so that the outer catch reports a failed profile request on the
                        // UI thread.
                        throw e;
                    } catch (ExecutionException e) {
                        throw e;
                    }
                    JSONObject infoJson = JSONUtil.getJSON(resultLogin);
                    final String strCity = JSONUtil.getString(infoJson, "city");
                    final String strProvince = JSONUtil.getString(infoJson, "province");
                    final String strCountry = JSONUtil.getString(infoJson, "country");
                    final String strLanguage = JSONUtil.getString(infoJson, "language");
                    final String strNick = JSONUtil.getString(infoJson, "nickname");
                    final String strUnionId = JSONUtil.getString(infoJson, "unionid");
                    final String strHeadImg = JSONUtil.getString(infoJson, "headimgurl");
                    final int gender = JSONUtil.getInt(infoJson, "sex");
                    final String strOpenId = JSONUtil.getString(infoJson, "openid");
                    // 将登录信息输入到本地
                    final SharedPreferences sePref = MyApplication.getPreferences();
                    final SharedPreferences.Editor lmEditor = sePref.edit();
                    // The token is saved before the server confirms the binding, but the open id
                    // only when it is non-empty. Because isLoginRegister needs both, the 419 and
                    // error branches clear the open id to undo a login that did not take.
                    lmEditor.putString("wechat_access_token", token).commit();
                    if (strOpenId != null && !strOpenId.equals("")) {
                        lmEditor.putString("wechat_open_id", strOpenId).commit();
                    }

                    String device_tag = sePref.getString("device_tag", "");
                    Map<String, String> reqParams = FvcRequestUtils.getBindWechatParams(
                            device_tag, strOpenId, strUnionId, token, strCity,
                            strProvince, strCountry, strLanguage, strNick,
                            gender, strHeadImg);
                    MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST,
                            FvcRequestUtils.URL_BASE_INFO, reqParams,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(final JSONObject jsonObject) {
                                    int result = JSONUtil.getInt(jsonObject, "result");
                                    // On success, the config returned by the server replaces the
                                    // stored one, and the bind dialog is closed if it is still
                                    // showing.
                                    if(result == 0){
                                        JSONObject configObj = JSONUtil.getJSON(jsonObject, "config");
                                        accMgr.updateAppConfig(configObj.toString());
                                        if(bindWechatDialog!=null&&bindWechatDialog.isShowing()){
                                            bindWechatDialog.dismiss();
                                        }
                                    }else if(result==419){
                                        // For 419, which the toast describes as this WeChat
                                        // account already being bound to a device, the open id is
                                        // cleared so the user still counts as not logged in.
                                        lmEditor.putString("wechat_open_id", "")
                                                .commit();
                                        Toast.makeText(ExchangeActivity.this,"您的微信已绑定过设备,请使用其它微信号登录",Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(ExchangeActivity.this, "登录失败，请重新登录",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    lmEditor.putString("wechat_open_id", "")
                                            .commit();
                                    Toast.makeText(ExchangeActivity.this, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
                                }
                            }
                    );
                    gApp.addToRequestQueue(objRequest);
                } catch (Exception ex) {
                    // This catch runs on the worker thread, so the toast is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ExchangeActivity.this, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The user counts as logged in when both the WeChat open id and token are stored, or otherwise
     * when phone_register is true. For example, a stored token with an open id cleared after a
     * failed bind counts only if phone_register is set.
     */
    private boolean isLoginRegister() {
        boolean bind = false;
        SharedPreferences gPref = MyApplication.getPreferences();
        String strOpenId = gPref.getString("wechat_open_id", "");
        String strOpenAT = gPref.getString("wechat_access_token", "");
        boolean isPhoneRegister = gPref.getBoolean("phone_register", false);
        if (strOpenId.equals("") || strOpenAT.equals("")) {
            if (!isPhoneRegister) {
                bind = false;
            } else {
                bind = true;
            }
        } else {
            bind = true;
        }
        return bind;
    }

    private class CashAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash, parent, false);
            NormalHoldler holdler = new NormalHoldler(view);
            // Holders are never reused from the pool. The selected styling in onBindViewHolder is
            // only ever applied, never reset, so it relies on each bind getting a fresh holder.
            holdler.setIsRecyclable(false);
            return holdler;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            NormalHoldler normalHoldler = (NormalHoldler) holder;
            // Highlights the cell whose amount string equals the stored selection. Duplicate
            // amounts in the list would highlight together.
            if(beSelectedCash.equals(casList.get(position))){
                normalHoldler.tvAmount.setTextColor(getResources().getColor(R.color.white));
                normalHoldler.tvAmount.setBackground(getResources().getDrawable(R.drawable.shape_cash_pressed));
            }
            // Integer.valueOf parses the hundredths and integer division drops any remainder. For
            // example, "1000" shows as 10 yuan and "150" shows as 1 yuan, and a non-numeric entry
            // throws.
            normalHoldler.tvAmount.setText(Integer.valueOf(casList.get(position))/100+"元");
            normalHoldler.tvAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured per bind. A tap stores that amount and rebinds
                    // every cell, so the highlight moves to the tapped amount.
                    beSelectedCash = casList.get(position);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return casList.size();
        }
        /**
         * Caches the amount TextView so that binding does not repeat findViewById.
         */
        class NormalHoldler extends RecyclerView.ViewHolder{
            View rootView;
            TextView tvAmount;


            public NormalHoldler(View itemView) {
                super(itemView);
                rootView = itemView;
                tvAmount = (TextView)itemView.findViewById(R.id.tv_amount);
            }
        }
    }
}
