package com.pridefen.cameratime.bean;

public class CameraDetailParamModel {
   
    
    /**
     * Every field is a raw index into the options listed beside it, not the physical value; for
     * EV, index 4 means 0.
     */
    public byte  photonums;  //拍照张数   1  3  5   定时模式启用 0表示不启用
    public byte  AWB   ;     //白平衡场景  0  1  2   3  4 5 6 7 8  0-AWB自动 1-白GXW 2-荧光 3-日光  4-阴天  5-水底  6-钨丝灯 7阴影 8闪光灯
    public byte  ISO   ;     //ISO感光度    0  1  2   3  4 5 6 7 8   0 自动 1 100  2 200  3 400  4 800  5 1600 6 3200 7 6400 8 12800
    /**
     * Index 0 means -2, and each step adds 0.5, so index 8 means +2.
     */
    public byte EV     ;     //曝光补偿  0 1 2 3 4 5 6 7 8  -2 -1.5 -1 -0.5 0 0.5 1 1.5 2
      
    public byte delayTimes;  //定时移轴 录像时间 2 4 6 8 ` 10 12 14
    
    private static CameraDetailParamModel instance;

    /**
     * Same lazy double-checked singleton as the base model; instance is not volatile either.
     */
    public static CameraDetailParamModel getInstance(){
        if (instance == null) {
            synchronized (CameraDetailParamModel.class) {
                if (instance == null) {
                    instance = new CameraDetailParamModel();
                }
            }
        }
        return instance;
    }

}
