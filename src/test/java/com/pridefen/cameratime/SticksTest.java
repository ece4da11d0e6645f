package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pridefen.cameratime.common.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * F3 (twin sticks, US and JP layout), F4 (motion control) and F5 (safety rocker) on the Dobby
 * camera screen, with F14 (control mode and stick layout chosen in the drone settings): the
 * stand-in's stick channels follow the touch, and the aircraft moves with them.
 */
@RunWith(RobolectricTestRunner.class)
public class SticksTest extends FlightScreen {

    private static void touchAt(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses a safety-rocker sector: 0 up, 1 right, 2 down, 3 left of the pad's circle, which is
     * drawn 30 dp below the view's centre.
     */
    private static void sector(View pad, int sector, int action) {
        float r = pad.getResources().getDimension(R.dimen.rocker_width) / 2 * 0.7f;
        float x = pad.getWidth() / 2f + (sector == 1 ? r : sector == 3 ? -r : 0) * 0.71f + (sector % 2 == 0 ? r * 0.2f : 0);
        float y = pad.getHeight() / 2f + pad.getResources().getDisplayMetrics().density * 30
                + (sector == 0 ? -r : sector == 2 ? r : 0) * 0.71f + (sector % 2 == 1 ? -r * 0.2f : 0);
        touchAt(pad, action, x, y);
    }

    /** Drags a stick's knob up to its rim (or lets it go) and draws the frame the listener reports from. */
    private static void pushUp(View stick, boolean release) {
        for (int pass = 0; pass < 3 && stick.getWidth() == 0; pass++) {
            stick.requestLayout();     // the screen's next layout pass
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        float c = stick.getWidth() / 2f;
        if (release) {
            touchAt(stick, MotionEvent.ACTION_UP, c, 0);
        } else {
            touchAt(stick, MotionEvent.ACTION_DOWN, c, c);
            touchAt(stick, MotionEvent.ACTION_MOVE, c, 0);
        }
        stick.draw(new Canvas(Bitmap.createBitmap(stick.getWidth(), stick.getHeight(), Bitmap.Config.ARGB_8888)));

    }

    /** Channels 1.. as the stand-in received them, each within 15 of the value given (a knob stops on whole pixels). */
    /** Gives the phone an accelerometer for the motion control to read. */
    private static Sensor addAccelerometer() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager()).addSensor(accelerometer);
        return accelerometer;
    }

