package com.pridefen.cameratime.common.config;

/**
 * Process-wide mutable flags shared by every caller; only productCode and isRunning are volatile,
 * so the other fields need outside synchronization when written across threads.
 */
public class GlobalState {
    //返航到手机位置是否开启 true是开启（手机定位被打开并定时发送）
    public static boolean isReturningToPhone=false;

    //开启返航到手机前保存的定位设置，关闭时恢复
    public static  boolean savedLocationEnabled=false;
    //产品代码：1 Dobby，5 Hesper（CameraLauncher 按打开的相机页设置）
    public static volatile int productCode = 1;

    //服务器环境：0 正式，2 内测（关于页输入的代码设置，随请求头发送）
    public static int serverEnvironment=0;

    //手机连着遥控器的Wi-Fi（x.x.2.x 网段）时为true，连飞机或其他网络为false
    public static  boolean isRemoteControllerWifi=false;

    //跟踪框的横向比例（640 / 画面宽）
    public static float trackScaleX  =0.0f;

    //跟踪框的纵向比例（480 / 画面高）
    public static float trackScaleY = 0.0f;

    //飞行状态（状态帧的 flyState）
    public static int flyState=0;

    //飞机温度（飞控数据的 temperature）
    public static int temperature=0;

    //运行状态
    public static volatile boolean isRunning = true;
}
