package com.pridefen.cameratime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The camera screen itself, no aircraft needed: D7 (leave it with Back, not while recording) and
 * D11 (the three-image guide on the first camera start).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    private ActivityController<DobbyCameraActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper();
        CameraState.isVideoRecording = false;
        MyApplication.getInstance().videoManager.release();
    }

    private DobbyCameraActivity open() {
        controller = Robolectric.buildActivity(DobbyCameraActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void pressBack(DobbyCameraActivity camera) {
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** D7: Back leaves the camera screen. */
    @Test
    public void backLeavesScreen() {
        DobbyCameraActivity camera = open();
        pressBack(camera);
        assertTrue(camera.isFinishing());
    }

    /** D7: while recording, Back only asks; the screen stays until the user confirms. */
    @Test
    public void backWhileRecordingAsksFirst() {
        DobbyCameraActivity camera = open();
        CameraState.isVideoRecording = true;
        pressBack(camera);
        assertFalse(camera.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
    }

    /** D11: the first camera start shows the guide; three taps go through it; the next start shows none. */
    @Test
    public void guideOnFirstStartOnly() {
        DobbyCameraActivity camera = open();
        for (int page = 0; page < 3; page++) {
            Dialog guide = ShadowDialog.getLatestDialog();
            assertNotNull("page " + page, guide);
            assertTrue("page " + page, guide.isShowing());
            long now = SystemClock.uptimeMillis();
            guide.findViewById(R.id.full_image).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            ShadowLooper.idleMainLooper();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
        ShadowDialog.reset();

        open();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
