/*
 * Connects the camera screen to the aircraft link. It reacts to link, shutter, recording,
 * tracking, overlay and fly-controller callbacks by changing the static CameraState flags, driving
 * the screen's activity and sending commands through app.uavParaManager. Many methods read and
 * write CameraState, so the order of callbacks matters: a single shot sets isCapturePending, and
 * showCount, a failed onPhotoResult or confirmExit clears it. Result callbacks pass failures to
 * the handle*Error methods, which turn result codes into toasts or dialogs. signalType, set by
 * onSignalTypeResult, and cameraMode, set by updateSmallPicState, decide what switchWifiBand and
 * the small-picture state do.
 */
package com.pridefen.cameratime.gcs.ui.presenter;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.FileSizeUtils;
import com.pridefen.cameratime.common.utils.FlyStatus;
import com.pridefen.cameratime.common.utils.GpsDataDownloader;
import com.pridefen.cameratime.common.utils.ImageUploader2;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils;
import com.pridefen.cameratime.common.utils.PreferenceUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.utils.VibratorUtils;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;
import com.pridefen.cameratime.community.service.CommunityManager;
import com.pridefen.cameratime.gcs.engine.WarningManager;
import com.pridefen.cameratime.gcs.engine.contract.PlaybackContract;
import com.pridefen.cameratime.gcs.engine.gallery.GalleryUtils;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;
import com.pridefen.cameratime.gcs.ui.bean.CameraBaseParamModel;
import com.pridefen.cameratime.gcs.ui.bean.CameraDetailParamModel;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;
import com.pridefen.cameratime.gcs.ui.bean.ZDOverlayData2;
import com.pridefen.cameratime.gcs.ui.bean.ZOOverlayData1;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the view side of PlaybackContract, but the peer it is given is the activity itself.
 * Commands go out through app.uavParaManager, and UI work goes to that activity.
 */
public class CameraPresenter implements PlaybackContract.PlaybackView {

    /**
     * The same object as view, cast to the activity type. Unlike view, it is not cleared by
     * detachView, so code that uses activity keeps working after detach.
     */
    private DobbyCameraActivity activity;
    /**
     * Cleared by detachView. The shutter path and the check dialog test it for null before use.
     */
    private PlaybackContract.PlaybackPresenter view;
    /**
     * Taken once from activity.app in the constructor and never reassigned.
     */
    private final MyApplication app;
    /**
     * The last value passed to updateSmallPicState. onSignalTypeResult also passes it to
     * switchWifiBand as the countryFlag argument.
     */
    private int cameraMode;
    /**
     * Stays 0 until a successful onSignalTypeResult stores result.data. Both updateSmallPicState
     * and showWifiBandNote derive isShowTips from it.
     */
    private byte signalType;
    /**
     * Set by onSaveState and cleared by detachView. While it is true, switchWifiBand takes its
     * first branch and offers no band change.
     */
    private boolean saveStatePending;
    /**
     * One-shot guard for the note in setTotal. It is re-armed when setTotal receives 1.
     */
    private boolean opticalLandNoted = false;
    /**
     * Post-incremented on each gesture or lock tracker command and cast to short, so after 32767
     * the value sent wraps: 32768 goes out as -32768.
     */
    private int sequence;
    /**
     * Guards showDelayed so that at most one online-data send starts in each 10 second window.
     */
    private boolean agpsRequesting = false;
    /**
     * Set on connect and cleared by the next showLoading. The timeout dialog and the mode teardown
     * therefore run at most once per connection.
     */
    private boolean reconnected = false;
    /**
     * Holds the timeout dialog that the latest showLoading built, so the next showEmptyView can
     * cancel it.
     */
    private MaterialDialog dialog;
    private SoundPool soundPool;
    private int soundId;
    private int streamId;
    /**
     * Makes onCameraStateResult show the pending dialog once. resetState clears it.
     */
    private boolean dataReady = false;

    /**
     * The argument must be a DobbyCameraActivity, because the cast throws ClassCastException
     * otherwise. setPresenter(this) registers this object with it.
     */
    public CameraPresenter(@NonNull PlaybackContract.PlaybackPresenter view) {
        this.view = view;
        activity = (DobbyCameraActivity) this.view;
        app = activity.app;
        this.view.setPresenter(this);
    }


    /**
     * Runs when the link drops. It clears the connection and flight flags, resets the screen,
     * stops any active modes when a connection was seen since the last drop, and cancels local
     * background work.
     */
    @Override
    public void showLoading() {
        LogUtils.logDebug("****@****网络已断开*********");
        CameraState.isDroneConnected = false;
        CameraState.hasTakenOff = false;
        CameraState.isInAir = false;
        CameraState.isVideoRecording = false;
        CameraState.isWarningFrameOverdue = false;
        CameraState.isFlightPathLogStarted = false;
        if(activity != null){
            activity.resetToStandby();
            activity.hideVolumeControl();
            activity.setControlButtonsEnabled(false);
            activity.showFlyNetWarning();
            // A fresh dialog is built on every call, even when it is not shown, so the dialog
            // field always holds the latest one for showEmptyView to cancel.
            dialog = createTimeoutDialog();
            // When reconnected is false (no connect since the last drop, or none at all), only the
            // plain reset below runs.
            if (reconnected) {
                reconnected = false;
                dialog.show();
                // Each active mode is stopped in turn. resetGlobalState runs last, after every
                // stop call has been made.
                if (CameraState.isSmileDetect) {
                    activity.stopVideoRecording(true);
                }
                if (CameraState.isShortVideoActive) {
                    activity.exitShortVideo();
                }
                if (CameraState.is360VideoActive) {
                    activity.stop360Video(false);
                }
                if (CameraState.isOneKeyReturnActive) {
                    activity.stopOneKeyReturn();
                }
                // A nonzero orbitMode is read here as "a tracking mode is active", and it
                // is left through exitTrackMode. onStorageFull uses the same test.
                if (CameraState.orbitMode != 0) {
                    activity.exitOrbitMode();
                }
                if (CameraState.isFaceRecognition || CameraState.isTargetTracking) {
                    activity.stopTracking();
                }
                activity.resetGlobalState();
            }

            // The cleanup below runs on every disconnect, whether or not the dialog was shown.
            VibratorUtils.cancelVibrate();
            GalleryUtils.cancelDownloads(activity);
            GalleryUtils.cancelThumbnails(activity);
            // dismissLoading sends the same four values, so both disconnect paths leave the
            // channels in the same state.
            app.uavParaManager.setChannels(1500, 1500, 1500, 1500);

            // Only this disconnect path posts event 142. dismissLoading does not.
            EventBus.getDefault().post(new EventCenter(142));
        }
    }

