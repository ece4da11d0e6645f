package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.gcs.engine.WarningManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * F1 (one-key take-off, land, return home and its cancel) and F2 (palm or ground landing) on the
 * Dobby camera screen against the drone stand-in, with the take-off rules the panel checks.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightControlTest extends FlightScreen {

    private void waitBattery(final String shown) throws InterruptedException {
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return text(R.id.tv_uav_battery).equals(shown);
            }
        }, 5000));
    }

    /** Take-off through the angle picker (0 degrees), then hovering with the land button shown. */
    private void takeOff() throws InterruptedException {
        waitBattery(drone.battery() + "%");   // the panel's battery and IMU come with the same frame
        tapTakeOff();
        pick(0);
        assertTrue(drone.awaitCommand(0x46, 0x46, 1, 3000));
        assertTrue(flyState(4));
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return visible(R.id.land) && !visible(R.id.one_key_take_off);
            }
        }, 5000));
    }

    /** F1: take-off is refused at 10 % battery and while the IMU is not ready; then it flies, and lands. */
    @Test
    public void takeOffRulesThenTakeOffAndLand() throws Exception {
        drone.setBattery(10);
        openDobby();
        waitBattery("10%");
        tapTakeOff();
        TextView tip = (TextView) popup().findViewById(R.id.tv_tips);
        assertEquals(screen.getString(R.string.low_battery_no_takeoff), tip.getText().toString());

        drone.setBattery(60);
        drone.flight().setImuReady(false);
        waitBattery("60%");
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return WarningManager.getInstance().getWarnings().containsKey(35);
            }
        }, 5000));
        view(R.id.one_key_take_off).performClick();
        assertEquals(screen.getString(R.string.error_not_take_off), latestToast());
        assertEquals(0, drone.commandCount(0x46));

        drone.flight().setImuReady(true);
        takeOff();
        assertTrue(CameraState.isGpsTakeOff);

        view(R.id.land).performClick();
        ShadowLooper.idleMainLooper();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.rl_Ground).performClick();
        assertTrue(drone.awaitCommand(0x44, 0x44, 1, 3000));
        assertTrue(flyState(1));
        assertEquals("ground", drone.flight().landing());
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return visible(R.id.one_key_take_off);
            }
        }, 5000));
    }

    /** F2: the land button offers palm landing; the aircraft lands on the hand. */
    @Test
    public void palmLanding() throws Exception {
        openDobby();
        takeOff();
        view(R.id.land).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_palm).performClick();
        assertTrue(drone.awaitCommand(0x35, -1, 1, 3000));
        assertTrue(flyState(1));
        assertEquals("palm", drone.flight().landing());
    }

    /** F1: return home from the menu, cancelled with the stop button (hover); a second return lands at home, and take-off shows again. */
    @Test
    public void returnHomeAndCancel() throws Exception {
        openDobby();
        takeOff();
        drone.setGps(31.2107, 121.62834);   // about 15 m north of home
        view(R.id.horizental_menu).performClick();
        ShadowLooper.idleMainLooper();
        tapInPopup(R.id.iv_yjfh);
        confirmDialog();
        assertTrue(drone.awaitCommand(0x51, 0x06, 1, 3000));
        assertTrue(flyState(5));
        assertTrue(visible(R.id.new_one_key_back));

        view(R.id.tv_one_key_back_stop).performClick();
        assertTrue(drone.awaitCommand(0x51, 0x05, 1, 3000));
        assertTrue(flyState(4));
        assertEquals(0, drone.flight().backState());
        assertFalse(visible(R.id.new_one_key_back));

        view(R.id.horizental_menu).performClick();
        ShadowLooper.idleMainLooper();
        tapInPopup(R.id.iv_yjfh);
        confirmDialog();
        assertTrue(flyState(1));
        double[] p = drone.position();
        assertEquals(p[2], p[0], 1e-7);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return !visible(R.id.new_one_key_back) && !CameraState.isOneKeyReturnActive && visible(R.id.one_key_take_off);
            }
        }, 5000));
    }

    /** F19: nearing a no-fly zone in flight asks to go back; the answer sends the aircraft home. */
    @Test
    public void approachingNoFlyZoneOffersReturn() throws Exception {
        openDobby();
        takeOff();
        drone.setFlyState(0);   // being flown with the sticks
        double[] p = drone.position();
        drone.flight().setNoFlyZone(p[0] + 250 / 111199.0, p[1], 100);   // 150 m to its edge
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return CameraState.forbidAreaValue == 150;
            }
        }, 3000));
        drone.flight().setNoFlyZone(p[0] + 180 / 111199.0, p[1], 100);   // now 80 m
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof MaterialDialog && d.isShowing() && ((MaterialDialog) d).getContentView().getText().toString()
                        .equals(screen.getString(R.string.access_forbid_fly_area_100));
            }
        }, 3000));
        drone.setFlyState(-1);
        confirmDialog();
        assertTrue(drone.awaitCommand(0x51, 0x06, 1, 3000));
        assertTrue(flyState(5));
    }

    /**
     * F19: inside a no-fly zone the banner counts down; take-off asks first, showing the seconds
     * left, and takes off directly when confirmed.
     */
    @Test
    public void insideNoFlyZoneCountsDownAndAsksBeforeTakeOff() throws Exception {
        openDobby();
        double[] p = drone.position();
        drone.flight().setNoFlyZone(p[0], p[1], 50);
        final String inside = screen.getString(R.string.warning_34, 30);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return text(R.id.tv_warning).contains(inside);
            }
        }, 5000));
        view(R.id.one_key_take_off).performClick();
        ShadowLooper.idleMainLooper();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.already_in_forbid_fly_area100, 30), ask.getContentView().getText().toString());
        assertEquals(0, drone.commandCount(0x46));
        confirmDialog();
        assertTrue(drone.awaitCommand(0x46, 0x46, 1, 3000));
        assertTrue(flyState(4));
        final String fewer = screen.getString(R.string.warning_34, 28);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return text(R.id.tv_warning).contains(fewer);
            }
        }, 5000));
    }
}
