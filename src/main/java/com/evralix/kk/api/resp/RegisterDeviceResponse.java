/*
 * Device-registration reply: the result code plus an app configuration read from "config", null if
 * absent.
 */
package com.evralix.kk.api.resp;

import com.google.gson.annotations.SerializedName;
import com.evralix.kk.acc.model.AppConfig;

/**
 * HTTP response
 * for register user
 */
public class RegisterDeviceResponse extends BaseResponse {

    @SerializedName("config")
    public AppConfig config;
}
