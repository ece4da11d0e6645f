package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.gcs.dobby.DobbySettingActivity;
import com.pridefen.cameratime.gcs.engine.WarningManager;
import com.pridefen.cameratime.gcs.hesper.HesperSettingActivity;
import com.pridefen.cameratime.gcs.ui.activity.CameraSettingDialog;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;
import com.pridefen.cameratime.gcs.ui.activity.HesperCameraActivity;
import com.pridefen.cameratime.gcs.ui.bean.CameraBaseParamModel;
import com.pridefen.cameratime.gcs.ui.bean.CameraDetailParamModel;
import com.pridefen.cameratime.gcs.ui.bean.HeartAliveModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.shadows.ShadowVibrator;

import standin.drone.DroneCamera;
import standin.drone.DroneStandIn;

/**
 * Camera control, jobs CAM1-CAM13 and ST1, on the camera screens opened from the Device tab and
 * joined to the drone stand-in: every control is tapped as a user taps it (touch events, so a
 * disabled control does nothing), and the result is read from the drone's state and the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraControlTest {

    private DroneStandIn drone;
    private DroneCamera droneCamera;
    private MyApplication app;
    private Activity camera;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        HeartAliveModel.mReceiveTime = 0;   // no heartbeat heard yet (the previous test's link set it)
        app = MyApplication.getInstance();
        drone = DroneStandIn.start();
        droneCamera = drone.camera();
        ShadowVibrator.reset();
    }

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper();
        drone.stop();
        app.uavParaManager.disconnect();
        app.videoManager.release();
        CameraState.isDroneConnected = false;
        CameraState.isVideoRecording = false;
        CameraState.isRecording = false;
        CameraState.isCapturePending = false;
        CameraState.isTakingPhoto = false;
        CameraState.timerDelay = 0;
        CameraState.delayIndex = 0;
        GlobalState.isReturningToPhone = false;
        CameraState.isInAir = false;   // set while the aircraft flies (the stabilisation tests)
        CameraState.hasTakenOff = false;
        CameraState.isGpsTakeOff = false;   // set by the take-off (the stabilisation test)
    }

    // ------------------------------------------------------------------ jobs

    /** CAM1: the shutter takes a photo on the drone (a new file in its media list), with the shutter sound and no vibration by default. */
    @Test
    public void shutterTakesPhoto() throws Exception {
        connect(false);
        int files = drone.media().size();
        tap(R.id.camera_take_photo);
        assertTrue(waitFor(() -> drone.media().size() == files + 1, 10000, 0));
        assertEquals("pic", drone.media().get(files).type);
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.take_pic));
        assertFalse(vibrator().isVibrating());
    }

    /** CAM2: Mode → burst → 4 photos; once the panel has read the drone's mode back, one shutter press gives four files. */
    @Test
    public void burstOfFourPhotos() throws Exception {
        connect(false);
        CameraSettingDialog panel = openPanel();
        tap(panel, R.id.multi_photo);
        tap(choice(panel, R.id.rg_multi_photo, 2));
        assertTrue(panel.isFinishing());
        assertTrue(waitFor(() -> droneCamera.baseParam(3) == 1 && droneCamera.detailParam(3) == 4, 10000, 0));
        openPanel().finish();

        int files = drone.media().size();
        int shots = drone.commandCount(0xE1, 0x06);
        tap(R.id.camera_take_photo);
        assertTrue(waitFor(() -> drone.media().size() == files + 4, 10000, 0));
        assertEquals(shots + 1, drone.commandCount(0xE1, 0x06));
    }

    /** CAM3: Mode → self-timer 3 s; the shutter shows 3, 2, 1 and then takes one photo. */
    @Test
    public void selfTimerCountsDownThenShoots() throws Exception {
        connect(false);
        selfTimerPhoto();
    }

    /** CAM4 and D7: video mode, record start and stop from the screen; the drone records in between, the elapsed time runs, the video is saved. */
    @Test
    public void recordStartStopWithElapsedTime() throws Exception {
        connect(false);
        assertFalse(droneCamera.isRecording());
        recordStartStop(R.id.tv_video_time);
    }

    /** CAM5: with the link up the volume keys are the shutter (and tell the drone the key), and start recording in video mode. */
    @Test
    public void volumeKeysShootAndRecord() throws Exception {
        connect(false);
        int files = drone.media().size();
        assertTrue(camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(waitFor(() -> drone.media().size() == files + 1, 10000, 0));
        assertEquals(1, droneCamera.volumeKeys());

        tap(R.id.take_video);
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(waitFor(() -> droneCamera.isRecording(), 10000, 0));
    }

    /** CAM6: the camera-setting button opens the panel; its Mode, Parameters and Stabilisation tabs show their pages. */
    @Test
    public void panelTabsOpen() throws Exception {
        connect(false);
        CameraSettingDialog panel = openPanel();
        assertNotNull(panel.findViewById(R.id.single_photo));
        tap(panel, R.id.setting_paras);
        assertNotNull(panel.findViewById(R.id.iso_setting));
        tap(panel, R.id.setting);
        assertNotNull(panel.findViewById(R.id.rg_angle));
        tap(panel, R.id.setting_mode);
        assertNotNull(panel.findViewById(R.id.multi_photo));
    }

    /** CAM7: Parameters → ISO; the choice reaches the drone and the panel shows what the drone reports. */
    @Test
    public void isoReachesDroneAndShows() throws Exception {
        connect(false);
        CameraSettingDialog panel = openParams(R.id.iso_setting);
        assertTrue(checked(panel, R.id.rg_iso, droneCamera.detailParam(1)));
        tap(choice(panel, R.id.rg_iso, 3));
        assertTrue(waitFor(() -> droneCamera.detailParam(1) == 3, 10000, 0));
        assertTrue(checked(openParams(R.id.iso_setting), R.id.rg_iso, 3));
    }

    /**
     * CAM8: Parameters → EV; from a positive value to a negative one the app passes through 0
     * first, then the drone gets and reports the new value.
     */
    @Test
    public void evReachesDroneThroughZero() throws Exception {
        connect(false);
        tap(choice(openParams(R.id.ev_setting), R.id.rg_ev, 5));
        assertTrue(waitFor(() -> droneCamera.detailParam(2) == 5, 10000, 0));
        CameraSettingDialog panel = openParams(R.id.ev_setting);
        assertTrue(checked(panel, R.id.rg_ev, 5));
        int sets = drone.commandCount(0xE1, 0x10);
        tap(choice(panel, R.id.rg_ev, 1));
        assertTrue(waitFor(() -> droneCamera.detailParam(2) == 0, 10000, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(waitFor(() -> droneCamera.detailParam(2) == 2, 10000, 0));
        assertEquals(sets + 2, drone.commandCount(0xE1, 0x10));
        assertTrue(checked(openParams(R.id.ev_setting), R.id.rg_ev, 1));
    }

    /** CAM9: Parameters → white balance "cloudy"; the drone keeps it and the panel shows it back. */
    @Test
    public void whiteBalanceReachesDroneAndShows() throws Exception {
        connect(false);
        tap(openParams(R.id.white_balance).findViewById(R.id.rb_white_balance_cloudy));
        assertTrue(waitFor(() -> droneCamera.detailParam(0) == 5, 10000, 0));
        assertTrue(((RadioButton) openParams(R.id.white_balance).findViewById(R.id.rb_white_balance_cloudy)).isChecked());
    }

    /**
     * CAM10: Stabilisation: on the ground the choices are locked; in flight "on" sends the
     * gimbal angle picked before take-off and EIS on, "off" EIS off, and the panel shows the
     * drone's reported state.
     */
    @Test
    public void eisOnlyInFlightAndShowsDroneState() throws Exception {
        connect(false);
        CameraSettingDialog panel = openPanel();
        tap(panel, R.id.setting);
        final RadioGroup angle = (RadioGroup) panel.findViewById(R.id.rg_angle);
        assertTrue(waitFor(() -> !angle.getChildAt(1).isClickable(), 10000, 0));
        tap(angle.getChildAt(1));
        Thread.sleep(300);
        assertEquals(0, drone.commandCount(0x51, 0x31));
        assertEquals(0, droneCamera.eis());

        assertTrue(waitFor(() -> WarningManager.getInstance().getWarnings().isEmpty(), 10000, 0));
        tap(R.id.one_key_take_off);
        ListView angles = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        angles.performItemClick(null, 1, 1);   // the angle picker: 22.5 degrees, sent
        assertTrue(drone.awaitCommand(0x51, 0x31, 1, 10000));
        assertTrue(waitFor(() -> angle.getChildAt(1).isClickable(), 10000, 0));
        int sent = drone.commandCount(0x51, 0x31);
        tap(angle.getChildAt(1));
        assertTrue(waitFor(() -> drone.commandCount(0x51, 0x31) == sent + 1, 10000, 0));
        assertEquals(22.5f, droneCamera.gimbalAngle(), 0);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(waitFor(() -> droneCamera.eis() == 1, 10000, 0));

        panel = openPanel();
        tap(panel, R.id.setting);
        final RadioGroup shown = (RadioGroup) panel.findViewById(R.id.rg_angle);
        assertTrue(waitFor(() -> ((RadioButton) shown.getChildAt(1)).isChecked() && shown.getChildAt(0).isClickable(), 10000, 0));
        tap(shown.getChildAt(0));
        assertTrue(waitFor(() -> droneCamera.eis() == 0, 10000, 0));
        assertEquals(sent + 1, drone.commandCount(0x51, 0x31));
    }

    /** CAM11: on a 5.8 GHz link Parameters → FPV; the chosen resolution reaches the drone and the page shows the drone's value. */
    @Test
    public void fpvResolutionReachesDroneAndShows() throws Exception {
        drone.wifi().set5g(true);
        connect(false);
        CameraSettingDialog panel = openParams(R.id.rl_video_fpv);
        assertTrue(checked(panel, R.id.rg_fpv, droneCamera.baseParam(0) == 0 ? 1 : 0));
        tap(choice(panel, R.id.rg_fpv, 1));
        assertTrue(waitFor(() -> droneCamera.baseParam(0) == 0, 10000, 0));
        assertTrue(checked(openParams(R.id.rl_video_fpv), R.id.rg_fpv, 1));
    }

    /**
     * CAM11: on a 2.4 GHz link the app sets the drone's preview to 320x240 itself and the FPV
     * row is greyed and does not open.
     */
    @Test
    public void fpvFixedOnSlowLink() throws Exception {
        connect(false);
        assertTrue(waitFor(() -> droneCamera.baseParam(0) == 2, 10000, 0));
        CameraSettingDialog panel = openPanel();
        tap(panel, R.id.setting_paras);
        tap(panel, R.id.rl_video_fpv);
        assertNull(panel.findViewById(R.id.rg_fpv));
    }

    /** CAM12: drone settings → Camera: vibrate on and sound off change what the next photo does. */
    @Test
    public void muteAndVibrateChangeNextPhoto() throws Exception {
        connect(false);
        Activity settings = openSettings();
        tap(settings, R.id.rb_settings_new_camera);
        tap(settings, R.id.rb_takephoto_viberator);
        tap(settings, R.id.photo_viberator);
        tap(settings, R.id.rb_app_mute);
        tap(settings, R.id.photo_mute);
        settings.finish();

        int files = drone.media().size();
        tap(R.id.camera_take_photo);
        assertTrue(waitFor(() -> drone.media().size() == files + 1, 10000, 0));
        assertTrue(vibrator().isVibrating());
        assertEquals(CameraState.delayMillis, vibrator().getMilliseconds());
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.take_pic));
    }

    /** CAM13: drone settings → More → storage shows the free space the drone reports. */
    @Test
    public void freeStorageShown() throws Exception {
        connect(false);
        drone.setFreeStorageMb(3 * 1024);
        Activity settings = openSettings();
        tap(settings, R.id.rb_settings_new_more);
        tap(settings, R.id.rb_storage_rest);
        final TextView rest = (TextView) settings.findViewById(R.id.storage_rest_num);
        assertTrue(waitFor(() -> rest.getText().toString().equals("3.0 GB"), 10000, 0));
    }

    /** ST1: the drone settings hub opens from the camera screen; with the link down its drone tabs are disabled, connected all are enabled. */
    @Test
    public void settingsHubTabsFollowLink() throws Exception {
        drone.setSilent(true);
        open(false);
        Activity settings = openSettings();
        assertFalse(settings.findViewById(R.id.rb_settings_new_compass).isEnabled());
        assertFalse(settings.findViewById(R.id.rb_settings_new_drone).isEnabled());
        assertFalse(settings.findViewById(R.id.rb_settings_new_connect).isEnabled());
        assertTrue(settings.findViewById(R.id.rb_settings_new_camera).isEnabled());
        settings.finish();

        drone.setSilent(false);
        waitConnected();
        final Activity connected = openSettings();
        assertTrue(waitFor(() -> connected.findViewById(R.id.rb_settings_new_compass).isEnabled()
                && connected.findViewById(R.id.rb_settings_new_drone).isEnabled()
                && connected.findViewById(R.id.rb_settings_new_connect).isEnabled()
                && connected.findViewById(R.id.rb_settings_new_more).isEnabled(), 10000, 0));
    }

    // ------------------------------------------------------------------ error paths

    /** While the link is down the shutter, video and setting controls and the volume keys do nothing. */
    @Test
    public void captureRefusedWhileLinkDown() throws Exception {
        drone.setSilent(true);
        open(false);
        tap(R.id.camera_take_photo);
        tap(R.id.take_video);
        tap(R.id.camera_seeting);
        assertEquals(View.GONE, camera.findViewById(R.id.video_recording).getVisibility());
        assertFalse(camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, drone.commandCount(0xE1, 0x06) + drone.commandCount(0xE1, 0x07) + drone.commandCount(0xE1, 0x02));
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    /** Storage full: the drone refuses the photo (code 3) and the screen says the storage is full; no file is added. */
    @Test
    public void photoRefusedWhenStorageFull() throws Exception {
        connect(false);
        drone.setFreeStorageMb(0);
        int files = drone.media().size();
        tap(R.id.camera_take_photo);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()
                .equals(camera.getString(R.string.storage_full)), 10000, 0));
        assertEquals(files, drone.media().size());
    }

    /** A setting the drone does not acknowledge is sent five times, a second apart, then given up. */
    @Test
    public void unacknowledgedSettingResentThenDropped() throws Exception {
        connect(false);
        CameraSettingDialog panel = openParams(R.id.iso_setting);
        int iso = droneCamera.detailParam(1);
        int sets = drone.commandCount(0xE1, 0x10);
        drone.setSilent(true);
        tap(choice(panel, R.id.rg_iso, iso == 2 ? 3 : 2));
        assertTrue(drone.awaitCommand(0xE1, 0x10, sets + 1, 10000));
        for (int i = 2; i <= 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue("send " + i, drone.awaitCommand(0xE1, 0x10, sets + i, 10000));
        }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertEquals(sets + 5, drone.commandCount(0xE1, 0x10));
        assertEquals(iso, droneCamera.detailParam(1));
    }

    /** D7: a drone still recording when the screen connects (its record time answers) is stopped by the app, and the video saved. */
    @Test
    public void recordingLeftOnIsStoppedAtConnect() throws Exception {
        app.uavParaManager.sendExposure((byte) 0);
        assertTrue(waitFor(() -> droneCamera.isRecording(), 10000, 0));
        int files = drone.media().size();
        connect(false);
        assertTrue(waitFor(() -> !droneCamera.isRecording(), 10000, 0));
        assertEquals("video", drone.media().get(files).type);
    }

    // ------------------------------------------------------------------ Hesper

    /** CAM6/CAM3 on Hesper: its setting button opens the panel, and the self-timer set there delays the photo. */
    @Test
    public void hesperSelfTimer() throws Exception {
        connect(true);
        selfTimerPhoto();
    }

    /** CAM4 and D7 on Hesper: record start and stop from its screen. */
    @Test
    public void hesperRecordStartStop() throws Exception {
        connect(true);
        recordStartStop(R.id.tv_video_time);
    }

    /** CAM10 on Hesper: the Stabilisation choice switches EIS alone, without a gimbal angle. */
    @Test
    public void hesperEisWithoutAngle() throws Exception {
        connect(true);
        drone.setFlyState(4);
        CameraSettingDialog panel = openPanel();
        tap(panel, R.id.setting);
        final RadioGroup angle = (RadioGroup) panel.findViewById(R.id.rg_angle);
        assertTrue(waitFor(() -> CameraState.hasTakenOff && angle.getChildAt(1).isClickable(), 10000, 0));
        tap(angle.getChildAt(1));
        assertTrue(waitFor(() -> droneCamera.eis() == 1, 10000, 0));
        assertEquals(0, drone.commandCount(0x51, 0x31));
    }

    /** ST1 on Hesper: with the heartbeat lost the hub opens in Wi-Fi mode each time, its RC Wi-Fi entry on. */
    @Test
    public void hesperSettingsOpenInTheLinksMode() throws Exception {
        connect(true);
        drone.setSilent(true);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);   // past the 3 s heartbeat gap
        assertTrue(waitFor(() -> !HeartAliveModel.mIsAlive, 10000, 0));
        for (int i = 0; i < 2; i++) {
            Activity settings = openSettings();
            tap(settings, R.id.rb_settings_new_connect);
            tap(settings, R.id.rb_settings_new_camera);
            tap(settings, R.id.rb_settings_new_connect);   // a second visit sets the page's mode
            assertTrue("open " + i, settings.findViewById(R.id.setting_rc_wifi).isEnabled());
            settings.finish();
        }
    }

    // ------------------------------------------------------------------ shared paths

    private void selfTimerPhoto() throws Exception {
        CameraSettingDialog panel = openPanel();
        tap(panel, R.id.ll_delay_photo);
        tap(choice(panel, R.id.rg_delay_photo, 1));
        assertTrue(panel.isFinishing());

        int files = drone.media().size();
        tap(R.id.camera_take_photo);
        TextView count = (TextView) camera.findViewById(R.id.tv_photo_delay_time);
        for (String shown : new String[]{"3", "2", "1"}) {
            assertEquals(shown, count.getText().toString());
            assertEquals(files, drone.media().size());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(waitFor(() -> drone.media().size() == files + 1, 10000, 0));
        assertEquals(View.GONE, count.getVisibility());
    }

    private void recordStartStop(int timeId) throws Exception {
        int files = drone.media().size();
        tap(R.id.take_video);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.video_recording).getVisibility());
        long started = System.currentTimeMillis();
        tap(R.id.video_recording);
        assertTrue(waitFor(() -> droneCamera.isRecording(), 10000, 0));
        final TextView time = (TextView) camera.findViewById(timeId);
        assertTrue(waitFor(() -> time.getText().toString().equals("0:01"), 10000, 0));
        Thread.sleep(Math.max(0, started + 2100 - System.currentTimeMillis()));
        tap(R.id.video_recording);
        assertTrue(waitFor(() -> !droneCamera.isRecording() && drone.media().size() == files + 1, 10000, 0));
        assertEquals("video", drone.media().get(files).type);
        assertEquals(1, drone.commandCount(0xE1, 0x07));
        assertEquals(1, drone.commandCount(0xE1, 0x09));
        Thread.sleep(150);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("0:00", time.getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** Main → Device tab → Dobby or Hesper: the camera screen the app starts. */
    private void open(boolean hesper) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_device).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(hesper ? R.id.btn_hesper : R.id.btn_dobby).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> screen = hesper ? HesperCameraActivity.class : DobbyCameraActivity.class;
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, next).setup();
        opened.add(c);
        camera = c.get();
        ShadowLooper.idleMainLooper();
    }

    private void connect(boolean hesper) throws Exception {
        if (hesper) {
            drone.stop();
            drone = DroneStandIn.start(new DroneStandIn.Config().product("hesper"));
            droneCamera = drone.camera();
        }
        open(hesper);
        waitConnected();
    }

    /** Until the live view shows and the screen enables its controls (2 s later on the screen's clock). */
    private void waitConnected() throws Exception {
        boolean up = waitFor(() -> CameraState.isDroneConnected && camera.findViewById(R.id.camera_take_photo).isEnabled()
                && camera.findViewById(R.id.camera_seeting).isEnabled(), 30000, 100);
        assertTrue("connected " + CameraState.isDroneConnected + ", link alive " + HeartAliveModel.mIsAlive
                + ", pictures decoded " + TestApplication.decodedPictures(), up);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    /** The camera-setting button, tapped: the panel, once it has the drone's parameters. */
    private CameraSettingDialog openPanel() throws Exception {
        int asked = drone.commandCount(0xE1, 0x04);
        tap(R.id.camera_seeting);
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraSettingDialog.class.getName(), next.getComponent().getClassName());
        ActivityController<CameraSettingDialog> c = Robolectric.buildActivity(CameraSettingDialog.class, next).setup();
        opened.add(c);
        assertTrue(drone.awaitCommand(0xE1, 0x04, asked + 1, 10000));
        final CameraBaseParamModel base = CameraBaseParamModel.getInstance();
        final CameraDetailParamModel detail = CameraDetailParamModel.getInstance();
        assertTrue(waitFor(() -> base.photoModel == droneCamera.baseParam(3) && base.FPV == droneCamera.baseParam(0)
                && detail.AWB == droneCamera.detailParam(0) && detail.ISO == droneCamera.detailParam(1)
                && detail.EV == droneCamera.detailParam(2) && detail.photonums == droneCamera.detailParam(3), 10000, 0));
        return c.get();
    }

    /** The panel's Parameters tab, then one of its rows. */
    private CameraSettingDialog openParams(int row) throws Exception {
        CameraSettingDialog panel = openPanel();
        tap(panel, R.id.setting_paras);
        tap(panel, row);
        return panel;
    }

    /** The camera screen's settings button: the drone settings hub (Dobby or Hesper). */
    private Activity openSettings() {
        tap(R.id.main_settings);
        Intent next = shadowOf(camera).getNextStartedActivity();
        Class<? extends Activity> hub = camera instanceof HesperCameraActivity ? HesperSettingActivity.class : DobbySettingActivity.class;
        assertEquals(hub.getName(), next.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(hub, next).setup();
        opened.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private static View choice(Activity panel, int group, int index) {
        return ((RadioGroup) panel.findViewById(group)).getChildAt(index);
    }

    private static boolean checked(Activity panel, int group, int index) {
        return ((RadioButton) choice(panel, group, index)).isChecked();
    }

    private void tap(int id) {
        tap(camera.findViewById(id));
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** A finger's tap: down and up on the view (which must be on screen), then the main looper runs what it posted. */
    private static void tap(View view) {
        assertTrue(view.isShown());
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    private SoundPool soundPool() throws Exception {
        Field p = camera.getClass().getDeclaredField("presenter");
        p.setAccessible(true);
        Object presenter = p.get(camera);
        Field s = presenter.getClass().getDeclaredField("soundPool");
        s.setAccessible(true);
        return (SoundPool) s.get(presenter);
    }

    private org.robolectric.shadows.ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    interface Check {
        boolean ok();
    }

    /**
     * Runs the main looper (events from the link are posted there), moving its clock on by
     * {@code advanceMs} each round, until the check holds.
     */
    private static boolean waitFor(Check check, long timeoutMs, long advanceMs) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(advanceMs, TimeUnit.MILLISECONDS);
            if (check.ok()) {
                return true;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return check.ok();
    }
}
