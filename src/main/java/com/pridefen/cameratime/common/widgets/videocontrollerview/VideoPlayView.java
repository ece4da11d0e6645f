/*
 * Inline video player cell built around a DTLVideoView: it inflates its own layout and swaps
 * between an inline CustomMediaController and a landscape VideoControllerView. It shows a loading
 * bar and cover image until playback renders. Callers start media with play, tear it down with
 * stopPlayback, and forward configuration changes through onOrientationChanged, which rebuilds the
 * controller and the window fullscreen flag via the handler. Player info and error events flow
 * through infoListener and errorListener, which toggle the loading views, revert landscape
 * orientation and notify the PlayErrorListener. The context must be an Activity, and a
 * BaseFragmentActivity when the volume button exists.
 */
package com.pridefen.cameratime.common.widgets.videocontrollerview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.activity.BaseFragmentActivity;
import com.pridefen.cameratime.community.bean.VideoUrlBean;

import me.lxw.dtl.player.DTLVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayView extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener{
    private Context context;

    private DTLVideoView videoView;
    /**
     * Bound to the looper of the thread that constructs the view; setFullScreenMode posts its view
     * swaps here.
     */
    private Handler handler = new Handler();
    private CustomMediaController mediaController;
    private View controllerView;
    private ViewGroup controllerContainer;
    private NetworkImageView videoImage;
    private PlaybackCompletionListener completionListener;

    private CompleteListener completeListener;

    private PlayErrorListener playErrorListener;

    /**
     * True until the first landscape switch after a stopPlayback; that switch clears it and shows
     * the loading bar, so the bar appears once per playback in landscape.
     */
    private boolean fpvSwitchOn = true;
    private VideoUrlBean.ResolutionUrl videoUrls;

    private VideoControllerView fullscreenController;

    private ProgressBar loadingBar;

    private View rootView;

    private ImageView volumeSwitch;
    private AudioManager audioManager;
    private boolean muted;

    /**
     * Handles player errors: warns when offline, forces portrait if the activity is in landscape,
     * then notifies playErrorListener. The cast assumes the context is an Activity.
     */
    IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LogUtils.logDebug("iPlayErroListener  播放器出错");
            if(!NetworkUtils.isConnected(context)){
                AppDialogs.showToastRes(R.string.str_no_internet);
            }
            if(mediaController.getScreenOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if(playErrorListener != null){
                playErrorListener.onPlayError();
            }
            return false;
        }
    };

    public VideoUrlBean.ResolutionUrl getVideoUrls() {
        return videoUrls;
    }

    public void setVideoUrls(VideoUrlBean.ResolutionUrl videoUrls) {
        this.videoUrls = videoUrls;
    }

    public VideoPlayView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // Inflated with attachToRoot true, so rootView is this view itself and later lookups
        // search its whole subtree.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_video_item, this,true);
        videoImage = (NetworkImageView) rootView.findViewById(R.id.sdv_videoImage);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pr_loading);

        volumeSwitch = (ImageView) rootView.findViewById(R.id.iv_volume_switch);

        controllerContainer = (ViewGroup) findViewById(R.id.fl_container_controller);
        controllerView = LayoutInflater.from(context).inflate(R.layout.item_media_controller, controllerContainer, true);
        videoView = (DTLVideoView) findViewById(R.id.main_video);
        // The controller receives this view, the inflated controller layout and the video view;
        // setFullScreenMode replaces it on every orientation change.
        mediaController = new CustomMediaController(this, context, controllerView, videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Hides the controller when a video ends, then notifies the two listeners, either
                // of which may be null.
                controllerView.setVisibility(GONE);
                if(completionListener != null) {
                    completionListener.onPlaybackCompletion(mp);
                }
                if(completeListener != null){
                    completeListener.onComplete();
                }
            }
        });
        videoView.setOnInfoListener(infoListener);
        videoView.setOnErrorListener(errorListener);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Mute state is tracked locally and starts unmuted, whatever the system stream state is.
        muted= false;
        if(volumeSwitch != null){
            volumeSwitch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the STREAM_MUSIC mute and the icon: image level 2 is shown
                    // while muted, level 1 otherwise.
                    if(!muted){
                        volumeSwitch.setImageLevel(2);
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    } else {
                        volumeSwitch.setImageLevel(1);
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    }
                    muted = !muted;
                }
            });

            ((BaseFragmentActivity)context).setVolumeListener(new BaseFragmentActivity.VolumeChangeListener() {
                @Override
                public void onVolumeChanged(int streamVolume) {
                    // External volume changes update only the icon: level 2 at zero volume and
                    // level 1 otherwise, without touching the muted flag.
                    if(streamVolume != 0){
                        volumeSwitch.setImageLevel(1);
                    } else {
                        volumeSwitch.setImageLevel(2);
                    }
                }
            });
        }
    }

    IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Buffering start shows only the loading bar. Buffering end and the start of video or
            // audio rendering hide both the bar and the cover image; other codes are ignored.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    LogUtils.logDebug("IMediaPlayer MEDIA_INFO_BUFFERING_START 1");
                    loadingBar.setVisibility(VISIBLE);
                    break;

                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    LogUtils.logDebug("IMediaPlayer MEDIA_INFO_BUFFERING_END 2");
                    setLoadingVisibility(GONE);
                    break;

                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    LogUtils.logDebug("IMediaPlayer MEDIA_INFO_VIDEO_RENDERING_START 3");
                    setLoadingVisibility(GONE);
                    break;

                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    LogUtils.logDebug("IMediaPlayer MEDIA_INFO_AUDIO_RENDERING_START 4 ");
                    setLoadingVisibility(GONE);
                    break;
            }
            return false;
        }
    };
    private void setLoadingVisibility(int visibility) {
        // Both views must exist; otherwise neither is changed.
        if(loadingBar != null && videoImage != null){
            loadingBar.setVisibility(visibility);
            videoImage.setVisibility(visibility);
        }
    }

    public void play(String videoUrl){
        Uri uri = Uri.parse(videoUrl);
        if(mediaController != null) {
            mediaController.showBuffering();
        }
        // A playing video is stopped before the new URI is set. In both branches playback starts
        // right after showBuffering.
        if(!videoView.isPlaying()) {
            videoView.setVideoURI(uri);
            videoView.start();
        } else {
            videoView.stopPlayback();
            videoView.setVideoURI(uri);
            videoView.start();
        }
    }

    public void releaseController(){
        // Refreshes the controls of the current inline controller; setFullScreenMode calls this
        // after rebuilding that controller.
        mediaController.refreshControls();
    }

    public void seekTo(int palyPostion) {
        videoView.seekTo(palyPostion);
    }

    public void onOrientationChanged(Configuration orientation) {
        // Portrait passes true and landscape passes false. setFullScreenMode inverts this for the
        // window flag, so FLAG_FULLSCREEN is set only in landscape.
        if(Configuration.ORIENTATION_PORTRAIT == orientation.orientation){
            setFullScreenMode(true);
        } else {
            setFullScreenMode(false);
        }
    }

    public void setFullScreenMode(final boolean isFull){
        if(videoView != null) {
            // The swap is posted rather than run inline, so it runs on the handler's thread after
            // the current message, such as the configuration callback, finishes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setFullScreen(!isFull);
                    if(isFull){
                        // Inline mode: replaces the controller views, builds a new
                        // CustomMediaController, reinstalls the info and error listeners, shows
                        // the volume button and stretches this view to MATCH_PARENT in both
                        // directions.
                        controllerContainer.removeAllViews();
                        controllerView = LayoutInflater.from(context).inflate(R.layout.item_media_controller, controllerContainer, true);
                        mediaController = new CustomMediaController(VideoPlayView.this, context, controllerView, videoView);
                        videoView.setMediaController(mediaController);
                        videoView.setOnInfoListener(infoListener);
                        videoView.setOnErrorListener(errorListener);

                        volumeSwitch.setVisibility(VISIBLE);

                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        if(layoutParams != null){
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            setLayoutParams(layoutParams);
                        }
                        requestLayout();
                        releaseController();
                    } else {
                        // Landscape mode: inflates the fullscreen controller layout, hands it with
                        // rootView to a VideoControllerView, and hides the volume button.
                        controllerContainer.removeAllViews();
                        controllerView = LayoutInflater.from(context).inflate(R.layout.fullscreen_media_controller, controllerContainer, true);
                        fullscreenController = new VideoControllerView(VideoPlayView.this, context, controllerView,videoView, rootView);
                        videoView.setMediaController(fullscreenController);

                        videoView.setOnInfoListener(infoListener);
                        videoView.setOnErrorListener(errorListener);

                        volumeSwitch.setVisibility(GONE);

                        if(isFpvSwitchOn()){
                            setFullScreenSwitchFpv(false);
                            loadingBar.setVisibility(VISIBLE);
                        }

                        // The names are crossed in both lines, so the params below end up with
                        // height from heightPixels and width from widthPixels, that is, the
                        // current screen size.
                        int deviceW = context.getResources().getDisplayMetrics().heightPixels;
                        int deviceH = context.getResources().getDisplayMetrics().widthPixels;

                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        if(layoutParams != null){
                            layoutParams.height = deviceW;
                            layoutParams.width = deviceH;
                            setLayoutParams(layoutParams);
                        }
                        requestLayout();
                    }
                }
            });
        }
    }

    /**
     * Also shows the loading bar and cover again, and re-arms fpvSwitchOn for the next landscape
     * switch.
     */
    public void stopPlayback() {
        videoView.stopPlayback();
        setLoadingVisibility(VISIBLE);
        fpvSwitchOn = true;
    }

    public boolean isFpvSwitchOn() {
        return fpvSwitchOn;
    }

    public void setFullScreenSwitchFpv(boolean b) {
        this.fpvSwitchOn = b;
    }

    private void setFullScreen(boolean screenMode){
        // Does nothing when the context is not an Activity.
        if(context == null || !(context instanceof android.app.Activity)){
            return ;
        }

        WindowManager.LayoutParams params = ((android.app.Activity) context).getWindow().getAttributes();
        if(screenMode){
            // Adds or clears only FLAG_FULLSCREEN in the window attributes, leaving other flags as
            // they are.
            params.flags|=WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((android.app.Activity) context).getWindow().setAttributes(params);
        } else {
            params.flags&=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((android.app.Activity) context).getWindow().setAttributes(params);
        }
    }

    public void setShowContoller(boolean autoShow) {
        // Applies to the inline controller only; the landscape VideoControllerView is not
        // affected.
        mediaController.setAutoShow(autoShow);
    }

    /**
     * Left empty; buffering and info states come from infoListener, which is the listener
     * registered on the DTLVideoView.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public interface PlaybackCompletionListener{
        void onPlaybackCompletion(IMediaPlayer mp);
    }
    public interface CompleteListener{
        void onComplete();
    }

    public interface PlayErrorListener{
        void onPlayError();
    }

    public int getPalyPostion() {
        return videoView.getCurrentPosition();
    }

    public void setCompletionListener(PlaybackCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setICompleteListener(CompleteListener listener){
        this.completeListener = listener;
    }

    public void setiPlayErroListener(PlayErrorListener listener){
        this.playErrorListener = listener;
    }

    public void setVideoImageUrl(String url){
        videoImage.loadUrl(url);
    }
}
