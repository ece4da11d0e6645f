/*
 * Runs a video editing screen. A VideoView previews the clip while a swappable control panel
 * (manager, cut, music or effect fragment) edits the trim range, background music and playback
 * effect. On save, FFmpeg merges the chosen music and cuts the range into the camera folder. Edit
 * state lives in three static CutParams records, and VideoEditState's singleton index records
 * which panel is open; playback, back handling and saving all branch on that index. A Handler
 * runnable polls playback every 500 ms, and the background save reports back through EventBus code
 * 1000.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zero.sdk.ffmpeg.FFmpegDecoder;
import com.zero.sdk.ffmpeg.IFFmpegCallBack;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.cameratime.gcs.engine.videoEdit.VideoCropActivity;
import com.pridefen.cameratime.gcs.engine.videoEdit.VideoEditState;
import com.pridefen.cameratime.gcs.engine.videoEdit.VideoFrameHelper;
import com.pridefen.cameratime.gcs.engine.videoEdit.VideoMetadata;
import com.pridefen.cameratime.gcs.engine.videoEdit.mediacodec.MediaPlayerController;
import com.pridefen.cameratime.gcs.ui.fragment.videoEdit.PlayerController;
import com.pridefen.cameratime.gcs.ui.fragment.videoEdit.VideoEditCompleteFragment;
import com.pridefen.cameratime.gcs.ui.fragment.videoEdit.VideoEditCutFragment;
import com.pridefen.cameratime.gcs.ui.fragment.videoEdit.VideoEditMangerFragment;
import com.pridefen.cameratime.gcs.ui.fragment.videoEdit.VideoEditMusicFragment;
import com.pridefen.cameratime.gcs.ui.fragment.videoEdit.VideoEditPlayEffectFragment;
import com.pridefen.cameratime.gcs.ui.widgets.UpgradeDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoCuttingActivity extends FragmentActivity implements PlayerController {
    private static final String cutRootDir = CameraState.mediaRootDir;
    private static final String musicDir = CameraState.songDir;
    private static final String firstImageDir = CameraState.imageDir;
    /**
     * Holds the intermediate merged-audio file; it is emptied after each successful save.
     */
    private static final String tempDir = CameraState.yuvDir; //临时文件 Temp
    private static final String outputDir = CameraState.getCameraDirectory();

    /**
     * These are static, so they are shared with the fragments and outlive activity recreation;
     * onDestroy replaces all three through resetState. originCut is the committed range of the
     * source file, cutState is the live range the player uses, and divedCut is the range and file
     * from the effect panel.
     */
    public static CutParams originCut = new CutParams(CuttingMode.origin);
    public static CutParams cutState = new CutParams(CuttingMode.origin);
    public static CutParams divedCut = new CutParams(CuttingMode.dived);
    private static String TAG = "VideoCuttingFragment";
    @Bind(R.id.cutting_video_play)
    ImageView videoPlay;
    @Bind(R.id.cut_video)
    VideoView cutVideo;
    @Bind(R.id.cut_video_firstimage)
    NetworkImageView cutVideoFirstimage;
    @Bind(R.id.video_play_pause)
    View videoPlayPause;
    @Bind(R.id.tv_cutting_complete)
    TextView cutting_complete;
    @Bind(R.id.video_play_progress)
    SeekBar videoPlayProgress;
    @Bind(R.id.video_duration_txt)
    TextView videoDurationTxt;
    @Bind(R.id.video_totaltime_txt)
    TextView videoTotaltimeTxt;
    @Bind(R.id.iv_back_video)
    ImageView ivBackVideo;
    @Bind(R.id.progress_bar_content)
    LinearLayout progressBarContent;
    /**
     * Plays the background music on mediaPlayer alongside the video; it is created at the end of
     * onCreate and nulled in onDestroy.
     */
    private MediaPlayerController audioPlayer;
    public boolean finished = false;
    public String videoPath = "";
    /**
     * Position in milliseconds that startPlayback resumes from outside the cut panel; showPlayer
     * resets it to 0 and the ticker sets it to the range start when looping.
     */
    private int pausePosition;
    private ExecutorService executor;
    /**
     * Set as soon as any edit panel opens; until then, back just pops the back stack.
     */
    private boolean editStarted = false;
    /**
     * Set from the crop result event and checked by onCrop, so a second crop only shows a toast.
     */
    private boolean cropped = false;
    private String destPath = "";
    private String cutOutputPath = "";
    /**
     * Set when the progress dialog is cancelled; the completion event then deletes cancelledPath
     * instead of showing the result.
     */
    private boolean cancelled = false;
    private String cancelledPath = "";
    /**
     * True only while the user drags the seek bar, so the ticker's own setProgress calls do not
     * trigger seeks.
     */
    private boolean seeking = false;
    private String pendingPath;
    VideoEditMangerFragment editManagerFragment;

    private MediaPlayer mediaPlayer= new MediaPlayer();
    private Handler handler= new Handler();
    /**
     * Polls every 500 ms while the video plays. It moves the seek bar and elapsed text relative to
     * the trim start, and jumps back to the start when the range end is reached.
     */
    private Runnable progressTicker= new Runnable() {
        @Override
        public void run() {
            if (cutVideo != null) {
                // Rounds the position to the nearest second, then makes it relative to the range.
                // For example, 12600 ms with startSec 5 gives 13100/1000 = 13, minus 5 = 8.
                int progress = ((cutVideo.getCurrentPosition()+500)/1000) - cutState.startSec;
                LogUtils.logError("testtest", "cutVideo.getCurrentPosition() == " + cutVideo.getCurrentPosition());
                LogUtils.logError("testtest", "progress == " + progress);
                videoPlayProgress.setProgress(progress);
            }
            videoDurationTxt.setText(formatTime(cutVideo.getCurrentPosition() / 1000 - cutState.startSec));
            // Reschedules only while playing; once paused, the chain stops until startPlayback
            // posts it again.
            if (cutVideo.isPlaying()) {
                handler.postDelayed(this, 500);
            }
            // The 500 ms slack matches the polling interval, so the loop triggers up to one tick
            // early. With endSec 10, it fires once the position reaches 9500 ms.
            if (cutVideo.getCurrentPosition()+500 >= cutState.endSec*1000) {
                cutVideo.pause();
                cutVideo.seekTo(cutState.startSec*1000);
                pausePosition = cutState.startSec*1000;
                // startPlayback clears pending callbacks and reposts this runnable, so looping
                // never creates a second chain.
                startPlayback();
            }
        }
    };

    public enum CuttingMode {origin, dived}

    private int stage = 1;

    /**
     * Trim range in whole seconds plus the file it applies to; origin tags which mode the range
     * belongs to. discardChanges copies savedStartSec/savedEndSec back into the mode's record,
     * confirmed marks a range accepted in the cut panel, and audioPath/audioStart hold the music
     * committed in the music panel.
     */
    public static class CutParams {
        public int startSec;
        public int durationSec;
        public int endSec;
        public String filePath;
        public CuttingMode origin;
        public int savedStartSec;
        public int savedEndSec;
        public boolean confirmed = false;
        public String audioPath = "";
        public int audioStart = 0;

        public CutParams(CuttingMode origin) {
            this.origin = origin;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applyLanguage(VideoCuttingActivity.this);
        setContentView(R.layout.fragment_video_cutting);
        ButterKnife.bind(this);
        executor = Executors.newCachedThreadPool();

        // Must run before setupSeekBar, which loads cutState.filePath and sizes the bar from
        // cutState.endSec.
        initVideoInfo();
        setupFragments();
        setupListeners();
        setupSeekBar();
        EventBus.getDefault().register(this);
        prepareDirs();

        audioPlayer = new MediaPlayerController(mediaPlayer);
    }

    public void initVideoInfo(){
        videoPath = getIntent().getStringExtra("VideoPath");
        originCut.filePath = videoPath;
        originCut.startSec = 0;
        // Converts milliseconds to whole seconds by truncation, so 12900 ms becomes 12.
        originCut.durationSec = (int) VideoMetadata.getVideoDuration(videoPath) / 1000;
        originCut.endSec = originCut.durationSec;
        cutState.filePath = originCut.filePath;
        cutState.startSec = originCut.startSec;
        cutState.endSec = originCut.endSec;
        cutState.durationSec = originCut.durationSec;
        divedCut.origin = CuttingMode.dived;

        // VideoEditState starts with the unedited source as its output path.
        VideoEditState.getInstance().outputPath = videoPath;
    }

    public void setupFragments() {
        editManagerFragment = new VideoEditMangerFragment();
        // Each manager action sets editStarted, so handleBack starts asking before it discards
        // panel changes.
        editManagerFragment.setListener(new VideoEditMangerFragment.ActionListener() {
            @Override
            public void onCut() {
                editStarted = true;
                showCutFragment();
            }

            @Override public void onMusic() {
                editStarted = true;
                showMusicFragment();
            }

            @Override public void onCrop() {
                editStarted = true;
                if (cropped) {
                    Toast.makeText(VideoCuttingActivity.this, R.string.cropped, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(VideoCuttingActivity.this, VideoCropActivity.class);
                    intent.putExtra("videoPath", cutState.filePath);
                    // The crop screen receives 0 while the video is playing, otherwise the paused
                    // position.
                    intent.putExtra("videoPosition", cutVideo.isPlaying() ? 0 : cutVideo.getCurrentPosition());
                    intent.putExtra("videoDuration", cutVideo.getDuration());
                    intent.putExtra("end_time", cutState.endSec);
                    intent.putExtra("start_time", cutState.startSec);
                    startActivity(intent);
                }

            }

            @Override public void onPlayEffect() {
                editStarted = true;
                showEffectFragment();
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.control_panel_content, editManagerFragment, "VideoEditMangerFragment");
        transaction.addToBackStack("ManagerFrg");
        transaction.commit();
        VideoEditState.getInstance().index = 0;
        // With index 0, release shows the Save label and the return icon.
        release();
    }

    /**
     * Index 1 makes startPlayback always seek to the trim start, and makes the seek bar ignore
     * drags.
     */
    public void showCutFragment() {
        VideoEditCutFragment videoEditCutFragment = new VideoEditCutFragment();
        videoEditCutFragment.setVideoPath(videoPath, firstImageDir);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.control_panel_content, videoEditCutFragment);
        transaction.addToBackStack("null");
        transaction.commit();
        VideoEditState.getInstance().index = 1;
        release();
    }

    public void showMusicFragment() {
        VideoEditMusicFragment videoEditMusicFragment = new VideoEditMusicFragment();
        videoEditMusicFragment.setVideoPath(videoPath);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.control_panel_content, videoEditMusicFragment);
        transaction.addToBackStack("null");
        transaction.commit();
        // Index 2 makes handleBack compare the picked music with the committed one.
        VideoEditState.getInstance().index = 2;
        release();
    }

    public void showEffectFragment() {
        VideoEditPlayEffectFragment videoEditPlayEffectFragment = new VideoEditPlayEffectFragment();
        // The effect panel gets this activity as its PlayerController, so it can call showPlayer,
        // restorePlayer and resetPlayer.
        videoEditPlayEffectFragment.setPlayerCallback(this);
        videoEditPlayEffectFragment.onPathChanged(videoPath);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.control_panel_content, videoEditPlayEffectFragment);
        transaction.addToBackStack("null");
        transaction.commit();
        VideoEditState.getInstance().index = 3;
        release();
    }


    private void setupListeners() {
        // Shows a still of the first frame until startPlayback hides it.
        extractFirstFrame();
        cutVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // finished is set after startPlayback, which clears it, so it stays true until the
                // next startPlayback.
                startPlayback();
                finished = true;
            }
        });
        // Fires after each setVideoPath, including from showPlayer, and resumes from the saved
        // position.
        cutVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (pausePosition >= 0) {
                    LogUtils.logError(TAG, pausePosition + "Resume");
                    cutVideo.seekTo(pausePosition);
                } else {
                    cutVideo.seekTo(0);
                }
                startPlayback();
                LogUtils.logError("xxxxx", "play1");
            }

        });
        videoPlayPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cutVideo.isPlaying()) {
                    cutVideo.pause();
                    VideoCuttingActivity.this.audioPlayer.pausePlayback();
                    pausePosition = cutVideo.getCurrentPosition();
                    showPlayIcon();
                } else {
                    startPlayback();
                    // The music resumes at the music player's own position, not one derived from
                    // the video.
                    VideoCuttingActivity.this.audioPlayer.prepareAndPlay(VideoEditState.getInstance().path, mediaPlayer.getCurrentPosition());
                    hidePlayIcon();
                }
            }
        });
        // consume all touches on the progress area
        progressBarContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
        AnalyticsUtils.onResumeTracking(this);
        LocaleUtils.applyLanguage(VideoCuttingActivity.this);
        startPlayback();
        hidePlayIcon();
        audioPlayer.startPlayback();
    }

    public void setupSeekBar() {
        cutVideo.setVideoPath(cutState.filePath);
        videoDurationTxt.setText("00:00");
        // Initially the total time is the whole clip; startPlayback and showPlayer later switch to
        // the range length.
        videoTotaltimeTxt.setText(formatTime(cutState.endSec));
        videoPlayProgress.setMax(cutState.endSec);
        videoPlayProgress.setProgress(0);
        videoPlayProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // In the cut panel (index 1) drags do not seek. Elsewhere, a drag seeks to the
                // trim start plus progress seconds: start 5 and progress 3 give 8000 ms.
                if (VideoEditState.getInstance().index != 1) {
                    if (seeking) {
                        LogUtils.logError(TAG, "isSeekBarDrag == " + progress);
                        cutVideo.seekTo((cutState.startSec + progress) * 1000);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtils.logError(TAG, "onStartTrackingTouch");
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.logError(TAG, "onStopTrackingTouch");
                seeking = false;
            }
        });
    }

    /**
     * Bound by the ViewBinder. Complete stores the position and pauses before saveCut, so
     * returning from a panel resumes at the same spot.
     */
    @OnClick({R.id.tv_cutting_complete, R.id.iv_back_video, R.id.cutting_video_play})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_video:
                handleBack();
                break;
            case R.id.cutting_video_play:
                startPlayback();
                break;
            case R.id.tv_cutting_complete:
                pausePosition = cutVideo.getCurrentPosition();
                cutVideo.pause();
                saveCut();
                break;
        }
    }

    /**
     * Restarts the video within the current range. The bar's maximum becomes the range length; for
     * example, range 5–20 gives 15.
     */
    public void startPlayback() {
        hidePlayIcon();
        cutVideoFirstimage.setVisibility(View.INVISIBLE);
        finished = false;
        LogUtils.logError(TAG, "cutEndTime ==" + cutState.endSec);
        LogUtils.logError(TAG, "cutStartTime ==" + cutState.startSec);
        videoPlayProgress.setMax(cutState.endSec - cutState.startSec);
        // In the cut panel, playback always restarts from the trim start; other panels resume at
        // pausePosition.
        if (VideoEditState.getInstance().index == 1) {
            cutVideo.seekTo(cutState.startSec * 1000);
        } else {
            LogUtils.logError("testtest", "intPositionWhenPause == " + pausePosition);
            cutVideo.seekTo(pausePosition);
        }
        cutVideo.start();
        // Removing every callback before posting keeps exactly one ticker chain alive, even when
        // the ticker itself calls this method on loop.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(progressTicker, 500);
    }

    public void hidePlayIcon() {
        videoPlay.setVisibility(View.INVISIBLE);
    }

    public void showPlayIcon() {
        videoPlay.setVisibility(View.VISIBLE);
    }

    private void extractFirstFrame() {
        // The timestamp keeps each extracted frame's name unique; onDestroy empties this folder.
        String imagePath = firstImageDir + File.separator + System.currentTimeMillis() + "firstimage" + "0" + ".jpg";
        VideoFrameHelper.saveFrame(videoPath, imagePath, 0L, 1000);
        cutVideoFirstimage.loadUrl(imagePath);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
        AnalyticsUtils.onPauseTracking(this);
        showPlayIcon();
        // The position is read before pausing, so onResume and onPrepared resume at the same
        // frame.
        pausePosition = cutVideo.getCurrentPosition();
        LogUtils.logError(TAG, pausePosition + "Pause");
        cutVideo.pause();
        VideoCuttingActivity.this.audioPlayer.pausePlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);

        // Resets the shared edit state to the current path and clears the extracted frames.
        VideoEditState.getInstance().reset(videoPath);
        deleteRecursively(new File(CameraState.imageDir));

        audioPlayer.stopPlayback();
        audioPlayer = null;
        // Fresh static records keep the next editing session from inheriting this one's ranges.
        resetState();
    }

    /**
     * Asks before discarding panel changes. The negative (Return) button runs the chosen restore —
     * 1 discards the cut, 2 restores the origin range, 3 restores the effect range, 4 reapplies
     * the committed music — and then pops back to the previous panel.
     */
    public void showReturnDialog(final int action) {
        new MaterialDialogBuilderL(this)
                .content(R.string.return_warning)
                .negativeText(R.string.Return)
                .positiveText(R.string.Cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                        if (action == 1) {
                            discardChanges();
                        } else if (action == 2) {
                            restoreOriginCut();
                        } else if (action == 3) {
                            restoreDivedCut();
                        } else if (action == 4) {
                            applyMusicSelection();
                        }
                        getSupportFragmentManager().popBackStack();
                    }
                })
                .show();
    }

    /**
     * Exit confirmation from the manager panel; playback is stopped before finish so the VideoView
     * releases its player.
     */
    public void confirmExit() {
        new MaterialDialogBuilderL(this)
                .content(R.string.return_warning)
                .negativeText(R.string.Return)
                .positiveText(R.string.Cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        cutVideo.pause();
                        cutVideo.stopPlayback();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Decides what back means for the open panel (VideoEditState index). It asks for confirmation
     * only when leaving would lose a change that differs from the committed state.
     */
    private void handleBack() {
        if (editStarted == false) {
            getSupportFragmentManager().popBackStack();
        } else if (VideoEditState.getInstance().index == 1) {
            if (cutState.confirmed) {
                showReturnDialog(1);
            } else {
                showPlayer();
                getSupportFragmentManager().popBackStack();
            }
        } else if (VideoEditState.getInstance().index == 3) {
            // Effect panel with no effect output: the live state falls back to the origin range
            // and file.
            if (TextUtils.isEmpty(divedCut.filePath)) {
                cutState.startSec = originCut.startSec;
                cutState.endSec = originCut.endSec;
                cutState.origin = originCut.origin;
                cutState.filePath = originCut.filePath;
                showPlayer();
                getSupportFragmentManager().popBackStack();
            }
            else if (divedCut.confirmed) {
                if (cutState.origin == CuttingMode.dived) {
                    showReturnDialog(2);
                } else {
                    showPlayer();
                    getSupportFragmentManager().popBackStack();
                }
            }
            else if (cutState.origin == CuttingMode.dived) {
                showPlayer();
                getSupportFragmentManager().popBackStack();
            }
            else {
                showReturnDialog(3);
            }
        } else if (VideoEditState.getInstance().index == 2) {
            // Music panel: confirmation is needed only when the picked track differs from the
            // committed one.
            if (!cutState.audioPath.equals(VideoEditState.getInstance().path)) {
                showReturnDialog(4);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else if (editManagerFragment.isVisible()) {
            confirmExit();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Puts the committed music back into VideoEditState and restarts it from 0.
     */
    private void applyMusicSelection() {
        VideoEditState.getInstance().path = cutState.audioPath;
        VideoEditState.getInstance().cutCount = cutState.audioStart;
        restorePlayer();
    }

    private void restoreDivedCut() {
        cutState.startSec = divedCut.startSec;
        cutState.endSec = divedCut.endSec;
        cutState.origin = divedCut.origin;
        cutState.filePath = divedCut.filePath;
        showPlayer();
    }

    private void restoreOriginCut() {
        cutState.startSec = originCut.startSec;
        cutState.endSec = originCut.endSec;
        cutState.origin = originCut.origin;
        cutState.filePath = originCut.filePath;
        showPlayer();
    }

    /**
     * Returns cutState to its own mode's record and writes the saved bounds back into that record,
     * so dived edits never overwrite originCut.
     */
    private void discardChanges() {
        cutState.confirmed = false;
        if (cutState.origin == CuttingMode.origin) {
            cutState.startSec = originCut.startSec;
            cutState.endSec = originCut.endSec;
            cutState.origin = originCut.origin;
            cutState.filePath = originCut.filePath;
            originCut.savedStartSec = cutState.savedStartSec;
            originCut.savedEndSec = cutState.savedEndSec;

        }
        else {
            cutState.startSec = divedCut.startSec;
            cutState.endSec = divedCut.endSec;
            cutState.origin = divedCut.origin;
            cutState.filePath = divedCut.filePath;
            divedCut.savedStartSec = cutState.savedStartSec;
            divedCut.savedEndSec = cutState.savedEndSec;
        }
        showPlayer();
    }

    public void setDurationText(String text) {
        videoDurationTxt.setText(text);
    }

    public void setTotalTimeText(String text) {
        videoTotaltimeTxt.setText(text);
    }

    /**
     * Formats whole seconds as mm:ss, with negatives clamped to 0; 75 gives 75000 ms and prints
     * "01:15". Minutes wrap at an hour, so 3725 prints "02:05".
     */
    public String formatTime(int time) {
        if (time < 0) time = 0;
        long time2 = time * 1000;
        SimpleDateFormat formatter1 = new SimpleDateFormat("mm:ss");
        // the value is a duration, so no local zone offset may shift it
        formatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time1 = formatter1.format(time2);
        return time1;
    }

    /**
     * Takes seconds from the start of the file, not relative to the trim start.
     */
    public void seekToSecond(int second) {
        cutVideo.seekTo(second * 1000);
    }


    public void showCompleteFragment() {
        VideoEditCompleteFragment videoEditCompleteFragment = new VideoEditCompleteFragment();
        // destPath is set by the code-1000 handler just before this call.
        videoEditCompleteFragment.setVideoPath(destPath);
        videoEditCompleteFragment.show(getSupportFragmentManager(), null);
    }


    /**
     * Reacts to app events: code 308 closes the screen, 314 carries a crop result, and 1000 is
     * posted by cutAndMergeVideo when its job ends, including after a cancel.
     */
    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            switch (eventCenter.getEventCode()) {
                case 308:
                    finish();
                    break;
                case 314:
                    if (VideoCropActivity.cropState == 1) {
                        // The cropped file replaces the source for both the live and the origin
                        // records, so later saves cut the cropped video.
                        cutState.filePath = eventCenter.getData().toString(); originCut.filePath = eventCenter.getData().toString();
                        videoPath = eventCenter.getData().toString();
                        cropped = true;
                        showPlayer();
                    } else {
                        cropped = false;
                    }
                    break;
                case 1000:
                    // A cancelled job still posts 1000, so its partial output is deleted here
                    // instead of being shown.
                    if (cancelled) {
                        new File(cancelledPath).delete();
                        cancelled = false;
                    } else {
                        destPath = cutOutputPath;
                        showCompleteFragment();
                        scanMediaFile(destPath);
                        ThreadPoolManager.getInstance().executeCached(new Runnable() {
                            @Override
                            public void run() {
                                // The temp folder is emptied on a pool thread to keep file I/O off
                                // the event handler.
                                deleteRecursively(new File(tempDir));
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Copies one bundled asset in 1024-byte chunks until read returns -1.
     */
    public void copyAsset(String inFileName, String outFileName, Activity activity) throws IOException {
        OutputStream myOutput = new FileOutputStream(outFileName);
        InputStream myInput = activity.getAssets().open(inFileName);
        byte[] buffer = new byte[1024];
        int length = myInput.read(buffer);
        while (length > 0) {
            myOutput.write(buffer, 0, length);
            length = myInput.read(buffer);
        }
        myOutput.flush();
        myInput.close();
        myOutput.close();
    }

    /**
     * Creates the working folders and copies any missing bundled music tracks from the assets, one
     * pool task per track.
     */
    public void prepareDirs() {
        File rootDir = new File(cutRootDir);
        File musicDirTemp = new File(musicDir);
        File firstImageDirTemp = new File(firstImageDir);
        File tempDirTemp = new File(tempDir);
        if (!rootDir.exists()) rootDir.mkdirs();
        if (!musicDirTemp.exists()) musicDirTemp.mkdirs();
        if (!firstImageDirTemp.exists()) firstImageDirTemp.mkdirs();
        if (!tempDirTemp.exists()) tempDirTemp.mkdirs();
        ArrayList<String> musicNames = new ArrayList<>();
        musicNames.add("FolkSong.m4a");
        musicNames.add("IslandMystery.m4a");
        musicNames.add("MorningSnowflake.m4a");
        musicNames.add("WaltzingMarvin.m4a");

        for (int i=0; i< musicNames.size(); i++) {
            final String name = musicNames.get(i);
            File file = new File(musicDir + File.separatorChar + name);
            if (!file.exists()) {
                ThreadPoolManager.getInstance().executeCached(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            copyAsset(name, musicDir + File.separatorChar + name, VideoCuttingActivity.this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
    }

    public void saveCut() {
        // Commits the open panel. Index 0 (manager) runs the actual export; indexes 1 to 3 commit
        // that panel's choice, return to the manager and restart playback.
        switch (VideoEditState.getInstance().index) {
            case 0:
                logCutParams();
                File folder = new File(outputDir);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                cutOutputPath = outputDir + AppDialogs.generateVideoFileName(cutState.filePath);
                // The length is endSec − startSec (range 5–20 cuts 15 s); the temp-dir path
                // receives the merged-audio intermediate.
                cutAndMergeVideo(cutState.startSec, cutState.endSec - cutState.startSec, cutState.filePath,VideoEditState.getInstance().path, tempDir + AppDialogs.generateVideoFileName(cutState.filePath));
                break;
            case 1:
                if (cutState.confirmed) {
                    if (cutState.origin == CuttingMode.dived) {
                        divedCut.startSec = cutState.startSec;
                        divedCut.endSec = cutState.endSec;
                    }
                    else {
                        originCut.startSec = cutState.startSec;
                        originCut.endSec = cutState.endSec;
                        // Committing a new origin range clears the effect output, so handleBack in
                        // the effect panel treats it as absent.
                        divedCut.filePath = null;
                        divedCut.savedEndSec = 0;
                        divedCut.savedStartSec = 0;
                    }
                    divedCut.confirmed = false;
                }
                getSupportFragmentManager().popBackStack();
                startPlayback(); // After complete cutting
                break;
            case 2:
                cutState.audioPath = VideoEditState.getInstance().path;
                cutState.audioStart = VideoEditState.getInstance().cutCount;
                getSupportFragmentManager().popBackStack();
                pausePosition = cutState.startSec*1000;
                startPlayback();
                if (VideoEditState.getInstance().path != null) {
                    // Music loops to cover a clip longer than the track.
                    mediaPlayer.setLooping(true);
                    audioPlayer.prepareAndPlay(VideoEditState.getInstance().path, 0);
                }
                break;
            case 3:
                if (cutState.origin == CuttingMode.dived) {
                    divedCut.confirmed = false;
                }
                getSupportFragmentManager().popBackStack();
                pausePosition = cutState.startSec*1000;
                startPlayback();
                break;
        }
    }

    /**
     * Shows a progress dialog and, on a pool thread, optionally merges the music into outputPath,
     * then cuts the range into cutOutputPath in the camera folder. The cancelled flag is checked
     * between the two steps.
     */
    public void cutAndMergeVideo(int startSeconds, int duration, String videoPath, String audioPath, String outputPath) {
        final UpgradeDialog dialog = new UpgradeDialog(this);
        dialog.setFormattedText(R.string.video_is_processing, "0%");
        dialog.show();
        final int cutStartTime = startSeconds;
        final int cutTime = duration;
        final String sourcePath = videoPath;

        ThreadPoolManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                final File outputFolder = new File(outputDir);
                if (!outputFolder.exists()) {
                    outputFolder.mkdirs();
                }

                String src = sourcePath;
                if (!cancelled) {
                    // The merge runs only when audioPath has more than two characters.
                    if (audioPath != null && audioPath.length() > 2) {
                        AnalyticsUtils.onEvent("39VideoMusic", CameraState.deviceDisplayName);
                        String musicPath = VideoEditState.getInstance().path;
                        // Logs a per-track analytics event by comparing the file name after the
                        // last slash.
                        if (musicPath.substring(musicPath.lastIndexOf("/")+1).equals("FolkSong.m4a")) {
                            AnalyticsUtils.onEvent("40VideoMusicFlokSong", CameraState.deviceDisplayName);
                        }
                        else if (musicPath.substring(musicPath.lastIndexOf("/")+1).equals("IslandMystery.m4a")) {
                            AnalyticsUtils.onEvent("41VideoMusicIslandMystery", CameraState.deviceDisplayName);
                        }
                        else if (musicPath.substring(musicPath.lastIndexOf("/")+1).equals("MorningSnowflake.m4a")) {
                            AnalyticsUtils.onEvent("42VideoMusicMorningSnowflake", CameraState.deviceDisplayName);
                        }
                        else if (musicPath.substring(musicPath.lastIndexOf("/")+1).equals("WaltzingMarvin.m4a")) {
                            AnalyticsUtils.onEvent("43VideoMusicWaltzingMarvin", CameraState.deviceDisplayName);
                        }

                        FFmpegDecoder.mergeAudioInVideo(src, audioPath, outputPath);
                        // The cut then reads the merged file instead of the source.
                        src = outputPath;
                    }
                }
                if (!cancelled) {
                    cutOutputPath = outputDir + AppDialogs.generateVideoFileName(VideoCuttingActivity.this.videoPath);
                    FFmpegDecoder.cutVideo(cutStartTime, cutTime, src,
                            cutOutputPath, new IFFmpegCallBack() {
                                @Override
                                public void onCallBack(final long position, final long duration) {
                                    LogUtils.logError("progressDialog", "position == " + position);
                                    LogUtils.logError("progressDialog", "cutStartTime == " + duration);
                                    // Progress percent is position*100/duration, so 30 of 120
                                    // gives 25.
                                    dialog.setDownloadProgress((int) (position*100/duration), 100);
                                    dialog.setFormattedText(R.string.video_is_processing, (int) (position*100/duration) + "%");
                                }
                            });
                }
                // Analytics, the dismissal and the completion event run whether or not the job was
                // cancelled.
                AnalyticsUtils.onEvent("38VideoCut", CameraState.deviceDisplayName);
                if (VideoEditState.getInstance().durationSec == 1) {
                    AnalyticsUtils.onEvent("44VideoSpeedNormal", CameraState.deviceDisplayName);
                }
                dialog.dismiss();
                EventBus.getDefault().post(new EventCenter(1000));
            }
        });

        // Cancel records the current output path for deletion and stops the running FFmpeg job.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
                cancelledPath = cutOutputPath;
                FFmpegDecoder.decodeFileStop();
            }
        });
    }

    public void setPendingPath(String pendingPath) {
        this.pendingPath = pendingPath;
    }

    public void logCutParams() {
        LogUtils.logError(TAG, "===================================================================");
        LogUtils.logError(TAG, "videoPath == " + videoPath);
        LogUtils.logError(TAG, "destPath == " + destPath);
        LogUtils.logError(TAG, "startTime == " + cutState.startSec);
        LogUtils.logError(TAG, "entTime == " + cutState.endSec);
        LogUtils.logError(TAG, "cutTime == " + (cutState.endSec - cutState.startSec));
        LogUtils.logError(TAG, "audioPath == " + VideoEditState.getInstance().path);
        LogUtils.logError(TAG, "playEffect == " + VideoEditState.getInstance().durationSec);
        LogUtils.logError(TAG, "===================================================================");
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void release() {
        if (VideoEditState.getInstance().index == 0) {
            cutting_complete.setText(AppDialogs.getString2(R.string.Save));
            cutting_complete.setCompoundDrawables(null, null, null, null);
            ivBackVideo.setImageResource(R.mipmap.cutting_return);
        } else {
            Drawable completeIcon = ContextCompat.getDrawable(this, R.mipmap.video_complete_icon);
            // setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon
            // would have zero size.
            completeIcon.setBounds(0, 0, completeIcon.getMinimumWidth(), completeIcon.getMinimumHeight());
            cutting_complete.setText("");
            cutting_complete.setCompoundDrawables(completeIcon, null, null, null);
            ivBackVideo.setImageResource(R.mipmap.cutting_shutdown);
        }
    }

    public void setSeekEnabled(boolean enabled) {
        videoPlayProgress.setEnabled(enabled);
    }

    /**
     * Deletes a plain file, or each direct entry of a directory while keeping the directory
     * itself.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File c : file.listFiles())
                c.delete();
        } else {
            file.delete();
        }
    }

    public MediaPlayerController getAudioPlayer() {
        return audioPlayer;
    }

    /**
     * Broadcasts a media-scanner request so the saved video appears in the gallery.
     */
    public void scanMediaFile(String newVideoPath){
        File file = new File(newVideoPath);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);
    }

    @Override
    public void showPlayer() {
        cutVideo.setVideoPath(cutState.filePath);
        pausePosition = 0;
        setTotalTimeText(formatTime(cutState.endSec - cutState.startSec));
        startPlayback();
    }

    @Override
    public void restorePlayer() {
        getAudioPlayer().stopPlayback();
        getAudioPlayer().prepareAndPlay(VideoEditState.getInstance().path, 0);
    }

    @Override
    public void resetPlayer() {
        getAudioPlayer().pausePlayback();
    }

    /**
     * Replaces the static records instead of clearing them, so fragments holding the old objects
     * no longer affect the next session.
     */
    private void resetState() {
        originCut = new CutParams(CuttingMode.origin);
        cutState = new CutParams(CuttingMode.origin);
        divedCut = new CutParams(CuttingMode.dived);
    }
}
