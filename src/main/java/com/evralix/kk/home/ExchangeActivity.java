/*
 * Shows a two-column grid of items, built from a fixed in-memory list, that the user can redeem
 * against the account balance. Tapping an item's button runs checkInfo, which opens a WeChat bind
 * dialog (handing it mHandler), refuses the request, or asks the server for a redemption code.
 * That code is then written onto the button so a later tap copies it. A login started from the
 * bind dialog ends in an EventBus WechatLoginEvent; authenticateAndBind then exchanges its code
 * with WeChat on a background thread, stores the token and open id in shared preferences and
 * registers the profile with the server. The loading dialog is the shared signal: events and bind
 * replies act only while it is showing.
 */
package com.evralix.kk.home;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.Button;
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
import com.umeng.analytics.MobclickAgent;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.acc.BindWechatDialog;
import com.evralix.kk.acc.model.AccountInfo;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.base.MyItemDecoration;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.base.UIToastUtil;
import com.evralix.kk.chan.CoinExchangeExplainDialog;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;
import com.evralix.kk.util.UTF8StringRequest;
import com.evralix.kk.wxapi.WechatLoginEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ExchangeActivity extends BaseActivity {

    @BindView(R.id.rl_content)
    RecyclerView rlContent;
    private GoodsAdapter mAdapter;
    private List<Goods> goodsInfos = new ArrayList<>();
    private DecimalFormat df = new DecimalFormat("##0.00");
    private BindWechatDialog bindWechatDialog;
    /**
     * Created with no Looper argument, so it handles messages on the thread that builds the
     * activity. MSG_LOGIN_CONFIRM builds the loading dialog on first use and reuses it on later
     * logins, and that dialog's showing state gates the login callbacks below.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOGIN_CONFIRM) {
                if (loginLoadingDlg == null) {
                    loginLoadingDlg = createLoginLoadingDialog("登录中，请稍候……");
                }
                loginLoadingDlg.show();
            } else if (msg.what == MSG_LOGIN_CANCEL) {

            }
        }

    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws on a second registration of the same subscriber, so the check keeps a
        // repeated onCreate path from failing.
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
    protected int getContentView() {
        return R.layout.act_exchange;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mAdapter = new GoodsAdapter();
        // Two columns, so the ten items from initGoods fill five rows.
        rlContent.setLayoutManager(new GridLayoutManager(this, 2));
        rlContent.addItemDecoration(new MyItemDecoration(this, 1));
        rlContent.setHasFixedSize(true);
        rlContent.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        initGoods();
    }

    /**
     * Three type 0 cash items without an id and seven type 1 items whose id is sent by
     * getExchangeCode and used in the item page link. mAdapter must already exist when
     * notifyDataSetChanged runs, so initWidget has to run before initData.
     */
    private void initGoods() {
        // type 0代表现金 1代表虚拟实物
        goodsInfos.add(new Goods(R.mipmap.img_exchange_cash_0, 30, 0));
        goodsInfos.add(new Goods(R.mipmap.img_exchange_cash_1, 100, 0));
        goodsInfos.add(new Goods(R.mipmap.img_exchange_cash_2, 500, 0));
        goodsInfos.add(new Goods(R.mipmap.img_exchange_goods_11, 25, 1, 1431));
        goodsInfos.add(new Goods(R.mipmap.img_exchange_goods_3, 15, 1, 1333));
        goodsInfos.add(new Goods(R.mipmap.img_exchange_goods_9, 15, 1, 1145));
        goodsInfos.add(new Goods(R.mipmap.img_exchange_goods_10, 15, 1, 1384));
        goodsInfos.add(new Goods(R.mipmap.img_exchange_goods_12, 30, 1, 1409));
        goodsInfos.add(new Goods(R.mipmap.img_exchange_goods_13, 30, 1, 1427));
        goodsInfos.add(new Goods(R.mipmap.img_exchange_goods_14, 30, 1, 1428));
        mAdapter.notifyDataSetChanged();
    }


    /**
     * The help dialog is created on the first tap and reused after that.
     */
    @OnClick({R.id.btn_page_back, R.id.btn_page_help})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_page_back:
                finish();
                break;
            case R.id.btn_page_help:
                if (dialog == null) {
                    dialog = new CoinExchangeExplainDialog(this);
                }
                dialog.show();
                break;
        }
    }

    /**
     * The message codes that mHandler dispatches on.
     */
    public static final int MSG_LOGIN_CONFIRM = 0;   //登录中
    public static final int MSG_LOGIN_CANCEL = 1;

    private CoinExchangeExplainDialog dialog;
    /**
     * Shared by mHandler, onWechatLoginResult and the bind callbacks. It cannot be cancelled, so
     * each login outcome has to dismiss it itself.
     */
    private Dialog loginLoadingDlg;

    /**
     * Delivered on the main thread. It is ignored unless the loading dialog is showing, so an
     * event for a login not started here does nothing. An err of 0 passes event.msg on as the
     * authorization code; any other value shows a toast and closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatLoginResult(WechatLoginEvent event) {
        if (loginLoadingDlg != null && loginLoadingDlg.isShowing()) {
            if (event.err == 0) {
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                authenticateAndBind(event.msg);
            } else {
                Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
                loginLoadingDlg.dismiss();
            }
        }
    }

    /**
     * The checks run in order: login, then balance, then type. info is read before the login check
     * but is used only after that check passes. Example: a balance of 2500 becomes 25, so an item
     * priced 30 is refused and an item priced 25 goes on. A type 0 item that passes both checks
     * only gets the out-of-stock toast; a type 1 item asks for a code with its goods.id.
     */
    private void checkInfo(Goods goods, Button view) {
        AccountInfo info = accMgr.getAccount();
        if (!isLoginRegister()) {
            //未登录，弹出微信绑定对话框
            bindWechatDialog = new BindWechatDialog(this, mHandler);
            bindWechatDialog.show();
        } else if ((float) (info.mBalance / 100) < goods.price) {
            Toast.makeText(this, "零钱不足", Toast.LENGTH_LONG).show();
        } else if (goods.type == 0) {
            Toast.makeText(this, "商品缺货", Toast.LENGTH_LONG).show();
        } else if (goods.type == 1) {
            getExchangeCode(String.valueOf(goods.id), view);
        }
    }

    /**
     * A result of 0 with a non-empty cdkey rewrites the button text and replaces its "exchange"
     * tag with the code. That switches the click handler set in onBindViewHolder from redeeming to
     * copying. A non-zero result shows the server's error_info if there is one. Any network
     * failure, timeouts included, gives one generic toast.
     */
    private void getExchangeCode(String id, final Button view) {
        Map<String, String> reqParams = FvcRequestUtils.getExchangeCodeParams(id);
        MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_SHARE, reqParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObj) {
                int result = JSONUtil.getInt(jsonObj, "result");
                if (result == 0) {
                    MobclickAgent.onEvent(ExchangeActivity.this, "20_011");
                    String code = JSONUtil.getString(jsonObj, "cdkey");
                    if (code != null && !"".equals(code)) {
                        view.setText("复制兑换码:" + code);
                        view.setTag(code);
                    }
                } else {
                    String errInfo = JSONUtil.getString(jsonObj, "error_info");
                    if (errInfo != null && !"".equals(errInfo)) {
                        Toast.makeText(ExchangeActivity.this, errInfo, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof TimeoutError) {
                }
                Toast.makeText(ExchangeActivity.this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
        MyApplication.getInstance().addToRequestQueue(objRequest, "AccountFragment");
    }

    /**
     * The user counts as logged in with the phone registration flag, or with both a WeChat open id
     * and an access token. Missing keys fall back to empty or false and so count as logged out.
     */
    private boolean isLoginRegister() {
        SharedPreferences gPref = MyApplication.getPreferences();
        String strOpenId = gPref.getString("wechat_open_id", "");
        String strOpenAT = gPref.getString("wechat_access_token", "");
        boolean isPhoneRegister = gPref.getBoolean("phone_register", false);
        boolean bind = false;

        if ((!strOpenId.equals("") && !strOpenAT.equals("")) || isPhoneRegister) {
            //已注册或已绑定
            bind = true;
        }
        return bind;
    }

    /**
     * The loading animation starts before the dialog is shown. setCancelable(false) means the back
     * key cannot close it.
     */
    private Dialog createLoginLoadingDialog(String msg) {
        View v = LayoutInflater.from(this).inflate(R.layout.dlg_loading, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_dlg_loading);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img_loading);
        TextView tipTextView = (TextView) v.findViewById(R.id.text_loading);

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(this, R.style.AppDialog_progress);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    /**
     * Three network steps run in sequence: trade the code for access_token and openid, fetch the
     * profile, then POST the bind. The first two block on RequestFuture.get. Volley delivers
     * responses on the main thread, so waiting there would block forever; that is why this runs on
     * a new thread.
     */
    private void authenticateAndBind(String msg) {
        final String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + "YOUR_WECHAT_APP_ID" + "&secret=" + "YOUR_WECHAT_APP_SECRET"
                + "&code=" + msg + "&grant_type=authorization_code";

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestFuture<String> rfToken = RequestFuture.newFuture();
                    StringRequest requestToken = new StringRequest(tokenUrl, rfToken, rfToken);
                    gApp.addToRequestQueue(requestToken);

                    // If the fetch fails, the stack trace is printed and the string stays empty,
                    // so the parsing below has no token to find.
                    String resultToken = "";
                    try {
                        resultToken = rfToken.get();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    JSONObject tokenJson = JSONUtil.getJSON(resultToken);
                    // org.json's getString throws when the key is absent, unlike
                    // JSONUtil.getString. A missing token or openid therefore ends in the outer
                    // catch, which closes the dialog.
                    final String token = tokenJson.getString("access_token");
                    final String openid = tokenJson.getString("openid");

                    final String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
                            + token + "&openid=" + openid;

                    RequestFuture<String> rfLogin = RequestFuture.newFuture();
                    UTF8StringRequest requestLogin = new UTF8StringRequest(userInfoUrl, rfLogin, rfLogin);

                    gApp.addToRequestQueue(requestLogin);

                    String resultLogin = "";
                    try {
                        resultLogin = rfLogin.get();

                    } catch (InterruptedException | ExecutionException ignored) {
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
                    // The openid from the profile is required (getString throws), while the other
                    // profile fields are read leniently through JSONUtil.
                    final String strOpenId = infoJson.getString("openid");

                    final SharedPreferences prefs = MyApplication.getPreferences();
                    final SharedPreferences.Editor editor = prefs.edit();
                    // The token and open id are stored before the bind request. Together they make
                    // isLoginRegister report logged in, and the error listener clears the open id
                    // again to undo that.
                    editor.putString("wechat_access_token", token).commit();
                    if ((strOpenId != null) && (!strOpenId.equals(""))) {
                        editor.putString("wechat_open_id", strOpenId).commit();
                    }

                    // An absent device_tag is sent as an empty string.
                    Map<String, String> reqParams = FvcRequestUtils.getBindWechatParams(
                            prefs.getString("device_tag", ""), strOpenId, strUnionId, token,
                            strCity, strProvince, strCountry, strLanguage, strNick, gender,
                            strHeadImg);

                    // Volley runs these listeners on the main thread, so they touch dialogs and
                    // toasts directly. The catch block below, which runs on the worker thread, has
                    // to use runOnUiThread instead.
                    MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST,
                            FvcRequestUtils.URL_BASE_INFO, reqParams,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    int result = JSONUtil.getInt(jsonObject, "result");
                                    // The server config is applied and the bind dialog closed only
                                    // while the loading dialog is still showing.
                                    if (result == 0) {
                                        if (loginLoadingDlg != null && loginLoadingDlg.isShowing()) {
                                            loginLoadingDlg.dismiss();
                                            JSONObject configObj = JSONUtil
                                                    .getJSON(jsonObject, "config");
                                            accMgr.updateAppConfig(configObj.toString());
                                            if (bindWechatDialog != null && bindWechatDialog.isShowing()) {
                                                bindWechatDialog.dismiss();
                                            }
                                        }
                                    } else {
                                        // the loading dialog is not cancelable, so close it here
                                        if (loginLoadingDlg != null && loginLoadingDlg.isShowing()) {
                                            loginLoadingDlg.dismiss();
                                        }
                                        Toast.makeText(ExchangeActivity.this, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (loginLoadingDlg != null && loginLoadingDlg.isShowing()) {
                                loginLoadingDlg.dismiss();
                            }
                            editor.putString("wechat_open_id", "").commit();
                            Toast.makeText(ExchangeActivity.this, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    gApp.addToRequestQueue(objRequest);
                } catch (Exception e) {
                    // no token or user info from WeChat: the loading dialog is not cancelable, so close it here
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loginLoadingDlg != null && loginLoadingDlg.isShowing()) {
                                loginLoadingDlg.dismiss();
                            }
                            Toast.makeText(ExchangeActivity.this, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Holders are marked non-recyclable, so a button's code tag and text set by getExchangeCode
     * are never reused for another item's row.
     */
    private class GoodsAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange_goods, parent, false);
            NormalHoldler vh = new NormalHoldler(view);
            vh.setIsRecyclable(false);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final NormalHoldler mHolder = (NormalHoldler) holder;
            final Goods goods = goodsInfos.get(position);
            // Both branches set the icon. Type 0 buttons carry no tag and always go to checkInfo,
            // and only type 1 rows get a click handler on the whole row.
            if (goods.type == 0) {
                mHolder.ivIcon.setImageDrawable(getResources().getDrawable(goods.icon));
                mHolder.btnExchange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(ExchangeActivity.this, "20_010");
                        checkInfo(goods, (Button) v);
                    }
                });
            } else {
                mHolder.ivIcon.setImageDrawable(getResources().getDrawable(goods.icon));
                // "exchange" marks an item not yet redeemed. After a successful getExchangeCode
                // the tag holds the code itself.
                mHolder.btnExchange.setTag("exchange");
                mHolder.btnExchange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any tag other than "exchange" is a redemption code and is copied to the
                        // clipboard as plain text.
                        if (v.getTag() != null) {
                            if ("exchange".equals(v.getTag())) {
                                checkInfo(goods, (Button) v);
                            } else {
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("复制邀请码", String.valueOf(v.getTag()));
                                cm.setPrimaryClip(clipData);
                                UIToastUtil.toast(ExchangeActivity.this, "邀请码已复制到粘贴板");
                            }
                        }
                    }
                });
                // Opens the item's page in an external viewer, with goods.id as a query parameter.
                mHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // NEW_TASK makes the viewer start in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri content_url = Uri.parse("http://shop.example/goods.php?id=" + goods.id + "&from=yyxsp");
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            return goodsInfos.size();
        }

        class NormalHoldler extends RecyclerView.ViewHolder {
            View rootView;
            ImageView ivIcon;
            Button btnExchange;

            public NormalHoldler(View itemView) {
                super(itemView);
                rootView = itemView;
                ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                btnExchange = (Button) itemView.findViewById(R.id.btn_exchange_submit);
            }
        }
    }

    /**
     * The three-argument constructor leaves id at 0. It is used only for type 0 items, whose id is
     * never read.
     */
    private class Goods {
        int icon;
        int price;
        int type;
        int id;

        public Goods(int icon, int price, int type, int id) {
            this.icon = icon;
            this.price = price;
            this.type = type;
            this.id = id;
        }

        public Goods(int icon, int price, int type) {
            this.icon = icon;
            this.price = price;
            this.type = type;
        }
    }
}
