package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.PhotoActivity;
import com.pridefen.cameratime.community.activity.PreviewActivity;
import com.pridefen.cameratime.community.activity.ReleaseActivity;
import com.pridefen.cameratime.community.activity.ZOPlayVideoActivity;
import com.pridefen.cameratime.community.fragment.discovery.DiscoveryFragment;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.drone.DroneMedia;

/**
 * Job G6: picking a photo or a video from the phone's albums (MediaStore) for a post: switching
 * album, previewing, playing a video, handing the pick on to the post screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    private final Screens screens = new Screens();

    @Before
    public void setUp() {
        Backend.mobileDataOnly();
        MediaStoreProvider.install();
    }

    @After
    public void tearDown() {
        screens.destroy();
    }

    /** Discovery tab → publish → the picture or video choice → the album picker, its grid shown. */
    private PhotoActivity openAlbums(int choiceId) {
        MainActivity main = screens.start(MainActivity.class, null);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) {
                Screens.click(f.getView().findViewById(R.id.tv_release));
            }
        }
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.click(choice.getContentView().findViewById(choiceId));
        PhotoActivity photos = screens.startNext(PhotoActivity.class);
        GridView grid = photos.findViewById(R.id.id_gridView);
        Backend.waitFor("the album", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return photos;
    }

    /**
     * The newest picture's album opens; the title switches to the other album, whose second
     * picture is previewed in the pager and then handed to the post screen.
     */
    @Test
    public void switchesAlbumPreviewsAndPicks() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        MediaStoreProvider.addPicture("Screenshots", 2, "shot1.jpg", 32, 24, Color.RED, now - 20);
        MediaStoreProvider.addPicture("Screenshots", 2, "shot2.jpg", 32, 24, Color.GREEN, now - 10);
        MediaStoreProvider.addPicture("Camera", 1, "lake.jpg", 32, 24, Color.BLUE, now);
        PhotoActivity photos = openAlbums(R.id.rl_picture);
        assertEquals("Camera", Screens.text(photos, R.id.text_center));

        Screens.click(photos, R.id.text_center);
        PopupWindow albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(albums.isShowing());
        ListView list = (ListView) albums.getContentView().findViewById(R.id.id_list_dir);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("Screenshots", Screens.text(photos, R.id.text_center));
        GridView grid = photos.findViewById(R.id.id_gridView);
        Backend.waitFor("the other album", () -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
        Screens.click(grid.getChildAt(1).findViewById(R.id.image_grid_item));   // newest first: shot1

        Screens.click(photos, R.id.image_center);
        PreviewActivity preview = screens.startNext(PreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.id_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        String[] shown = preview.getIntent().getStringArrayExtra("array");
        assertTrue(shown[1], shown[1].endsWith("Screenshots/shot1.jpg"));
        Screens.click(preview, R.id.image_left);
        assertTrue(preview.isFinishing());

        Screens.click(photos, R.id.image_right);
        Intent post = Screens.latest(ReleaseActivity.class);
        assertEquals(shown[1], post.getStringExtra("path"));
        assertEquals("image", post.getStringExtra("releaseType"));
    }

    /** A video album lists the phone's MP4s with their length; the picked one plays. */
    @Test
    public void picksAndPlaysAVideo() throws Exception {
        File video = MediaStoreProvider.addVideo("clip.mp4", DroneMedia.video(DroneMedia.VIDEO_SECONDS, 0), 4000);
        PhotoActivity photos = openAlbums(R.id.rl_video);
        assertEquals("Movies", Screens.text(photos, R.id.text_center));
        GridView grid = photos.findViewById(R.id.id_gridView);
        assertEquals("00:04", Screens.text(grid.getChildAt(0), R.id.video_time));
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_play).getVisibility());   // the first one is picked
        Screens.click(photos, R.id.ll_play);
        Intent play = Screens.latest(ZOPlayVideoActivity.class);
        assertEquals(video.getAbsolutePath(), play.getStringExtra("path"));
    }
}
