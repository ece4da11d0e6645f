/*
 * Helpers for signing request parameters. sortByKey orders them by key, sign hashes their values
 * with a fixed key appended, and toQueryString joins them as key=value pairs separated by '&'.
 */
package com.pridefen.cameratime.common.utils;

import android.support.annotation.NonNull;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * URL参数签名工具类
 */
public class ParamSignUtils {

    /**
     * Returns null, not an empty map, for null or empty input. A null key throws
     * NullPointerException inside compareTo.
     */
    public static Map<String,String> sortByKey(Map<String,String> map) {
        Map<String, String> result = null;
        if (map != null && !map.isEmpty()) {
            result = new TreeMap<>(new KeyComparator());
            result.putAll(map);
        }
        return result;
    }

    /**
     * 使用 Map按key进行排序
     *
     */
    static class KeyComparator implements Comparator<String> {
        @Override
        public int compare(String key1, String key2) {
            return compareKeys(key1,key2);
        }

        public int compareKeys(String key1, String key2) {
            return key1.compareTo(key2);
        }
    }

    /**
     * Only values are concatenated, in the map's iteration order, and keys never enter the hash.
     * Passing the TreeMap from sortByKey therefore makes the result follow key order. For values
     * "a" then "b", the hashed text is "ab" followed by the sign key.
     */
    public static String sign(Map<String, String> map) {
        String signStr = "";
        for (String key : map.keySet()) {
            System.out.println(key + "," + map.get(key));
            signStr += map.get(key);
        }

        signStr += getSignKey();
        return Md5Utils.hexMd5(signStr);
    }

    @NonNull
    private static String getSignKey() {
        String key;
        key = "SIGN_KEY_PLACEHOLDER";
        return key;
    }

    public static String toQueryString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                sb.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            } catch (Exception e) {
                LogUtils.logError(e.getMessage());
            }
        }
        // Each pair is prefixed with '&' and the first character is then dropped. So {a=1, b=2}
        // gives "a=1&b=2", and an empty map gives "".
        return sb.length() == 0 ? "" : sb.substring(1, sb.length());
    }
}
