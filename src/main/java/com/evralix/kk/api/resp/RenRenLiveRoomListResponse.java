/*
 * Stand-alone reply for a room list that does not extend BaseResponse. Its status comes from "ret"
 * and its text from "msg", along with a "list_count" number and the "room_list" entries.
 */
package com.evralix.kk.api.resp;

import com.google.gson.annotations.SerializedName;
import com.evralix.kk.ads.RenRenLiveRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP response for loading list of RenRen live rooms.
 */
public class RenRenLiveRoomListResponse {

    @SerializedName("ret")
    public int error = 0;

    @SerializedName("msg")
    public String errMsg = "";

    @SerializedName("list_count")
    public int count = 0;

    @SerializedName("room_list")
    public List<RenRenLiveRoom> rooms = new ArrayList<>();
}
