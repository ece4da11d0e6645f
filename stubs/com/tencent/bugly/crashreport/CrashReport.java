/*
 * Stand-in for Tencent Bugly (com.tencent.bugly.crashreport; the served crashreport jar holds no
 * classes): only the members this app calls. Nothing is uploaded: the app id it was started with
 * and the exceptions handed in are written to the Android log (tag CrashReport).
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.inner.InnerApi;

public final class CrashReport {
    private static final String TAG = "CrashReport";

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        if (context != null) {
            InnerApi.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        Log.i(TAG, "started for app " + appId);
    }

    public static void postCatchedException(Throwable thr) {
        Log.w(TAG, "caught exception (not uploaded)", thr);
    }
}
