/*
 * Shows and handles the device settings screen. In onCreate, ButterKnife binds the views, the two
 * photo switches are restored from preferences, a storage query starts, and head direction and
 * gesture mode are read. After that, device state arrives as EventBus events in onEventReceived,
 * which updates labels and visibility, forwards some codes to uavManager as commands, and opens or
 * closes a wait dialog. The waiting flag, waitDialog and the back button's enabled state are
 * shared by the event handler, onResume and the navigation clicks, so back stays disabled while a
 * request is pending. Row clicks open sub-screens, some only when the UAV is connected or the
 * device is not busy.
 */
package com.pridefen.cameratime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.MyApplication;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config.AppConfig;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.ResultModel;
import com.pridefen.cameratime.manager.AnalyticsManager;
import com.pridefen.cameratime.utils.DeviceUtils;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.PreferenceUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.widgets.SwitchButtonView;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class DeviceSettingActivity extends BaseActivity {
    @Bind(R.id.setting_back)
    ImageView settingBack;
    @Bind(R.id.photo_viberator)
    SwitchButtonView photoViberator;
    @Bind(R.id.ll_modify_wifi_info)
    LinearLayout llModifyWifiInfo;
    @Bind(R.id.ll_magnetic_calibration)
    LinearLayout llMagneticCalibration;
    @Bind(R.id.tv_setting_photos_quality)
    TextView tvSettingPhotosQuality;
    @Bind(R.id.Setting_photos_quality_arrow)
    ImageView SettingPhotosQualityArrow;
    @Bind(R.id.singnal_switch)
    LinearLayout singnalSwitch;
    @Bind(R.id.gesture_switch)
    LinearLayout gestureSwitch;
    @Bind(R.id.fpv_swicth)
    LinearLayout fpv_swicth;
    @Bind(R.id.video_swicth)
    LinearLayout videoSwicth;
    @Bind(R.id.storage_rest_num)
    TextView storageRestNum;
    @Bind(R.id.ll_fly_control_mode)
    LinearLayout llFlyControlMode;
    @Bind(R.id.photo_mute)
    SwitchButtonView photoMute;
    @Bind(R.id.rl_forward_backward)
    LinearLayout rlForwardBackward;
    @Bind(R.id.ll_uav_version_update)
    LinearLayout llUavVersionUpdate;
    @Bind(R.id.ll_sys_update)
    LinearLayout llSysUpdate;
    @Bind(R.id.tv_forward_backward_tip)
    TextView tvForwardBackwardTip;
    /**
     * Assigned in onCreate from getApplication. Every uavManager command on this screen goes
     * through it, so it must be set before resetStorage runs.
     */
    private MyApplication application;
    /**
     * Set when a wait dialog is opened for a device request. onResume re-enables the back button
     * only while this is false, so the user cannot leave mid-request. Events 8 and 17 reset it to
     * false.
     */
    private boolean waiting = false;
    /**
     * Null until event 41, 74 or 75 opens a dialog. Events 8 and 17 cancel it when it is set.
     */
    private MaterialDialog waitDialog;
    /**
     * Read from DeviceUtils at startup and replaced by event 104. It selects which
     * forward/backward tip text is shown.
     */
    private boolean headToSelf;
    /**
     * Read from DeviceUtils at startup and replaced by event 114. 1 shows the gesture row, 0 hides
     * it, and any other value leaves its visibility as it was.
     */
    private int gestureMode;

    /**
     * 同步并保存 震动拍照模式 开启状态
     */
    private void setViberatorOpened(boolean opened) {
        // The key "photoViberator" must match the one restoreSwitchStates reads, or the saved
        // state is lost the next time the screen opens.
        this.photoViberator.setOpened(opened);
        PreferenceUtils.put(this, "photoViberator", Boolean.valueOf(opened));
    }

    /**
     * 同步并保存 静音拍照模式 的开启状态
     */
    private void setMuteOpened(boolean opened) {
        // The key is "photomute", with a lowercase m unlike the field name, and
        // restoreSwitchStates reads the same key.
        this.photoMute.setOpened(opened);
        PreferenceUtils.put(this, "photomute", Boolean.valueOf(opened));
    }


    /**
     * 处理“修改WIFI信息”、“信号切换”和“磁力计校准”的启用状态
     */
    private void updateSettingsEnabled() {
        // Called only from onCreate, so a change to deviceBusy while the screen stays open is not
        // reflected on these three rows until the activity is recreated.
        if (AppConfig.deviceBusy) {
            this.llModifyWifiInfo.setEnabled(false);
            this.singnalSwitch.setEnabled(false);
            this.llMagneticCalibration.setEnabled(false);
        } else {
            this.llModifyWifiInfo.setEnabled(true);
            this.singnalSwitch.setEnabled(true);
            this.llMagneticCalibration.setEnabled(true);
        }
    }

    /**
     * 重置存储空间显示并重新查询
     */
    private void resetStorage() {
        // Shows "0GB" until the storage result arrives as event 23 and overwrites it. If that
        // result reports failure, the placeholder stays.
        this.storageRestNum.setText("0GB");
        this.application.uavManager.queryStorage();
    }


    private void restoreSwitchStates() {
        // When nothing has been stored yet the switch defaults to false. The state is then posted
        // as event 30, so subscribers start with the same value the switch shows.
        Boolean viberatorOpened = (Boolean) PreferenceUtils.get(this, "photoViberator", Boolean.valueOf(false));
        this.photoViberator.setOpened(viberatorOpened);
        EventBus.getDefault().post(new EventCenter<>(30, viberatorOpened));
        // Mute is restored the same way, with a false default, and posted as event 87.
        Boolean muteOpened = (Boolean) PreferenceUtils.get(this, "photomute", Boolean.valueOf(false));
        this.photoMute.setOpened(muteOpened);
        EventBus.getDefault().post(new EventCenter<>(87, muteOpened));
    }

    /**
     * The listeners persist the new state and post event 30, the same code restoreSwitchStates
     * uses. Receivers therefore see one code for both the startup value and later user toggles.
     */
    private void setupViberatorSwitch() {
        this.photoViberator.setOnStateChangedListener(new SwitchButtonView.OnStateChangedListener() {
            @Override
            public void onOpened(View view) {
                setViberatorOpened(true);
                EventBus.getDefault().post(new EventCenter<>(30, true));
            }

            @Override
            public void onClosed(View view) {
                setViberatorOpened(false);
                EventBus.getDefault().post(new EventCenter<>(30, false));
            }
        });
    }

    /**
     * Mirrors the vibrator switch, persisting under "photomute" and posting event 87 on every
     * toggle.
     */
    private void setupMuteSwitch() {
        this.photoMute.setOnStateChangedListener(new SwitchButtonView.OnStateChangedListener() {
            @Override
            public void onOpened(View view) {
                setMuteOpened(true);
                EventBus.getDefault().post(new EventCenter<>(87, true));
            }

            @Override
            public void onClosed(View view) {
                setMuteOpened(false);
                EventBus.getDefault().post(new EventCenter<>(87, false));
            }
        });
    }

    /**
     * Runs once at startup. Later changes come through event 104, which sets the field and calls
     * updateForwardBackwardTip directly.
     */
    private void refreshHeadToSelf() {
        this.headToSelf = DeviceUtils.isHeadToSelf();
        updateForwardBackwardTip();
    }

    private void updateForwardBackwardTip() {
        if (headToSelf) {
            tvForwardBackwardTip.setText(ToastUtils.getString(R.string.uav_head_to_self));
        } else {
            tvForwardBackwardTip.setText(ToastUtils.getString(R.string.uav_tail_to_self));
        }
    }

    /**
     * Runs once at startup. Later changes come through event 114, which sets gestureMode and calls
     * updateGestureSwitchVisibility directly.
     */
    private void refreshGestureMode() {
        this.gestureMode = DeviceUtils.getGestureMode();
        updateGestureSwitchVisibility();
    }

    private void updateGestureSwitchVisibility() {
        if (gestureMode == 1) {
            gestureSwitch.setVisibility(View.VISIBLE);
        } else if (gestureMode == 0) {
            gestureSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * 未连接飞机时提示并返回 true
     */
    private boolean checkUavConnected() {
        // Returns true when the UAV is NOT connected, after showing a toast. Callers therefore
        // navigate only when it returns false.
        if (!AppConfig.uavConnected){
            ToastUtils.showToast(R.string.please_connect_uav);
            return true;
        }
        return false;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {
        int eventCode = eventCenter.getEventCode();
        Object data = eventCenter.getData();
        // Codes not listed here are ignored. Codes 10, 11, 37, 38 and 43 only forward a fixed byte
        // pair to uavManager.
        switch (eventCode) {
            case 8:
                // Code 8 re-enables back and closes any wait dialog, guarding against null. It
                // also clears the waiting flag.
                waiting = false;
                settingBack.setEnabled(true);
                if (waitDialog != null) {
                    waitDialog.cancel();
                }
                break;
            case 10:
                // Codes 10 and 11 send video format bytes 0 and 1 respectively.
                application.uavManager.setVideoFormat((byte) 0);
                break;
            case 11:
                application.uavManager.setVideoFormat((byte) 1);
                break;
            case 17:
                // Assumes data is a ResultModel. Both branches cancel the dialog, clear waiting
                // and re-enable back, and differ only in the toast shown.
                ResultModel rm = (ResultModel) data;
                if (rm.result) {
                    try {
                        // On success the toast and dialog close come one second later. An
                        // interrupt is logged and the close still happens.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        LogUtils.log("Dobby", e.getMessage());
                    }
                    ToastUtils.showToast(R.string.setting_done);
                    // The dialog is opened by an earlier event 41, 74 or 75. If none was opened,
                    // waitDialog is null here.
                    if (waitDialog != null) {
                        waitDialog.cancel();
                    }
                    waiting = false;
                    settingBack.setEnabled(true);
                } else {
                    ToastUtils.showToast(R.string.setting_fail);
                    if (waitDialog != null) {
                        waitDialog.cancel();
                    }
                    waiting = false;
                    settingBack.setEnabled(true);
                }
                break;
            case 23:
                ResultModel model = (ResultModel) data;
                DecimalFormat format;
                if (model.result) {
                    // Worked example: data 524288 gives g = 524288/1024/1024 = 0.5, which is below
                    // 1, so the text is "512 MB". Data 3670016 gives g = 3.5, so the text is "3.5
                    // GB".
                    String decString = String.valueOf(model.data);
                    try {
                        float g = Long.valueOf(decString).longValue() / 1024.0f / 1024.0f;
                        // This is g < 1. Below one unit the value is scaled back by 1024 and shown
                        // as a whole number of MB; otherwise it is shown with one decimal in GB.
                        if (g - 1.0f < 0.0f) {
                            format = new DecimalFormat("0");
                            storageRestNum.setText(format.format(g * 1024.0f) + " MB");
                        } else {
                            format = new DecimalFormat("0.0");
                            storageRestNum.setText(format.format(g) + " GB");
                        }

                    } catch (Exception e) {
                        // Non-numeric data makes Long.valueOf throw. The error is logged and the
                        // storage label keeps its previous text.
                        LogUtils.log("Dobby",e.getMessage());
                    }
                }
                break;
            case 37:
                // Codes 37, 38 and 43 send parameter (0, n) with n = 0, 1 and 2 respectively.
                application.uavManager.setParameter((byte) 0, (byte) 0);
                break;
            case 38:
                application.uavManager.setParameter((byte) 0, (byte) 1);
                break;
            case 41:
                // Code 41 only opens the wait dialog and sets waiting; no command is sent. Event 8
                // or 17 later clears both.
                waiting = true;
                this.waitDialog = ToastUtils.showWaitDialog(DeviceSettingActivity.this, ToastUtils.getString(R.string.please_wait));
                break;
            case 43:
                application.uavManager.setParameter((byte) 0, (byte) 2);
                break;
            case 44:
                ResultModel rsModel = (ResultModel) data;
                if (rsModel.result) {
                    ToastUtils.showToast(R.string.setting_wifi_hz_ok);
                } else {
                    ToastUtils.showToast(R.string.setting_wifi_hz_erro);
                    // On failure the stored signal_value is flipped: 1 becomes 2, and any other
                    // value, such as 2, becomes 1. When nothing is stored it is read as 1 and
                    // becomes 2.
                    Integer i = (Integer) PreferenceUtils.get(this, "signal_value", 1);
                    if (i == 1) {
                        PreferenceUtils.put(this, "signal_value", 2);
                    } else {
                        PreferenceUtils.put(this, "signal_value", 1);
                    }
                }
                break;
            case 74:
                // Codes 74 and 75 open the wait dialog, which holds back disabled through
                // onResume, and then send parameter (1, 2) and (1, 1) respectively.
                this.waiting = true;
                this.waitDialog = ToastUtils.showWaitDialog(this, ToastUtils.getString(R.string.please_wait));
                this.application.uavManager.setParameter((byte) 1, (byte) 2);
                break;
            case 75:
                this.waiting = true;
                this.waitDialog = ToastUtils.showWaitDialog(this, ToastUtils.getString(R.string.please_wait));
                this.application.uavManager.setParameter((byte) 1, (byte) 1);
                break;

            case 104:
                // Unboxing cast, so data must be a Boolean here or this line throws.
                headToSelf = (boolean) data;
                updateForwardBackwardTip();
                break;
            case 114:
                // data must be an Integer. The visibility rule then follows the values described
                // for gestureMode.
                gestureMode = (int) data;
                updateGestureSwitchVisibility();
                break;

            case 126:
                // Bit 4 of the byte selects the row's visibility. Example: 0x10 >> 4 = 1, 1 & 1 =
                // 1, so the row is VISIBLE. 0x20 >> 4 = 2, 2 & 1 = 0, so it is GONE. A negative
                // byte sign-extends, yet the mask still leaves only 0 or 1.
                int isSupport = (Byte) data >> 4;
                int isSupport5G = isSupport & 0x01;
                LogUtils.logMessage("isupport5G  " + isSupport5G);
                switch (isSupport5G) {
                    case 0: // 不支持
                        singnalSwitch.setVisibility(View.GONE);
                        break;
                    case 1: // 支持
                        singnalSwitch.setVisibility(View.VISIBLE);
                        break;
                }
                break;
        }
    }

    @OnClick(R.id.setting_back)
    public void back2CameraActivity() {
        // -1 is Activity.RESULT_OK. The empty Intent carries no extras back to the caller.
        setResult(-1, new Intent());
        finish();
    }

    @OnClick(R.id.ll_fly_control_mode)
    public void flyControlModeSwitch() {
        // Opens with no checks, unlike the WiFi, signal and calibration rows.
        navigateTo(FlyControlModeActivity.class);
    }

    @OnClick(R.id.fpv_swicth)
    public void fpv_swicth() {
        // Back is disabled before leaving. onResume re-enables it on return unless a wait dialog
        // request is still pending.
        settingBack.setEnabled(false);
        navigateTo(FpvSwicthActivity.class);
    }

    @OnClick(R.id.gesture_switch)
    public void gesture_switch() {
        // Opens with no connection or busy check.
        navigateTo(GestureSwitchAcitivity.class);
    }

    @OnClick(R.id.rl_forward_backward)
    public void gotoForwardBackwardControl() {
        // Opens with no connection or busy check.
        navigateTo(ForwardBackwardControlActivity.class);
    }

    @OnClick(R.id.ll_magnetic_calibration)
    public void gotoMagneticCalibration() {
        // The negation is needed because checkUavConnected returns true when disconnected.
        if (!checkUavConnected()) {
            navigateTo(MagneticCalibrationAcitivity.class);
        }
    }

    @OnClick(R.id.ll_modify_wifi_info)
    public void gotoModifyWifiInfo() {
        // Same inverted check: navigation happens only while the UAV is connected.
        if (!checkUavConnected()) {
            navigateTo(ModifyWifiInfoActivity.class);
        }

    }

    @OnClick(R.id.ll_sys_update)
    public void gotoSysUpdate() {
        // While deviceBusy is true the click is ignored without any toast.
        if (!AppConfig.deviceBusy) {
            navigateTo(SystemVersionUpdateActivity.class);
        }
    }

    @OnClick(R.id.ll_uav_version_update)
    public void gotoUAVVersionUpdate() {
        // Same silent busy check as the system update row, before opening the UAV upgrade screen.
        if (!AppConfig.deviceBusy) {
            navigateTo(ZOFtpUpgradeActivity.class);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must run right after setContentView, because every later step reads the bound fields.
        ButterKnife.bind(this);
        // Set before resetStorage, which calls uavManager through it.
        application = (MyApplication) getApplication();
        restoreSwitchStates();
        // The switch listeners are attached after restoreSwitchStates has applied the saved
        // states.
        setupViberatorSwitch();
        setupMuteSwitch();
        resetStorage();
        updateSettingsEnabled();
        refreshHeadToSelf();
        updateSettingsEnabled();
        refreshGestureMode();
    }

    protected void onDestroy() {
        super.onDestroy();
        // After this the bound view fields are null.
        ButterKnife.unbind(this);
    }

    protected void onResume() {
        super.onResume();
        // While a wait dialog request is pending, back stays disabled. Otherwise this re-enables
        // it after returning from the FPV or video screens, which disabled it.
        if (!this.waiting) {
            this.settingBack.setEnabled(true);
        }
    }

    @OnClick(R.id.singnal_switch)
    public void singnalSwitch() {
        if (!checkUavConnected()) {
            navigateTo(SignalSwitchActivity.class);
            // The analytics event is recorded only when navigation actually happens, that is, when
            // the UAV is connected.
            AnalyticsManager.onEvent("29Setfrequencyband");
        }
    }

    @OnClick(R.id.video_swicth)
    public void videoSwicth() {
        // Back is disabled as in fpv_swicth and restored by onResume.
        settingBack.setEnabled(false);
        navigateTo(VideoResolutionSwicthActivity.class);
    }
}
