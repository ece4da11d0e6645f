package com.pridefen.cameratime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.LocationClient;
import com.pridefen.cameratime.common.widgets.EmojiInputView;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.PhotoActivity;
import com.pridefen.cameratime.community.activity.ReleaseActivity;
import com.pridefen.cameratime.community.fragment.discovery.DiscoveryFragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendServer;
import standin.backend.Feed;
import standin.backend.Publish;
import standin.drone.DroneMedia;

/**
 * Job C10: publishing a photo or video post from the Discovery tab's publish control, through the album
 * picker (MediaStore), the post screen (text, tag, location) and the upload to the OSS stand-in,
 * to the post in the Latest feed; and the refusals on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTest {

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

    /** C10: a picture put into MediaStore is posted with its text, tag and place; Latest shows it. */
    @Test
    public void photoPostShowsInLatest() throws Exception {
        BackendServer.User me = logIn("13400000001");
        server.publish.addTag("31", "Sunset");
        server.publish.addTag("32", "Lake");
        phoneAt(48.14, 11.58, "Munich", "Marienplatz");
        ReleaseActivity release = openRelease("lake.jpg");
        ViewGroup tags = release.findViewById(R.id.flow_tab);
        Backend.waitFor("the tags", () -> tags.getChildCount() == 2 && release.findViewById(R.id.btn_release).isEnabled());
        assertTrue(tags.getChildAt(0).isSelected());   // TagAdapter preselects the even positions
        Screens.click(tags.getChildAt(0));
        Screens.click(tags.getChildAt(1));
        ((EmojiInputView) release.findViewById(R.id.et_message)).setText("Evening at the lake");
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals("Munich Marienplatz", Screens.text(release.getWindow().getDecorView(), R.id.tv_location));

        Screens.click(release.findViewById(R.id.btn_release));
        confirmMobileData();
        Backend.waitFor("the post", () -> !server.feed.postsOf(me.uid).isEmpty());
        Feed.Post post = server.feed.postsOf(me.uid).get(0);
        assertEquals("Evening at the lake", post.content);
        assertEquals(Collections.singletonMap("32", "Lake"), post.tags);
        assertEquals("Munich Marienplatz", post.locat);
        String key = post.imgUrl.substring(server.oss.endpoint().length() + 1);
        assertArrayEquals(Files.readAllBytes(picture("lake.jpg").toPath()), server.oss.object(Publish.BUCKET, key));
        Backend.waitFor("the post screen closes", release::isFinishing);

        RecyclerView latest = screens.discovery(1);
        View card = Screens.card(latest, "Evening at the lake");
        ViewGroup cardTags = card.findViewById(R.id.flow_tab);
        assertEquals("Lake", Screens.text(cardTags.getChildAt(0), R.id.tv_tag));
    }

    /** C10: a picture whose file name has no dot opens the post screen. */
    @Test
    public void pictureWithoutDotOpens() throws Exception {
        logIn("13400000009");
        ReleaseActivity release = openRelease("lake");
        Backend.waitFor("the tags", () -> release.findViewById(R.id.btn_release).isEnabled());
        assertTrue(!release.isFinishing());
    }

    /** C10: a text over 500 characters is refused on the screen; nothing is uploaded. */
    @Test
    public void textOver500IsRefusedWithoutUpload() throws Exception {
        logIn("13400000002");
        ReleaseActivity release = openRelease("long.jpg");
        Backend.waitFor("the tags", () -> release.findViewById(R.id.btn_release).isEnabled());
        ((EmojiInputView) release.findViewById(R.id.et_message)).setText(String.format(Locale.ROOT, "%501s", "x"));
        int passes = screens.count("/mpai/getFabuPass");
        Screens.click(release.findViewById(R.id.btn_release));
        assertEquals(release.getString(R.string.text_too_much), Screens.toast());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(passes, screens.count("/mpai/getFabuPass"));
        assertTrue(!release.isFinishing());
    }

    /** C10: a refused upload pass shows the server's tips and uploads nothing. */
    @Test
    public void refusedUploadPassShowsTips() throws Exception {
        BackendServer.User me = logIn("13400000003");
        server.profiles.setUploadRefused(true);
        ReleaseActivity release = openRelease("refused.jpg");
        Backend.waitFor("the tags", () -> release.findViewById(R.id.btn_release).isEnabled());
        ((EmojiInputView) release.findViewById(R.id.et_message)).setText("not allowed");
        int callbacks = screens.count("/mpai/fabuCallback");
        Screens.click(release.findViewById(R.id.btn_release));
        confirmMobileData();
        Backend.waitFor("the refusal", () -> "upload not allowed".equals(Screens.toast()));
        assertEquals(callbacks, screens.count("/mpai/fabuCallback"));
        assertTrue(server.feed.postsOf(me.uid).isEmpty());
        assertTrue(!release.isFinishing());
    }

    /** C10: a video from the phone is posted; its cover in the feed is its first frame, served as JPEG. */
    @Test
    public void videoPostHasItsFirstFrameAsCover() throws Exception {
        BackendServer.User me = logIn("13400000004");
        File clip = MediaStoreProvider.addVideo("river.mp4", DroneMedia.video(DroneMedia.VIDEO_SECONDS, 0), 4000);
        ReleaseActivity release = openRelease(R.id.rl_video, clip);
        Backend.waitFor("the tags", () -> release.findViewById(R.id.btn_release).isEnabled());
        ((EmojiInputView) release.findViewById(R.id.et_message)).setText("Over the river");
        Screens.click(release.findViewById(R.id.btn_release));
        confirmMobileData();
        Backend.waitFor("the post published", release::isFinishing);
        Feed.Post post = server.feed.postsOf(me.uid).get(0);
        assertEquals(2, post.types);
        byte[] cover;
        try (InputStream in = new URL(post.videoUrl).openStream()) {
            cover = in.readAllBytes();
        }
        assertTrue(cover[0] == (byte) 0xff && cover[1] == (byte) 0xd8);   // a JPEG's start of image
        assertEquals(DroneMedia.WIDTH, ImageIO.read(new ByteArrayInputStream(cover)).getWidth());
    }

    private BackendServer.User logIn(String phone) {
        screens.user(phone, "Poster " + phone);
        screens.logIn(phone);
        return server.user(phone);
    }

    /** Discovery tab → publish → Photo → the album's newest picture → next: the post screen. */
    private ReleaseActivity openRelease(String name) throws Exception {
        MediaStoreProvider.addPicture(name, 64, 48, Color.BLUE);
        return openRelease(R.id.rl_picture, picture(name));
    }

    /** Discovery tab → publish → Photo or Video → the album's newest file → next: the post screen. */
    private ReleaseActivity openRelease(int choiceId, File file) {
        MainActivity main = screens.start(MainActivity.class, null);
        DiscoveryFragment discovery = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) {
                discovery = (DiscoveryFragment) f;
            }
        }
        Screens.click(discovery.getView().findViewById(R.id.tv_release));
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.click(choice.getContentView().findViewById(choiceId));
        PhotoActivity photos = screens.startNext(PhotoActivity.class);
        GridView grid = photos.findViewById(R.id.id_gridView);
        Backend.waitFor("the album", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
        Screens.click(photos.findViewById(R.id.image_right));
        ReleaseActivity release = screens.startNext(ReleaseActivity.class);
        assertEquals(file.getAbsolutePath(), release.getIntent().getStringExtra("path"));
        return release;
    }

    private static File picture(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Pictures/Camera/" + name);
    }

    /** On mobile data the app asks before uploading: the user agrees. */
    private static void confirmMobileData() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_share_mobile_net_tips),
                dialog.getContentView().getText().toString());
        Screens.click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    /** The phone's location providers report this place, which the geocoder names. */
    private static void phoneAt(double lat, double lon, String locality, String street) {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Address address = new Address(Locale.ROOT);
        address.setLocality(locality);
        address.setThoroughfare(street);
        shadowOf(LocationClient.geocoder(app)).setFromLocation(Collections.singletonList(address));
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
        }
    }
}
