/*
 * Helpers for formatting byte counts, locating a photo folder under the public Pictures directory,
 * turning content or file URIs into filesystem paths, and making sure a directory exists.
 */
package com.pridefen.utility.core;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;

public class FileUtils {
    public static String formatSize(Context context, long size){
        return Formatter.formatFileSize(context, size);
    }

    public static File getAppPhotoDir() {
        // Only builds the path; the folder is not created here.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
    }

    public static String getPathFromUri(Context context, Uri contentUri) {
        String path = null;
        // A content URI is resolved through the data column of the first row;
        // getColumnIndexOrThrow throws if the provider has no such column.
        if (contentUri.getScheme().compareTo("content") == 0) {
            Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(idx);
            }
        } else if (contentUri.getScheme().compareTo("file") == 0) {
            String name = contentUri.toString().replace("file://", "");
            path = name;
        }

        return path;
    }

    public static String getPathFromUri(Activity context, Uri contentUri) {
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor's lifecycle to the activity.
        Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // An empty result leaves the path null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(column_index);
            }
        }

        return path;
    }

    public static void resetDirectory(String folder) {
        if (!TextUtils.isEmpty(folder)) {
            File dir = new File(folder);
            resetDirectory(dir);
        }
    }

    public static void resetDirectory(File directory) {
        // Acts only when the path is not already a directory: a plain file in the way is deleted,
        // then the whole directory chain is created. An existing directory keeps its contents.
        if (directory != null && !directory.isDirectory()) {
            if (directory.exists()) {
                directory.delete();
            }
            directory.mkdirs();
        }
    }
}
