/*
 * Settings screen for choosing between two gesture modes. Tapping the left row stores gesture as
 * enabled, and tapping the right row stores it as disabled. Each tap also updates which check
 * image is shown, posts an EventCenter with code 102 and the new flag on the default EventBus, and
 * shows a success toast. The initial check mark reflects the saved AppSettings value.
 */
package com.pridefen.cameratime.community.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.community.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;

public class GestureSwitchAcitivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.iv_left_hand)
    ImageView ivLeftHand;
    @Bind(R.id.rl_left_hand)
    RelativeLayout rlLeftHand;
    @Bind(R.id.iv_right_hand)
    ImageView ivRightHand;
    @Bind(R.id.rl_right_hand)
    RelativeLayout rlRightHand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        // Binding must come before initHandSwitch, which reads the bound fields.
        ButterKnife.bind(this);
        initHandSwitch();

    }

    private void initHandSwitch() {
        rlLeftHand.setOnClickListener(this);
        rlRightHand.setOnClickListener(this);
        // Exactly one check image is visible: the left one when gesture is enabled, otherwise the
        // right one.
        if (AppSettings.isGestureEnabled()) {
            ivLeftHand.setVisibility(View.VISIBLE);
            ivRightHand.setVisibility(View.GONE);
        } else {
            ivLeftHand.setVisibility(View.GONE);
            ivRightHand.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.back)
    public void back2SettingActivity() {
        // Closes whichever activity is on top of ActivityStack rather than calling finish on this
        // instance.
        ActivityStack.getInstance().finishTopActivity();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy clears the view fields set by bind.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left_hand:
                ivLeftHand.setVisibility(View.VISIBLE);
                ivRightHand.setVisibility(View.GONE);
                AppSettings.setGestureEnabled(true);
                // The event is posted after the setting is saved, so a subscriber reading
                // AppSettings sees the new value.
                EventBus.getDefault().post(new EventCenter<>(102, true));
                AppDialogs.showToastRes(R.string.set_gesture_success);
                break;
            case R.id.rl_right_hand:
                ivLeftHand.setVisibility(View.GONE);
                ivRightHand.setVisibility(View.VISIBLE);
                AppSettings.setGestureEnabled(false);
                EventBus.getDefault().post(new EventCenter<>(102, false));
                AppDialogs.showToastRes(R.string.set_gesture_success);
                break;
            default:
                break;
        }
    }
}
