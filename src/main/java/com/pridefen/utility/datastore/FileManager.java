package com.pridefen.utility.datastore;

import android.text.TextUtils;

import java.io.File;

/// <summary>
/// Add utility methods to manage files on the filesystem.
/// </summary>
public class FileManager {

    /// <summary>
    /// Delete all files whose name contains the filter.
    /// All files are deleted if the filter is empty.
    /// </summary>
    public static void clearFiles(String filter, File directory) {
        if (directory != null && directory.exists()) {
            deleteMatchingFiles(directory, filter);
        }
    }

    /// <summary>
    /// Sums and returns the number of bytes used by all the files that match the filter.
    /// This method does a shallow search.
    /// </summary>
    /// <returns>The byte count of all files in the directory whose names match the filter</returns>
    public static long totalSizeOfFiles(String filter, File directory) {
        // An empty or null filter matches every file.
        boolean hasFilter = !TextUtils.isEmpty(filter);
        long total = 0;

        if (directory != null && directory.exists() && directory.isDirectory()) {
            // listFiles can return null on an I/O error, which makes the loop throw.
            File[] files = directory.listFiles();
            for (File file : files) {
                if (!hasFilter || file.getName().contains(filter)) {
                    total += file.length();
                }
            }
        }

        return total;
    }

    /**
     * Only direct children are deleted; subdirectories that still have contents are left in place.
     */
    private static void deleteMatchingFiles(File directory, String filter) {
        boolean hasFilter = !TextUtils.isEmpty(filter);
        if (directory == null || !directory.exists()) return;
        if (!directory.isDirectory()) return;
        File[] files = directory.listFiles();
        for (File file : files) {
            if (!hasFilter || file.getName().contains(filter))
                file.delete();
        }
    }
}
