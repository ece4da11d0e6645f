package com.pridefen.cameratime.community.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.activity.VideoCuttingActivity;

/**
 * Plays a local video file or a drone URL. A non-empty right label (the gallery passes "Edit")
 * shows a button that opens the video editor on the same path.
 */
public class ZOPlayVideoActivity extends BaseActivity {

    private String videoPath;
    private VideoView videoView;

    public static void launch(Context context, String path, String title) {
        launch(context, path, title, "");
    }

    public static void launch(Context context, String path, String title, String rightLabel) {
        Intent intent = new Intent(context, ZOPlayVideoActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        intent.putExtra("rightLabel", rightLabel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zo_play_video);
        videoPath = getIntent().getStringExtra("path");
        ((TextView) findViewById(R.id.play_video_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.play_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String rightLabel = getIntent().getStringExtra("rightLabel");
        if (!TextUtils.isEmpty(rightLabel)) {
            TextView right = (TextView) findViewById(R.id.play_video_right);
            right.setText(rightLabel);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZOPlayVideoActivity.this, VideoCuttingActivity.class);
                    intent.putExtra("VideoPath", videoPath);
                    startActivity(intent);
                    finish();
                }
            });
        }
        videoView = (VideoView) findViewById(R.id.play_video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {
    }
}
