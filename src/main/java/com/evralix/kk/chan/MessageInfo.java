package com.evralix.kk.chan;

import com.google.gson.annotations.SerializedName;
import com.evralix.kk.api.resp.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's messages (load_message_list): the messages and the cursor of the next
 * page.
 */
public class MessageInfo extends BaseResponse {

    @SerializedName("callback")
    private int callback;

    @SerializedName("data")
    private List<Msg> msgInfos = new ArrayList<>();

    public int getCallback() {
        return callback;
    }

    public List<Msg> getMsgInfos() {
        return msgInfos;
    }

    /**
     * One message: its text and when it was sent.
     */
    public static class Msg {
        @SerializedName("content")
        private String content;
        @SerializedName("created_time")
        private String createdTime;

        public String getContent() {
            return content;
        }

        public String getCreatedTime() {
            return createdTime;
        }
    }
}
