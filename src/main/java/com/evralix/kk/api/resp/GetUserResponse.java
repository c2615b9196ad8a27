package com.evralix.kk.api.resp;

import com.google.gson.annotations.SerializedName;
import com.evralix.kk.acc.model.AppConfig;

/**
 * HTTP response for get special user
 */
public class GetUserResponse extends BaseResponse {

    /**
     * Null when the reply carries no "config".
     */
    @SerializedName("config")
    public AppConfig config;
}
