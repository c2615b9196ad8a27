package com.evralix.kk.api.resp;

import com.google.gson.annotations.SerializedName;

/**
 * HTTP response for loading list of user's published videos
 */
public class UserPublishedVideoListResponse extends BaseResponse {

    @SerializedName("callback")
    public int page = -1;
}
