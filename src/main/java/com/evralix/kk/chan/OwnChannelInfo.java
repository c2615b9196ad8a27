package com.evralix.kk.chan;

import com.google.gson.annotations.SerializedName;

/**
 * One channel of the config's "neirong" list: its tab title and the link of its page.
 */
public class OwnChannelInfo {

    @SerializedName("name")
    private String mChanName;
    @SerializedName("link")
    private String mChanLink;

    public String getmChanName() {
        return mChanName;
    }

    public String getmChanLink() {
        return mChanLink;
    }
}
