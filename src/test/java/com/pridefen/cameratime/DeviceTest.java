package com.pridefen.cameratime;

import android.content.Intent;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;
import com.pridefen.cameratime.gcs.ui.activity.HesperCameraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job D1: the Device tab's two aircraft open their camera screens (CameraLauncher). No drone
 * answers here: the screens must come up before the link does.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @After
    public void tearDown() {
        MyApplication.getInstance().videoManager.release();
    }

    private Intent tapDevice(int buttonId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_device).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(buttonId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** D1/D2: Dobby opens DobbyCameraActivity, which comes up to onResume. */
    @Test
    public void dobbyOpensCameraScreen() {
        Intent next = tapDevice(R.id.btn_dobby);
        assertEquals(DobbyCameraActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DobbyCameraActivity> controller = Robolectric.buildActivity(DobbyCameraActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    /** D1: Hesper opens HesperCameraActivity. */
    @Test
    public void hesperOpensCameraScreen() {
        Intent next = tapDevice(R.id.btn_hesper);
        assertEquals(HesperCameraActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HesperCameraActivity> controller = Robolectric.buildActivity(HesperCameraActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
