package com.pridefen.cameratime.common.activity;

import android.content.Context;
import android.os.SystemClock;

import com.pridefen.cameratime.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Page and event statistics. There is no analytics backend: events are counted in memory and
 * written to the log through LogUtils, and nothing is sent over the network.
 */
public class AnalyticsUtils {

    private static final String TAG = "Analytics";

    /** Number of times each event id was reported since the process started. */
    private static final Map<String, Integer> eventCounts = new HashMap<>();
    /** Start time (elapsed realtime, ms) of each page that is currently shown. */
    private static final Map<String, Long> pageStarts = new HashMap<>();
    /** Total time in ms spent on each page. */
    private static final Map<String, Long> pageDurations = new HashMap<>();

    /** Start of the current foreground session, or 0 while no screen is resumed. */
    private static long sessionStart = 0;
    /** Foreground time in ms of the sessions already closed. */
    private static long sessionTotal = 0;

    public static synchronized void onPageStart(String pageName) {
        if (pageName == null) {
            return;
        }
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
        LogUtils.logDebug(TAG, "page start " + pageName);
    }

    /**
     * Records the FPV (preview quality) mode the camera reported, labelled with the mode value.
     */
    public static void onPageStart(int fpvMode) {
        onEvent("fpv", String.valueOf(fpvMode));
    }

    /**
     * Adds the time since the matching onPageStart to the page's total; a page that was not
     * started is ignored.
     */
    public static synchronized void onPageEnd(String pageName) {
        Long start = pageName != null ? pageStarts.remove(pageName) : null;
        if (start == null) {
            return;
        }
        long shown = SystemClock.elapsedRealtime() - start;
        Long total = pageDurations.get(pageName);
        pageDurations.put(pageName, (total != null ? total : 0L) + shown);
        LogUtils.logDebug(TAG, "page end " + pageName + " after " + shown + " ms");
    }

    /**
     * Starts a foreground session when a screen is resumed.
     */
    public static synchronized void onResumeTracking(Context context) {
        if (sessionStart == 0) {
            sessionStart = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Closes the foreground session when a screen is paused.
     */
    public static synchronized void onPauseTracking(Context context) {
        closeSession();
    }

    public static void onEvent(String eventId) {
        record(eventId, null);
    }

    public static void onEvent(String eventId, String label) {
        record(eventId, label);
    }

    /**
     * An event that belongs to the app as a whole; the last error code is kept as its label.
     */
    public static void reportEvent(String eventId, int errorCode) {
        record(eventId, "code " + errorCode);
    }

    /**
     * An event triggered by a drone action; the product code (1 Dobby, 5 Hesper) is the label.
     */
    public static void reportEventForDevice(String eventId, int errorCode) {
        record(eventId, "device code " + errorCode);
    }

    public static void reportEventWithParams(String eventId, Map<String, String> params) {
        record(eventId, params != null ? params.toString() : null);
    }

    /**
     * Counted once per drone connection, when the camera settings are queried again.
     */
    public static void reportPhotoSettings() {
        record("photoSettings", null);
    }

    public static void onDroneConnected() {
        record("droneConnected", null);
    }

    /**
     * Ends the timed event of this key (e.g. a user id at login); its duration is the foreground
     * time of the current session so far.
     */
    public static synchronized void endEventTiming(String key) {
        long elapsed = sessionStart != 0 ? SystemClock.elapsedRealtime() - sessionStart : 0;
        LogUtils.logDebug(TAG, "timed event " + key + " ended after " + elapsed + " ms");
    }

    /**
     * Writes everything collected so far to the log, e.g. before a logout.
     */
    public static synchronized void forceReport() {
        long foreground = sessionTotal;
        if (sessionStart != 0) {
            foreground += SystemClock.elapsedRealtime() - sessionStart;
        }
        LogUtils.logInfo(TAG, "events " + eventCounts + ", page ms " + pageDurations
                + ", foreground ms " + foreground);
    }

    /**
     * Called right before the process exits: closes the session and writes the summary.
     */
    public static synchronized void flushData(Context context) {
        closeSession();
        forceReport();
    }

    private static synchronized void record(String eventId, String label) {
        if (eventId == null) {
            return;
        }
        Integer count = eventCounts.get(eventId);
        eventCounts.put(eventId, (count != null ? count : 0) + 1);
        LogUtils.logDebug(TAG, "event " + eventId + (label != null ? " [" + label + "]" : ""));
    }

    private static void closeSession() {
        if (sessionStart != 0) {
            sessionTotal += SystemClock.elapsedRealtime() - sessionStart;
            sessionStart = 0;
        }
    }
}
