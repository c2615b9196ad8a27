/*
 * Singleton that loads a user profile from the server. loadUser posts a load_config form with
 * device and app details through the application's request queue, takes config.user_info out of
 * the JSON reply and turns it into a UserInfo with Gson. Results come back only through the
 * Callback, either as a UserInfo or as an error code with a message.
 */
package com.evralix.kk.acc.model;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.evralix.kk.MyApplication;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.util.AndroidUtil;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserManager {

    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_UNFOLLOW = 2;
    public static final int LOAD_REFRESH = 241;
    public static final int LOAD_MORE = 242;

    public static final int USER_TYPE_FOLLOW = 1;
    public static final int USER_TYPE_FOLLOWER = 2;


    private static final String TAG = UserManager.class.getSimpleName();
    /**
     * Created by the first getInstance call and kept for the process; later calls ignore their
     * context argument.
     */
    private static UserManager _INSTANCE = null;
    private MyApplication app = null;
    private Gson gson = new Gson();

    private UserManager(MyApplication context) {
        this.app = context;
    }

    /**
     * The context must be the MyApplication instance itself, otherwise the cast throws
     * ClassCastException; an Activity context is not accepted.
     */
    public static UserManager getInstance(Context context) {
        if (_INSTANCE == null) {
            _INSTANCE = new UserManager((MyApplication) context);
        }
        return _INSTANCE;
    }

    public interface Callback {
        void onSuccess(UserInfo info);

        void onFailure(int errCode, String msg);
    }

    /**
     * Posts a load_config request for the given user id and hands its config.user_info to the
     * callback; a network error reaches onFailure.
     */
    public void loadUser(String id, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cmd", "load_config");
        params.put("user_id", id);
        params.put("package_name", AndroidUtil.getPackageName(app));
        // Sends the current time in milliseconds, so two calls send identical parameters only if
        // they happen in the same millisecond.
        params.put("random", Long.toString(System.currentTimeMillis()));
        params.put("channel", AndroidUtil.getUmengChannel(app));
        params.put("app_version", Integer.toString(AndroidUtil.getVersion(app)));
        params.put("android_version", Integer.toString(Build.VERSION.SDK_INT));

        MyJSONObjectRequest request = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_INFO, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "onResponse " + response.toString());
                        JSONObject config = JSONUtil.getJSON(response, "config");
                        JSONObject user_info = JSONUtil.getJSON(config, "user_info");
                        // A reply without user_info under config is reported as a failure with
                        // code -1 and a user-not-found message, rather than as an empty UserInfo.
                        if (user_info != null) {
                            callback.onSuccess(gson.fromJson(user_info.toString(), UserInfo.class));
                        } else {
                            callback.onFailure(-1, "用户不存在");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse " + error.toString());
                // Uses the HTTP status when the server answered, so a 500 reply gives
                // onFailure(500, ...); timeouts and missing connections have no networkResponse
                // and give -1.
                callback.onFailure(error.networkResponse != null ? error.networkResponse.statusCode : -1, "网络错误");
            }
        });
        app.addToRequestQueue(request);
    }
}
