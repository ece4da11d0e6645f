/*
 * Declares two native methods whose code lives in the patchtool library, which is loaded once when
 * the class initializes.
 */
package com.pridefen.libs.patch;

import android.content.Context;

public class PatchTool {
    static {
        System.loadLibrary("patchtool");
    }

    public static native int patch2apk(Context context, String oldApk, String patchFile);

    public static native boolean isValid(Context context, String marker);
}
