package com.pridefen.cameratime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.activity.ZOPlayVideoActivity;
import com.pridefen.cameratime.gcs.engine.videoEdit.VideoCropActivity;
import com.pridefen.cameratime.gcs.ui.activity.VideoCuttingActivity;
import com.pridefen.cameratime.gcs.ui.fragment.videoEdit.VideoEditCompleteFragment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.List;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.sharesdk.framework.ShareSDK;
import com.zero.sdk.ffmpeg.FFmpegDecoder;
import standin.backend.Videos;
import standin.drone.DroneMedia;

/**
 * Video editor jobs V1-V6 on a drone clip saved on the phone, opened as the player's "Edit" button
 * opens it (GalleryTest covers the way there). The FFmpeg stand-in makes the results.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Screens screens = new Screens();
    private File clip;

    @Before
    public void setUp() throws IOException {
        // Robolectric's MediaPlayer plays nothing: each file lasts 6 s, and a call in the wrong
        // state reports an error as Android's does
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "VID_" + System.nanoTime() + "_001.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), DroneMedia.video(DroneMedia.VIDEO_SECONDS, 0));
        GalleryTest.knowVideo(clip.getPath());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        screens.destroy();
        ShadowLooper.idleMainLooper();
    }

    private VideoCuttingActivity openEditor(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCuttingActivity.class);
        intent.putExtra("VideoPath", video.getPath());
        ActivityController<VideoCuttingActivity> editor = Robolectric.buildActivity(VideoCuttingActivity.class, intent).setup();
        opened.add(editor);
        return editor.get();
    }

    private static void tap(VideoCuttingActivity editor, int id) {
        editor.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static List<String> tracks(File file) throws IOException {
        List<String> out = new ArrayList<>();
        for (Track t : MovieCreator.build(file.getPath()).getTracks()) {
            out.add(t.getHandler() + " " + t.getDuration() * 1000 / t.getTrackMetaData().getTimescale()
                    + (t.getHandler().equals("vide") ? " " + (int) t.getTrackMetaData().getWidth() + "x" + (int) t.getTrackMetaData().getHeight() : ""));
        }
        return out;
    }

    /** Whether this process holds the file open (Linux lists its descriptors in /proc/self/fd). */
    private static boolean isOpen(File file) throws IOException {
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().equals(file.getCanonicalPath())) {
                return true;
            }
        }
        return false;
    }

    private static VideoEditCompleteFragment completeDialog(VideoCuttingActivity editor) {
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoEditCompleteFragment) {
                return (VideoEditCompleteFragment) f;
            }
        }
        return null;
    }

    /** V1: the editor opens on the clip with its menu (cut, crop, music, speed) and its length. */
    @Test
    public void editorOpensOnClip() {
        VideoCuttingActivity editor = openEditor(clip);
        for (int id : new int[]{R.id.iv_video_cut, R.id.iv_video_crop, R.id.iv_video_music, R.id.iv_video_play_effect}) {
            assertTrue(editor.findViewById(id).isShown());
        }
        assertEquals("00:04", ((TextView) editor.findViewById(R.id.video_totaltime_txt)).getText().toString());
    }

    /**
     * V4 and V6: a bundled track under the clip, then Save: the new file, the only one added to the
     * camera folder, holds the picture and the track cut to its length, is handed to the media
     * scanner, and the finish dialog previews it
     * and shares it (SH2: uploaded to OSS, its link posted to Facebook).
     */
    @Test
    public void musicThenSaveAndShare() throws Exception {
        Backend.mobileDataOnly();
        screens.user("13960000001", "Editor");
        screens.logIn("13960000001");
        VideoCuttingActivity editor = openEditor(clip);
        tap(editor, R.id.iv_video_music);
        File song = new File(CameraState.songDir, "IslandMystery.m4a");
        GalleryTest.waitFor("track copied", () -> song.length() > 0);
        tap(editor, R.id.music_two);
        tap(editor, R.id.tv_cutting_complete);   // keeps the music
        File[] before = new File(CameraState.getCameraDirectory()).listFiles();
        tap(editor, R.id.tv_cutting_complete);   // Save
        GalleryTest.waitFor("saved", () -> completeDialog(editor) != null);
        File out = new File(completeDialog(editor).getVideoPath());
        assertEquals((before == null ? 0 : before.length) + 1, new File(CameraState.getCameraDirectory()).listFiles().length);
        assertEquals(new File(CameraState.getCameraDirectory()), out.getParentFile());
        List<String> tracks = tracks(out);
        assertEquals("vide 4000 160x96", tracks.get(0));
        assertTrue(tracks.get(1), tracks.get(1).startsWith("soun 40"));
        boolean scanned = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(out).equals(i.getData());
        }
        assertTrue(scanned);

        completeDialog(editor).getDialog().findViewById(R.id.video_edit_preview).performClick();
        Intent play = shadowOf(editor).getNextStartedActivity();
        assertEquals(ZOPlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(out.getPath(), play.getStringExtra("path"));

        ShadowLooper.idleMainLooper();   // ButterKnife takes the next click after a posted task
        completeDialog(editor).getDialog().findViewById(R.id.video_edit_share).performClick();
        ShadowLooper.idleMainLooper();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.general_share_layout).performClick();
        ShadowLooper.idleMainLooper();
        choice.findViewById(R.id.to_share_tv).performClick();
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();   // on mobile data
        PopupWindow pop = GalleryTest.sharePopup();
        Videos.Shared shared = screens.server.videos.shared("A" + GalleryTest.md5(out));
        assertArrayEquals(Files.readAllBytes(out.toPath()), screens.server.oss.object(Videos.BUCKET,
                "video/" + screens.server.user("13960000001").uid + "/" + shared.name + ".mp4"));
        pop.getContentView().findViewById(R.id.facebook).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Facebook", ShareSDK.shared().get(0).platform);
        assertEquals(shared.link + "&lan=" + (UserUtils.getLanguageCode("language") + 1), ShareSDK.shared().get(0).url);
    }

    /**
     * V2: the left handle of the thumbnail strip dragged to about a third of the clip, confirmed,
     * then Save: the new file is the chosen range (from the key frame at or before its start).
     */
    @Test
    public void trimWithHandles() throws Exception {
        VideoCuttingActivity editor = openEditor(clip);
        tap(editor, R.id.iv_video_cut);
        View left = editor.findViewById(R.id.iv_left_drag);
        float x = editor.getResources().getDisplayMetrics().widthPixels / 3f;
        long now = SystemClock.uptimeMillis();
        left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 10, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 10, 0));
        ShadowLooper.idleMainLooper();
        int start = VideoCuttingActivity.cutState.startSec, end = VideoCuttingActivity.cutState.endSec;
        assertTrue(start + ".." + end, start >= 1 && end == DroneMedia.VIDEO_SECONDS);
        assertEquals(String.format(Locale.US, "00:%02d", end - start),
                ((TextView) editor.findViewById(R.id.video_totaltime_txt)).getText().toString());
        tap(editor, R.id.tv_cutting_complete);   // keeps the range
        tap(editor, R.id.tv_cutting_complete);   // Save
        GalleryTest.waitFor("saved", () -> completeDialog(editor) != null);
        List<String> tracks = tracks(new File(completeDialog(editor).getVideoPath()));
        assertEquals(Collections.singletonList("vide " + (end - start) * 1000 + " 160x96"), tracks);
    }

    /**
     * V3: the crop frame's bottom-right corner dragged to three quarters of the picture's width,
     * cropped (the FFmpeg progress log is then let go), back in the editor and Save: the new file
     * has that part of the picture, cut to 16:9 in steps of 16 as the crop screen sizes it (120 of
     * 160 pixels: 96x54).
     */
    @Test
    public void cropFrame() throws Exception {
        VideoCuttingActivity editor = openEditor(clip);
        VideoCropActivity crop = openCrop(editor);
        View region = crop.findViewById(R.id.cr_region);
        int w = region.getWidth(), h = region.getHeight();
        long now = SystemClock.uptimeMillis();
        region.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w - 2, h - 2, 0));
        region.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, w * 3 / 4f, h - 2, 0));
        region.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, w * 3 / 4f, h - 2, 0));
        crop.findViewById(R.id.crop_complete).performClick();
        GalleryTest.waitFor("cropped", () -> crop.findViewById(R.id.crop_video).getVisibility() == View.VISIBLE);
        assertFalse(isOpen(new File(Environment.getExternalStorageDirectory(), "av_log.txt")));   // its progress poller has stopped
        crop.findViewById(R.id.iv_back_video).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(crop.isFinishing());
        tap(editor, R.id.tv_cutting_complete);   // Save
        GalleryTest.waitFor("saved", () -> completeDialog(editor) != null);
        assertEquals(Collections.singletonList("vide 4000 96x54"), tracks(new File(completeDialog(editor).getVideoPath())));
    }

    /** V3: a crop made and then cancelled: back leaves the crop screen, as with no crop. */
    @Test
    public void backAfterACancelledCropLeaves() throws Exception {
        VideoCropActivity crop = openCrop(openEditor(clip));
        crop.findViewById(R.id.crop_complete).performClick();
        GalleryTest.waitFor("cropped", () -> crop.findViewById(R.id.crop_video).getVisibility() == View.VISIBLE);
        crop.findViewById(R.id.tv_crop_cancel).performClick();
        crop.onBackPressed();
        assertTrue(crop.isFinishing());
    }

    private VideoCropActivity openCrop(VideoCuttingActivity editor) throws Exception {
        tap(editor, R.id.iv_video_crop);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoCropActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<VideoCropActivity> controller = Robolectric.buildActivity(VideoCropActivity.class, next).setup();
        opened.add(controller);
        View region = controller.get().findViewById(R.id.cr_region);
        GalleryTest.waitFor("crop frame laid out", () -> region.getWidth() > 0);
        region.draw(new Canvas(Bitmap.createBitmap(region.getWidth(), region.getHeight(), Bitmap.Config.ARGB_8888)));   // as the screen shows it
        return controller.get();
    }

    /**
     * V5: the fast-motion effect on a 30 s clip: 200 frames spread over the clip are decoded and
     * handed to the phone's H.264 encoder at 20 per second (a 10 s clip), whose samples the muxer
     * writes; the editor then plays the fast clip and the media scanner gets it. Robolectric has no
     * EGL for the encoder's surface input: the phone is one of the buffer-input kind
     * (MyApplication.isPro5Device, Meizu MX4), and its encoder hands each frame out as a sample: the
     * clip starts with the first decoded frame, its chroma pairs swapped (V before U).
     */
    @Test
    public void speedEffectMakesTenSecondClip() throws Exception {
        GalleryTest.freeSpace(1L << 30);   // the effect wants 700 MB free
        File longClip = new File(clip.getParentFile(), "VID_" + System.nanoTime() + "_030.mp4");
        Files.write(longClip.toPath(), DroneMedia.video(30, 0));
        GalleryTest.knowVideo(longClip.getPath());
        int frameBytes = DroneMedia.WIDTH * DroneMedia.HEIGHT * 3 / 2;
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes, (in, out) -> out.put(in)));
        MyApplication.isPro5Device = true;
        try {
            VideoCuttingActivity editor = openEditor(longClip);
            tap(editor, R.id.iv_video_play_effect);
            tap(editor, R.id.speed_fast_normal);
            GalleryTest.waitFor("fast clip made", () -> VideoCuttingActivity.divedCut.filePath != null);
            File fast = new File(VideoCuttingActivity.divedCut.filePath);
            assertEquals(new File(CameraState.getCameraDirectory()), fast.getParentFile());
            assertEquals(200L * frameBytes, fast.length());
            byte[] first = new byte[frameBytes];
            FFmpegDecoder.decodeFile(longClip.getPath(), VideoCuttingActivity.originCut.startSec,
                    VideoCuttingActivity.originCut.endSec - VideoCuttingActivity.originCut.startSec, frame -> {
                        System.arraycopy(frame, 0, first, 0, frameBytes);
                        FFmpegDecoder.decodeFileStop();
                    });
            for (int i = DroneMedia.WIDTH * DroneMedia.HEIGHT; i < frameBytes; i += 2) {
                byte u = first[i];
                first[i] = first[i + 1];
                first[i + 1] = u;
            }
            assertArrayEquals(first, Arrays.copyOf(Files.readAllBytes(fast.toPath()), frameBytes));
            assertEquals(VideoCuttingActivity.CuttingMode.dived, VideoCuttingActivity.cutState.origin);
            assertEquals(fast.getPath(), VideoCuttingActivity.cutState.filePath);
            assertEquals(10, VideoCuttingActivity.cutState.endSec);
            boolean scanned = false;
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(fast).equals(i.getData());
            }
            assertTrue(scanned);
        } finally {
            MyApplication.isPro5Device = false;
        }
    }

    /** V5: a clip under 30 s gets no fast-motion version; the tip says so and nothing is made. */
    @Test
    public void speedEffectNeedsThirtySeconds() {
        GalleryTest.freeSpace(1L << 30);   // the effect wants 700 MB free
        VideoCuttingActivity editor = openEditor(clip);
        tap(editor, R.id.iv_video_play_effect);
        File[] before = new File(CameraState.getCameraDirectory()).listFiles();
        tap(editor, R.id.speed_fast_normal);
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(tip);
        assertEquals(editor.getString(R.string.dive_above_30s), ((TextView) tip.getContentView().findViewById(R.id.tv_tips)).getText().toString());
        File[] after = new File(CameraState.getCameraDirectory()).listFiles();
        assertEquals(before == null ? 0 : before.length, after == null ? 0 : after.length);
    }
}
