package com.pridefen.cameratime.community.fragment;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.pridefen.cameratime.common.utils.ImageUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.gcs.ui.callback.SizeChangeListener;

import java.io.File;
import java.util.List;

/**
 * Cuts a video into evenly spaced JPEG frames for the "flow" (drag-through) upload. Frame i is
 * written as dir/name_i.jpg and listed with suffix "_i", so the uploaders name it name + suffix.
 */
public class VideoFrameExtractor {
    /** At most this many frames, one per whole second of video below that. */
    private static final int MAX_FRAMES = 30;

    /** Set by the uploaders to stop an extraction in progress; checked before each frame. */
    public volatile boolean cancelled;
    private SizeChangeListener listener;

    public static class FrameInfo {
        public String filePath;
        public String suffix;

        FrameInfo(String filePath, String suffix) {
            this.filePath = filePath;
            this.suffix = suffix;
        }
    }

    public void setListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the caller's thread and appends the frames written to frames, reporting (done,
     * total) after each. A missing or unreadable video, or a cancel, leaves fewer (or no) frames.
     */
    public void extractFrames(String videoPath, String name, String dir, List<FrameInfo> frames) {
        cancelled = false;
        if (videoPath == null || !new File(videoPath).exists()) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            long durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // A 7.5 s video gives 7 frames 1071 ms apart; anything under a second still gives one.
            int count = (int) Math.max(1, Math.min(durationMs / 1000, MAX_FRAMES));
            long intervalMs = durationMs / count;
            for (int i = 0; i < count && !cancelled; i++) {
                Bitmap bitmap = retriever.getFrameAtTime(i * intervalMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                File file = ImageUtils.saveBitmap(bitmap, dir, name + "_" + i + ".jpg");
                ImageUtils.recycleBitmap(bitmap);
                if (file != null) {
                    frames.add(new FrameInfo(file.getAbsolutePath(), "_" + i));
                }
                if (listener != null) {
                    listener.onSizeChanged(i + 1, count);
                }
            }
        } catch (Exception e) {
            LogUtils.logError("VideoFrameExtractor", "extractFrames failed: " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // release() declares IOException on newer platforms; nothing is left to clean up.
            }
        }
    }
}