    /**
     * A lighter disconnect reset than showLoading. It does not clear isFlightPathLogStarted,
     * shows no timeout dialog and posts no event.
     */
    @Override
    public void dismissLoading() {
        // reconnected is left as it is here, so a later showLoading can still show the timeout
        // dialog and stop active modes.
        CameraState.isDroneConnected = false;
        CameraState.hasTakenOff = false;
        CameraState.isInAir = false;
        CameraState.isVideoRecording = false;
        CameraState.isWarningFrameOverdue = false;
        if(activity != null){
            activity.resetToStandby();
            activity.hideVolumeControl();
            activity.setControlButtonsEnabled(false);
            activity.showFlyNetWarning();

            VibratorUtils.cancelVibrate();
            GalleryUtils.cancelDownloads(activity);
            GalleryUtils.cancelThumbnails(activity);
            // Same channel values as showLoading.
            app.uavParaManager.setChannels(1500, 1500, 1500, 1500);
        }
    }

    /**
     * Runs when the link comes up. It marks the aircraft as connected, arms the reconnected flag,
     * cancels any pending timeout dialog and then sends a fixed series of status and reset
     * commands.
     */
    @Override
    public void showEmptyView() {
        LogUtils.logDebug("****@****网络已连接*********");
        AppDialogs.showToastRes(R.string.network_connect);
        CameraState.isDroneConnected = true;
        // Arms the teardown in showLoading for the next drop.
        reconnected = true;
        CameraState.isPortrait = true;
        activity.onDroneConnected();
        activity.clearFlyNetWarning();
        // The shared request counter starts again from zero on each connection.
        MyApplication.requestCount.set(0);
        AnalyticsUtils.reportPhotoSettings();
        // dialog is null until the first showLoading, for example on the first connect after
        // construction.
        if (dialog != null) {
            dialog.cancel();
        }
        // Sends the same capture and video toggle pair as requestStatus, except that the toggle is
        // sent a second time here. The commands go out in this exact order.
        app.uavParaManager.sendCapture();
        app.uavParaManager.sendVideoToggle();
        app.uavParaManager.sendVideoToggle();
        app.uavParaManager.sendStateFlag((byte) 0);


        app.uavParaManager.sendFlightVersionQuery();
        app.uavParaManager.sendLedToggleCode(); // FF/10: drone OS version query, reply = event 121 (pref dobbyOSversion)
        app.uavParaManager.sendSensorReset();
        app.uavParaManager.sendTrackingOff();

        // Event 307 is posted after every command above has been sent.
        EventBus.getDefault().post(new EventCenter(307));
    }

    /**
     * Shutter press. It does nothing if the last click was too recent, and nothing while a single
     * shot is in flight, because isCapturePending is set after a single shot and cleared by showCount,
     * by onPhotoResult on failure, or by confirmExit.
     */
    @Override
    public void showNetworkError() {
        // Debounce: a second tap soon after the last one is dropped before any state is touched.
        if (AppDialogs.isRecentlyClicked()) {
            return;
        }
        if (CameraState.isCapturePending) {
            return;
        }

        // updatePhotoMode sets isSlowMotion when photoModel is 0 and isCaptureMode otherwise. Only
        // the single-shot branch sets isCapturePending, so bursts never block later presses. When
        // neither flag is set, nothing is captured, but the analytics event below is still
        // reported.
        if (CameraState.isSlowMotion) {
            // view is null after detachView. In that case no command is sent and the pending flag
            // is left untouched.
            if (view != null) {
                view.startPhotoCapture();
                CameraState.isCapturePending = true;
                CommunityManager.countPhoto();
            }
        } else if (CameraState.isCaptureMode) {
            if (view != null) {
                view.startBurstCapture();
                CommunityManager.countBurstPhoto();
            }
        }
        AnalyticsUtils.reportEventForDevice("8takepictures", CameraState.productCode);
    }

    /**
     * Starts recording. showRetry uses isVideoRecording to decide
     * whether a stop is needed.
     */
    @Override
    public void hideEmptyView() {

        // The command is sent before the flag is set. The flag is set at once, without waiting for
        // the start result. On a failed start, onRecordStartResult calls
        // activity.stopVideoRecording.
        app.uavParaManager.sendExposure((byte) 0);

        CameraState.isVideoRecording = true;

        AnalyticsUtils.reportEventForDevice("7video", CameraState.productCode);
    }


    @Override
    public void showRetry() {
        // The flag is cleared before the stop is sent, so a second call with no new start sends
        // nothing.
        if (CameraState.isVideoRecording) {
            CameraState.isVideoRecording = false;
            app.uavParaManager.sendCameraMode((byte) 0); // E1/09 stops recording: its reply is event 21, the stop result
        }
    }

