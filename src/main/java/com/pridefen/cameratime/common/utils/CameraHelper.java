/*
 * Picks a CameraBackend once, in the constructor: CameraCallbackAdapter on API level 9
 * (Gingerbread) and later, otherwise a CameraHelperBase that holds the given Context.
 * CameraBackend declares no methods.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.os.Build;

public class CameraHelper {
    private final CameraBackend backend;

    public CameraHelper(Context paramContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.backend = new CameraCallbackAdapter();
            return;
        }
        this.backend = new CameraHelperBase(paramContext);
    }


    public static abstract interface CameraBackend {

    }
}
