/*
 * Reply for a follow list: a "callback" page number, -1 if absent, and the followed users from
 * "data", an empty list if absent.
 */
package com.evralix.kk.api.resp;

import com.google.gson.annotations.SerializedName;
import com.evralix.kk.acc.model.UserInfoFollow;

import java.util.ArrayList;
import java.util.List;

public class AccountFollowListResponse extends BaseResponse {
    @SerializedName("callback")
    public int page = -1;

    @SerializedName("data")
    public List<UserInfoFollow> users = new ArrayList<>();
}
