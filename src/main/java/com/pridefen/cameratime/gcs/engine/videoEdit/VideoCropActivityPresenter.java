/*
 * Runs a video crop off the UI thread while showing a progress dialog, then reports the output
 * path back to the activity. onCutRequested resets its progress state, shows the dialog, turns the
 * requested width into an even 16:9 crop size and builds an FFmpeg crop filter. A pooled task then
 * starts a log reader on FFmpeg's log file, runs the crop, animates the dialog to 100 and
 * dismisses it. The reader's listener and the task share progress and progressStep, which set how
 * fast the closing animation climbs. Unless cancelled, the result goes to the PathCallback that
 * the context must also be.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.zero.sdk.ffmpeg.FFmpegFilter;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.cameratime.gcs.ui.widgets.UpgradeDialog;

import java.io.File;
import java.io.IOException;

public class VideoCropActivityPresenter implements CuttingCallback {
    private Context context;
    private PathCallback cropView;
    private boolean cancelled;
    /**
     * Gap between the first two progress reports, used as the increment when the bar is run up to
     * 100.
     */
    private int progressStep = 0;
    /**
     * Last reported progress, capped at 100, where the closing animation starts.
     */
    private int progress;
    private boolean firstProgress = true;

    public VideoCropActivityPresenter(Context context) {
        super();
        this.context = context;
        // The context must implement PathCallback, or this cast throws ClassCastException.
        this.cropView = (PathCallback) context;
    }

    @Override
    public void onCutRequested(final String inputPath, final String outputPath,
                               int width, int height, int x, int y,final int duration) {
        // Per-request state is reset because one presenter serves repeated crop requests.
        progressStep = 0;
        firstProgress = true;
        cancelled = false;

        final UpgradeDialog dialog = new UpgradeDialog(context);
        dialog.setFormattedText(R.string.video_is_processing);
        dialog.show();
        dialog.setCancelable(false);
        // On cancel, FFmpeg is stopped, the request is marked so its path is not reported, and the
        // cached pool is shut down.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                FFmpegFilter.cancel();
                dialog.dismiss();
                cancelled = true;
                ThreadPoolManager.getInstance().shutdownCachedPool();
            }
        });

        // Align the crop size to a 16:9 area with even dimensions
        width = width - width % 16;
        if (width % 2 != 0) {
            width = width - 16;
        }
        // The passed height is discarded and height follows from the width. For example, width 725
        // becomes 720 and gives height 405, which is odd, so both shrink by one 16:9 unit to 704
        // by 396.
        height = width / 16 * 9;

        if (height % 2 != 0) {
            height = height - 9;
            width = width - 16;
        }

        // FFmpeg's crop filter takes the width, the height and the top-left corner x and y.
        final String cropFilter = String.format("crop=%d:%d:%d:%d", width, height, x, y);
        // "/sdcard/": the phone's external storage, where the FFmpeg library writes its log
        final String logPath = Environment.getExternalStorageDirectory() + "/av_log.txt";
        ThreadPoolManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                // The old log is deleted first so the reader does not pick up progress from an
                // earlier run.
                deleteFiles(logPath);
                FfmpegLogReader ffmpegLogReader = new FfmpegLogReader(1);
                // The duration arrives in milliseconds, and the reader is given seconds.
                ffmpegLogReader.setSegmentSeconds(duration / 1000);
                ffmpegLogReader.setListener(new FfmpegLogReader.ProgressListener() {
                    @Override
                    public void onProgress(int p) {
                        dialog.setFormattedText(R.string.video_is_processing);
                        dialog.setDownloadProgress(p > 100 ? 100 : p, 100);
                        progress = p <= 100 ? p : 100;

                        // Trace: reports of 12 and then 20 give a step of 12, then 20 - 12 = 8. A
                        // first report of 5 takes the second branch and gives a step of 5 at once.
                        // Later reports only update progress.
                        if (p > 10 && progressStep == 0) {
                            progressStep = p;
                        } else if(firstProgress){
                            progressStep = p - progressStep;
                            if (progressStep < 1) {
                                progressStep = 1;
                            }
                            firstProgress = false;
                        }
                    }
                });
                try {
                    ffmpegLogReader.startReading(new File(logPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FFmpegFilter.cropVideo(inputPath, outputPath, cropFilter);
                // Animate the remaining progress up to 100 after the crop has finished (in steps
                // of 1 if no progress was read)
                for (int i = progress; i <= 100; i = i + Math.max(progressStep, 1)) {
                    // With progress 40 and step 8, the bar shows 40, 48, ... 96 about 50 ms apart,
                    // before the final 100.
                    dialog.setFormattedText(R.string.video_is_processing);
                    dialog.setDownloadProgress(i, 100);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The reader is stopped only after both the crop and the animation have ended.
                ffmpegLogReader.stopReading();
                dialog.setFormattedText(R.string.video_is_processing);
                dialog.setDownloadProgress(100, 100);
                try {
                    // The full bar stays visible for half a second before the dialog closes.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                // A cancelled crop is not reported, so the activity stays on region selection.
                if (cancelled == false) {
                    cropView.onPathReady(outputPath);
                }
            }
        });
    }

    /**
     * Deletes each named file that exists; a failed delete is ignored.
     */
    private void deleteFiles(String... path) {
        for (int i = 0; i < path.length; i++) {
            String str = path[i];
            File file = new File(str);
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
