/*
 * Holds one ad as Gson reads it, with each field bound to the JSON key in its @SerializedName.
 * Image, icon, start, click, view and over trackers arrive as string arrays, while the four
 * download and install trackers are single strings.
 */
package com.evralix.kk.sign;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AdLilupingReponse {
    @SerializedName("imgurls")
    public String[] imgurls;
    @SerializedName("imgurls1")
    public String[] imgurls1;

    @SerializedName("iconUrl")
    public String[] iconUrl;

    @SerializedName("landingPageUrl")
    public String landingPageUrl;

    @SerializedName("videoUrl")
    public String videoUrl;

    @SerializedName("materialType")
    public int materialType;

    @SerializedName("title")
    public String title;

    @SerializedName("info")
    public String info;

    @SerializedName("adtype")
    public int adtype;

    @SerializedName("startUrls")
    public String[] startUrls;

    @SerializedName("startdownUrls")
    public String startdownUrls;

    @SerializedName("startinstallUrls")
    public String startinstallUrls;

    @SerializedName("finishdownUrls")
    public String finishdownUrls;

    @SerializedName("finishinstallUrls")
    public String finishinstallUrls;

    @SerializedName("clickUrls")
    public String[] clickUrls;

    @SerializedName("viewUrls")
    public String[] viewUrls;

    @SerializedName("overUrls")
    public String[] overUrls;

    @SerializedName("deeplink")
    public String deeplink;

    @Override
    public String toString() {
        // Builds a new Gson on each call and writes the fields under their serialized names;
        // default Gson leaves null fields out.
        return new Gson().toJson(this);
    }
}
