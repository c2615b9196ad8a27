/*
 * Parent of the reply classes that extend it: Gson reads error from the "result" key, with 0
 * (ERROR_NO_ERROR) meaning success, and toString turns the object back into JSON.
 */
package com.evralix.kk.api.resp;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * HTTP response
 */
public class BaseResponse implements Serializable {

    public static final int ERROR_NO_ERROR = 0;

    @SerializedName("result")
    public int error;


    @Override
    public String toString() {
        // Gson serializes the runtime class, so subclass fields are included and log output shows
        // the whole reply.
        return new Gson().toJson(this);
    }
}
