/*
 * Rejects taps that come too soon after the last accepted tap, using one timestamp that every
 * caller in the process shares.
 */
package com.pridefen.cameratime.common.utils;

public class ClickFilter {

    private static long lastCheckTime = 0;
    private static long lastClickTime = 0;

    /**
     * The window is measured from the last accepted click, not the last attempt. With a threshold
     * of 500 and taps at 0, 300 and 600 ms, the tap at 300 is rejected and the tap at 600 is
     * accepted.
     */
    public static boolean isRapidClick(long durationThresholdInMills) {
        long currentTime = System.currentTimeMillis();
        boolean result;
        if (currentTime - lastClickTime < durationThresholdInMills) {
            result = true;
        } else {
            // Only accepted clicks move the timestamp, so a burst of rejected taps cannot keep
            // pushing the window forward.
            lastClickTime = currentTime;
            result = false;
        }
        return result;
    }


}
