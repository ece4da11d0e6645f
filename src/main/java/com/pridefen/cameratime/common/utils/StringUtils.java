/*
 * String helpers for paths, file names, size labels, date text and map ordering. Most methods
 * catch their own exceptions, log the message, and return null, zero or an empty string instead of
 * throwing.
 */
package com.pridefen.cameratime.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StringUtils {
    /**
     * Treats null, the text "null" in any letter case, and strings of only whitespace as blank.
     */
    public static boolean isBlank(String str) {
        return str == null ||
                "null".equalsIgnoreCase(str) ||
                str.trim().length() == 0 ||
                str.replace(" ", "").length() == 0;
    }

    /**
     * Returns the text after the last '/', so "a/b/c.mp4" gives "c.mp4". A path without '/' gives
     * null, as does a null path after its exception is logged.
     */
    public static String getFileName(String filePath) {
        String name = null;
        try {
            int pos = filePath.lastIndexOf("/");
            if (pos != -1) {
                name = filePath.substring(pos + 1, filePath.length());
            }
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        return name;
    }

    /**
     * Gives the same result as getFileName; for example "a/b/" gives the empty string.
     */
    public static String getLastSegment(String filePath) {
        String lastseg = null;
        try {
            int pos = filePath.lastIndexOf("/");
            if (pos != -1) {
                lastseg = filePath.substring(pos + 1, filePath.length());
            }
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        return lastseg;
    }

    /**
     * 把 yyyy-MM-dd 格式的日期字符串转化成 yyyy-MM-dd 格式的字符串
     *
     * @param sdate
     * @return
     */
    public static final String formatDate(String sdate) {
        // Parsing and then formatting with the same pattern normalizes the text, for example by
        // padding single-digit month and day fields. Unparseable input returns "", and any text
        // after a parsed date is ignored by parse.
        final String formatStrIn = "yyyy-MM-dd";
        final String formatStrOut = "yyyy-MM-dd";
        String output = "";
        if (sdate != null && formatStrIn != null && formatStrOut != null) {
            SimpleDateFormat sdfIn = new SimpleDateFormat(formatStrIn);
            SimpleDateFormat sdfOut = new SimpleDateFormat(formatStrOut);
            Date tempDate = null;
            try {
                tempDate = sdfIn.parse(sdate);
            } catch (Exception e) {
                LogUtils.logError(e.getMessage());
            }
            if (tempDate != null) {
                output = sdfOut.format(tempDate);
            }
        }
        return output;
    }

    /**
     * Returns null for a null or empty map; the key order comes from DescendingComparator.
     */
    public static Map<String, List<String>> sortListMapByKey(Map<String, List<String>> unsortedMap) {
        Map<String, List<String>> sortedMap = null;
        if (unsortedMap != null && !unsortedMap.isEmpty()) {
            sortedMap = new TreeMap<>(new DescendingComparator());
            sortedMap.putAll(unsortedMap);
        }
        return sortedMap;
    }

    /**
     * Unlike sortListMapByKey, an empty map gives an empty result, and a null map throws
     * NullPointerException.
     */
    public static Map<String, String> sortMapByKey(Map<String, String> unsortedMap) {
        Map<String, String> sortedMap = new TreeMap<>(new DescendingComparator());
        sortedMap.putAll(unsortedMap);
        return sortedMap;
    }

    public static String stripMp4Extension(String fileName) {
        String result = null;
        try {
            int pos = fileName.indexOf(".mp4");
            // Cuts at the first ".mp4", so "clip.mp4" gives "clip". Without ".mp4" the substring
            // call throws and null is returned.
            result = fileName.substring(0, pos);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        return result;
    }

    public static String stripAfterJpg(String fileName) {
        String result = null;
        try {
            int pos = fileName.indexOf(".jpg");
            // Keeps the text up to and including the first ".jpg", so "a.jpg?s=1" gives "a.jpg".
            result = fileName.substring(0, pos + 4);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        return result;
    }

    public static float parseSizeValue(String fileSizeStr) {
        float result = 0f;
        try {
            int pos = 0;
            // KB is checked before MB. "12.5MB" parses to 12.5, while a string with neither unit
            // fails on the empty substring and yields 0.
            if (fileSizeStr.contains("KB"))
                pos = fileSizeStr.indexOf("KB");
            else if (fileSizeStr.contains("MB"))
                pos = fileSizeStr.indexOf("MB");
            result = Float.parseFloat(fileSizeStr.substring(0, pos));
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        return result;
    }

    public static String substringBeforeLast(String fileName, String separator) {
        String result = null;
        try {
            // Cuts at the last separator, so "a.b.c" with "." gives "a.b"; no match gives null.
            int pos = fileName.lastIndexOf(separator);
            if (pos != -1)
                result = fileName.substring(0, pos);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        return result;
    }
}
