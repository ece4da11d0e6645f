package com.pridefen.cameratime.common.utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text formatting for file sizes, durations, distances and file dates.
 */
public class FileSizeUtils {

    /**
     * How long a downloaded A-GPS (AssistNow Online) file is considered fresh.
     */
    private static final long ONLINE_DATA_VALIDITY_MS = 2 * 60 * 60 * 1000L;

    private FileSizeUtils() {
    }

    /**
     * Size of the file at path, as "123B", "12.3KB", "1.2MB" or "1.20GB"; "0B" when the file
     * does not exist.
     */
    public static String formatFileSize(String path) {
        long size = 0;
        if (path != null) {
            File file = new File(path);
            if (file.isFile()) {
                size = file.length();
            }
        }
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return new DecimalFormat("0.00").format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour up. Negative values
     * count as 0.
     */
    public static String formatDuration(long durationMs) {
        long totalSeconds = Math.max(0, durationMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * A time in milliseconds as "HH:mm:ss" counted in whole hours (not wrapped at 24), with at
     * least two digits for the hours. Used for flight durations; for two values with the same
     * number of hour digits (such as two file dates) the text order is the time order.
     */
    public static String formatTime(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * A date in milliseconds as local "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTimestamp(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMs));
    }

    /**
     * A distance in meters split into value and unit: {"850", "m"} below 1 km, otherwise
     * {"1.25", "km"}.
     */
    public static String[] formatDistance(int meters) {
        if (Math.abs(meters) < 1000) {
            return new String[]{String.valueOf(meters), "m"};
        }
        return new String[]{new DecimalFormat("0.00").format(meters / 1000.0), "km"};
    }

    /**
     * True when pastTime is more than the validity period before now, or lies in the future
     * (clock changed).
     */
    public static boolean isOutOfDate(long pastTime, long now) {
        return pastTime > now || now - pastTime > ONLINE_DATA_VALIDITY_MS;
    }
}