    /**
     * Toggles short-video mode. A start is refused when GPS is unsafe or the battery is under 20%.
     * A stop is always allowed, because both checks skip themselves while isShortVideoActive is set.
     */
    @Override
    public void clearItems() {

        // Both refusal checks below first redraw the recording UI from isRecording, so the toggle
        // shows the real state after a refused start.
        FlyStatus flyStatus = FlyStatus.getInstance();
        if (!CameraState.isShortVideoActive && flyStatus.isGpsUnsafe()) {
            if (CameraState.isRecording) {
                activity.enterVideoRecordingUi();
            } else {
                activity.exitVideoRecordingUi();
            }
            AppDialogs.showToast(AppDialogs.getString2(R.string.tenflyvideo));
            return;
        }
        // A battery of exactly 20 passes this check. 19 is refused.
        if (!CameraState.isShortVideoActive && activity.batteryPercent < 20) {
            if (CameraState.isRecording) {
                activity.enterVideoRecordingUi();
            } else {
                activity.exitVideoRecordingUi();
            }
            AppDialogs.showToast(AppDialogs.getString2(R.string.tenflyvideo_lowPower));
            return;
        }

        // Ongoing recording and tracking are stopped before the short-video state changes, in both
        // directions.
        if (CameraState.isSmileDetect || CameraState.isVideoRecording) {
            activity.stopVideoRecording(false);
        }
        if (CameraState.isTargetTracking) {
            activity.stopTracking();
        }
        if (CameraState.isFaceRecognition) {
            activity.stopTracking();
        }
        // Stopping goes through the activity. Starting only sends the command and does not set
        // isShortVideoActive here.
        if (CameraState.isShortVideoActive) {
            activity.exitShortVideo();
        } else {
            // storageQueryMode is set to 3 before the start command is sent.
            CameraState.storageQueryMode = 3;
            app.uavParaManager.sendPhotoShoot();
        }
    }

    @Override
    public void showProgressDialog() {
        // Capture levels are reset before the panel is shown.
        activity.resetCaptureLevels();
        activity.showShortVideoPanel();
    }

    @Override
    public void sendShortVideoAdjust(int id, float progress) {
        // The watermark flag is set before each adjustment command is sent. setRefreshing and
        // dismissProgressDialog clear it.
        CameraState.isWatermarkEnabled = true;
        app.uavParaManager.sendExposureValue(id, progress);
    }

    @Override
    public void setRefreshing(boolean running) {
        // Camera mode 0 is sent only when running is true. The two flags below are set either way.
        if (running) {
            app.uavParaManager.sendCameraMode((byte) 0);
        }
        // While isLevelVisible is true, onFlyControllerUpdate exits short video on any fly mode
        // other than 16. dismissProgressDialog clears it again.
        CameraState.isLevelVisible = true;
        CameraState.isWatermarkEnabled = false;
    }


    /**
     * Leaves short video. It restores the recording UI from isRecording, clears the three flags
     * and sends state flag 0 and camera mode 0, in that order, before posting event 97.
     */
    @Override
    public void dismissProgressDialog() {
        if (CameraState.isRecording) {
            activity.enterVideoRecordingUi();
        } else {
            activity.exitVideoRecordingUi();
        }
        CameraState.isWatermarkEnabled = false;
        CameraState.isLevelVisible = false;
        CameraState.isShortVideoActive = false;
        app.uavParaManager.sendStateFlag((byte) 0);
        app.uavParaManager.sendCameraMode((byte) 0);
        EventBus.getDefault().post(new EventCenter(97));
    }

    /**
     * Runs when a single shot completes. It plays the shutter with value repeats, vibrates for
     * CameraState.delayMillis, clears isCapturePending so the shutter accepts presses again, and
     * posts the new value (false) with event 92.
     */
    @Override
    public void showCount(int value) {
        playShutterSound(value);
        app.uavParaManager.sendZoomParams((byte) 0);
        VibratorUtils.vibrateActivity(activity, CameraState.delayMillis);
        CameraState.isCapturePending = false;
        EventBus.getDefault().post(new EventCenter(92, CameraState.isCapturePending));
    }

    /**
     * Like showCount, but it vibrates for 420 ms per unit (i = 3 gives 1260 ms) and leaves
     * isCapturePending unchanged.
     */
    @Override
    public void setPageIndex(int i) {
        playShutterSound(i);
        app.uavParaManager.sendZoomParams((byte)0);
        VibratorUtils.vibrateActivity(activity, 420 * i);
    }

    /**
     * Must run before playShutterSound, which uses soundPool without a null check. The arguments
     * are at most 10 streams, stream type 3 (the music stream) and quality 1. load is
     * asynchronous, so a play before loading has finished returns stream 0.
     */
    @Override
    public void initSoundPool() {

        soundPool = new SoundPool(10, 3, 1);
        soundId = soundPool.load(activity, R.raw.take_pic, 1);
    }

    /**
     * Nothing plays while the isphotomute preference is true (saveMuteSetting writes it). With
     * amount 1 the sound plays once at normal rate. Otherwise the loop count is amount on the
     * listed device brands and models and amount - 1 elsewhere, at 0.95 rate. Since loop counts
     * extra repeats, amount 3 plays 3 times elsewhere and 4 times on the listed devices.
     */
    public void playShutterSound(int amount){
        if (!(boolean)PrefsStore.getValue(AppDialogs.getAppContext(), "isphotomute", false)) {
            if (amount == 1) {
                // streamId is kept so that handlePhotoError can stop a sound that is still playing
                // when a shot fails.
                streamId = soundPool.play(soundId, 1, 1, 0, 0, 1);

            } else {
                LogUtils.logDebug("brand: " + Build.BRAND + " model: " + Build.MODEL);
                if (Build.BRAND.equalsIgnoreCase("meizu") || Build.MODEL.contains("PE-TL") || Build.MODEL.contains("CHE-TL00")  || Build.BRAND.equalsIgnoreCase("xiaomi") || Build.MODEL.equalsIgnoreCase("moto x pro") || Build.MODEL.equalsIgnoreCase("SM-N9002") || Build.BRAND.equalsIgnoreCase("ZTE") || Build.BRAND.equalsIgnoreCase("letv")) {
                    streamId = soundPool.play(soundId, 1, 1, 0, amount, 0.95f);
                } else {
                    streamId = soundPool.play(soundId, 1, 1, 0, amount - 1, 0.95f);
                }
            }
        }
    }

