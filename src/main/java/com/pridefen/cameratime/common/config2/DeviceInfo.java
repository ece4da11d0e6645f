package com.pridefen.cameratime.common.config2;

import android.content.Context;
import android.util.DisplayMetrics;

import com.pridefen.cameratime.common.base.MyApplication;

/**
 * 手机与登录账户的信息，随飞行数据上传（"models", "appversion", "resolution", "m"）
 */
public class DeviceInfo {
    // 手机设备号（IMEI），首次上传飞行状态时读取
    public static String deviceId;

    // 手机型号
    public static String deviceModel = android.os.Build.MODEL;

    // App 版本名
    public static String deviceVersion = "";

    // 屏幕分辨率，如 "1080x1920"
    public static String deviceSerial = "";

    // 登录成功后的手机号账户
    public static String userAccount;

    static {
        try {
            Context context = MyApplication.getAppContext();
            deviceVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            deviceSerial = metrics.widthPixels + "x" + metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
