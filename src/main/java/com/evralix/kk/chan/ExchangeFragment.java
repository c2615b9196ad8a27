/*
 * Shows the cash-out screen: the user's balance and yesterday's earnings, a two-column grid of
 * withdrawal amounts read from the app config, and an auto-scrolling ticker of recent withdrawals
 * loaded from the server. onCreateView binds the views, asks the server for fresh user config, and
 * builds the grid and ticker. onResume and every successful config update redraw the balance
 * labels from the account manager. Tapping an amount either submits a withdrawal or, when no
 * WeChat or phone login is stored, opens a bind dialog. That dialog's WeChat result arrives as an
 * EventBus event and starts a background token exchange followed by a bind request. The fragment
 * stays registered on EventBus from onCreate to onDestroy.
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
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.acc.AccountBalanceActivityXRV;
import com.evralix.kk.acc.BindWechatDialog;
import com.evralix.kk.acc.model.AccountInfo;
import com.evralix.kk.acc.model.AccountMgr;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.api.remote.YYVideoApi;
import com.evralix.kk.api.resp.GetUserResponse;
import com.evralix.kk.base.BaseFragment;
import com.evralix.kk.base.MyItemDecoration;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.base.widget.LimitScrollerView;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;
import com.evralix.kk.util.UTF8StringRequest;
import com.evralix.kk.wxapi.WechatLoginEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ExchangeFragment extends BaseFragment {

    public static ExchangeFragment newInstance() {
        Bundle args = new Bundle();
        ExchangeFragment f = new ExchangeFragment();
        f.setArguments(args);
        return f;
    }

    @BindView(R.id.limitScroll)
    LimitScrollerView limitScroll;
    @BindView(R.id.tv_yesbalance)
    TextView tvyesBalance;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.rl_content)
    RecyclerView rlContent;

    /**
     * Amount string last tapped in CashAdapter; while it is empty, no amount in that adapter is
     * highlighted.
     */
    private String beSelectedCash = "";

    /**
     * Two decimals with at least one integer digit; callers divide cents by 100f first, so 12345
     * shows "123.45" and 5 shows "0.05".
     */
    private DecimalFormat df = new DecimalFormat("##0.00");
    private MyLimitScrollAdapter adapter;
    /**
     * Replaced with a new list on each successful exchange-list load, then handed to the ticker
     * adapter.
     */
    private List<ExchangeListInfo> infos;

    private BindWechatDialog bindWechatDialog;
    private ExchangeLoginRemindDialog loginRemindDialog;

    public static final int MSG_LOGIN_CONFIRM = 0;
    public static final int MSG_LOGIN_CANCEL = 1;

    /**
     * Passed to BindWechatDialog and used by the login worker thread to post failure toasts; every
     * message code is accepted, but none of them does any work here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOGIN_CONFIRM:
                    break;
                case MSG_LOGIN_CANCEL:
                    break;
                case ExchangeLoginRemindDialog.MSG_GOTO_LOGIN:
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Withdrawal amounts as strings in cents, copied from the config in initView; both grid
     * adapters read it by position.
     */
    private List<String> casList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_chan_exchange_new, container, false);
        // Binding must come before reloadConfig and initView, because both write to the bound
        // views, reloadConfig through its network callback.
        ButterKnife.bind(this, view);
        reloadConfig();
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the balances from the cached account each time the screen returns, for example
        // after the withdrawal result screen closes.
        updateConfig();
    }

    private void initView() {
        casList = new ArrayList<>();
        // Copied once, so a config refreshed later by submitExchange or reloadConfig changes the
        // grid only when the view is recreated.
        casList.addAll(accMgr.getAppConfig().cashConfig.mCashList);

        // Two columns; GoodsAdapter supplies one cell per entry in casList.
        rlContent.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rlContent.addItemDecoration(new MyItemDecoration(getContext(), 1));
        rlContent.setHasFixedSize(true);
        rlContent.setAdapter(new GoodsAdapter());

        limitScroll.setOnItemClickListener(new LimitScrollerView.OnItemClickListener() {
            @Override
            public void onItemClick(Object obj) {
            }
        });
        adapter = new MyLimitScrollAdapter();
        limitScroll.setDataAdapter(adapter);
        // Fills the ticker asynchronously; until the response arrives, the adapter reports zero
        // items.
        getExchangeList();
    }

    private void updateConfig() {
        AccountInfo acc = accMgr.getAccount();
        if (acc != null) {
            // Balances are stored in cents, so mBalance 12345 shows "123.45"; the yesterday label
            // adds a "+" prefix to the same format.
            tvBalance.setText(df.format(acc.mBalance / 100f));
            tvyesBalance.setText("昨日收益(元) +" + df.format(acc.mYesBalance / 100f));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard stops a second registration of the same instance, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticker's scrolling; EventBus is released next so no login event reaches a
        // destroyed fragment.
        limitScroll.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @OnClick(R.id.btn_exchange_record)
    public void clickExRecord() {
        Intent intent = new Intent(getContext(), ExchangeRecordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_balance_detail)
    public void clickBalancedetail() {
        AccountBalanceActivityXRV.enter(getContext());
    }

    /**
     * Posts a withdrawal of amount, a cents string taken from casList, and routes each known
     * result code to its own screen or message.
     */
    private void submitExchange(final String amount) {
        Map<String, String> reqParams = FvcRequestUtils.getSubmitExchangeCashParams(amount);
        MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST,
                FvcRequestUtils.URL_BASE_SHARE, reqParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        int result = JSONUtil.getInt(jsonObj, "result");
                        // On result 0, any returned config is stored before updateConfig redraws
                        // the labels, and then the success screen opens.
                        if (result == 0) {
                            JSONObject configObj = JSONUtil.getJSON(jsonObj, "config");
                            if (configObj != null) {
                                AccountMgrImpl.getInstance(getContext()).updateAppConfig(configObj.toString());
                            }
                            updateConfig();
                            // The cents string is divided with integer arithmetic: "500" passes 5
                            // and "250" passes 2.
                            ExchangeResultActivity.enter(getContext(), ExchangeResultActivity.TYPE_SUCCESS, Integer.valueOf(amount) / 100);
                        } else if (result == 1) {
                            Toast.makeText(getContext(), "请稍后在试", Toast.LENGTH_SHORT).show();
                        } else if (result == AccountMgr.RESUT_CODE_NOT_FOLLOW_OFFICIAL) {
                            QCodeDialog dialog = new QCodeDialog(getContext());
                            dialog.show();
                        } else if (result == AccountMgr.RESUT_CODE_NOT_ENOUGH_AMOUNT) {
                            ExchangeResultActivity.enter(getContext(), ExchangeResultActivity.TYPE_NO_BALANCE, 0);
                        } else if (result == 8) {
                            Toast.makeText(getContext(), "此金额暂时无效,请选择其它金额", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof TimeoutError) {
                }
            }
        }
        );
        // Queued under the tag "SubmitExchange", which getExchangeList also uses.
        MyApplication.getInstance().addToRequestQueue(objRequest, "SubmitExchange");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatLoginResult(WechatLoginEvent event) {
        // err 0 means the event's msg holds the WeChat authorization code, which
        // authenticateAndBind exchanges for a token; any other value only asks the user to log in
        // again.
        if (event.err == 0) {
            Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
            authenticateAndBind(event.msg);
        } else {
            Toast.makeText(getContext(), "请重新登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a loading dialog with a spinning image and the given text; the caller must show and
     * dismiss it, because the back key cannot cancel it.
     */
    private Dialog createLoginLoadingDialog(String msg) {
        View v = LayoutInflater.from(getContext()).inflate(
                R.layout.dlg_loading, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_dlg_loading);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img_loading);
        TextView tipTextView = (TextView) v.findViewById(R.id.text_loading);// 提示文字

        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(getContext(), R.style.AppDialog_progress);// 创建自定义样式dialog

        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        // Only the inner LinearLayout becomes the dialog content, stretched to fill it.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;
    }

    /**
     * Runs three requests in order: it exchanges the code for an access token and open id, fetches
     * the WeChat profile with them, then posts that profile and the token to the app server to
     * bind this device. The first two block on futures, so the work runs on a new thread instead
     * of the main thread.
     */
    private void authenticateAndBind(final String msg) {
        final String WXID = "YOUR_WECHAT_APP_ID";
        final String SECRET = "YOUR_WECHAT_APP_SECRET";
        final String URL1 = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WXID
                + "&secret=" + SECRET + "&code=" + msg + "&grant_type=authorization_code";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestFuture<String> rfToken = RequestFuture.newFuture();
                    StringRequest requestToken = new StringRequest(URL1, rfToken, rfToken);
                    MyApplication.getInstance().addToRequestQueue(requestToken);
                    String resultToken = "";
                    try {
                        // A failed token call is only printed, and resultToken stays empty, so the
                        // failure surfaces when the token fields are read below; the outer catch
                        // then shows the failure toast.
                        resultToken = rfToken.get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    JSONObject tokenJson = JSONUtil.getJSON(resultToken);
                    final String token = tokenJson.getString("access_token");
                    final String openid = tokenJson.getString("openid");
                    final String URL2 = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openid;
                    RequestFuture<String> rfLogin = RequestFuture.newFuture();
                    UTF8StringRequest requestLogin = new UTF8StringRequest(URL2, rfLogin, rfLogin);
                    MyApplication.getInstance().addToRequestQueue(requestLogin);
                    String resultLogin = "";
                    try {
                        // Unlike the token call, a failed profile call is rethrown to the outer
                        // catch.
                        resultLogin = rfLogin.get();
                    } catch (InterruptedException | ExecutionException e) {
                        throw e;
                    }
                    JSONObject infoJson = JSONUtil.getJSON(resultLogin);
                    String strCity = JSONUtil.getString(infoJson, "city");
                    String strProvince = JSONUtil.getString(infoJson, "province");
                    String strCountry = JSONUtil.getString(infoJson, "country");
                    String strLanguage = JSONUtil.getString(infoJson, "language");
                    String strNick = JSONUtil.getString(infoJson, "nickname");
                    String strUnionId = JSONUtil.getString(infoJson, "unionid");
                    String strHeadImg = JSONUtil.getString(infoJson, "headimgurl");
                    int gender = JSONUtil.getInt(infoJson, "sex");
                    String strOpenId = JSONUtil.getString(infoJson, "openid");
                    SharedPreferences sePref = MyApplication.getPreferences();
                    final SharedPreferences.Editor lmEditor = sePref.edit();
                    // The token is saved before binding; together with a non-empty open id, it
                    // makes isLoginRegister return true.
                    lmEditor.putString("wechat_access_token", token).commit();
                    if (strOpenId != null && !strOpenId.equals("")) {
                        lmEditor.putString("wechat_open_id", strOpenId).commit();
                    }
                    // device_tag identifies this device to the server; an empty string is sent if
                    // none is stored.
                    Map<String, String> reqParams = FvcRequestUtils.getBindWechatParams(
                            sePref.getString("device_tag", ""), strOpenId, strUnionId, token,
                            strCity, strProvince, strCountry, strLanguage, strNick, gender, strHeadImg);
                    MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST,
                            FvcRequestUtils.URL_BASE_INFO, reqParams,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    int result = JSONUtil.getInt(jsonObject, "result");
                                    // On success, the new config is stored, the bind dialog closes
                                    // if it is showing, and the QR-code dialog opens.
                                    if (result == 0) {
                                        JSONObject configObj = JSONUtil.getJSON(jsonObject, "config");
                                        accMgr.updateAppConfig(configObj.toString());
                                        if (bindWechatDialog != null && bindWechatDialog.isShowing()) {
                                            bindWechatDialog.dismiss();
                                        }
                                        QCodeDialog dialog = new QCodeDialog(getContext());
                                        dialog.show();
                                    } else if (result == 419) {
                                        lmEditor.putString("wechat_open_id", "").commit();
                                        Toast.makeText(getContext(), "您的微信已绑定过设备,请使用其它微信号登录", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            lmEditor.putString("wechat_open_id", "").commit();
                            Toast.makeText(getContext(), "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                    );
                    MyApplication.getInstance().addToRequestQueue(objRequest);
                } catch (Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A stored login exists when both the WeChat open id and token are non-empty, or when
     * phone_register is set; for example, an open id with an empty token and no phone registration
     * gives false.
     */
    private boolean isLoginRegister() {
        boolean bind = false;
        SharedPreferences gPref = MyApplication.getPreferences();
        String strOpenId = gPref.getString("wechat_open_id", "");
        String strOpenAT = gPref.getString("wechat_access_token", "");
        boolean isPhoneRegister = gPref.getBoolean("phone_register", false);
        if ((!strOpenId.equals("") && !strOpenAT.equals("")) || isPhoneRegister) {
            bind = true;
        }
        return bind;
    }

    /**
     * Skipped when no device_tag is stored. On success, the returned config replaces the cached
     * one and the labels are redrawn; errors and failures are ignored, so the cached values stay
     * on screen.
     */
    private void reloadConfig() {
        String userId = gPref.getString("device_tag", "");
        if (!"".equals(userId)) {
            YYVideoApi.getUser(userId, new ResultCallback<GetUserResponse>() {
                @Override
                public void onError(okhttp3.Response response, String errMsg) {
                }

                @Override
                public void onSuccess(okhttp3.Response response, GetUserResponse getUserResponse) {
                    if (getUserResponse != null) {
                        AccountMgrImpl.getInstance(getContext()).updateAppConfig(getUserResponse.config.toString());
                        updateConfig();
                    }
                }

                @Override
                public void onFailure(Call call, Exception e) {

                }
            });
        }
    }

    /**
     * 提现记录
     */
    private void getExchangeList() {
        Map<String, String> reqParams = FvcRequestUtils.getExchangeListParams();
        MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST,
                FvcRequestUtils.URL_BASE_SHARE, reqParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        int result = JSONUtil.getInt(jsonObj, "result");
                        // The ticker is replaced only when result is 0 and data has at least one
                        // entry; otherwise the earlier list, if any, keeps scrolling.
                        if (result == 0 && jsonObj.has("data")) {
                            JSONObject datas[] = JSONUtil.getJSONArray(jsonObj, "data");
                            if (datas.length > 0) {
                                Gson gson = new Gson();
                                infos = new ArrayList<>();
                                for (JSONObject data : datas) {
                                    // Gson maps each JSON object onto ExchangeListInfo by field
                                    // name.
                                    ExchangeListInfo info = gson.fromJson(data.toString(), ExchangeListInfo.class);
                                    infos.add(info);
                                }
                                adapter.setDatas(infos);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }
        );
        MyApplication.getInstance().addToRequestQueue(objRequest, "SubmitExchange");
    }

    /**
     * Feeds the ticker one inflated row per withdrawal record, reading the list held in datas.
     */
    class MyLimitScrollAdapter implements LimitScrollerView.LimitScrollAdapter {
        private List<ExchangeListInfo> datas;

        public void setDatas(List<ExchangeListInfo> datas) {
            this.datas = datas;
            // Setting the data starts the scroller, so scrolling begins only after the first
            // successful list load.
            limitScroll.startScroll();
        }

        @Override
        public int getCount() {
            // Reports zero before the first load, so the scroller asks for no views while datas is
            // null.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public View getView(int index) {
            // Inflates a new row on each call against the application context, with no parent.
            View itemView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.limit_scroller_item_mine, null, false);
            ImageView iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            TextView tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
            TextView tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            TextView tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            ExchangeListInfo data = datas.get(index);
            itemView.setTag(data);

            // The avatar loads only for a non-empty link; an empty nick falls back to "匿名用户"
            // (anonymous user).
            if (data.getHeadLink() != null && !"".equals(data.getHeadLink())) {
                Glide.with(MyApplication.getInstance()).load(data.getHeadLink()).into(iv_icon);
            }

            if (data.getNick() != null && !"".equals(data.getNick())) {
                tvNick.setText(data.getNick());
            } else {
                tvNick.setText("匿名用户");
            }

            tvTime.setText(data.getTime());
            // Money is in cents: 1000 shows "提现10.00元成功".
            tvMoney.setText("提现" + df.format(data.getMoney() / 100f) + "元" + "成功");
            return itemView;
        }
    }

    /**
     * Grid of withdrawal amounts; tapping a cell either withdraws that amount or asks the user to
     * bind WeChat first.
     */
    private class GoodsAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange_goods_new, parent, false);
            NormalHoldler vh = new NormalHoldler(view);
            // Holders are marked non-recyclable, so RecyclerView does not reuse them for other
            // positions.
            vh.setIsRecyclable(false);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            NormalHoldler mHolder = (NormalHoldler) holder;
            // Integer division of the cents string: "1000" shows 10 in both labels, and "150"
            // shows 1.
            mHolder.tvTopAmount.setText("提现" + Integer.valueOf(casList.get(position)) / 100 + "元到微信");
            mHolder.tvAmount.setText(Integer.valueOf(casList.get(position)) / 100 + "元现金红包");

            mHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records an analytics event on every tap, before the login check.
                    MobclickAgent.onEvent(getContext(), "20_010");
                    // With no stored login, the bind dialog opens; its WeChat result returns
                    // through onWechatLoginResult, and the user must tap an amount again to
                    // withdraw.
                    if (!isLoginRegister()) {
                        bindWechatDialog = new BindWechatDialog(getContext(), mHandler, BindWechatDialog.JUSTWECHAT);
                        bindWechatDialog.show();
                    } else {
                        // The raw cents string from casList is sent unchanged.
                        submitExchange(casList.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return casList.size();
        }

        class NormalHoldler extends RecyclerView.ViewHolder {
            TextView tvTopAmount;
            TextView tvAmount;
            View rootView;

            public NormalHoldler(View itemView) {
                super(itemView);
                rootView = itemView;
                tvTopAmount = (TextView) itemView.findViewById(R.id.tv_top_amount);
                tvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
            }
        }
    }

    /**
     * Single-choice amount list: it highlights the item equal to beSelectedCash and, on a tap,
     * records that amount and rebinds every item.
     */
    private class CashAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash, parent, false);
            NormalHoldler holdler = new NormalHoldler(view);
            holdler.setIsRecyclable(false);
            return holdler;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            NormalHoldler normalHoldler = (NormalHoldler) holder;
            // Only the selected item gets white text and the pressed background; other items keep
            // the layout's styling.
            if (beSelectedCash.equals(casList.get(position))) {
                normalHoldler.tvAmount.setTextColor(getResources().getColor(R.color.white));
                normalHoldler.tvAmount.setBackground(getResources().getDrawable(R.drawable.shape_cash_pressed));
            }
            // Shows whole yuan from cents, so "500" displays "5元".
            normalHoldler.tvAmount.setText((Integer.valueOf(casList.get(position)) / 100) + "元");
            normalHoldler.tvAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beSelectedCash = casList.get(position);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return casList.size();
        }

        class NormalHoldler extends RecyclerView.ViewHolder {
            TextView tvAmount;

            View rootView;

            public NormalHoldler(View itemView) {
                super(itemView);
                rootView = itemView;
                tvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
            }
        }
    }

}