    @Override
    public void loadVibrateSetting() {
        // The preference defaults to false when it is unset.
        VibratorUtils.setEnabled((boolean) PrefsStore.getValue(activity, "photoViberator", false));
    }

    @Override
    public void updatePhotoMode() {
        byte photoQuality = CameraBaseParamModel.getInstance().photoQuality;
        byte photoModel = CameraBaseParamModel.getInstance().photoModel;
        LogUtils.logDebug("photoQuality: " + photoQuality + " photoModel: " + photoModel);

        // The two mode flags are always set as a pair, one true and one false. That is what the
        // shutter in showNetworkError branches on.
        if (photoModel == 0) {
            CameraState.isSlowMotion = true;
            CameraState.isCaptureMode = false;
            activity.setCameraSettingLevel(1);
        } else {
            CameraState.isSlowMotion = false;
            CameraState.isCaptureMode = true;
            // In burst mode the setting level comes from the photo count, not the fixed 1 used for
            // a single shot.
            updatePhotoCount();
        }
    }

    @Override
    public void updatePhotoCount() {
        byte photonums = CameraDetailParamModel.getInstance().photonums;
        // The count is stored on every call, but the level changes only in capture mode. With
        // photonums 5 in single-shot mode, the preference becomes 5 and the level stays as it is.
        PrefsStore.saveValue(activity, "photopic", (int) photonums);
        LogUtils.logDebug(" photonums: " + photonums);

        if (CameraState.isCaptureMode) {
            activity.setCameraSettingLevel(photonums);
        }
    }

    @Override
    public void releaseSoundPool() {
        // The null check covers the case where initSoundPool never ran.
        if(soundPool != null) {
            soundPool.unload(soundId);
            soundPool.release();
        }
    }

    @Override
    public void onStorageFull() {
        AppDialogs.showToast(AppDialogs.getString2(R.string.drone_storage_full));
        // Only the first active mode in this order is stopped: recording, short video, orbit, then
        // 360 video. If recording and 360 video are both active, only recording stops.
        if (CameraState.isVideoRecording) {
            activity.stopVideoRecording(true);
        } else if (CameraState.isShortVideoActive) {
            activity.exitShortVideo();
        } else if (CameraState.orbitMode != 0) {
            activity.exitOrbitMode();
        } else if (CameraState.is360VideoActive) {
            activity.stop360Video(true);
        }
    }

    public void handlePhotoError(ResultModel resultModel) {
        LogUtils.logDebug("拍照指令执行失败");
        // Stops any shutter sound still playing before the error is reported.
        if (soundPool != null) {
            soundPool.stop(streamId);
        }

        // Codes without a case, for example 4, log the failure and show nothing. Code 3 needs
        // confirmation, and the other handled codes show a toast.
        switch ((byte) resultModel.data) {
            case 3:
                //提示相机存储卡已满，清理之后才能拍照
                AppDialogs.showConfirmDialog(activity, AppDialogs.getString2(R.string.storage_full), activity.getString(R.string.Sure));
                break;
            case 2:
                //存储操作错误
                AppDialogs.showToastRes(R.string.io_error);
                break;
            case 5:
                //拍照指令执行失败
                AppDialogs.showToastRes(R.string.photo_hw_erro);
                break;
            case 6:
                //拍照指令执行失败
                AppDialogs.showToastRes(R.string.photo_device_erro);
                break;
            case 1:
                //超时
                AppDialogs.showToastRes(R.string.photo_timeout);
                break;

        }
    }

    public void handleRecordStartError(ResultModel result) {
        LogUtils.logDebug("录像启动失败");
        // Only code 3 clears isVideoRecording here. After every failure, onRecordStartResult also
        // calls activity.stopVideoRecording.
        switch ((byte) result.data) {
            case 3:
                //提示相机存储卡已满，清理之后才能录像
                CameraState.isVideoRecording = false;
                AppDialogs.showConfirmDialog(activity, AppDialogs.getString2(R.string.storage_full), activity.getString(R.string.Sure));
                break;
            case 2:
                //存储操作错误
                AppDialogs.showToastRes(R.string.io_error);
                break;
            case 6:
                //设备错误
                AppDialogs.showToastRes(R.string.photo_device_erro);
                break;
            case 5:
                //硬件错误
                AppDialogs.showToastRes(R.string.photo_hw_erro);
                break;
            case 4:
                //视频正在录制中
                AppDialogs.showToastRes(R.string.in_video_progress);
                break;
        }
    }

    public void handleRecordStopError(ResultModel resultModel) {
        LogUtils.logDebug("录像停止失败");
        // Unhandled codes such as 4 or 6 show nothing. None of the cases change isVideoRecording.
        switch ((byte) resultModel.data) {
            case 3:
                AppDialogs.showConfirmDialog(activity, AppDialogs.getString2(R.string.storage_full), activity.getString(R.string.Sure));
                break;
            case 2:
                AppDialogs.showToast(activity.getString(R.string.io_error));
                break;
            case 8:
                AppDialogs.showToastRes(R.string.gcsfc_recording);
                break;
            case 7:
                //录像没有开始
                AppDialogs.showToastRes(R.string.video_not_start);
                break;
            case 5:
                AppDialogs.showToastRes(R.string.photo_hw_erro);
                break;
        }
    }

