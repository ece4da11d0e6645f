/*
 * Picks a strategy when constructed: CameraHelperV9 on API level 9 and above, otherwise
 * CameraHelperBase with the given context.
 */
package com.pridefen.cameratime.utils;

import android.content.Context;
import android.os.Build;

public class CameraHelper {

    private final Strategy strategy;

    public CameraHelper(Context context) {

        if (Build.VERSION.SDK_INT >= 9) {
            strategy = new CameraHelperV9();
        } else {
            strategy = new CameraHelperBase(context);
        }
    }


    public interface Strategy {

    }

}
