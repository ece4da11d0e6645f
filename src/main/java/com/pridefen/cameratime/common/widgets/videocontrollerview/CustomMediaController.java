/*
 * Runs the on-screen controls for a DTLVideoView: the constructor finds the widgets inside the
 * supplied controls view, then attaches listeners to them, so initViews must run before
 * bindListeners. Timed UI work goes through one Handler, keyed by the message codes below. show()
 * makes the overlay visible, starts a progress refresh that repeats once a second, and queues a
 * fade after five seconds. The seek bar works in percent of the duration and converts to
 * milliseconds when the user releases it. The play button toggles between pausing (with a captured
 * still frame) and resuming, and the fullscreen button flips orientation and may reload the stream
 * at another quality.
 */
package com.pridefen.cameratime.common.widgets.videocontrollerview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.LogUtils;

import me.lxw.dtl.player.DTLVideoView;
import me.lxw.dtl.player.IMediaController;

@SuppressLint("HandlerLeak")
public class CustomMediaController implements IMediaController {
    /**
     * Values for Message.what on uiHandler; each case in handleMessage matches one of them.
     */
    private static final int FADE_OUT = 1;
    private static final int UPDATE_PROGRESS = 2;
    private static final int REMOVE_PAUSEIMG = 3;
    private static final int SEEK = 4;
    private static final int REMOVE_SEEKTEXT = 5;
    /**
     * Milliseconds show() waits before queuing the overlay's fade-out.
     */
    private static final int DEFAULT_TIMEOUT = 5000;
    private static final String TAG = "CustomMediaController";

    /**
     * True while the user drags the seek bar; it stops the progress loop from rescheduling and
     * makes updateProgress leave the bar and labels alone.
     */
    private boolean userSeeking;
    private boolean seekActive;
    /**
     * A value of -1 means no pending seek; the SEEK case seeks only when this is at least zero and
     * then resets it to -1.
     */
    private long seekTarget = -1;
    private boolean controlsVisible;
    private boolean autoShowEnabled;

    private ImageView playButton;
    private ImageView fullscreenButton;
    private SeekBar seekBar;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private TextView seekTextView;
    private ProgressBar loadingBar;
    private ImageView pauseImage;
    /**
     * Frame captured on pause; resumePlayback hands it to a REMOVE_PAUSEIMG message, which
     * recycles it after hiding the image.
     */
    private Bitmap pauseBitmap;

    /**
     * Duration in milliseconds, refreshed by updateProgress and used to turn seek-bar percent into
     * a time.
     */
    private long duration;
    private Context context;
    AudioManager audioManager;
    private DTLVideoView videoView;
    private final VideoPlayView videoPlayView;

