/*
 * Gson-mapped news item. Each @SerializedName gives the JSON key, so Java names can differ: thumb
 * is read from "thumb_img_a" and url from "news_url".
 */
package com.evralix.kk.task;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsBean implements Serializable {
	@SerializedName("id")
	public String id;
	@SerializedName("title")
	public String title;
	@SerializedName("thumb_img_a")
	public String thumb;
	@SerializedName("thumb_img_b")
	public String thumbB;
	@SerializedName("thumb_img_c")
	public String thumbC;
	@SerializedName("news_url")
	public String url;
}