    @Override
    public void onRecordTimeResult(Object model) {
        ResultModel resultModel = (ResultModel) model;
        // A successful reply means the aircraft is still recording, so a stop is sent at once. Its
        // outcome arrives through onRecordStopResult.
        if (resultModel.result) {
            LogUtils.logDebug("获取录像时间成功，无人机还在录像，自动停止： " + Long.valueOf(resultModel.data + ""));
            app.uavParaManager.sendCameraMode((byte) 0); // E1/09 stops recording: its reply is event 21, the stop result
        } else {
            LogUtils.logDebug("获取录像时间失败，无人机未开启录像");
        }
    }

    @Override
    public void resetTracking() {
        //重置所有追踪
        activity.hideAdvancedFunctionLayout();

        // Face recognition takes priority, then gesture mode, then the default lock. Only the last
        // two consume a sequence number.
        if (CameraState.isFaceRecognition) {
            app.uavParaManager.sendTrackerReset((short) 0, (byte) 1);
        } else if (CameraState.isGestureMode) {
            app.uavParaManager.sendTrackerStop((short) sequence++, (byte) 1);
        } else {
            app.uavParaManager.sendTrackerLock((short) sequence++, (byte) 1);
        }
        // The state flag is sent before the flags are cleared. All four flags end false whatever
        // branch ran.
        app.uavParaManager.sendStateFlag((byte) 0);
        // 重置按钮状态
        CameraState.isGestureMode = false;
        CameraState.isFaceRecognition = false;
        CameraState.isTargetTracking = false;
        CameraState.isStopRequested = false;
    }

    @Override
    public void onTargetLost() {
        // Clears the same four flags as resetTracking, but sends no tracker command, only state
        // flag 0, and it sends that after the flags are cleared.
        AppDialogs.showToast(AppDialogs.getString2(R.string.target_lost));
        VibratorUtils.vibratePattern(AppDialogs.getAppContext());
        activity.hideAdvancedFunctionLayout();
        CameraState.isGestureMode = false;
        CameraState.isFaceRecognition = false;
        CameraState.isTargetTracking = false;
        CameraState.isStopRequested = false;
        app.uavParaManager.sendStateFlag((byte) 0);
    }

    @Override
    public void onRemoteShutter(int value) {
        // Uses the same priority as resetTracking: face recognition, then gesture mode, then the
        // default, which passes value on.
        if (CameraState.isFaceRecognition) {
            app.uavParaManager.sendTrackerRun(0, (byte) 1);
        } else if (CameraState.isGestureMode) {
            app.uavParaManager.sendTrackerPrepare((short) sequence++, (byte) 1);
        } else {
            app.uavParaManager.sendTrackerConfig((byte) 1, value);
        }
    }

    @Override
    public void requestStatus() {
        app.uavParaManager.sendCapture();
        app.uavParaManager.sendVideoToggle();
    }


