package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.SettingActivity;
import com.pridefen.cameratime.community.fragment.discovery.DiscoveryFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * What a user does on the community screens, for the tests: start screens as the app starts them,
 * log in through the login screen, open a Discovery page or the settings, find and tap views, type.
 * Call destroy() after each test.
 */
final class Screens {

    final BackendServer server = Backend.server();
    private final List<ActivityController<?>> started = new ArrayList<>();

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    ActivityController<?> controller(Activity a) {
        for (ActivityController<?> c : started) {
            if (c.get() == a) {
                return c;
            }
        }
        return null;
    }

    /** Starts the activity the app asked for last, checking its class. */
    <T extends Activity> T startNext(Class<T> type) {
        Intent next = nextStarted();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** Starts the activity of this type the app asked for last (those asked for before it are dropped). */
    <T extends Activity> T startLatest(Class<T> type) {
        return start(type, latest(type));
    }

    /** The intent of the activity of this type the app asked for last; the others are dropped. */
    static Intent latest(Class<?> type) {
        Intent found = null;
        for (Intent i; (i = nextStarted()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        assertNotNull("no " + type.getSimpleName() + " started", found);
        return found;
    }

    /** The main screen's Mine tab (logged in), its header shown. */
    MainActivity mine() {
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.rl_mine));
        Backend.waitFor("the Mine header", () -> main.findViewById(R.id.rl_top) != null);
        return main;
    }

    static Intent nextStarted() {
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    void destroy() {
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app
            }
        }
    }

    /** A registered user with this nickname; returns its uid. */
    String user(String phone, String nickname) {
        String uid = server.addUser(phone, "pw" + phone);
        server.user(phone).nickname = nickname;
        return uid;
    }

    /** Logs in through the login screen (AC1). */
    void logIn(String phone) {
        LogInActivity login = start(LogInActivity.class, null);
        ((EditText) login.findViewById(R.id.et_get_phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.et_getpwd)).setText("pw" + phone);
        click(login.findViewById(R.id.tv_sign_in));
        Backend.waitFor("login", login::isFinishing);
        assertTrue(UserUtils.isLoggedIn());
        nextStarted();
    }

    /** Starts the main screen and opens the Discovery page (0 recommended, 1 latest, 2 followed). */
    RecyclerView discovery(int page) {
        MainActivity main = start(MainActivity.class, null);
        DiscoveryFragment discovery = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) {
                discovery = (DiscoveryFragment) f;
            }
        }
        ViewPager pager = (ViewPager) discovery.getView().findViewById(R.id.vp_discovery);
        pager.setCurrentItem(page);
        ShadowLooper.idleMainLooper();
        Fragment shown = discovery.getChildFragmentManager().getFragments().get(page);
        return (RecyclerView) shown.getView().findViewById(R.id.recyclerView);
    }

    /** Waits until the list shows the card of this text, and returns that card. */
    static View card(final RecyclerView list, final String content) {
        final View[] found = new View[1];
        Backend.waitFor("the card \"" + content + "\"", () -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                TextView t = h == null ? null : (TextView) h.itemView.findViewById(R.id.tv_content);
                if (t != null && content.equals(t.getText().toString())) {
                    found[0] = h.itemView;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Like Backend.waitFor, while the clock runs in 16 ms frames: a pull-to-refresh header posts
     * its next animation step at once, which never lets the main looper idle at a fixed time.
     * Returns once the condition holds and no animation step is due.
     */
    static void animate(String what, java.util.concurrent.Callable<Boolean> condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 5000;
        try {
            boolean settled = false;
            while (!(settled && condition.call())) {
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                for (int n = 0; n < 50 && !looper.isIdle(); n++) {
                    looper.runOneTask();
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                settled = looper.isIdle(); // no animation step due: safe to idle the looper again
                Thread.sleep(2);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a view without running the main looper to idle (see animate). */
    static void tap(View v) {
        assertTrue(v.performClick());
    }

    static void click(View v) {
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, null while none has shown. */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToast)).getText().toString();
    }

    /** Requests the backend received on a path so far. */
    int count(String path) {
        int n = 0;
        for (BackendServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }


    /** Main → Mine tab → the settings icon (logged in: the profile page's, else the login page's). */
    SettingActivity openSettings() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rl_mine);
        click(main, UserUtils.isLoggedIn() ? R.id.iv_myzero_seting : R.id.iv_navigation_seting);
        return startNext(SettingActivity.class);
    }

    /** Clicks and runs the main looper (ButterKnife re-enables clicks through a posted task). */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** What a browser would get at this address. */
    static String get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Thrown instead of ending the JVM when the app calls System.exit inside {@link #exitTrapped}. */
    static final class ExitCalled extends SecurityException {
        private static final long serialVersionUID = 1L;
    }

    /** Runs the step with System.exit turned into {@link ExitCalled}; true if the app called it. */
    @SuppressWarnings("removal")
    static boolean exitTrapped(Runnable step) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
        try {
            step.run();
            return false;
        } catch (ExitCalled e) {
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** A small PNG of one colour. */
    static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
