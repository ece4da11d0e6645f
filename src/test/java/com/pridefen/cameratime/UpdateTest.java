package com.pridefen.cameratime;

import static com.pridefen.cameratime.Screens.click;
import static com.pridefen.cameratime.Screens.dialog;
import static com.pridefen.cameratime.Screens.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.app.PendingIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.receiver.NetStateReceiver;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.community.activity.AboutActivity;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.SettingActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;
import standin.backend.Packages;

/**
 * S3 app update against the backend's apps/version (the installed app is 2.2.6, versionCode 0):
 * the automatic check at start (none, optional, forced) with its red dots, the check by hand from
 * About, the download with its MD5 check and the hand-over to the system installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final BackendServer server = Backend.server();
    private final Screens screens = new Screens();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.mobileDataOnly();
        CameraState.isInAir = false; // on the ground: Main checks for updates
        for (File f : listFiles(new File(CameraState.filesRootPath + "version/app/"))) {
            f.delete(); // nothing downloaded yet
        }
    }

    @After
    public void tearDown() {
        screens.destroy();
        ShadowLooper.idleMainLooper(); // ButterKnife's click guard re-enables itself on the next frame
        server.packages.publishApp("2.2.6", 0, false);
    }

    /** S3 at start: no update; then an optional one (asked once, red dots stay); then a forced one. */
    @Test
    public void automaticCheckAtStart() {
        int asked = count("/apps/version");
        MainActivity main = screens.start(MainActivity.class, null);
        networkConnected();
        Backend.waitFor("version asked", () -> count("/apps/version") > asked && idle());
        assertNull(updateDialog());
        assertEquals(View.GONE, main.findViewById(R.id.update_red_dot).getVisibility());

        server.packages.publishApp("2.2.7", 2, false);
        networkConnected();
        Backend.waitFor("update offered", () -> updateDialog() != null);
        assertFalse(shadowOf(updateDialog()).isCancelable());
        String offer = updateDialog().getContentView().getText().toString();
        assertTrue(offer, offer.contains("New version found: 2.2.7, current version: 2.2.6, update now?"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.update_red_dot).getVisibility());
        updateDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertNull(nextStarted());
        ShadowDialog.reset();
        int before = count("/apps/version");
        networkConnected(); // the same optional version is not offered again
        Backend.waitFor("asked again", () -> count("/apps/version") > before && idle());
        assertNull(updateDialog());
        SettingActivity settings = screens.openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.update_red_dot).getVisibility());
        click(settings, R.id.setting_about);
        AboutActivity about = screens.startNext(AboutActivity.class);
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_update_red_dot).getVisibility());

        server.packages.publishApp("2.2.8", 3, true);
        networkConnected();
        Backend.waitFor("forced update offered", () -> updateDialog() != null);
    }

    /** S3: a forced update's Cancel leaves the app: Main is brought back with "exit" and finishes. */
    @Test
    public void forcedUpdateCancelExits() {
        server.packages.publishApp("2.2.8", 3, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        networkConnected();
        Backend.waitFor("forced update offered", () -> updateDialog() != null);
        updateDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        Intent exit = nextStarted();
        assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("exit", false));
        main.newIntent(exit);
        assertTrue(main.get().isFinishing());
        assertTrue(PrefsStore.getValue(app, "iSAppHasNew", false) == Boolean.TRUE);
        main.pause().stop().destroy();
    }

    /** S3 from About: latest at first; a newer APK is downloaded, checked and handed to the installer. */
    @Test
    public void checkByHandDownloadsAndInstalls() throws Exception {
        AboutActivity about = openAbout();
        click(about, R.id.rl_app_update);
        Backend.waitFor("latest", () -> ShadowToast.getLatestToast() != null
                && about.getString(R.string.is_lastest_app_version).equals(Screens.toast()));

        Packages.Package apk = server.packages.publishApp("2.2.7", 2, false);
        File target = platformReads(apk);
        Installer installer = new Installer();
        ShadowToast.reset();
        Thread.sleep(1100); // About ignores a second check within a second
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        click(about, R.id.rl_app_update);
        download();

        Backend.waitFor("installed", () -> installer.finished);
        assertArrayEquals(apk.bytes(), Files.readAllBytes(target.toPath()));
        // The system asks the user to confirm: it sends that screen to the app's status intent.
        PendingIntent status = PendingIntent.getBroadcast(app, installer.session,
                new Intent("com.pridefen.cameratime.INSTALL_STATUS").setPackage(app.getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        status.send(app, 0, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        ShadowLooper.idleMainLooper();
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", nextStarted().getAction());
    }

    /** S3 error path: a download whose MD5 does not match is not installed. */
    @Test
    public void wrongMd5IsNotInstalled() {
        Packages.Package apk = server.packages.publishApp("2.2.7", 2, false);
        apk.damage();
        File target = platformReads(apk);
        Installer installer = new Installer();
        AboutActivity about = openAbout();
        click(about, R.id.rl_app_update);
        download();
        Backend.waitFor("downloaded", () -> target.length() == apk.bytes().length && idle() && idle());
        assertEquals(-1, installer.session);
    }

    // ---- helpers ----

    /**
     * The stand-in's package is not an APK the platform could read: what the platform would read
     * from the downloaded file is given to the package manager. Returns where it is downloaded.
     */
    private File platformReads(Packages.Package apk) {
        File target = new File(CameraState.filesRootPath + "version/app/" + apk.filename);
        PackageInfo parsed = new PackageInfo();
        parsed.packageName = app.getPackageName();
        parsed.versionName = apk.versionName;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(target.getPath(), parsed);
        return target;
    }

    private AboutActivity openAbout() {
        SettingActivity settings = screens.openSettings();
        click(settings, R.id.setting_about);
        return screens.startNext(AboutActivity.class);
    }

    /** The offer dialog → Sure → (on mobile data) the data warning → download. */
    private void download() {
        Backend.waitFor("update offered", () -> updateDialog() != null);
        updateDialog().getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog mobile = dialog();
        assertEquals(app.getString(R.string.app_update_mobile_net_tips), mobile.getContentView().getText().toString());
        mobile.getActionButton(DialogAction.POSITIVE).performClick();
        assertNotNull(dialog().getCustomView().findViewById(R.id.pb_app_download));
    }

    private MaterialDialog updateDialog() {
        String title = app.getString(R.string.find_new_app_version);
        MaterialDialog found = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog && d.isShowing() && ((MaterialDialog) d).getTitleView() != null
                    && title.contentEquals(((MaterialDialog) d).getTitleView().getText())) {
                found = (MaterialDialog) d;
            }
        }
        return found;
    }

    /** The system's broadcast that the data network is up (MainActivity registers the receiver). */
    private void networkConnected() {
        Backend.waitFor("network receiver", () -> {
            for (Object w : shadowOf(app).getRegisteredReceivers()) {
                if (ReflectionHelpers.<BroadcastReceiver>getField(w, "broadcastReceiver") instanceof NetStateReceiver) {
                    return true;
                }
            }
            return false;
        });
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // Main starts the check 200 ms later
    }

    /** What the system installer reports: the session the app opened, and its end. */
    private final class Installer extends PackageInstaller.SessionCallback {
        volatile int session = -1;
        volatile boolean finished;

        Installer() {
            app.getPackageManager().getPackageInstaller().registerSessionCallback(this, new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onCreated(int sessionId) {
            session = sessionId;
        }

        @Override
        public void onBadgingChanged(int sessionId) {
        }

        @Override
        public void onActiveChanged(int sessionId, boolean active) {
        }

        @Override
        public void onProgressChanged(int sessionId, float progress) {
        }

        @Override
        public void onFinished(int sessionId, boolean success) {
            finished = success;
        }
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

    private static boolean idle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    private static File[] listFiles(File dir) {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }
}
