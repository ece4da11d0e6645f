package com.pridefen.cameratime.common.config;

/**
 * Process-wide mutable flags shared by every caller; only captureMode and isRunning are volatile,
 * so the other fields need outside synchronization when written across threads.
 */
public class GlobalState {
    //返航到手机位置是否开启 true是开启（手机定位被打开并定时发送）
    public static boolean isReturningToPhone=false;

    //开启返航到手机前保存的定位设置，关闭时恢复
    public static  boolean savedLocationEnabled=false;
    //拍摄模式
    public static volatile int captureMode = 1;

    //计时秒数
    public static int timerSeconds=0;

    //闪光灯状态，true是打开，false是关闭
    public static  boolean isFlashOn=false;

    //跟踪框的横向比例（640 / 画面宽）
    public static float trackScaleX  =0.0f;

    //跟踪框的纵向比例（480 / 画面高）
    public static float trackScaleY = 0.0f;

    //照片数量
    public static int photoCount=0;

    //录制视频数量
    public static int videoCount=0;

    //运行状态
    public static volatile boolean isRunning = true;
}
