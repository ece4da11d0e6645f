/*
 * Static fields keep liveness-check times and an alive flag shared across the whole process, with
 * no instance needed.
 */
package com.pridefen.cameratime.bean;

public class HeartAliveModel {
    /**
     * 存储无人机返回的时间
     */
    public static String lastUavTime = "";
    /**
     * 存储记录本地获取当前时间的值
     */
    public static long currentUavTime;
    /**
     * 存活判断的时间数据
     */
    public static long mSendTime;
    public static long mReceiveTime;
    public static boolean mIsAlive;
}
