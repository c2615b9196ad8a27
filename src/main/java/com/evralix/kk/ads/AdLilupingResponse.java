/*
 * Gson binding for an ad reply: a status code, a message and the list of AdLiluping items.
 */
package com.evralix.kk.ads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdLilupingResponse
{
    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("ads")
    public List<AdLiluping> ads;
}
