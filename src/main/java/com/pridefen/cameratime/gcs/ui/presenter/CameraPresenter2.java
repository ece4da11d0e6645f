/*
 * Turns drone link events, camera command results and user actions into commands on the
 * application's uavParaManager, changes to the shared static CameraState and GlobalState flags,
 * and calls back into the camera activity. The constructor casts the given view to
 * HesperCameraActivity and registers itself through setPresenter, so the view and the activity are
 * the same object. Connection callbacks clear or set CameraState and send a burst of initial
 * commands. Result callbacks branch on ResultModel.result and read a Byte failure code from
 * model.data. The shutter SoundPool must be built by initSoundPool before playShutterSound runs
 * and freed by releaseSoundPool, and several fields carry state from one callback to the next.
 */
package com.pridefen.cameratime.gcs.ui.presenter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.common.utils.FlyStatus;
import com.pridefen.cameratime.common.utils.GpsDataDownloader;
import com.pridefen.cameratime.common.utils.ImageUploader2;
import com.pridefen.cameratime.common.utils.LocationUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils;
import com.pridefen.cameratime.common.utils.PreferenceUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.VibratorUtils;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;
import com.pridefen.cameratime.community.service.CommunityManager;
import com.pridefen.cameratime.gcs.engine.WarningManager;
import com.pridefen.cameratime.gcs.engine.contract.EditContract;
import com.pridefen.cameratime.gcs.engine.gallery.GalleryUtils;
import com.pridefen.cameratime.gcs.ui.activity.HesperCameraActivity;
import com.pridefen.cameratime.gcs.ui.bean.CameraBaseParamModel;
import com.pridefen.cameratime.gcs.ui.bean.CameraDetailParamModel;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;
import com.pridefen.cameratime.gcs.ui.bean.ZDOverlayData2;
import com.pridefen.cameratime.gcs.ui.bean.ZOOverlayData1;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements EditContract.EditView while holding the EditContract.EditPresenter in the field named
 * view; detachView clears only that field, so activity and app stay usable afterwards while calls
 * made through view are skipped by their null checks.
 */
public class CameraPresenter2 implements EditContract.EditView {


    /**
     * Last code from a successful onSignalTypeResult, and 0 until then; zero against nonzero
     * decides CameraState.isShowTips in openWifiSettings, onNetworkLevel and onSignalTypeResult.
     */
    private byte signalType = 0;

    /**
     * Last value given to onNetworkLevel; it is passed on to handleWifiBand when a signal type
     * result arrives.
     */
    private int signalLevel = 0;
    private EditContract.EditPresenter view;
    private final MyApplication app;
    private final HesperCameraActivity activity;
    /**
     * Set when the optical landing note is shown, so event 5 shows it only once until event 1
     * clears the flag in checkOpticalLanding.
     */
    private boolean optNoteShown = false;
    /**
     * Post-incremented on each gesture or default tracker command and cast to short, so values
     * above 32767 wrap to negative numbers in what is sent.
     */
    private int photoSequence;
    /**
     * Rebuilt on every onNetworkDisconnected, whether it is shown or not, so onNetworkConnected
     * always cancels the most recent one.
     */
    private MaterialDialog timeoutDialog;
    /**
     * Blocks repeated online data sends in sendAgpsData until the delayed reset on the caller's
     * handler runs.
     */
    private boolean agpsRequested = false;
    /**
     * Set by onNetworkConnected and consumed by the next onNetworkDisconnected, so the timeout
     * dialog and the mode teardown run once per disconnect that follows a connect, never for a
     * disconnect with no connect before it.
     */
    private boolean reconnectPending = false;
    /**
     * One-shot guard for the progress dialog in onRecordingStatus; refreshOnlineData clears it.
     */
    private boolean recordingNotified = false;
    private SoundPool soundPool;
    /**
     * Sound id returned by SoundPool.load in initSoundPool and passed to play and unload.
     */
    private int shutterSoundId;
    /**
     * Stream id of the last shutter sound played, kept so onPhotoFailed can stop that sound when a
     * photo fails.
     */
    private int shutterStreamId;

    /**
     * The argument must be the HesperCameraActivity itself, or the cast throws ClassCastException;
     * app is read from the activity before setPresenter hands this presenter back to it.
     */
    public CameraPresenter2(@NonNull EditContract.EditPresenter view) {
        this.view = view;
        this.activity = (HesperCameraActivity) this.view;
        this.app = activity.app;
        view.setPresenter(this);
    }


