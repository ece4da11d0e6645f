package com.pridefen.cameratime.common.base;

/**
 * Base of the camera screens (gcs DobbyCameraActivity, HesperCameraActivity) and of the telemetry
 * page opened from them. The flight controllers, the high-function menus and the volume pop hold
 * the screen by this type and call the hooks below; each camera screen overrides them.
 */
public abstract class BaseCameraActivity extends BaseActivity {

    /** True while the drone's RTP link is up: leaving the screen then tears the link down. */
    protected boolean rtpConnected;

    public abstract void setRtpConnectionState(boolean connected);

    /** Battery level of the aircraft in percent. */
    public abstract int getBatteryPercent();

    public abstract void startPhotoCapture();

    public abstract void resetCaptureLevels();

    public void onCancelCapture() {
    }

    public abstract void showShortVideoPanel();

    public abstract void exitShortVideo();

    public abstract void show360VideoPanel();

    public abstract void stopTracking();

    /** Vision orbit: the user picks the target on the video. */
    public abstract void showOrbitSelect();

    /** GPS orbit help. */
    public abstract void showOrbitHelp();

    public abstract void startOneKeyReturn();

    /** The no-fly-zone dialog; the argument is the distance the warning reports. */
    public abstract void showForbidAreaDialog(int distance);

    public abstract void showLandingChoiceDialog();

    public abstract void setSensorModeMenu(int resId, float alpha);

    /** The side panels fade out while a stick is held and back in when it is released. */
    public abstract void fadeInRight();

    public abstract void fadeOutRight();

    public abstract void fadeInLeft();

    public abstract void fadeOutLeft();
}
