/*
 * Reads and writes the app's saved flight and display settings through PrefsStore, with one key
 * constant per setting. Each getter passes a default whose boxed type picks the typed
 * SharedPreferences read, and that default is returned when the key is absent. Setters store the
 * value under the same key. Most methods take their Context from AppDialogs.getAppContext();
 * getOperateMode and setOperateMode take the caller's Context instead.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;

public class AppSettings {

    //飞机控制模式
    public final static String OPERATE_MODE = "spOperateMode";
    //飞机方向显示为风火轮或者其他模式
    public final static String IS_FLY_ORIENTATION_FAN = "spIsFlyOritentionFan";
    //遥杆上的预留模式
    public static final String ROCKER_MODE = "spRockerMode";
    //手势识别
    public static final String GESTURE_VALUES = "gesture_values";

    public static final String LOCATION_ENABLED = "locationEnabled";
    //USN
    public static final String UAV_SN = "uavSN";
    //UAV Hesper SN
    public static final String UAV_HESPERSN = "uavHesperSN";

    public static final String UAV_HESPERAC ="uavHesperAC";

    public static final String UAV_AC ="uavAC";

    /**
     * Keys for the flight parameters below. The defaults live in the getters, for example 120 for
     * height and 20 for back height.
     */
    public static final String SET_HEIGHT = "setHeight";
    public static final String SET_BACKHEIGHT = "setBackHeight";
    public static final String SET_DISTANCE = "setDistance";
    public static final String SET_SPEED = "setSpeed";
    public static final String SET_NAVLIGHT = "setNavLight";

    /**
     * 获取飞机控制模式
     *
     * @return 默认为 3
     */
    public static int getOperateMode(Context activity) {
        // The (int) cast unboxes the Integer returned for an Integer default. If the key was ever
        // written with another type, the SharedPreferences typed read throws ClassCastException.
        return (int) PrefsStore.getValue(activity, OPERATE_MODE, 3);
    }

    /**
     * 设置飞机控制模式
     */
    public static void setOperateMode(Context activity, int mode) {
        PrefsStore.saveValue(activity, OPERATE_MODE, mode);
    }

    /**
     * 主内容区，是风火轮还是模式
     *
     * @return 默认风火轮， true 是风火轮；否则为模式
     */
    public static boolean isFlyOrientationFan() {
        // If AppDialogs.getAppContext() returns null, PrefsStore.getValue returns the true default
        // without reading storage, while saveValue falls back to the context given to
        // PrefsStore.setAppContext.
        return (boolean) PrefsStore.getValue(AppDialogs.getAppContext(), IS_FLY_ORIENTATION_FAN, true);
    }

    /**
     * 设置主内容区的显示内容
     *
     * @param flyOrientationFan true 是风火轮；否则为模式
     */
    public static void setFlyOrientationFan(boolean flyOrientationFan) {
        PrefsStore.saveValue(AppDialogs.getAppContext(), IS_FLY_ORIENTATION_FAN, flyOrientationFan);
    }

    public static boolean isGestureEnabled() {
        // Gesture recognition counts as enabled when nothing has been stored.
        return (boolean) PrefsStore.getValue(AppDialogs.getAppContext(), GESTURE_VALUES, true);
    }

    public static void setGestureEnabled(boolean enabled) {
        PrefsStore.saveValue(AppDialogs.getAppContext(), GESTURE_VALUES, enabled);
    }

    /** Whether the phone's position is sent to the aircraft (Hesper return-to-phone). */
    public static boolean isLocationEnabled() {
        // Defaults to false, so position sending stays off until true is stored.
        return (boolean) PrefsStore.getValue(AppDialogs.getAppContext(), LOCATION_ENABLED, false);
    }

    public static void setLocationEnabled(boolean enabled) {
        PrefsStore.saveValue(AppDialogs.getAppContext(), LOCATION_ENABLED, enabled);
    }

    //遥杆上预留的模式
    public static int getRockerMode() {
        // Stores a mode index, and 0 is returned when no index has been saved.
        return (int) PrefsStore.getValue(AppDialogs.getAppContext(), ROCKER_MODE, 0);
    }
    public static void setRockerMode(int modeIndex) {
        PrefsStore.saveValue(AppDialogs.getAppContext(), ROCKER_MODE, modeIndex);
    }

    public static String getUavSN() {
        // Returns the empty string, not null, when no serial number is stored.
        return (String) PrefsStore.getValue(AppDialogs.getAppContext(), UAV_SN, "");
    }

    public static void setUavSN(String usn) {
        PrefsStore.saveValue(AppDialogs.getAppContext(), UAV_SN, usn);
    }

    public static void setUavAC(String usn) {
        PrefsStore.saveValue(AppDialogs.getAppContext(), UAV_AC, usn);
    }

    public static String getUavHesperSN() {
        return (String) PrefsStore.getValue(AppDialogs.getAppContext(), UAV_HESPERSN, "");
    }

    public static void setUavHesperSN(String ussn) {
        PrefsStore.saveValue(AppDialogs.getAppContext(), UAV_HESPERSN, ussn);
    }

    public static void setUavHesperAC(String ussn) {
        PrefsStore.saveValue(AppDialogs.getAppContext(), UAV_HESPERAC, ussn);
    }

    public static void setHeight(int height){PrefsStore.saveValue(AppDialogs.getAppContext(), SET_HEIGHT, height);}
    /**
     * Each pair is a one-line setter and getter over the same key. Values are stored as int, so
     * the getter's int literal default fixes the typed read.
     */
    public static int getHeight(){ return (int)PrefsStore.getValue(AppDialogs.getAppContext(), SET_HEIGHT, 120);}

    public static void setBackHeight(int backHeight){PrefsStore.saveValue(AppDialogs.getAppContext(), SET_BACKHEIGHT, backHeight);}
    public static int getBackHeight(){ return (int)PrefsStore.getValue(AppDialogs.getAppContext(), SET_BACKHEIGHT, 20);}

    public static void setDistance(int distance){PrefsStore.saveValue(AppDialogs.getAppContext(), SET_DISTANCE, distance);}
    public static int getDistance(){ return (int)PrefsStore.getValue(AppDialogs.getAppContext(), SET_DISTANCE, 0);}

    public static void setSpeed(int speed){PrefsStore.saveValue(AppDialogs.getAppContext(), SET_SPEED, speed);}
    /**
     * Speed defaults to 1, while distance and nav light default to 0.
     */
    public static int getSpeed(){ return (int)PrefsStore.getValue(AppDialogs.getAppContext(), SET_SPEED, 1);}

    public static void setNavLight(int navLight){PrefsStore.saveValue(AppDialogs.getAppContext(), SET_NAVLIGHT, navLight);}
    public static int getNavLight(){ return (int)PrefsStore.getValue(AppDialogs.getAppContext(), SET_NAVLIGHT, 0);}
}
