/*
 * Static MediaMetadataRetriever helpers: one writes the frame nearest a timestamp to a JPEG file,
 * the other reads a video's duration in milliseconds.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.pridefen.cameratime.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 提取具体位置的截图帧图片
 */
public class VideoFrameHelper {

    public static void saveFrame(final String videoPath, final String imagePath,
                                 final long time, final int timeOut) {

        File videoFile = new File(videoPath);
        // A missing video file returns without writing anything.
        if (!videoFile.exists()) {

            return;
        }

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap bitmap;
        FileOutputStream fos = null;
        mmr.setDataSource(videoPath);
        // time is in milliseconds and the retriever takes microseconds, so 2500 ms becomes
        // 2,500,000; the nearest sync frame is returned.
        bitmap = mmr.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (bitmap == null) {
            // Retries one millisecond later when no frame came back.
            bitmap = mmr.getFrameAtTime((time + 1) * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
        LogUtils.logError("FrameImageHelper", "|||i = " + time + "毫秒" + "|||imagePath = "
                + imagePath + "|||bitmap = " + bitmap);
        try {
            fos = new FileOutputStream(imagePath);
            // A bitmap still null here throws inside the try, so the error is only printed and the
            // file just opened is left empty.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever, bitmap and stream are released whatever happened above.
            try { mmr.release(); } catch (IOException e) { }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 获得视频的长度
     */
    public static long getDuration(final String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // A missing duration also ends up in the catch, since parsing null throws
            // NumberFormatException, and the method then returns 0.
            return Long.parseLong(duration);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            try { mmr.release(); } catch (IOException e) { }
        }
        return 0L;
    }
}
