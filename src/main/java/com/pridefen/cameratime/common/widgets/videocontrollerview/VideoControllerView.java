/*
 * Overlays playback controls on a DTLVideoView: a seek bar with elapsed and total time,
 * play/pause, an orientation toggle, a 480P/720P/1080P quality menu and, when enabled, swipe
 * gestures for seeking, volume and screen brightness. All timing goes through one Handler with
 * message codes 1 (hide), 2 (refresh progress every second), 3 (remove the paused-frame overlay),
 * 4 (apply a gesture seek) and 5 (hide gesture overlays). The constructor binds the child views,
 * then wires the listeners, so both need the controller layout to be inflated first. The flags
 * seeking and showing decide whether the once-a-second refresh keeps running, and the seek-bar
 * listener and updateProgress share the cached duration.
 */
package com.pridefen.cameratime.common.widgets.videocontrollerview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.LogUtils;

import me.lxw.dtl.player.DTLVideoView;
import me.lxw.dtl.player.IMediaController;
import me.lxw.dtl.player.VSeekBar;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * VideoControllerView which user can interactive.
 */
public class VideoControllerView implements IMediaController {
    private ImageView playButton;
    private ImageView pauseImage;
    private TextView fpvSwitchText;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ImageView backButton;
    private ImageView progressFlag;

    private View fpvView;
    private TextView hdText, sdText, smoothText;
    private ImageView shrinkButton;

    private ProgressBar durationBar;
    private View controllerView, progressView;
    private LinearLayout brightnessLayout;
    private VSeekBar brightnessSeek;
    private LinearLayout soundLayout;
    private VSeekBar soundSeek;
    private ProgressBar loadingBar;
    private TextView seekText;

    // touch view
    private View touchView;

    // reference
    private Context context;
    /**
     * Supplies the quality URLs, the current position for quality switches, and the completion
     * callback that shows the end state.
     */
    private VideoPlayView playView;
    private DTLVideoView videoView;
    private AudioManager audioManager;

    /**
     * Works in percent: progress 0-100 is position times 100 over duration, and secondary progress
     * is the buffer percentage.
     */
    private SeekBar seekBar;

    // current state
    private boolean seeking;
    /**
     * Guards show(); nothing in this class sets it to false.
     */
    private boolean enabled;
    /**
     * Set by show() and cleared by hide() or message 1; the refresh loop stops rescheduling once
     * it is false.
     */
    private boolean showing;
    /**
     * Cached by updateProgress from videoView.getDuration() and read by the seek-bar listener to
     * turn a percentage back into milliseconds.
     */
    private long duration;
    /**
     * Previous seek-bar progress during a drag, compared with the new value to pick the forward or
     * backward flag image.
     */
    private int lastProgress;

    // Gesture
    private int initialVolume = -1; // record current volume while performing
    // volume gesture
    private float initialBrightness = -1; // same as initialVolume
    /**
     * -1 means no gesture seek is pending; message 4 applies a non-negative value and resets it to
     * -1.
     */
    private long seekTarget = -1; // target position while seeking
    /**
     * Read once in setupListeners; adjustVolume uses it both to scale the swipe delta and as the
     * upper clamp.
     */
    private int maxVolume;

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * controller, which must therefore have one.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by show(int) as the auto-hide timer; hide() and onDown cancel it.
                case 1:// HIDE
                    showing = false;
                    controllerView.setVisibility(View.GONE);
                    break;
                case 2:// UPDATE
                    // updateProgress returns early while seeking, so the bar is not overwritten
                    // under the user's finger, and the loop stops rescheduling itself while
                    // seeking or hidden.
                    updateProgress();
                    if (seeking || !showing)
                        break;
                    Message m = obtainMessage(2);
                    sendMessageDelayed(m, 1000);
                    break;
                case 3: // hide pause image
                    hidePauseImage();
                    // resumePlayback clears pauseBitmap before this message arrives, so the frame
                    // it carries is recycled; a frame that is still the current pauseBitmap is
                    // kept.
                    if (msg.obj instanceof Bitmap && msg.obj != pauseBitmap) {
                        ((Bitmap) msg.obj).recycle();
                    }
                    break;
                case 4: // end seek
                    // Only one seek is issued per swipe, when the finger lifts, not on every
                    // scroll step.
                    if (seekTarget >= 0) {
                        videoView.seekTo((int) seekTarget);
                        seekTarget = -1;
                    }
                    break;
                case 5: // hide gesture message
                    // Clears all three gesture overlays together, whichever of them the last swipe
                    // showed.
                    progressView.setVisibility(View.GONE);
                    brightnessLayout.setVisibility(View.GONE);
                    soundLayout.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * While false, the touch view consumes every event without passing it to the gesture detector.
     */
    private boolean gestureEnabled = false;
    private GestureDetector gestureDetector;
    private String currentUrl;
    /**
     * Snapshot of the frame at pause time, shown over the video so the picture stays still until
     * playback resumes.
     */
    private Bitmap pauseBitmap;

