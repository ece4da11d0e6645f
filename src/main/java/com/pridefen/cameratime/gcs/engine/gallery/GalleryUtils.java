package com.pridefen.cameratime.gcs.engine.gallery;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.StringUtils;

import java.io.File;

/**
 * Gallery helpers of the camera screens: the thumbnail on the small-picture button comes from the
 * photos saved in the local photo directory (CameraState.getPhotoDirectory()).
 */
public class GalleryUtils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Makes sure the local photo directory exists. */
    public static void refresh(Context ctx) {
        new File(CameraState.getPhotoDirectory()).mkdirs();
    }

    /** The file name of a path the camera reports ("/DCIM/IMG_0001.jpg" gives "IMG_0001.jpg"). */
    public static String getFileName(String path) {
        return StringUtils.getFileName(path);
    }

    /** Shows the newest photo of the local photo directory; the view is left as it is if there is none. */
    public static void loadLatestThumbnail(ImageView view) {
        File[] files = new File(CameraState.getPhotoDirectory()).listFiles();
        File latest = null;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && (latest == null || file.lastModified() > latest.lastModified())) {
                    latest = file;
                }
            }
        }
        if (latest != null) {
            Glide.with(view.getContext()).load(latest).centerCrop().into(view);
        }
    }

    /** Shows the local copy of the named photo or video, if it has been saved. */
    public static void showThumbnail(String path, ImageView view) {
        if (path == null) {
            return;
        }
        File file = new File(CameraState.getPhotoDirectory(), getFileName(path));
        if (file.exists()) {
            Glide.with(view.getContext()).load(file).centerCrop().into(view);
        }
    }

    /** Stops the photo downloads (on disconnect). */
    public static void cancelDownloads(Context ctx) {
        DownloadTaskManager.getInstance().cancelAll();
    }

    /** Stops loading thumbnails for this screen (on disconnect). */
    public static void cancelThumbnails(Context ctx) {
        Glide.with(ctx).pauseRequests();
    }
}
