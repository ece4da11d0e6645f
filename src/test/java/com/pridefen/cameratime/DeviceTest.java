package com.pridefen.cameratime;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.community.activity.DeviceHelpActivity;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;
import com.pridefen.cameratime.gcs.ui.activity.HesperCameraActivity;
import com.pridefen.cameratime.gcs.ui.activity.ZODroneInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job D1: the Device tab's two aircraft open their camera screens (CameraLauncher). No drone
 * answers here: the screens must come up before the link does.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @After
    public void tearDown() {
        // ButterKnife's click debouncer is static and re-enables itself on the next frame: run it
        // so later tests' clicks are not swallowed.
        ShadowLooper.idleMainLooper();
        CameraState.isVideoRecording = false;
        CameraState.isDroneConnected = false;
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

    /** D11: the Device tab's help opens the device help pages, which close again. */
    @Test
    public void helpOpensDeviceHelpPages() {
        Intent next = tapDevice(R.id.ll_help);
        assertEquals(DeviceHelpActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DeviceHelpActivity> help = Robolectric.buildActivity(DeviceHelpActivity.class, next).setup();
        assertEquals(3, ((ViewPager) help.get().findViewById(R.id.id_viewpager)).getAdapter().getCount());
        help.get().findViewById(R.id.image_cancel).performClick();
        assertTrue(help.get().isFinishing());
    }

    /** D3: the Wi-Fi icon opens the system Wi-Fi settings; while recording it asks first. */
    @Test
    public void wifiIconOpensWifiSettingsUnlessRecording() {
        ActivityController<DobbyCameraActivity> controller = Robolectric.buildActivity(DobbyCameraActivity.class, tapDevice(R.id.btn_dobby)).setup();
        DobbyCameraActivity camera = controller.get();
        ShadowLooper.idleMainLooper();
        CameraState.isVideoRecording = true;
        camera.findViewById(R.id.wifi_signal).performClick();
        assertNull(shadowOf(camera).getNextStartedActivity());
        ShadowLooper.idleMainLooper(); // ButterKnife ignores a second click in the same frame
        CameraState.isVideoRecording = false;
        camera.findViewById(R.id.wifi_signal).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(camera).getNextStartedActivity().getAction());
        controller.pause().stop().destroy();
    }

    /** D4: the warning banner opens the warning list only while the aircraft is connected. */
    @Test
    public void warningBannerOpensDroneInfoWhenConnected() {
        ActivityController<DobbyCameraActivity> controller = Robolectric.buildActivity(DobbyCameraActivity.class, tapDevice(R.id.btn_dobby)).setup();
        DobbyCameraActivity camera = controller.get();
        ShadowLooper.idleMainLooper();
        CameraState.isDroneConnected = false;
        camera.findViewById(R.id.layout_warning).performClick();
        assertNull(shadowOf(camera).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        CameraState.isDroneConnected = true;
        camera.findViewById(R.id.layout_warning).performClick();
        assertEquals(ZODroneInfoActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