    private View controlsView;
    private OnShowListener showListener;
    /**
     * Built without a Looper argument, so it binds to the constructing thread's looper, and all
     * view changes below happen on that thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FADE_OUT:
                    controlsVisible = false;
                    controlsView.setVisibility(View.GONE);
                    break;
                case UPDATE_PROGRESS:
                    updateProgress();
                    // The loop ends once the overlay is hidden, because FADE_OUT and hide() both
                    // clear controlsVisible, or while the user is dragging.
                    if (!userSeeking && controlsVisible) {
                        msg = obtainMessage(UPDATE_PROGRESS);
                        sendMessageDelayed(msg, 1000);
                    }
                    break;
                case REMOVE_PAUSEIMG:
                    pauseImage.setVisibility(View.GONE);
                    // Recycled only after the ImageView is hidden, so the view does not draw a
                    // recycled bitmap.
                    if (msg.obj instanceof Bitmap) {
                        ((Bitmap) msg.obj).recycle();
                    }
                    break;
                case SEEK:
                    if (seekTarget >= 0) {
                        videoView.seekTo((int) seekTarget);
                        seekTarget = -1;
                    }
                    break;
                case REMOVE_SEEKTEXT:
                    seekTextView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public CustomMediaController(VideoPlayView videoPlayView, Context context,
                                 View controllerView, DTLVideoView videoView) {
        this.controlsView = controllerView;
        this.videoView = videoView;
        this.videoPlayView = videoPlayView;
        // The overlay starts hidden and only show() makes it visible.
        this.controlsView.setVisibility(View.GONE);
        this.controlsVisible = false;
        this.userSeeking = false;
        this.autoShowEnabled = true;
        this.context = context;
        audioManager = ((AudioManager) context.getSystemService(context.AUDIO_SERVICE));
        initViews();
        bindListeners();
    }

    public void initViews() {
        loadingBar = (ProgressBar) controlsView.findViewById(R.id.loading);
        seekBar = (SeekBar) controlsView.findViewById(R.id.bottom_seekbar);
        totalTimeView = (TextView) controlsView.findViewById(R.id.bottom_time);
        currentTimeView = (TextView) controlsView.findViewById(R.id.bottom_time_current);
        fullscreenButton = (ImageView) controlsView.findViewById(R.id.bottom_fullscreen);
        playButton = (ImageView) controlsView.findViewById(R.id.player_btn);
        pauseImage = (ImageView) controlsView.findViewById(R.id.pause_image);
        seekTextView = (TextView) controlsView.findViewById(R.id.seekTxt);
    }

    /**
     * Wires the seek bar, play button, fullscreen button and completion callback.
     */
    private void bindListeners() {
        seekActive = false;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The time is computed from progress, e.g. duration 200000 ms at progress 25 gives
                // 50000 ms, shown as "00:50".
                String time = formatTime((long) (duration * progress * 1f / 100));
                currentTimeView.setText(time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                updateProgress();
                userSeeking = true;
                // The music stream stays muted while dragging and is unmuted in
                // onStopTrackingTouch.
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                uiHandler.removeMessages(UPDATE_PROGRESS);
                show();
                // show() queues a fade, so it is removed straight away to keep the overlay up for
                // the whole drag.
                uiHandler.removeMessages(FADE_OUT);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userSeeking = false;
                // Converts percent back to milliseconds, e.g. 60 percent of 90000 ms seeks to
                // 54000.
                videoView.seekTo((int) (duration * seekBar.getProgress() * 1f / 100));
                uiHandler.removeMessages(UPDATE_PROGRESS);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                userSeeking = false;
                // Restarts the progress loop one second after the seek instead of reading the
                // position at once.
                uiHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                show();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
            }
        });
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int orientation = getScreenOrientation((Activity) context);
                // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE is 0, so landscape switches to
                // portrait and every other result switches to landscape.
                if (orientation == 0) {
                    ((Activity) context).setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    ((Activity) context).setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // With the FPV switch on, the stream is reloaded from the SD address at the
                // current position.
                if (null != videoPlayView && videoPlayView.isFpvSwitchOn()) {
                    String quality = videoPlayView.getVideoUrls().getSd();
                    LogUtils.logDebug("\u5207\u6362\u5206\u8fa8\u7387 --- \u9ed8\u8ba4\u7ad6\u5c4f 480p---> \u5168\u5c4f 720p   " + quality);
                    changeVideoUrl(quality);
                }
            }
        });
        videoPlayView.setICompleteListener(new VideoPlayView.CompleteListener() {
            @Override
            public void onComplete() {
                showCompleted();
            }

        });
        // Covers a view whose status already equals 5 when the listeners are attached;
        // refreshControls treats the same value as the completed state.
        if (5 == videoView.
                getCurrentStatue()) {
            showCompleted();
        }
    }

    /**
     * Shows the controls with the seek bar disabled and the play button in its completed state.
     */
    private void showCompleted() {
        show();
        seekBar.setEnabled(false);
        // Image levels as used in this class: 1 paused, 2 playing, 3 completed.
        playButton.setImageLevel(3);
    }

    /**
     * Hides the controls and the paused frame and shows the loading indicator.
     */
    public void showBuffering() {
        // Re-enables the seek bar that showCompleted disabled.
        seekBar.setEnabled(true);
        pauseImage.setVisibility(View.GONE);
        controlsView.setVisibility(View.GONE);
        playButton.setImageLevel(2);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Pauses playback and shows the current frame as a still image.
     */
    public void pausePlayback() {
        playButton.setImageLevel(1);
        videoView.pause();
        // The frame is read after pausing; if it is null, the still image stays hidden.
        pauseBitmap = videoView.getBitmap();
        if (pauseBitmap != null) {
            pauseImage.setImageBitmap(pauseBitmap);
            pauseImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resumes playback and drops the still frame.
     */
    public void resumePlayback() {
        seekBar.setEnabled(true);
        playButton.setImageLevel(2);
        videoView.start();
        if (pauseBitmap != null) {
            // Remove the still frame shortly after playback restarts
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(REMOVE_PAUSEIMG, pauseBitmap), 100);
            // Cleared so a second resume without a pause does not queue the same bitmap for
            // recycling twice.
            pauseBitmap = null;
        }
    }

    /**
     * Enables or disables showing the controls and hides them right away.
     *
     * @param enabled whether the controls may be shown
     */
    public void setAutoShow(boolean enabled) {
        // While this is false, show() returns without changing anything.
        this.autoShowEnabled = enabled;
        uiHandler.removeMessages(FADE_OUT);
        this.controlsView.setVisibility(View.GONE);
    }

    @Override
    public void hide() {
        LogUtils.logDebug(TAG, "hide");
        // Does nothing when the overlay is already hidden.
        if (controlsVisible) {
            uiHandler.removeMessages(UPDATE_PROGRESS);
            controlsVisible = false;
            uiHandler.removeMessages(FADE_OUT);
            this.controlsView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return controlsVisible;
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl s) {
    }

    @Override
    public void show() {
        LogUtils.logDebug(TAG, "show  ");
        // Returns before the listener is called and before any visibility or progress changes.
        if (!this.autoShowEnabled)
            return;

        if (showListener != null) {
            showListener.onShow();
        }
        controlsVisible = true;
        loadingBar.setVisibility(View.GONE);
        this.controlsView.setVisibility(View.VISIBLE);
        // Sends the first progress update at once; the UPDATE_PROGRESS case then repeats it every
        // second.
        uiHandler.sendEmptyMessage(UPDATE_PROGRESS);
        show(DEFAULT_TIMEOUT);
    }

    @Override
    public void show(int timeout) {
        LogUtils.logDebug(TAG, "show timeout");
        // Adds a FADE_OUT without removing earlier ones, so the first pending fade to come due
        // hides the overlay.
        uiHandler.sendEmptyMessageDelayed(FADE_OUT, timeout);
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setAnchorView(View view) {
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss when there are hours.
     *
     * @param ms time in milliseconds
     * @return the formatted time
     */
    private String formatTime(long ms) {
        // Example: 3725000 ms gives sec 3725, seconds 5, minutes 2, hours 1, so "01:02:05"; 65000
        // ms gives "01:05".
        int sec = (int) (ms / 1000L);
        int seconds = sec % 60;
        int minutes = (sec / 60) % 60;
        int hours = sec / 3600;

        String time;
        if (hours > 0)
            time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        else
            time = String.format("%02d:%02d", minutes, seconds);

        return time;
    }

    /**
     * Updates the play button to the playback state and shows the controls.
     */
    public void refreshControls() {
        // The level follows isPlaying, then the status check below may override it with the
        // completed level.
        playButton.setImageLevel(videoView.isPlaying() ? 2 : 1);

        if (5 == videoView
                .getCurrentStatue()) {
            playButton.setImageLevel(3);
        }
        show();
    }

    /**
     * Updates the time labels and the seek bar unless the user is seeking.
     *
     * @return the current playback position
     */
    private long updateProgress() {
        long position = 0;
        // While the user is seeking this returns 0 and leaves the labels to onProgressChanged.
        if (!userSeeking) {
            position = videoView.getCurrentPosition();

            duration = videoView.getDuration();
            // The total label is rewritten only when its formatted text changes.
            if (!formatTime(duration).equals(totalTimeView.getText().toString())) {
                totalTimeView.setText(formatTime(duration));
            }
            if (seekBar != null) {
                // The duration check guards the division, e.g. 30000 of 120000 ms gives 25.
                if (duration > 0) {
                    seekBar.setProgress((int) (100 * (position) / duration));
                }
                int percent = videoView.getBufferPercentage();
                // The buffer percentage goes straight into secondary progress on the same percent
                // scale.
                seekBar.setSecondaryProgress(percent);
            }
            // Built from the whole-percent bar value rather than the raw position, so the label
            // snaps to percent steps; 25 percent of 120000 shows "00:30".
            currentTimeView.setText(formatTime((long) (seekBar.getProgress() * duration * 1f / 100)));

        }
        return position;
    }

    public interface OnShowListener {
        void onShow();
    }

    /**
     * Maps display rotation to an ActivityInfo orientation, using the pixel width and height to
     * tell whether rotation 0 is portrait or landscape on this device.
     */
    public int getScreenOrientation(Activity context) {
        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * An empty address or missing view does nothing; otherwise the position is read before play()
     * and sought to afterwards, so playback continues near the same point.
     */
    private void changeVideoUrl(String url) {
        if (TextUtils.isEmpty(url) || videoPlayView == null) {
            return;
        }
        int position = videoPlayView.getPalyPostion();
        videoPlayView.play(url);
        videoPlayView.seekTo(position);
    }
}
