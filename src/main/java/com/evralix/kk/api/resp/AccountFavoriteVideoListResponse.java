/*
 * Carries only the result code and a "callback" page number, -1 when absent.
 */
package com.evralix.kk.api.resp;

import com.google.gson.annotations.SerializedName;

public class AccountFavoriteVideoListResponse extends BaseResponse {

    @SerializedName("callback")
    public int page = -1;
}
