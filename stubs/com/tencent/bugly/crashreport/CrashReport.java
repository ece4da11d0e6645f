/*
 * Stand-in for Tencent Bugly (com.tencent.bugly.crashreport; the served crashreport jar holds no
 * classes): only the members this app calls. Nothing is uploaded: exceptions handed in are only
 * written to the Android log.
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
    }

    public static void postCatchedException(Throwable thr) {
        Log.w(TAG, "caught exception (not uploaded)", thr);
    }
}
