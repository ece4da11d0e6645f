/*
 * The strategy used below API level 9, and it only keeps the context it is given.
 */
package com.pridefen.cameratime.utils;

import android.content.Context;

public class CameraHelperBase implements CameraHelper.Strategy {

    private final Context context;

    public CameraHelperBase(Context context) {
        this.context = context;
    }
}
