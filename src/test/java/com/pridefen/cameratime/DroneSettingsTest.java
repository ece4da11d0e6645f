package com.pridefen.cameratime;

import static com.pridefen.cameratime.UpgradeTest.dialogSaying;
import static com.pridefen.cameratime.UpgradeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.PreferenceUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.gcs.ui.activity.DeviceSettingsActivity;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;
import com.pridefen.cameratime.gcs.ui.activity.HesperCameraActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import standin.drone.DroneStandIn;

/**
 * Jobs ST2 (the drone's Wi-Fi name and password), ST3 (pairing the Hesper RC with a drone's
 * Wi-Fi) and ST4 (the radio band, and the 5 GHz offer on connect), from the camera screen's
 * settings button, against the drone stand-in's Wi-Fi state.
 */
@RunWith(RobolectricTestRunner.class)
public class DroneSettingsTest {

    private DroneStandIn drone;
    private ActivityController<? extends Activity> camera;
    private ActivityController<? extends DeviceSettingsActivity> settings;

    @Before
    public void setUp() {
        // a returning user: the camera screen's quick-start guide was seen before
        PreferenceUtils.saveValue(RuntimeEnvironment.getApplication(), "isfirststart", false);
    }

    @After
    public void tearDown() {
        if (settings != null && !settings.get().isDestroyed()) {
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
        CameraState.connectedProductName = "none";
    }

    /** A Dobby on the given band, 5.8 GHz allowed or not, connected. */
    private Activity connect(DroneStandIn.Config config, boolean on5g, boolean allow5g) throws Exception {
        drone = DroneStandIn.start(config);
        drone.wifi().set5g(on5g);
        drone.wifi().setAllow5g(allow5g);
        Activity screen = open(R.id.btn_dobby, DobbyCameraActivity.class);
        int band = on5g ? 2 : 1;   // the drone reports its band after the link is up
        waitFor("band reported", () -> (Integer) PrefsStore.getValue(screen, "signal_value", 1) == band);
        return screen;
    }

    /** Main → Device → the aircraft's camera screen, connected to the drone stand-in. */
    private Activity connect(String product, int button, Class<? extends Activity> screen) throws Exception {
        drone = DroneStandIn.start(new DroneStandIn.Config().product(product)
                .httpPort(TestApplication.DRONE_WEB_PORT).ftpPort(TestApplication.DRONE_FTP_PORT));
        return open(button, screen);
    }

    private Activity open(int button, Class<? extends Activity> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_device).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(button).performClick();
        camera = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup();
        waitFor("connected", () -> CameraState.isDroneConnected);
        return camera.get();
    }

