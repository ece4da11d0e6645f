package com.pridefen.cameratime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.DroneUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.PreferenceUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.gcs.dobby.DobbySettingActivity;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;

import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.backend.BackendServer;
import standin.backend.Packages;
import standin.drone.DroneStandIn;

/**
 * Jobs FW1 (firmware over FTP), FW2 (drone OS over HTTP) and FW3 (update notices), from the camera
 * screen's settings button, against the backend stand-in's packages and the drone stand-in's FTP
 * server, uav.cgi and upgrade frames. The phone is on Wi-Fi (the presenters download only there).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private final BackendServer backend = Backend.server();
    private DroneStandIn drone;
    private ActivityController<DobbyCameraActivity> camera;
    private ActivityController<DobbySettingActivity> settings;

    @Before
    public void setUp() throws Exception {
        // a returning user: the camera screen's quick-start guide was seen before, so it asks the
        // drone for its base info (product name) as soon as the link is up
        PreferenceUtils.saveValue(RuntimeEnvironment.getApplication(), "isfirststart", false);
        drone = startDrone();
    }

    static DroneStandIn startDrone() throws java.io.IOException {
        return DroneStandIn.start(new DroneStandIn.Config()
                .httpPort(TestApplication.DRONE_WEB_PORT).ftpPort(TestApplication.DRONE_FTP_PORT));
    }

    /**
     * The phone leaves the drone for a Wi-Fi with internet (the presenters download only on
     * Wi-Fi without the drone): the drone falls silent and its servers go, the network changes.
     */
    private void leaveDrone() {
        drone.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("link lost", () -> !CameraState.isDroneConnected);
    }

    /** Back on the drone's Wi-Fi: the drone answers again. */
    private void backAtDrone() throws java.io.IOException {
        drone = startDrone();
        waitFor("link back", () -> CameraState.isDroneConnected);
    }

    @After
    public void tearDown() {
        if (settings != null) {
            settings.pause().stop().destroy();
        }
        if (camera != null) {
            camera.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper();
        drone.stop();
        MyApplication.getInstance().uavParaManager.disconnect();
        MyApplication.getInstance().videoManager.release();
        CameraState.isDroneConnected = false;
        CameraState.connectedProductName = "none";   // the next test's link starts without a drone named
        backend.packages.publishFirmware("1.05", false);
        backend.packages.publishOs(1700000000L);
    }

    /** Main → Device → Dobby, until the drone is connected and has told its versions. */
    private DobbyCameraActivity connect() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_device).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btn_dobby).performClick();
        camera = Robolectric.buildActivity(DobbyCameraActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor("connected", () -> CameraState.isDroneConnected && DroneUtils.getDobbyVersion() > 0
                && (long) PrefsStore.getValue(main, "dobbyOSversion", 0L) > 0
                && DroneUtils.getCurrentDroneName().equals(drone.product()));
        return camera.get();
    }

    /** The camera screen's settings button, then the More tab (tab 0 of it: firmware over FTP). */
    private DobbySettingActivity openMore(DobbyCameraActivity screen) {
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.main_settings).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DobbySettingActivity.class.getName(), next.getComponent().getClassName());
        settings = Robolectric.buildActivity(DobbySettingActivity.class, next).setup();
        settings.get().findViewById(R.id.rb_settings_new_more).performClick();
        ShadowLooper.idleMainLooper();
        return settings.get();
    }

    /** Connected once, then at home: the More tab, once it offers the newer firmware. */
    private DobbySettingActivity firmwareOffered() {
        DobbyCameraActivity screen = connect();
        leaveDrone();
        DobbySettingActivity s = openMore(screen);
        waitFor("update offered", () -> s.findViewById(R.id.tv_update).isEnabled());
        return s;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The showing dialog whose text holds the string, or null. */
    static MaterialDialog dialogSaying(int stringId) {
        String words = RuntimeEnvironment.getApplication().getString(stringId);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog && d.isShowing() && ((MaterialDialog) d).getContentView() != null
                    && ((MaterialDialog) d).getContentView().getText().toString().contains(words)) {
                return (MaterialDialog) d;
            }
        }
        return null;
    }

    /**
     * FW1: the drone told its version once; at home the page offers the newer firmware, downloads
     * it and checks its MD5, asks to join the drone's Wi-Fi, then uploads it to the drone's FTP
     * /fff, has it installed and reads the new version. Leaving mid-way asks first.
     */
    @Test
    public void firmwareUpgradeOverFtp() throws Exception {
        Packages.Package fw = backend.packages.publishFirmware("1.06", false);
        DobbySettingActivity s = firmwareOffered();
        assertEquals("1.06", text(s, R.id.tv_server_last_version));

        s.findViewById(R.id.tv_update).performClick();
        ShadowLooper.idleMainLooper();   // ButterKnife takes one click a frame
        s.findViewById(R.id.device_setting_exit).performClick();   // leaving mid-upgrade is refused
        assertFalse(s.isFinishing());
        dialogSaying(R.string.ota_back_exit_update).getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor("asked to join the drone", () -> text(s, R.id.tv_tips).equals(s.getString(R.string.ota_connect_dobby_wifi)));

        backAtDrone();
        waitFor("installed", () -> s.findViewById(R.id.tv_install_complete).getVisibility() == View.VISIBLE
                && DroneUtils.getDobbyVersion() == 1.06f);
        assertArrayEquals(fw.bytes(), Files.readAllBytes(drone.ftp().file("/fff/" + fw.filename).toPath()));
        assertEquals(fw.filename + fw.md5, drone.installRequest());
    }

    /** FW1 error paths: a download whose MD5 does not match is refused; a refused FTP login stops the upload. */
    @Test
    public void firmwareRefusedOnBadMd5OrFtpLogin() throws Exception {
        Packages.Package fw = backend.packages.publishFirmware("1.06", false);
        fw.damage();
        DobbySettingActivity s = firmwareOffered();
        s.findViewById(R.id.tv_update).performClick();
        waitFor("file error", () -> dialogSaying(R.string.ota_file_wrong) != null);

        fw.repair();
        dialogSaying(R.string.ota_file_wrong).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("asked to join the drone", () -> text(s, R.id.tv_tips).equals(s.getString(R.string.ota_connect_dobby_wifi)));
        drone = startDrone();
        drone.ftp().setRefuseLogins(true);
        waitFor("network check", () -> dialogSaying(R.string.network_status_check) != null);
        assertTrue(drone.ftp().uploads().isEmpty());
        assertNull(drone.installRequest());
    }

    /** FW1 error path: the drone reports the install failed; the page gets its answer and the version stays. */
    @Test
    public void firmwareInstallFailureIsAnswered() throws Exception {
        Packages.Package fw = backend.packages.publishFirmware("1.06", false);
        DobbySettingActivity s = firmwareOffered();
        s.findViewById(R.id.tv_update).performClick();
        waitFor("asked to join the drone", () -> text(s, R.id.tv_tips).equals(s.getString(R.string.ota_connect_dobby_wifi)));
        drone = startDrone();
        drone.upgrade().setFailInstalls(true);
        waitFor("install answered", () -> s.findViewById(R.id.tv_install_complete).getVisibility() == View.VISIBLE);
        assertEquals(fw.filename + fw.md5, drone.installRequest());
        assertEquals(1.05f, DroneUtils.getDobbyVersion(), 0f);
    }

    /** The More tab's second page, the drone OS over HTTP. */
    private static void openOta(DobbySettingActivity s) {
        s.findViewById(R.id.rb_ota_upgrade).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * FW2: the drone told its OS version; at home the OTA page offers the newer OS, downloads and
     * checks it, then at the drone posts it to uav.cgi and starts the install; the drone restarts
     * and tells its new version on the next connect. Leaving mid-way asks first.
     */
    @Test
    public void osUpgradeOverHttp() throws Exception {
        Packages.Package os = backend.packages.publishOs(1700086400L);
        DobbyCameraActivity screen = connect();
        leaveDrone();
        DobbySettingActivity s = openMore(screen);
        openOta(s);
        waitFor("update offered", () -> s.findViewById(R.id.tv_update).isEnabled());
        assertEquals(NetworkUtils2.formatTime(1700086400L * 1000), text(s, R.id.tv_server_last_version));
        s.findViewById(R.id.tv_update).performClick();
        ShadowLooper.idleMainLooper();
        s.findViewById(R.id.device_setting_exit).performClick();   // leaving mid-upgrade is refused
        assertFalse(s.isFinishing());
        dialogSaying(R.string.ota_back_exit_update).getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor("asked to join the drone", () -> text(s, R.id.tv_tips).equals(s.getString(R.string.ota_connect_dobby_wifi)));

        backAtDrone();
        waitFor("restart tip", () -> s.findViewById(R.id.tv_install_complete).getVisibility() == View.VISIBLE
                && drone.lastUpload() != null);
        assertEquals("upgrade_package.tar " + os.bytes().length + " " + os.md5 + " ok", drone.lastUpload());
        waitFor("new version told", () -> (long) PrefsStore.getValue(s, "dobbyOSversion", 0L) == 1700086400L);
    }

    /** FW2 error paths: a download whose MD5 does not match is refused; the drone reports the install as failed. */
    @Test
    public void osUpgradeRefusedOnBadMd5OrFailedInstall() throws Exception {
        Packages.Package os = backend.packages.publishOs(1700086400L);
        os.damage();
        DobbyCameraActivity screen = connect();
        leaveDrone();
        DobbySettingActivity s = openMore(screen);
        openOta(s);
        waitFor("update offered", () -> s.findViewById(R.id.tv_update).isEnabled());
        s.findViewById(R.id.tv_update).performClick();
        waitFor("file error", () -> dialogSaying(R.string.ota_file_wrong) != null);

        os.repair();
        dialogSaying(R.string.ota_file_wrong).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("asked to join the drone", () -> text(s, R.id.tv_tips).equals(s.getString(R.string.ota_connect_dobby_wifi)));
        drone = startDrone();
        drone.upgrade().setFailInstalls(true);
        waitFor("failure shown", () -> dialogSaying(R.string.update_failed) != null);
        assertEquals(1700000000L, (long) PrefsStore.getValue(s, "dobbyOSversion", 0L));
    }

    /**
     * FW3: a newer drone OS on the server, learnt at home, shows the red dots; back at the drone
     * the "need update" dialog opens the OTA page of the settings.
     */
    @Test
    public void osUpdateNoticeAndRedDots() throws Exception {
        backend.packages.publishOs(1700086400L);
        DobbyCameraActivity screen = connect();
        leaveDrone();   // the network change makes the main screen ask the server's versions
        waitFor("OS red dot set", () -> (boolean) PrefsStore.getValue(screen, "isShowOSRedDot", false));
        backAtDrone();
        waitFor("need update", () -> dialogSaying(R.string.ota_need_update) != null);
        dialogSaying(R.string.ota_need_update).getActionButton(DialogAction.POSITIVE).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        settings = Robolectric.buildActivity(DobbySettingActivity.class, next).setup();
        DobbySettingActivity s = settings.get();
        assertEquals(View.VISIBLE, s.findViewById(R.id.iv_other_dot).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.iv_os_dot).getVisibility());
        assertEquals(1, s.moreFragment.getCurrentIndex());
        assertTrue(s.moreFragment.getOtaFragment().isVisible());
    }

    /**
     * FW3: a forced firmware, seen on the upgrade page, brings the forced-update dialog at the
     * next connect; Back does not close it, and it opens the settings' More tab with its red dots.
     */
    @Test
    public void forcedFirmwareUpdateOpensMoreTab() throws Exception {
        backend.packages.publishFirmware("1.06", true);
        DobbyCameraActivity screen = connect();
        leaveDrone();
        DobbySettingActivity first = openMore(screen);
        waitFor("update offered", () -> first.findViewById(R.id.tv_update).isEnabled());
        settings.pause().stop().destroy();
        settings = null;

        backAtDrone();
        waitFor("forced update", () -> dialogSaying(R.string.force_update_ftp_tips) != null);
        MaterialDialog forced = dialogSaying(R.string.force_update_ftp_tips);
        assertTrue(forced.getContentView().getText().toString().contains("Firmware 1.06"));
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        forced.getActionButton(DialogAction.POSITIVE).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isForceUpdate", false));
        settings = Robolectric.buildActivity(DobbySettingActivity.class, next).setup();
        DobbySettingActivity s = settings.get();
        assertTrue(s.moreFragment.getFtpFragment().isVisible());
        assertEquals(View.VISIBLE, s.findViewById(R.id.iv_other_dot).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.iv_ftp_dot).getVisibility());
    }

    static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
