/*
 * Declares the camera-setting operations a presenter calls. Each set method takes a type byte and
 * a value byte.
 */
package com.pridefen.cameratime.gcs.ui.bean;

public interface CameraSettingModel {

    void setCameraParamDetail(byte parmstype, byte value);

    void setCameraParamBase(byte parmstype, byte value);

    void getCameraPrarmsBase();

    void getCameraParamDetail();

    void getCameraParamBase();

    void setVideoFpv(int param);
}