    @Override
    public void onNetworkDisconnected() {
        LogUtils.logError("****@****网络已断开*********");
        // Clears every connection and flight flag up front, so views refreshed by the activity
        // calls below already see the drone as gone.
        CameraState.isDroneConnected = false;
        CameraState.hasTakenOff = false;
        CameraState.isInAir = false;
        CameraState.isVideoRecording = false;
        CameraState.isWarningFrameOverdue = false;
        CameraState.isFlightPathLogStarted = false;

        if (activity != null) {
            activity.onDeviceDisconnected();
            activity.hideVolumeControl();
            activity.setControlsEnabled(false);
            activity.onFlyNetWarning();
            // The dialog is built every time but shown only when reconnectPending is set, that is,
            // only when a connect came before this disconnect.
            timeoutDialog = createTimeoutDialog();
            if (reconnectPending) {
                reconnectPending = false;
                timeoutDialog.show();
                // Each running mode is torn down by its own check, so several can end in one pass,
                // and resetFlightSession runs last after all of them.
                if (CameraState.isSmileDetect) activity.stopVideoRecording(true);
                if (CameraState.isShortVideoActive) activity.exitShortVideo();
                if (CameraState.is360VideoActive) activity.exit360Video(false);
                if (CameraState.isOneKeyReturnActive) activity.stopOneKeyBack();
                if (CameraState.orbitMode != 0) activity.exitOrbit();
                if (CameraState.isFaceRecognition || CameraState.isTargetTracking) activity.stopTracking();
                activity.resetFlightSession();
            }
            // Vibration, gallery downloads and thumbnail loads stop on every disconnect, whether
            // or not the dialog was shown.
            VibratorUtils.cancelVibrate();
            GalleryUtils.cancelDownloads(activity);
            GalleryUtils.cancelThumbnails(activity);
            // All four channel values are written as 1500, the same values onConnectionReset
            // writes.
            app.uavParaManager.setChannels(1500, 1500, 1500, 1500);
            // Event 142 is posted only after the teardown above, so its receivers see the cleared
            // state.
            EventBus.getDefault().post(new EventCenter<Object>(142));
        }


    }


    @Override
    public void onConnectionReset() {

        CameraState.isDroneConnected = false;
        CameraState.hasTakenOff = false;
        CameraState.isInAir = false;
        CameraState.isVideoRecording = false;
        CameraState.isWarningFrameOverdue = false;
        if (activity != null) {
            activity.onDeviceDisconnected();
            activity.hideVolumeControl();
            activity.setControlsEnabled(false);
            activity.onFlyNetWarning();
            VibratorUtils.cancelVibrate();
            GalleryUtils.cancelDownloads(activity);
            GalleryUtils.cancelThumbnails(activity);
            app.uavParaManager.setChannels(1500, 1500, 1500, 1500);
        }
    }

    @Override
    public void onNetworkConnected() {
        LogUtils.logError("****@****网络已连接*********");
        AppDialogs.showToastRes(R.string.network_connect);
        // isDroneConnected stays true until the user dismisses the timeout dialog or the link resets.
        // checkWifiBand reads it to skip its band notice.
        CameraState.isDroneConnected = true;
        reconnectPending = true;
        // Portrait is forced on each connect, and the request counter is set back to 0 before any
        // command is sent.
        CameraState.isPortrait = true;
        activity.onDeviceConnected();
        activity.onFlyNetCleared();
        MyApplication.requestCount.set(0);
        AnalyticsUtils.onDroneConnected();
        // Null only before the first disconnect; otherwise it cancels the dialog left by the last
        // drop, whether or not it was shown.
        if (timeoutDialog != null) {
            timeoutDialog.cancel();
        }
        // Seven commands go out in a fixed order on each connect, and applyFlightParams then sends
        // the stored flight settings before event 307 is posted.
        app.uavParaManager.sendCapture();
        app.uavParaManager.sendVideoToggle();
        app.uavParaManager.sendStateFlag((byte) 0);
        app.uavParaManager.sendFlightVersionQuery();
        app.uavParaManager.sendLedToggleCode(); // FF/10: drone OS version query, reply = event 121 (pref dobbyOSversion)
        app.uavParaManager.sendSensorReset();
        app.uavParaManager.sendTrackingOff();
        applyFlightParams();
        EventBus.getDefault().post(new EventCenter<Object>(307));
    }

    /**
     * Maps the stored speed setting to a level: 0 gives 4, 1 gives 6 and any other value gives 12,
     * so a setting of 2 sends 12.
     */
    private void applyFlightParams() {
        int speedLevel;
        if (AppSettings.getSpeed() == 0) speedLevel = 4;
        else if (AppSettings.getSpeed() == 1) speedLevel = 6;
        else speedLevel = 12;
        // Height, distance, the mapped speed level, return height and light setting are passed in
        // that order, read fresh from AppSettings on every connect.
        app.uavParaManager.sendGimbalTrim(AppSettings.getHeight(), AppSettings.getDistance(), speedLevel, AppSettings.getBackHeight(), AppSettings.getNavLight());
    }

