package com.evralix.kk.sign;

import com.google.gson.annotations.SerializedName;

/**
 * One own ad of the "ad_api" list: type 0 is an APK to download from url, type 1 a web page.
 */
public class OwnAdResponse {

    @SerializedName("id")
    private int mId;
    @SerializedName("type")
    private int mType;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("icon")
    private String mIcon;

    public int getmId() {
        return mId;
    }

    public int getmType() {
        return mType;
    }

    public String getmUrl() {
        return mUrl;
    }

    public String getmIcon() {
        return mIcon;
    }
}
