/*
 * Shows the device entry screen with a header image, a cancel icon, a help row and an action
 * button, all handled by one onClick. Cancel tears down the device connection and closes the
 * screen. The action button continues to the camera screen when the user is logged in, otherwise
 * to the login screen, and help opens a help screen.
 */
package com.pridefen.cameratime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.cloud.SpeechUtility;
import com.pridefen.cameratime.MyApplication;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.manager.AnalyticsManager;
import com.pridefen.cameratime.manager.ConnectionManager;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.cameratime.utils.DeviceLinkManager;
import com.pridefen.cameratime.widgets.NetworkImageView;

import org.greenrobot.eventbus.EventBus;

public class DevicesActivity extends MyBaseActivity implements View.OnClickListener {

    private NetworkImageView topImage;
    private Button actionButton;
    private ImageView cancelImage;
    private LinearLayout helpLayout;

    public void initViews() {
        this.cancelImage = (ImageView) findViewById(R.id.image_cancel);
        this.helpLayout = (LinearLayout) findViewById(R.id.ll_help);
        this.actionButton = (Button) findViewById(R.id.btn_action);
        this.cancelImage.setOnClickListener(this);
        this.helpLayout.setOnClickListener(this);
        this.actionButton.setOnClickListener(this);
    }

    /**
     * The default case is listed first but runs only for ids that no other case matches. The help
     * case falls off the end of the switch.
     */
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            default:
                return;
            case R.id.image_cancel:
                // Teardown order: event 305 is posted first, then the connection manager is
                // stopped and released, then the video stream and heartbeat stop before the UAV
                // disconnects.
                EventBus.getDefault().post(new EventCenter<>(305, 0));
                ConnectionManager.getInstance().stop();
                ConnectionManager.getInstance().release();
                ((MyApplication) getApplication()).uavManager.stopVideoStream();
                ((MyApplication) getApplication()).uavManager.stopHeartbeat();
                ((MyApplication) getApplication()).uavManager.disconnect();
                finish();
                return;
            case R.id.btn_action:
                AnalyticsManager.onEvent("28Fromdevicetodobby");
                // Any login state other than 0 goes on to the camera screen; 0 sends the user to
                // login.
                if (UserUtils.getLoginState() != 0) {
                    DeviceLinkManager.getInstance().start();
                    // The link manager is started and the iFlytek speech utility is initialised
                    // with this app id string before the camera screen opens.
                    SpeechUtility.createUtility(this, "appid=<IFLYTEK_APP_ID>,engine_mode=msc");
                    navigateTo(CameraActivity.class);
                    return;
                }else {
                    navigateTo(LogInActivity.class);
                    return;
                }
            case R.id.ll_help:
                startActivity(new Intent(this, DeviceHelpActivity.class));
        }


    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or Android
        // throws.
        requestWindowFeature(1);
        setContentView(R.layout.activity_use);
        this.topImage = ((NetworkImageView) findViewById(R.id.use_top_niv));
        this.topImage.loadResource(R.mipmap.use_top);
        initViews();
    }
}
