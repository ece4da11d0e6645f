/*
 * Plays a remote video for the item id passed to start(). onCreate reads the id and a preview
 * image URL, and requestVideoUrl asks HttpApi for the stream address. On success, playVideo hands
 * that address to the VideoView. While the stream buffers, a loading overlay with a spinning image
 * and a buffer percentage sits over the preview image; player info and prepare callbacks hide both
 * once playback runs. The shared handler drives the percentage loop and is cleared wholesale
 * whenever updates must stop; onResume replays only after the first address has arrived.
 */
package com.pridefen.cameratime.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.HttpApi;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.activity.MyBaseActivity;
import com.pridefen.cameratime.community.bean.VideoUrlBean;

import java.util.HashMap;
import java.util.Map;

public class VideoPreviewActivity extends MyBaseActivity {

    /**
     * Item id from the "mpid" extra, sent to the server as the mpid parameter.
     */
    private String mpId;
    /**
     * Starts empty so onResume skips playback until requestVideoUrl has stored a non-empty
     * address.
     */
    private String videoUrl = "";
    private String imageUrl;
    private NetworkImageView previewImage;
    private VideoView videoView;
    private View loadingView;
    private ImageView loadingImage;
    private TextView loadingPercent;
    private Animation loadingAnimation;
    /**
     * Built during field initialisation on the main thread, so everything posted to it runs there
     * and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself every 500 ms, so once started it keeps refreshing the label (a buffer of 42
     * shows "42%") until handler.removeCallbacksAndMessages(null) clears it.
     */
    private Runnable percentUpdater = new Runnable() {
        @Override
        public void run() {
            loadingPercent.setText(videoView.getBufferPercentage() + "%");
            handler.postDelayed(percentUpdater, 500);
        }
    };

    /**
     * The extra keys "mpid" and "imageUrl" must match the ones onCreate reads back.
     */
    public static void start(Context context, String mpid, String imageUrl) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("mpid", mpid);
        intent.putExtra("imageUrl", imageUrl);
        context.startActivity(intent);
    }

    private void playVideo(String vurl) {
        // A null address does nothing, so neither the overlay animation nor the percentage loop
        // starts.
        if (vurl != null) {
            startLoadingAnimation();
            // First percentage refresh comes 500 ms after playback is requested.
            handler.postDelayed(percentUpdater, 500);
            Uri uri = Uri.parse(vurl);
            videoView.setMediaController(new MediaController(VideoPreviewActivity.this));
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                    // Buffering start shows the overlay again and restarts the loop; clearing the
                    // handler first keeps a second copy of percentUpdater from doubling the
                    // refresh rate.
                    if (i == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        loadingView.setVisibility(View.VISIBLE);
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(percentUpdater, 500);
                    } else {
                        // Any other info code hides the overlays only while the player is actually
                        // playing; clearing the handler also ends the percentage loop.
                        if (mediaPlayer.isPlaying()) {
                            loadingView.setVisibility(View.GONE);
                            previewImage.setVisibility(View.GONE);
                            handler.removeCallbacksAndMessages(null);
                        }
                    }

                    // Returning true marks every info event as handled.
                    return true;
                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    loadingView.setVisibility(View.GONE);
                    previewImage.setVisibility(View.GONE);
                }
            });

            videoView.setVideoURI(uri);
            videoView.requestFocus();
            // Whenever the surface is created again, both overlays reappear until prepare or a
            // later info event hides them.
            videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    loadingView.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                }
            });

            // Playback is requested before preparation ends; VideoView starts it once the player
            // is prepared.
            videoView.start();

        }

    }

    private void requestVideoUrl() {
        Map<String, String> params = new HashMap<String, String>();
        String uid = UserUtils.getUserId();
        params.put("uid", uid);
        params.put("mpid", mpId);
        // Fixed values; only uid and mpid vary between calls.
        params.put("flag", "2");
        params.put("vway", "");
        HttpApi.getVideoUrl(this, params, new HttpApi.ApiCallback<VideoUrlBean>() {

            @Override
            public void onSuccess(VideoUrlBean response) {
                if (null != response) {
                    // Status 1 is the success case; any other status shows the server's tips and
                    // closes the screen.
                    if (response.getStatus() == 1) {
                        videoUrl = response.getData().getVurl();
                        LogUtils.logDebug("***********************mVideoUrl:" + videoUrl);
                        // The preview image is shown before playback starts, so it covers the
                        // surface while the stream buffers.
                        if (!TextUtils.isEmpty(imageUrl)){
                            showPreviewImage();
                        }
                        if (!TextUtils.isEmpty(videoUrl)) {
                            playVideo(videoUrl);
                        }
                    } else {
                        AppDialogs.showToast(response.getTips());
                        finish();
                    }
                } else {
                    // A null response closes the screen without playing.
                    AppDialogs.getString2(R.string.str_vurl_error);
                    finish();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed request shows its message and closes the screen.
                AppDialogs.showToast(errorMsg);
                finish();

            }
        });
    }

    // 初始化加载动画
    public void startLoadingAnimation() {
        // Loaded afresh on each call; the 5000 ms duration replaces the one declared in the
        // animation resource.
        loadingAnimation = AnimationUtils.loadAnimation(this,
                R.anim.ptr_loading);
        loadingAnimation.setDuration(5000);
        loadingImage.startAnimation(loadingAnimation);
    }

    void showPreviewImage() {
        previewImage.setVisibility(View.VISIBLE);
        previewImage.loadUrl(imageUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view);
        previewImage = (NetworkImageView) findViewById(R.id.iv_image_look);
        videoView = (VideoView) findViewById(R.id.video_view);
        loadingView = findViewById(R.id.loadingView);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        loadingPercent = (TextView) findViewById(R.id.loading_percent);
        if (getIntent() != null) {
            mpId = getIntent().getStringExtra("mpid");
            imageUrl = getIntent().getStringExtra("imageUrl");
            requestVideoUrl();

        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animation exists only after playVideo has run, hence the null check.
        if (loadingAnimation != null) {
            loadingAnimation.reset();
        }
        // Stops the percentage loop and any other pending posts, so nothing updates views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        // Asks HttpApi to drop requests made for this activity, so a late callback does not start
        // playback here.
        HttpApi.cancelRequests(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume videoUrl is still empty, so playback from here happens only on a
        // return to the screen.
        if (!TextUtils.isEmpty(videoUrl)) {
            // Cleared before playVideo reposts percentUpdater, so only one percentage loop runs.
            handler.removeCallbacksAndMessages(null);
            if (!TextUtils.isEmpty(videoUrl)) {
                playVideo(videoUrl);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                showPreviewImage();
            }
        }

    }


}
