/*
 * Gson binding for the system section of the config: a notice with a title and link, and share
 * settings whose two JSON keys map to thumb and url.
 */
package com.evralix.kk.acc.model;

import com.google.gson.annotations.SerializedName;

public class SystemConfig {

    class NoticeInfo{
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
    }

    class ShareConfig{
        @SerializedName("wx_recommend_info_wximg")
        public String thumb;
        @SerializedName("wx_recommend_info_url")
        public String url;
    }

    @SerializedName("notice")
    public NoticeInfo notice;

    @SerializedName("shareConfig")
    public ShareConfig shareConfig;
}
