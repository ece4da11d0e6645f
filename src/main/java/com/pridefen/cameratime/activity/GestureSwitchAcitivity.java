/*
 * Lets the user switch the gesture mode between left and right hand and marks the chosen row with
 * a visible image. The starting state comes from DeviceUtils.isLeftHand. A tap updates the marks,
 * stores the flag with DeviceUtils.setLeftHand, posts it on the EventBus with code 102 and shows a
 * success toast.
 */
package com.pridefen.cameratime.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.utils.DeviceUtils;
import com.pridefen.cameratime.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 手势模式切换
 */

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
    protected boolean isEventBusEnabled() {
        // Events are enabled, but onEventReceived is empty, so anything delivered to this screen
        // is dropped.
        return true;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    @OnClick(R.id.back)
    public void back2SettingActivity() {
        ActivityManager2.getInstance().popActivity();
    }

    /**
     * Must run after ButterKnife.bind, because it reads the bound rows and marks.
     */
    private void initView() {

        rlLeftHand.setOnClickListener(this);
        rlRightHand.setOnClickListener(this);

        if (DeviceUtils.isLeftHand()) {
            ivLeftHand.setVisibility(View.VISIBLE);
            ivRightHand.setVisibility(View.GONE);
        } else {
            ivLeftHand.setVisibility(View.GONE);
            ivRightHand.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the row that is already chosen still stores the flag, posts the event and
            // shows the toast; the value is not checked for a change first.
            case R.id.rl_left_hand:
                ivLeftHand.setVisibility(View.VISIBLE);
                ivRightHand.setVisibility(View.GONE);
                DeviceUtils.setLeftHand(true);
                EventBus.getDefault().post(new EventCenter<>(102, true));
                ToastUtils.showToast(R.string.set_gesture_success);
                break;
            case R.id.rl_right_hand:
                ivLeftHand.setVisibility(View.GONE);
                ivRightHand.setVisibility(View.VISIBLE);
                DeviceUtils.setLeftHand(false);
                EventBus.getDefault().post(new EventCenter<>(102, false));
                ToastUtils.showToast(R.string.set_gesture_success);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