    /** The first reading is the level reference; the second tilts the phone on both axes. */
    private static void tiltFromLevel(Sensor accelerometer) {
        SensorManager sm = sensorManager();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0f, 0f, 9.8f}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{3f, 3f, 9.3f}).build());
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private boolean channels(final int... expected) throws InterruptedException {
        return waitFor(new Check() {
            public boolean ok() {
                int[] ch = drone.channels();
                for (int i = 0; i < expected.length; i++) {
                    if (Math.abs(ch[i] - expected[i]) > 15) {
                        return false;
                    }
                }
                return true;
            }
        }, 3000);
    }

    private boolean climbing(final double above) throws InterruptedException {
        return waitFor(new Check() {
            public boolean ok() {
                return drone.height() > above;
            }
        }, 5000);
    }

    /** Drone settings, drone tab, control mode: the given mode's tab, then its save button, confirmed. */
    private void chooseControlMode(int tab, int layoutChoice, int save) {
        Activity settings = openSettings();
        tap(settings, R.id.rb_settings_new_drone);
        tap(settings, R.id.setting_rc_mode);
        tap(settings, tab);
        if (layoutChoice != 0) {
            tap(settings, layoutChoice);
        }
        tap(settings, save);
        confirmDialog();
    }

    /** F5: the safety rocker's sectors set the channels; the aircraft climbs while the throttle sector is held. */
    @Test
    public void safetyRockerFliesTheAircraft() throws Exception {
        drone.setHeight(2);
        openDobby();
        View left = view(R.id.rsv_left);
        View right = view(R.id.rsv_right);
        left.layout(0, 0, 400, 400);
        right.layout(0, 0, 400, 400);
        sector(left, 0, MotionEvent.ACTION_DOWN);
        assertTrue(channels(1500, 1500, 1100, 1500));
        assertTrue(climbing(2.5));
        assertEquals(0, drone.flight().flyState());
        sector(left, 0, MotionEvent.ACTION_UP);
        sector(right, 1, MotionEvent.ACTION_DOWN);   // selfie orientation (the default): right is channel 1 at 1100
        assertTrue(channels(1100, 1500, 1500, 1500));
        sector(right, 1, MotionEvent.ACTION_UP);
        assertTrue(channels(1500, 1500, 1500, 1500));
        assertTrue(flyState(4));
    }

    /** F5: a safety-rocker press that the system cancels centres the channels as a release does. */
    @Test
    public void cancelledSafetyRockerPressCentres() throws Exception {
        drone.setHeight(2);
        openDobby();
        View left = view(R.id.rsv_left);
        left.layout(0, 0, 400, 400);
        sector(left, 0, MotionEvent.ACTION_DOWN);
        assertTrue(channels(1500, 1500, 1100, 1500));
        sector(left, 0, MotionEvent.ACTION_CANCEL);
        assertTrue(channels(1500, 1500, 1500, 1500));
    }

    /** F14 and F3: the rocker mode in JP layout; the right stick is the throttle; in US layout it is forward / back. */
    @Test
    public void twinSticksInJapaneseAndAmericanLayout() throws Exception {
        drone.setHeight(2);
        openDobby();
        chooseControlMode(R.id.rb_rc_rocker, R.id.fl_roker_japan, R.id.rocker_mode_save);
        assertEquals(2, AppSettings.getOperateMode(app));
        assertEquals(1, AppSettings.getRockerMode());
        assertEquals(View.VISIBLE, view(R.id.ll_rocker_area).getVisibility());
        pushUp(view(R.id.rv_throttle_right), false);
        assertTrue(channels(1500, 1500, 1100, 1500));
        assertTrue(climbing(2.5));
        pushUp(view(R.id.rv_throttle_right), true);
        assertTrue(channels(1500, 1500, 1500, 1500));

        chooseControlMode(R.id.rb_rc_rocker, R.id.fl_roker_amerivan, R.id.rocker_mode_save);
        pushUp(view(R.id.rv_throttle_right), false);
        assertTrue(channels(1500, 1900, 1500, 1500));   // selfie orientation: pushing away flies backwards
    }

    /**
     * F14 and F4: motion control; while the pad is held, tilting the phone sets channels 1 and 2 and
     * the aircraft moves sideways (the Drone tab sent the default distance limit, 0: none); release centres them.
     */
    @Test
    public void motionControlFollowsTheTilt() throws Exception {
        Sensor accelerometer = addAccelerometer();
        drone.setHeight(2);
        openDobby();
        chooseControlMode(R.id.rb_rc_sensor, 0, R.id.sensor_mode_save);
        assertEquals(View.VISIBLE, view(R.id.rl_sensor_mode).getVisibility());
        View pad = view(R.id.rl_sensor_mode_menu_area);
        final double lng = drone.position()[1];
        touchAt(pad, MotionEvent.ACTION_DOWN, 10, 10);
        tiltFromLevel(accelerometer);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                int[] ch = drone.channels();
                return ch[0] != 1500 && ch[1] != 1500;
            }
        }, 3000));
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.flight().flyState() == 0 && drone.position()[1] != lng;
            }
        }, 3000));
        touchAt(pad, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(channels(1500, 1500, 1500, 1500));
    }

    /** F4: a motion-control touch that the system cancels centres channels 1 and 2 as a release does. */
    @Test
    public void cancelledMotionControlTouchCentres() throws Exception {
        Sensor accelerometer = addAccelerometer();
        drone.setHeight(2);
        openDobby();
        chooseControlMode(R.id.rb_rc_sensor, 0, R.id.sensor_mode_save);
        View pad = view(R.id.rl_sensor_mode_menu_area);
        touchAt(pad, MotionEvent.ACTION_DOWN, 10, 10);
        tiltFromLevel(accelerometer);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.channels()[0] != 1500;
            }
        }, 3000));
        touchAt(pad, MotionEvent.ACTION_CANCEL, 10, 10);
        assertTrue(channels(1500, 1500, 1500, 1500));
    }
}
