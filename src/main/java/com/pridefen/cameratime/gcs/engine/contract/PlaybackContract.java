/*
 * Declares a second pair of camera-screen interfaces built like EditContract. PlaybackPresenter
 * has the same five methods as EditPresenter, but setPresenter links it to a PlaybackView.
 * PlaybackView mixes list-style members (loading, empty, retry, paging, counts) with camera
 * members for sound, vibration, photo mode, recording results, tracking, 360 mode, stabilization,
 * volume keys and Wi-Fi and exit dialogs.
 */
package com.pridefen.cameratime.gcs.engine.contract;

import android.os.Handler;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.community.bean.ResultModel;

/**
 * Contract of the Dobby camera screen (DobbyCameraActivity) and its presenter (CameraPresenter).
 */
public interface PlaybackContract {
    /**
     * The presenter side: what the camera screen asks of CameraPresenter.
     */
    interface PlaybackView {
        void showLoading();
        void dismissLoading();
        void showEmptyView();
        void showNetworkError();
        void hideEmptyView();
        void showRetry();
        void clearItems();
        void showProgressDialog();
        void sendShortVideoAdjust(int id, float progress);
        void setRefreshing(boolean running);
        void dismissProgressDialog();
        void showCount(int value);
        void setPageIndex(int i);
        void initSoundPool();
        void loadVibrateSetting();
        void updatePhotoMode();
        void updatePhotoCount();
        void releaseSoundPool();
        void onStorageFull();
        void onRecordTimeResult(Object model);
        void resetTracking();
        void onTargetLost();
        void onRemoteShutter(int value);
        void requestStatus();
        void syncPhoneLocation();
        /**
         * The only PlaybackView member with a return value, a MaterialDialog.
         */
        MaterialDialog showDualGcsDialog();
        void openWifiSettings();
        void showDelayed(int i, Handler handler);
        void setTotal(int i);
        void updateSmallPicState(int i);
        void showWifiBandNote();
        void confirmExit();
        void onPhotoResult(ResultModel result);
        void onRecordStartResult(ResultModel result);
        void onRecordStopResult(ResultModel result);
        void onCameraStateResult(ResultModel result);
        /**
         * Overlay data is untyped, and the boolean named isFront travels with it, as in
         * onFaceOverlay.
         */
        void onTrackOverlay(Object data, boolean isFront);
        void onFaceOverlay(Object data, boolean isFront);
        void onFlyControllerUpdate(Object data);
        void saveMuteSetting(Object value);
        void onSignalTypeResult(ResultModel result);
        void resetState();
        void openCameraSettings();
        void requestTurnOver();
        void stop360Mode(boolean changeToPhotoFromFacetrack);
        /**
         * Stabilization has two entry points: applyStabilization takes an int, and
         * setStabilizationAngle takes a float angle.
         */
        void applyStabilization(int i);
        void setStabilizationAngle(float f);
        void onVolumeKey(int keyCode);
        void detachView();
        void showCheckDialog(int content);
        void onSaveState();
    }

    /**
     * The screen side: what CameraPresenter asks of the camera screen.
     */
    interface PlaybackPresenter {
        /**
         * Hands a PlaybackPresenter its PlaybackView; this is the only member linking the two.
         */
        void setPresenter(PlaybackView presenter);

        void startPhotoCapture();

        void startBurstCapture();

        void setRtpConnectionState(boolean connected);

        void stopVideoRecording(boolean exitPreview);
    }
}
