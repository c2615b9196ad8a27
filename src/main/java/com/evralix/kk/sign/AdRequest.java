/*
 * Holds the parameters of an ad request for Gson, with each field written under the key in its
 * @SerializedName, so renaming a Java field leaves the wire key unchanged. The fields are
 * package-private, so only classes in this package can set them directly.
 */
package com.evralix.kk.sign;

import com.google.gson.annotations.SerializedName;

public class AdRequest {

    @SerializedName("request_id")
    String requestId;

    @SerializedName("datafmt")
    String datafmt;

    /**
     * As a primitive int this is never null, so Gson writes it even when unset, as 0; the same
     * holds for every int field here.
     */
    @SerializedName("adcount")
    int adcount;

    @SerializedName("ua")
    String ua;

    @SerializedName("ip")
    String ip;

    @SerializedName("ch")
    int ch;

    @SerializedName("cori")
    int cori;

    @SerializedName("cw")
    int cw;

    @SerializedName("tdevice")
    int tdevice;

    @SerializedName("os")
    int os;

    @SerializedName("anid")
    String anid;

    @SerializedName("muid")
    String muid;

    @SerializedName("muidtype")
    int muidtype;

    @SerializedName("carrier")
    int carrier;

    @SerializedName("conn")
    int conn;

    @SerializedName("model")
    String model;

    @SerializedName("vendor")
    String vendor;

    @SerializedName("vos")
    String vos;

    @SerializedName("vapi")
    String vapi;

    @SerializedName("posid")
    String posid;

    @SerializedName("count")
    int count;

    @SerializedName("adtype")
    int adtype;

    @SerializedName("mac")
    String mac;
}
