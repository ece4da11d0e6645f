/*
 * Shows a full-screen popup of advanced flight functions and uses live telemetry to decide which
 * of them can be used. show2 inflates the layout, binds its views, makes this object the click
 * listener and registers on EventBus. From then on, onEventMainThread keeps the battery, GPS,
 * height, fly-state and recording fields current and redraws each button's image level, where 1
 * means usable and 2 means blocked. A tap runs the matching check with messages on; tracking,
 * one-key return and voice act at once, while orbit, 360 and short video set
 * CameraState.storageQueryMode, call sendPhotoShoot and continue only when an event-23 storage
 * result reports enough space. Shared state lives in static CameraState flags, and both dismiss
 * and the popup's dismiss listener unregister from EventBus.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.BaseCameraActivity;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.DroneUtils;
import com.pridefen.cameratime.common.utils.FlyStatus;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.MathUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningMdel;
import me.lxw.dtl.util.MainHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DobbyHighFunctionMenuPop implements View.OnClickListener {

    /**
     * The activity that hosts the dialogs, panels, tracking stops and one-key return started from
     * this menu.
     */
    private final BaseCameraActivity activity;
    /**
     * A new instance is built on each usable voice tap. dismissVolumeControl stops it and drops
     * the reference.
     */
    private VolumeControllViewPop volumeControlPop;
    private MyApplication app;
    /**
     * Null whenever no popup exists. dismiss and isShowing treat null as "not shown".
     */
    private PopupWindow popupWindow;

    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.iv_mbzz)
    ImageView iv_mbzz;
    @Bind(R.id.iv_rlsb)
    ImageView iv_rlsb;
    @Bind(R.id.iv_yjfh)
    ImageView iv_yjfh;
    @Bind(R.id.iv_360round)
    ImageView iv360round;
    @Bind(R.id.iv_pgs_round)
    ImageView ivGPSRound;
    @Bind(R.id.iv_cv_round)
    ImageView ivCVRound;
    @Bind(R.id.iv_short_video)
    ImageView ivShortVideo;
    @Bind(R.id.iv_phonetic_recognition)
    ImageView iv_phonetic_recognition;
    private ImageView modeButton;

    /**
     * Blocks 360, both orbits, both tracking modes and short video. loadState sets it from
     * CameraState, and only an event-92 false clears it while the menu is open.
     */
    private boolean recording = false;
    /**
     * These telemetry fields change only while this object is registered on EventBus. On a
     * reopened menu they keep the last values from the earlier showing until new events arrive.
     */
    private double height;
    private int gpsNumber;
    private byte flyState;
    private float batteryPercentage;
    /**
     * Starts at CameraState.defaultEisAngle and is reloaded from prefs in loadState, so the angle checks
     * use the stored value.
     */
    private float eisAngle = CameraState.defaultEisAngle;
    /**
     * Only the low two bits of the event-126 byte, so it ranges from 0 to 3. Every check that
     * reads it requires 0.
     */
    private int gpsStatus;

    public DobbyHighFunctionMenuPop(MyApplication instance, BaseCameraActivity activity, ImageView modeButton) {
        LocaleUtils.applyLanguage(activity);
        this.activity = activity;
        this.modeButton = modeButton;
        this.app = instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        // A null event is ignored. For the other codes, the casts below assume the body type that
        // matches each code, and a mismatch throws ClassCastException.
        if (eventCenter == null) {
            return;
        }
        int broadcastEvent = eventCenter.getEventCode();
        Object eventBody = eventCenter.getData();
        switch (broadcastEvent) {
            case 35: // flight controller data
                FlyControllerEntity controller = (FlyControllerEntity) eventBody;
                batteryPercentage = controller.batteryPercentage;
                gpsNumber = controller.gpsNumber;
                height = NetworkUtils2.convertHeight(controller.height);
                // Levels are redrawn only on event 35. A change from event 107 or 126 shows on the
                // buttons at the next event 35.
                refreshLevels();
                break;
            case 107: // fly state
                flyState = ((ZOWarningMdel) eventBody).flyState;
                break;
            case 126: { // GPS mode
                // Example: a body of 0x06 gives 0x06 & 0x03 = 2, and every check that requires
                // gpsStatus 0 then fails.
                gpsStatus = ((byte) eventBody) & 0x03;
            }
            break;
            case 92: // recording state
                boolean state = (boolean) eventBody;
                // A true value is ignored here. recording becomes true only through loadState.
                if (!state) {
                    recording = false;
                    updateRecordingLevels();
                }
                break;
            // This acts only when one of the menu's own requests set storageQueryMode to 1, 4 or 5
            // before calling requestStorageInfo. Otherwise the storage result is ignored.
            case 23: // storage check result
                if (
                        CameraState.storageQueryMode == 1 ||
                                CameraState.storageQueryMode == 4 ||
                                CameraState.storageQueryMode == 5) {
                    ResultModel eventBody1 = (ResultModel) eventBody;
                    // A failed result does nothing: there is no toast and the menu stays open.
                    if (eventBody1.result) {

                        // The data is turned into text and then parsed, so non-numeric data throws
                        // NumberFormatException. Example: data "5000" passes only if it is greater
                        // than CameraState.minStorageSpace.
                        int storage = Integer.parseInt(String.valueOf(eventBody1.data));
                        if (storage > CameraState.minStorageSpace) {
                            if (CameraState.storageQueryMode == 1) {
                                // startSurroundVideo rechecks the conditions itself, and the menu
                                // closes even when that recheck fails.
                                startSurroundVideo();
                                dismiss();
                            } else if (CameraState.storageQueryMode == 4) {
                                // No dismiss is needed here, because start360Round closes the menu
                                // on every path.
                                start360Round();

                            } else if (CameraState.storageQueryMode == 5) {
                                activity.resetCaptureLevels();
                                activity.showShortVideoPanel();
                                dismiss();
                            }
                        } else {
                            // A value equal to minStorageSpace also counts as full, because the
                            // test above is strictly greater.
                            AppDialogs.showToastRes(R.string.storage_full);
                        }
                    }
                }
                break;
        }

    }


    /**
     * Calling dismiss first closes any earlier popup and drops its EventBus registration. EventBus
     * throws if a subscriber that is already registered registers again.
     */
    public void show2(View view) {
        dismiss();
        EventBus.getDefault().register(this);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.dobby_menu_view, null);
        // Binding must come before bindClickListeners and loadState, because both of them use the
        // bound views.
        ButterKnife.bind(this, popView);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The background drawable lets the outside-touchable popup close when the user touches
        // outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // A popup closed by an outside touch or by back skips dismiss(). This listener is what
        // unregisters in that case. dismiss() also triggers the listener, so both paths check
        // isRegistered first.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (EventBus.getDefault().isRegistered(DobbyHighFunctionMenuPop.this)) {
                    EventBus.getDefault().unregister(DobbyHighFunctionMenuPop.this);
                }
            }
        });
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        bindClickListeners();
        // loadState runs last, after the popup is shown and the click listeners are attached, so
        // the initial levels reflect the stored angle and recording state.
        loadState();
    }

    /**
     * Setting popupWindow to null makes repeated calls do nothing and makes isShowing return
     * false.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            popupWindow = null;
        }
    }

    /**
     * Public cleanup for the voice popup. It stops listening before the reference is dropped.
     */
    public void dismissVolumeControl() {
        if (volumeControlPop != null) {
            volumeControlPop.stopListening();
            volumeControlPop = null;
        }
    }

    private void loadState() {
        // The angle is reloaded from the "angleForEisStore" pref on each showing, so a change made
        // while the menu was closed takes effect here.
        eisAngle = (float) PrefsStore.getValue(AppDialogs.getAppContext(), "angleForEisStore", CameraState.defaultEisAngle);
        recording = false;
        // If a capture or video is already in progress, recording is set true and all seven
        // function buttons are drawn at level 2.
        if (CameraState.isCapturePending || CameraState.isVideoRecording) {
            recording = true;
            updateRecordingLevels();
        }
        // This runs after updateRecordingLevels and sets the final levels for every button. With
        // recording true, the recording-gated checks still come out as 2.
        refreshLevels();
    }

    /**
     * Every check runs with showMessage false, so this only computes and neither shows dialogs nor
     * stops modes. Each button gets level 1 when its check passes and level 2 otherwise. Example:
     * a battery of 25 puts both orbit buttons at 2, whatever else holds.
     */
    private void refreshLevels() {
        boolean flag = check360Condition(false);
        iv360round.setImageLevel(flag ? 1 : 2);

        flag = checkAngle45(false);
        iv_mbzz.setImageLevel(flag ? 1 : 2);

        flag = checkLevelAngle(false);
        iv_rlsb.setImageLevel(flag ? 1 : 2);

        flag = checkRoundCondition(false, 1);
        ivGPSRound.setImageLevel(flag ? 1 : 2);

        flag = checkRoundCondition(false, 2);
        ivCVRound.setImageLevel(flag ? 1 : 2);

        flag = checkGpsAndHovering(false);
        iv_yjfh.setImageLevel(flag ? 1 : 2);

        flag = checkShortVideoCondition(false);
        ivShortVideo.setImageLevel(flag ? 1 : 2);

        flag = checkVoiceAvailable(false);
        iv_phonetic_recognition.setImageLevel(!flag ? 2 : 1);
    }

    /**
     * Only the seven buttons gated on recording or tied to it change here. iv_yjfh keeps its
     * level, since one-key return ignores recording.
     */
    private void updateRecordingLevels() {
        iv360round.setImageLevel(recording ? 2 : 1);
        iv_mbzz.setImageLevel(recording ? 2 : 1);
        iv_rlsb.setImageLevel(recording ? 2 : 1);
        ivGPSRound.setImageLevel(recording ? 2 : 1);
        ivCVRound.setImageLevel(recording ? 2 : 1);
        ivShortVideo.setImageLevel(recording ? 2 : 1);
        iv_phonetic_recognition.setImageLevel(!recording ? 1 : 2);
    }

    /**
     * Each button reruns its check with showMessage true, so a blocked tap shows a dialog with the
     * first failing reason instead of acting.
     */
    @Override
    public void onClick(View view) {
        boolean ok;
        switch (view.getId()) {
            case R.id.iv_phonetic_recognition: //语音识别
                if (checkVoiceAvailable(true)) {
                    if (volumeControlPop == null) {
                        volumeControlPop = null;
                    }
                    // The voice popup is anchored at modeButton, and this menu closes once it is
                    // shown.
                    volumeControlPop = new VolumeControllViewPop(
                            activity.getApplicationContext(), app, activity);
                    if (!volumeControlPop.isShowing()) {
                        volumeControlPop.show(modeButton);
                        dismiss();
                    }
                }

                break;
            case R.id.iv_short_video:
                AnalyticsUtils.reportEventForDevice("59InnerPullAway", CameraState.productCode);
                // The check and the action run 300 ms later on the main handler, not inside the
                // click itself.
                MainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (checkShortVideoCondition(true)) {
                            // When short video is already active, the check above has already
                            // called exitShortVideo because showMessage is true. This branch then
                            // calls it again.
                            if (CameraState.isShortVideoActive) {
                                activity.exitShortVideo();
                            } else {
                                // Mode 5 makes the event-23 handler reset capture levels and open
                                // the short-video panel.
                                CameraState.storageQueryMode = 5;
                                app.uavParaManager.sendPhotoShoot();
                            }
                        }
                    }
                }, 300L);
                break;
            case R.id.iv_pgs_round:
                ok = checkRoundCondition(true, 1);
                if (ok) {
                    // orbitMode carries the orbit mode (1 = GPS, 2 = vision) to
                    // startSurroundVideo once the storage result arrives.
                    CameraState.orbitMode = 1;
                    CameraState.storageQueryMode = 1;
                    MyApplication.getInstance().uavParaManager.sendPhotoShoot();
                }
                break;
            case R.id.iv_cv_round:
                ok = checkRoundCondition(true, 2);
                if (ok) {
                    CameraState.orbitMode = 2;
                    CameraState.storageQueryMode = 1;
                    MyApplication.getInstance().uavParaManager.sendPhotoShoot();
                }
                break;
            // The tracking check passes only at angle 45, with a height of at least 5 and good
            // GPS.
            case R.id.iv_mbzz:
                ok = checkAngle45(true);
                if (ok) {
                    AnalyticsUtils.reportEventForDevice("3targettracking", CameraState.productCode);
                    // Mode 3-way: isTargetTracking marks target tracking as active. Tapping again
                    // cancels it. If face mode is active, it is cancelled before tracking is
                    // switched on.
                    if (CameraState.isTargetTracking) {
                        activity.stopTracking();
                    } else if (CameraState.isFaceRecognition) {
                        activity.stopTracking();
                        toggleTargetTrack();
                    } else {
                        toggleTargetTrack();
                    }
                    dismiss();
                }
                break;
            case R.id.iv_rlsb:
                ok = checkLevelAngle(true);
                if (ok) {
                    AnalyticsUtils.reportEventForDevice("4facerecognition", CameraState.productCode);
                    // This mirrors the target-tracking case, with the roles of isFaceRecognition and
                    // isTargetTracking swapped.
                    if (CameraState.isFaceRecognition) {
                        activity.stopTracking();
                    } else if (CameraState.isTargetTracking) {
                        activity.stopTracking();
                        toggleFaceRecognition();
                    } else {
                        toggleFaceRecognition();
                    }
                    dismiss();
                }
                break;
            case R.id.iv_360round:
                ok = check360Condition(true);
                if (ok) {
                    // Mode 4 routes the storage result to start360Round, which rechecks hover and
                    // height before opening the 360 panel.
                    CameraState.storageQueryMode = 4;
                    MyApplication.getInstance().uavParaManager.sendPhotoShoot();
                }
                break;
            case R.id.iv_yjfh:
                ok = checkGpsAndHovering(true);
                if (ok) {
                    AnalyticsUtils.reportEventForDevice("6akeytoreturn", CameraState.productCode);
                    // Nothing starts here. The return begins only if the user confirms the dialog.
                    confirmGoBack();
                }
                break;
            case R.id.tv_back:
                dismiss();
                break;
        }
    }

    /**
     * Returns false when no popup has been created or the last one was dismissed.
     */
    public boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    /**
     * All nine bound views share this one listener. onClick tells them apart by view id.
     */
    private void bindClickListeners() {
        tv_back.setOnClickListener(this);
        iv_mbzz.setOnClickListener(this);
        iv_rlsb.setOnClickListener(this);
        iv_yjfh.setOnClickListener(this);
        iv360round.setOnClickListener(this);
        ivGPSRound.setOnClickListener(this);
        ivCVRound.setOnClickListener(this);
        ivShortVideo.setOnClickListener(this);
        iv_phonetic_recognition.setOnClickListener(this);
    }

    /**
     * Only the confirm button has an action. It starts one-key return and then closes this menu.
     */
    private void confirmGoBack() {
        AppDialogs.showTitledDialog(activity, R.string.go_back_title, R.string.go_back_text, R.string.Sure, R.string.Cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startOneKeyReturn();
                DobbyHighFunctionMenuPop.this.dismiss();
            }
        });
    }

    /**
     * The conditions are checked again, silently, because the storage result arrives later and the
     * telemetry may have changed. If the check fails, nothing happens apart from the dismiss done
     * by the caller. Any active tracking is stopped first, and RTP is turned off while smile
     * detection or video recording is on.
     */
    private void startSurroundVideo() {
        if (checkRoundCondition(false, CameraState.orbitMode)) {
            AnalyticsUtils.reportEventForDevice("2surroundthevideo", CameraState.productCode);
            if (CameraState.isFaceRecognition || CameraState.isTargetTracking) {
                activity.stopTracking();
            }

            if (CameraState.isSmileDetect || CameraState.isVideoRecording) {
                activity.setRtpConnectionState(false);
            }

            // Mode 1 sends the surround command and shows orbit help. Mode 2 only opens the orbit
            // selection, with no command sent here.
            if (CameraState.orbitMode == 1) {
                sendSurroundCommand();
                activity.showOrbitHelp();
            } else if (CameraState.orbitMode == 2) {
                activity.showOrbitSelect();
            }
        }
    }

    /**
     * Repeats the fly-state and height parts of check360Condition using toasts instead of dialogs,
     * and every outcome closes the menu. Example: gpsNumber 12 and height 1.2 fall under the 1.5
     * rule and show the outside-limit toast.
     */
    private void start360Round() {
        if (flyState != 4) {
            AppDialogs.showToastRes(R.string.first_condition_360);
            dismiss();
            return;
        }

        if (gpsNumber == 0 || gpsNumber == 98) {
            if (height < 1.0) {
                AppDialogs.showToastRes(R.string.round_video_room_limit);
                dismiss();
                return;
            }
        } else {
            if (height < 1.5) {
                AppDialogs.showToastRes(R.string.round_video_outside_limit);
                dismiss();
                return;
            }
        }

        activity.show360VideoPanel();
        dismiss();
    }

    /**
     * Face recognition and target tracking are mutually exclusive. Turning one on clears the other
     * and clears isGestureMode, and it disables modeButton.
     */
    private void toggleFaceRecognition() {
        if (!CameraState.isFaceRecognition) {
            CameraState.isFaceRecognition = true;
            CameraState.isGestureMode = false;
            CameraState.isTargetTracking = false;
            iv_rlsb.setImageLevel(1);
            modeButton.setEnabled(false);
        } else {
            iv_rlsb.setImageLevel(2);
            CameraState.isFaceRecognition = false;
        }

        postModeEvent();
    }

    /**
     * Mirror of toggleFaceRecognition for target tracking. modeButton is disabled when tracking
     * turns on and is not re-enabled on this path.
     */
    private void toggleTargetTrack() {
        if (!CameraState.isTargetTracking) {
            CameraState.isTargetTracking = true;
            CameraState.isGestureMode = false;
            CameraState.isFaceRecognition = false;
            iv_mbzz.setImageLevel(1);
            modeButton.setEnabled(false);
        } else {
            iv_mbzz.setImageLevel(2);
            CameraState.isTargetTracking = false;
        }

        postModeEvent();
    }

    // Event 110 announces the currently active advanced mode
    private void postModeEvent() {
        // The order sets the priority: gesture, then face, then target. After a toggle turns a
        // mode on, gesture is false, so that mode is the one reported.
        if (CameraState.isGestureMode) {
            EventBus.getDefault().post(new EventCenter<>(110, "advanceGesture"));
        } else if (CameraState.isFaceRecognition) {
            EventBus.getDefault().post(new EventCenter<>(110, "advanceFace"));
        } else if (CameraState.isTargetTracking) {
            EventBus.getDefault().post(new EventCenter<>(110, "advanceTargetTrack"));
        } else {
            EventBus.getDefault().post(new EventCenter<>(110, "advanceNo"));
        }
    }

    private void sendSurroundCommand() {
        // MathUtils.packBits4 packs four values into one byte, and that byte goes as the third
        // argument of sendRgbColor along with two zero bytes.
        byte surroundVideoCommand = MathUtils.packBits4(0, 0, 0, 1);
        app.uavParaManager.sendRgbColor((byte) 0, (byte) 0, surroundVideoCommand);
    }

    /**
     * Three gates share one message: the GPS take-off flag, gpsStatus 0, and flyState 0 or 4. Any
     * other fly state blocks one-key return.
     */
    private boolean checkGpsAndHovering(boolean showMessage) {
        boolean condition = CameraState.isGpsTakeOff;
        if (!condition) {
            if (showMessage) {
                String str = AppDialogs.getString2(R.string.gps_and_hovering_tips);
                showDialog(str);
            }
            return false;
        }

        if (gpsStatus != 0) {
            if (showMessage) {
                String str = AppDialogs.getString2(R.string.gps_and_hovering_tips);
                showDialog(str);
            }
            return false;
        }

        if (flyState != 0 && flyState != 4) {
            if (showMessage) {
                String str = AppDialogs.getString2(R.string.gps_and_hovering_tips);
                showDialog(str);
            }
            return false;
        }

        return true;
    }

    /**
     * The checks run in order and stop at the first failure, so only one reason is shown. Mode 1
     * needs firmware 2.33 or later, and mode 2 needs an angle of exactly -22.5, 0 or 22.5.
     * Example: battery 25 together with gpsNumber 5 shows only the low-battery tip.
     */
    private boolean checkRoundCondition(boolean showMessage, int mode) {
        if (mode == 1 && DroneUtils.getFirmwareVersion() < 2.33f) {
            if (showMessage) {
                showTip(R.string.gaojie_update_tips);
            }
            return false;
        }

        // The float comparison is exact, so an angle such as 22.4 fails.
        if (mode == 2 && eisAngle != 22.5f && eisAngle != -22.5f && eisAngle != 0) {
            if (showMessage) {
                String message = AppDialogs.getString2(R.string.please_reset_angle);
                showDialog(String.format(message, "-22.5°, 0°, 22.5°"));
            }
            return false;
        }

        if (recording) {
            if (showMessage) {
                showTip(R.string.recording);
            }
            return false;
        }

        if (batteryPercentage < 30f) {
            if (showMessage) {
                showTip(R.string.orbit_battery_low_tips);
            }
            return false;
        }

        if (gpsStatus != 0) {
            if (showMessage) {
                showTip(R.string.orbit_gps_no_location);
            }
            return false;
        }

        // A gpsNumber of 98 is rejected even though it is at least 8.
        if (gpsNumber < 8 || gpsNumber == 98) {
            if (showMessage) {
                showTip(R.string.tarck_condition_2);
            }
            return false;
        }

        // Orbiting requires fly state 4. The same value is required by 360 and checked again in
        // start360Round.
        if (flyState != 4) {
            if (showMessage) {
                showTip(R.string.orbit_hover_tip);
            }
            return false;
        }

        return true;
    }

    /**
     * Face recognition needs the angle to be exactly 0 and no recording in progress. Height and
     * GPS are not checked.
     */
    private boolean checkLevelAngle(boolean showMessage) {
        if (eisAngle != 0f) {
            if (showMessage) {
                String message = AppDialogs.getString2(R.string.please_reset_angle);
                showDialog(String.format(message, "0°"));
            }
            return false;
        }

        if (recording) {
            if (showMessage) {
                showTip(R.string.recording);
            }
            return false;
        }

        return true;
    }

    /**
     * The three height and GPS branches together pass only when height is at least 5 and gpsNumber
     * is at least 8 and not 98. Example: height 3 with gpsNumber 10 shows tarck_condition_1.
     */
    private boolean checkAngle45(boolean showMessage) {
        if (eisAngle != 45f) {
            if (showMessage) {
                String message = AppDialogs.getString2(R.string.please_reset_angle);
                showDialog(String.format(message, "-45°"));
            }
            return false;
        }

        if (recording) {
            if (showMessage) {
                showTip(R.string.recording);
            }
            return false;
        }

        // Each failing combination gets its own tip. Low with weak GPS gives condition 3, low with
        // good GPS gives condition 1, and high with weak GPS gives condition 2.
        if (height < 5f && (gpsNumber < 8 || gpsNumber == 98)) {
            if (showMessage) {
                showTip(R.string.tarck_condition_3);
            }
            return false;
        }

        if (height < 5f && (gpsNumber >= 8 && gpsNumber != 98)) {
            if (showMessage) {
                showTip(R.string.tarck_condition_1);
            }
            return false;
        }

        if (height >= 5f && (gpsNumber < 8 || gpsNumber == 98)) {
            if (showMessage) {
                showTip(R.string.tarck_condition_2);
            }
            return false;
        }

        return true;
    }

    /**
     * The firmware threshold here is 2.32, one step below the 2.33 that GPS orbit requires.
     */
    private boolean check360Condition(boolean showMessage) {
        if (DroneUtils.getFirmwareVersion() < 2.32f) {
            if (showMessage) {
                showTip(R.string.gaojie_update_tips);
            }
            return false;
        }

        if (recording) {
            if (showMessage) {
                showTip(R.string.recording);
            }
            return false;
        }

        if (flyState != 4) {
            if (showMessage) {
                showTip(R.string.first_condition_360);
            }
            return false;
        }

        // A gpsNumber of 0 or 98 uses the lower 1.0 height limit, and any other count needs 1.5.
        // Example: gpsNumber 0 with height 0.8 fails with the room-limit tip.
        if (gpsNumber == 0 || gpsNumber == 98) {
            if (height < 1.0) {
                if (showMessage) {
                    showTip(R.string.round_video_room_limit);
                }
                return false;
            }
        } else {
            if (height < 1.5) {
                if (showMessage) {
                    showTip(R.string.round_video_outside_limit);
                }
                return false;
            }
        }

        return true;
    }

    /**
     * This check is not side-effect free. When called with showMessage true, it can cancel
     * tracking and stop an active short video (isShortVideoActive).
     */
    private boolean checkShortVideoCondition(boolean showMessage) {
        if (recording) {
            if (showMessage) {
                showTip(R.string.recording);
            }
            return false;
        }

        FlyStatus flyStatus = FlyStatus.getInstance();
        // The GPS and battery gates apply only when short video is inactive, so a tap can exit an
        // active short video unless recording is in progress.
        if (!CameraState.isShortVideoActive && flyStatus.isGpsUnsafe()) {
            if (showMessage) {
                showTip(R.string.tenflyvideo);
            }
            return false;
        }

        // Battery is read from the activity, not from the batteryPercentage telemetry field, and
        // the threshold here is 20, not the orbit's 30.
        if (!CameraState.isShortVideoActive && activity.getBatteryPercent() < 20) {
            if (showMessage) {
                showTip(R.string.tenflyvideo_lowPower);
            }
            return false;
        }

        // The steps below run only for a real tap. refreshLevels calls this with false, so
        // computing levels never stops anything.
        if (showMessage) {
            if (CameraState.isSmileDetect || CameraState.isVideoRecording) {
                activity.setRtpConnectionState(false);
            }
        }

        if (showMessage && CameraState.isTargetTracking) {
            activity.stopTracking();
        }

        if (showMessage && CameraState.isFaceRecognition) {
            activity.stopTracking();
        }

        if (showMessage && CameraState.isShortVideoActive) {
            activity.exitShortVideo();
        }

        return true;
    }

    /**
     * Voice is blocked only in fly states 2 and 3. Recording, GPS and battery do not affect it.
     */
    private boolean checkVoiceAvailable(boolean shouldTip) {
        if (flyState == 2 || flyState == 3) {
            if (shouldTip) {
                showTip(R.string.function_isnot_available);
            }
            return false;
        }

        return true;
    }

    /**
     * The resource id is resolved to text through AppDialogs and then shown with the same dialog
     * used for formatted messages.
     */
    private void showTip(int resId) {
        String message = AppDialogs.getString2(resId);
        showDialog(message);
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch. Only the Sure button closes
     * it, and it takes no further action.
     */
    private void showDialog(String message) {
        new MaterialDialogBuilderL(activity)
                .cancelable(false)
                .content(message)
                .positiveText(R.string.Sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
