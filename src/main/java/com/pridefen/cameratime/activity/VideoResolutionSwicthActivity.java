/*
 * Lets the user choose between two video resolutions, kept in the "video_value" preference as 1
 * (marked by ivVideoBad) or 2 (marked by ivVideoHigh). On create it asks the aircraft manager to
 * refresh camera parameters and shows the stored choice. Event 40 later copies the choice from
 * CameraBaseParamModel. A tap on a row counts only while networkConnected is true, which events 2
 * and 8 toggle. An accepted tap saves the value, posts event 74 or 75 and closes the screen.
 */
package com.pridefen.cameratime.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.MyApplication;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.CameraBaseParamModel;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.utils.PreferenceUtils;
import com.pridefen.cameratime.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class VideoResolutionSwicthActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.iv_video_high)
    ImageView ivVideoHigh;
    @Bind(R.id.rl_video_high)
    RelativeLayout rlVideoHigh;
    @Bind(R.id.iv_video_bad)
    ImageView ivVideoBad;
    @Bind(R.id.rl_video_bad)
    RelativeLayout rlVideoBad;
    /**
     * Starts false, so taps are refused until a connect event (code 2) arrives.
     */
    private boolean networkConnected;

    MyApplication app;

    /**
     * Must run after ButterKnife.bind, since it uses the bound rows and icons. Stored 1 or 2 picks
     * the visible mark; the default 1 applies when nothing is saved, and any other number leaves
     * both icons as the layout set them.
     */
    private void refreshResolutionState() {
        rlVideoHigh.setOnClickListener(this);
        rlVideoBad.setOnClickListener(this);
        int value = (int) PreferenceUtils.getValue(this, "video_value", 1);
        switch (value) {
            case 1:
                ivVideoBad.setVisibility(View.VISIBLE);
                ivVideoHigh.setVisibility(View.GONE);
                break;
            case 2:
                ivVideoBad.setVisibility(View.GONE);
                ivVideoHigh.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * When offline it shows the share_note toast and returns false, so the caller changes nothing.
     */
    private boolean ensureConnected() {
        if (!networkConnected) {
            ToastUtils.showToast(ToastUtils.getString(R.string.share_note));
            return false;
        }
        return true;
    }


    /**
     * Opts this screen into event delivery; networkConnected only changes in onEventReceived, so
     * row taps depend on it.
     */
    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {
        int eventCode = eventCenter.getEventCode();
        eventCenter.getData();
        switch (eventCode) {

            case 8:// 网络断开
                networkConnected = false;
                break;
            case 2:// 网络连接
                networkConnected = true;
                break;
            case 40:
                // Mirrors the camera's reported resolution into both the icons and the preference;
                // values other than 1 or 2 change nothing.
                byte video = CameraBaseParamModel.getInstance().video;
                if (video == 1) {
                    ivVideoBad.setVisibility(View.VISIBLE);
                    ivVideoHigh.setVisibility(View.GONE);
                    PreferenceUtils.putValue(this, "video_value", 1);
                } else if (video == 2) {
                    ivVideoBad.setVisibility(View.GONE);
                    ivVideoHigh.setVisibility(View.VISIBLE);
                    PreferenceUtils.putValue(this, "video_value", 2);
                }
                break;
        }
    }

    @OnClick(R.id.back)
    public void back2CameraActivity(){
        // Closes this screen by class through ActivityManager2 rather than by calling finish()
        // directly.
        ActivityManager2.getInstance().finishActivity(VideoResolutionSwicthActivity.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_video_high:
                // High row stores 2 and posts event 74; the other row stores 1 and posts 75. In
                // both, the preference is written before the event goes out.
                if (ensureConnected()) {
                    ivVideoBad.setVisibility(View.GONE);
                    ivVideoHigh.setVisibility(View.VISIBLE);
                    PreferenceUtils.putValue(this, "video_value", 2);
                    EventBus.getDefault().post(new EventCenter<>(74));
                    back2CameraActivity();
                }
                break;
            case R.id.rl_video_bad:
                if (ensureConnected()) {
                    ivVideoBad.setVisibility(View.VISIBLE);
                    ivVideoHigh.setVisibility(View.GONE);
                    PreferenceUtils.putValue(this, "video_value", 1);
                    EventBus.getDefault().post(new EventCenter<>(75));
                    back2CameraActivity();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_resolution);
        ButterKnife.bind(this);
        app = (MyApplication)getApplication();
        // Requests fresh camera parameters; meanwhile refreshResolutionState shows the stored
        // preference.
        app.uavManager.refreshCameraParams();
        refreshResolutionState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are unbound only after the base class has finished its own teardown.
        ButterKnife.unbind(this);
    }
}
