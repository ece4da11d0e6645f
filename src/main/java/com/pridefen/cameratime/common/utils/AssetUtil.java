package com.pridefen.cameratime.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * File helpers: deleting, listing, renaming, and reading files from assets.
 */
public class AssetUtil {

    /**
     * Deletes one file; false if it is missing, a folder, or cannot be deleted.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes the folder with everything in it; true if nothing is left.
     */
    public static boolean deleteDirectory(File dir) {
        return deleteRecursive(dir);
    }

    /**
     * Deletes the file or folder at path with everything in it; true if nothing is left.
     */
    public static boolean deleteRecursively(String path) {
        return path != null && deleteRecursive(new File(path));
    }

    /**
     * Deletes the file, or the folder with everything in it; true if nothing is left.
     */
    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Deletes the files in both lists (for example a video and its thumbnail). Folders in the
     * lists are deleted with their content only if recursive is true; otherwise they are kept.
     */
    public static void moveFiles(List<String> paths, List<String> pairedPaths, boolean recursive) {
        List<String> all = new ArrayList<>();
        if (paths != null) {
            all.addAll(paths);
        }
        if (pairedPaths != null) {
            all.addAll(pairedPaths);
        }
        for (String path : all) {
            if (path == null) {
                continue;
            }
            File file = new File(path);
            if (file.isDirectory()) {
                if (recursive) {
                    deleteRecursive(file);
                }
            } else if (file.exists() && !file.delete()) {
                LogUtils.logError("AssetUtil", "cannot delete " + path);
            }
        }
    }

    /**
     * Returns the folder, creating it and its parents if needed.
     */
    public static File getDirFile(String dir) {
        File file = new File(dir);
        if (!file.exists() && !file.mkdirs()) {
            LogUtils.logError("AssetUtil", "cannot create folder " + dir);
        }
        return file;
    }

    /**
     * Files (not folders) directly inside dir, newest first; empty if there are none or dir
     * cannot be read.
     */
    public static List<File> listFiles(String dir) {
        List<File> result = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long m1 = f1.lastModified();
                long m2 = f2.lastModified();
                return m1 < m2 ? 1 : (m1 == m2 ? 0 : -1);
            }
        });
        for (File file : files) {
            if (file.isFile()) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Renames dir/oldName to dir/newName, replacing a file already called newName; false if the
     * source is missing or the rename fails.
     */
    public static boolean renameFile(String dir, String oldName, String newName) {
        File from = new File(dir, oldName);
        File to = new File(dir, newName);
        if (!from.exists()) {
            return false;
        }
        if (to.isFile()) {
            to.delete();
        }
        return from.renameTo(to);
    }

    /**
     * Whole content of an assets file decoded with charset, or null if it cannot be read.
     */
    public static String readAsset(Context context, String fileName, String charset) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString(charset);
        } catch (IOException e) {
            LogUtils.logError("AssetUtil", "cannot read asset " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
