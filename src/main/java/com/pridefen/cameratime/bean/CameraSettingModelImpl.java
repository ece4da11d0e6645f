/*
 * Implements CameraSettingModel by forwarding each call to the uavManager of the MyApplication
 * passed to the constructor. Every method except the empty getCameraParamBase dereferences that
 * field, so it must be set before they run.
 */
package com.pridefen.cameratime.bean;

import com.pridefen.cameratime.MyApplication;

import org.greenrobot.eventbus.EventBus;

public class CameraSettingModelImpl implements CameraSettingModel {
    private MyApplication myApplication;
    private final String TAG = getClass().getName();

    public CameraSettingModelImpl(MyApplication myApplication) {
        this.myApplication = myApplication;
    }

    @Override
    public void setVideoFpv(int index) {
        // Index 0 sends value 1 and index 1 sends value 0, swapping them; index 2 sends 2, and any
        // other index sends nothing.
        switch (index) {
            case 0:
                myApplication.uavManager.setCameraParamBase((byte) 0, (byte) 1);
                break;
            case 1:
                myApplication.uavManager.setCameraParamBase((byte) 0, (byte) 0);
                break;
            case 2:
                myApplication.uavManager.setCameraParamBase((byte) 0, (byte) 2);
                break;
        }
        // Posted after every call, including one whose index fell outside 0 to 2 and sent nothing.
        EventBus.getDefault().post(new EventCenter(41));
    }

    @Override
    public void getCameraParamBase() {

    }

    @Override
    public void getCameraParamDetail() {
        myApplication.uavManager.getCameraParamDetail();
    }

    @Override
    public void getCameraPrarmsBase() {
        myApplication.uavManager.getCameraParamBase();
    }

    @Override
    public void setCameraParamBase(byte index, byte param) {
        myApplication.uavManager.setCameraParamBase(index, param);
    }

    @Override
    public void setCameraParamDetail(byte index, byte param) {
        myApplication.uavManager.setCameraParamDetail(index, param);
    }
}
