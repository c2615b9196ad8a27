package com.evralix.kk.api.remote;

import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.api.resp.BaseResponse;
import com.evralix.kk.api.resp.GetNewsListResponse;

/**
 * The news feed service: pages of news (with in-app ads among them) and ad click reports.
 */
public class QianBabyApi {

    private static final String URL_NEWS = "http://api.qianbaby.example/news/list";
    private static final String URL_AD_CLICK = "http://api.qianbaby.example/ad/click";

    /** count news items starting at offset. */
    public static void getNews(int offset, int count, ResultCallback<GetNewsListResponse> callback) {
        YYVideoApi.get(URL_NEWS + "?offset=" + offset + "&count=" + count, GetNewsListResponse.class, callback);
    }

    /** Reports a click on the in-app ad adId; callback may be null. */
    public static void onAdClick(String adId, ResultCallback<BaseResponse> callback) {
        YYVideoApi.get(URL_AD_CLICK + "?id=" + android.net.Uri.encode(adId), BaseResponse.class, callback);
    }
}
