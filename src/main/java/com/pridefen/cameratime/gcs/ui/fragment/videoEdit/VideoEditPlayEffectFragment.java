/*
 * Lets the user switch a clip between normal speed and a fast ("dived") version. Choosing normal
 * copies the saved originCut range into VideoCuttingActivity.cutState. Choosing fast either reuses
 * an existing divedCut or builds a new file on a pool thread: the original range is decoded with
 * FFmpegDecoder, the frames are passed into a VideoEncoder, and progress is shown in an
 * UpgradeDialog. When the worker is done it sends message 10001 through the Handler.
 * onProcessFinished then either deletes the partial output or records the new clip and tells the
 * PlayerController. VideoEditState.durationSec holds the current choice, 1 for normal and 2 for
 * fast, and every step here reads or writes it.
 */
package com.pridefen.cameratime.gcs.ui.fragment.videoEdit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zero.sdk.ffmpeg.FFmpegDecoder;
import com.zero.sdk.ffmpeg.ICallBack;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.cameratime.gcs.engine.videoEdit.VideoEditState;
import com.pridefen.cameratime.gcs.engine.videoEdit.VideoMetadata;
import com.pridefen.cameratime.gcs.engine.videoEdit.mediacodec.VideoEncoder;
import com.pridefen.cameratime.gcs.ui.activity.VideoCuttingActivity;
import com.pridefen.cameratime.gcs.ui.widgets.TipsPop;
import com.pridefen.cameratime.gcs.ui.widgets.UpgradeDialog;

import java.io.File;

public class VideoEditPlayEffectFragment extends Fragment {

    @Bind(R.id.video_effect_content)
    LinearLayout videoEffectContent;
    @Bind(R.id.speed_normal)
    TextView speedNormal;
    @Bind(R.id.speed_fast_normal)
    TextView speedFastNormal;

    /**
     * Filled in onCreateView. updateSpeedSelection walks this array to move the dot marker.
     */
    private TextView[] speedViews = new TextView[2];
    /**
     * Supplied through setPlayerCallback. Both onClick branches call it without a null check, so
     * it has to be set before the user taps a speed.
     */
    private PlayerController playerCallback;
    private VideoEncoder mediaEncoder;
    /**
     * Bound to the looper of the thread that constructs the fragment, so messages sent from the
     * worker thread are handled there. onDestroyView empties its queue.
     */
    private Handler handler = new ProcessHandler();
    /**
     * Set by a dialog cancel, a failed encode or an exception. onProcessFinished reads it to
     * choose between deleting partialPath and publishing outputPath, then clears it.
     */
    private boolean cancelled = false;
    private String partialPath = "";
    private String outputPath = "";
    /**
     * Holds the last value returned by addFrame. It drives the decoding half of the 400-step
     * progress.
     */
    private int frameCount = 1;
    private String previousPath = "";
    private String pendingDeletePath = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        LocaleUtils.applyLanguage(activity);
        View view = inflater.inflate(R.layout.video_edit_video_effect_frg, null);
        ButterKnife.bind(this, view);

