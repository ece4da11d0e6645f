/*
 * Wraps Android logging so that nothing is written unless debugEnabled is true. The three-argument
 * methods log to logcat and, when remote is true, also pass the message to FileLogger with the
 * level letter before the tag, e.g. "E Net". The shorter overloads pass remoteLogEnabled, which
 * starts false, and the one-argument forms use the tag "SampleDrone".
 */
package com.pridefen.cameratime.common.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Off by default; while it is false every method here returns without logging anything.
     */
    public static boolean debugEnabled = false;

    private static boolean remoteLogEnabled = false;

    public static void logError(String tag, String msg, boolean remote) {
        if (debugEnabled) {
            Log.e(tag, msg);
            if (remote) {
                FileLogger.getInstance().log("E " + tag, msg);
            }
        }
    }

    public static void logInfo(String tag, String msg, boolean remote) {
        if (debugEnabled) {
            Log.i(tag, msg);
            if (remote) {
                FileLogger.getInstance().log("I " + tag, msg);
            }
        }
    }

    public static void logDebug(String tag, String msg, boolean remote) {
        if (debugEnabled) {
            Log.d(tag, msg);
            if (remote) {
                FileLogger.getInstance().log("D " + tag, msg);
            }
        }
    }

    public static void logWarn(String tag, String msg, boolean remote) {
        if (debugEnabled) {
            Log.w(tag, msg);
            if (remote) {
                FileLogger.getInstance().log("W " + tag, msg);
            }
        }
    }

    public static void logError(String tag, String msg) {
        if (debugEnabled) {
            logError(tag, msg, remoteLogEnabled);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            logInfo(tag, msg, remoteLogEnabled);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            logDebug(tag, msg, remoteLogEnabled);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (debugEnabled) {
            logWarn(tag, msg, remoteLogEnabled);
        }
    }

    /**
     * This single-argument form is the one LocationUtils, Md5Utils and ShareUtils call.
     */
    public static void logError(String msg) {
        if (debugEnabled) {
            logError("SampleDrone", msg, remoteLogEnabled);
        }
    }

    public static void logDebug(String msg) {
        if (debugEnabled) {
            logDebug("SampleDrone", msg, remoteLogEnabled);
        }
    }
}
