/*
 * Fetches a remote ad config and turns each entry of its ad_api array into an OwnAdResponse. It
 * opens ad landing pages either in an outside viewer or in an in-app web view, and reports
 * exposures with a GET whose reply is ignored. One lazily built instance holds the application
 * object, and both network calls go through that application's Volley request queue, so results
 * arrive later through listeners, never as return values.
 */
package com.evralix.kk.sign;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.evralix.kk.MyApplication;
import com.evralix.kk.chan.GeneralWebViewActivity;
import com.evralix.kk.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OwnAdMgr {
    private MyApplication ctx;
    private static OwnAdMgr _INSTANCE;
    private static final String AD_LINK = "http://data.ads.example/mp/yysp_config.txt";

    /**
     * Builds the instance on first call without locking; later calls return that same object.
     */
    public static OwnAdMgr getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new OwnAdMgr();
        }
        return _INSTANCE;
    }

    /**
     * MyApplication.getInstance must already return the application when the singleton is first
     * built, since the value is kept for the singleton's lifetime.
     */
    private OwnAdMgr() {
        ctx = MyApplication.getInstance();
    }

    public interface LoadAdCallback {
        void onSuccess(List<OwnAdResponse> reponseList);
        void onFailure();
    }

    public interface DownLoadCallback {
        void onSuccess(List<OwnAdResponse> reponseList);
        void onFailure();
    }

    /**
     * Maps every entry of "ad_api" to an OwnAdResponse, keeping server order. onFailure fires on a
     * network error, an empty array or a body without "ad_api". A null body calls neither
     * callback.
     */
    public void loadAd(final LoadAdCallback callback) {
        final Gson gson = new Gson();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, AD_LINK, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if (jsonObject.has("ad_api")) {
                        JSONObject[] list_AdJson = JSONUtil.getJSONArray(jsonObject, "ad_api");
                        if(list_AdJson.length > 0) {
                            List<OwnAdResponse> reponseList = new ArrayList<OwnAdResponse>();
                            for (JSONObject json : list_AdJson) {
                                // Each entry is turned back into text and parsed by the shared
                                // Gson, so its keys map through OwnAdResponse's field names and
                                // annotations.
                                OwnAdResponse reponse = gson.fromJson(json.toString(), OwnAdResponse.class);
                                reponseList.add(reponse);
                            }
                            callback.onSuccess(reponseList);
                        }else {
                            callback.onFailure();
                        }

                    } else {
                        callback.onFailure();
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure();
            }
        });
        // The request only runs once queued; the listeners above fire when the queue delivers.
        ctx.addToRequestQueue(request);
    }

    //跳转外部网页点击广告
    public void clickAd(String landing) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // setFlags replaces rather than adds, so after these three calls only
        // FLAG_ACTIVITY_NEW_TASK is set, the flag needed to start an activity from the application
        // object rather than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uri.parse throws on a null landing, and startActivity throws if no app handles the URI.
        Uri content_url = Uri.parse(landing);
        intent.setData(content_url);
        MyApplication.getInstance().startActivity(intent);
    }

    //对自有广告进行点击
    public void clickAdOwn(String landing) {
        GeneralWebViewActivity.enter(MyApplication.getInstance(), "", landing, 0x4234);
    }

    public void exposeAd(String ad_id,int pos,int type){
        // Values are joined without encoding, so ad_id "12", pos 3 and type 1 give a query ending
        // ad?&ad_id=12&st=3&ct=1&pn=com.evralix.fvc.
        String url = "http://cms.stats.example/Api/Cms/ad?" + "&ad_id=" + ad_id +
                "&st=" + pos +
                "&ct=" + type +
                "&pn=com.evralix.fvc";


        StringRequest req = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
        MyApplication.getInstance().addToRequestQueue(req);
    }
}