    @Override
    public void takePhoto() {
        // Returns at once on a quick second tap or while a single shot is still pending;
        // isTakingPhoto is cleared again in onShutter or on a failed onPhotoResult.
        if (AppDialogs.isRecentlyClicked()) return;
        if (CameraState.isTakingPhoto) return;
        // Only the single-shot branch sets isTakingPhoto; burst capture sets no busy flag, and if
        // neither mode flag is set, or view is detached, no capture starts.
        if (CameraState.isSlowMotion) {
            if (view != null) {
                view.startPhotoCapture();
                CameraState.isTakingPhoto = true;
                CommunityManager.countPhoto();
            }
        } else if (CameraState.isCaptureMode) {
            if (view != null) {
                view.startBurstCapture();
                CommunityManager.countBurstPhoto();
            }
        }
        // Sent whenever the two guards pass, even when no capture was started.
        AnalyticsUtils.reportEventForDevice("8takepictures", CameraState.productCode);

    }

    @Override
    public void startRecording() {
        // isVideoRecording is set before any result arrives; onVideoStartFailed clears it again
        // only for failure code 3.
        app.uavParaManager.sendExposure((byte) 0);
        CameraState.isVideoRecording = true;
        AnalyticsUtils.reportEventForDevice("7video", CameraState.productCode);
    }

    @Override
    public void stopRecording() {
        // The flag check keeps repeated stop calls from sending the stop command more than once.
        if (CameraState.isVideoRecording) {
            CameraState.isVideoRecording = false;
            app.uavParaManager.sendCameraMode((byte) 0); // E1/09 stops recording: its reply is event 21, the stop result
        }
    }

    @Override
    public void toggleShortVideo() {
        FlyStatus flyStatus = FlyStatus.getInstance();
        // Starting is refused when the GPS check fails or the battery is below 20 percent (19 is
        // refused, 20 passes), and the video or photo mode button is restored; stopping an active
        // short video skips both checks.
        if (!CameraState.isShortVideoActive && flyStatus.isGpsUnsafe()) {
            if (CameraState.isRecording)
                activity.switchToVideoMode();
            else
                activity.switchToPhotoMode();
            AppDialogs.showToast(AppDialogs.getString2(R.string.tenflyvideo));
        } else if (!CameraState.isShortVideoActive && activity.batteryPercent < 20) {
            if (CameraState.isRecording)
                activity.switchToVideoMode();
            else
                activity.switchToPhotoMode();
            AppDialogs.showToast(AppDialogs.getString2(R.string.tenflyvideo_lowPower));
        } else {
            // Recording and any tracking are stopped first, so the short video never starts or
            // ends while they are running.
            if (CameraState.isSmileDetect || CameraState.isVideoRecording) activity.stopVideoRecording(false);
            if (CameraState.isTargetTracking) activity.stopTracking();
            if (CameraState.isFaceRecognition) activity.stopTracking();
            if (CameraState.isShortVideoActive) activity.exitShortVideo();
            else {
                // storageQueryMode is set before the storage query is sent.
                CameraState.storageQueryMode = 3;
                app.uavParaManager.sendPhotoShoot();
            }
        }
    }

    @Override
    public void detachView() {
        // Only the presenter reference is dropped; commands sent through app and activity still
        // work after this call.
        view = null;
    }

    @Override
    public void showShortVideo() {
        activity.resetCaptureLevels();
        activity.showShortVideoPanel();
    }

    @Override
    public void startShortVideo(int zoomType, float zoomValue) {
        // The watermark flag stays true only from this send until onShortVideoStarted or
        // stopShortVideo clears it.
        CameraState.isWatermarkEnabled = true;
        app.uavParaManager.sendExposureValue(zoomType, zoomValue);
    }

    @Override
    public void onShortVideoStarted(boolean isZoomed) {
        // The camera mode command is sent only for a zoomed start, and the level display is turned
        // on either way.
        if (isZoomed) app.uavParaManager.sendCameraMode((byte) 0);
        CameraState.isLevelVisible = true;
        CameraState.isWatermarkEnabled = false;
    }

    @Override
    public void stopShortVideo() {
        // The mode button is restored and all three short video flags are cleared before the
        // camera mode command and event 97 go out.
        if (CameraState.isRecording) activity.switchToVideoMode();
        else activity.switchToPhotoMode();
        CameraState.isWatermarkEnabled = false;
        CameraState.isLevelVisible = false;
        CameraState.isShortVideoActive = false;

        app.uavParaManager.sendCameraMode((byte) 0);

        EventBus.getDefault().post(new EventCenter<Object>(97));
    }

    @Override
    public void onShutter(int shutterTimeSelected) {
        // 发送拍照指令
        playShutterSound(shutterTimeSelected);
        app.uavParaManager.sendZoomParams((byte) 0);
        VibratorUtils.vibrateActivity(activity, CameraState.delayMillis);
        CameraState.isTakingPhoto = false;
        EventBus.getDefault().post(new EventCenter<Object>(92, CameraState.isTakingPhoto));
    }

