package com.evralix.kk.util;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stores a list of string maps in SharedPreferences as JSON.
 */
public class SharePreUtil {

    public static void saveList(SharedPreferences pref, String key, List<Map<String, String>> list) {
        pref.edit().putString(key, new Gson().toJson(list)).commit();
    }

    /** The stored list, or an empty one when nothing is stored under key. */
    public static List<Map<String, String>> getList(SharedPreferences pref, String key) {
        String json = pref.getString(key, "");
        if ("".equals(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>(){}.getType());
    }
}
