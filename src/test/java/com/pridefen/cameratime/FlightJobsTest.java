package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.model.ImageTaskStore;
import com.pridefen.cameratime.common.model.ItemInfo;
import com.pridefen.cameratime.common.model.MediaInfo;
import com.pridefen.cameratime.common.utils.FlyStatus;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.gcs.engine.WarningManager;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendServer;
import standin.backend.Flights;

/**
 * Background jobs of a flight on the Dobby camera screen against the drone stand-in: M2 the
 * flight record kept on the phone and uploaded at landing, with the user's total time; M4 the
 * flight statistics at take-off, in the air and on the ground; M7 the Home key stopping the short
 * video.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightJobsTest extends FlightScreen {

    private final BackendServer server = Backend.server();
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.destroy();
    }

    /** M4: flag 1 at take-off (with the drone's serial), 2 while it flies, 0 again once it has landed. */
    @Test
    public void flightStatisticsAtTakeOffAndLanding() throws Exception {
        drone.setBattery(60);
        drone.setSerial("DB2024M4");
        openDobby();
        // the serial comes in the auth-key frame after the device info the screen asks on connect
        assertTrue(waitFor(() -> "DB2024M4".equals(CameraState.lastFileName), 10000));
        int before = server.support.flyStats().size();
        takeOff();
        assertTrue(flyState(4));
        assertTrue(waitFor(() -> flags(before).contains(1.0) && flags(before).lastIndexOf(2.0) > flags(before).indexOf(1.0), 10000));
        land();
        int landed = server.support.flyStats().size();
        assertTrue(waitFor(() -> flags(landed).contains(0.0), 10000));
        Map<String, Object> takeOff = server.support.flyStats().get(before + flags(before).indexOf(1.0));
        assertEquals("1", takeOff.get("p"));
        assertEquals("DB2024M4", takeOff.get("sn"));
    }

    /**
     * M2: the flight is kept on the phone from take-off, with its flight time; it is uploaded (the
     * camera screen and the main screen each upload once a process) and the user's total time is
     * then kept.
     */
    @Test
    public void flightRecordKeptThenUploadedWithTotalTime() throws Exception {
        String phone = "13900000021";
        screens.user(phone, "Pilot");
        screens.logIn(phone);
        BackendServer.User me = server.user(phone);
        long total = me.totalTime;
        CameraState.hasCheckedUpdate = false; // a new process: the camera screen has not uploaded yet
        drone.setBattery(60);
        openDobby();
        takeOff();
        drone.setFlyState(2); // reports its take-off (a short state) until the phone has kept the flight
        assertTrue(waitFor(() -> keptFor(phone), 5000));
        drone.setFlyState(-1);
        assertTrue(flyState(4));
        assertTrue(waitFor(() -> keptSeconds(phone) >= 2, 10000)); // a flight of a few seconds
        land();
        // the next start of the app: Main has not uploaded in it (the camera screen's photo mode
        // sets the same flag, CameraState.isSlowMotion, when the drone reports single shots)
        CameraState.isSlowMotion = false;
        networkUp();
        assertTrue(waitFor(() -> server.flights.of(me).size() == 1, 10000));
        Flights.Record flight = server.flights.of(me).get(0);
        assertTrue(flight.seconds >= 2);
        assertEquals(total + flight.seconds, me.totalTime);
        assertTrue(waitFor(() -> !keptFor(phone), 5000));
        networkUp();
        assertTrue(waitFor(() -> UserUtils.getLong(UserUtils.getUserId()) == me.totalTime, 5000));
    }

    /** M7: the Home key (the system's close-dialogs broadcast) stops the short video; the recent-apps key does not. */
    @Test
    public void homeKeyStopsShortVideo() throws Exception {
        drone.setBattery(60);
        drone.setHeight(3);
        openDobby();
        // the menu checks what the aircraft reported: its battery, that it flies with satellites
        assertTrue(waitFor(() -> text(R.id.tv_uav_battery).equals("60%") && !FlyStatus.getInstance().isGpsUnsafe(), 10000));
        view(R.id.horizental_menu).performClick();
        ShadowLooper.idleMainLooper();
        tapInPopup(R.id.iv_short_video);
        assertTrue(waitFor(() -> CameraState.isShortVideoActive && visible(R.id.new_shrot_video), 5000)); // the panel is up
        closeSystemDialogs("recentapps");
        assertTrue(visible(R.id.new_shrot_video));
        closeSystemDialogs("homekey");
        assertFalse(visible(R.id.new_shrot_video));
        assertTrue(visible(R.id.camera_take_photo));
    }

    // ---- helpers ----

    /** What the system broadcasts when a key closes its dialogs, with the key as the reason. */
    private void closeSystemDialogs(String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        ShadowLooper.idleMainLooper();
    }

    /** Take-off through the angle picker once the aircraft reports its battery and no warning. */
    private void takeOff() throws InterruptedException {
        assertTrue(waitFor(() -> text(R.id.tv_uav_battery).equals("60%")
                && WarningManager.getInstance().getWarnings().isEmpty(), 10000));
        tapTakeOff();
        pick(0);
        assertTrue(drone.awaitCommand(0x46, 0x46, 1, 3000));
    }

    /** Land button, then landing on the ground. */
    private void land() throws InterruptedException {
        view(R.id.land).performClick();
        ShadowLooper.idleMainLooper();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.rl_Ground).performClick();
        assertTrue(flyState(1));
    }

    /** The system's broadcast that the data network is up; Main runs its start-up work 200 ms later. */
    private void networkUp() {
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The flag of each flight statistic received after the first n. */
    private List<Object> flags(int n) {
        List<Object> flags = new java.util.ArrayList<>();
        List<Map<String, Object>> stats = server.support.flyStats();
        for (Map<String, Object> s : stats.subList(n, stats.size())) {
            flags.add(s.get("flag"));
        }
        return flags;
    }

    /** The flight time the phone keeps in this user's newest flight record, 0 when none. */
    private int keptSeconds(String phone) {
        ImageTaskStore store = ImageTaskStore.getInstance(app);
        int seconds = 0;
        for (ItemInfo flight : store.getFlights(phone)) {
            for (MediaInfo record : store.queryFlightRecords(phone, flight.value)) {
                seconds = record.type;   // the upload's flytime
            }
        }
        return seconds;
    }

    /** Whether the phone keeps a flight record of this user (ImageTaskStore). */
    private boolean keptFor(String phone) {
        ImageTaskStore store = ImageTaskStore.getInstance(app);
        for (ItemInfo flight : store.getFlights(phone)) {
            if (!store.queryFlightRecords(phone, flight.value).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
