/*
 * Gives the camera screen one entry point: setters and queries pass through a
 * CameraSettingModelImpl to the application's uavParaManager. Getters read the shared
 * CameraBaseParamModel and CameraDetailParamModel singletons instead of querying the device. The
 * two mode methods also update the static CameraState flags before sending. Image stabilization
 * talks to uavParaManager directly, sending the gain first and the enabling flag after a 200 ms
 * delay.
 */
package com.pridefen.cameratime.gcs.ui.presenter;

import android.os.Handler;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.gcs.ui.bean.CameraBaseParamModel;
import com.pridefen.cameratime.gcs.ui.bean.CameraDetailParamModel;
import com.pridefen.cameratime.gcs.ui.bean.CameraSettingModel;
import com.pridefen.cameratime.gcs.ui.bean.CameraSettingModelImpl;
import com.pridefen.cameratime.gcs.ui.callback.Tagged;

public class CameraController {
    public static final String TAG = CameraController.class.getSimpleName();
    private CameraSettingModel cameraModel;
    private Tagged cameraView;
    private MyApplication app;

    public CameraController(Tagged view, int cameraVersion, MyApplication app) {
        cameraModel = new CameraSettingModelImpl(app);
        this.cameraView = view;
        this.app = app;
    }

    public void setDetailParam(byte parmstype, byte value) {
        cameraModel.setCameraParamDetail(parmstype, value);
    }

    public void setBaseParam(byte parmstype, byte value) {
        cameraModel.setCameraParamBase(parmstype, value);
    }

    public void queryDetailParam() {
        cameraModel.getCameraParamDetail();
    }

    public void queryBaseParam() {
        cameraModel.getCameraPrarmsBase();
    }

    /**
     * The two CameraState flags are set as a pair, so after either mode method exactly one of them
     * is true. Both methods then send base type 3, with value 0 here and 1 in enableGridMode.
     */
    public void enableAutoWhiteBalanceMode() {
        CameraState.isAutoWhiteBalance = true;
        CameraState.isGridVisible = false;
        setBaseParam((byte) 3, (byte) 0);
    }

    public void enableGridMode() {
        CameraState.isAutoWhiteBalance = false;
        CameraState.isGridVisible = true;
        setBaseParam((byte) 3, (byte) 1);
    }

    public void setDetailParam0(int param0) {
        setDetailParam((byte) 0, (byte) param0);
    }

    /**
     * The float is truncated toward zero, so 2.7 sends 2. As with the int setters, values beyond a
     * byte wrap around: 200 becomes -56.
     */
    public void setDetailParam1(float param1) {
        setDetailParam((byte) 1, (byte) param1);
    }

    public void setDetailParam2(int param2) {
        setDetailParam((byte) 2, (byte) param2);
    }

    public void setDetailParam3(int param3) {
        setDetailParam((byte) 3, (byte) param3);
    }

    /**
     * Getters widen the stored byte, so a stored -56 reads back as -56, not 200.
     */
    public int getPhotoNums() {
        return CameraDetailParamModel.getInstance().photonums;
    }

    public int getAwb() {
        return CameraDetailParamModel.getInstance().AWB;
    }

    public int getIso() {
        return CameraDetailParamModel.getInstance().ISO;
    }

    public int getEv() {
        return CameraDetailParamModel.getInstance().EV;
    }

    public int getFpv() {
        return CameraBaseParamModel.getInstance().FPV;
    }


    public void setImageStabilization(float value) {
        LogUtils.logDebug("稳像开关 == " + " " + value);
        // -45 switches stabilization off; any other value is applied and then switched on
        if (value == -45) {
            app.uavParaManager.sendStateFlag((byte) 0);
        } else {
            app.uavParaManager.sendGain(value);
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one. Flag 1 goes out on that thread 200 ms after the gain.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.uavParaManager.sendStateFlag((byte) 1);
                }
            }, 200);
        }

    }

    public void setFpvMode(int value) {
        cameraModel.setVideoFpv(value);
    }
}
