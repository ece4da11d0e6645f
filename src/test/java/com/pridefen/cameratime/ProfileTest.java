package com.pridefen.cameratime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.activity.CropActivity;
import com.pridefen.cameratime.community.activity.CropUtilsActivity;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.MyZeroOtherListActivity;
import com.pridefen.cameratime.community.fragment.MyPersonDataFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendServer;
import standin.backend.Profiles;

/**
 * Job C12 (edit my profile) and P2 (crop a picture for the avatar): from the Mine tab's header
 * through the profile screen, the gallery and the crop screens, to the upload through the OSS
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    private final BackendServer server = Backend.server();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        Backend.mobileDataOnly();
        MediaStoreProvider.install();
    }

    @After
    public void tearDown() {
        server.profiles.setUploadRefused(false);
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** C12 + P2: a gallery picture, cropped 1:1, is uploaded to OSS and becomes the avatar. */
    @Test
    public void newAvatarIsCroppedUploadedAndShown() throws Exception {
        String uid = logIn("13700000001");
        MyZeroOtherListActivity edit = openProfile();
        Uri picture = MediaStoreProvider.addPicture("avatar.jpg", 400, 300, Color.RED);

        edit.findViewById(R.id.iv_head_icon).performClick();
        ShadowLooper.idleMainLooper();
        dialogButton(edit, R.id.btn_take_gallery).performClick();
        ShadowLooper.idleMainLooper();
        CropUtilsActivity picker = startNext(edit, CropUtilsActivity.class);
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowLooper.idleMainLooper();
        Intent cropCall = next(picker, CropActivity.class);
        CropActivity crop = start(CropActivity.class, cropCall);
        crop.findViewById(R.id.complete).performClick();
        Backend.waitFor("the cropped file", crop::isFinishing);
        shadowOf(picker).receiveResult(cropCall, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Backend.waitFor("the avatar callback", () -> {
            ShadowLooper.idleMainLooper();
            return !server.user("13700000001").avatar.isEmpty();
        });
        String avatar = server.user("13700000001").avatar;
        File cropped = new File(shadowOf(crop).getResultIntent().getStringExtra("path"));
        String key = avatar.substring(server.oss.endpoint().length() + 1);
        assertTrue(key.startsWith("user/" + uid + "/A"));
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.oss.object(Profiles.BUCKET, key));
    }

    /** Logs in through the log-in screen; returns the uid. */
    private String logIn(String phone) {
        String uid = server.addUser(phone, "secret");
        LogInActivity login = start(LogInActivity.class, null);
        ((EditText) login.findViewById(R.id.et_get_phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.et_getpwd)).setText("secret");
        login.findViewById(R.id.tv_sign_in).performClick();
        Backend.waitFor("log in", () -> UserUtils.isLoggedIn() && login.isFinishing());
        return uid;
    }

    /** Main → Mine tab → the header → the profile screen (page 14). */
    private MyZeroOtherListActivity openProfile() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.rl_mine).performClick();
        ShadowLooper.idleMainLooper();
        Backend.waitFor("the Mine header", () -> main.findViewById(R.id.rl_top) != null);
        main.findViewById(R.id.rl_top).performClick();
        MyZeroOtherListActivity edit = startNext(main, MyZeroOtherListActivity.class);
        Backend.waitFor("the profile", () -> server.lastRequest("/usernew/getUInfo") != null);
        return edit;
    }

    private static android.view.View dialogButton(FragmentActivity a, int id) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                android.view.View v = ((DialogFragment) f).getDialog().findViewById(id);
                if (v != null) {
                    return v;
                }
            }
        }
        throw new AssertionError("no dialog button");
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    /** Starts the activity of this type that the app asked for last (any earlier ones are dropped). */
    private <T extends Activity> T startNext(Activity from, Class<T> type) {
        return start(type, next(from, type));
    }

    private static Intent next(Activity from, Class<?> type) {
        Intent found = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        assertNotNull("no " + type.getSimpleName() + " started", found);
        return found;
    }
}
