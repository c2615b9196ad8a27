/*
 * Keeps the app's account state and sends every account-related request to the backend: device
 * registration, county subscription, withdrawal, VIP refund, mobile binding, following, user
 * lookup and favourites. Each public action builds a parameter map, wraps it in a POST
 * MyJSONObjectRequest with anonymous Volley listeners, and hands it to MyApplication's request
 * queue, so results arrive later through the caller's callback. Config and account JSON are stored
 * as strings in the shared preferences, parsed with Gson into the appConfig and acc fields, and
 * announced with an AccountInfoUpdateEvent on the default EventBus. The follow and follower lists
 * keep paging cursors between calls.
 */
package com.evralix.kk.acc.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evralix.kk.MyApplication;
import com.evralix.kk.acc.AccountInfoUpdateEvent;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.util.AndroidUtil;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * A single shared instance holds the parsed config and account in memory; readers get the current
 * objects from getAppConfig and getAccount.
 */
public class AccountMgrImpl implements AccountMgr {
    private static final String TAG = AccountMgrImpl.class.getSimpleName();
    /**
     * Preference key that holds the raw config JSON; the constructor, updateAppConfig and
     * loadAppConfig all read or write this key.
     */
    private static final String KEY_APP_CONFIG = "app_config";
    private MyApplication app;
    private SharedPreferences gPref;
    /**
     * Null until a non-empty config string has been stored and parsed, and null again if the
     * stored string becomes empty.
     */
    private AppConfig appConfig = null;
    /**
     * Set from two sources: the acc member of a parsed config in loadAppConfig, and the separately
     * stored account_info string in loadAccount. Whichever of the two ran last decides its value.
     */
    private AccountInfo acc = null;
    private Gson gson = new Gson();
    public static AccountMgrImpl _INSTANCE;
    /**
     * Paging cursors for the follow and follower lists, taken from the callback field of the last
     * response. A value of -1 means no cursor is held, so a LOAD_MORE request is sent without one.
     */
    private int pageFollow = -1;
    private int pageFollower = -1;
    private int pageLoad = -1;
    private int pageFavor = -1;

    /**
     * Loads any stored config at construction, so getAppConfig and getAccount return the persisted
     * state before any request has finished.
     */
    private AccountMgrImpl(MyApplication context){
        this.app = context;
        gPref = MyApplication.getPreferences();
        loadAppConfig();
    }

    /**
     * Lazily creates the instance on first call; later calls return it and ignore their argument.
     * The first context passed must be a MyApplication, because the constructor argument is cast
     * to that type.
     */
    public static AccountMgrImpl getInstance(Context context){
        if(_INSTANCE == null){
            _INSTANCE = new AccountMgrImpl((MyApplication)context);
        }
        return _INSTANCE;
    }

