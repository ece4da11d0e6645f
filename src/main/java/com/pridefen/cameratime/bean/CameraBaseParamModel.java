package com.pridefen.cameratime.bean;

public class CameraBaseParamModel {


    /**
     * Fields are public, have no setters, and start at 0, which is the first option of each listed
     * mode.
     */
    public byte photoModel;    //拍照模式：0单张 1定时 2运动3.HDR 4.点刻 5.全景
    public byte photoQuality; //拍照分辨率：0 4k ，1 1080p 2 720p
    public byte FPV;  //第一人称视角 0：自动  1：允许  2：不允许

    public byte video;  //录像分辨率 0 2.7k25  1 2.7k 30 2 1080p 25 3 2k 30 4 1080 60 5 720 60 6 720 120 7 1080 120

    private static CameraBaseParamModel instance;

    /**
     * Double-checked locking; instance is not volatile, so another thread may see it before
     * construction has finished.
     */
    public static CameraBaseParamModel getInstance(){
        if (instance == null) {
            synchronized (CameraBaseParamModel.class) {
                if (instance == null) {
                    instance = new CameraBaseParamModel();
                }
            }
        }
        return instance;
    }
}
