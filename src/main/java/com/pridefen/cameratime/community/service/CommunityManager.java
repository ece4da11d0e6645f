/*
 * Static helpers that write flight and media bookkeeping into the ImageTaskStore database. Each
 * call rereads "UserID" and "FlightID" from PrefsStore, and each falls back to "default" when
 * unset. saveRecord stores a media row and links it to the current user and flight.
 * ensureFlightRecord creates a sensor record and its link row when the current flight has none.
 * The update and state methods change the current user's or flight's stored times and status. The
 * count methods add one to a named column of the current flight's sensor record.
 */
package com.pridefen.cameratime.community.service;

import android.content.Context;

import com.pridefen.cameratime.common.model.ImageTaskStore;
import com.pridefen.cameratime.common.model.ItemInfo;
import com.pridefen.cameratime.common.model.MediaInfo;
import com.pridefen.cameratime.common.model.SensorRecord;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;

import java.util.ArrayList;

public class CommunityManager {

    public static float lastValue = 0;
    public static long lastTimestamp = 0;
    public static int count = 0;

    /** Battery level (percent) from the last flight-controller frame. */
    public static int batteryPercentage = 0;

    /**
     * Stores a media row for a saved file and links it to the current user and flight. The values
     * go into MediaInfo's generic fields: useTime in x, distance in y, pseudoDist in width and
     * altitude in height.
     */
    public static void saveRecord(String path, float useTime, float distance, float pseudoDist, float altitude) {
        MediaInfo info = new MediaInfo();
        info.path = path;
        info.y = distance;
        info.x = useTime;
        info.width = pseudoDist;
        info.height = altitude;
        info.timestamp = 0;
        info.type = 0;
        String deviceName = CameraState.deviceName;
        // index is 11 when either the device name or the SSID prefix equals the display name;
        // otherwise it is 14.
        if (deviceName.equals(CameraState.deviceDisplayName)
                || CameraState.deviceSsidPrefix.equals(CameraState.deviceDisplayName)) {
            info.index = 11;
        } else {
            info.index = 14;
        }
        long fSorId = ImageTaskStore.getInstance(appContext()).insertMedia(info);
        LogUtils.logDebug("db", "id = -1");
        LogUtils.logDebug("db", "fSorId = " + fSorId);
        // The link row holds the user in key and the flight in value. start is -1 and end is the
        // new media row id, which is the reverse of the row ensureFlightRecord writes.
        ItemInfo invalidInfo = new ItemInfo();
        invalidInfo.key = (String) PrefsStore.getValue(appContext(), "UserID", "default");
        invalidInfo.value = (String) PrefsStore.getValue(appContext(), "FlightID", "default");
        invalidInfo.start = -1;
        invalidInfo.end = (int) fSorId;
        ImageTaskStore.getInstance(appContext()).insertItem(invalidInfo);
    }

    /**
     * Makes sure the current flight has a sensor record that the count methods can increment.
     */
    public static void ensureFlightRecord() {
        String flightId = (String) PrefsStore.getValue(appContext(), "FlightID", "default");
        String userId = (String) PrefsStore.getValue(appContext(), "UserID", "default");
        ArrayList infos = ImageTaskStore.getInstance(appContext()).querySensorRecords(userId, flightId);
        LogUtils.logDebug("db", "entityArr.size() = " + infos.size());
        // Nothing is created while FlightID is still the "default" fallback, or once the query
        // finds an existing record. So repeated calls do not add a second record for the same
        // flight.
        if ((infos == null || infos.size() <= 0) && !"default".equals(flightId)) {
            SensorRecord record = new SensorRecord();
            long id = ImageTaskStore.getInstance(appContext()).insertSensorRecord(record);
            LogUtils.logDebug("db", "id = " + id);

            long fSorId = -1;
            LogUtils.logDebug("db", "fSorId = " + fSorId);
            ItemInfo info = new ItemInfo();
            info.key = userId;
            info.value = flightId;
            // The sensor record id goes in start and -1 goes in end, the opposite layout of
            // saveRecord's link row.
            info.start = (int) id;
            info.end = (int) fSorId;
            ImageTaskStore.getInstance(appContext()).insertItem(info);
        }
    }

