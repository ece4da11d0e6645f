/*
 * CameraBackend implementation that only keeps the Context that CameraHelper passes in on devices
 * below Gingerbread.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;

public class CameraHelperBase implements CameraHelper.CameraBackend {
    private final Context context;

    public CameraHelperBase(Context paramContext) {
        this.context = paramContext;
    }
}
