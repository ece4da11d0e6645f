package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.community.activity.GestureSwitchAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Flight settings in the drone settings opened from the Dobby camera screen: F17 (limits reach
 * the aircraft and are shown back), F18 (compass calibration with its progress), F15 (selfie or
 * scenery orientation) and F16 (left- or right-hand layout).
 */
@RunWith(RobolectricTestRunner.class)
public class FlightSettingsTest extends FlightScreen {

    private static void enter(Activity on, int id, String value) {
        EditText field = (EditText) shown(on.getWindow().getDecorView(), id);
        long t = android.os.SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        field.setText(value);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
    }

    private static String field(Activity on, int id) {
        return ((TextView) shown(on.getWindow().getDecorView(), id)).getText().toString();
    }

    /** Waits until the camera screen has taken the aircraft as in the air (true) or on the ground. */
    private void flying(final boolean inAir) throws InterruptedException {
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return CameraState.isInAir == inAir;
            }
        }, 5000));
    }

    private boolean limit(final int index, final int value) throws InterruptedException {
        return waitFor(new Check() {
            public boolean ok() {
                return drone.flight().limits()[index] == value;
            }
        }, 3000);
    }

    /** F17: height, distance, speed and light reach the aircraft, which keeps to them; a value out of range is refused; the page shows them back. */
    @Test
    public void limitsReachTheAircraftAndAreShownBack() throws Exception {
        drone.setHeight(29.6);
        openDobby();
        Activity settings = openSettings();
        tap(settings, R.id.rb_settings_new_drone);
        enter(settings, R.id.setting_et_hight, "30");
        assertTrue(limit(0, 30));
        enter(settings, R.id.setting_et_distance, "200");
        assertTrue(limit(1, 200));
        ((Spinner) shown(settings.getWindow().getDecorView(), R.id.spinner_speed)).setSelection(2);
        ShadowLooper.idleMainLooper();
        assertTrue(limit(2, 12));
        tap(settings, R.id.setting_nav_light);   // off (the default) to on
        assertTrue(limit(4, 43));
        tap(settings, R.id.setting_nav_light);
        assertTrue(limit(4, 0));
        int sent = drone.commandCount(0x51, 0x40);
        enter(settings, R.id.setting_et_hight, "150");
        assertEquals("30", field(settings, R.id.setting_et_hight));
        Thread.sleep(300);
        assertEquals(sent, drone.commandCount(0x51, 0x40));

        View throttle = view(R.id.rsv_left);
        throttle.layout(0, 0, 400, 400);
        float r = throttle.getResources().getDimension(R.dimen.rocker_width) / 2 * 0.5f;
        float x = 200 + r * 0.2f;
        float y = 200 + throttle.getResources().getDisplayMetrics().density * 30 - r;
        long t = android.os.SystemClock.uptimeMillis();
        throttle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.height() >= 30;
            }
        }, 3000));
        Thread.sleep(600);
        assertEquals(30, drone.height(), 1e-9);

        Activity again = openSettings();
        tap(again, R.id.rb_settings_new_drone);
        assertEquals("30", field(again, R.id.setting_et_hight));
        assertEquals("200", field(again, R.id.setting_et_distance));
    }

    /** F17: a height past the int range is refused like any value out of range. */
    @Test
    public void overlongHeightIsRefused() throws Exception {
        openDobby();
        Activity settings = openSettings();
        tap(settings, R.id.rb_settings_new_drone);
        String before = field(settings, R.id.setting_et_hight);
        enter(settings, R.id.setting_et_hight, "99999999999");
        assertEquals(before, field(settings, R.id.setting_et_hight));
    }

    /** F18: the compass tab (first while connected on the ground) calibrates, showing each step; the tabs are locked meanwhile. */
    @Test
    public void compassCalibrationShowsItsProgress() throws Exception {
        openDobby();
        flying(false);
        Activity settings = openSettings();
        final TextView start = (TextView) shown(settings.getWindow().getDecorView(), R.id.start_fix_magnetic);
        start.performClick();   // the note first
        ShadowLooper.idleMainLooper();
        assertEquals(0, drone.commandCount(0x51, 0x2C));
        start.performClick();
        assertTrue(drone.awaitCommand(0x51, 0x2C, 1, 3000));
        final View droneTab = settings.findViewById(R.id.rb_settings_new_drone);
        final String horizontal = settings.getString(R.string.compass_h);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return start.getText().toString().equals(horizontal) && !droneTab.isEnabled();
            }
        }, 3000));
        final String vertical = settings.getString(R.string.compass_v);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return start.getText().toString().equals(vertical);
            }
        }, 3000));
        final String done = settings.getString(R.string.compass_succ);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return start.getText().toString().equals(done) && droneTab.isEnabled();
            }
        }, 3000));
    }

    /** F18 rule: in the air the calibration cannot be started. */
    @Test
    public void noCompassCalibrationInTheAir() throws Exception {
        drone.setHeight(3);
        openDobby();
        flying(true);
        Activity settings = openSettings();
        tap(settings, R.id.rb_settings_new_compass);
        assertFalse(shown(settings.getWindow().getDecorView(), R.id.start_fix_magnetic).isEnabled());
    }

    /** F15: scenery orientation saved; the safety rocker's forward sector then flies forward (channel 2 below 1500). */
    @Test
    public void sceneryOrientationTurnsTheSticks() throws Exception {
        openDobby();
        assertTrue(AppSettings.isFlyOrientationFan());
        Activity settings = openSettings();
        tap(settings, R.id.rb_settings_new_camera);
        tap(settings, R.id.rb_camera_oritention);
        tap(settings, R.id.rl_uav_tail);
        tap(settings, R.id.save);
        assertFalse(AppSettings.isFlyOrientationFan());
        View right = view(R.id.rsv_right);
        right.layout(0, 0, 400, 400);
        float r = right.getResources().getDimension(R.dimen.rocker_width) / 2 * 0.5f;
        long t = android.os.SystemClock.uptimeMillis();
        right.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200 + r * 0.2f,
                200 + right.getResources().getDisplayMetrics().density * 30 - r, 0));
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.channels()[1] == 1100;
            }
        }, 3000));
    }

    /** F16: the hand layout page (no caller; started by intent) keeps the right-hand choice. */
    @Test
    public void handLayoutChoiceIsKept() {
        ActivityController<GestureSwitchAcitivity> page = Robolectric.buildActivity(GestureSwitchAcitivity.class).setup();
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.iv_left_hand).getVisibility());
        page.get().findViewById(R.id.rl_right_hand).performClick();
        assertFalse(AppSettings.isGestureEnabled());
        page.pause().stop().destroy();
        ActivityController<GestureSwitchAcitivity> again = Robolectric.buildActivity(GestureSwitchAcitivity.class).setup();
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.iv_right_hand).getVisibility());
        assertEquals(View.GONE, again.get().findViewById(R.id.iv_left_hand).getVisibility());
        again.pause().stop().destroy();
    }
}