    @Override
    public void onTimedShutter(int shutterTimeSelected) {
        // 发送定时指令
        playShutterSound(shutterTimeSelected);
        app.uavParaManager.sendZoomParams((byte) 0);
        // The vibration length grows with the timer, for example a timer of 3 gives 3 × 420 =
        // 1260.
        VibratorUtils.vibrateActivity(activity, shutterTimeSelected * 420);
    }

    @Override
    public void initSoundPool() {
        // Up to 10 streams on the music stream type; load runs in the background, so a play call
        // made before loading ends may give no sound.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        shutterSoundId = soundPool.load(activity, R.raw.take_pic, 1);
    }


    /**
     * Requires initSoundPool to have run, since soundPool is used without a null check. A value of
     * 1 plays once; otherwise the listed brands and models loop timeleft times and the rest loop
     * timeleft − 1 times at rate 0.95. For timeleft 3 that is 4 plays on the listed devices and 3
     * on the rest, as a loop count of n plays the sound n + 1 times.
     */
    public void playShutterSound(int timeleft) {
        //判断打开静音查看SharedPref
        boolean isSilent = (boolean) PrefsStore.getValue(AppDialogs.getAppContext(), "isphotomute", false);
        if (!isSilent) {
            if (timeleft == 1) shutterStreamId = soundPool.play(shutterSoundId, 1, 1, 0, 0, 1);
            else {
                LogUtils.logError("brand: " + Build.BRAND + " model: " + Build.MODEL);
                if (Build.BRAND.equalsIgnoreCase("meizu") || Build.MODEL.contains("PE-TL") || Build.MODEL.contains("CHE-TL00")
                        || Build.BRAND.equalsIgnoreCase("xiaomi")
                        || Build.MODEL.equalsIgnoreCase("moto x pro")
                        || Build.MODEL.equalsIgnoreCase("SM-N9002")
                        || Build.BRAND.equalsIgnoreCase("ZTE")
                        || Build.BRAND.equalsIgnoreCase("letv"))
                    shutterStreamId = soundPool.play(shutterSoundId, 1, 1, 0, timeleft, 0.95f);
                else
                    shutterStreamId = soundPool.play(shutterSoundId, 1, 1, 0, timeleft - 1, 0.95f);
            }
        }
    }


    @Override
    public void applyVibrateSetting() {
        VibratorUtils.setEnabled((boolean) PrefsStore.getValue(activity, "photoViberator", false));
    }

    @Override
    public void onPhotoModeChanged() {
        // photoModel 0 selects single shot with setting level 1; any other value selects burst and
        // takes its level from the burst count. photoQuality is only logged.
        byte photoQuality = CameraBaseParamModel.getInstance().photoQuality;
        byte photoModel = CameraBaseParamModel.getInstance().photoModel;
        LogUtils.logError("photoQuality: " + photoQuality + " photoModel: " + photoModel);
        if (photoModel == 0) {
            CameraState.isSlowMotion = true;  //拍普通图片
            CameraState.isCaptureMode = false;
            activity.setCameraSettingLevel(1);

        } else {
            CameraState.isSlowMotion = false;
            CameraState.isCaptureMode = true;  //连续拍摄
            onBurstCountChanged();
        }
    }

    @Override
    public void onBurstCountChanged() {
        // The burst count is saved under "photopic" on every call, but the setting level changes
        // only in burst mode.
        byte photonums = CameraDetailParamModel.getInstance().photonums;
        PrefsStore.saveValue(activity, "photopic", (int) photonums);
        LogUtils.logError(" photonums: " + photonums);
        if (CameraState.isCaptureMode) {
            activity.setCameraSettingLevel(photonums);
        }
    }

    @Override
    public void releaseSoundPool() {
        // The null check covers a release before initSoundPool was ever called.
        if (soundPool != null) {
            soundPool.unload(shutterSoundId);
            soundPool.release();
        }
    }

    @Override
    public void onStorageFull() {
        // Only the first active mode in this order is stopped: recording, short video, orbit, then
        // 360 video.
        AppDialogs.showToast(AppDialogs.getString2(R.string.drone_storage_full));
        if (CameraState.isVideoRecording) activity.stopVideoRecording(true);
        else if (CameraState.isShortVideoActive) activity.exitShortVideo();
        else if (CameraState.orbitMode != 0) activity.exitOrbit();
        else if (CameraState.is360VideoActive) activity.exit360Video(true);
    }

    @Override
    public void finishTracking() {
        // The stop command follows the same branch order as startTrackCapture: face, then gesture,
        // then the default tracker, so each stop matches its start. All tracking flags are cleared
        // afterwards.
        activity.exitTargetTrack();
        if (CameraState.isFaceRecognition) app.uavParaManager.sendTrackerReset(0, (byte) 1);
        else if (CameraState.isGestureMode) {
            app.uavParaManager.sendTrackerStop((short) photoSequence++, (byte) 1);
        } else app.uavParaManager.sendTrackerLock((short) photoSequence++, (byte) 1);
        app.uavParaManager.sendStateFlag((byte) 0);
        CameraState.isGestureMode = false;
        CameraState.isFaceRecognition = false;
        CameraState.isTargetTracking = false;
        CameraState.isStopRequested = false;
    }

