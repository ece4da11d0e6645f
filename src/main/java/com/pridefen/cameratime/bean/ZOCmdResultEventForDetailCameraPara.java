/*
 * Carries the result of a camera parameter command: its name, success flag, error byte and order,
 * the chosen white-balance, exposure and ISO settings stored as small integer indexes, and two
 * photo timing values. Three public static maps, filled once by the static block when the class
 * loads, turn each index into the text for that setting. The getXString methods look up the index
 * passed in rather than the stored field, so callers pass getAWB(), getEV() or getISO()
 * themselves.
 */
package com.pridefen.cameratime.bean;

import java.util.HashMap;
import java.util.Map;

public class ZOCmdResultEventForDetailCameraPara {
    private static final String AWB_AUTO = "auto";
    private static final String AWB_CLOUDY_DAY_LIGHT = "cloudy-daylight";
    private static final String AWB_DAYLIGHT = "daylight";
    private static final String AWB_FLUORESCENT = "fluorescent";
    private static final String AWB_INCANDESCENT = "inscandescent";
    private static final String AWB_SHADE = "shade";
    private static final String AWB_TWILIGHT = "twilight";
    private static final String AWB_WARM_FLUORESCENT = "warm-fluorescent";
    private static final String EV_0 = "0";
    private static final String EV_2 = "2";
    private static final String EV_4 = "4";
    private static final String EV_6 = "6";
    private static final String EV_MINUTE_2 = "-2";
    private static final String EV_MINUTE_4 = "-4";
    private static final String EV_MINUTE_6 = "-6";
    /**
     * Each INDEX_ value is the map key for its setting's text. White balance uses 0 to 7, and
     * exposure and ISO use 0 to 6. The numbers do not follow the text order: INDEX_AWB_DAYLIGHT is
     * 4 while INDEX_AWB_SHADE is 7.
     */
    public static final int INDEX_AWB_AUTO = 0;
    public static final int INDEX_AWB_CLOUDY_DAY_LIGHT = 5;
    public static final int INDEX_AWB_DAYLIGHT = 4;
    public static final int INDEX_AWB_FLUORESCENT = 2;
    public static final int INDEX_AWB_INCANDESCENT = 1;
    public static final int INDEX_AWB_SHADE = 7;
    public static final int INDEX_AWB_TWILIGHT = 6;
    public static final int INDEX_AWB_WARM_FLUORESCENT = 3;
    /**
     * Exposure index 0 is "0". Indexes 1 to 3 hold the negative steps from -6 up to -2, and 4 to 6
     * hold +2 to +6, so index 3 means "-2" and index 4 means "2".
     */
    public static final int INDEX_EV_0 = 0;
    public static final int INDEX_EV_2 = 4;
    public static final int INDEX_EV_4 = 5;
    public static final int INDEX_EV_6 = 6;
    public static final int INDEX_EV_MINUTE_2 = 3;
    public static final int INDEX_EV_MINUTE_4 = 2;
    public static final int INDEX_EV_MINUTE_6 = 1;
    public static final int INDEX_ISO_100 = 1;
    public static final int INDEX_ISO_1600 = 5;
    public static final int INDEX_ISO_200 = 2;
    public static final int INDEX_ISO_3200 = 6;
    public static final int INDEX_ISO_400 = 3;
    public static final int INDEX_ISO_800 = 4;
    public static final int INDEX_ISO_AUTO = 0;
    private static final String ISO_100 = "100";
    private static final String ISO_1600 = "1600";
    private static final String ISO_200 = "200";
    private static final String ISO_3200 = "3200";
    private static final String ISO_400 = "400";
    private static final String ISO_800 = "800";
    private static final String ISO_AUTO = "auto";
    /**
     * These are public mutable maps shared by every instance, so a put from anywhere changes the
     * text returned for that index everywhere.
     */
    public static Map<Integer, String> awbMap = new HashMap();
    public static Map<Integer, String> evMap = new HashMap();
    public static Map<Integer, String> isoMap = new HashMap();
    /**
     * Holds an index into awbMap, not the white-balance text; EV and ISO below follow the same
     * rule.
     */
    private int AWB;
    private String cmdName;
    private int EV;
    private byte errorCode;
    private boolean isSuccess;
    private int ISO;
    private int order;
    private int photoDetailDuration;
    private int photoPerSecond;

    static {
        // The keys here must stay equal to the INDEX_ constants above, because a key left out
        // makes the matching getXString return null.
        awbMap.put(Integer.valueOf(0), "auto");
        awbMap.put(Integer.valueOf(1), "inscandescent");
        awbMap.put(Integer.valueOf(2), "fluorescent");
        awbMap.put(Integer.valueOf(3), "warm-fluorescent");
        awbMap.put(Integer.valueOf(4), "daylight");
        awbMap.put(Integer.valueOf(5), "cloudy-daylight");
        awbMap.put(Integer.valueOf(6), "twilight");
        awbMap.put(Integer.valueOf(7), "shade");
        isoMap.put(Integer.valueOf(0), "auto");
        isoMap.put(Integer.valueOf(1), "100");
        isoMap.put(Integer.valueOf(2), "200");
        isoMap.put(Integer.valueOf(3), "400");
        isoMap.put(Integer.valueOf(4), "800");
        isoMap.put(Integer.valueOf(5), "1600");
        isoMap.put(Integer.valueOf(6), "3200");
        evMap.put(Integer.valueOf(0), "0");
        evMap.put(Integer.valueOf(1), EV_MINUTE_6);
        evMap.put(Integer.valueOf(2), EV_MINUTE_4);
        evMap.put(Integer.valueOf(3), EV_MINUTE_2);
        evMap.put(Integer.valueOf(4), "2");
        evMap.put(Integer.valueOf(5), "4");
        evMap.put(Integer.valueOf(6), EV_6);
    }

    public int getAWB() {
        return this.AWB;
    }

    /**
     * This is a plain map lookup, so an index with no entry, such as 8 or -1, yields null rather
     * than an error.
     */
    public String getAWBString(int awb) {
        return awbMap.get(Integer.valueOf(awb));
    }

    public String getCmdName() {
        return this.cmdName;
    }

    public int getEV() {
        return this.EV;
    }

    public String getEVString(int ev) {
        return evMap.get(Integer.valueOf(ev));
    }

    public byte getErrorCode() {
        return this.errorCode;
    }

    public int getISO() {
        return this.ISO;
    }

    /**
     * ISO index 0 maps to "auto", and 1 to 6 map to 100 through 3200, doubling at each step, so
     * getISOString(4) returns "800".
     */
    public String getISOString(int iso) {
        return isoMap.get(Integer.valueOf(iso));
    }

    public int getOrder() {
        return this.order;
    }

    public int getPhotoPerSecond() {
        return this.photoPerSecond;
    }

    /**
     * Returns the value stored by setPhotoDetailDuration.
     */
    public int getPhtooDetailDuration() {
        return this.photoDetailDuration;
    }

    public boolean isSuccess() {
        return this.isSuccess;
    }

    public void setAWB(int aWB) {
        this.AWB = aWB;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public void setEV(int eV) {
        this.EV = eV;
    }

    public void setErrorCode(byte errorCode) {
        this.errorCode = errorCode;
    }

    public void setISO(int iSO) {
        this.ISO = iSO;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPhotoDetailDuration(int duration) {
        this.photoDetailDuration = duration;
    }

    public void setPhotoPerSecond(int photoPerSecond) {
        this.photoPerSecond = photoPerSecond;
    }
}
