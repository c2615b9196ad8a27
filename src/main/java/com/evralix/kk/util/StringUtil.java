/*
 * Offers emptiness checks for strings and maps, and an MD5 hex digest.
 */
package com.evralix.kk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * String helpers.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Map<String, String> map) {
        return map == null || map.isEmpty();
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of value. */
    public static String getMd5Value(String value) {
        try {
            // String.valueOf turns a null value into the text "null", so a null argument is hashed
            // as that word instead of failing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(value).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff makes the byte unsigned, so %02x prints two digits: -1 gives ff, not
                // ffffffff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
