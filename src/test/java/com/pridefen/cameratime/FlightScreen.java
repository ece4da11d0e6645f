package com.pridefen.cameratime;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.gcs.dobby.DobbySettingActivity;
import com.pridefen.cameratime.gcs.engine.WarningManager;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;
import com.pridefen.cameratime.gcs.ui.activity.HesperCameraActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.drone.DroneStandIn;

/**
 * Test helper of the flight-control tests: the drone stand-in, and a camera screen opened as the
 * user opens it (Main, Device tab, Dobby or Hesper) and waited on until it shows the aircraft.
 */
public abstract class FlightScreen {

    protected DroneStandIn drone;
    protected MyApplication app;
    protected Activity screen;
    private ActivityController<? extends Activity> controller;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void startDrone() throws Exception {
        app = MyApplication.getInstance();
        drone = DroneStandIn.start();
    }

    @After
    public void stopDrone() {
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper();
        drone.stop();
        app.uavParaManager.disconnect();
        app.videoManager.release();
        WarningManager.getInstance().clearAll();
        CameraState.isDroneConnected = false;
        CameraState.isGpsTakeOff = false;
        CameraState.isOneKeyReturnActive = false;
        CameraState.isGestureMode = false;
        CameraState.isFaceRecognition = false;
        CameraState.isTargetTracking = false;
        CameraState.isShortVideoActive = false;
        CameraState.is360VideoActive = false;
        CameraState.orbitMode = 0;
        CameraState.storageQueryMode = 0;
        GlobalState.isReturningToPhone = false;
    }

    /** Main, Device tab, the product's button: its camera screen, connected to the stand-in. */
    protected Activity open(boolean hesper) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_device).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(hesper ? R.id.btn_hesper : R.id.btn_dobby).performClick();
        Class<? extends Activity> type = hesper ? HesperCameraActivity.class : DobbyCameraActivity.class;
        controller = Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup();
        screen = controller.get();
        final View battery = screen.findViewById(R.id.ll_uav_battery);
        assertTrue("connected", waitFor(new Check() {
            public boolean ok() {
                // the panel's battery and IMU state come with the first telemetry frame
                return CameraState.isDroneConnected && battery.getVisibility() == View.VISIBLE
                        && text(R.id.tv_uav_battery).equals(drone.battery() + "%");
            }
        }, 15000));
        return screen;
    }

    protected DobbyCameraActivity openDobby() throws InterruptedException {
        return (DobbyCameraActivity) open(false);
    }

    /** The camera screen's settings button: the drone settings, on the tab the screen opens them with. */
    protected Activity openSettings() {
        view(R.id.main_settings).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        ActivityController<? extends Activity> settings = Robolectric.buildActivity(DobbySettingActivity.class, next).setup();
        opened.add(settings);
        ShadowLooper.idleMainLooper();
        return settings.get();
    }

    /** Taps the shown view with this id of the given screen (tabs may hold hidden copies). */
    protected static void tap(Activity on, int id) {
        View v = shown(on.getWindow().getDecorView(), id);
        assertNotNull("view", v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = shown(g.getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected View view(int id) {
        return screen.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /** The popup window opened last (menus, notes, tips), its content view. */
    protected View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("popup", p);
        return p.getContentView();
    }

    /** Taps a view of the popup opened last. */
    protected void tapInPopup(int id) {
        View v = popup().findViewById(id);
        assertNotNull("popup view", v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The take-off button tapped once no warning shows (the panel refuses while one does). */
    protected void tapTakeOff() throws InterruptedException {
        waitFor(new Check() {
            public boolean ok() {
                return WarningManager.getInstance().getWarnings().isEmpty();
            }
        }, 3000);
        view(R.id.one_key_take_off).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Picks an item of the option list shown last: the angle picker before take-off (0, 22.5, 45,
     * 67.5, 90, -22.5 degrees), the short video's angle.
     */
    protected void pick(int item) {
        ((ListView) popup()).performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    /** The dialog opened last, its positive button pressed. */
    protected void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof MaterialDialog && d.isShowing());
        ((MaterialDialog) d).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String latestToast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToast)).getText().toString();
    }

    /** Presses (down) or releases (up) a view at its centre. */
    protected static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
    }

    protected interface Check {
        boolean ok();
    }

    /**
     * Runs the main looper (the link posts its events there), its clock moving with the real one
     * as on a device, until the check holds.
     */
    protected static boolean waitFor(Check check, long timeoutMs) throws InterruptedException {
        // three times the time asked for: the looper's clock runs slower on a loaded machine (a
        // wait that succeeds returns at once)
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(3 * timeoutMs);
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (check.ok()) {
                return true;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return check.ok();
    }

    /** Waits for the stand-in's simulated fly state. */
    protected boolean flyState(final int state) throws InterruptedException {
        return waitFor(new Check() {
            public boolean ok() {
                return drone.flight().flyState() == state;
            }
        }, 8000);
    }
}
