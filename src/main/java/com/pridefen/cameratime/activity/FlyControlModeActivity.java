/*
 * Lets the user pick one of four flight control modes: touch, sensor, rocker and safety rocker,
 * stored as codes 0, 1, 2 and 3. On create it binds the views, routes clicks on the four mode rows
 * to its own onClick, and shows the marker icon for the mode read from DeviceUtils. Sensor and
 * touch take effect at once: the icon changes, the mode is saved, event 114 is posted with the
 * code, and a toast confirms. Either rocker mode only opens a RockerModePop; the icon moves when
 * event 114 arrives with code 2 or 3. The hardware back key closes an open popup first, while the
 * on-screen back button always finishes.
 */
package com.pridefen.cameratime.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.dialog.RockerModePop;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.utils.DeviceUtils;
import com.pridefen.cameratime.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class FlyControlModeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to 114 after a sensor pick and 116 after a touch pick; nothing in this file reads it.
     */
    public static int gestureMode = 0;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.iv_legend)
    ImageView ivLegend;
    @Bind(R.id.iv_fly_control_sensor)
    ImageView ivFlyControlSensor;
    @Bind(R.id.iv_fly_control_touch)
    ImageView ivFlyControlTouch;
    @Bind(R.id.iv_fly_control_rocker)
    ImageView ivFlyControlRocker;
    @Bind(R.id.iv_safety_fly_control_rocker)
    ImageView ivSafetyFlyControlRocker;
    @Bind(R.id.rl_fly_control_sensor)
    RelativeLayout rlFlyControlSensor;
    @Bind(R.id.rl_fly_control_touch)
    RelativeLayout rlFlyControlTouch;
    @Bind(R.id.rl_fly_control_rocker)
    RelativeLayout rlFlyControlRocker;
    @Bind(R.id.safety_rl_fly_control_rocker)
    RelativeLayout safetyRlFlyControlRocker;
    @Bind(R.id.ll_operate_fly_mode)
    LinearLayout llOperateFlyMode;
    private RockerModePop rockerModePop;

    /**
     * Saves before posting, so handlers of event 114 already see the new stored mode. This
     * activity receives its own post too, but onEventReceived acts only on codes 2 and 3.
     */
    private void saveAndBroadcastMode(int mode) {
        DeviceUtils.saveControlMode(mode);
        EventBus.getDefault().post(new EventCenter<>(114, Integer.valueOf(mode)));
    }

    /**
     * Arguments are Android visibility values, 0 for VISIBLE and 4 for INVISIBLE. Each caller
     * shows exactly one marker, and INVISIBLE keeps the hidden ones' space so the rows do not
     * shift.
     */
    private void setIconVisibility(int first, int two, int third, int fourth, int res) {
        this.ivFlyControlSensor.setVisibility(first);
        this.ivFlyControlTouch.setVisibility(two);
        this.ivFlyControlRocker.setVisibility(third);
        this.ivSafetyFlyControlRocker.setVisibility(fourth);
    }

    /**
     * Listeners are attached before the stored mode is shown. A stored code outside 0 to 3 leaves
     * the markers as the layout declares them.
     */
    private void initControlMode() {
        this.rlFlyControlSensor.setOnClickListener(this);
        this.rlFlyControlTouch.setOnClickListener(this);
        this.rlFlyControlRocker.setOnClickListener(this);
        this.safetyRlFlyControlRocker.setOnClickListener(this);
        switch (DeviceUtils.getControlMode()) {
            case 0:
                showTouchMode();
                return;
            case 1:
                showSensorMode();
                return;
            case 2:
                showRockerMode();
                return;
            case 3:
                showSafetyRockerMode();
                return;
            default:
                return;
        }
    }

    private void showSensorMode() {
        setIconVisibility(0, 4, 4, 4, R.mipmap.fly_sensor);
    }

    private void showTouchMode() {
        setIconVisibility(4, 0, 4, 4, R.mipmap.fly_touch);
    }

    private void showRockerMode() {
        setIconVisibility(4, 4, 0, 4, R.mipmap.fly_rocker);
    }

    private void showSafetyRockerMode() {
        setIconVisibility(4, 4, 4, 0, R.mipmap.fly_rocker_safety);
    }

    private void handleBack() {
        if (this.rockerModePop != null && this.rockerModePop.isShowing()) {
            this.rockerModePop.dismissPopup();
        } else {
            ActivityManager2.getInstance().finishCurrentActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key. A repeat count other than 0 means the key is being held, so
        // only the first press acts, and every other key is reported as unhandled.
        if (keyCode != 4 || event.getRepeatCount() != 0) {
            return false;
        }
        handleBack();
        return true;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case 114:
                // Only codes 2 and 3 change the icon here. Codes 0 and 1 are ignored because
                // onClick already updated the icon before posting them.
                int ct = ((Integer) eventCenter.getData()).intValue();
                if (ct != 2) {
                    if (ct == 3) {
                        showSafetyRockerMode();
                        return;
                    }
                    return;
                }
                showRockerMode();
                return;
            default:
                return;
        }
    }

    @OnClick({R.id.back})
    public void back2SettingActivity() {
        ActivityManager2.getInstance().finishCurrentActivity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_fly_control_sensor:
                showSensorMode();
                saveAndBroadcastMode(1);
                // Sensor is saved as code 1, yet gestureMode gets 114 and toast confirms the
                // gesture.
                gestureMode = 114;
                ToastUtils.showToast(R.string.set_gesture_success);
                return;
            case R.id.rl_fly_control_touch:
                showTouchMode();
                saveAndBroadcastMode(0);
                // Touch is saved as code 0, with gestureMode 116.
                gestureMode = 116;
                ToastUtils.showToast(R.string.set_gesture_success);
                return;
            case R.id.rl_fly_control_rocker:
                // The rocker choice is left to the popup, given the code it will apply. A new
                // popup replaces the reference on every click, so handleBack and onDestroy only
                // see the latest one.
                this.rockerModePop = new RockerModePop(this, 2);
                this.rockerModePop.show();
                return;
            case R.id.safety_rl_fly_control_rocker:
                this.rockerModePop = new RockerModePop(this, 3);
                this.rockerModePop.show();
                return;
            default:
                return;
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate_fly_mode);
        ButterKnife.bind(this);
        initControlMode();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Dismisses any popup so it does not outlive the activity's window, then drops Glide's
        // in-memory image cache.
        if (this.rockerModePop != null) {
            this.rockerModePop.dismissPopup();
        }
        Glide.get((Context) this).clearMemory();
        Runtime.getRuntime().gc();
        this.ivLegend = null;
    }
}
