/*
 * Declares the camera-setting calls: parameter queries, and setters that send a byte parameter
 * index with a byte value.
 */
package com.pridefen.cameratime.bean;

public interface CameraSettingModel {


    void setVideoFpv(int index);

    //查询相机基本设置参数
    void getCameraParamBase();

    //查询相机详细设置参数
    void getCameraParamDetail();

    // 获取camera基本参数
    void getCameraPrarmsBase();

    //设置相机基本参数
    void setCameraParamBase(byte index, byte param);

    //设置相机详细参数
    void setCameraParamDetail(byte index, byte param);
}
