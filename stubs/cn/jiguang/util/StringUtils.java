/*
 * Stand-in for the unserved JPush / JCore SDK (cn.jiguang.util): only the members this app calls.
 */
package cn.jiguang.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
