package com.evralix.kk.api.resp;

import com.google.gson.annotations.SerializedName;

/**
 * HTTP response for favorite video
 */
public class FavoriteVideoResponse extends BaseResponse {
    /**
     * the video has been favorite
     */
    public static final int FAVORITE_VIDEO_ALREADY = 407;

    /**
     * Stays false unless the reply sets "favorite_status".
     */
    @SerializedName("favorite_status")
    public boolean isFavor = false;

}