    @Override
    public void onTargetLost() {
        // Clears the same flags as finishTracking but sends no tracker stop command, only the
        // state flag, after the toast and vibration.
        AppDialogs.showToast(AppDialogs.getString2(R.string.target_lost));
        VibratorUtils.vibratePattern(AppDialogs.getAppContext());
        activity.exitTargetTrack();
        CameraState.isGestureMode = false;
        CameraState.isFaceRecognition = false;
        CameraState.isTargetTracking = false;
        CameraState.isStopRequested = false;
        app.uavParaManager.sendStateFlag((byte) 0);
    }

    @Override
    public void startTrackCapture(int shutterTimeSelected) {
        // Face tracking uses a fixed first argument of 0, gesture mode uses the next photoSequence
        // value, and the default tracker sends a fixed configuration.
        if(CameraState.isFaceRecognition)
            app.uavParaManager.sendTrackerRun(0,(byte) 1);
        else if (CameraState.isGestureMode) {
            app.uavParaManager.sendTrackerPrepare((short) photoSequence++, (byte) 1);
        } else app.uavParaManager.sendTrackerConfig((byte) 1, 0);
    }

    @Override
    public void refreshCameraState() {
        // Resends the three camera state commands without changing any local state.
        app.uavParaManager.sendPhotoShoot();
        app.uavParaManager.sendCapture();
        app.uavParaManager.sendVideoToggle();
    }

    public void onPhotoFailed(ResultModel model) {
        LogUtils.logError("拍照指令执行失败");
        // The shutter sound from onShutter is stopped, so it does not play on after a failure.
        if (soundPool != null)
            soundPool.stop(shutterStreamId);
        // model.data must be a Byte; a null throws on unboxing. Codes other than 1, 2, 3, 5 and 6
        // show nothing.
        byte code = (Byte) model.data;
        switch (code) {
            case 1:
                AppDialogs.showToastRes(R.string.photo_timeout);
                break;
            case 2:
                AppDialogs.showToastRes(R.string.io_error);
                break;
            case 5:
                AppDialogs.showToastRes(R.string.photo_hw_erro);
                break;
            case 6:
                AppDialogs.showToastRes(R.string.photo_device_erro);
                break;
            case 3:
                AppDialogs.showConfirmDialog(activity, AppDialogs.getString2(R.string.storage_full), activity.getString(R.string.Sure));
                break;
        }
    }

    public void onVideoStartFailed(ResultModel model) {
        LogUtils.logError("录像启动失败");
        // Only code 3 clears isVideoRecording, the flag startRecording set early; codes other than
        // 2, 3, 4, 5 and 6 show nothing.
        byte code = (Byte) model.data;
        switch (code) {
            case 2:
                AppDialogs.showToastRes(R.string.io_error);
                break;
            case 5:
                AppDialogs.showToastRes(R.string.photo_hw_erro);
                break;
            case 6:
                AppDialogs.showToastRes(R.string.photo_device_erro);
                break;
            case 4:
                AppDialogs.showToastRes(R.string.in_video_progress);
                break;
            case 3:
                CameraState.isVideoRecording = false;
                AppDialogs.showConfirmDialog(activity, AppDialogs.getString2(R.string.storage_full), activity.getString(R.string.Sure));
                break;
        }
    }

    public void onVideoStopFailed(ResultModel model) {
        LogUtils.logError("录像停止失败");
        // Reports the failure only; no recording flag changes here.
        byte code = (Byte) model.data;
        switch (code) {
            case 2:
                AppDialogs.showToast(activity.getString(R.string.io_error));
                break;
            case 5:
                AppDialogs.showToastRes(R.string.photo_hw_erro);
                break;
            case 7:
                AppDialogs.showToastRes(R.string.video_not_start);
                break;
            case 8:
                AppDialogs.showToastRes(R.string.gcsfc_recording);
                break;
            case 3:
                AppDialogs.showConfirmDialog(activity, AppDialogs.getString2(R.string.storage_full), activity.getString(R.string.Sure));
                break;

        }
    }

    @Override
    public void onVideoTimeResult(Object result) {
        // A successful result means the drone is still recording, so a stop is sent. The log line
        // parses model.data's text as a long, so data must print as an integer.
        ResultModel model = (ResultModel) result;
        if (model.result) {
            LogUtils.logError("获取录像时间成功，无人机还在录像，自动停止： " + Long.valueOf("" + model.data));
            app.uavParaManager.sendCameraMode((byte) 0); // E1/09 stops recording: its reply is event 21, the stop result
        } else {
            LogUtils.logError("获取录像时间失败，无人机未开启录像");
        }
    }

