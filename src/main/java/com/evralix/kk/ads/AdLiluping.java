/*
 * Gson binding for one ad item in an ad response: material and ad type codes, text, image, icon
 * and video links, a landing page or deeplink, and the tracking URLs for click, view, start,
 * finish, download and install events; toString renders it as JSON.
 */
package com.evralix.kk.ads;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AdLiluping
{
    @SerializedName("materialType")
    public int materialType;

    @SerializedName("clickUrls")
    public String[] clickUrls;
    @SerializedName("viewUrls")
    public String[] viewUrls;

    @SerializedName("iconUrl")
    public String[] iconUrl;

    @SerializedName("imgurls")
    public String[] imgurls;

    @SerializedName("imgurls1")
    public String[] imgurls1;

    @SerializedName("startUrls")
    public String[] startUrls;

    @SerializedName("overUrls")
    public String[] overUrls;

    /**
     * The download and install tracking fields are single strings, unlike the click, view, start
     * and over fields above, which are arrays.
     */
    @SerializedName("finishdownUrls")
    public String finishdownUrls;

    @SerializedName("startdownUrls")
    public String startdownUrls;

    @SerializedName("finishinstallUrls")
    public String finishinstallUrls;

    @SerializedName("startinstallUrls")
    public String startinstallUrls;

    @SerializedName("landingPageUrl")
    public String landingPageUrl;

    @SerializedName("deeplink")
    public String deeplink;

    @SerializedName("adtype")
    public int adtype;

    @SerializedName("title")
    public String title;

    @SerializedName("info")
    public String info;

    @SerializedName("videoUrl")
    public String videoUrl;

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