	/**
	 * Registers the device with the parameters from FvcRequestUtils.getRegisterDeviceParams; a
	 * network error is only logged.
	 */
	public void register(){
        Map<String, String> reqParams = FvcRequestUtils.getRegisterDeviceParams();
        MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_INFO, reqParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG, "onResponse" + jsonObject.toString());
                int result = JSONUtil.getInt(jsonObject, "result");
                if(result == 0){
                    // Stores the device tag and the returned config only when result is 0. Other
                    // results and network errors leave both untouched.
                    gPref.edit().putString("device_tag", JSONUtil.getString(jsonObject, "device_tag")).commit();
                    JSONObject configObj = JSONUtil.getJSON(jsonObject, "config");
                    updateAppConfig(configObj.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "onErrorResponse" + volleyError.toString());
            }
        });

        app.addToRequestQueue(objRequest);
    }

    /**
     * Subscribes to a county by zip code and, on result 0, replaces the config with the one
     * returned. The caller is told nothing either way.
     */
    @Override
    public void subscribeVideo(String zip) {
        gPref.getString("device_tag", "");
        Map<String, String> params = FvcRequestUtils.getSubscribeCountyParams(zip);

        MyJSONObjectRequest request = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_SUB, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG, "onResponse:" + jsonObject.toString());
                int result = JSONUtil.getInt(jsonObject, "result");
                if(result == 0){
                    JSONObject confObj = JSONUtil.getJSON(jsonObject, "config");
                    updateAppConfig(confObj.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "onErrorResponse:" + volleyError.toString());
            }
        });

        app.addToRequestQueue(request);
    }

    /**
     * Same request as the overload above. On result 0 the config is updated before onSuccess runs,
     * so the callback already sees the new getAppConfig(). A network error calls onFail, but a
     * non-zero result calls neither callback method.
     */
    @Override
    public void subscribeVideo(String zip, final Callback callback) {
        gPref.getString("device_tag", "");
        Map<String, String> params = FvcRequestUtils.getSubscribeCountyParams(zip);

        MyJSONObjectRequest request = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_SUB, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG, "onResponse:" + jsonObject.toString());
                int result = JSONUtil.getInt(jsonObject, "result");
                if(result == 0){
                    JSONObject confObj = JSONUtil.getJSON(jsonObject, "config");
                    updateAppConfig(confObj.toString());
                    if(callback != null)
                        callback.onSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "onErrorResponse:" + volleyError.toString());
                if(callback != null)
                    callback.onFail();
            }
        });

        app.addToRequestQueue(request);
    }

    /**
     * Persists the account JSON, re-parses it into acc and notifies listeners. An empty string
     * sets acc to null. The acc member inside appConfig is not changed.
     */
    @Override
    public void updateAccount(String accNew) {
        gPref.edit().putString("account_info", accNew).commit();
        loadAccount();
        EventBus.getDefault().post(new AccountInfoUpdateEvent());
    }

    /**
     * Persists, reloads and broadcasts only when nothing is loaded yet or the incoming string
     * differs from appConfig.toString(). When they are equal, no preference write and no event
     * happen.
     */
    @Override
    public void updateAppConfig(String config) {
        // Reloading also overwrites acc with the config's acc, so a config update can replace an
        // account set earlier through updateAccount.
        if(appConfig == null || !appConfig.toString().equals(config)){
            gPref.edit().putString(KEY_APP_CONFIG, config).commit();
            loadAppConfig();
            EventBus.getDefault().post(new AccountInfoUpdateEvent());
        }
    }

    /**
     * Reads the stored string back rather than parsing its argument, so the in-memory value always
     * matches what was persisted.
     */
    private void loadAppConfig(){
        String strConfig = gPref.getString(KEY_APP_CONFIG, "");
        // When the stored string is empty, appConfig is cleared but acc keeps its previous value.
        if(strConfig == null || strConfig.equals(""))
            appConfig = null;
        else{
            Type typeConfig = new TypeToken<AppConfig>(){}.getType();
            Gson gson = new Gson();
            appConfig = gson.fromJson(strConfig, typeConfig);
            // Guarded because Gson can yield null for a JSON literal null; in that case acc is
            // left unchanged.
            if(appConfig != null)
                acc = appConfig.acc;
        }
    }

    /**
     * Mirrors loadAppConfig for the account_info key; an empty stored string clears acc.
     */
    private void loadAccount(){
        String strAcc = gPref.getString("account_info", "");
        if(strAcc == null || strAcc.equals(""))
            acc = null;
        else{
            Type typeAcc = new TypeToken<AccountInfo>(){}.getType();
            Gson gson = new Gson();
            acc = gson.fromJson(strAcc, typeAcc);
        }
    }

    /**
     * May be null; the result reflects the most recent loadAppConfig or loadAccount.
     */
    @Override
    public AccountInfo getAccount() {
        return acc;
    }

    @Override
    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * Requests a transfer of amount, sent as its decimal string under money (for example, 50
     * becomes "50"). On a non-zero result, the code and its message from getErrMsg go to onFail.
     */
    @Override
    public void withdraw(int amount, final WithdrawCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cmd", "tj_transfer");
        params.put("money", String.valueOf(amount));

        // The shared fields are added by FvcRequestUtils.extendCommonParams after cmd and money
        // are set.
        FvcRequestUtils.extendCommonParams(app, params);

        MyJSONObjectRequest request = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_SUB, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG, "onResponse:" + jsonObject.toString());
                int result = JSONUtil.getInt(jsonObject, "result");
                // Only result 0 counts as success. Any other server code passes through unchanged,
                // and codes unknown to getErrMsg arrive with an empty message.
                if(result == 0){
                    if(callback != null)
                        callback.onSuccess();
                }else{
                        if(callback != null)
                            callback.onFail(result, getErrMsg(result));
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "onErrorResponse:" + volleyError.toString());
                // Transport failures are reported as RESUT_CODE_FAILURE, so callers cannot tell
                // them apart from a server reply carrying that same code.
                if(callback != null)
                    callback.onFail(RESUT_CODE_FAILURE, getErrMsg(RESUT_CODE_FAILURE));
            }
        });

        app.addToRequestQueue(request);
    }

    /**
     * Asks for a VIP deposit refund; confirm adds confirm=1 and is otherwise left out of the
     * request.
     */
    @Override
    public void refundVip(boolean confirm, final WithdrawCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("cmd", "vip_refund");
        // Integer.toString(1) yields "1"; when confirm is false the key is absent, not "0".
        if(confirm) params.put("confirm", Integer.toString(1));

        FvcRequestUtils.extendCommonParams(app, params);

        MyJSONObjectRequest request = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_SUB, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG, "onResponse:" + jsonObject.toString());
                int result = JSONUtil.getInt(jsonObject, "result");
                if(result == 0){
                    // Broadcasts before onSuccess so that account listeners are notified first;
                    // the stored account itself is not changed here.
                    EventBus.getDefault().post(new AccountInfoUpdateEvent());
                    if(callback != null)
                        callback.onSuccess();
                }else{
                    // For this code only, paid_time is read and logged. SimpleDateFormat.format
                    // treats the Long as milliseconds since the epoch, so for example 0 would
                    // print the epoch time in the device time zone.
                    if(result == RESUT_CODE_TIME_NOT_OVER ){
                        long paidTime = JSONUtil.getLong(jsonObject, "paid_time");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd hh:mm:ss");
                        Log.i(TAG, "Join time:" + sdf.format(paidTime));
                    }
                    if(callback != null)
                        callback.onFail(result, getErrMsg(result));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "onErrorResponse:" + volleyError.toString());
                if(callback != null)
                    callback.onFail(RESUT_CODE_FAILURE, getErrMsg(RESUT_CODE_FAILURE));
            }
        });

        app.addToRequestQueue(request);
    }

    /**
     * Asks the server to send a verification code to mobile. The callback only learns success or
     * failure, with no result code.
     */
    @Override
    public void getVerifyCode(String mobile, final Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cmd", "send_verify_code");
        // Common fields are added before mobile is put, so the caller's mobile replaces any
        // same-named key the helper may add.
        FvcRequestUtils.extendCommonParams(app, params);
        params.put("mobile", mobile);

        MyJSONObjectRequest request = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_INFO, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG, "onResponse:" + jsonObject.toString());
                int result = JSONUtil.getInt(jsonObject, "result");
                if(result == 0){
                    if(callback != null)
                        callback.onSuccess();
                }else{
                    if(callback != null)
                        callback.onFail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(callback != null)
                    callback.onFail();
                Log.i(TAG, "onErrorResponse:" + volleyError.toString());
            }
        });

        app.addToRequestQueue(request);
    }

    /**
     * Binds mobile using the code obtained through getVerifyCode; any non-zero result or network
     * error calls onFail.
     */
    @Override
    public void bindUserMobile(String mobile, String code, final Callback callback){
        Map<String, String> params = new HashMap<>();
        params.put("cmd", "bind_mobile");
        FvcRequestUtils.extendCommonParams(app, params);
        params.put("mobile", mobile);
        params.put("verify_code", code);

        MyJSONObjectRequest request = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_INFO, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG, "onResponse:" + jsonObject.toString());
                int result = JSONUtil.getInt(jsonObject, "result");
                if(result == 0){
                    if(callback != null)
                        callback.onSuccess();
                }else{
                    if(callback != null)
                        callback.onFail();
                }
            }
        }, new Response.ErrorListener() {
            // Unlike getVerifyCode, this error path calls onFail without logging.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(callback != null)
                    callback.onFail();
            }
        });
        app.addToRequestQueue(request);
    }

    /**
     * Maps the known result codes to fixed user-facing messages. Any other code, including 0,
     * returns the empty string.
     */
    private String getErrMsg(int err){
        String errMsg = "";
        switch (err){
            case RESUT_CODE_NOT_ENOUGH_AMOUNT:
                errMsg = "余额不足";
                break;
            case RESUT_CODE_FAILURE:
                errMsg = "操作失败，请检查网络连接";
                break;
            case RESUT_CODE_NOT_FOLLOW_OFFICIAL:
                errMsg = "请先关注公众号";
                break;
            case RESUT_CODE_NEED_VIP:
                errMsg = "加入VIP，开启此档提现";
                break;
            case RESUT_CODE_TRANSFER_DONE:
                errMsg = "此档提现无效";
                break;
            case RESUT_CODE_TRANSFER_PREPARED:
                errMsg = "请到\"本地视频助手\"公众号输入\"提现\"两字";
                break;
            case RESUT_CODE_TIME_NOT_OVER:
                errMsg = "自申请退保证金七天之后可退款到微信账户，秒到账";
                break;
            default:
                break;
        }

        return errMsg;
    }

    /**
     * Follows or unfollows tofollow depending on type. The common fields are assembled inline
     * here, reading token, open id and device_tag from preferences, instead of calling
     * extendCommonParams.
     */
    public void followUser(String tofollow, final int type, final FollowActionCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("cmd", "follow_opt");
        params.put("follow_user_id", tofollow);
        params.put("type", String.valueOf(type));
        SharedPreferences gPref = MyApplication.getPreferences();
        String token = gPref.getString("wechat_access_token", "");
        String strOpenId = gPref.getString("wechat_open_id", "");
        // The stored device_tag from register is sent as this user's id; before registration
        // succeeds it falls back to the empty string.
        String userId = gPref.getString("device_tag", "");
        params.put("token", token);
        params.put("wx_open_id", strOpenId);
        params.put("user_id", userId);
        params.put("package_name", AndroidUtil.getPackageName(app));
        params.put("random", Long.toString(System.currentTimeMillis()));
        params.put("channel", AndroidUtil.getUmengChannel(app));
        params.put("app_version", Integer.toString(AndroidUtil.getVersion(app)));
        params.put("android_version", Integer.toString(Build.VERSION.SDK_INT));
        MyJSONObjectRequest request = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_INFO, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG, "followUser:response " + jsonObject.toString());
                int result = JSONUtil.getInt(jsonObject, "result");
                // Only TYPE_FOLLOW and TYPE_UNFOLLOW with result 0 reach onSuccess(null). Other
                // types, other results and network errors give the callback no call, and the
                // callback is used without a null check, so callers pass a non-null one.
                if(type == TYPE_FOLLOW){
                    if(result == 0)
                        callback.onSuccess(null);
                } else if(type == TYPE_UNFOLLOW){
                    if(result == 0) {
                        callback.onSuccess(null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "followUser:errorResponse " + volleyError.toString());
            }
        });

        app.addToRequestQueue(request);
    }

    /**
     * Queries whether the current user follows tofollow, using the same inline parameters as
     * followUser with type TYPE_FOLLOW_STATUS.
     */
    public void followingUser(String tofollow, final FollowStatusCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("cmd", "follow_opt");
        params.put("follow_user_id", tofollow);
        params.put("type", String.valueOf(TYPE_FOLLOW_STATUS));
        SharedPreferences gPref = MyApplication.getPreferences();
        String token = gPref.getString("wechat_access_token", "");
        String strOpenId = gPref.getString("wechat_open_id", "");
        String userId = gPref.getString("device_tag", "");
        params.put("token", token);
        params.put("wx_open_id", strOpenId);
        params.put("user_id", userId);
        params.put("package_name", AndroidUtil.getPackageName(app));
        params.put("random", Long.toString(System.currentTimeMillis()));
        params.put("channel", AndroidUtil.getUmengChannel(app));
        params.put("app_version", Integer.toString(AndroidUtil.getVersion(app)));
        params.put("android_version", Integer.toString(Build.VERSION.SDK_INT));
        MyJSONObjectRequest request = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_INFO, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG, "followUser:response " + jsonObject.toString());
                int result = JSONUtil.getInt(jsonObject, "result");
                // follow_status defaults to false when absent; the status is delivered only on
                // result 0, and errors give no callback.
                boolean status = JSONUtil.getBoolean(jsonObject, "follow_status", false);
                if(result == 0)
                    callback.onSuccess(status);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "followUser:errorResponse " + volleyError.toString());
            }
        });

        app.addToRequestQueue(request);
    }

    /**
     * Loads one page of users this account follows. Any type other than LOAD_MORE sends no cursor,
     * so the server starts again from the first page.
     */
    public void getFollow(int type, final FollowUserCallback callback){
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("cmd", "load_user_list");
        reqParams.put("type", Integer.toString(USER_TYPE_FOLLOW));
        Log.w(TAG, "callback used:" + pageFollow);
        // Example: a first load returns callback=20, which is stored; the next LOAD_MORE sends
        // callback=20. Before any response, pageFollow is -1 and LOAD_MORE behaves like a fresh
        // load.
        if(type == LOAD_MORE && pageFollow != -1)
            reqParams.put("callback", String.valueOf(pageFollow));
        FvcRequestUtils.extendCommonParams(app, reqParams);
        MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_SHARE, reqParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG, "onResponse" + jsonObject.toString());
                ArrayList<UserInfoFollow> users = new ArrayList<>();
                // The cursor is overwritten on every successful response, including fresh loads,
                // so a refresh resets where LOAD_MORE continues.
                pageFollow = JSONUtil.getInt(jsonObject, "callback");
                Log.w(TAG, "callback returned:" + pageFollow);
                // A missing data array yields an empty list, so onSuccess still runs, with zero
                // users.
                JSONObject[] data = JSONUtil.getJSONArray(jsonObject, "data");
                if(data != null){
                    for(JSONObject obj : data){
                        UserInfoFollow userObj = gson.fromJson(obj.toString(), new TypeToken<UserInfoFollow>(){
                        }.getType());
                        users.add(userObj);
                    }
                }
                if(callback != null)
                    callback.onSuccess(users);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "onErrorResponse" + volleyError.toString());
                // Passes the HTTP status when Volley got a response and -1 otherwise, for example
                // on a timeout or no connection.
                if(callback != null)
                    callback.onFailure(volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : -1, "网络错误");
            }
        });

        app.addToRequestQueue(objRequest);
    }

    /**
     * Same paging scheme as getFollow but for followers, using its own cursor pageFollower, so the
     * two lists page independently.
     */
    public void getFollower(int type, final FollowUserCallback callback){
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("cmd", "load_user_list");
        reqParams.put("type", Integer.toString(USER_TYPE_FOLLOWER));
        Log.w(TAG, "callback used:" + pageFollower);
        if(type == LOAD_MORE && pageFollower != -1)
            reqParams.put("callback", String.valueOf(pageFollower));
        FvcRequestUtils.extendCommonParams(app, reqParams);
        MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_SHARE, reqParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG, "onResponse" + jsonObject.toString());
                ArrayList<UserInfoFollow> users = new ArrayList<>();
                // Stored regardless of type; see the pageFollow example in getFollow.
                pageFollower = JSONUtil.getInt(jsonObject, "callback");
                Log.w(TAG, "callback returned:" + pageFollower);
                JSONObject[] data = JSONUtil.getJSONArray(jsonObject, "data");
                if(data != null){
                    for(JSONObject obj : data){
                        UserInfoFollow userObj = gson.fromJson(obj.toString(), new TypeToken<UserInfoFollow>(){
                        }.getType());
                        users.add(userObj);
                    }
                }
                if(callback != null)
                    callback.onSuccess(users);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "onErrorResponse" + volleyError.toString());
                if(callback != null)
                    callback.onFailure(volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : -1, "网络错误");
            }
        });

        app.addToRequestQueue(objRequest);
    }

    /**
     * Sends its own common fields without token or open id. A network error is logged and reported
     * as onFailure, as in getFollow.
     */
    public void getUser(String userId, final GetUserCallback callback){
        MyApplication.getPreferences();
        Map<String, String>  params = new HashMap<>();
        params.put("cmd", "load_config");
        params.put("user_id", userId);
        params.put("package_name", AndroidUtil.getPackageName(app));
        params.put("random", Long.toString(System.currentTimeMillis()));
        params.put("channel", AndroidUtil.getUmengChannel(app));
        params.put("app_version", Integer.toString(AndroidUtil.getVersion(app)));
        params.put("android_version", Integer.toString(Build.VERSION.SDK_INT));
        MyJSONObjectRequest request = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_INFO, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG, "onResponse " + jsonObject.toString());
                // The user object sits under config.user_info; when it is missing the caller gets
                // onFailure(-1) with a fixed message instead of a null user.
                JSONObject confObj = JSONUtil.getJSON(jsonObject, "config");
                JSONObject userInfoObj = JSONUtil.getJSON(confObj, "user_info");
                // Parsing happens only when a callback exists, so a null callback skips the work
                // entirely.
                if(userInfoObj != null && callback != null){
                    AccountInfo userInfo = gson.fromJson(userInfoObj.toString(), new TypeToken<AccountInfo>(){
                    }.getType());
                    callback.onSuccess(userInfo);
                }else if(callback != null){
                    callback.onFailure(-1, "用户不存在");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "onErrorResponse " + volleyError.toString());
                if(callback != null)
                    callback.onFailure(volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : -1, "网络错误");
            }
        });

        app.addToRequestQueue(request);
    }

    /**
     * Adds, removes or checks favourites depending on type. ADD and STATUS use only the first id,
     * so the list must be non-empty for them or get(0) throws.
     */
    public void favorite(List<Long> videos, final int type, final FavoriteActionCallback callback){
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("cmd", "favorite_op");
        reqParams.put("type", Integer.toString(type));
        if (type == FAVORITE_ADD)
            reqParams.put("video_id", Long.toString(videos.get(0)));
        else if(type == FAVORITE_DEL){
            // DEL joins all ids with a trailing comma: for example, [5, 9] becomes "5,9,", and an
            // empty list sends an empty string.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < videos.size(); i++){
                sb.append(videos.get(i)).append(",");
            }
            reqParams.put("video_list", sb.toString());
        }else if(type == FAVORITE_STATUS){
            reqParams.put("video_id", Long.toString(videos.get(0)));
        }
        FvcRequestUtils.extendCommonParams(app, reqParams);
        MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_SUB, reqParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG, "favorite:onResponse" + jsonObject.toString());
                int result = JSONUtil.getInt(jsonObject, "result");
                // ADD treats RESUT_CODE_EXISTED like success and reports true, so adding an
                // existing favourite still reads as favourited.
                if(type == FAVORITE_ADD){
                    if(result == 0 || result == RESUT_CODE_EXISTED){
                        if(type == FAVORITE_ADD)
                            callback.onSuccess(true);
                        else if(type == FAVORITE_DEL)
                            callback.onSuccess(false);
                    }
                }else if(type == FAVORITE_DEL){
                    if(result == 0){
                        callback.onSuccess(false);
                    }
                }else if(type == FAVORITE_STATUS){
                    // STATUS reports favorite_status, defaulting to false, and only on result 0.
                    // DEL reports false on result 0.
                    boolean status = JSONUtil.getBoolean(jsonObject, "favorite_status", false);
                    if(result == 0){
                        callback.onSuccess(status);
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are only logged; the callback gets no call for any type.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "favorite:onErrorResponse" + volleyError.toString());
            }
        });

        app.addToRequestQueue(objRequest);
    }
}
