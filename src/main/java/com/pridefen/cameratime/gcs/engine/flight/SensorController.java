/*
 * Flies from phone tilt while a finger is held on the left panel, and takes channels 3 and 4 from
 * the SomatosensoryView offsets. startSensing shows the panels, attaches an accelerometer listener
 * and binds the touch listeners. A touch-down sets touching. Each sensor reading after that is
 * measured against a reference tilt taken from the first reading, turned into offsets and written
 * to channels 1 and 2. Release clears the reference and sends neutral. The touch and sensor
 * callbacks share the touching field and the static CameraState reference and flags. stopSensing
 * clears that state, and unregister detaches the controller from EventBus and the sensor.
 */
package com.pridefen.cameratime.gcs.engine.flight;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.BaseCameraActivity;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.engine.flight.somatosensory.SomatosensoryView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SensorController {
    MyApplication app;
    public SensorManager sensorManager;
    public Sensor sensor;
    BaseCameraActivity activity;

    /**
     * The pointer position from before the last touch-down; while both are still zero no touch has
     * happened, and pause skips restoring.
     */
    private float savedX = 0;
    private float savedY = 0;
    private int maxY;
    private int minY;
    private int areaRight;
    private int areaLeft;
    private int areaTop;
    private int areaBottom;
    private SomatosensoryView somatosensoryView;
    private int maxX;
    private int minX;
    private RelativeLayout topPanel;
    private RelativeLayout bottomPanel;
    private RelativeLayout leftPanel;
    private RelativeLayout rightPanel;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView pointerView;
    private ImageView pointerShadow;

    /**
     * Gates onSensorChanged; only the left panel touch listener sets and clears it.
     */
    private boolean touching = false;
    private int offsetX, offsetY;
    private int moveX;
    private int moveY;
    private int touchX;
    private int touchY;

    private int halfHeight;

    private SensorEventListener listener;
    /**
     * When set, the signs of both tilt axes are swapped on channels 1 and 2.
     */
    private boolean reversed;

    /**
     * Only code 104 is handled, with a Boolean payload. Re-running startSensing also re-shows the
     * panels and rebinds the touch listeners.
     */
    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {

            int eventCode = eventCenter.getEventCode();
            Object data = eventCenter.getData();

            switch (eventCode) {
                case 104:
                    reversed = (boolean) data;
                    // Each call removes the previous sensor listener and registers a new one.
                    startSensing();
                    break;
            }
        }
    }

    /**
     * The accelerometer is not started here, and leftPanel has no touch listener until
     * startSensing runs.
     */
    public SensorController(MyApplication app, BaseCameraActivity activity, SensorManager sensorManager, ImageView pointer, ImageView pointer_shadow,
                            RelativeLayout topPanel, RelativeLayout bottomPanel, RelativeLayout leftPanel, RelativeLayout rightPanel, ImageView leftButton,
                            ImageView rightButton, SomatosensoryView somatosensoryView) {
        EventBus.getDefault().register(this);
        reversed = AppSettings.isFlyOrientationFan();
        this.app = app;
        this.activity = activity;
        this.sensorManager = sensorManager;
        this.pointerView = pointer;
        this.pointerShadow = pointer_shadow;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.somatosensoryView = somatosensoryView;
    }

    public void startSensing() {
        showPanels();
        // Looked up again on each call; unregister passes this same sensor when detaching.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (listener != null)
            sensorManager.unregisterListener(listener);
        listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {

                if (touching) {
                    // Raw accelerometer components along the device axes; atan2 of x or y against
                    // z below gives the tilt in degrees on each axis.
                    double x = sensorEvent.values[0];
                    double y = sensorEvent.values[1];
                    double z = sensorEvent.values[2];

                    final double pi = 3.1415926;
                    // The first reading after a touch is kept as the reference tilt.
                    if (!CameraState.hasReferenceTilt) {
                        CameraState.referenceTiltX = (Math.atan2(y, z) * 180) / pi;
                        CameraState.referenceTiltY = (Math.atan2(x, z) * 180) / pi;
                        CameraState.hasReferenceTilt = true;
                    }
                    // A reference beyond 70 degrees on either axis stops all channel output until
                    // touch is released, because the reference is reset only when the touch ends
                    // or in stopSensing().
                    if (!(Math.abs(CameraState.referenceTiltX) <= 70 && Math.abs(CameraState.referenceTiltY) <= 70)) {
                        return;
                    }
                    // Tilt relative to the reference, e.g. a reference of 10 and a current angle
                    // of 25 give xx = 15.
                    double xx = (Math.atan2(y, z) * 180) / pi - CameraState.referenceTiltX;
                    double yy = (Math.atan2(x, z) * 180) / pi - CameraState.referenceTiltY;
                    // Tilt of 1..45 degrees maps to an offset of 0..400, with a 1 degree dead zone.
                    if (Math.abs(xx) <= 45) {
                        if (Math.abs(xx) < 1) {
                            offsetX = 0;
                        } else if (xx >= 1 && xx <= 45) {
                            offsetX = (int) (-((xx - 1) * 400 / 45));
                        } else if (xx >= -45 && xx <= -1) {
                            offsetX = (int) (-((xx + 1) * 400 / 45));
                        }
                    }
                    if (Math.abs(yy) <= 45) {
                        if (Math.abs(yy) < 1) {
                            offsetY = 0;
                        } else if (yy >= 1 && yy <= 45) {
                            offsetY = (int) (((yy - 1) * 400 / 45));
                        } else if (yy >= -45 && yy <= -1) {
                            offsetY = (int) (((yy + 1) * 400 / 45));
                        }
                    }
                    // Without reversal, offsetX = -124 yields channel 1 = (int)(1500 + 86.8) =
                    // 1586. The largest offset of 391 limits the output to about 1226..1773.
                    if(!reversed)
                    app.uavParaManager.setChannel1And2((int) (1500 + -offsetX * 0.7), (int) (1500 + offsetY * 0.7));
                    else app.uavParaManager.setChannel1And2((int) (1500 + offsetX * 0.7), (int) (1500 + -offsetY * 0.7));
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {
            }
        };
        // Events arrive at the fastest rate, but each one returns at once unless touching is set.
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_FASTEST);

        bindTouchControls(listener, pointerView, topPanel, leftPanel, pointerView, somatosensoryView);
    }

    /**
     * Each call replaces the leftPanel touch listener and the somatosensory listener, so repeated
     * startSensing calls don't stack handlers.
     */
    private void bindTouchControls(final SensorEventListener listener, final ImageView pointer, final RelativeLayout topPanel, final RelativeLayout leftPanel,
                                   final ImageView PointerImage, final SomatosensoryView perspectiveSensor) {
        int topViewId = (CameraState.screenWidth > CameraState.screenHeight) ? CameraState.screenHeight : CameraState.screenWidth;

        if (perspectiveSensor != null)

            perspectiveSensor.setOnSensorLinstener(new SomatosensoryView.SensorListener() {
                @Override
                public void onOffsetChanged(int phi_steering, int theta_steering) {
                    CameraState.isSensorControlActive = true;
                    LogUtils.logError("上下" + theta_steering + "旋转" + phi_steering);
                    app.uavParaManager.setChannel4(phi_steering);
                    app.uavParaManager.setChannel3(theta_steering);
                }

                @Override
                public void onPressedChanged(boolean isDown) {
                    // setButtonsEnabled does nothing while a capture is pending, so only the
                    // isTakingPhoto flag and the fade always follow the press.
                    if (isDown) {
                        CameraState.isTakingPhoto = false;
                        setButtonsEnabled(true);
                        activity.fadeInLeft();
                    } else {
                        CameraState.isTakingPhoto = true;
                        setButtonsEnabled(false);
                        activity.fadeOutLeft();
                    }
                }
            });

        leftPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // The order matters: touching is set first so the next sensor event is
                    // handled, and savedX/savedY are read before the pointer moves so release can
                    // put it back.
                    case MotionEvent.ACTION_DOWN:
                        touching = true;
                        CameraState.isSensorControlActive = true;
                        activity.setSensorModeMenu(R.mipmap.sensor_mode_selected, 1.0f);
                        activity.fadeOutRight();

                        setButtonsEnabled(false);
                        halfHeight = PointerImage.getMeasuredHeight() / 2;
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        areaLeft = leftPanel.getLeft();
                        areaTop = leftPanel.getTop();
                        areaRight = leftPanel.getRight();
                        areaBottom = leftPanel.getBottom();
                        minX = 0;
                        maxX = areaRight - areaLeft;
                        minY = areaTop;
                        maxY = areaBottom;
                        // Clamping uses the pointer's half height on both axes, e.g. a half height
                        // of 40 in a 300-wide panel moves touchX 10 to 40 and 290 to 260.
                        if (touchX - halfHeight < minX) {
                            touchX = minX + halfHeight;
                        }
                        if (touchX + halfHeight > maxX) {
                            touchX = maxX - halfHeight;
                        }
                        if (touchY < minY + halfHeight) {
                            touchY = minY + halfHeight;
                        }
                        if (touchY > maxY - halfHeight) {
                            touchY = maxY - halfHeight;
                        }
                        savedX = PointerImage.getX();
                        savedY = PointerImage.getY();
                        // The pointer is centred under the finger from the raw event coordinates,
                        // not from the clamped touchX/touchY.
                        PointerImage.setX(event.getX() - (PointerImage.getWidth() / 2));
                        PointerImage.setY(event.getY() - (PointerImage.getHeight() / 2));
                        break;
                    // Only the finger position is recorded; channel output comes from tilt, not
                    // from finger movement.
                    case MotionEvent.ACTION_MOVE:
                        setButtonsEnabled(false);

                        moveX = (int) event.getX();
                        moveY = (int) event.getY();

                        break;
                    case MotionEvent.ACTION_UP:
                    // Cancel is handled like release, so an interrupted gesture still returns the
                    // sticks to neutral.
                    case MotionEvent.ACTION_CANCEL:
                        touching = false;
                        CameraState.isSensorControlActive = false;
                        setButtonsEnabled(true);
                        PointerImage.setX(savedX);
                        PointerImage.setY(savedY);
                        // Clearing hasReferenceTilt makes the next touch capture a new reference tilt.
                        CameraState.referenceTiltX = 0;
                        CameraState.referenceTiltY = 0;
                        CameraState.hasReferenceTilt = false;
                        // After release or cancel the sticks go back to neutral.
                        app.uavParaManager.setChannels(1500, 1500, 1500, 1500);
                        activity.setSensorModeMenu(R.mipmap.sensor_mode_unselected, 0.3f);
                        activity.fadeInRight();

                        break;

                }
                // Returning true consumes ACTION_DOWN, which Android requires for the MOVE and UP
                // events of the same gesture to reach this listener.
                return true;
            }
        });
    }

    /**
     * The accelerometer listener stays attached and touching is left as it is, so a finger still
     * on the panel resumes output with a new reference on the next reading.
     */
    public void stopSensing() {
        CameraState.isTakingPhoto = false;
        CameraState.isSensorControlActive = false;
        setButtonsEnabled(true);
        CameraState.referenceTiltX = 0;
        CameraState.referenceTiltY = 0;
        CameraState.hasReferenceTilt = false;
        app.uavParaManager.setChannels(1500, 1500, 1500, 1500);
    }

    /**
     * While CameraState.isCapturePending is set, every request is dropped and the buttons keep
     * their current state.
     */
    private void setButtonsEnabled(boolean state) {
        if (CameraState.isCapturePending)
            return;
        if (leftButton != null)
            leftButton.setEnabled(state);
        if (rightButton != null)
            rightButton.setEnabled(state);
    }

    /**
     * Shows only the top and left panels; the left panel is where the tilt touch is taken.
     */
    private void showPanels() {
        topPanel.setVisibility(View.VISIBLE);
        leftPanel.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
    }

    /**
     * Restores and dims the pointer but sends no channel values; stopSensing is what neutralises
     * output.
     */
    public void pause() {
        if (somatosensoryView != null)
            somatosensoryView.resetPosition();
        if (savedX != 0 || savedY != 0) {
            pointerView.setX(savedX);
            pointerView.setY(savedY);
            pointerView.setAlpha(0.3f);
        }
    }

    /**
     * Stops EventBus delivery and the accelerometer stream together; call it when the controller
     * is discarded.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
        // startSensing() removes earlier listeners, so only the current one is still attached.
        if (sensorManager != null && listener != null)
            sensorManager.unregisterListener(listener, sensor);
    }
}
