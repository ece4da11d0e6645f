/*
 * Sorts File objects by modification time by comparing formatted time strings instead of raw
 * timestamps, in reverse string order.
 */
package com.pridefen.cameratime.common.utils;

import java.io.File;
import java.util.Comparator;

public class FileDateComparator implements Comparator {

    public int compare(Object arg0, Object arg1) {
        File file1 = (File) arg0;
        File file2 = (File) arg1;
        return compareModified(file1, file2);
    }

    /**
     * Arguments are swapped in compareTo, so the file whose formatted time sorts later lexically
     * comes first. Files whose formatted times are equal compare as 0, whatever the precision of
     * FileSizeUtils.formatTime.
     */
    public int compareModified(File file1, File file2) {
        String modified1 = FileSizeUtils.formatTime(file1.lastModified());
        String modified2 = FileSizeUtils.formatTime(file2.lastModified());
        return modified2.compareTo(modified1);
    }
}
