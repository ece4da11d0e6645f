package com.pridefen.cameratime;

import static com.pridefen.cameratime.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.AppConfig2;
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.receiver.NetStateReceiver;
import com.pridefen.cameratime.common.utils.FlightPathUploader;
import com.pridefen.cameratime.common.utils.ImageUploader2;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.PreferenceUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.SettingActivity;
import com.pridefen.cameratime.community.activity.SplashActivity;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;
import standin.backend.Support;

/**
 * S4 server notices and the background jobs: M1 flight-log upload, M3 photo upload, M5 crash
 * report and analytics, M6 traffic at shutdown, M7 network changes, M8 the log file.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final BackendServer server = Backend.server();
    private final Screens screens = new Screens();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records the app's bus events (the network receiver's 227 aircraft / 228 remote controller). */
    public static final class Events {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(EventCenter<?> event) {
            codes.add(event.getEventCode());
        }
    }

    @Before
    public void setUp() {
        Backend.mobileDataOnly();
        // A process starts with the uploaders' cached user and signed params unset (one JVM runs
        // every test).
        for (Class<?> uploader : new Class<?>[]{FlightPathUploader.class, ImageUploader2.class}) {
            ReflectionHelpers.setStaticField(uploader, "userName", null);
            ReflectionHelpers.setStaticField(uploader, "uploadParams", null);
        }
    }

    @After
    public void tearDown() {
        screens.destroy();
        ShadowLooper.idleMainLooper(); // ButterKnife's click guard re-enables itself on the next frame
        LogUtils.debugEnabled = false;
        ReflectionHelpers.setStaticField(LogUtils.class, "remoteLogEnabled", false);
        MyApplication.getInstance().videoManager.release();
        server.support.setNotice(null, null);
    }

    /** S4: entering the camera screen shows the server's notice once; "no more" hides that notice. */
    @Test
    public void noticeShownOncePerEntry() {
        UserUtils.putInt("language", 0); // notices are asked for in Chinese only
        PreferenceUtils.saveValue(app, "isfirststart", false); // the camera guide was seen
        server.support.setNotice("Notice", "No flights near the airport today");

        int asked = count("/message");
        enterCamera();
        networkConnected();
        Backend.waitFor("notice", () -> notices() == 1);
        MaterialDialog notice = lastNotice();
        assertEquals("No flights near the airport today",
                ((TextView) notice.getCustomView().findViewById(R.id.msg_content)).getText().toString());
        networkConnected();
        Backend.waitFor("second network event handled", () -> count("/message") == asked + 1 && idle());
        assertEquals(1, notices());

        notice.getActionButton(DialogAction.NEGATIVE).performClick(); // no more
        enterCamera();
        networkConnected();
        Backend.waitFor("asked again", () -> count("/message") == asked + 2 && idle());
        assertEquals(1, notices());

        server.support.setNotice("Notice", "Firmware 1.06 is out");
        enterCamera();
        networkConnected();
        Backend.waitFor("new notice", () -> notices() == 2);
    }

    /** M1: the splash uploads the user's flight logs and marks them uploaded; logged out it sends none. */
    @Test
    public void splashUploadsFlightLogsWhenLoggedIn() throws IOException {
        String phone = "13900000011";
        File dir = new File(CameraState.filesRootPath + "HJ/" + phone + "/dobby/");
        dir.mkdirs();
        Files.write(new File(dir, "20260101120000.hj").toPath(), "first flight".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "20260102120000.hj").toPath(), "second flight".getBytes(StandardCharsets.UTF_8));

        int sent = count("/flyup/updata");
        screens.start(SplashActivity.class, null);
        idleFor(300);
        assertEquals(sent, count("/flyup/updata"));

        screens.user(phone, "Pilot");
        screens.logIn(phone);
        screens.start(SplashActivity.class, null);
        Backend.waitFor("logs uploaded", () -> server.support.flightLogs(phone).size() == 2);
        List<String> names = new ArrayList<>();
        for (Support.Part p : server.support.flightLogs(phone)) {
            names.add(p.filename + "=" + new String(p.data, StandardCharsets.UTF_8));
        }
        assertTrue(names.toString(), names.contains("20260101120000.hj=first flight"));
        assertTrue(names.toString(), names.contains("20260102120000.hj=second flight"));
        Backend.waitFor("marked uploaded", () -> new File(dir, "20260102120000_updone.hj").exists()
                && new File(dir, "20260101120000_updone.hj").exists());
        assertFalse(new File(dir, "20260101120000.hj").exists());
    }

    /** M1: after a log-out, the next user's flight logs are uploaded under that user. */
    @Test
    public void splashUploadsFlightLogsOfNextUser() throws IOException {
        String first = "13900000013", next = "13900000014";
        screens.user(first, "Pilot");
        screens.user(next, "Copilot");
        screens.logIn(first);
        screens.start(SplashActivity.class, null);
        idleFor(300);
        UserUtils.logout();
        screens.logIn(next);
        File dir = new File(FlightPathUploader.getHjPathDir(1));
        dir.mkdirs();
        Files.write(new File(dir, "20260103120000.hj").toPath(), "next flight".getBytes(StandardCharsets.UTF_8));
        screens.start(SplashActivity.class, null);
        Backend.waitFor("log uploaded", () -> server.support.flightLogs(next).size() == 1);
        assertTrue(server.support.flightLogs(first).isEmpty());
    }

    /** M3: the camera screen sends a scaled copy of the newest photo once, then deletes the copy; logged out, none. */
    @Test
    public void newestPhotoUploadedOnce() throws IOException {
        String phone = "13900000012";
        DobbyCameraActivity camera = enterCamera();
        File photos = new File(CameraState.getPhotoDirectory());
        photos.mkdirs();
        BufferedImage image = new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB);
        File photo = new File(photos, "IMG_20260101_120000.jpg");
        ImageIO.write(image, "jpg", photo);
        int sent = count("/upimg/updata");
        finishGuide();
        idleFor(300);
        assertEquals(sent, count("/upimg/updata"));

        camera.finish();
        screens.user(phone, "Pilot");
        screens.logIn(phone);
        PreferenceUtils.saveValue(app, "isfirststart", true);
        camera = enterCamera();
        finishGuide();
        Backend.waitFor("photo uploaded", () -> server.support.photos(phone).size() == 1);
        assertEquals(photo.getName(), server.support.photos(phone).get(0).filename);
        Backend.waitFor("copy deleted", () -> !new File(CameraState.filesRootPath + "user/tmp/" + photo.getName()).exists());

        camera.finish();
        PreferenceUtils.saveValue(app, "isfirststart", true);
        enterCamera();
        finishGuide();
        idleFor(300);
        assertEquals(1, server.support.photos(phone).size());
    }

    /** M5: the app starts the crash reporter; screens report their page times to analytics. */
    @Test
    public void crashReportAndAnalyticsCalled() {
        assertTrue(logged("CrashReport", "started for app YOUR_BUGLY_APP_ID"));
        LogUtils.debugEnabled = true;
        SettingActivity settings = screens.openSettings();
        assertTrue(logged("Analytics", "page start SettingActivity"));
        click(settings, R.id.iv_navigation_left);
        screens.controller(settings).pause().stop().destroy(); // the system closes the finished screen
        ShadowLooper.idleMainLooper(); // ButterKnife's click guard re-enables itself on the next frame
        assertTrue(logged("Analytics", "page end SettingActivity after "));
    }

    /** M6: at shutdown the mobile and the Wi-Fi traffic (total less mobile) is added to what was saved before. */
    @Test
    public void trafficSavedAtShutdown() {
        ShadowTrafficStats.setMobileRxBytes(1000);
        ShadowTrafficStats.setMobileTxBytes(200);
        ShadowTrafficStats.setTotalRxBytes(5000);
        ShadowTrafficStats.setTotalTxBytes(700);
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        ShadowLooper.idleMainLooper();
        assertEquals(1200L, PrefsStore.getValue(app, "4GFlow", 0L));
        assertEquals(4500L, PrefsStore.getValue(app, "wifiFlow", 0L));
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        ShadowLooper.idleMainLooper();
        assertEquals(2400L, PrefsStore.getValue(app, "4GFlow", 0L));
        assertEquals(9000L, PrefsStore.getValue(app, "wifiFlow", 0L));
    }

    /** M7: joining Wi-Fi on the aircraft's subnet (x.x.1.x) or the remote controller's (x.x.2.x). */
    @Test
    public void wifiSubnetTellsAircraftFromRemoteController() throws Exception {
        screens.start(MainActivity.class, null);
        waitForNetReceiver();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            joinWifi("10.0.2.23");
            assertTrue(GlobalState.isRemoteControllerWifi);
            assertTrue(events.codes.contains(228));
            Thread.sleep(600); // the receiver ignores changes within 500 ms
            joinWifi("10.0.1.23");
            assertFalse(GlobalState.isRemoteControllerWifi);
            assertTrue(events.codes.contains(227));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    /** M8: with remote logging on, the app's log lines are written to the day's file in DobbyLog. */
    @Test
    public void logFileWrittenWhenRemoteLoggingOn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogUtils.debugEnabled = true;
        ReflectionHelpers.setStaticField(LogUtils.class, "remoteLogEnabled", true);
        screens.openSettings();
        File log = new File(AppConfig2.logDirectory,
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + ".txt");
        Backend.waitFor("log line written", () -> log.exists()
                && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                .contains("[D Analytics]  page start SettingActivity"));
    }

    // ---- helpers ----

    /** Main → Device tab → Dobby: the camera screen. */
    private DobbyCameraActivity enterCamera() {
        MainActivity main = screens.start(MainActivity.class, null);
        click(main, R.id.rl_device);
        click(main, R.id.btn_dobby);
        return screens.startNext(DobbyCameraActivity.class);
    }

    /** Taps through the camera screen's three-page guide. */
    private static void finishGuide() {
        for (int page = 0; page < 3; page++) {
            Dialog guide = ShadowDialog.getLatestDialog();
            long now = SystemClock.uptimeMillis();
            guide.findViewById(R.id.full_image).dispatchTouchEvent(
                    MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            ShadowLooper.idleMainLooper();
        }
    }

    /** The system's broadcast that the (mobile) data network is connected. */
    private void networkConnected() {
        waitForNetReceiver();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** The system's broadcast that Wi-Fi joined a network with this phone address. */
    private void joinWifi(String phoneAddress) throws IOException {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(phoneAddress));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(changed);
        ShadowLooper.idleMainLooper();
    }

    /** MainActivity registers its network receiver from a worker thread. */
    private void waitForNetReceiver() {
        Backend.waitFor("network receiver", () -> {
            for (Object w : shadowOf(app).getRegisteredReceivers()) {
                BroadcastReceiver r = ReflectionHelpers.getField(w, "broadcastReceiver");
                if (r instanceof NetStateReceiver) {
                    return true;
                }
            }
            return false;
        });
    }

    private static MaterialDialog lastNotice() {
        MaterialDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog && ((MaterialDialog) d).getTitleView() != null
                    && "Notice".contentEquals(((MaterialDialog) d).getTitleView().getText())) {
                found = (MaterialDialog) d;
            }
        }
        return found;
    }

    private static int notices() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog && ((MaterialDialog) d).getTitleView() != null
                    && "Notice".contentEquals(((MaterialDialog) d).getTitleView().getText())) {
                n++;
            }
        }
        return n;
    }

    private int count(String path) {
        int n = 0;
        for (BackendServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    /** Lets replies already received reach the main thread. */
    private static boolean idle() {
        idleFor(200);
        return true;
    }

    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }
}
