/*
 * Plain data holder for an ad request. Each public field maps to the JSON key in its
 * SerializedName, so renaming a Java field leaves the JSON unchanged, while changing a key changes
 * what is sent. It has no methods, so callers set every field themselves.
 */
package com.evralix.kk.ads;

import com.google.gson.annotations.SerializedName;

public class AdRequest
{
    @SerializedName("posid")
    public String posid;

    @SerializedName("adcount")
    public int adcount;

    @SerializedName("os")
    public int os;
    @SerializedName("muid")
    public String muid;

    @SerializedName("muidtype")
    public int muidtype;

    @SerializedName("anid")
    public String anid;

    @SerializedName("mac")
    public String mac;

    @SerializedName("vendor")
    public String vendor;

    @SerializedName("model")
    public String model;

    @SerializedName("tdevice")
    public int tdevice;

    @SerializedName("vapi")
    public String vapi;

    @SerializedName("vos")
    public String vos;

    @SerializedName("conn")
    public int conn;
    @SerializedName("carrier")
    public int carrier;

    @SerializedName("ua")
    public String ua;

    @SerializedName("ip")
    public String ip;

    @SerializedName("cw")
    public int cw;

    @SerializedName("ch")
    public int ch;

    @SerializedName("cori")
    public int cori;

    @SerializedName("adtype")
    public int adtype;

    @SerializedName("datafmt")
    public String datafmt;

    @SerializedName("count")
    public int count;

    /**
     * The Java name differs from its key: requestId is sent as request_id.
     */
    @SerializedName("request_id")
    public String requestId;
}
