/*
 * Stand-in for the unserved JPush / JCore SDK (cn.jiguang.log): only the members this app calls.
 * Writes to android.util.Log.
 */
package cn.jiguang.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
