package com.evralix.kk.api.remote;

import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.ads.AdLilupingResponse;
import com.evralix.kk.api.resp.BaseResponse;
import com.evralix.kk.sign.OwnAdMgr;

/**
 * The LLP ad service: loads ads for a position, opens a clicked ad and reports its views.
 */
public class LLPAdApi {

    private static final String URL_AD = "http://api.llpad.example/ad/get";

    /** Asks for count ads of the position posId. */
    public static void loadAd(int count, String posId, ResultCallback<AdLilupingResponse> callback) {
        YYVideoApi.get(URL_AD + "?posid=" + android.net.Uri.encode(posId) + "&adcount=" + count,
                AdLilupingResponse.class, callback);
    }

    /** Opens the ad's page inside the app. */
    public static void clickAdOwn(String url) {
        OwnAdMgr.getInstance().clickAdOwn(url);
    }

    /** Calls each view-report URL of a shown ad; the replies are not read. */
    public static void exposeAd(String[] urls) {
        for (String url : urls) {
            YYVideoApi.get(url, BaseResponse.class, null);
        }
    }
}
