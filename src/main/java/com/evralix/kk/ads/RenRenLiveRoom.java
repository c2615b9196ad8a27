/*
 * Gson binding for a live room entry: room and user ids as longs, plus a name, link, picture,
 * avatar and title; toString renders it back to JSON.
 */
package com.evralix.kk.ads;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class RenRenLiveRoom {

    @SerializedName("roomId")
    public long roomId;
    @SerializedName("uid")
    public long uid;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("pic")
    public String pic;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("title")
    public String title;


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
