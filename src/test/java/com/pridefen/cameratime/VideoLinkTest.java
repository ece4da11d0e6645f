package com.pridefen.cameratime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.PreferenceUtils;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;
import com.pridefen.cameratime.gcs.ui.bean.ZOSpsPpsBean;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.drone.DroneStandIn;

/**
 * Jobs D2 (live camera view) and D9 (A-GPS data to the aircraft) against the drone stand-in on
 * 127.0.0.1, through the app's own link (MyApplication.uavParaManager, started by the app with the
 * droneHost setting) and video player (MyApplication.videoManager).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLinkTest {

    private DroneStandIn drone;
    private DroneStandIn agpsServer;
    private MyApplication app;
    private final CameraScreen screen = new CameraScreen();
    private ActivityController<DobbyCameraActivity> camera;

    /** What the camera screen (DobbyCameraActivity) does with event 15: hands SPS/PPS to the player. */
    public class CameraScreen {
        @Subscribe
        public void onEvent(EventCenter center) {
            if (center.getEventCode() == 15) {
                ZOSpsPpsBean spsPps = (ZOSpsPpsBean) center.getData();
                app.videoManager.configure(spsPps.pps, spsPps.sps);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        app = MyApplication.getInstance();
        drone = DroneStandIn.start();
        EventBus.getDefault().register(screen);
    }

    @After
    public void tearDown() {
        if (camera != null) {
            camera.pause().stop().destroy();
            ShadowLooper.idleMainLooper();
            CameraState.isDroneConnected = false;
        }
        EventBus.getDefault().unregister(screen);
        app.videoManager.release();
        if (drone != null) {
            drone.stop();
        }
        if (agpsServer != null) {
            agpsServer.stop();
        }
    }

    /** D2: the camera screen opened from the Device tab asks for the stream, the SPS/PPS come back and the RTP pictures are decoded. */
    @Test
    public void liveVideoReachesDecoder() throws Exception {
        EventBus.getDefault().unregister(screen);   // the real screen takes event 15 here
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_device).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btn_dobby).performClick();
        camera = Robolectric.buildActivity(DobbyCameraActivity.class, shadowOf(main).getNextStartedActivity()).setup();

        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return app.videoManager.getFrameCount() >= 5;
            }
        }, 30000));
        assertTrue(TestApplication.decodedPictures() >= 5);
        assertEquals(CameraState.udpPort, drone.rtpTarget().getPort());
        assertTrue(drone.commandCount(0xE1, 0x03) >= 1);
        // the renderer gets the stand-in's gradient (not a blank picture), and it moves
        final byte[] first = shownLuma();
        boolean varied = false;
        for (byte sample : first) {
            varied |= sample != first[0];
        }
        assertTrue(varied);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return !Arrays.equals(first, shownLuma());
            }
        }, 10000));
    }

    /** The luma plane of the picture the camera screen's renderer holds; null before the first. */
    private byte[] shownLuma() {
        Object renderer = ReflectionHelpers.getField(app.videoManager, "renderer");
        synchronized (renderer) {
            ByteBuffer y = ReflectionHelpers.getField(renderer, "y");
            if (y == null || !(Boolean) ReflectionHelpers.getField(renderer, "hasPicture")) {
                return null;
            }
            byte[] luma = new byte[y.capacity()];
            y.duplicate().get(luma);
            return luma;
        }
    }

    /** Event 41 (new preview resolution): the player asks for the stream parameters again and resumes at the next IDR. */
    @Test
    public void restartAsksForParametersAgain() throws Exception {
        CameraState.isConnected = true;
        app.videoManager.start(app);
        app.videoManager.setRendering(true, null);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return app.videoManager.getFrameCount() >= 3;
            }
        }, 15000));
        final int asked = drone.commandCount(0xE1, 0x03);

        app.videoManager.restart();
        final long before = app.videoManager.getFrameCount();
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.commandCount(0xE1, 0x03) > asked && app.videoManager.getFrameCount() >= before + 3;
            }
        }, 15000));
    }

    /** Surface destroyed (camera screen in the background): the stream keeps coming, no picture goes to the decoder. */
    @Test
    public void noDecodingWhileNotRendering() throws Exception {
        CameraState.isConnected = true;
        app.videoManager.start(app);
        app.videoManager.setRendering(true, null);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return app.videoManager.getFrameCount() >= 3;
            }
        }, 15000));

        app.videoManager.setRendering(false, null);
        Thread.sleep(200);
        long decoded = app.videoManager.getFrameCount();
        final long sent = drone.rtpPicturesSent();
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.rtpPicturesSent() >= sent + 5;
            }
        }, 5000));
        assertEquals(decoded, app.videoManager.getFrameCount());
    }

    /**
     * D9: the camera screen opened from the Device tab downloads the A-GPS file from the agpsUrl
     * setting (another stand-in's: a valid file, not the aircraft's own); while the aircraft asks for
     * it (status byte 96, bit 1) it goes there as 0x3F frames, and once the aircraft has valid UBX
     * packets it asks no more and the file is not sent again.
     */
    @Test
    public void agpsFileReachesDroneWhenAsked() throws Exception {
        EventBus.getDefault().unregister(screen);
        agpsServer = DroneStandIn.start(new DroneStandIn.Config().commandPort(0).upgradePort(0));
        PreferenceUtils.saveValue(app, "agpsUrl", agpsServer.agpsUrl());
        CameraState.isPausedState = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_device).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btn_dobby).performClick();
        camera = Robolectric.buildActivity(DobbyCameraActivity.class, shadowOf(main).getNextStartedActivity()).setup();

        final byte[] file = agpsServer.agpsFile();
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.agpsReceived().length >= file.length;
            }
        }, 20000));
        assertArrayEquals(file, drone.agpsReceived());
        assertEquals(file.length / 76, drone.commandCount(0x3F));
        for (int i = 0; i < 11; i++) {   // past the screen's 10 s pause between pushes
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        assertEquals(file.length / 76, drone.commandCount(0x3F));
    }

    interface Check {
        boolean ok();
    }

    /** Runs the main looper (HTTP callbacks are posted there) until the check holds or time runs out. */
    private static boolean waitFor(Check check, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (check.ok()) {
                return true;
            }
            Thread.sleep(50);
        }
        return check.ok();
    }
}
