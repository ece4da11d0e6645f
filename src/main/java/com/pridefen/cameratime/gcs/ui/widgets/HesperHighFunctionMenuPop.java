/*
 * Builds a full-screen popup menu of flight and camera functions over a camera activity, and uses
 * flight data arriving on the EventBus to decide whether each function may start. show3 inflates
 * the layout, binds the views, subscribes to events and sets icon levels; dismiss and the popup's
 * dismiss listener unsubscribe again. Incoming events update cached flight fields, and the check
 * methods read those fields to pick level 1 for an available button or level 2 for a blocked one.
 * Buttons that need storage only set CameraState.storageQueryMode and request a shot; the action
 * itself runs later, when event 23 reports enough free space.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.content.Context;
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

import java.util.HashMap;

import me.lxw.dtl.util.MainHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Name: HesperHighFunctionMenuPop
 * Description:窄边框高级功能的底部菜单pop
 **/
public class HesperHighFunctionMenuPop implements View.OnClickListener {

    @Bind(R.id.iv_yjfh)
    ImageView iv_yjfh;
    @Bind(R.id.iv_mbzz)
    ImageView iv_mbzz;
    @Bind(R.id.tv_back)
    TextView tv_back;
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
    /**
     * Non-null only while a popup built by show3 is open; dismiss resets it, and isShowing relies
     * on that.
     */
    private PopupWindow popupWindow;
    private MyApplication application;
    private ImageView targetTrackButton;
    private BaseCameraActivity activity;
    /**
     * Cached flight values written by event 35 and read by the condition checks. They start at 0
     * and stay 0 until that event arrives.
     */
    private float uavLat, uavLng;
    private float batteryPercentage, uavHeading;
    //用来判断录制状态
    private boolean recording = false;
    //非硬件eis临时
    private float angleForEis = CameraState.defaultEisAngle;
    //飞行状态
    private byte flyState;
    //定位状态
    private int gpsStatus, gpsNumber;
    /**
     * Height after NetworkUtils2.convertHeight; every height threshold in the checks below
     * compares against this converted value.
     */
    private double height;
    /**
     * Voice-control popup, created anew on each press of iv_phonetic_recognition and cleared by
     * releaseVolumePop.
     */
    private VolumeControllViewPop volumeControllPop;

    public HesperHighFunctionMenuPop(MyApplication application, BaseCameraActivity activity, ImageView targetTrackButton) {
        // The locale is applied before anything else so that strings inflated later match it.
        // Nothing is inflated or subscribed here; show3 does that each time the menu opens.
        LocaleUtils.applyLanguage(activity);
        this.activity = activity;
        this.targetTrackButton = targetTrackButton;
        this.application = application;
    }


