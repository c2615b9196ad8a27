package com.evralix.kk.api.remote;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.evralix.kk.MyApplication;
import com.evralix.kk.acc.model.AccountMgr;
import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.api.resp.AccountBalanceListResponse;
import com.evralix.kk.api.resp.BaseResponse;
import com.evralix.kk.api.resp.FunnyVideoListResponse;
import com.evralix.kk.api.resp.GetUserResponse;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's own server calls that answer through a ResultCallback. Replies are parsed with Gson and
 * every callback runs on the main thread, so callers may touch views.
 */
public class YYVideoApi {

    /** Whether the splash asks the LLP ad service before the own ads. */
    public static boolean AD_LLP_SWITCH = false;

    private static final OkHttpClient mOkHttpClient = new OkHttpClient();
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Loads the user's config (load_config). */
    public static void getUser(String userId, ResultCallback<GetUserResponse> callback) {
        String openId = MyApplication.getPreferences().getString("wechat_open_id", "");
        post(FvcRequestUtils.URL_BASE_INFO, FvcRequestUtils.getUserInfo(openId, userId), GetUserResponse.class, callback);
    }

    /** A page of the trade records; page is the cursor of the last reply, -1 for the first page. */
    public static void getAccountBalance(int loadType, int page, ResultCallback<AccountBalanceListResponse> callback) {
        post(FvcRequestUtils.URL_BASE_SHARE, FvcRequestUtils.getAccountBalanceParams(cursor(loadType, page), loadType),
                AccountBalanceListResponse.class, callback);
    }

    /** A page of the funny videos; page is the cursor of the last reply, -1 for the first page. */
    public static void getFunnyVideoList(int loadType, int page, ResultCallback<FunnyVideoListResponse> callback) {
        post(FvcRequestUtils.URL_BASE_SUB, FvcRequestUtils.getSubscribeVideosParams("", cursor(loadType, page)),
                FunnyVideoListResponse.class, callback);
    }

    private static String cursor(int loadType, int page) {
        return loadType == AccountMgr.LOAD_MORE ? String.valueOf(page) : "-1";
    }

    /** POSTs params as a form and hands the parsed reply to callback on the main thread. */
    public static <T> void post(String url, Map<String, String> params, Class<T> type, ResultCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        call(new Request.Builder().url(url).post(form.build()).build(), type, callback);
    }

    /** GETs url and hands the parsed reply to callback on the main thread. */
    public static <T> void get(String url, Class<T> type, ResultCallback<T> callback) {
        call(new Request.Builder().url(url).build(), type, callback);
    }

    private static <T> void call(Request request, final Class<T> type, final ResultCallback<T> callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (callback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(call, e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String json = response.body().string();
                if (callback == null) {
                    return;
                }
                String error = null;
                T body = null;
                if (!response.isSuccessful()) {
                    error = "服务器错误";
                } else {
                    try {
                        body = new Gson().fromJson(json, type);
                    } catch (JsonParseException e) {
                        error = "数据错误";
                    }
                    if (body == null) {
                        error = "数据错误";
                    } else if (body instanceof BaseResponse && ((BaseResponse) body).error != BaseResponse.ERROR_NO_ERROR) {
                        String info = JSONUtil.getString(JSONUtil.getJSON(json), "error_info");
                        error = info == null ? "服务器错误" : info;
                    }
                }
                final String errMsg = error;
                final T result = body;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errMsg != null) {
                            callback.onError(response, errMsg);
                        } else {
                            callback.onSuccess(response, result);
                        }
                    }
                });
            }
        });
    }
}
