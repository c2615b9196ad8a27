/*
 * Wraps the opt* readers of org.json behind null checks, so callers can chain lookups on objects
 * that may be missing. For example, getInt(getJSON(obj, "a"), "b") gives 0 when "a" is absent.
 */
package com.evralix.kk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Null-tolerant readers for org.json: a null object or a missing key gives the default, never an
 * exception.
 */
public class JSONUtil {

    /**
     * Null or malformed text gives null, so callers test the result for null instead of catching
     * JSONException.
     */
    public static JSONObject getJSON(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject getJSON(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONObject(key);
    }

    /**
     * Entries that are not objects are skipped, so the result can be shorter than the array:
     * [{"a":1},5,{}] gives two objects. A missing key gives an empty array, never null.
     */
    public static JSONObject[] getJSONArray(JSONObject obj, String key) {
        JSONArray array = obj == null ? null : obj.optJSONArray(key);
        if (array == null) {
            return new JSONObject[0];
        }
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                items.add(item);
            }
        }
        return items.toArray(new JSONObject[items.size()]);
    }

    /**
     * Each element is turned into its string form, so a number element such as 7 comes back as
     * "7".
     */
    public static List<String> getStringList(JSONObject obj, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = obj == null ? null : obj.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    public static int getInt(JSONObject obj, String key) {
        return getInt(obj, key, 0);
    }

    public static int getInt(JSONObject obj, String key, int def) {
        return obj == null ? def : obj.optInt(key, def);
    }

    public static long getLong(JSONObject obj, String key) {
        return obj == null ? 0 : obj.optLong(key, 0);
    }

    /**
     * isNull is true both for a missing key and for an explicit JSON null, so both give null here,
     * unlike the numeric readers, which give a default.
     */
    public static String getString(JSONObject obj, String key) {
        if (obj == null || obj.isNull(key)) {
            return null;
        }
        return obj.optString(key, null);
    }

    public static boolean getBoolean(JSONObject obj, String key, boolean def) {
        return obj == null ? def : obj.optBoolean(key, def);
    }
}
