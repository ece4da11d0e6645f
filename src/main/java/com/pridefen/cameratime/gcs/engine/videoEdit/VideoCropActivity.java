/*
 * Lets the user pick a rectangle on a still frame of a video, hands it to a presenter that crops
 * the video in the background, then plays the result between the start and end times. onCreate
 * reads the path, position and time range from the intent, binds the views and prepares the
 * player. The crop button calls the presenter through CuttingCallback, and the presenter answers
 * through onPathReady, which switches the screen from selection to preview. Cancel or back returns
 * to selection, and the back arrow leaves, posting the cropped path on EventBus first.
 * progressUpdater runs on a Handler every 500 ms while playing and keeps the seek bar, the elapsed
 * text and the rewind in step.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.community.bean.EventCenter;

import java.io.File;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoCropActivity extends FragmentActivity implements PathCallback {
    // 0 while the crop region is being chosen, 1 while the cropped video is shown
    public static int cropState = 0;
    @Bind(R.id.iv_back_video)
    ImageView backVideo;
    @Bind(R.id.cr_region)
    CropRegionView cropRegion;
    @Bind(R.id.crop_video)
    VideoView crop_video;
    @Bind(R.id.crop_complete)
    ImageView cropComplete;
    @Bind(R.id.tv_crop_cancel)
    ImageView cropCancel;
    @Bind(R.id.video_play_progress)
    SeekBar videoPlayProgress;
    @Bind(R.id.video_duration_txt)
    TextView videoDurationTxt;
    @Bind(R.id.video_totaltime_txt)
    TextView videoTotaltimeTxt;
    @Bind(R.id.play_pause)
    View playPause;
    @Bind(R.id.cutting_video_play)
    ImageView videoPlay;
    @Bind(R.id.rl_cropregion)
    RelativeLayout cropregion;
    @Bind(R.id.rl_top_controll)
    RelativeLayout topControll;
    private CuttingCallback cropPresenter;
    /**
     * True once a cropped file exists and is being shown; it decides whether back returns to
     * selection and whether the back arrow posts a path.
     */
    private boolean isCropped = false;
    private String thumbnailPath;
    private String croppedVideoPath;
    private String videoPath;
    private int videoPosition;
    /**
     * In milliseconds: the presenter divides it by 1000 to give the log reader seconds.
     */
    private int videoDuration;
    @Bind(R.id.progress_bar_content)
    LinearLayout controlPanelContent;
    /**
     * startTime and endTime are in seconds: they are multiplied by 1000 before each seekTo, and
     * the seek bar's range is their difference.
     */
    private int endTime;
    private int startTime;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static state is reset here because it outlives any one activity instance.
        cropState = 0;
        LocaleUtils.applyLanguage(this);
        // Missing extras fall back to 0, or to null for the path.
        videoPath = this.getIntent().getStringExtra("videoPath");
        videoPosition = this.getIntent().getIntExtra("videoPosition", 0);
        videoDuration = this.getIntent().getIntExtra("videoDuration", 0);
        endTime = this.getIntent().getIntExtra("end_time", 0);
        startTime = this.getIntent().getIntExtra("start_time", 0);
        EventBus.getDefault().register(this);
        LogUtils.logError("VideoCropActivity", videoPath);
        setContentView(R.layout.activity_video_crop);
        // The presenter casts this activity to PathCallback, which it implements, so it can report
        // the finished path.
        cropPresenter = new VideoCropActivityPresenter(this);
        // Views must be bound before initPlayer, which uses them straight away.
        ButterKnife.bind(this);
        initPlayer();
    }

    private void initPlayer() {
        // The current time in milliseconds makes the frame's file name unique for each run;
        // onDestroy deletes this file.
        thumbnailPath = CameraState.imageDir + File.separator + System.currentTimeMillis() + "firstimage0.jpg";
        VideoFrameHelper.saveFrame(videoPath, thumbnailPath, videoPosition, videoPosition);
        cropRegion.setImagePath(thumbnailPath);
        crop_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoDurationTxt.setText("00:00");
                // The total and the seek bar range cover only the chosen segment: start 5 and end
                // 20 give 15 seconds, not the clip's full length.
                videoTotaltimeTxt.setText(formatTime(endTime - startTime));
                LogUtils.logError("VideoCropActivity", crop_video.getDuration() + "");
                videoPlayProgress.setMax(endTime - startTime);
            }
        });
        crop_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoPlay.setVisibility(View.VISIBLE);
            }
        });
        // The overlay and the play icon toggle playback the same way. Starting also schedules
        // progressUpdater, which stops rescheduling itself once playback pauses.
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (crop_video.isPlaying()) {
                    crop_video.pause();
                    videoPlay.setVisibility(View.VISIBLE);
                } else {
                    handler.postDelayed(progressUpdater, 500);
                    crop_video.start();
                    videoPlay.setVisibility(View.INVISIBLE);
                }
            }
        });
        videoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (crop_video.isPlaying()) {
                    crop_video.pause();
                    videoPlay.setVisibility(View.VISIBLE);
                } else {
                    handler.postDelayed(progressUpdater, 500);
                    crop_video.start();
                    videoPlay.setVisibility(View.INVISIBLE);
                }
            }
        });
        videoPlayProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from progressUpdater also reaches this listener, so seeking happens
                // only during a drag and the updater's own changes do not move the video. Progress
                // 3 with start 5 seeks to 8000 ms.
                if (isUserSeeking) {
                    crop_video.seekTo((startTime + progress) * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isUserSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isUserSeeking = false;
            }
        });
    }

    @OnClick({R.id.iv_back_video, R.id.crop_complete, R.id.tv_crop_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_crop_cancel:
                resetCropView();
                break;
            case R.id.crop_complete:
                // "/sdcard/": the phone's external storage, which Environment names on every phone
                cropPresenter.onCutRequested(videoPath, Environment.getExternalStorageDirectory() + "/" + AppDialogs.generateVideoFileName(videoPath),
                        cropRegion.getSetWidth(), cropRegion.getSetHeight(), cropRegion.getSetX(), cropRegion.getSetY(), videoDuration);
                break;
            case R.id.iv_back_video:
                finishCrop();
                break;
            default:
                break;
        }
    }

    /**
     * Returns to region selection: hides the preview and its controls, shows the crop button and
     * region, and stops playback. The cropped file is left on disk.
     */
    private void resetCropView() {
        cropState = 0;
        isCropped = false;
        cropCancel.setVisibility(View.INVISIBLE);
        cropregion.setVisibility(View.VISIBLE);
        cropComplete.setVisibility(View.VISIBLE);
        crop_video.setVisibility(View.INVISIBLE);
        controlPanelContent.setVisibility(View.INVISIBLE);
        playPause.setVisibility(View.INVISIBLE);
        crop_video.stopPlayback();
    }

    public void finishCrop() {
        // Only a finished crop is reported: event 314 carries the cropped path to subscribers
        // before the activity closes.
        if (isCropped) {
            EventBus.getDefault().post(new EventCenter<>(314, croppedVideoPath));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // With a crop shown, back returns to selection instead of leaving, and nothing is posted.
        if (isCropped) {
            resetCropView();
        } else {
            finish();
        }
    }

    @Override
    public void onPathReady(final String path) {
        // The presenter calls this from its pool thread, so the view changes are moved onto the UI
        // thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cropState = 1;
                // If the video is not playing yet when the updater first runs, it does not
                // reschedule itself; the play toggle starts it again.
                handler.postDelayed(progressUpdater, 500);
                isCropped = true;
                croppedVideoPath = path;
                playPause.setVisibility(View.VISIBLE);
                cropCancel.setVisibility(View.VISIBLE);
                cropregion.setVisibility(View.INVISIBLE);
                cropComplete.setVisibility(View.INVISIBLE);
                crop_video.setVisibility(View.VISIBLE);
                controlPanelContent.setVisibility(View.VISIBLE);
                // The first commit's colour here is an empty string, which parseColor refuses
                // (IllegalArgumentException): the bar is cleared instead.
                topControll.setBackgroundColor(Color.TRANSPARENT);
                crop_video.setVideoPath(path);
                // Playback begins at the segment start, converted to milliseconds.
                crop_video.seekTo(startTime * 1000);
                crop_video.start();
            }
        });

    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread, whatever the method's
     * name.
     */
    @Subscribe
    public void onEventMainThread(EventCenter event) {
        if (event != null) {
            switch (event.getEventCode()) {
                // Event 308 closes this screen.
                case 308:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    public String formatTime(int time) {
        // Negative seconds, such as progressUpdater produces before the start is reached, are
        // shown as zero.
        if (time < 0) {
            time = 0;
        }
        // Seconds become milliseconds, the value that SimpleDateFormat.format takes when given a
        // Number.
        long milion = time * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat(
                "");
        return sdf.format(milion);
    }

    /**
     * Set only while the user drags the seek bar; read by the bar's change listener.
     */
    private boolean isUserSeeking = false;
    // Updates the seek bar and elapsed time, and loops back to the start time at the end time
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (crop_video != null) {
                // Rounds the position to the nearest second and makes it relative to the start:
                // 8600 ms with start 5 gives 9 - 5 = 4.
                int progress = (crop_video.getCurrentPosition() + 500) / 1000 - startTime;
                videoPlayProgress.setProgress(progress);
            }

            // The elapsed text truncates instead of rounding, so 8600 ms with start 5 shows 3
            // seconds while the bar shows 4.
            videoDurationTxt.setText(formatTime(crop_video.getCurrentPosition() / 1000 - startTime));
            // Rescheduling stops once playback is paused or complete, and the play toggle restarts
            // it.
            if (crop_video.isPlaying()) {
                handler.postDelayed(this, 500);
            }
            // Within 500 ms of the end time (19500 ms for end 20), the preview pauses and rewinds
            // to the start time.
            if (crop_video.getCurrentPosition() + 500 >= (endTime * 1000)) {
                crop_video.pause();
                crop_video.seekTo(startTime * 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the frame image saved in initPlayer and ends the EventBus registration made in
        // onCreate.
        File imagefile = new File(thumbnailPath);
        imagefile.delete();
        EventBus.getDefault().unregister(this);
    }
}
