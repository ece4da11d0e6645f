package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.SplashActivity;
import com.pridefen.cameratime.community.fragment.LoginFirstFragment;
import com.pridefen.cameratime.community.fragment.discovery.DeviceFragment;
import com.pridefen.cameratime.community.fragment.discovery.DiscoveryFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs S1, S2 and AC6: the app starts through its splash screen into the three bottom tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** S1: the splash shows its default image, then opens MainActivity by itself. */
    @Test
    public void splashOpensMainActivity() {
        assertNotNull(MyApplication.getInstance().uavParaManager);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.img_splash_bg).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.ll_splash_ad).getVisibility());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** S2 and AC6: tabs switch fragments, the logged-out Mine tab asks to log in, Back warns first. */
    @Test
    public void tabsSwitchAndBackWarnsBeforeExit() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(shown(main) instanceof DiscoveryFragment);
        main.findViewById(R.id.rl_device).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof DeviceFragment);
        main.findViewById(R.id.rl_mine).performClick();
        ShadowLooper.idleMainLooper();
        Fragment mine = shown(main);
        assertTrue(mine instanceof LoginFirstFragment);
        assertTrue(mine.getView().findViewById(R.id.btn_jump_login).isShown());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.txtToast);
        assertEquals(main.getString(R.string.exit), toast.getText().toString());
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
