/*
 * Reads video properties through MediaMetadataRetriever and reports free external storage. An
 * instance opens one retriever on the source for width, height and rotation until release is
 * called; the static methods stand alone. Failures are swallowed, and each getter returns 0 when a
 * value cannot be read.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class VideoMetadata {
    private MediaMetadataRetriever retriever;
    public VideoMetadata(String source){
        // A bad source is ignored here; the getters then fail inside their own try and return 0.
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(source);
        } catch (Exception e){

        }
    }

    /**
     * Uses its own retriever; the duration is in milliseconds, 0 on any error.
     */
    public static long getVideoDuration(String source) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(source);
            return  Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public static long getAvailableStorageMb(){
        String sdcard = Environment.getExternalStorageState();
        long available = 0L;
        // Only mounted external storage is measured; otherwise the result is 0.
        if(Environment.MEDIA_MOUNTED.equals(sdcard)){
            File path = Environment.getExternalStorageDirectory();
            StatFs  stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            long availableBlocks = stat.getAvailableBlocksLong();

            // Free bytes as whole megabytes: 4096-byte blocks with 2,621,440 free give
            // 10,737,418,240 bytes, or 10240 MB.
            available = blockSize * availableBlocks  / 1024 / 1024;
        }
        return available;
    }

    public int getRotation() {
        int rotation = 0;
        try {
            // Rotation in degrees as stored in the file's metadata.
            rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e){
            e.printStackTrace();
        }
        return rotation;
    }

    public int getWidth() {
        int width = 0;
        try {
            width= Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    public int getHeight() {
        int height = 0;
        try {
            height =  Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e){
            e.printStackTrace();
        }
        return height;
    }

    public void release(){
        try {
            if (retriever != null){
                retriever.release();
            }
        } catch (Exception e) {

        }
    }
}
