/*
 * Serializable holder for one in-app ad entry: id, icon, name, package, URL and an int type, with
 * no logic of its own.
 */
package com.evralix.kk.task;

import java.io.Serializable;

public class InappAd implements Serializable {
	public static final String HTML = "html";
	public static final String APP = "apk";

	public String id;
	public String icon;
	public int type;
	public String name;
	public String pkg;
	public String url;

}
