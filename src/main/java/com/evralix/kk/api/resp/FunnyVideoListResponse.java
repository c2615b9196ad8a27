package com.evralix.kk.api.resp;

import com.google.gson.annotations.SerializedName;
import com.evralix.kk.chan.FunnyVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP response for loading list of funny videos
 */
public class FunnyVideoListResponse extends BaseResponse {

    /**
     * Paging cursor read from "callback"; stays -1 when the reply has none.
     */
    @SerializedName("callback")
    public int page = -1;

    /**
     * Starts empty, so a missing "data" key gives no videos.
     */
    @SerializedName("data")
    public List<FunnyVideo> videos = new ArrayList<>();
}