    @Override
    public MaterialDialog showTwoGcsDialog() {
        // The dialog cannot be dismissed by back or outside taps; its only button clears
        // activity.progressDialog, and the shown dialog is returned.
        return new MaterialDialogBuilderL(activity)
                .cancelable(false)
                .title(R.string.Tip)
                .content(R.string.twogcs_content)
                .positiveText(R.string.Sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        activity.progressDialog = null;
                    }
                }).show();
    }

    @Override
    public void openWifiSettings() {
        AnalyticsUtils.reportEventForDevice("18clickWIFI", CameraState.productCode);
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // The activity window is made fullscreen before the system Wi-Fi screen opens without
        // animation, and isShowTips is set from the last signal type.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        CameraState.isShowTips = signalType != 0;
    }

    @Override
    public void checkWifiBand() {
        // The notice appears only when the phone lacks 5 GHz support and no drone is connected.
        if (!NetworkUtils.is5GSupported(activity) && !CameraState.isDroneConnected) {
            new MaterialDialogBuilderL(activity)
                    .cancelable(false)
                    .content(R.string.blackphone_wifihz_note)
                    .positiveText(R.string.IKnown)
                    .build().show();
        }
    }

    @Override
    public void requestExit() {

        if (CameraState.isVideoRecording) {
            // While recording, confirming stops the recording and, if face tracking is also on,
            // asks a second time before finishing. Later branches run only when earlier conditions
            // are false.
            AppDialogs.showDialogWithButtons(activity, R.string.record_exit_confirm, R.string.Sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.stopVideoRecording(true);
                            if (CameraState.isFaceRecognition) {
                                AppDialogs.showDialogWithButtons(activity, R.string.facetrack_exit_confirm, R.string.Sure, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activity.stopTracking();
                                                activity.finish();
                                            }
                                        }
                                        , R.string.Cancel);
                            } else {
                                activity.finish();
                            }
                        }
                    }
                    , R.string.Cancel);
        } else if (CameraState.isFaceRecognition) {
            AppDialogs.showDialogWithButtons(activity, R.string.facetrack_exit_confirm, R.string.Sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.stopTracking();
                            activity.finish();
                        }
                    }
                    , R.string.Cancel);
        } else if (CameraState.isTakingPhoto) {
            AppDialogs.showDialogWithButtons(activity, R.string.takephoto_exit_confirm, R.string.Sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the busy flag before finishing, so the shared state does not
                            // keep a pending photo.
                            CameraState.isTakingPhoto = false;
                            activity.finish();
                        }
                    }
                    , R.string.Cancel);
        } else {
            activity.finish();
        }
    }


    @Override
    public void onPhotoResult(ResultModel model) {

        if (model.result){
            // On success model.data holds the file path as a String; on failure the busy flag is
            // cleared before the error is reported.
            String path = GalleryUtils.getFileName((String) model.data);
            activity.onPreviewReady(true, path);
        } else {
            CameraState.isTakingPhoto = false;
            onPhotoFailed(model);
            activity.onPreviewReady(false, null);
        }
    }

    @Override
    public void onVideoStartResult(ResultModel model) {

        // A successful start is reported to both the activity and uavParaManager; a failed one is
        // reported and recording is also stopped on the activity.
        if (model.result) {
            activity.onRecordStarted(true);
            app.uavParaManager.notifyRecordStarted();
        } else {
            onVideoStartFailed(model);
            activity.stopVideoRecording(true);
        }
    }

    @Override
    public void onVideoStopResult(ResultModel model) {

        // A failed stop is only reported; notifyRecordStopped is skipped.
        if (model.result){
            String path = GalleryUtils.getFileName((String) model.data);
            activity.onVideoSaved(true, path);
            app.uavParaManager.notifyRecordStopped();
        } else onVideoStopFailed(model);
    }

    @Override
    public void onRecordingStatus(ResultModel model) {

        // Shows the progress dialog once until refreshOnlineData clears recordingNotified.
        if (model.result && !recordingNotified) {
            recordingNotified = true;
            activity.showProgressDialog(true);
        }
    }

    @Override
    public void onTargetOverlay(Object result, boolean data) {

        // The data flag gates both blocks. A rectangle is converted with toOverlayData(frameId,
        // rect, 2), and track recording starts unless orbitMode is 2. A targetFlag of 0 resets the
        // orbit selection in orbit mode 2 and stops tracking otherwise, and both cases show the
        // toast and post event 139.
        ZDOverlayData2 zdOverlayData = (ZDOverlayData2) result;
        if (zdOverlayData.rect != null && data) {
            ZDOverlayData2 convertedData = app.uavParaManager.toOverlayData(zdOverlayData.frameId, zdOverlayData.rect, 2);
            activity.updateTrackOverlay(convertedData);
            if (CameraState.orbitMode != 2)
                activity.startTrackRecording();
        }
        if (zdOverlayData.targetFlag == 0 && data) {
            if (CameraState.orbitMode == 2) {
                activity.resetOrbitSelect();
                AppDialogs.showToast(AppDialogs.getString2(R.string.target_lost_tips));
                EventBus.getDefault().post(new EventCenter<Object>(139));
            } else {
                activity.stopTracking();
                AppDialogs.showToast(AppDialogs.getString2(R.string.target_lost_tips));
                EventBus.getDefault().post(new EventCenter<Object>(139));
            }
        }
    }

    @Override
    public void onFaceOverlay(Object result, boolean data) {

        // Face data updates the overlay and starts track recording, and a faceTrackFlag of 0 stops
        // tracking; both need data to be true.
        ZOOverlayData1 overlayData = (ZOOverlayData1) result;
        if (overlayData.faceData != null && data) {
            activity.updateFaceOverlay(overlayData);
            activity.startTrackRecording();
        }
        if (overlayData.faceTrackFlag == 0 && data) {
            activity.stopTracking();
        }
    }

    @Override
    public void onFlyControllerData(Object result) {
        // Nothing happens for fly mode 0x10. For other modes, short video exits if a critical
        // warning is active, or whenever the level display is shown even if the short video flag
        // is off; otherwise a started 360 video exits.
        FlyControllerEntity entity = (FlyControllerEntity) result;
        if (entity.currentFlyMode != 0x10) {
            if ((CameraState.isShortVideoActive && WarningManager.getInstance().hasCriticalWarning()) || CameraState.isLevelVisible) {
                LogUtils.logError("短视频 控制状态 "+entity.currentFlyMode);
                activity.exitShortVideo();
            } else if (CameraState.is360VideoActive) {
                if (CameraState.is360VideoStarted) activity.exit360Video(false);
            }
        }
    }

    @Override
    public void setPhotoMute(Object result) {
        // The value is stored as given under the key playShutterSound reads back as a boolean.
        PrefsStore.saveValue(AppDialogs.getAppContext(), "isphotomute", result);
    }

    @Override
    public void onSignalTypeResult(ResultModel model) {
        // Failed results are ignored. Type 0 hides the tips, sends the gimbal speed command and
        // stores 1; any other type shows the tips and stores 2. Both then run handleWifiBand with
        // the last signal level.
        if (model.result) {
            signalType = (Byte) model.data;
            if (signalType == 0) {
                CameraState.isShowTips = false;
                app.uavParaManager.sendGimbalSpeed((byte) 0, (byte) 2);
                PrefsStore.saveValue(activity,"signal_value",1);
            } else {
                CameraState.isShowTips = true;
                PrefsStore.saveValue(activity,"signal_value",2);
            }
            handleWifiBand(signalType, signalLevel);
        }
    }

    @Override
    public void refreshOnlineData() {
        // Clears the one-shot progress dialog guard, then starts the image upload and the online
        // data download.
        recordingNotified = false;
        ImageUploader2.uploadImage();
        GpsDataDownloader.getInstance().downloadOnlineData(); // get gps data
    }

    @Override
    public void bindCameraSetting() {
        activity.bindCameraSettingClick();
    }

    @Override
    public void stopPanoramaVideo(boolean showReleaseDialog) {

        // Both 360 flags are cleared and the state flag command is sent; the camera mode command
        // is sent only when showReleaseDialog is true.
        CameraState.is360VideoActive = false;
        CameraState.is360VideoStarted = false;
        app.uavParaManager.sendStateFlag((byte) 0);
        if (showReleaseDialog) app.uavParaManager.sendCameraMode((byte) 0);
        EventBus.getDefault().post(new EventCenter<Object>(97));
    }

    @Override
    public void startPlayback(int event) {
        // 发送稳像指令
        float angleForEisStore = (float) PrefsStore.getValue(AppDialogs.getAppContext(), "angleForEisStore", CameraState.defaultEisAngle);
        setStabilization(angleForEisStore);
        app.uavParaManager.sendPanTilt(40, event);
        app.uavParaManager.sendPanTilt(40, event);
    }

    @Override
    public void setStabilization(float angle) {
        LogUtils.logError("稳像开关 ==  " + angle);
        // -45 表示关闭稳像
        if (angle == -45f) {
            app.uavParaManager.sendStateFlag((byte) 0);
        } else {
            app.uavParaManager.sendGain(angle);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.uavParaManager.sendStateFlag((byte) 1);
                }
            }, 200);
        }
    }

    @Override
    public void onVolumeKey(int event) {

        // Volume up sends (1, 0) and volume down sends (0, 1); other key codes send nothing.
        if (event == KeyEvent.KEYCODE_VOLUME_UP) {
            app.uavParaManager.sendVolumeKey((byte) 1, (byte) 0);
        } else if (event == KeyEvent.KEYCODE_VOLUME_DOWN) {
            app.uavParaManager.sendVolumeKey((byte) 0, (byte) 1);
        }
    }

    @Override
    public void togglePhoneLocation(boolean showConfirmDialog) {
        // true restores the location setting saved in GlobalState.savedLocationEnabled and stops
        // location updates. false saves the current setting, forces location on and sends the fix at once.
        if (showConfirmDialog) {
            GlobalState.isReturningToPhone = false;
            AppSettings.setLocationEnabled(GlobalState.savedLocationEnabled);
            LocationUtils.stopLocationUpdates();
        } else {
            GlobalState.savedLocationEnabled = AppSettings.isLocationEnabled();
            GlobalState.isReturningToPhone = true;
            AppSettings.setLocationEnabled(true);
            LocationUtils.startBaiduLocation();
            double[] location = LocationUtils.getCoordinates();
            // Index 1 of the coordinates is sent before index 0, each cast to int, which drops the
            // fraction toward zero (31.7 becomes 31). The second value is 0 when location was
            // already on and 1 otherwise.
            app.uavParaManager.sendGoHome(0,GlobalState.savedLocationEnabled ? 0 : 1, (int) location[1], (int) location[0]);
        }
    }

    @Override
    public void showCheckDialog(int messageId) {
        // Neither back nor outside taps close the dialog. Cancel does nothing more; check marks
        // the RTP connection down if a presenter is attached, posts event 229 with 0, then
        // finishes the activity.
        new MaterialDialogBuilderL(activity)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .content(messageId)
                .negativeText(R.string.Cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .positiveText(R.string.check)
                .onPositive(new MaterialDialog.SingleButtonCallback(){
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,@NonNull DialogAction which){
                        if(view!=null){
                            view.setRtpConnectionState(false);
                        }
                        EventBus.getDefault().post(new EventCenter<Object>(229, 0));
                        activity.finish();
                    }
                })
                .build().show();
    }

    public MaterialDialog createTimeoutDialog() {
        // Built but not shown; onNetworkDisconnected decides when to show it. Its only button
        // clears the connected flag that onNetworkConnected set.
        return new MaterialDialogBuilderL(activity)
                .cancelable(false)
                .title(R.string.Tip)
                .titleGravity(GravityEnum.CENTER)
                .content(R.string.timeout_content)
                .contentGravity(GravityEnum.CENTER)
                .positiveText(R.string.Sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        CameraState.isDroneConnected = false;
                    }
                })
                .build();
    }

    @Override
    public void onViewStopped() {
    }

    @Override
    public void onNetworkLevel(final int network) {
        // Only level 1 changes gallery access: with signal type 0 it is clickable only on the
        // ground, and with type 1 it is always clickable. isShowTips is recomputed on every call.
        this.signalLevel = network;
        if (network == 1 && signalType == 0) {
            if (CameraState.isInAir) activity.setGalleryClickable(false);
            else activity.setGalleryClickable(true);
        }
        if (network == 1 && signalType == 1
                ) {
            activity.setGalleryClickable(true);
        }
        CameraState.isShowTips = signalType != 0;
    }

    public void handleWifiBand(byte supportBand, int signalVal) {
        // Both branches run the AGPS and OS update checks. Only when the band is not 1 and the
        // user has not forced 2.4 GHz is the gimbal speed command sent after 500 ms, so a type 0
        // result from onSignalTypeResult sends that command twice, once at once and once delayed.
        boolean is2G4GPriority = (boolean) PreferenceUtils.getValue(activity, "userforceswicth2g", false);
        if(supportBand == 1 || is2G4GPriority) {
            activity.checkAgpsUpdate();
            activity.checkOsUpdate();
            LogUtils.logError("wifi 当前连接飞机的频段是5G则不做任何动作。或者用户曾经强制切换过2.4G");
        }else{
            activity.checkAgpsUpdate();
            activity.checkOsUpdate();
            LogUtils.logError("wifi 手机不支持5G，则不切换wifi频段 预览分辨率为320*240");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.app.uavParaManager.sendGimbalSpeed((byte)0,(byte)2);
                }
            }, 500);
        }
    }

    @Override
    public void checkOpticalLanding(int event) {
        // Event 1 rearms the note, and event 5 shows it only if it has not been shown since.
        if (event == 1) optNoteShown = false;
        if (event == 5 && !optNoteShown) {
            optNoteShown = true;
            AppDialogs.showConfirmDialog(activity, AppDialogs.getString2(R.string.optical_land_note), AppDialogs.getString2(R.string.Sure));
        }
    }

    @Override
    public void sendAgpsData(int networkStatus, final Handler handler) {

        // 有网络时才发送agps数据，已请求过的10s内不再请求agps
        if (CameraState.isHapticEnabled && CameraState.isPausedState && !agpsRequested && networkStatus == 1) {
            LogUtils.logError("new agps :::  需要发送onlien数据");
            agpsRequested = true;
            GpsDataDownloader.getInstance().sendOnlineDataToDrone(app);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    agpsRequested = false;
                    LogUtils.logError("new agps :::  do timer 10s ");
                }
            }, 10 * 1000);
        }
    }

}
