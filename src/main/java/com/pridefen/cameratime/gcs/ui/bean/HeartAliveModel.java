/*
 * Static fields shared across the process hold heartbeat send and receive times, liveness and UAV
 * clock values. lastUavTime starts empty, not null.
 */
package com.pridefen.cameratime.gcs.ui.bean;

public class HeartAliveModel {

    public static long mSendTime;
    public static long mReceiveTime;
    public static boolean mIsAlive;

    public static long currentUavTime;
    public static String lastUavTime = "";
}
