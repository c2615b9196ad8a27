package com.evralix.kk.api.resp;

import com.google.gson.annotations.SerializedName;

/**
 * HTTP response for follow an user
 */
public class FollowUserResponse extends BaseResponse {

    /**
     * Stays false unless the reply sets "follow_status".
     */
    @SerializedName("follow_status")
    public boolean isFollow = false;

}