    /**
     * The controller starts hidden; bindViews must run before setupListeners because the listeners
     * use the bound views.
     */
    public VideoControllerView(VideoPlayView playView, Context context,
                               View controllerView, DTLVideoView videoView, View touchView) {
        super();
        this.controllerView = controllerView;
        this.videoView = videoView;
        this.playView = playView;
        this.touchView = touchView;
        controllerView.setVisibility(View.GONE);
        showing = false;
        seeking = false;
        enabled = true;
        this.context = context;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        bindViews();
        setupListeners();
    }

    /**
     * Besides finding the child views, marks the quality that matches the URI the video view is
     * playing.
     */
    public void bindViews() {
        loadingBar = (ProgressBar) controllerView.findViewById(R.id.loading);
        seekBar = (SeekBar) controllerView.findViewById(R.id.bottom_seekbar);
        totalTimeText = (TextView) controllerView.findViewById(R.id.bottom_time);
        currentTimeText = (TextView) controllerView.findViewById(R.id.bottom_time_current);
        shrinkButton = (ImageView) controllerView.findViewById(R.id.bottom_shrinkscreen);
        playButton = (ImageView) controllerView.findViewById(R.id.player_btn);
        pauseImage = (ImageView) controllerView.findViewById(R.id.pause_image);
        backButton = (ImageView) controllerView.findViewById(R.id.iv_back_list);
        progressFlag = (ImageView) controllerView.findViewById(R.id.iv_progress_flag);
        progressView = controllerView.findViewById(R.id.view_video_progress);
        fpvView = controllerView.findViewById(R.id.view_video_fpv);
        durationBar = (ProgressBar) controllerView.findViewById(R.id.pb_video_duration);
        brightnessLayout = (LinearLayout) controllerView.findViewById(R.id.brightness_layout);
        brightnessSeek = (VSeekBar) controllerView.findViewById(R.id.brightness_seek);
        soundLayout = (LinearLayout) controllerView.findViewById(R.id.sound_layout);
        soundSeek = (VSeekBar) controllerView.findViewById(R.id.sound_seek);
        seekText = (TextView) controllerView.findViewById(R.id.seekTxt);

        fpvSwitchText = (TextView) controllerView.findViewById(R.id.tv_fpv_switch);
        hdText = (TextView) controllerView.findViewById(R.id.tv_high);
        sdText = (TextView) controllerView.findViewById(R.id.tv_standerd);
        smoothText = (TextView) controllerView.findViewById(R.id.tv_fast);


        if (videoView != null) {
            currentUrl = videoView.getCurrentPlayURI();
        }
        // A URI equal to the hd URL marks 1080P and one equal to the smooth URL marks 480P. Any
        // other non-empty URI marks 720P, and an empty URI or a missing playView marks 480P.
        if (!TextUtils.isEmpty(currentUrl) && playView != null) {
            if (currentUrl.equals(playView.getVideoUrls().getHd())) {
                show1080();
            } else if (currentUrl.equals(playView.getVideoUrls().getSmooth())) {
                show480();
            } else {
                show720();
            }
        } else {
            show480();
        }
    }

