/*
 * Builds one JSON text describing a user's flights: a root object carrying email, device fields
 * and the plat/plong pair, plus a "fly1" array of flight objects, each holding a fly id, one set
 * of sensor flags and a "flytime" array of per-record entries. The object is stateful and filled
 * by calls in sequence: initFlightArray before addFlightObject or attachFlightArray, and
 * newFlightObject before setFlyId, putFlightRecords, putSensorFlags or addFlightObject, since
 * those write to the current flightObject. toJsonString serialises whatever the root holds at that
 * moment.
 */
package com.pridefen.cameratime.common.utils;

import java.util.ArrayList;

import com.pridefen.cameratime.common.model.MediaInfo;
import com.pridefen.cameratime.common.model.SensorRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 飞行数据的json对象
 */
public class FlightDataJson {

    /**
     * 飞行数据
     */
    private JSONArray flightArray;

    /**
     * 根节点
     */
    private JSONObject rootJson;

    /**
     * flight 临时变量
     */
    private JSONObject flightObject;
    private String flyTag = "";


    public FlightDataJson() {

        // Only the root exists after construction; flightArray and flightObject stay null until
        // their init methods run.
        rootJson = new JSONObject();
    }

    /**
     * 初始化飞行数据列表
     */
    public void initFlightArray() {
        try {
            //1.初始化飞行数据列表
            flightArray = new JSONArray();


        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
    }


    /**
     * 根节点，下一层 具体的飞行数据列表
     */
    public void attachFlightArray() {
        try {
            // The flight list sits under the root key "fly1"; calling this before initFlightArray
            // stores a null array.
            rootJson.put("fly1", flightArray);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
    }


    public void addFlightObject() {
        // Appends the current flightObject; the same instance stays current until newFlightObject
        // replaces it.
        flightArray.put(flightObject);
    }


    /**
     * 设置根节点邮箱
     *
     * @param email
     */
    public void setEmail(String email) {
        try {
            rootJson.put("email", email);

        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
    }

    /**
     * 新的具体飞行数据元素
     */
    public void newFlightObject() {
        flightObject = new JSONObject();
    }

    /**
     * 设置 具体飞行id
     */
    public void setFlyId(String flyId) {
        try {
            // The flight id goes on the flight object; putFlightRecords also copies its own id
            // argument into each record entry.
            flightObject.put("flyid", flyId);

        } catch (JSONException e) {
            LogUtils.logError(e.getMessage());
        }
    }


    /**
     * 具体飞行数据列表
     *
     * @param recordList
     */
    public void putFlightRecords(ArrayList<MediaInfo> recordList, String pFlyId) {
        try {
            // One entry is built per MediaInfo in list order; an empty list still stores an empty
            // "flytime" array.
            JSONArray subFlyArray = new JSONArray();
            int size = recordList.size();
            for (int i = 0; i < size; i++) {

                MediaInfo mediaInfo = recordList.get(i);

                JSONObject subFly = new JSONObject();
                // Fields map to keys as written here: timestamp to "flydistance", path to
                // "flydate", type to "flytime", x to "flylat", y to "flylon", index to "otype".
                subFly.put("flydistance", mediaInfo.timestamp);
                subFly.put("flydate", mediaInfo.path);
                subFly.put("flytime", mediaInfo.type);
                subFly.put("flylat", mediaInfo.x);
                subFly.put("flylon", mediaInfo.y);
                subFly.put("flyid", pFlyId);
                subFly.put("otype", mediaInfo.index);

                // These root keys are overwritten on every pass, so the last record's width and
                // height win; with three records, the third record's values remain.
                rootJson.put("plat", mediaInfo.width);
                rootJson.put("plong", mediaInfo.height);
                subFlyArray.put(subFly);
            }
            // Stores the record array on the current flight under "flytime", the same key each
            // entry uses for its type.
            flightObject.put("flytime", subFlyArray);
        } catch (JSONException e) {
            LogUtils.logError(e.getMessage());
        }

    }


    public void putSensorFlags(ArrayList<SensorRecord> sensorRecordList) {
        try {

            // An empty list leaves the flight object without any flag keys.
            if (sensorRecordList.size() == 0){
                return;
            }
            new JSONObject();
            // Only the first record is read; any later records in the list have no effect.
            SensorRecord sensorRecord = sensorRecordList.get(0);
            flightObject.put("bmob", sensorRecord.bmob);
            flightObject.put("hit", sensorRecord.hit);
            flightObject.put("updown", sensorRecord.updown);
            flightObject.put("photo", sensorRecord.photo);
            flightObject.put("video", sensorRecord.video);
            flightObject.put("gpshelp", sensorRecord.gpsHelp);
            flightObject.put("nohelp", sensorRecord.noHelp);


            flightObject.put("continuous_shooting", sensorRecord.continuousShooting);
            flightObject.put("clap", sensorRecord.clap);
            flightObject.put("hand", sensorRecord.hand);
            flightObject.put("speech", sensorRecord.speech);
            flightObject.put("triple", sensorRecord.triple);
            flightObject.put("body_feeling", sensorRecord.bodyFeeling);
            flightObject.put("smooth_plate", sensorRecord.smoothPlate);
            flightObject.put("share", sensorRecord.share);
            flightObject.put("bmob_extra", sensorRecord.bmobExtra);


        } catch (JSONException e) {
            LogUtils.logError(e.getMessage());
        }
    }


    /**
     * 设置根节点设备信息
     *
     * @param model
     */
    public void setDeviceInfo(String model, String appVersionName, String appScreenResolution) {
        try {

            rootJson.put("models", model);
            rootJson.put("appversion", appVersionName);
            rootJson.put("resolution", appScreenResolution);
            // "appos" is always written as the string "1", whatever the arguments are.
            rootJson.put("appos", "1");

        } catch (JSONException e) {
            LogUtils.logError(e.getMessage());
        }
    }

    public String toJsonString() {
        return rootJson.toString();
    }

    public void reset() {
        // Only the root is replaced; flightArray and flightObject keep their contents, so
        // initFlightArray and newFlightObject must run again to start from empty lists.
        rootJson = null;
        rootJson = new JSONObject();
    }

}
