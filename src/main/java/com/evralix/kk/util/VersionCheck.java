package com.evralix.kk.util;

import com.evralix.kk.MyApplication;

import org.json.JSONObject;

/**
 * Review mode: the installed version is newer than the released version ("code") named by the
 * stored remote config, so the reduced app is shown.
 */
public class VersionCheck {

    public static boolean isCanShow() {
        JSONObject config = JSONUtil.getJSON(MyApplication.getPreferences().getString("config_ads", ""));
        return config != null && config.has("code")
                && AndroidUtil.getVersion(MyApplication.getInstance()) > JSONUtil.getInt(config, "code");
    }
}