    /**
     * The volume and brightness bars are disabled because they only display values that the swipe
     * gestures set.
     */
    private void setupListeners() {
        soundSeek.setEnabled(false);
        brightnessSeek.setEnabled(false);

        // Gesture
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Queries the music stream, the same stream that adjustVolume changes.
        maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts percent to milliseconds; for example, duration 200000 at progress 25
                // gives 50000 ms, shown as "00:50".
                String timeStr = formatTime((long) (duration * progress * 1.0f / 100));
                currentTimeText.setText(timeStr);
                if (seeking) {
                    // Level 1 when the bar moved forward and level 2 otherwise, so the flag
                    // follows the drag direction.
                    progressFlag.setImageLevel(lastProgress < progress ? 1 : 2);
                    lastProgress = progress;
                    seekText.setText(timeStr + "/" + totalTimeText.getText());
                    durationBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar v) {
                // Update current time immediately.
                updateProgress();
                // seeking is set before show(), so the refresh that show() triggers returns early
                // and does not reschedule. The music stream stays muted for the whole drag.
                progressView.setVisibility(View.VISIBLE);
                seeking = true;
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                handler.removeMessages(2);
                show();
                // Removes the auto-hide timer that show() just posted, so the controller stays
                // visible however long the drag lasts.
                handler.removeMessages(1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar v) {
                seeking = false;
                progressView.setVisibility(View.GONE);
                // The seek happens only on release; for example, duration 120000 at progress 50
                // seeks to 60000 ms.
                videoView.seekTo((int) (duration * v.getProgress() * 1.0f / 100));
                handler.removeMessages(2);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                seeking = false;
                // Restarts the refresh loop one second later, and show() restarts the 5000 ms hide
                // timer.
                handler.sendEmptyMessageDelayed(2, 1000);
                show();
            }
        });
        // When gestures are enabled and the detector does not take an event, a finger lift ends
        // the swipe through resetGesture and the event is passed on.
        touchView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Gesture
                if (gestureEnabled) {
                    if (!gestureDetector.onTouchEvent(event)) {
                        // Handle up event here
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                resetGesture();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                }
                return true;
            }
        });
        // Catches touches that miss the thin seek bar and forwards them to it when they fall
        // within 50 px above or below its hit rectangle.
        controllerView.setOnTouchListener(new View.OnTouchListener() {// Touch
            // seekBar
            // only
            public boolean onTouch(View v, MotionEvent event) {
                boolean b = false;
                Rect rect = new Rect();
                seekBar.getHitRect(rect);
                if (event.getY() >= rect.top - 50 && event.getY() <= rect.bottom + 50) {
                    float y = rect.top + (rect.height() / 2);
                    // x is made relative to the bar's left edge and clamped to its width, so a
                    // touch past either end pins the bar at 0 or at its maximum.
                    float x = event.getX() - rect.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > rect.width()) {
                        x = rect.width();
                    }
                    // The copy keeps the original times, action and meta state but puts y on the
                    // bar's vertical middle, so the seek bar treats the touch as its own.
                    MotionEvent evt = MotionEvent.obtain(event.getDownTime(),
                            event.getEventTime(), event.getAction(), x, y,
                            event.getMetaState());
                    b = seekBar.onTouchEvent(evt);
                }
                return b;
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
            }
        });
        shrinkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleOrientation();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrientation();
            }
        });

        fpvSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens or closes the quality menu; switchQuality and hide() also close it.
                fpvView.setVisibility(fpvView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // Marks the label first, then restarts playback on the matching URL through switchQuality;
        // the sd and smooth handlers below do the same.
        hdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show1080();
                String url = playView.getVideoUrls().getHd();
                switchQuality(url);
            }
        });

        sdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show720();
                String url = playView.getVideoUrls().getSd();
                switchQuality(url);
            }
        });

        smoothText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show480();
                String url = playView.getVideoUrls().getSmooth();
                switchQuality(url);
            }
        });

        playView.setCompletionListener(new VideoPlayView.PlaybackCompletionListener() {
            @Override
            public void onPlaybackCompletion(IMediaPlayer mp) {
                showEndState();
            }
        });

        // When the view already reports status 5 at construction, the end state is shown at once,
        // as the completion listener would show it.
        if (videoView.getCurrentStatue() == 5) {
            showEndState();
        }
    }

    /**
     * The selected quality is drawn white and the other two grey; show720 and show1080 follow the
     * same pattern.
     */
    private void show480() {
        fpvSwitchText.setText("480P");
        hdText.setTextColor(Color.parseColor("#737373"));
        smoothText.setTextColor(Color.parseColor("#ffffff"));
        sdText.setTextColor(Color.parseColor("#737373"));
    }

    private void show720() {
        fpvSwitchText.setText("720P");
        hdText.setTextColor(Color.parseColor("#737373"));
        sdText.setTextColor(Color.parseColor("#ffffff"));
        smoothText.setTextColor(Color.parseColor("#737373"));
    }

    private void show1080() {
        fpvSwitchText.setText("1080P");
        sdText.setTextColor(Color.parseColor("#737373"));
        hdText.setTextColor(Color.parseColor("#ffffff"));
        smoothText.setTextColor(Color.parseColor("#737373"));
    }

    /**
     * The seek bar stays disabled until resumePlayback enables it again, and level 3 marks the
     * play button as finished.
     */
    private void showEndState() {
        show();
        seekBar.setEnabled(false);
        playButton.setImageLevel(3);
    }

    /**
     * Reads the position before play() replaces the source and seeks back to it, so playback
     * continues from the same point in the new quality.
     */
    private void switchQuality(String url) {
        if (videoView == null || playView == null) return;
        LogUtils.logDebug("切换分辨率   " + url);
        fpvView.setVisibility(View.GONE);
        int p = playView.getPalyPostion();
        playView.play(url);
        playView.seekTo(p);
    }

    /**
     * Only an exact LANDSCAPE reading switches to portrait; every other reading, reverse landscape
     * included, requests LANDSCAPE. The context must be an Activity.
     */
    private void toggleOrientation() {
        if (getScreenOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((Activity) context)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Level 1 is the paused icon. The frame is captured after pausing so it matches what stays on
     * screen; with no frame, no overlay is shown.
     */
    public void pausePlayback() {
        playButton.setImageLevel(1);
        videoView.pause();
        pauseBitmap = videoView.getBitmap();
        if (pauseBitmap != null) {
            pauseImage.setImageBitmap(pauseBitmap);
            pauseImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The frame overlay is removed 100 ms after start through message 3, which also recycles the
     * bitmap. pauseBitmap is cleared now so the handler does not see it as the current frame.
     */
    public void resumePlayback() {
        seekBar.setEnabled(true);
        playButton.setImageLevel(2);
        videoView.start();
        if (pauseBitmap != null) {
            handler.sendMessageDelayed(handler.obtainMessage(3, pauseBitmap), 100);
            pauseBitmap = null;
        }
    }

    /**
     * Compares rotation with the display's shape to tell a naturally portrait device from a
     * naturally landscape one, then maps the rotation to an ActivityInfo constant.
     */
    public int getScreenOrientation(Activity activity) {
        int orientation;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The first test holds on a naturally portrait device; for example, a phone at ROTATION_90
        // with width 1920 and height 1080 gives LANDSCAPE.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // Here the device is naturally landscape, so each rotation maps a quarter turn
            // differently; for example, a tablet at ROTATION_0 with width greater than height
            // gives LANDSCAPE.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * Does nothing when already hidden. Otherwise it stops the refresh loop, cancels any pending
     * auto-hide and also closes the quality menu.
     */
    @Override
    public void hide() {
        LogUtils.logError("CustomMediaController", "hide");
        if (showing) {
            handler.removeMessages(2);
            showing = false;
            handler.removeMessages(1);
            controllerView.setVisibility(View.GONE);
            fpvView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setAnchorView(View anchor) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {

    }

    /**
     * Only posts the hide message; the caller is responsible for making the controller visible.
     */
    @Override
    public void show(int timeout) {
        // Hide the controller after the given timeout
        handler.sendEmptyMessageDelayed(1, timeout);
    }

    /**
     * Picks the play-button level from the current state, with status 5 overriding it to level 3.
     * It then hides the loading bar, starts the refresh loop at once and schedules an auto-hide in
     * 5000 ms.
     */
    @Override
    public void show() {
        if (enabled) {
            playButton.setImageLevel(videoView.isPlaying() ? 2 : 1);
            if (videoView.getCurrentStatue() == 5) {
                playButton.setImageLevel(3);
            }
            showing = true;
            loadingBar.setVisibility(View.GONE);
            controllerView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(2);
            show(5000);
        }
    }

    /**
     * Truncates to whole seconds and adds the hour field only when needed; for example, 3725000 ms
     * gives "01:02:05" and 65000 ms gives "01:05".
     */
    private String formatTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
                seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Pulls position, duration and buffer level from the video view into the seek bar and both
     * time labels, and returns the position in milliseconds.
     */
    private long updateProgress() {
        long position = 0;
        // Returns 0 without touching any view, so the bar and labels keep the values the drag set.
        if (seeking)
            return position;
        position = videoView.getCurrentPosition();
        duration = videoView.getDuration();
        // The total-time label is written only when its text changes.
        if (!formatTime(duration).equals(totalTimeText.getText().toString()))
            totalTimeText.setText(formatTime(duration));
        if (seekBar != null) {
            if (duration > 0) {
                // Skipped when duration is not positive, which avoids a division by zero; for
                // example, 30000 ms of 120000 ms gives 25.
                long pos = 100 * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = videoView.getBufferPercentage();
            seekBar.setSecondaryProgress(percent);
        }
        // The elapsed time comes from the rounded bar percentage, not the raw position, so the
        // label matches what dragging the bar would show.
        String timeStr = formatTime((long) (seekBar.getProgress() * duration
                * 1.0f / 100));
        currentTimeText.setText(timeStr);
        return position;
    }

    public void hidePauseImage() {
        if (pauseImage != null)
            pauseImage.setVisibility(View.GONE);
    }

    /**
     * Clearing the initial values makes the next swipe read the volume and brightness again.
     */
    private void resetGesture() {
        initialVolume = -1;
        initialBrightness = -1;
        // Replaces any queued seek message with one sent at once, so the pending target is applied
        // when the finger lifts.
        if (seekTarget >= 0) {// end seek action
            handler.removeMessages(4);
            handler.sendEmptyMessage(4);
        }
        handler.removeMessages(5);
        // The gesture overlays are hidden 500 ms after the lift, and an earlier hide request is
        // replaced.
        handler.sendEmptyMessageDelayed(5, 500);
    }

    /**
     * Adjust current volume
     */
    private void adjustVolume(float delta) {
        // The stream volume is read only on the first step of a swipe, because every later step
        // passes the total offset since the touch began.
        if (initialVolume == -1) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (initialVolume < 0) {
                initialVolume = 0;
            }
        }
        // For example, with maxVolume 15, a start of 5 and delta 0.2, the result is 3 + 5 = 8,
        // clamped to the range 0 to maxVolume.
        int value = (int) (maxVolume * delta) + initialVolume;
        if (value > maxVolume) {
            value = maxVolume;
        } else if (value < 0) {
            value = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);

        if (soundLayout.getVisibility() == View.GONE) {
            soundLayout.setVisibility(View.VISIBLE);
        }
        // For example, 8 of 15 shows as 53 on the 0-100 bar.
        int index = (int) (value * 1.0f / maxVolume * 100);
        soundSeek.setProgress(index);
    }

    /**
     * Adjust seek position
     */
    private void adjustSeek(float delta, float lastEventX) {
        // Only records seekTarget and updates the label; message 4 performs the seek when the
        // finger lifts.
        long currentPos = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        // A full-width swipe covers at most 100 s, or the time left if less; for example, at 30000
        // of 120000 ms the span is 90000.
        long max = Math.min(100 * 1000, duration - currentPos);
        long value = (long) (max * delta);

        seekTarget = currentPos + value;
        if (seekTarget > duration) {
            seekTarget = duration;
        } else if (seekTarget <= 0) {
            seekTarget = 0;
            value = -currentPos;
        }

        int deltaSeconds = (int) value / 1000;
        Log.e("showdelta", "" + ((lastEventX + delta) * 100));
        // Swipes under one second leave the seek overlay and its text unchanged.
        if (deltaSeconds != 0) {
            if (progressView.getVisibility() == View.GONE)
                progressView.setVisibility(View.VISIBLE);
            String seekTime = formatTime(seekTarget);
            seekText.setText(seekTime + "/" + totalTimeText.getText());
        }
    }

    /**
     * Adjust screen brightness
     */
    private void adjustBrightness(float delta) {
        // Read once per swipe. A non-positive window value, such as the platform's no-override
        // value, is replaced by 0.5, and values between 0 and 0.01 are raised to 0.01.
        if (initialBrightness < 0) {
            initialBrightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (initialBrightness <= 0) {
                initialBrightness = 0.5f;
            } else if (initialBrightness < 0.01f) {
                initialBrightness = 0.01f;
            }
        }
        Log.d(this.getClass().getSimpleName(), "brightness:" + initialBrightness + ",percent:" + delta);
        WindowManager.LayoutParams lpa = ((Activity) context).getWindow().getAttributes();
        // The result is clamped to 0.01 through 1.0; for example, a start of 0.5 and delta 0.3
        // gives 0.8, shown as 80 on the bar.
        lpa.screenBrightness = initialBrightness + delta;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        if (brightnessLayout.getVisibility() == View.GONE) {
            brightnessLayout.setVisibility(View.VISIBLE);
        }
        brightnessSeek.setProgress((int) (lpa.screenBrightness * 100));
        ((Activity) context).getWindow().setAttributes(lpa);
    }

    /**
     * Gesture of video layer
     */
    public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * State for one swipe: whether the direction is already fixed, which half of the screen
         * the finger started in, and whether the swipe is a horizontal seek.
         */
        private boolean firstScroll;
        private boolean leftSide;
        private boolean horizontalScroll;

        /**
         * Cancels the auto-hide timer so the controller stays visible during a swipe. In landscape
         * it returns true; otherwise it returns the default result.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            firstScroll = true;
            handler.removeMessages(1);
            if (getScreenOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                return true;
            }
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // Total offsets from the down event, positive when the finger has moved left or up;
            // the adjust methods expect this total rather than the per-step distance.
            float deltaX = e1.getX() - e2.getX();
            float deltaY = e1.getY() - e2.getY();
            // Decide the operation direction at the first time.
            if (firstScroll) {
                // The first step's distance fixes the gesture for its whole length. Horizontal
                // movement seeks, and vertical movement changes volume on the left half and
                // brightness on the right.
                horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                leftSide = e1.getX() < controllerView.getMeasuredWidth() * 0.5;
                firstScroll = false;
            }

            if (horizontalScroll) {
                // Dividing by the width turns the movement into a fraction; for example, a 200 px
                // move to the right on a 1000 px view passes 0.2, which seeks forward.
                adjustSeek(-deltaX / controllerView.getWidth(), e1.getX() / controllerView.getWidth());
            } else {
                float percent = deltaY / controllerView.getHeight();
                if (leftSide) {
                    adjustVolume(percent);
                } else {
                    adjustBrightness(percent);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
