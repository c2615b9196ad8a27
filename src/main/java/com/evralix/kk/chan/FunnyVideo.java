package com.evralix.kk.chan;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One funny video of the list: its title, play count, thumbnail and page.
 */
public class FunnyVideo implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("show")
    public int show;
    @SerializedName("thumb")
    public String thumb;
    @SerializedName("url")
    public String url;
}