    @Override
    public void syncPhoneLocation() {
        // The first bind happens at once on every call.
        app.uavParaManager.bindLocalSocket();

        // When the display name equals the BLE prefix, binding is retried on the main handler
        // after 5 s and again after 10 s, whether or not the earlier attempt succeeded.
        if (CameraState.deviceDisplayName.equals(CameraState.bleNamePrefix)) {
            me.lxw.dtl.util.MainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.uavParaManager.bindLocalSocket();
                }
            }, 5000L);

            me.lxw.dtl.util.MainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.uavParaManager.bindLocalSocket();
                }

            }, 10000L);
        }
    }


    /**
     * Cannot be dismissed. Confirming clears isDroneConnected, the connected flag that showEmptyView
     * sets.
     */
    public MaterialDialog createTimeoutDialog() {
        // Built but not shown. showLoading decides whether to show it.
        return new MaterialDialogBuilderL(activity)
                .cancelable(false)
                .title(R.string.Tip)
                .titleGravity(GravityEnum.CENTER)
                .content(R.string.timeout_content)
                .contentGravity(GravityEnum.CENTER)
                .positiveText(R.string.Sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        CameraState.isDroneConnected = false;
                    }
                })
                .build();
    }

    @Override
    public MaterialDialog showDualGcsDialog() {
        // Unlike createTimeoutDialog, this dialog is shown before it is returned.
        return new MaterialDialogBuilderL(activity)
                .cancelable(false)
                .title(R.string.Tip)
                .content(R.string.twogcs_content)
                .positiveText(R.string.Sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        activity.pendingDialog = null;
                    }
                }).show();
    }

    @Override
    public void openWifiSettings() {
        //跳转至wifi设置
        AnalyticsUtils.reportEventForDevice("18clickWIFI", CameraState.productCode);
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // The screen's own window is made fullscreen before the system Wi-Fi settings open without
        // an animation.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }


    @Override
    public void showDelayed(int i, Handler handler) {
        // A send needs every condition at once: haptics enabled, the paused state, i equal to 1
        // and no send in progress.
        if (CameraState.isHapticEnabled) {
            if (CameraState.isPausedState && i == 1 && !agpsRequesting) {
                LogUtils.logDebug("new agps :::  需要发送onlien数据");
                agpsRequesting = true;
                GpsDataDownloader.getInstance().sendOnlineDataToDrone(app);
                // The guard is cleared on the caller's handler 10 s later. A call at 3 s is
                // ignored, and one at 11 s can send again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        agpsRequesting = false;
                        LogUtils.logDebug("new agps :::  do timer 10s ");
                    }
                }, 10000);
            }
        }
    }

    @Override
    public void setTotal(int i) {
        // Value 1 re-arms the note, and value 5 shows it only while it is armed. The sequence 5,
        // 5, 1, 5 shows two dialogs.
        if (i == 1) {
            opticalLandNoted = false;
        }
        if (i == 5 && !opticalLandNoted) {
            opticalLandNoted = true;
            AppDialogs.showConfirmDialog(activity, AppDialogs.getString2(R.string.optical_land_note), AppDialogs.getString2(R.string.Sure));
        }
    }


    public void switchWifiBand(byte type, int countryFlag) {
        // Band 1, the forced-2.4G preference or a pending saved state ends in the update checks
        // alone.
        if ((type == 1)
                || (boolean) PreferenceUtils.getValue(activity, "userforceswicth2g", false) || saveStatePending) {
            //wifi当前连接飞机的频段是5G则不做任何动作。或者用户曾经强制切换过2.4G
            activity.checkFirmwareUpdate();
            activity.checkOsUpdate();
            LogUtils.logDebug("wifi 当前连接飞机的频段是5G则不做任何动作。或者用户曾经强制切换过2.4G");
        } else {
            //wifi当前连接飞机的频段是2G
            if (NetworkUtils.is5GSupported(activity)) {
                LogUtils.logDebug("wifi 手机支持5G");
                //wifi 手机支持5G
                if (countryFlag == 1) {
                    //wifi 国家码为支持5G频段的  直接将频段切换为5G
                    LogUtils.logDebug("wifi 国家码为支持5G频段的  直接将频段切换为5G ");
                    new MaterialDialogBuilderL(activity)
                            .cancelable(false)
                            .content(R.string.wifihz_note)
                            .negativeText(R.string.Cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                    activity.checkFirmwareUpdate();
                                    activity.checkOsUpdate();
                                }
                            })
                            .positiveText(R.string.Sure)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                    //将wifi频段切换为5G
                                    activity.app.uavParaManager.sendWifiDelay((byte) 1);
                                }
                            })
                            .build().show();
                } else {
                    activity.checkFirmwareUpdate();
                    activity.checkOsUpdate();
                    //手机支持5G 但是 wifi 国家码为禁止5G频段的  不切换wifi频段 预览分辨率为320*240
                    LogUtils.logDebug("wifi 国家编码为禁止5G频段的，则不切换wifi频段 预览分辨率为320*240");
                    // new Handler() binds to the calling thread's Looper, so this path must run on
                    // a thread that has one. The gimbal command follows 500 ms after the update
                    // checks.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.app.uavParaManager.sendGimbalSpeed((byte) 0, (byte) 2);
                        }
                    }, 500);
                }
            } else {
                activity.checkFirmwareUpdate();
                activity.checkOsUpdate();
                //wifi 手机不支持5G 不切换wifi频段 预览分辨率为320*240
                LogUtils.logDebug("wifi 手机不支持5G，则不切换wifi频段 预览分辨率为320*240");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.app.uavParaManager.sendGimbalSpeed((byte) 0, (byte) 2);
                    }
                }, 500);
            }
        }
    }

    /**
     * The small picture is clickable in mode 1, except on signal type 0 in the air.
     * Outside mode 1 it is left as it is.
     */
    @Override
    public void updateSmallPicState(int i) {
        cameraMode = i;
        // Worked cases: mode 1 with signal 0 disables the picker in the air and enables it on the
        // ground. Mode 1 with signal 1 enables it. Any other mode, or a signal value other than 0
        // or 1, leaves it unchanged.
        if (cameraMode == 1 && signalType == 0) {
            if (CameraState.isInAir) {
                activity.setFacePickerEnable(false);
            } else {
                activity.setFacePickerEnable(true);
            }

        }
        if (cameraMode == 1 && signalType == 1) {
            activity.setFacePickerEnable(true);
        }
        // Updated on every call, whatever the mode.
        CameraState.isShowTips = (signalType != 0);

    }


    @Override
    public void showWifiBandNote() {
        // wifiControlling holds the 5G-support result. The note appears only when the phone lacks
        // 5G support and no aircraft is connected.
        boolean wifiControlling = NetworkUtils.is5GSupported(activity);
        if (!wifiControlling && !CameraState.isDroneConnected) {
            MaterialDialog dialog = new MaterialDialogBuilderL(activity)
                    .cancelable(false)
                    .content(R.string.blackphone_wifihz_note)
                    .positiveText(R.string.IKnown)
                    .build();
            dialog.show();
            CameraState.isShowTips = (signalType != 0);
        }
    }

    @Override
    public void confirmExit() {
        // Checks run in priority order: recording, then face recognition, then a pending shot.
        // Only the first match asks for confirmation. With none of them, the screen closes at
        // once.
        if (CameraState.isVideoRecording) {
            AppDialogs.showDialogWithButtons(activity, R.string.record_exit_confirm,
                    R.string.Sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.stopVideoRecording(true);
                            // After the recording stops, a second confirmation is still needed
                            // when face recognition is on.
                            if (CameraState.isFaceRecognition) {
                                AppDialogs.showDialogWithButtons(activity, R.string.facetrack_exit_confirm,
                                        R.string.Sure, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activity.stopTracking();
                                                activity.finish();
                                            }
                                        }, R.string.Cancel);
                            } else {
                                activity.finish();
                            }
                        }
                    }, R.string.Cancel);
            return;
        }
        if (CameraState.isFaceRecognition) {
            AppDialogs.showDialogWithButtons(activity, R.string.facetrack_exit_confirm,
                    R.string.Sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.stopTracking();
                            activity.finish();
                        }
                    }, R.string.Cancel);
            return;
        }

        if (CameraState.isCapturePending) {
            AppDialogs.showDialogWithButtons(activity, R.string.takephoto_exit_confirm,
                    R.string.Sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The pending flag is cleared before closing, so the shutter is not
                            // left blocked in the shared state.
                            CameraState.isCapturePending = false;
                            activity.finish();
                        }
                    }, R.string.Cancel);
            return;
        }

        activity.finish();
    }

    @Override
    public void onPhotoResult(ResultModel result) {
        // A failure clears isCapturePending, reports the code and passes a null name. On success
        // the flag stays set until showCount clears it.
        if (!result.result) {
            CameraState.isCapturePending = false;
            handlePhotoError(result);
            activity.onPhotoResult(false, null);
        } else {
            // result.data is taken as a path string on success, and only its file name is passed
            // on.
            String name = GalleryUtils.getFileName((String) result.data);

            activity.onPhotoResult(true, name);
        }
    }

    @Override
    public void onRecordStartResult(ResultModel result) {
        if (result.result) {
            // A successful start enables the photo button and notifies the parameter manager.
            activity.setTakePhotoEnabled(true);
            app.uavParaManager.notifyRecordStarted();
        } else {
            handleRecordStartError(result);
            activity.stopVideoRecording(true);
        }
    }

    @Override
    public void onRecordStopResult(ResultModel result) {
        // Only success is forwarded to the activity. On failure isVideoRecording is left as it is,
        // and showRetry has already cleared it.
        if (result.result) {
            String name = GalleryUtils.getFileName((String) result.data);
            activity.onVideoResult(true, name);
            app.uavParaManager.notifyRecordStopped();
        } else {
            handleRecordStopError(result);
        }
    }

    @Override
    public void onCameraStateResult(ResultModel result) {
        if (result.result) {
            // Only the first successful reply after construction or resetState shows the pending
            // dialog. Failed replies neither show it nor set the flag.
            if (!dataReady) {
                dataReady = true;
                activity.showPendingDialog(true);
            }
        }
    }

    /**
     * In surround mode, where orbitMode is 2, the overlay rect is updated but not redrawn.
     * Losing the target in that mode takes the surround path.
     */
    @Override
    public void onTrackOverlay(Object data, boolean isFront) {
        // Frames that are not from the front (isFront false) are ignored entirely.
        ZDOverlayData2 model = (ZDOverlayData2) data;
        if (model.rect != null && isFront) {
            ZDOverlayData2 result = app.uavParaManager.toOverlayData(model.frameId, model.rect, 2);
            activity.updateTrackRect(result);
            // Outside surround mode each front frame with a rect also calls startTrackRecording.
            if (CameraState.orbitMode != 2) {
                activity.startTrackRecording();
            }
        }
        // This check is independent of the rect check, so one frame can both update the rect and
        // report the target as lost.
        if (model.targetFlag == 0 && isFront) {
            // Both branches show the same toast and post event 139. Only how tracking is left
            // differs.
            if (CameraState.orbitMode == 2) {
                activity.restartOrbitSelection();
                AppDialogs.showToast(AppDialogs.getString2(R.string.target_lost_tips));
                EventBus.getDefault().post(new EventCenter(139));
            } else {
                activity.stopTracking();
                AppDialogs.showToast(AppDialogs.getString2(R.string.target_lost_tips));
                EventBus.getDefault().post(new EventCenter(139));
            }
        }
    }

    @Override
    public void onFaceOverlay(Object data, boolean isFront) {
        ZOOverlayData1 model = (ZOOverlayData1) data;
        // Each front frame with face data updates the info and calls startTrackRecording. A front
        // frame with flag 0 stops tracking, even if it also carried face data.
        if (model.faceData != null && isFront) {
            activity.updateFaceInfo(model);
            activity.startTrackRecording();
        }
        if (model.faceTrackFlag == 0 && isFront) {
            activity.stopTracking();
        }
    }

    /**
     * Any fly mode other than 16 stops the short video, or else the 360 video. The condition
     * groups as (isShortVideoActive and critical warning) or isLevelVisible.
     */
    @Override
    public void onFlyControllerUpdate(Object data) {
        FlyControllerEntity model = (FlyControllerEntity) data;
        // A fly mode equal to 16 leaves both video modes running.
        if (model.currentFlyMode != 16) {
            if (CameraState.isShortVideoActive && WarningManager.getInstance().hasCriticalWarning() || CameraState.isLevelVisible) {
                LogUtils.logDebug("短视频 控制状态 " + model.currentFlyMode);
                activity.exitShortVideo();
            } else if (CameraState.is360VideoActive && CameraState.is360VideoStarted) {
                activity.stop360Video(false);
            }
        }
    }

    @Override
    public void saveMuteSetting(Object value) {
        // Written under the key that playShutterSound reads.
        PrefsStore.saveValue(AppDialogs.getAppContext(), "isphotomute", value);
    }
    @Override
    public void onSignalTypeResult(ResultModel result) {
        // A failed reply leaves signalType and the preferences unchanged, and switchWifiBand is
        // not called.
        if (result.result) {
            signalType = (byte) result.data;
            // Signal 0 hides tips, sends the gimbal command at once and stores 1. Any other value
            // shows tips and stores 2.
            if (signalType == 0) {
                CameraState.isShowTips = false;
                app.uavParaManager.sendGimbalSpeed((byte)0, (byte)2);
                PrefsStore.saveValue(activity, "signal_value", 1);
            } else {
                CameraState.isShowTips = true;
                PrefsStore.saveValue(activity, "signal_value", 2);
            }
            // cameraMode is passed as the countryFlag argument, so the 5G offer appears only when
            // the last updateSmallPicState value was 1.
            switchWifiBand(signalType, cameraMode);
        }

    }
    @Override
    public void resetState() {
        // Re-arms the one-time pending dialog in onCameraStateResult before the uploads start.
        dataReady = false;
        ImageUploader2.uploadImage();
        GpsDataDownloader.getInstance().downloadOnlineData();
    }

    @Override
    public void openCameraSettings() {
        activity.initCameraSettingLongPress();
    }


    /**
     * Turn-over runs only while connected. It needs the aircraft in the air, at least 36000 of the user
     * value, an allowed mode, a battery above 65%, and a height of at least 1.5 m for target
     * condition 0 or 98, or 2 to 8 m for any other condition.
     */
    @Override
    public void requestTurnOver() {
        // While disconnected the method does nothing, not even a toast.
        if (CameraState.isDroneConnected) {
            if (!CameraState.isInAir) {
                AppDialogs.showToastRes(R.string.turnover_on_ground_tips);
                return;
            }
            long value = UserUtils.getLong(UserUtils.getUserId());
            // The stored user value is compared with 36000 and shown through formatDuration when
            // it falls short.
            if (value < 36000L) {
                String message = AppDialogs.getFormattedString(R.string.turnover_checkfly_time, FileSizeUtils.formatDuration(value));
                AppDialogs.showConfirmDialog(activity, message, AppDialogs.getString2(R.string.Sure));
                return;
            }

            // Tracking, face recognition, back state 2, a fly state other than 4 or any displayed
            // warning refuses the request.
            if (CameraState.isTargetTracking || CameraState.isFaceRecognition || activity.backState == 2 || activity.flyState != 4 || WarningManager.getInstance().getDisplayWarnings().size() > 0) {
                AppDialogs.showToastRes(R.string.current_mode_not_turnover);
                return;
            }
            // A battery of exactly 65 is refused. 66 passes.
            if (activity.batteryPercent <= 65) {
                AppDialogs.showToastRes(R.string.flycontrolvoltage_low);
                return;
            }

            // Worked cases: condition 98 at 1.2 m gives turn_over_tips. Condition 3 at 1.8 m gives
            // the outside tip, at 9 m the 8 m tip, and at 5 m it passes.
            if (activity.targetCondition == 0|| activity.targetCondition == 98) {
                if (activity.heightMeters < 1.5) {
                    AppDialogs.showToastRes(R.string.turn_over_tips);
                    return;
                }
            }else {
                if (activity.heightMeters < 2) {
                    AppDialogs.showToastRes(R.string.turn_over_tips_outside);
                    return;
                }
                if (activity.heightMeters > 8) {
                    AppDialogs.showToastRes(R.string.turn_over_tips_outside_8);
                    return;
                }
            }

            AppDialogs.showDialogWithButtons(activity, R.string.turn_over_confirm_tips, R.string.Sure,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The time is stamped only when the user confirms, just before the
                            // command is sent.
                            CameraState.lastModifiedTime = System.currentTimeMillis();
                            app.uavParaManager.startTurnOver();
                        }
                    }, R.string.Cancel);
        }
    }

    @Override
    public void stop360Mode(boolean changeToPhotoFromFacetrack) {
        CameraState.is360VideoActive = false;
        CameraState.is360VideoStarted = false;
        // State flag 0 is always sent. Camera mode 0 follows only when changeToPhotoFromFacetrack
        // is true.
        app.uavParaManager.sendStateFlag((byte) 0);
        if (changeToPhotoFromFacetrack) {
            app.uavParaManager.sendCameraMode((byte) 0);
        }
    }

    @Override
    public void applyStabilization(int i) {

        // The stored angle falls back to CameraState.defaultEisAngle when it is unset. It is
        // applied before the pan-tilt command, which is sent twice.
        float angle = (float) PrefsStore.getValue(AppDialogs.getAppContext(), "angleForEisStore", CameraState.defaultEisAngle);
        setStabilizationAngle(angle);
        app.uavParaManager.sendPanTilt(40, i);
        app.uavParaManager.sendPanTilt(40, i);
    }

    @Override
    public void setStabilizationAngle(float f) {
        LogUtils.logDebug("稳像开关 ==  " + f);
        // Exact float compare: -45 sends only state flag 0. Any other value, even -44.9, sends the
        // gain and then state flag 1 200 ms later, using a Handler on the calling thread's Looper.
        if (f == -45) {
            app.uavParaManager.sendStateFlag((byte) 0);
        } else {
            app.uavParaManager.sendGain(f);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.uavParaManager.sendStateFlag((byte) 1);
                }
            }, 200);
        }
    }

    @Override
    public void onVolumeKey(int keyCode) {

        // Keys other than volume down and up are ignored. Down sends (0, 1) and up sends (1, 0).
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            app.uavParaManager.sendVolumeKey((byte) 0, (byte) 1);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            app.uavParaManager.sendVolumeKey((byte) 1, (byte) 0);
        }
    }



    @Override
    public void detachView() {
        // Only view is cleared. activity and app stay set, so methods that use them keep working
        // after detach. The saved-state flag is cleared too.
        view = null;
        saveStatePending = false;
    }

    @Override
    public void showCheckDialog(int content) {
        // content is a string resource id. Cancel only closes the dialog.
        new MaterialDialogBuilderL(activity)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .content(content)
                .negativeText(R.string.Cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {

                    }
                })
                .positiveText(R.string.check)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        // view may be null after detachView, so the RTP call is skipped then. The
                        // event and finish still run.
                        if(view != null) {
                            view.setRtpConnectionState(false);
                        }
                        EventBus.getDefault().post(new EventCenter(229, 1));
                        activity.finish();
                    }
                })
                .build().show();
    }


    @Override
    public void onSaveState() {
        Log.d("onSaveInstanceState", "onSaveInstanceState");
        // switchWifiBand reads this flag, and detachView clears it.
        saveStatePending = true;
    }
}
