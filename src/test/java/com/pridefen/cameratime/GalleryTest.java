package com.pridefen.cameratime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.model.ImageTaskStore;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.activity.ZOPlayVideoActivity;
import com.pridefen.cameratime.gcs.engine.gallery.DownloadTaskManager;
import com.pridefen.cameratime.gcs.engine.gallery.GalleryManager;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;
import com.pridefen.cameratime.gcs.ui.activity.SmallpicActivity;
import com.pridefen.cameratime.gcs.ui.activity.VideoCuttingActivity;
import com.pridefen.cameratime.gcs.ui.adapter.ImageListAdapter;
import com.pridefen.cameratime.gcs.ui.bean.HeartAliveModel;
import com.pridefen.cameratime.gcs.ui.widgets.ShareSelectDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import cn.sharesdk.framework.ShareSDK;
import standin.backend.BackendServer;
import standin.backend.Feed;
import standin.backend.Publish;
import standin.backend.Videos;
import standin.drone.DroneMedia;
import standin.drone.DroneStandIn;

/**
 * Gallery jobs G1-G5 from the camera screen's gallery thumbnail, against the drone stand-in's
 * uav.cgi and its media files, and sharing a video from it (SH2) with the sync to the feed after
 * the share (SH3), against the backend and OSS stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private DroneStandIn drone;
    private final Screens screens = new Screens();
    private final BackendServer server = screens.server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ActivityController<DobbyCameraActivity> camera;

    @Before
    public void setUp() throws Exception {
        drone = DroneStandIn.start(new DroneStandIn.Config().httpPort(TestApplication.DRONE_WEB_PORT)
                .sampleMedia(false));
        for (String dir : new String[]{CameraState.getVideoDirectory(), CameraState.getPhotoDirectory()}) {
            File[] saved = new File(dir).listFiles();
            for (File f : saved != null ? saved : new File[0]) {
                f.delete();
            }
        }
        // The app's task store is a process-wide singleton; each test has a new application
        ReflectionHelpers.setStaticField(ImageTaskStore.class, "instance", null);
        ReflectionHelpers.setField(GalleryManager.getInstance(), "store", ImageTaskStore.getInstance(RuntimeEnvironment.getApplication()));
        ReflectionHelpers.setField(GalleryManager.getInstance(), "models", new HashMap<>());
        ReflectionHelpers.setField(DownloadTaskManager.getInstance(), "store", ImageTaskStore.getInstance(RuntimeEnvironment.getApplication()));
        ReflectionHelpers.setField(DownloadTaskManager.getInstance(), "models", new HashMap<>());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        if (camera != null) {
            camera.destroy();
        }
        ShadowLooper.idleMainLooper();
        screens.destroy();
        drone.stop();
        MyApplication.getInstance().uavParaManager.disconnect();
        MyApplication.getInstance().videoManager.release();
    }

    /**
     * Robolectric does not start a service that the app binds: FileDownloader's download service
     * (declared in the manifest) is created here and handed to its binding, as Android would. On
     * Android it runs in its own process; here it shares the app's message flow, which its
     * creation takes over: the flow goes back to the app's receiver (FileDownloader sets that only
     * once per process, so a later test's download would otherwise never report).
     */
    static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> type = FileDownloadService.SeparateProcessService.class;
        IBinder binder = Robolectric.buildService(type).create().get().onBind(new Intent(app, type));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), new ComponentName(app, type), binder);
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;   // a loaded machine is slow
        while (System.currentTimeMillis() < deadline && !done.getAsBoolean()) {
            // the main looper's clock moves on with the real one: posted delays run
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, done.getAsBoolean());
    }

    /** Camera screen, once it shows the drone connected → gallery thumbnail → SmallpicActivity (drone mode). */
    private SmallpicActivity openGallery() throws InterruptedException {
        return openGallery(true);
    }

    /**
     * The gallery shows the drone's files while the link is alive, else the phone's (until the
     * link's first heartbeat the drone counts as lost: the link posts event 8).
     */
    private SmallpicActivity openGallery(boolean connected) throws InterruptedException {
        return openGallery(connected, false);
    }

    /** As openGallery, first taking a photo with the camera screen's shutter once it is enabled. */
    private SmallpicActivity openGallery(boolean connected, boolean takePhoto) throws InterruptedException {
        camera = Robolectric.buildActivity(DobbyCameraActivity.class).setup();
        ShadowLooper.idleMainLooper();
        if (connected) {
            View battery = camera.get().findViewById(R.id.ll_uav_battery);
            waitFor("connected", () -> CameraState.isDroneConnected && battery.getVisibility() == View.VISIBLE && HeartAliveModel.mIsAlive);
        }
        if (takePhoto) {
            View shutter = camera.get().findViewById(R.id.camera_take_photo);
            waitFor("shutter enabled", shutter::isEnabled);
            shutter.performClick();
            waitFor("photo taken", () -> !drone.media().isEmpty());
        }
        camera.get().findViewById(R.id.get_small_pic).performClick();
        Intent next = shadowOf(camera.get()).getNextStartedActivity();
        assertEquals(SmallpicActivity.class.getName(), next.getComponent().getClassName());
        camera.pause().stop();
        ActivityController<SmallpicActivity> gallery = Robolectric.buildActivity(SmallpicActivity.class, next).setup();
        opened.add(gallery);
        return gallery.get();
    }

    private static RecyclerView list(SmallpicActivity gallery) {
        return (RecyclerView) gallery.findViewById(R.id.recyclerview_fragment_photo_gallery);
    }

    /** The texts the list shows: each date header, then each video's size label. */
    private static List<String> shown(SmallpicActivity gallery) {
        RecyclerView rv = list(gallery);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.title);
            out.add(title != null ? title.getText().toString() : ((TextView) row.findViewById(R.id.pic_size)).getText().toString());
        }
        return out;
    }

    /** G1: the drone's videos, fetched page by page (startPos), listed under their dates. */
    @Test
    public void listsDroneVideosByDate() throws Exception {
        for (int i = 0; i < 12; i++) {
            drone.addMedia("video", null);
        }
        SmallpicActivity gallery = openGallery();
        waitFor("list shown", () -> adapter(gallery) != null && adapter(gallery).getItemCount() == 13);
        assertTrue(drone.httpRequests().contains("GET /uav.cgi?op=select&type=video&startPos=2"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, shown(gallery).get(0));
        List<String> names = new ArrayList<>();
        for (String path : adapter(gallery).paths) {
            names.add(path.substring(path.lastIndexOf('/') + 1));
        }
        List<String> expected = new ArrayList<>();
        for (DroneStandIn.Media m : drone.media()) {
            expected.add(m.name);
        }
        Collections.sort(names);
        assertEquals(expected, names);
    }

    private static ImageListAdapter adapter(SmallpicActivity gallery) {
        return (ImageListAdapter) list(gallery).getAdapter();
    }

    /** Edit mode, then a tap on the video rows at the given list positions. */
    private static void select(SmallpicActivity gallery, int... positions) {
        gallery.findViewById(R.id.smallpic_edit).performClick();
        ShadowLooper.idleMainLooper();
        for (int p : positions) {
            list(gallery).findViewHolderForAdapterPosition(p).itemView.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Robolectric has no media framework: what Android would read from the MP4 at path (its
     * length, frame size and a frame, from the file itself) is registered with its retriever.
     */
    static void knowVideo(String path) throws IOException {
        for (Track t : MovieCreator.build(path).getTracks()) {
            if ("vide".equals(t.getHandler())) {
                long ms = t.getDuration() * 1000 / t.getTrackMetaData().getTimescale();
                int w = (int) t.getTrackMetaData().getWidth(), h = (int) t.getTrackMetaData().getHeight();
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(w));
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(h));
                Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                for (long at = 0; at < ms; at += 1000) {
                    ShadowMediaMetadataRetriever.addFrame(path, at * 1000, frame);
                }
                ShadowMediaMetadataRetriever.addFrame(path, ms * 1000 / 2, frame);
            }
        }
    }

    /** The length of the MP4's picture track, in milliseconds. */
    static long videoMillis(File file) throws IOException {
        for (Track t : MovieCreator.build(file.getPath()).getTracks()) {
            if ("vide".equals(t.getHandler())) {
                return t.getDuration() * 1000 / t.getTrackMetaData().getTimescale();
            }
        }
        return -1;
    }

    /** A drone video already saved on the phone (as G2 leaves it). */
    static File savedVideo(DroneStandIn.Media video) throws IOException {
        File file = new File(CameraState.getVideoDirectory(), video.name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), DroneMedia.video(DroneMedia.VIDEO_SECONDS, 0));
        knowVideo(file.getPath());
        return file;
    }

    /** Free space of the phone's storage and its video and photo folders (CameraState keeps the first test's). */
    static void freeSpace(long bytes) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int blocks = (int) (bytes / 4096);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks * 2, blocks, blocks);
        ShadowStatFs.registerStats(new File(CameraState.getVideoDirectory()).getParentFile(), blocks * 2, blocks, blocks);
        ShadowStatFs.registerStats(new File(CameraState.getPhotoDirectory()).getParentFile(), blocks * 2, blocks, blocks);
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * G2: the selected videos download from the drone into the phone's video folder; one whose
     * transfer breaks off halfway leaves no file and its task is dropped.
     */
    @Test
    public void downloadsSelectedVideos() throws Exception {
        freeSpace(200L << 20);
        DroneStandIn.Media video = drone.addMedia("video", null);
        DroneStandIn.Media broken = drone.addMedia("video", null);
        broken.breakOff = true;
        bindDownloadService();
        SmallpicActivity gallery = openGallery();
        waitFor("list shown", () -> adapter(gallery) != null && adapter(gallery).getItemCount() == 3);
        // one date group: its header, then the videos in the order of paths (newest first)
        int brokenRow = adapter(gallery).paths.get(0).endsWith(broken.name) ? 1 : 2;
        String brokenUrl = adapter(gallery).paths.get(brokenRow - 1);
        select(gallery, brokenRow);
        gallery.findViewById(R.id.smallpic_download).performClick();
        waitFor("broken off", () -> drone.httpRequests().contains("GET /media/video/" + broken.name)
                && GalleryManager.getInstance().getModel(brokenUrl) == null);
        assertFalse(new File(CameraState.getVideoDirectory(), broken.name).exists());

        gallery.findViewById(R.id.smallpic_edit).performClick(); // leaves edit mode
        select(gallery, 3 - brokenRow);
        gallery.findViewById(R.id.smallpic_download).performClick();
        File file = new File(CameraState.getVideoDirectory(), video.name);
        waitFor("downloaded", () -> file.exists() && GalleryManager.getInstance().getModel(adapter(gallery).paths.get(2 - brokenRow)) == null);
        assertEquals(video.size, file.length());
        assertEquals(DroneMedia.VIDEO_SECONDS * 1000, videoMillis(file));
    }

    /** G2: with less than the file's size and a 50 MB margin free, nothing is fetched. */
    @Test
    public void downloadRefusedWithoutFreeSpace() throws Exception {
        freeSpace(40L << 20);
        drone.addMedia("video", null);
        SmallpicActivity gallery = openGallery();
        waitFor("list shown", () -> adapter(gallery) != null && adapter(gallery).getItemCount() == 2);
        select(gallery, 1);
        gallery.findViewById(R.id.smallpic_download).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(gallery.getString(R.string.phone_storage_full), dialog().getContentView().getText().toString());
        Thread.sleep(300);
        for (String r : drone.httpRequests()) {
            assertFalse(r, r.startsWith("GET /media/video/"));
        }
    }

    /** G3: delete on the drone (the dialog's first choice), then on both drone and phone. */
    @Test
    public void deletesOnDroneAndPhone() throws Exception {
        DroneStandIn.Media first = drone.addMedia("video", null);
        DroneStandIn.Media second = drone.addMedia("video", null);
        File saved = savedVideo(second);
        SmallpicActivity gallery = openGallery();
        waitFor("list shown", () -> adapter(gallery) != null && adapter(gallery).getItemCount() == 3);
        select(gallery, 2);
        gallery.findViewById(R.id.smallpic_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Delete from drone", dialog().getItems().get(0).toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("gone from the drone", () -> drone.media().size() == 1 && adapter(gallery).getItemCount() == 2);
        assertEquals(second.name, drone.media().get(0).name);
        assertTrue(saved.exists());

        list(gallery).findViewHolderForAdapterPosition(1).itemView.performClick(); // still in edit mode
        ShadowLooper.idleMainLooper();
        gallery.findViewById(R.id.smallpic_delete).performClick();
        ShadowLooper.idleMainLooper();
        dialog().setSelectedIndices(new Integer[]{0, 1});
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("gone from both", () -> drone.media().isEmpty() && !saved.exists());
    }

    /**
     * G1-G3 for photos: a photo taken with the shutter is listed under the Photo tab by its date,
     * saved into the phone's photo folder, then deleted on the drone.
     */
    @Test
    public void photoListedSavedAndDeleted() throws Exception {
        freeSpace(200L << 20);
        bindDownloadService();
        SmallpicActivity gallery = openGallery(true, true);
        gallery.findViewById(R.id.smallpic_tab_photo).performClick();
        waitFor("photo listed", () -> adapter(gallery) != null && adapter(gallery).getItemCount() == 2);
        DroneStandIn.Media photo = drone.media().get(0);
        assertEquals("pic", photo.type);
        assertTrue(drone.httpRequests().contains("GET /uav.cgi?op=select&type=pic&startPos=1"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), shown(gallery).get(0));
        String url = adapter(gallery).paths.get(0);
        assertTrue(url, url.endsWith("/" + photo.name));

        select(gallery, 1);
        gallery.findViewById(R.id.smallpic_download).performClick();
        File file = new File(CameraState.getPhotoDirectory(), photo.name);
        waitFor("saved", () -> file.exists() && DownloadTaskManager.getInstance().getModel(url) == null);
        assertEquals(photo.size, file.length());

        gallery.findViewById(R.id.smallpic_edit).performClick(); // leaves edit mode
        select(gallery, 1);
        gallery.findViewById(R.id.smallpic_delete).performClick();
        ShadowLooper.idleMainLooper();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("gone from the drone", () -> drone.media().isEmpty() && adapter(gallery).getItemCount() == 0);
        assertTrue(drone.httpRequests().contains("GET /uav.cgi?op=delete&type=pic&name=" + photo.name));
    }

    /** Without the drone the Photo tab lists the photos saved on the phone, not its videos. */
    @Test
    public void phoneModeListsSavedPhotos() throws Exception {
        savedVideo(drone.addMedia("video", null));
        File photo = new File(CameraState.getPhotoDirectory(), "IMG_20260801_120000.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1});
        drone.stop();
        SmallpicActivity gallery = openGallery(false);
        gallery.findViewById(R.id.smallpic_tab_photo).performClick();
        waitFor("phone photos", () -> adapter(gallery) != null && adapter(gallery).paths.size() == 1);
        assertEquals(photo.getPath(), adapter(gallery).paths.get(0));
    }

    /** The link lost, the phone's videos are listed; the link back, the drone's alone are. */
    @Test
    public void droneListAfterPhoneListHasNoPhoneVideos() throws Exception {
        DroneStandIn.Media onDrone = drone.addMedia("video", null);
        File saved = new File(CameraState.getVideoDirectory(), "VID_20260801_120000.mp4");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), DroneMedia.video(DroneMedia.VIDEO_SECONDS, 0));
        knowVideo(saved.getPath());
        SmallpicActivity gallery = openGallery();
        waitFor("drone list", () -> adapter(gallery) != null && adapter(gallery).paths.size() == 1
                && adapter(gallery).paths.get(0).endsWith("/" + onDrone.name));
        drone.setAnswerHeartbeats(false);
        waitFor("phone list", () -> adapter(gallery).paths.equals(Collections.singletonList(saved.getPath())));
        drone.setAnswerHeartbeats(true);
        waitFor("drone list again", () -> adapter(gallery).paths.stream().anyMatch(p -> p.endsWith("/" + onDrone.name)));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, adapter(gallery).paths.size());
        assertEquals(2, adapter(gallery).getItemCount());
    }

    /**
     * G4 and G5: without the drone the gallery lists the videos saved on the phone; a tap plays
     * one, and "Edit" opens the editor.
     */
    @Test
    public void phoneModePlaysAndEdits() throws Exception {
        File saved = savedVideo(drone.addMedia("video", null));
        drone.stop();
        SmallpicActivity gallery = openGallery(false);
        waitFor("phone list", () -> adapter(gallery) != null && adapter(gallery).getItemCount() == 2);
        assertTrue(gallery.findViewById(R.id.smallpic_tab_video).isSelected());
        assertEquals(View.GONE, gallery.findViewById(R.id.smallpic_download).getVisibility());
        assertEquals(saved.getPath(), adapter(gallery).paths.get(0));
        list(gallery).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ZOPlayVideoActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<ZOPlayVideoActivity> player = Robolectric.buildActivity(ZOPlayVideoActivity.class, play).setup();
        opened.add(player);
        VideoView view = (VideoView) player.get().findViewById(R.id.play_video_view);
        assertEquals(saved.getPath(), shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        TextView edit = (TextView) player.get().findViewById(R.id.play_video_right);
        assertEquals(gallery.getString(R.string.edit), edit.getText().toString());
        edit.performClick();
        Intent editor = shadowOf(player.get()).getNextStartedActivity();
        assertEquals(VideoCuttingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(saved.getPath(), editor.getStringExtra("VideoPath"));
    }

    /** Logs in (the login screen) on mobile data; a video saved on the phone, selected in the gallery without the drone. */
    private SmallpicActivity selectSavedVideo(String phone, File... saved) throws Exception {
        Backend.mobileDataOnly();
        if (phone != null) {
            screens.user(phone, "Sharer " + phone);
            screens.logIn(phone);
        }
        drone.stop();
        SmallpicActivity gallery = openGallery(false);
        waitFor("phone list", () -> adapter(gallery) != null && adapter(gallery).getItemCount() == 1 + saved.length);
        select(gallery, 1);
        return gallery;
    }

    static String md5(File file) throws Exception {
        return new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))).toString(16);
    }

    /** The share popup (VideoSharePop) once it shows. */
    static PopupWindow sharePopup() throws InterruptedException {
        waitFor("share popup", () -> {
            PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return w != null && w.isShowing() && w.getContentView().findViewById(R.id.sina) != null;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Share → the kind of share chosen in ShareSelectDialog → yes to uploading on mobile data. */
    private static void share(SmallpicActivity gallery, boolean movingImage) {
        gallery.findViewById(R.id.smallpic_share).performClick();
        ShadowLooper.idleMainLooper();
        ShareSelectDialog choice = (ShareSelectDialog) ShadowDialog.getLatestDialog();
        choice.findViewById(movingImage ? R.id.move_image_share_layout : R.id.general_share_layout).performClick();
        ShadowLooper.idleMainLooper();   // ButterKnife takes the next click after a posted task
        choice.findViewById(R.id.to_share_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(gallery.getString(R.string.video_share_mobile_net_tips), dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * SH2 and SH3: a video on the phone shared as a video: uploaded to OSS under its MD5, the link
     * and cover the backend gives it handed to Weibo; after the share the video becomes the user's
     * post in the feed.
     */
    @Test
    public void sharesVideoLinkAndSyncsItToTheFeed() throws Exception {
        File saved = savedVideo(drone.addMedia("video", null));
        SmallpicActivity gallery = selectSavedVideo("13950000001", saved);
        String uid = server.user("13950000001").uid, name = "A" + md5(saved);
        share(gallery, false);
        PopupWindow pop = sharePopup();
        assertArrayEquals(Files.readAllBytes(saved.toPath()), server.oss.object(Videos.BUCKET, "video/" + uid + "/" + name + ".mp4"));
        Videos.Shared shared = server.videos.shared(name);
        pop.getContentView().findViewById(R.id.sina).performClick();
        ShadowLooper.idleMainLooper();
        ShareSDK.Shared weibo = ShareSDK.shared().get(0);
        assertEquals("SinaWeibo", weibo.platform);
        assertEquals(shared.link + "&lan=" + (UserUtils.getLanguageCode("language") + 1), weibo.url);
        assertEquals(shared.cover, weibo.imageUrl);
        assertTrue(Screens.get(weibo.url).contains(shared.url));

        waitFor("synced to the feed", () -> !server.feed.postsOf(uid).isEmpty());
        Feed.Post post = server.feed.postsOf(uid).get(0);
        assertEquals(2, post.types);
        assertEquals(name, post.fileMd5);
        assertEquals(shared.url, post.hdUrl);
        assertEquals(shared.cover, post.videoUrl);
    }

    /**
     * SH2: shared as a "moving image": a frame a second uploaded, the flow's page linked; with the
     * sync switched off in the popup nothing goes to the feed.
     */
    @Test
    public void sharesMovingImageWithoutSync() throws Exception {
        File saved = savedVideo(drone.addMedia("video", null));
        SmallpicActivity gallery = selectSavedVideo("13950000002", saved);
        String uid = server.user("13950000002").uid, name = "AB" + md5(saved);
        share(gallery, true);
        PopupWindow pop = sharePopup();
        Publish.Flow flow = server.publish.flow(name);
        assertEquals(DroneMedia.VIDEO_SECONDS, flow.frames.size());
        pop.getContentView().findViewById(R.id.ll_sync).performClick();
        ShadowLooper.idleMainLooper();
        int syncs = screens.count("/Sync/para");
        pop.getContentView().findViewById(R.id.sina).performClick();
        ShadowLooper.idleMainLooper();
        ShareSDK.Shared weibo = ShareSDK.shared().get(0);
        assertEquals(flow.page + "&lan=" + (UserUtils.getLanguageCode("language") + 1), weibo.url);
        assertEquals(flow.frames.get(0), weibo.imageUrl);
        assertTrue(Screens.get(weibo.url).contains(flow.frames.get(0)));
        assertEquals(gallery.getString(R.string.share_success), Screens.toast());
        Thread.sleep(300);
        assertEquals(syncs, screens.count("/Sync/para"));
        assertTrue(server.feed.postsOf(uid).isEmpty());
    }

    /** SH2: logged out, nothing is shared; a clip over 150 MiB is refused before anything else. */
    @Test
    public void shareRefusedLoggedOutOrOver150MiB() throws Exception {
        File saved = savedVideo(drone.addMedia("video", null));
        File big = new File(saved.getParentFile(), "VID_00000000_000000.mp4");   // listed after it
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength((150L << 20) + 1);
        }
        ShadowMediaMetadataRetriever.addMetadata(big.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(big.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16");
        ShadowMediaMetadataRetriever.addMetadata(big.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "16");
        ShadowMediaMetadataRetriever.addFrame(big.getPath(), 2000000, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        SmallpicActivity gallery = selectSavedVideo(null, saved, big);
        assertEquals(big.getPath(), adapter(gallery).paths.get(1));
        int checks = screens.count("/video");
        gallery.findViewById(R.id.smallpic_share).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(gallery.getString(R.string.Setting_NOLogin), Screens.toast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareSelectDialog);

        list(gallery).findViewHolderForAdapterPosition(1).itemView.performClick();   // deselects
        ShadowLooper.idleMainLooper();
        list(gallery).findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        gallery.findViewById(R.id.smallpic_share).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(gallery.getString(R.string.v_upload_100_limit), Screens.toast());
        assertEquals(checks, screens.count("/video"));
    }
}
