/*
 * Turns camera-setting calls into commands on the application's uavParaManager, which must already
 * be set on the MyApplication passed in. Each method sends a single command, with two exceptions:
 * getCameraParamBase sends nothing, and setVideoFpv may send nothing and always posts an event.
 */
package com.pridefen.cameratime.gcs.ui.bean;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.community.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;

public class CameraSettingModelImpl implements CameraSettingModel {
    private final String TAG = getClass().getName();
    private MyApplication myApplication;

    public CameraSettingModelImpl(MyApplication application) {
        this.myApplication = application;
    }


    /**
     * Has an empty body, so calling it sends no command.
     */
    @Override
    public void getCameraParamBase() {

    }

    @Override
    public void setCameraParamBase(byte parmstype, byte value) {

        myApplication.uavParaManager.sendGimbalSpeed(parmstype, value);

    }

    @Override
    public void getCameraParamDetail() {
        myApplication.uavParaManager.sendVideoToggle();
    }

    @Override
    public void getCameraPrarmsBase() {
        myApplication.uavParaManager.sendCapture();
    }

    @Override
    public void setCameraParamDetail(byte parmstype, byte value) {
        myApplication.uavParaManager.sendTrackerSwitch(parmstype, value);
    }

    @Override
    public void setVideoFpv(int param) {

        // Mode 0 sends value 1, mode 1 sends value 0 and mode 2 sends value 2, each with type 0.
        // Any other mode sends nothing.
        switch (param) {
            case 0:
                myApplication.uavParaManager.sendGimbalSpeed((byte) 0, (byte) 1);
                break;
            case 1:
                myApplication.uavParaManager.sendGimbalSpeed((byte) 0, (byte) 0);
                break;
            case 2:
                myApplication.uavParaManager.sendGimbalSpeed((byte) 0, (byte) 2);
                break;
            default:
                break;
        }

        // Posted after every call, including for modes that sent nothing, so subscribers to event
        // 41 always hear of the request.
        EventBus.getDefault().post(new EventCenter<>(41));

    }
}
