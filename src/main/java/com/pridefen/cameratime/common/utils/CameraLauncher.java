/*
 * Prepares shared app state and opens one of two camera screens, chosen by cameraType.
 * launchCamera clears all warnings, creates the speech utility, marks the service ready and wakes
 * threads waiting on MyApplication.initLock, then starts the activity and writes one product code
 * into both GlobalState and CameraState. A cameraType other than 0 or 1 still runs the preparation
 * but starts nothing and leaves both codes unchanged.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.content.Intent;

import com.iflytek.cloud.SpeechUtility;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.gcs.engine.WarningManager;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;
import com.pridefen.cameratime.gcs.ui.activity.HesperCameraActivity;

public class CameraLauncher {

    public static void launchCamera(Context context, int cameraType) {
        WarningManager.getInstance().clearAll();

        // 初始化讯飞语音
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID,engine_mode=msc");
        notifyAppReady();

        if (cameraType == 0) {
            context.startActivity(new Intent(context, DobbyCameraActivity.class));
            GlobalState.productCode = 1;
            CameraState.productCode = 1;
        } else if (cameraType == 1) {
            context.startActivity(new Intent(context, HesperCameraActivity.class));
            GlobalState.productCode = 5;
            CameraState.productCode = 5;
        }
    }

    private static void notifyAppReady() {
        try {
            // notifyAll is only legal while holding initLock's monitor, and setting isServiceReady
            // inside the same block lets a woken waiter re-check the flag and see true.
            synchronized (MyApplication.initLock) {
                MyApplication.isServiceReady = true;
                MyApplication.initLock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