    /**
     * 监听事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter == null) {
            return;
        }
        int exceptionCode = eventCenter.getEventCode();
        Object data = eventCenter.getData();
        // Each case casts data to the type its code carries, so a payload of another type throws
        // ClassCastException. Codes that are not listed are ignored.
        switch (exceptionCode) {
            case 107:
                byte backState;
                ZOWarningMdel memory = (ZOWarningMdel) data;
                backState = memory.backState;
                // Only flyState is kept from this payload. check360Condition, checkRoundCondition
                // and start360Video need 4, and checkPhoneticCondition rejects 2 and 3.
                flyState = memory.flyState;
                break;
            case 35://飞控信息
                FlyControllerEntity entity = (FlyControllerEntity) data;
                uavLat = entity.uavLat;
                uavLng = entity.uavLng;
                batteryPercentage = entity.batteryPercentage;
                uavHeading = (float) CameraState.zoomScale;
                gpsNumber = entity.gpsNumber;
                height = NetworkUtils2.convertHeight(entity.height);
                // Icons are redrawn on this event, so button levels follow the latest flight data
                // while the menu is open.
                refreshLevels();
                break;
            case 23:
                // Only replies for modes 1, 4 and 5 are handled; the orbit, 360 and short-video
                // clicks set these modes.
                if (CameraState.storageQueryMode == 1 || CameraState.storageQueryMode == 4 || CameraState.storageQueryMode == 5) {
                    ResultModel resultModel = (ResultModel) data;
                    if (resultModel.result) {
                        //存储卡状态
                        int freeSpace = Integer.parseInt(String.valueOf(resultModel.data));
                        if (freeSpace > CameraState.minStorageSpace) {
                            if (CameraState.storageQueryMode == 1) {
                                startSurroundVideo();
                                dismiss();
                            } else if (CameraState.storageQueryMode == 4) {
                                // start360Video dismisses the menu itself on every path, so no
                                // dismiss follows here.
                                start360Video();
                            } else if (CameraState.storageQueryMode == 5) {
                                activity.resetCaptureLevels();
                                activity.showShortVideoPanel();
                                dismiss();
                            }
                        } else {
                            AppDialogs.showToastRes(R.string.storage_full);
                        }
                    }
                }
                break;
            case 92://录制状态
                // Only a false payload acts. setRecordingLevels then sets every button except
                // iv_yjfh to level 1 without rerunning the condition checks, and the levels stay
                // that way until the next event 35 refreshes them.
                if (!(boolean) data) {//一轮录制完成，重置图标
                    recording = false;
                    setRecordingLevels();
                }
                break;
            case 126://定位状态
                //gps and vision numbers
                byte gps_vision = (byte) data;
                // Keeps the low two bits. For example, a byte of 6 gives 6 & 3 = 2, which is
                // nonzero, so the return-home and orbit checks fail on gpsStatus.
                gpsStatus = gps_vision & 0x3;
                break;
        }
    }


    /**
     * 显示菜单栏
     */
    public void show3(View attach) {
        // Closing any earlier popup also unregisters this subscriber, so the register call below
        // never meets an already-registered object, which EventBus rejects with an exception.
        dismiss();
        EventBus.getDefault().register(this);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view3 = inflater.inflate(R.layout.hesper_menu_view, null);
        // Binding must come before bindListeners and initState, because both use the bound views.
        ButterKnife.bind(this, view3);
        popupWindow = new PopupWindow(view3, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // On older Android versions a PopupWindow closes on an outside touch only when it has a
        // background, hence the empty BitmapDrawable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Covers dismissals that bypass dismiss(), such as an outside touch. The isRegistered
        // check avoids unregistering a second time when dismiss() already did it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (EventBus.getDefault().isRegistered(HesperHighFunctionMenuPop.this)) {
                    EventBus.getDefault().unregister(HesperHighFunctionMenuPop.this);
                }
            }
        });
        popupWindow.showAtLocation(attach, Gravity.CENTER, 0, 0);
        bindListeners();
        initState();
    }

    /**
     * 关闭pop
     */
    public void dismiss() {
        // Does nothing when no popup is open. Clearing popupWindow afterwards makes isShowing
        // return false.
        if (popupWindow != null) {
            popupWindow.dismiss();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            popupWindow = null;
        }
    }

    /**
     *  关闭语音控制pop
     *
     */
    public void releaseVolumePop() {
        // Stops the voice popup's listening before dropping the reference; nothing happens if no
        // voice popup was created.
        if (volumeControllPop != null) {
            volumeControllPop.stopListening();
            volumeControllPop = null;
        }
    }

    public boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    /**
     * 初始化按钮状态
     */
    private void initState() {
        // Reads the stored angle and falls back to the default; the cast expects the stored value
        // to be a Float.
        angleForEis = (float) PrefsStore.getValue(AppDialogs.getAppContext(), "angleForEisStore", CameraState.defaultEisAngle);
        recording = false;
        // recording is recomputed from CameraState each time the menu opens, not kept from an
        // earlier showing.
        if (CameraState.isCapturePending || CameraState.isVideoRecording) {
            recording = true;
            setRecordingLevels();
        }
        // Runs after setRecordingLevels, so the check results decide the final levels. While
        // recording, every check that tests recording returns false and gives level 2.
        refreshLevels();
    }

    /**
     * 刷新任务按钮的状态
     */
    private void refreshLevels() {
        // Checks run with tips off, so refreshing never opens a dialog. Level 1 marks an available
        // function and level 2 a blocked one.
        iv360round.setImageLevel(check360Condition(false) ? 1 : 2);
        iv_mbzz.setImageLevel(checkTrackCondition(false) ? 1 : 2);
        ivGPSRound.setImageLevel(checkRoundCondition(false, 1) ? 1 : 2);
        ivCVRound.setImageLevel(checkRoundCondition(false, 2) ? 1 : 2);
        iv_yjfh.setImageLevel(checkGpsCondition(false) ? 1 : 2);
        ivShortVideo.setImageLevel(checkShortVideoCondition(false) ? 1 : 2);
        iv_phonetic_recognition.setImageLevel(checkPhoneticCondition(false) ? 1 : 2);
    }


    /**
     * 设置拍摄状态下面菜单的状态
     */
    private void setRecordingLevels() {
        // iv_yjfh is left unchanged because the return-home check does not depend on recording.
        iv360round.setImageLevel(recording ? 2 : 1);
        iv_mbzz.setImageLevel(recording ? 2 : 1);
        ivGPSRound.setImageLevel(recording ? 2 : 1);
        ivCVRound.setImageLevel(recording ? 2 : 1);
        ivShortVideo.setImageLevel(recording ? 2 : 1);
        iv_phonetic_recognition.setImageLevel(recording ? 2 : 1);
    }

    @Override
    public void onClick(View v) {
        // Most buttons rerun their check with tips on, so a blocked press explains itself in a
        // dialog and does nothing else.
        switch (v.getId()) {
            case R.id.iv_mbzz:
                if (checkTrackCondition(true)) {
                    AnalyticsUtils.reportEventForDevice("3targettracking", CameraState.productCode);
                    //如果是T0则先返回正常模式
                    if (CameraState.isTargetTracking) {
                        // When tracking is already on, this press only stops it. With face
                        // recognition on, stopTracking runs first and toggleTargetTrack then turns
                        // tracking on; otherwise toggleTargetTrack alone does.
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
            case R.id.iv_yjfh:
                if (checkGpsCondition(true)) {
                    HashMap<String, String> action = new HashMap<>();
                    action.put("device", "HESPER");
                    AnalyticsUtils.reportEventForDevice("6akeytoreturn", CameraState.productCode);
                    // Return home starts only after the user confirms in showGoBackDialog.
                    showGoBackDialog();
                }
                break;
            case R.id.iv_360round:
                if (check360Condition(true)) {
                    // The 360 shot is not started here. Mode 4 makes the event 23 reply call
                    // start360Video once enough free space is reported.
                    CameraState.storageQueryMode = 4;
                    MyApplication.getInstance().uavParaManager.sendPhotoShoot();
                }
                break;
            case R.id.iv_pgs_round:
                if (checkRoundCondition(true, 1)) {
                    // orbitMode records which orbit variant the storage reply should start: 1 for
                    // iv_pgs_round and 2 for iv_cv_round. Both use storage mode 1, which leads to
                    // startSurroundVideo.
                    CameraState.orbitMode = 1;
                    CameraState.storageQueryMode = 1;
                    MyApplication.getInstance().uavParaManager.sendPhotoShoot();
                }
                break;
            case R.id.iv_cv_round:
                if (checkRoundCondition(true, 2)) {
                    CameraState.orbitMode = 2;
                    CameraState.storageQueryMode = 1;
                    MyApplication.getInstance().uavParaManager.sendPhotoShoot();
                }
                break;
            case R.id.iv_short_video:
                AnalyticsUtils.reportEventForDevice("59InnerPullAway", CameraState.productCode);
                // The check runs 300 ms after the press, so it sees CameraState as it is then, not
                // as it was at the tap.
                MainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (checkShortVideoCondition(true)) {
                            // While isShortVideoActive is set, this button stops the short video instead
                            // of starting one.
                            if (CameraState.isShortVideoActive) {
                                activity.exitShortVideo();
                            } else {
                                CameraState.storageQueryMode = 5;
                                application.uavParaManager.sendPhotoShoot();
                            }
                        }
                    }
                }, 300L);
                break;
            case R.id.iv_phonetic_recognition:
                if (checkPhoneticCondition(true)) {
                    if (volumeControllPop != null) {
                        volumeControllPop = null;
                    }
                    // Each press makes a new voice popup that replaces any earlier reference. It
                    // is anchored to targetTrackButton, and this menu closes only when the new
                    // popup reports that it is not already showing.
                    volumeControllPop = new VolumeControllViewPop(activity.getApplicationContext(), application, activity);
                    if (!volumeControllPop.isShowing()) {
                        volumeControllPop.show(targetTrackButton);
                        dismiss();
                    }
                }
                break;
            case R.id.tv_back:
                dismiss();
                break;
        }
    }

    private void bindListeners() {
        tv_back.setOnClickListener(this);
        iv_mbzz.setOnClickListener(this);
        iv_yjfh.setOnClickListener(this);
        iv360round.setOnClickListener(this);
        ivGPSRound.setOnClickListener(this);
        ivCVRound.setOnClickListener(this);
        ivShortVideo.setOnClickListener(this);
        iv_phonetic_recognition.setOnClickListener(this);
    }

    /**
     * 显示一键返航二次确认弹框
     */
    private void showGoBackDialog() {
        // Only the confirm listener is supplied; it starts the return and then closes the menu.
        AppDialogs.showTitledDialog(activity, R.string.go_back_title, R.string.go_back_text, R.string.Sure, R.string.Cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startOneKeyReturn();
                        dismiss();
                    }
                });
    }


    /**
     * 开始环绕视频
     */
    private void startSurroundVideo() {
        // Conditions are checked again, silently, because flight data may have changed between the
        // click and the storage reply. A failure here ends without any message.
        if (checkRoundCondition(false, CameraState.orbitMode)) {
            AnalyticsUtils.reportEventForDevice("2surroundthevideo", CameraState.productCode);
            // Tracking and face recognition are stopped, and the smile or recording state is
            // handled, before an orbit begins. Mode 1 sends the orbit command at once and shows
            // help; mode 2 only opens the selection screen.
            if (CameraState.isFaceRecognition || CameraState.isTargetTracking) {
                activity.stopTracking();
            }
            if (CameraState.isSmileDetect || CameraState.isVideoRecording) {
                activity.setRtpConnectionState(false);
            }
            if (CameraState.orbitMode == 1) {
                sendOrbitCommand();
                activity.showOrbitHelp();
            } else if (CameraState.orbitMode == 2) {
                activity.showOrbitSelect();
            }
        }
    }

    /**
     * 启动360°全景拍摄
     */
    private void start360Video() {
        // Repeats check360Condition's flight tests after the storage reply, showing a toast
        // instead of a dialog. Example: flyState 4, gpsNumber 5 and height 1.2 skip the indoor
        // branch and fail the 1.5 limit.
        if (flyState != 4) {
            AppDialogs.showToastRes(R.string.first_condition_360);
            dismiss();
            return;
        } else if (gpsNumber == 0 || gpsNumber == 98) {
            if (height < 1.0) {
                AppDialogs.showToastRes(R.string.round_video_room_limit);
                dismiss();
                return;
            }
        } else if (height < 1.5) {
            AppDialogs.showToastRes(R.string.round_video_outside_limit);
            dismiss();
            return;
        }
        activity.show360VideoPanel();
        dismiss();
    }


    /**
     * Flips target tracking, updates the icon, then posts the resulting mode so that other
     * subscribers can switch.
     */
    private void toggleTargetTrack() {
        if (!CameraState.isTargetTracking) {
            // Turning target tracking on clears gesture and face recognition. postTrackMode checks
            // gesture first, then face recognition, so clearing them is needed for
            // "advanceTargetTrack" to be posted.
            CameraState.isTargetTracking = true;
            CameraState.isGestureMode = false;
            CameraState.isFaceRecognition = false;
            iv_mbzz.setImageLevel(1);
            targetTrackButton.setEnabled(false);
        } else {
            //返回正常模式
            iv_mbzz.setImageLevel(2);
            // Turning tracking off only clears the flag and the icon; postTrackMode then posts
            // whichever mode flag remains set, or advanceNo.
            CameraState.isTargetTracking = false;
        }
        postTrackMode();
    }

    /**
     * 根据当前模式，向EventBus发起事件
     */
    private void postTrackMode() {
        //判断当前是哪个高级模式
        if (CameraState.isGestureMode) {
            // The first set flag wins, in the order gesture, face, tracking. Every event uses code
            // 110 and differs only in its string.
            EventBus.getDefault().post(new EventCenter<String>(110, "advanceGesture"));
        } else if (CameraState.isFaceRecognition) {
            EventBus.getDefault().post(new EventCenter<String>(110, "advanceFace"));
        } else if (CameraState.isTargetTracking) {
            EventBus.getDefault().post(new EventCenter<String>(110, "advanceTargetTrack"));
        } else {
            EventBus.getDefault().post(new EventCenter<String>(110, "advanceNo"));
        }
    }

    /**
     * 拼装报文并发送
     */
    private void sendOrbitCommand() {
        // Packs four values into one byte, with only the last one set, and sends it as the third
        // argument of sendRgbColor after two zero bytes.
        byte command = MathUtils.packBits4(0, 0, 0, 1);
        application.uavParaManager.sendRgbColor((byte) 0, (byte) 0, command);
    }


    /**
     * 一键返航的条件
     *
     * @return true 符合 false 不符合
     */
    private boolean checkGpsCondition(boolean isShowTips) {
        boolean condition = false;
        // Return home is allowed only when isGpsTakeOff is true, gpsStatus is 0 and flyState is 0
        // or 4.
        if (!CameraState.isGpsTakeOff) {
            //条件1：不是在GPS模式下起飞
            if (isShowTips) {
                // All three failures show the same tip, so the dialog does not say which condition
                // failed.
                showTipDialog(AppDialogs.getString2(R.string.gps_and_hovering_tips));
            }
        } else if (gpsStatus != 0) {
            //条件2：gps非正常状态也不能执行task
            if (isShowTips) {
                showTipDialog(AppDialogs.getString2(R.string.gps_and_hovering_tips));
            }
        } else if (flyState != 0 && flyState != 4) {
            //条件3：飞行状态不为0或4时不能执行返航命令
            if (isShowTips) {
                showTipDialog(AppDialogs.getString2(R.string.gps_and_hovering_tips));
            }

        } else {//都不满足
            condition = true;
        }
        return condition;
    }

    /**
     * 环绕视频的五个判断条件
     *
     * @return true 符合 false 不符合
     */
    private boolean checkRoundCondition(boolean isShowTips, int deviceType) {
        boolean condition = false;
        // Checks run in order, and only the first failure decides the tip. Board version 2.33 or
        // later is required only for deviceType 1, which iv_pgs_round uses; deviceType 2 skips
        // this check.
        if (deviceType == 1 && DroneUtils.getBoardVersion() < 2.33f) {
            //条件1：板子没更新版本
            if (isShowTips)
                showTipById(R.string.gaojie_update_tips);
        } else if (recording) {
            //条件2：正在录制中
            if (isShowTips)
                showTipById(R.string.recording);
        } else if (batteryPercentage < 30) {
            //条件3：飞控电池电量不足30%
            if (isShowTips)
                showTipById(R.string.orbit_battery_low_tips);
        } else if (gpsStatus != 0) {
            //条件4：定位状态异常
            if (isShowTips)
                showTipById(R.string.orbit_gps_no_location);
        } else if (gpsNumber >= 8 && gpsNumber != 98) {
            //条件5:飞行器不在悬停状态(才能执行全景视频)
            if (flyState != 4) {
                if (isShowTips)
                    showTipById(R.string.orbit_hover_tip);
            } else {
                // Passing needs gpsNumber of at least 8 and not 98, together with flyState 4.
                // Example: battery 50, gpsStatus 0, gpsNumber 10 and flyState 4 pass; gpsNumber 6
                // falls through to the last branch.
                condition = true;
            }
        } else {//都不满足
            // Reached when gpsNumber is below 8 or equals 98.
            if (isShowTips)
                showTipById(R.string.tarck_condition_2);
        }
        return condition;
    }


    /**
     * 目标跟踪的三个判断条件
     *
     * @return true 符合 false 不符合
     */
    private boolean checkTrackCondition(boolean isShowTips) {
        boolean condition = false;
        if (recording) {
            //条件1：正在录制中
            if (isShowTips)
                showTipById(R.string.recording);
        } else if (height < 5.0 && (gpsNumber < 8 || gpsNumber == 98)) {
            //同时满足条件1和条件2：高度小于5米且定位星数少于8或定位星数98(未定位)
            if (isShowTips)
                showTipById(R.string.tarck_condition_3);
        } else if (height < 5.0 && gpsNumber >= 8 && gpsNumber != 98) {
            //同时满足条件1和条件3：高度小于5米且定位星数大于为8且不是98(未定位)
            if (isShowTips)
                showTipById(R.string.tarck_condition_1);
        } else if (height >= 5.0 && (gpsNumber < 8 || gpsNumber == 98)) {
            //同时满足条件2和条件3：飞行高度在5米以上 &  定位星数小于8星或者定位星数未定位（gps未定位）
            if (isShowTips)
                showTipById(R.string.tarck_condition_2);
        } else {//都不满足
            // Reached only with a height of 5.0 or more and a gpsNumber of 8 or more that is not
            // 98. Example: height 6 with gpsNumber 10 passes; height 6 with gpsNumber 5 shows
            // tarck_condition_2; height 3 with gpsNumber 10 shows tarck_condition_1.
            condition = true;
        }
        return condition;
    }


    /**
     * 全景视频的条件判断
     *
     * @return true 符合 false 不符合
     */
    private boolean check360Condition(boolean isShowTips) {
        boolean condition = false;
        if (recording) {
            //条件1：目前正处于录制中
            if (isShowTips)
                showTipById(R.string.recording);
        } else if (flyState != 4) {
            //条件2：不在悬停状态
            if (isShowTips)
                showTipById(R.string.first_condition_360);
        } else if (gpsNumber == 0 || gpsNumber == 98) {
            // The height limit is 1.0 when gpsNumber is 0 or 98, and 1.5 otherwise. Example:
            // gpsNumber 0 with height 1.2 passes; gpsNumber 9 with height 1.2 fails.
            if (height < 1.0) {
                //条件3：室内无定位飞行高度小于1米
                if (isShowTips)
                    showTipById(R.string.round_video_room_limit);
            } else {
                condition = true;
            }
        } else if (height < 1.5) {
            //条件4：室外有定位飞行高度小于1.5米
            if (isShowTips)
                showTipById(R.string.round_video_outside_limit);
        } else {//都不满足
            condition = true;
        }
        return condition;
    }

    /**
     * 长录
     *
     * @return true 符合 false 不符合
     */
    private boolean checkShortVideoCondition(boolean isShowTips) {
        boolean condition = false;
        if (recording) {
            //条件1：目前正处于录制中
            if (isShowTips)
                showTipById(R.string.recording);
        } else {
            //条件2：定位不安全时不允许长录
            FlyStatus flyStatus = FlyStatus.getInstance();
            // The GPS and battery checks apply only while no short video is active, so this button
            // can still stop an active one. Battery here comes from the activity, not from the
            // cached batteryPercentage.
            if (!CameraState.isShortVideoActive && flyStatus.isGpsUnsafe()) {
                if (isShowTips)
                    showTipById(R.string.tenflyvideo);
            } else if (!CameraState.isShortVideoActive && activity.getBatteryPercent() < 20) {
                //条件3：电池待机电量小于20%，不能长录
                if (isShowTips)
                    showTipById(R.string.tenflyvideo_lowPower);
            } else {//都不满足
                // With tips shown, a passing check here also changes state by leaving advanced
                // modes and stopping any upload. refreshLevels calls this with tips off, so
                // merely refreshing the icons changes nothing.
                condition = true;
                if (isShowTips && (CameraState.isSmileDetect || CameraState.isVideoRecording))
                    activity.setRtpConnectionState(false);
                if (isShowTips && CameraState.isTargetTracking) {
                    activity.stopTracking();
                }
                if (isShowTips && CameraState.isFaceRecognition) {
                    activity.stopTracking();
                }
                if (isShowTips && CameraState.isShortVideoActive) {
                    activity.exitShortVideo();
                }
            }
        }
        return condition;
    }


    /**
     * 语音控制的条件
     *
     * @return true 符合 false 不符合
     */
    private boolean checkPhoneticCondition(boolean isShowTips) {
        // Starts true, and only flyState 2 or 3 blocks voice control, so before any event 107
        // arrives (flyState 0) the function is allowed.
        boolean condition = true;
        if (flyState == 2 || flyState == 3) {
            if (isShowTips)
                showTipById(R.string.function_isnot_available);
            condition = false;
        }
        return condition;
    }

    /**
     * 显示提示信息资源文件不一样的时候
     */
    private void showTipById(int resId) {
        // Resolves the string through AppDialogs and shows it in the shared tip dialog.
        showTipDialog(AppDialogs.getString2(resId));
    }

    /**
     * 提示信息弹框
     */
    private void showTipDialog(String content) {
        // The dialog cannot be cancelled by back or an outside touch; only the confirm button
        // closes it.
        new MaterialDialogBuilderL(activity).
                cancelable(false).
                content(content).
                positiveText(R.string.Sure).
                onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
