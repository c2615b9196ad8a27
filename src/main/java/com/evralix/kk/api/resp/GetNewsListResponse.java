/*
 * Reply listing news items from "data"; unlike the other list replies, this list starts as null.
 */
package com.evralix.kk.api.resp;

import com.google.gson.annotations.SerializedName;
import com.evralix.kk.task.NewsBean;

import java.util.List;

/**
 * Http response get news info
 */
public class GetNewsListResponse extends BaseResponse {

    @SerializedName("data")
    public List<NewsBean> data;
}
