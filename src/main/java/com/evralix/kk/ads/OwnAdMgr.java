/*
 * Singleton for the app's own ads. loadAd fetches a JSON config from a fixed address and turns its
 * ad_api array into OwnAdResponse objects for a LoadAdCallback. clickAd opens an ad's landing URL
 * with a view intent, and exposeAd sends a fire-and-forget report of an ad event. All requests go
 * through the MyApplication request queue, and the instance keeps the application it captures when
 * it is first created.
 */
package com.evralix.kk.ads;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.evralix.kk.MyApplication;
import com.evralix.kk.sign.OwnAdResponse;
import com.evralix.kk.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OwnAdMgr {
    private MyApplication ctx;
    private static OwnAdMgr _INSTANCE;
    private final static String AD_LINK = "http://config.example/mp/yysp_config.txt"; // 广告配置

    public static OwnAdMgr getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new OwnAdMgr();
        }
        return _INSTANCE;
    }

    /**
     * Captures MyApplication.getInstance() once, so the application must exist before the first
     * getInstance call.
     */
    private OwnAdMgr() {
        ctx = MyApplication.getInstance();
    }


    /**
     * A JsonObjectRequest with a null body is a GET. Each ad_api element becomes one
     * OwnAdResponse. A missing or empty ad_api array or a network error calls onFailure.
     */
    public void loadAd(final LoadAdCallback loadCallback) {
        final Gson gson = new Gson();
        JsonObjectRequest request = new JsonObjectRequest(AD_LINK, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(response!=null&&response.has("ad_api")) {
                            JSONObject[] array = JSONUtil.getJSONArray(response, "ad_api");
                            if (array.length > 0) {
                                List<OwnAdResponse> responseList = new ArrayList<OwnAdResponse>();
                                // Maps each element through its JSON text, so the list keeps the
                                // array's order; for example, three entries give a list of three
                                // OwnAdResponse objects.
                                for (JSONObject jsonObject : array) {
                                    OwnAdResponse adResponse = gson.fromJson(jsonObject.toString(), OwnAdResponse.class);
                                    responseList.add(adResponse);
                                }
                                loadCallback.onSuccess(responseList);
                            } else {
                                loadCallback.onFailure();
                            }
                        } else {
                            loadCallback.onFailure();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadCallback.onFailure();
            }
        });
        ctx.addToRequestQueue(request);
    }

    public void clickAd(String landing_url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The intent is started from the application context rather than an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK in that case, otherwise startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The landing URL is parsed as given; whichever installed app handles ACTION_VIEW for it
        // opens it, such as a browser for an http link.
        Uri content_url = Uri.parse(landing_url);
        intent.setData(content_url);
        MyApplication.getInstance().startActivity(intent);
    }

    /**
     * Reports an ad event with a GET and ignores both the response and any error. For example,
     * ad_id 5, st 1 and ct 2 give a query ending in &ad_id=5&st=1&ct=2&pn=com.evralix.fvc.
     */
    public void exposeAd(int ad_id, int st, int ct) {
        String url = "http://cms.example/Api/Cms/ad?&ad_id=" + ad_id + "&st=" + st + "&ct=" + ct + "&pn=com.evralix.fvc";
        // Both listeners do nothing, so the caller never learns whether the report arrived.
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        MyApplication.getInstance().addToRequestQueue(req);
    }

    public interface LoadAdCallback {
        void onSuccess(List<OwnAdResponse> adResponse);
        void onFailure();
    }

    /**
     * Same shape as LoadAdCallback: a list of OwnAdResponse on success, and no details on failure.
     */
    public interface DownLoadCallback {
        void onSuccess(List<OwnAdResponse> adResponse);
        void onFailure();
    }

}
