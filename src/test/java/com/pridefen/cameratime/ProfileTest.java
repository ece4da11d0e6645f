package com.pridefen.cameratime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.activity.CropActivity;
import com.pridefen.cameratime.community.activity.CropUtilsActivity;
import com.pridefen.cameratime.community.activity.ImageCropActivity;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.MyZeroOtherListActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackendServer;
import standin.backend.Profiles;

/**
 * Job C12 (edit my profile) and P2 (crop a picture for the avatar): from the Mine tab's header
 * through the profile screen, the gallery and the crop screens, to the upload through the OSS
 * stand-in. Native graphics: the crop screens decode and draw real pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    private final Screens screens = new Screens();
    private final BackendServer server = screens.server;

    @Before
    public void setUp() {
        Backend.mobileDataOnly();
        MediaStoreProvider.install();
    }

    @After
    public void tearDown() {
        server.profiles.setUploadRefused(false);
        screens.destroy();
    }

    /** C12: the form shows the profile; nickname and sex are changed and saved; an empty nickname is refused. */
    @Test
    public void nicknameAndSexAreSaved() {
        BackendServer.User me = logIn("13700000002");
        server.profiles.profile(me.uid).realName = "Ada Lovelace";
        MyZeroOtherListActivity edit = openProfile();
        View form = edit.findViewById(R.id.content);
        Backend.waitFor("the form", () -> "Ada Lovelace".equals(Screens.text(form, R.id.mydata_edit_txt_name)));
        assertEquals(me.nickname, Screens.text(form, R.id.mydata_edit_txt_nickname));
        assertEquals(me.phone, Screens.text(form, R.id.mydata_edit_txt_tel));

        ((EditText) form.findViewById(R.id.mydata_edit_txt_nickname)).setText("");
        int saves = screens.count("/usernew/editUInfo");
        Screens.click(edit.findViewById(R.id.tv_navigation_right));
        assertEquals(edit.getString(R.string.myzero_action_save_fail), Screens.toast());   // after "nickname not null"
        assertEquals(saves, screens.count("/usernew/editUInfo"));

        ((EditText) form.findViewById(R.id.mydata_edit_txt_nickname)).setText("Countess");
        Screens.click(form.findViewById(R.id.mydata_tv_txt_sex));
        Screens.click(dialogButton(edit, R.id.btn_take_sex_women));
        assertEquals(edit.getString(R.string.female), Screens.text(form, R.id.mydata_tv_txt_sex));
        Screens.click(edit.findViewById(R.id.tv_navigation_right));
        Backend.waitFor("the save", edit::isFinishing);
        assertEquals("Countess", me.nickname);
        assertEquals(2, me.sex);
        assertEquals("Ada Lovelace", server.profiles.profile(me.uid).realName);
        assertEquals(edit.getString(R.string.myzero_action_save_success), Screens.toast());
    }

    /** C12 + P2: a gallery picture, cropped 1:1, is uploaded to OSS and becomes the avatar. */
    @Test
    public void newAvatarIsCroppedUploadedAndShown() throws Exception {
        BackendServer.User me = logIn("13700000001");
        MyZeroOtherListActivity edit = openProfile();
        Uri picture = MediaStoreProvider.addPicture("avatar.jpg", 400, 300, Color.RED);

        Screens.click(edit.findViewById(R.id.iv_head_icon));
        Screens.click(dialogButton(edit, R.id.btn_take_gallery));
        CropUtilsActivity picker = screens.startLatest(CropUtilsActivity.class);
        Intent pick = Screens.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent cropCall = Screens.latest(CropActivity.class);
        CropActivity crop = screens.start(CropActivity.class, cropCall);
        crop.findViewById(R.id.complete).performClick();
        Backend.waitFor("the cropped file", crop::isFinishing);
        shadowOf(picker).receiveResult(cropCall, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Backend.waitFor("the avatar callback", () -> !me.avatar.isEmpty());
        File cropped = new File(shadowOf(crop).getResultIntent().getStringExtra("path"));
        String key = me.avatar.substring(server.oss.endpoint().length() + 1);
        assertTrue(key.startsWith("user/" + me.uid + "/A"));
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.oss.object(Profiles.BUCKET, key));

        // The Mine header shows the new avatar (and keeps it for the app).
        screens.mine();
        Backend.waitFor("the header's avatar", () -> me.avatar.equals(UserUtils.getUserHeadUrl()));
    }

    /**
     * P2: ImageCropActivity, which the profile screen starts for a camera or gallery result
     * (requests 100/101), crops the picture 1:1 and hands the saved file back.
     */
    @Test
    public void imageCropScreenReturnsSquareCrop() throws Exception {
        MediaStoreProvider.addPicture("wide.jpg", 400, 200, Color.GREEN);
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Pictures/Camera/wide.jpg");
        ImageCropActivity crop = screens.start(ImageCropActivity.class, new Intent()
                .putExtra("image_path", picture.getAbsolutePath()).putExtra("image_path_wh_ratio", 1));
        Screens.click(crop.findViewById(R.id.btnCropOk));
        Backend.waitFor("the crop saved", crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("image_path"), size);
        assertTrue(size.outWidth > 0);
        assertEquals(size.outWidth, size.outHeight);
    }

    private BackendServer.User logIn(String phone) {
        screens.user(phone, "User " + phone);
        screens.logIn(phone);
        return server.user(phone);
    }

    /** Main → Mine tab → the header → the profile screen (page 14). */
    private MyZeroOtherListActivity openProfile() {
        MainActivity main = screens.mine();
        Screens.click(main.findViewById(R.id.rl_top));
        MyZeroOtherListActivity edit = screens.startLatest(MyZeroOtherListActivity.class);
        Backend.waitFor("the profile", () -> server.lastRequest("/usernew/getUInfo") != null);
        return edit;
    }

    private static View dialogButton(FragmentActivity a, int id) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View v = ((DialogFragment) f).getDialog().findViewById(id);
                if (v != null) {
                    return v;
                }
            }
        }
        throw new AssertionError("no dialog button");
    }
}
