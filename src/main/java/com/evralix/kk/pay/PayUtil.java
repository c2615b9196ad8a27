/*
 * Places VIP orders with the payment server and reports each step through listener interfaces. The
 * web flow starts at placeVIPOrderWeb, which hands a result-3 reply's out_trade_no and orderInfo
 * to onPayRequired. The caller then checks that trade with verifyPaymentStatusWeb, whose success
 * also posts a VipPaySuccessEvent on the default EventBus. placeVIPOrder_Ali goes from a result-3
 * reply straight into the Alipay SDK on a new thread, after storing the trade number on the
 * application object. Every request is a POST queued on MyApplication's Volley queue and carries
 * user and open IDs read from preferences.
 */
package com.evralix.kk.pay;

import android.app.Activity;
import android.content.SharedPreferences;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evralix.kk.MyApplication;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.chan.VipPaySuccessEvent;
import com.evralix.kk.util.AndroidUtil;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 支付相关工具类
 */
public class PayUtil {

    /**
     * Created lazily on the first getInstance call; the constructor is private, so this is the
     * only instance handed out.
     */
    private static PayUtil _INSTANCE;
    /**
     * Set once at class load; the parameter builders reassign it from
     * MyApplication.getPreferences() on each call, while placeVIPOrder_Ali reads whatever it last
     * held.
     */
    private static SharedPreferences lmPref = MyApplication.getPreferences();
    private static MyApplication mApp = MyApplication.getInstance();
    private PayUtil() {
    }
    public static PayUtil getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new PayUtil();
        }
        return _INSTANCE;
    }

    public static final int ALI_SDK_PAY_FLAG = 561752;

    /**
     * Static, so the verify parameters can be built without the singleton; random is the current
     * time in milliseconds, so the body differs between calls.
     */
    public static Map<String, String> getPaymentVerifyWebParams(String outTradeNo) {
        lmPref = MyApplication.getPreferences();
        String strOpenId;
        String userId;

        strOpenId = lmPref.getString("wechat_open_id", "");
        userId = lmPref.getString("device_tag", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("out_trade_no", outTradeNo);
        params.put("platform_type", "4");
        params.put("wx_open_id", strOpenId);
        params.put("user_id", userId);
        params.put("package_name", AndroidUtil.getPackageName(mApp));
        params.put("random", Long.toString(System.currentTimeMillis()));
        params.put("channel", AndroidUtil.getUmengChannel(mApp));
        params.put("app_version", Integer.toString(AndroidUtil.getVersion(mApp)));

        return params;
    }

    /**
     * pay-web下单参数
     */
    private Map<String, String> getVipBuyParamsWeb(int vipType){
        lmPref = MyApplication.getPreferences();
        String strOpenId;
        String userId;

        // Missing preferences become empty strings, so both keys are present in the request even
        // before an ID is stored.
        strOpenId = lmPref.getString("wechat_open_id", "");
        userId = lmPref.getString("device_tag", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmd", "2");
        params.put("vip_type", Integer.toString(vipType));
        params.put("platform_type", "4");
        params.put("wx_open_id", strOpenId);
        params.put("user_id", userId);
        params.put("package_name", AndroidUtil.getPackageName(mApp));
        params.put("random", Long.toString(System.currentTimeMillis()));
        params.put("channel", AndroidUtil.getUmengChannel(mApp));
        params.put("app_version", Integer.toString(AndroidUtil.getVersion(mApp)));
        return params;
    }

    public void placeVIPOrderWeb(int payType, final WechatGetOrderWebListener listener) {
        // The payType argument is sent to the server as vip_type.
        final Map<String, String> reqParams = getVipBuyParamsWeb(payType);
        MyJSONObjectRequest placeOrderRequest = new MyJSONObjectRequest(
                com.android.volley.Request.Method.POST,
                FvcRequestUtils.URL_BASE_PAY, reqParams,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        int result = JSONUtil.getInt(jsonObject, "result");
                        // Results 1 and 2 both mean failure and 3 means payment is still required;
                        // any other value calls no listener method at all.
                        if(result == 0){
                            listener.onPaySuccess();
                        } else if(result == 1 || result == 2){
                            listener.onPayFailure();
                        } else if(result == 3){
                            String strOutTradeNo = JSONUtil.getString(jsonObject, "out_trade_no");
                            String orderInfo = JSONUtil.getString(jsonObject, "orderInfo");
                            OrderPaymentStatusWebBean paymentBean = new OrderPaymentStatusWebBean(strOutTradeNo, orderInfo);
                            listener.onPayRequired(paymentBean);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onPayTimeOut();
                    }
                });
        mApp.addToRequestQueue(placeOrderRequest, "buy_vip_web");
    }

    public void verifyPaymentStatusWeb(String mOutTradeNo, final VerifyPaymentListener listener) {
        final Map<String, String> reqParams = getPaymentVerifyWebParams(mOutTradeNo);

        MyJSONObjectRequest placeOrderRequest = new MyJSONObjectRequest(
                com.android.volley.Request.Method.POST,
                FvcRequestUtils.URL_PAY_VERIFY, reqParams,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The -1 fallback is not 0, so a reply without a result is treated as a
                        // failed payment.
                        int result = JSONUtil.getInt(jsonObject, "result", -1);
                        if(result == 0){
                            // The event is posted before the listener runs, so subscribers hear of
                            // the purchase first.
                            EventBus.getDefault().post(new VipPaySuccessEvent());
                            listener.onPaySuccess(jsonObject);
                        } else {
                            listener.onPayFailure();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onPayTimeOut();
                    }
                });
        mApp.addToRequestQueue(placeOrderRequest, "verify_pay");
    }

    /**
     * 购买VIP Ali
     *
     * @param payType 支付类型
     */
    public void placeVIPOrder_Ali(int payType, final Activity activity,
                                  final AliGetOrderListener listener) {
        String userId = lmPref.getString("device_tag", "");
        String openId = lmPref.getString("wechat_open_id", "");

        final Map<String, String> reqParams = FvcRequestUtils.
                getVipJoinAliParams(userId, openId, payType);
        // Replaces any platform_type the helper put in the map: the Ali flow sends 2 where the web
        // flows send 4.
        reqParams.put("platform_type", String.valueOf(2));
        MyJSONObjectRequest placeOrderRequest = new MyJSONObjectRequest(
                com.android.volley.Request.Method.POST, FvcRequestUtils.URL_BASE_PAY, reqParams,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        int result = JSONUtil.getInt(jsonObject, "result");
                        if(result == 0) {
                            listener.onPaySuccessVerify();
                        } else if(result == 1 || result == 2){
                            listener.onPayFailure();
                        } else if(result == 3){
                            // call ali pay
                            String mOutTradeNo = JSONUtil.getString(jsonObject, "out_trade_no");
                            String strAppId = JSONUtil.getString(jsonObject, "orderInfo");
                            // payAli is not given the trade number, so this field on the
                            // application object is where it stays available after the order call.
                            mApp.tmpOutTradeNoAli = mOutTradeNo;
                            payAli(strAppId, activity, listener);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onPayTimeOut();
                    }
                });
        // Queued without a tag, unlike the two web requests.
        MyApplication.getInstance().addToRequestQueue(placeOrderRequest);
    }

    private void payAli(final String orderInfo, final Activity activity, final AliGetOrderListener listener){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                PayTask alipay = new PayTask(activity);

                // payV2 blocks until the Alipay flow returns, so it runs on this new thread rather
                // than the caller's; true asks the SDK to show its loading indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // Called on the pay thread with the raw SDK result map whatever its status, so the
                // listener has to inspect the map and switch to the main thread before touching
                // views.
                listener.onPaySuccess(result);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // region Interface for callback
    public interface AliGetOrderListener {
        /**
         * onPaySuccess receives the Alipay SDK result map on the pay thread; onPaySuccessVerify is
         * for a result-0 order reply, where no SDK call is made.
         */
        void onPaySuccess(Map<String, String> result);
        void onPaySuccessVerify();
        void onPayFailure();
        void onPayTimeOut();
    }
    public interface VerifyPaymentListener {
        void onPaySuccess(JSONObject jsonObject);
        void onPayFailure();
        void onPayTimeOut();
    }

    /**
     * onPayRequired carries the trade number that verifyPaymentStatusWeb needs for the follow-up
     * check.
     */
    public interface WechatGetOrderWebListener {
        void onPaySuccess();
        void onPayRequired(OrderPaymentStatusWebBean paymentBean);
        void onPayFailure();
        void onPayTimeOut();
    }
    // endregion Interface for callback
}
