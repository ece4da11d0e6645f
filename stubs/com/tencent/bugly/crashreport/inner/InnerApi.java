/*
 * Stand-in for Tencent Bugly (com.tencent.bugly.crashreport.inner): only the members this app
 * uses. context is the application context given to CrashReport.initCrashReport (null before).
 */
package com.tencent.bugly.crashreport.inner;

import android.content.Context;

public final class InnerApi {
    public static Context context;

    private InnerApi() {
    }
}
