/*
 * Lists a folder's entries newest first by last-modified time, either capped at 20 or without
 * names containing "_updone.hj". Both return null when the path lists nothing, whether it is
 * missing, not a folder or empty; the filtered list can come back empty when every entry is
 * excluded. Subfolders are not skipped.
 */
package com.pridefen.cameratime.common.utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;

public class FileListUtils {

    private static int fileLimit = 0;

    public static LinkedList<File> listRecentFiles(String folderPath) {
        LinkedList<File> fileList;
        File file = new File(folderPath);
        File[] files = file.listFiles();
        if (files == null || files.length == 0)
            return null;

        fileList = new LinkedList<>();

        // The comparator returns 1 when lhs is older, so newer files sort first: with times 100
        // and 200, the 200 file comes first.
        Arrays.sort(files, new ModifiedTimeComparator());

        // With 35 entries only the newest 20 are kept; with 7, all are kept.
        if (files.length > 20) {
            fileLimit = 20;
        } else {
            fileLimit = files.length;
        }

        for (int i = 0; i < fileLimit; i++) {
            fileList.add(files[i]);
        }

        return fileList;
    }

    public static LinkedList<File> listFilesExcludingUpdone(String folderPath) {
        LinkedList<File> fileList = null;
        File file = new File(folderPath);
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            fileList = new LinkedList<>();
            Arrays.sort(files, new ModifiedTimeComparator());
            for (int i = 0; i < files.length; i++) {
                // contains matches the marker anywhere in the name, not only at the end.
                if (!files[i].getName().contains("_updone.hj")) {
                    fileList.add(files[i]);
                }
            }
        }
        return fileList;
    }

    /**
     * 按最后修改时间排序比较器
     */
    private static class ModifiedTimeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareLastModified((File) lhs, (File) rhs);
        }

        public int compareLastModified(File file1, File file2) {
            return file1.lastModified() < file2.lastModified() ? 1 : file1
                    .lastModified() == file2.lastModified() ? 0 : -1;
        }

        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }
}