    /**
     * Finds the record by user id alone. It then writes end both as that record's end value and as
     * the user's flight time.
     */
    public static void updateEnd(long end) {
        String userId = (String) PrefsStore.getValue(appContext(), "UserID", "default");
        long id = ImageTaskStore.getInstance(null).findRecordId(userId);
        ImageTaskStore.getInstance(null).updateRecordEnd(id, end);
        // The upload sends the flight record's time (FlightDataJson's flytime).
        ImageTaskStore.getInstance(null).updateFlightTime(userId, end);
    }

    /**
     * Does the same as updateEnd but for the start value; the flight time is left unchanged.
     */
    public static void updateStart(long start) {
        String userId = (String) PrefsStore.getValue(appContext(), "UserID", "default");
        long id = ImageTaskStore.getInstance(null).findRecordId(userId);
        ImageTaskStore.getInstance(null).updateRecordStart(id, start);
    }

    /**
     * This and each state setter below reread the current user and flight ids and pass them to the
     * matching store method. None of them checks for the "default" fallback.
     */
    public static void removeFlight() {
        String userId = (String) PrefsStore.getValue(appContext(), "UserID", "default");
        String flightId = (String) PrefsStore.getValue(appContext(), "FlightID", "default");
        ImageTaskStore.getInstance(null).setFlightRemoved(userId, flightId);
    }

    public static void endFlight() {
        String userId = (String) PrefsStore.getValue(appContext(), "UserID", "default");
        String flightId = (String) PrefsStore.getValue(appContext(), "FlightID", "default");
        ImageTaskStore.getInstance(null).setFlightEnded(userId, flightId);
    }

    public static void pauseFlight() {
        String userId = (String) PrefsStore.getValue(appContext(), "UserID", "default");
        String flightId = (String) PrefsStore.getValue(appContext(), "FlightID", "default");
        ImageTaskStore.getInstance(null).setFlightPaused(userId, flightId);
    }

    public static void resumeFlight() {
        String userId = (String) PrefsStore.getValue(appContext(), "UserID", "default");
        String flightId = (String) PrefsStore.getValue(appContext(), "FlightID", "default");
        ImageTaskStore.getInstance(null).setFlightResumed(userId, flightId);
    }

    public static void completeFlight() {
        String userId = (String) PrefsStore.getValue(appContext(), "UserID", "default");
        String flightId = (String) PrefsStore.getValue(appContext(), "FlightID", "default");
        ImageTaskStore.getInstance(null).setFlightCompleted(userId, flightId);
    }

    public static void cancelFlight() {
        String userId = (String) PrefsStore.getValue(appContext(), "UserID", "default");
        String flightId = (String) PrefsStore.getValue(appContext(), "FlightID", "default");
        ImageTaskStore.getInstance(null).setFlightCanceled(userId, flightId);
    }

    public static void markFlight() {
        String userId = (String) PrefsStore.getValue(appContext(), "UserID", "default");
        String flightId = (String) PrefsStore.getValue(appContext(), "FlightID", "default");
        ImageTaskStore.getInstance(null).setFlightMarked(userId, flightId);
    }

    public static void restoreFlight() {
        String userId = (String) PrefsStore.getValue(appContext(), "UserID", "default");
        String flightId = (String) PrefsStore.getValue(appContext(), "FlightID", "default");
        ImageTaskStore.getInstance(null).setFlightRestored(userId, flightId);
    }

    /** Usage counters of the current flight (the sensor record's columns). */
    public static void countPhoto() {
        addCount("photo");
    }

    public static void countBurstPhoto() {
        addCount("continuous_shooting");
    }

    /**
     * Counts one video recording in the "video" column.
     */
    public static void markRecordStart() {
        addCount("video");
    }

    public static void markGpsGood() {
        addCount("gps_help");
    }

    public static void markGpsWeak() {
        addCount("no_help");
    }

    public static void notifyVoiceControlStart() {
        addCount("speech");
    }

    /**
     * Reads the ids at call time, so the count goes to whichever flight is current in preferences.
     * When none is stored, the "default" fallback ids are passed.
     */
    private static void addCount(String column) {
        String userId = (String) PrefsStore.getValue(appContext(), "UserID", "default");
        String flightId = (String) PrefsStore.getValue(appContext(), "FlightID", "default");
        ImageTaskStore.getInstance(appContext()).incrementSensorCount(userId, flightId, column);
    }

    /**
     * Application context used for every preference read here and for getting the store in
     * saveRecord, ensureFlightRecord and addCount.
     */
    public static Context appContext() {
        return MyApplication.getAppContext();
    }
}
