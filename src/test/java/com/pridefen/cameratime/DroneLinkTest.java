package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.LocationUtils;
import com.pridefen.cameratime.community.activity.AboutActivity;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.SettingActivity;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;
import com.pridefen.cameratime.gcs.ui.activity.FlyInfoActivity;
import com.pridefen.cameratime.gcs.ui.activity.FlyInfoInputActivity;
import com.pridefen.cameratime.gcs.ui.activity.HesperCameraActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.drone.DroneStandIn;

/**
 * Jobs D1 (connect), D4 (status on the camera screen), D5/D6 (telemetry and factory page) and the
 * link's error paths, against the drone stand-in on 127.0.0.1: Main → Device tab → Dobby → the
 * camera screen, joined to the drone by the app's own link (MyApplication.uavParaManager).
 */
@RunWith(RobolectricTestRunner.class)
public class DroneLinkTest {

    private DroneStandIn drone;
    private MyApplication app;
    private ActivityController<DobbyCameraActivity> controller;
    private ActivityController<HesperCameraActivity> hesper;
    private DobbyCameraActivity camera;
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        app = MyApplication.getInstance();
        drone = DroneStandIn.start();
    }

    @After
    public void tearDown() {
        screens.destroy();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (hesper != null) {
            hesper.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper();
        if (drone != null) {
            drone.stop();
        }
        app.uavParaManager.disconnect();
        app.videoManager.release();
        CameraState.isDroneConnected = false;
        CameraState.isVideoRecording = false;
        CameraState.connectedProductName = "none";
        CameraState.isGpsTakeOff = false;
        CameraState.isInAir = false;   // set while the aircraft flies; MainActivity reads it
        GlobalState.isReturningToPhone = false;
    }

    /** Main → Device tab → Dobby: the camera screen the app starts. */
    private DobbyCameraActivity openDobby() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_device).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btn_dobby).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(DobbyCameraActivity.class, next).setup();
        camera = controller.get();
        ShadowLooper.idleMainLooper();
        return camera;
    }

    /** The Dobby screen, linked, with the stand-in's telemetry stopped: the test's own frames are the only ones. */
    private void openDobbyWithoutTelemetry() throws InterruptedException {
        openDobby();
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return connected();
            }
        }, 10000));
        drone.setTelemetryEnabled(false);
        Thread.sleep(400);
    }

    private String text(int id) {
        return ((TextView) camera.findViewById(id)).getText().toString();
    }

    private boolean connected() {
        return CameraState.isDroneConnected && camera.findViewById(R.id.ll_uav_battery).getVisibility() == View.VISIBLE;
    }

    /** D1/D4: the heartbeat answered, the screen turns connected and shows the aircraft's telemetry. */
    @Test
    public void connectsAndShowsBatteryGpsHeightDistance() throws Exception {
        drone.setBattery(55);
        drone.setHome(31.2, 121.6);
        drone.setGps(31.2009, 121.6, 9);   // about 100 m north of home
        drone.setHeight(12.5);
        drone.setAnswerHeartbeats(false);   // the aircraft answers once the screen is up
        openDobby();
        assertFalse(CameraState.isDroneConnected);
        drone.setAnswerHeartbeats(true);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return connected() && text(R.id.tv_uav_battery).equals("55%") && text(R.id.tv_gps_num).equals("9");
            }
        }, 10000));
        assertEquals(camera.getString(R.string.alert_info_unLoca), text(R.id.tv_warning));
        assertEquals("12.5m", text(R.id.tv_uav_height));
        assertEquals("100m", text(R.id.tv_uav_dis));
    }

    /**
     * D1/D10: Hesper connects; the phone's location (the platform's fix, read at take-off, and
     * the location service's answer when go-home is switched on in flight) goes to the aircraft,
     * and no more once go-home is switched off.
     */
    @Test
    public void hesperGoHomeSendsPhoneLocation() throws Exception {
        drone.stop();
        drone = DroneStandIn.start(new DroneStandIn.Config().product("hesper"));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        phoneAt(lm, 31.2, 121.6);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_device).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btn_hesper).performClick();
        hesper = Robolectric.buildActivity(HesperCameraActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        final View battery = hesper.get().findViewById(R.id.ll_uav_battery);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return CameraState.isDroneConnected && battery.getVisibility() == View.VISIBLE;
            }
        }, 10000));
        drone.setFlyState(2);   // taking off: the app reads the phone's position
        CameraState.isGpsTakeOff = true;   // set by a normal take-off
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return LocationUtils.getCoordinates()[0] == 31.2;
            }
        }, 5000));
        drone.setFlyState(4);   // in flight: go-home allowed
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        View goHome = hesper.get().findViewById(R.id.btn_gohome);
        phoneAt(lm, 30.5, 120.4);   // the phone has moved: go-home asks the location service again
        goHome.performClick();
        assertTrue(drone.awaitCommand(0x49, -1, 1, 3000));
        assertTrue(waitFor(new Check() {   // and again every second while on, from the new fix
            public boolean ok() {
                return drone.phonePosition()[0] == 120 && drone.phonePosition()[1] == 30;
            }
        }, 5000));
        ShadowLooper.idleMainLooper();
        goHome.performClick();
        Thread.sleep(300);
        int sent = drone.commandCount(0x49);
        Thread.sleep(1500);
        assertEquals(sent, drone.commandCount(0x49));
    }

    /** The phone's own location provider (GPS and network) reports this fix. */
    private static void phoneAt(LocationManager lm, double latitude, double longitude) {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
        }
    }

    /** D4: a warning bit of the aircraft's status word shows in the banner. */
    @Test
    public void warningBitShowsInBanner() throws Exception {
        openDobby();
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return connected();
            }
        }, 10000));
        drone.setWarningBits(1L << 2);
        final String warning = camera.getString(R.string.warning_2);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return text(R.id.tv_warning).contains(warning);
            }
        }, 5000));
    }

    /** Error path: heartbeats no longer answered, the screen goes back to "no aircraft". */
    @Test
    public void linkLostWhenHeartbeatsStop() throws Exception {
        openDobby();
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return connected();
            }
        }, 10000));
        drone.setAnswerHeartbeats(false);
        // the link times heartbeats by the (Robolectric) clock: let it run on
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                return !CameraState.isDroneConnected;
            }
        }, 10000));
        // the screen says the aircraft is gone and keeps saying it until confirmed
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertTrue(timeout.isShowing());
        assertEquals(camera.getString(R.string.timeout_content), ((MaterialDialog) timeout).getContentView().getText().toString());
    }

    /**
     * Error path: a sequenced command the aircraft does not answer is resent every second, five
     * sends in all (CommandSender), then dropped.
     */
    @Test
    public void unansweredCommandSentFiveTimes() throws Exception {
        drone.setSilent(true);
        app.uavParaManager.sendFormatStorage();
        assertTrue(drone.awaitCommand(0x51, 0x15, 1, 3000));
        for (int i = 2; i <= 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue("send " + i, drone.awaitCommand(0x51, 0x15, i, 3000));
        }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertEquals(5, drone.commandCount(0x51, 0x15));
    }

    /** The same command answered: sent once. */
    @Test
    public void answeredCommandSentOnce() throws Exception {
        app.uavParaManager.sendFormatStorage();
        assertTrue(drone.awaitCommand(0x51, 0x15, 1, 3000));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertEquals(1, drone.commandCount(0x51, 0x15));
    }

    /**
     * Error path: in a datagram holding several frames, a frame whose checksum does not match is
     * dropped (UdpSocketBase.FrameAssembler) and the good one is read.
     */
    @Test
    public void frameWithWrongChecksumIgnored() throws Exception {
        openDobbyWithoutTelemetry();
        ShadowLooper.idleMainLooper();
        byte[] bad = flightFrame(11);
        bad[bad.length - 1]++;
        byte[] good = flightFrame(66);
        byte[] both = new byte[bad.length + good.length];
        System.arraycopy(bad, 0, both, 0, bad.length);
        System.arraycopy(good, 0, both, bad.length, good.length);
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(both, both.length, drone.appAddress()));
        }
        final StringBuilder seen = new StringBuilder();
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                seen.append(text(R.id.tv_uav_battery)).append(' ');
                return text(R.id.tv_uav_battery).equals("66%");
            }
        }, 5000));
        assertFalse(seen.toString(), seen.toString().contains("11%"));
    }

    /**
     * D5: the telemetry button shows only once the About icon (Mine, settings, About) has been
     * tapped five times; it opens the telemetry page, which shows the link's values and clears
     * flight info on the aircraft (E1/0E, not the palm-landing 0x35), its result shown.
     */
    @Test
    public void telemetryPageOpensAfterFiveAboutTapsAndClearsFlightInfo() throws Exception {
        drone.setGps(31.21, 121.63, 7);
        openDobby();
        View button = camera.findViewById(R.id.button_to_flyinfo);
        assertEquals(View.GONE, button.getVisibility());
        AboutActivity about = openAbout();
        for (int i = 0; i < 5; i++) {
            Screens.click(about, R.id.ibt_app_icon);   // ButterKnife takes one click a frame
        }
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(FlyInfoActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<FlyInfoActivity> info = Robolectric.buildActivity(FlyInfoActivity.class, next).setup();
        final FlyInfoActivity page = info.get();
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return ((TextView) page.findViewById(R.id.textView_SearchStarNum_Value)).getText().toString().equals("7");
            }
        }, 10000));
        assertFlightInfoCleared(page);
        info.pause().stop().destroy();
    }

    /** D5: the telemetry page's take-off time is the frame's bytes 89-90; byte 91 (gimbal status) is not part of it. */
    @Test
    public void telemetryPageTakeoffTimeLeavesGimbalStatusOut() throws Exception {
        openDobbyWithoutTelemetry();
        ActivityController<FlyInfoActivity> info = Robolectric.buildActivity(FlyInfoActivity.class).setup();
        final TextView time = (TextView) info.get().findViewById(R.id.tv_takeoffTime);
        byte[] f = flightFrame(66);
        f[89] = 5;
        f[91] = 1;
        f[f.length - 1] += 6;   // the checksum, a sum of the bytes before it
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(f, f.length, drone.appAddress()));
        }
        waitFor(new Check() {
            public boolean ok() {
                return time.getText().toString().equals("5");
            }
        }, 5000);
        assertEquals("5", time.getText().toString());
        info.pause().stop().destroy();
    }

    /** Main → Mine → settings → About. */
    private AboutActivity openAbout() {
        SettingActivity settings = screens.openSettings();
        Screens.click(settings, R.id.setting_about);
        return screens.startNext(AboutActivity.class);
    }

    /** Taps the page's clear button: three E1/0E requests, no 0x35, and the aircraft's answer shown. */
    private void assertFlightInfoCleared(final Activity page) throws InterruptedException {
        click(page, R.string.fly_info_clear);
        assertTrue(drone.awaitCommand(0xE1, 0x0E, 3, 3000));
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return page.getString(R.string.fly_info_clear_succ).equals(Screens.toast());
            }
        }, 5000));
        assertEquals(0, drone.commandCount(0x35));
    }

    /** Taps the control that shows this word. */
    private static void click(Activity page, int word) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, page.getString(word), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * D6: five taps on About's firmware version unlock the factory page, which opens from the
     * camera screen, shows the link's values, clears flight info and sends its test values, which
     * the aircraft reports back into the inputs.
     */
    @Test
    public void factoryPageShowsTelemetryAndClearsFlightInfo() throws Exception {
        AboutActivity about = openAbout();
        for (int i = 0; i < 5; i++) {
            Screens.click(about, R.id.gujianVersion);
        }
        drone.setGps(31.21, 121.63, 8);
        openDobby();
        View button = camera.findViewById(R.id.button_to_flyinfofac);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(FlyInfoInputActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<FlyInfoInputActivity> info = Robolectric.buildActivity(FlyInfoInputActivity.class, next).setup();
        final FlyInfoInputActivity page = info.get();
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return ((TextView) page.findViewById(R.id.textView_SearchStarNum_Value)).getText().toString().equals("8");
            }
        }, 10000));
        assertFlightInfoCleared(page);
        Screens.type(page, R.id.testInput1, "1.5");
        Screens.type(page, R.id.testInput2, "20.0");
        Screens.type(page, R.id.testInput3, "7.4");
        Screens.type(page, R.id.testInput4, "3");
        click(page, R.string.send);
        assertEquals("", Screens.text(page, R.id.testInput1));   // sent: the inputs are emptied
        assertTrue(drone.awaitCommand(0xBE, -1, 1, 3000));
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return Screens.text(page, R.id.testInput1).equals("1.5") && Screens.text(page, R.id.testInput4).equals("3");
            }
        }, 5000));
        assertEquals("7.4", Screens.text(page, R.id.testInput3));
        info.pause().stop().destroy();
    }

    /** A 98-byte 0x01 flight frame with this battery level (offsets of FlyControllerEntity). */
    private static byte[] flightFrame(int battery) {
        byte[] f = new byte[98];
        f[0] = (byte) 0xA0;
        f[1] = 98;
        f[2] = 0x01;
        f[23] = 9;
        f[52] = (byte) battery;
        int sum = 0;
        for (int i = 0; i < f.length - 1; i++) {
            sum += f[i];
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }

    interface Check {
        boolean ok();
    }

    /** Runs the main looper (events from the link are posted there) until the check holds. */
    private static boolean waitFor(Check check, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper();
            if (check.ok()) {
                return true;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return check.ok();
    }
}