        // The starting speed follows the current cut mode: origin gives normal (1), and any other
        // mode gives fast (2).
        if (VideoCuttingActivity.cutState.origin == VideoCuttingActivity.CuttingMode.origin) {
            VideoEditState.getInstance().durationSec = 1;
        } else {
            VideoEditState.getInstance().durationSec = 2;
        }
        // Both labels must be stored here before onResume, which may call updateSpeedSelection.
        speedViews[0] = speedNormal;
        speedViews[1] = speedFastNormal;
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flag cleared on creation. onProcessFinished sets it again once a fast clip is
        // ready.
        VideoEditState.enabled = false;

    }


    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getClass().getSimpleName());

        // Returning true claims every touch on the panel, so touches that land on it stop there.
        videoEffectContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        LogUtils.logError("xxx", "VideoEditUtil.getInstance().playEffectFlag  " + VideoEditState.getInstance().durationSec);
        // Only dived mode puts the dot on a label here. In origin mode neither label is marked.
        if (VideoCuttingActivity.cutState.origin == VideoCuttingActivity.CuttingMode.dived) {
            updateSpeedSelection(speedFastNormal);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

        // Resets the shared index and lets the player free its resources. It then drops pending
        // messages, so a late 10001 or a queued tip dismissal does not run against views that are
        // already unbound.
        VideoEditState.getInstance().index = 0;
        if (playerCallback != null) {
            playerCallback.release();
        }

        handler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.speed_normal, R.id.speed_fast_normal})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.speed_normal:
                // A value of 0 is treated the same as 1, so nothing is reloaded when the player is
                // already on normal.
                if (VideoEditState.getInstance().durationSec == 1 || VideoEditState.getInstance().durationSec == 0) {
                    //already Normal ,unchange
                } else {
                    updateSpeedSelection(speedNormal);

                    VideoEditState.getInstance().durationSec = 1;
                    // Points the active cut back at the saved original range before the player is
                    // shown and restored with it.
                    VideoCuttingActivity.cutState.origin = VideoCuttingActivity.CuttingMode.origin;
                    VideoCuttingActivity.cutState.startSec = VideoCuttingActivity.originCut.startSec;
                    VideoCuttingActivity.cutState.durationSec = VideoCuttingActivity.originCut.durationSec;
                    VideoCuttingActivity.cutState.endSec = VideoCuttingActivity.originCut.endSec;
                    VideoCuttingActivity.cutState.filePath = VideoCuttingActivity.originCut.filePath;
                    playerCallback.showPlayer();
                    playerCallback.restorePlayer();
                }

                break;
            case R.id.speed_fast_normal:

                if (VideoEditState.getInstance().durationSec == 2) {
                    //already fast ,unchange

                } else {
                    // Stops with a toast when less than 700 MB is free. The break leaves
                    // durationSec and the dot unchanged.
                    if (VideoMetadata.getAvailableStorageMb() < 700) {
                        AppDialogs.showToastRes(R.string.low_storage_space_warning);
                        break;
                    }

                    // A null divedCut path means no fast clip exists yet, so one is generated.
                    // Otherwise the stored clip is reused.
                    if (VideoCuttingActivity.divedCut.filePath == null) {

                        // Clips shorter than 30 seconds are refused. For example, start 5 and end
                        // 30 gives 25, so the tip is shown and the handler hides it after 3000 ms.
                        if (VideoCuttingActivity.originCut.endSec - VideoCuttingActivity.originCut.startSec < 30) {

                            final TipsPop tipsPop = new TipsPop(getActivity(), AppDialogs.getString2(R.string.dive_above_30s));
                            tipsPop.show();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tipsPop.dismiss();
                                }
                            }, 3000);
                            break;
                        }

                        // The camera directory must exist before the encoder writes the output
                        // file into it.
                        File file = new File(CameraState.getCameraDirectory());
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        outputPath = CameraState.getCameraDirectory() + AppDialogs.generateVideoFileName(VideoCuttingActivity.originCut.filePath
                        );
                        // The decode covers the whole original range: start 10 and end 70 give
                        // start 10 and length 60. Inside the method, the body reads path and the
                        // outputPath field rather than srcPath and desPath.
                        startDecodeVideo(VideoCuttingActivity.originCut.startSec, VideoCuttingActivity.originCut.endSec - VideoCuttingActivity.originCut.startSec, VideoCuttingActivity.originCut.filePath, VideoEditState.getInstance().path, outputPath);

                        AnalyticsUtils.reportEventForDevice("45VideoSpeedFast", CameraState.productCode);
                    } else {
                        // Reuses the earlier fast clip: the player is reset, cutState is pointed
                        // at divedCut, and the player is shown.
                        playerCallback.resetPlayer();
                        applyDivedConfig();
                        playerCallback.showPlayer();
                    }

                    // Fast is marked before processing finishes. The cancel listener and
                    // onProcessFinished set both back to normal if the clip is not produced.
                    updateSpeedSelection(speedFastNormal);
                    VideoEditState.getInstance().durationSec = 2;
                }
                break;
        }

    }

    /**
     * Puts the select dot under the given label and clears it from the other. Labels are matched
     * by view id, so the argument must be one of speedViews.
     */
    public void updateSpeedSelection(TextView view) {
        Drawable drawable = getResources().getDrawable(R.mipmap.select_dot);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        for (int i = 0; i < speedViews.length; i++) {
            if (speedViews[i].getId() == view.getId()) {
                view.setCompoundDrawables(null, null, null, drawable);
            } else {
                speedViews[i].setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Shows a progress dialog and sizes the encoder from the source video's width and height. It
     * then decodes and encodes on a pooled thread. Success, a failed encode and an exception each
     * end with message 10001 on the handler.
     */
    public void startDecodeVideo(final int start, final int realLength, final String path, final String srcPath, final String desPath) {


        final UpgradeDialog upgradeDialog = new UpgradeDialog(getActivity());
        upgradeDialog.setText(AppDialogs.getFormattedString(R.string.video_is_processing, "0%"));
        upgradeDialog.show();

        mediaEncoder = new VideoEncoder(getActivity(), CameraState.yuvDir);
        // The metadata object is used only for the frame size and is released right away.
        final VideoMetadata videoMetadata = new VideoMetadata(path);
        mediaEncoder.setSize(videoMetadata.getWidth(), videoMetadata.getHeight());
        videoMetadata.release();

        ThreadPoolManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    // progress runs over 400 steps: decoded frames first, then encoding from 200 on
                    FFmpegDecoder.decodeFile(path, start, realLength, new ICallBack() {
                        @Override
                        public void onPreview(byte[] bytes) {
                            // The return value of addFrame is treated as the running count. With
                            // 400 as the total, 100 frames reads as 100 * 100 / 400 = 25%.
                            frameCount = mediaEncoder.addFrame(bytes);
                            LogUtils.logError("frameCount", "frameCount == " + frameCount);
                            upgradeDialog.setDownloadProgress(frameCount, 400);

                            upgradeDialog.setText(AppDialogs.getFormattedString(R.string.video_is_processing, frameCount * 100 / 400 + "%"));

                        }
                    });

                    // Encoder progress is shifted by 200. Encoder frame 50 therefore shows as (50
                    // + 200) * 100 / 400 = 62% after integer division.
                    mediaEncoder.setProgressListener(new VideoEncoder.ProgressListener() {
                        @Override
                        public void onProgress(int frameCount) {
                            LogUtils.logError("xxxxxxxxxxxx", "frameCount == " + frameCount);
                            upgradeDialog.setDownloadProgress(frameCount + 200, 400);
                            upgradeDialog.setText(AppDialogs.getFormattedString(R.string.video_is_processing, (frameCount + 200) * 100 / 400 + "%"));
                        }
                    });
                    if (!mediaEncoder.encode(outputPath)) {
                        // A failed encode leaves a broken clip: removed as after a cancel.
                        partialPath = outputPath;
                        cancelled = true;
                    }
                    upgradeDialog.dismiss();
                    // Sent on success and after a failed encode alike. onProcessFinished decides
                    // from cancelled what to do.
                    handler.sendEmptyMessage(10001);

                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the decoder is stopped and the intermediate frames in yuvDir are
                    // removed off the UI thread. The dialog is closed and the selection returns to
                    // normal.
                    FFmpegDecoder.decodeFileStop();
                    upgradeDialog.dismiss();
                    partialPath = outputPath;
                    cancelled = true;
                    handler.sendEmptyMessage(10001);
                    ThreadPoolManager.getInstance().executeCached(
                            new Runnable() {
                                @Override
                                public void run() {
                                    deleteFiles(new File(CameraState.yuvDir));
                                }
                            }
                    );

                }
            }
        });

        // Cancelling the dialog stops the encoder and the decoder, marks the output for deletion
        // and puts the selection back to normal right away. The file itself is removed later, in
        // onProcessFinished.
        upgradeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
                if (mediaEncoder != null) {
                    mediaEncoder.cancel();
                }
                partialPath = outputPath;
                FFmpegDecoder.decodeFileStop();
                updateSpeedSelection(speedNormal);
                VideoEditState.getInstance().durationSec = 1;
            }
        });

    }


    public void setPlayerCallback(PlayerController playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * Sets dived mode and copies the four divedCut fields into cutState, so the player reads the
     * fast clip.
     */
    private void applyDivedConfig() {
        VideoCuttingActivity.cutState.origin = VideoCuttingActivity.CuttingMode.dived;
        VideoCuttingActivity.cutState.startSec = VideoCuttingActivity.divedCut.startSec;
        VideoCuttingActivity.cutState.durationSec = VideoCuttingActivity.divedCut.durationSec;
        VideoCuttingActivity.cutState.endSec = VideoCuttingActivity.divedCut.endSec;
        VideoCuttingActivity.cutState.filePath = VideoCuttingActivity.divedCut.filePath;
    }

    /**
     * Runs on the handler's thread once the worker has sent 10001.
     */
    public void onProcessFinished() {
        if (cancelled) {
            // Deletes the partial output and returns to normal. The label is updated only while
            // the activity is present and not finishing, since its views may already be gone.
            new File(partialPath).delete();
            cancelled = false;
            VideoEditState.getInstance().durationSec = 1;

            if (getActivity() != null && !getActivity().isFinishing()) {
                updateSpeedSelection(speedNormal);
            }
        } else {
            // The fast clip is recorded as a fixed range from 0 to 10 seconds, whatever the source
            // length, and then made the active cut.
            VideoCuttingActivity.divedCut.startSec = 0;
            VideoCuttingActivity.divedCut.durationSec =10 ;

            VideoCuttingActivity.divedCut.endSec = 10;
            VideoCuttingActivity.divedCut.filePath = outputPath;
            VideoCuttingActivity.divedCut.confirmed = true;
            applyDivedConfig();

            if (playerCallback != null) {
                playerCallback.restorePlayer();
            }
            // The player is shown only if the output file exists on disk.
            if (playerCallback != null) {
                File initialFile = new File(outputPath);
                if (initialFile.exists()) {
                    playerCallback.showPlayer();
                }
            }
            VideoEditState.getInstance();
            // Sets again the static flag that onCreate cleared.
            VideoEditState.enabled = true;

            // Announces the new file to the media scanner. It then clears the intermediate frames
            // in yuvDir and removes pendingDeletePath off the UI thread.
            scanMediaFile(outputPath);
            ThreadPoolManager.getInstance().executeCached(
                    new Runnable() {
                        @Override
                        public void run() {
                            deleteFiles(new File(CameraState.yuvDir));
                            File file = new File(pendingDeletePath);
                            file.delete();
                        }
                    }
            );
        }
    }

    /**
     * For a directory, only its direct entries are deleted and the directory stays. File.delete
     * does not remove a subdirectory that still has content. Anything else is deleted itself.
     */
    public void deleteFiles(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File file1 : files) {
                file1.delete();
            }
        } else {
            file.delete();
        }
    }

    public void onPathChanged(String path) {
    }


    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI so the media store indexes the
     * clip. This needs an attached activity.
     */
    public void scanMediaFile(String filePath) {
        Uri data = Uri.fromFile(new File(filePath));
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Routes message 10001 to onProcessFinished. Any other code falls through with no action.
     */
    class ProcessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // sent once the encoder has written the output file
                case 10001:
                    onProcessFinished();
                    break;
            }


        }
    }


}
