/*
 * Declares the two interfaces one camera screen and its presenter use with each other.
 * EditPresenter.setPresenter gives an implementation the EditView it works with. EditPresenter
 * itself covers only photo and burst capture, the RTP connection flag and stopping a recording.
 * EditView carries the rest: network events, recording and short video, shutter timing, sound and
 * vibration, tracking, Wi-Fi and exit dialogs, and server replies as ResultModel or untyped
 * Object.
 */
package com.pridefen.cameratime.gcs.engine.contract;

import android.os.Handler;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.community.bean.ResultModel;

/**
 * Contract of the Hesper camera screen (HesperCameraActivity) and its presenter (CameraPresenter2).
 */
public interface EditContract {
    /**
     * The presenter side: what the camera screen asks of CameraPresenter2.
     */
    interface EditView {
        void onNetworkDisconnected();
        void onConnectionReset();
        void onNetworkConnected();
        void takePhoto();
        void startRecording();
        void stopRecording();
        void toggleShortVideo();
        void detachView();
        void showShortVideo();
        void startShortVideo(int zoomType, float zoomValue);
        void onShortVideoStarted(boolean isZoomed);
        void stopShortVideo();
        void onShutter(int shutterTimeSelected);
        void onTimedShutter(int shutterTimeSelected);
        void initSoundPool();
        void applyVibrateSetting();
        void onPhotoModeChanged();
        void onBurstCountChanged();
        void releaseSoundPool();
        void onStorageFull();
        void finishTracking();
        void onTargetLost();
        void startTrackCapture(int shutterTimeSelected);
        void refreshCameraState();
        void onVideoTimeResult(Object result);
        /**
         * The only EditView member with a return value, a MaterialDialog.
         */
        MaterialDialog showTwoGcsDialog();
        void openWifiSettings();
        void checkWifiBand();
        void requestExit();
        void onPhotoResult(ResultModel model);
        void onVideoStartResult(ResultModel model);
        void onVideoStopResult(ResultModel model);
        void onRecordingStatus(ResultModel model);
        /**
         * Overlay data arrives untyped as Object together with a boolean, the same shape as
         * onFaceOverlay.
         */
        void onTargetOverlay(Object result, boolean data);
        void onFaceOverlay(Object result, boolean data);
        void onFlyControllerData(Object result);
        void setPhotoMute(Object result);
        void onSignalTypeResult(ResultModel model);
        void refreshOnlineData();
        void bindCameraSetting();
        void stopPanoramaVideo(boolean showReleaseDialog);
        void startPlayback(int event);
        void setStabilization(float angle);
        void onVolumeKey(int event);
        void togglePhoneLocation(boolean showConfirmDialog);
        void showCheckDialog(int messageId);
        void onViewStopped();
        void onNetworkLevel(int network);
        void checkOpticalLanding(int event);
        /**
         * An android.os.Handler comes with the network status, so work can be posted to that
         * Handler's thread.
         */
        void sendAgpsData(int networkStatus, Handler handler);
    }

    /**
     * The screen side: what CameraPresenter2 asks of the camera screen.
     */
    interface EditPresenter {
        /**
         * The only member that passes an EditView to an EditPresenter, and so the link between the
         * two interfaces.
         */
        void setPresenter(EditView presenter);

        void startPhotoCapture();

        void startBurstCapture();

        void setRtpConnectionState(boolean connected);

        void stopVideoRecording(boolean exitPreview);
    }
}