    /** The camera screen's settings button, then the Connect tab. */
    private DeviceSettingsActivity openConnect(Activity screen) throws Exception {
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.main_settings).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        settings = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(DeviceSettingsActivity.class), next).setup();
        DeviceSettingsActivity s = settings.get();
        s.findViewById(R.id.rb_settings_new_connect).performClick();
        ShadowLooper.idleMainLooper();
        return s;
    }

    /** The text of the app's last toast (its own view). */
    private static String toast() {
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToast)).getText().toString();
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Taps a ButterKnife control; it takes one tap a frame. */
    private static void tap(View v) {
        ShadowLooper.idleMainLooper();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** ST2: the drone's Wi-Fi gets a new name and password; a short password is refused first. */
    @Test
    public void droneWifiRenamed() throws Exception {
        DeviceSettingsActivity s = openConnect(connect("dobby", R.id.btn_dobby, DobbyCameraActivity.class));
        tap(s.findViewById(R.id.setting_drone_wifi));
        View page = s.modifyWifiFragment.getView();
        type(page, R.id.wifi_name, "MyDobby");
        type(page, R.id.wifi_new_key, "short1");
        tap(page.findViewById(R.id.wifi_confirm));
        assertEquals(s.getString(R.string.password_wrong), toast());
        assertEquals(0, drone.commandCount(0xE0, 0xC3));

        type(page, R.id.wifi_new_key, "secret123");
        tap(page.findViewById(R.id.wifi_confirm));
        waitFor("saved", () -> s.isFinishing());   // the page closes on the drone's ok
        assertEquals("MyDobby", drone.wifiSsid());
        assertEquals("secret123", drone.wifiPassword());
    }

    /** ST3: the Hesper RC joins a scanned drone Wi-Fi with its password, or one typed by hand. */
    @Test
    public void rcPairedFromScanListOrByHand() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HESPER-1234", "02:00:00:00:00:01", "[WPA2-PSK]", -40, 5745),
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:02", "[WPA2-PSK]", -60, 2412)));
        DeviceSettingsActivity s = openConnect(connect("hesper", R.id.btn_hesper, HesperCameraActivity.class));
        tap(s.findViewById(R.id.setting_connect_rc_wifi));
        RecyclerView list = (RecyclerView) s.wifiListFragment.getView().findViewById(R.id.recyclerView);
        waitFor("scan listed", () -> list.getChildCount() >= 3);
        tap(list.getChildAt(0));
        View page = s.inputPwFragment.getView();
        type(page, R.id.wifi_new_key, "hesperpass");
        tap(page.findViewById(R.id.wifi_confirm));
        waitFor("paired", () -> "HESPER-1234".equals(drone.wifiSsid()));
        assertEquals("hesperpass", drone.wifiPassword());
        waitFor("closed on the drone's ok", () -> s.isFinishing());
    }

    /** ST3: a drone Wi-Fi that is not listed, typed by hand from the list's footer. */
    @Test
    public void rcPairedWithTypedName() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.<ScanResult>emptyList());   // nothing in range
        DeviceSettingsActivity s = openConnect(connect("hesper", R.id.btn_hesper, HesperCameraActivity.class));
        tap(s.findViewById(R.id.setting_connect_rc_wifi));
        RecyclerView list = (RecyclerView) s.wifiListFragment.getView().findViewById(R.id.recyclerView);
        waitFor("footer", () -> list.getChildCount() >= 1);
        tap(list.getChildAt(list.getChildCount() - 1));
        View page = s.connectWifiFragment.getView();
        type(page, R.id.wifi_name, "HESPER-9");
        type(page, R.id.wifi_new_key, "typedpass");
        tap(page.findViewById(R.id.wifi_confirm));
        waitFor("paired", () -> "HESPER-9".equals(drone.wifiSsid()));
        assertEquals("typedpass", drone.wifiPassword());
    }

    /** Picks a band on the Connect tab, confirms the dialog that asks, and waits until the drone is on it. */
    private void switchBand(Spinner band, int position, int question, boolean to5g) throws Exception {
        band.setSelection(position);
        waitFor("asked", () -> dialogSaying(question) != null);
        dialogSaying(question).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(to5g ? "on 5.8 GHz" : "on 2.4 GHz", () -> drone.wifi().is5g() == to5g);
    }

    /**
     * ST4: the drone tells its band on connect (5.8 GHz here); the Connect tab switches it to
     * 2.4 GHz, and when opened again back to 5.8 GHz.
     */
    @Test
    public void bandReportedAndSwitchedBothWays() throws Exception {
        DroneStandIn.Config config = new DroneStandIn.Config()
                .httpPort(TestApplication.DRONE_WEB_PORT).ftpPort(TestApplication.DRONE_FTP_PORT);
        DeviceSettingsActivity s = openConnect(connect(config, true, false));
        Spinner band = (Spinner) s.findViewById(R.id.spinner_singnal_changed);
        assertEquals(1, band.getSelectedItemPosition());
        switchBand(band, 0, R.string.signal_swicth_hznote, false);
        ShadowLooper.idleMainLooper();
        assertEquals(0, band.getSelectedItemPosition());   // the drone's ok keeps the choice
        assertEquals(1, (int) (Integer) PrefsStore.getValue(s, "signal_value", 0));

        settings.pause().stop().destroy();
        DeviceSettingsActivity again = openConnect(camera.get());
        Spinner band2 = (Spinner) again.findViewById(R.id.spinner_singnal_changed);
        assertEquals(0, band2.getSelectedItemPosition());
        switchBand(band2, 1, R.string.signal_swicth_note, true);
        assertEquals(2, (int) (Integer) PrefsStore.getValue(again, "signal_value", 0));
    }

    /** ST4: on one Connect page the band goes to 2.4 GHz and straight back to 5.8 GHz. */
    @Test
    public void bandSwitchedBackOnTheSamePage() throws Exception {
        DroneStandIn.Config config = new DroneStandIn.Config()
                .httpPort(TestApplication.DRONE_WEB_PORT).ftpPort(TestApplication.DRONE_FTP_PORT);
        DeviceSettingsActivity s = openConnect(connect(config, true, false));
        Spinner band = (Spinner) s.findViewById(R.id.spinner_singnal_changed);
        switchBand(band, 0, R.string.signal_swicth_hznote, false);
        ShadowLooper.idleMainLooper();
        switchBand(band, 1, R.string.signal_swicth_note, true);
    }

    /** ST4: a drone on 2.4 GHz where 5.8 GHz is allowed is offered 5.8 GHz on connect, the phone able to. */
    @Test
    public void fiveGhzOfferedOnConnect() throws Exception {
        ShadowBuild.setModel("Pixel 7");
        DroneStandIn.Config config = new DroneStandIn.Config()
                .httpPort(TestApplication.DRONE_WEB_PORT).ftpPort(TestApplication.DRONE_FTP_PORT);
        connect(config, false, true);
        waitFor("5 GHz offered", () -> dialogSaying(R.string.wifihz_note) != null);
        dialogSaying(R.string.wifihz_note).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("on 5.8 GHz", () -> drone.wifi().is5g());
    }
}
