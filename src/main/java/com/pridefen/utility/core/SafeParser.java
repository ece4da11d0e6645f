/*
 * Parses a decimal int, falling back to defaultValue for null, empty, non-numeric or out-of-range
 * text such as "12a" or "3000000000".
 */
package com.pridefen.utility.core;

import android.text.TextUtils;

public class SafeParser {

    public static int parseIntOrDefault(String value, int defaultValue) {
        int ret = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // not a number: keep the default
            }
        }
        return ret;
    }
}
