/*
 * Sends two daily-task commands as form POSTs to FvcRequestUtils.URL_BASE_SHARE and reports the
 * parsed results through ResultCallback. Each call fills a map with command fields, adds the
 * shared fields from extendCommonParams, turns the map into a form body and enqueues it on one
 * static OkHttpClient. Responses are parsed inside OkHttp's callback, so ResultCallback runs on an
 * OkHttp worker thread, not the UI thread. Non-2xx replies go to onError and network failures go
 * to onFailure.
 */
package com.evralix.kk.task;

import android.os.Build;

import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.base.BaseApplication;
import com.evralix.kk.util.ApplicationUtil;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class TaskNetControl {
    //持有自己的OkHttpClient实例
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();


    /**
     * Loads the daily-task flags for the user id stored under device_tag. A server result other
     * than 0 goes to onError. A reply without a daily_task object still succeeds, with an all-zero
     * TaskDailyStatus.
     */
    public void LoadTaskStatus(final ResultCallback<TaskDailyStatus> callback) {
        Map<String, String> params = new HashMap<String, String>();
        String userId = BaseApplication.get("device_tag", "");
        params.put("cmd", "load_daily_task");
        params.put("user_id", userId);

        // Must run before the form is built so that token, open id, package, timestamp, channel
        // and versions are sent.
        extendCommonParams(params);

        FormBody.Builder formBuilder = new FormBody.Builder();
        if(params != null) {
            for(Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        RequestBody body = formBuilder.build();

        //构造request
        //在构造Request时没有设置.method()会默认执行GET,反之执行Post并且必须设置RequestBody
        Request request = new Request.Builder()
                .url(FvcRequestUtils.URL_BASE_SHARE)
                .post(body)
                .build();

        // enqueue returns at once; one of the callback methods fires later on a background thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the body to the end and closes it, so the body can be read
                    // only once.
                    String json = response.body().string();
                    JSONObject respObject = JSONUtil.getJSON(json);
                    int result = JSONUtil.getInt(respObject, "result");
                    // For example, {"result":1} leads to onError with "服务器错误". Only result 0
                    // reaches the daily_task parsing.
                    if(result != 0) {
                        callback.onError(response, "服务器错误");
                    } else {
                        JSONObject dailyTask = JSONUtil.getJSON(respObject, "daily_task");
                        if (dailyTask != null) {
                            int sign = JSONUtil.getInt(dailyTask, "sign");
                            int readNews = JSONUtil.getInt(dailyTask, "read_news");
                            int sharedTimeline = JSONUtil.getInt(dailyTask, "shared_timeline");
                            int sharedFrieds = JSONUtil.getInt(dailyTask, "shared_friends");
                            int invitedFriend = JSONUtil.getInt(dailyTask, "invited_friend");
                            int enoughJb = JSONUtil.getInt(dailyTask, "enough_jb");
                            // Arguments must follow the TaskDailyStatus constructor order: sign,
                            // read_news, shared_timeline, shared_friends, invited_friend,
                            // enough_jb.
                            TaskDailyStatus taskStatus = new TaskDailyStatus(sign, readNews, sharedTimeline, sharedFrieds, invitedFriend, enoughJb);
                            callback.onSuccess(response, taskStatus);
                        } else {
                            TaskDailyStatus taskStatus = new TaskDailyStatus(0, 0, 0, 0, 0, 0);
                            callback.onSuccess(response, taskStatus);
                        }
                    }
                } else {
                    // Closes the unread body before reporting, which frees the connection.
                    response.close();
                    callback.onError(response, "服务器错误");
                }
            }
        });
    }

    /**
     * Claims the daily-task bonus for type and passes the server's result code to onSuccess for
     * every 2xx reply, so the caller has to check the integer. If error_info is "奖励已领取", the code
     * becomes 2 whatever the server sent; for example {"result":1,"error_info":"奖励已领取"} yields 2.
     */
    public void getTaskReward(int type, final ResultCallback<Integer> callback) {
        Map<String, String> params = new HashMap<String, String>();
        String userId = BaseApplication.get("device_tag", "");
        params.put("cmd", "get_daily_task_bonus");
        params.put("type", String.valueOf(type));
        params.put("user_id", userId);
        extendCommonParams(params);
        FormBody.Builder formBuilder = new FormBody.Builder();
        if(params != null) {
            for(Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        RequestBody body = formBuilder.build();

        //构造request
        //在构造Request时没有设置.method()会默认执行GET,反之执行Post并且必须设置RequestBody
        Request request = new Request.Builder()
                .url(FvcRequestUtils.URL_BASE_SHARE)
                .post(body)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    JSONObject respObject = JSONUtil.getJSON(json);
                    int result = JSONUtil.getInt(respObject, "result");
                    String errorInfo = JSONUtil.getString(respObject, "error_info");
                    // Replacing the code with 2 lets callers tell an already-claimed reward apart
                    // from other results.
                    if (errorInfo != null && "奖励已领取".equals(errorInfo)) {
                        result = 2;
                        callback.onSuccess(response, result);
                    } else {
                        callback.onSuccess(response, result);
                    }
                } else {
                    response.close();
                    callback.onError(response, "服务器错误");
                }
            }
        });
    }

    /**
     * Adds the shared fields to the given map and returns that same map; callers here ignore the
     * return value. Put after the command fields, any key with the same name would be overwritten.
     * Token and open id are read with "" as the fallback.
     */
    private Map<String, String> extendCommonParams(Map<String, String> params) {
        String strToken = BaseApplication.get("wechat_access_token", "");
        String strOpenId = BaseApplication.get("wechat_open_id", "");

        params.put("token", strToken);
        params.put("wx_open_id", strOpenId);
        params.put("package_name", ApplicationUtil.getPackageName());
        // The current time in milliseconds makes each request body differ.
        params.put("random", Long.toString(System.currentTimeMillis()));
        params.put("channel", ApplicationUtil.getUmengChannel());
        params.put("app_version", Integer.toString(ApplicationUtil.getVersion()));
        params.put("android_version", Integer.toString(Build.VERSION.SDK_INT));

        return params;
    }
}
