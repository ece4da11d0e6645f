/*
 * Stand-in for the unserved iFlytek MSC SDK (com.iflytek.cloud.util): only the members this app
 * calls. Returns the asset's relative location as a plain string (the stand-in recognizer never
 * reads it).
 */
package com.iflytek.cloud.util;

import android.content.Context;

public final class ResourceUtil {

    public enum RESOURCE_TYPE {
        assets
    }

    private ResourceUtil() {
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return "assets/" + path;
    }
}
