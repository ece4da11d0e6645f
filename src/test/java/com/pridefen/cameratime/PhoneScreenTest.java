package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.community.activity.DeviceHelpActivity;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.SettingActivity;
import com.pridefen.cameratime.community.activity.SplashActivity;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.Feed;

/**
 * The screens on a phone of 360 x 740 dp, drawn by native graphics: from the launcher, each way in is
 * followed by a touch at the control's centre (a control covered, of no size or off the screen is not
 * reached), and every control and text each screen shows has a size and lies inside its window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenTest {

    private static final String PHONE = "13900000360";

    private final Screens screens = new Screens();
    private Feed.Post post;

    @After
    public void tearDown() {
        screens.server.feed.remove(post);
        screens.destroy();
        ShadowLooper.idleMainLooper();
        MyApplication.getInstance().videoManager.release();
    }

    @Test
    public void walkFromStartByTouch() {
        screens.user(PHONE, "Pat");
        post = screens.server.feed.addPicture(screens.server.user(PHONE), "on a small phone", Screens.png(0x3366cc));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = screens.start(SplashActivity.class, launch);
        MainActivity main = touchTo(splash, R.id.tv_jump_ad, MainActivity.class);
        fits(main);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_discovery)).getChildAt(0);
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_discovery);
        touch(tabs.getChildAt(1)); // Latest: its page is the pager's second child until a page is dropped
        Screens.card((RecyclerView) pages.getChildAt(1).findViewById(R.id.recyclerView), post.content);
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            fits(main);
            touch(tabs.getChildAt(i));
            assertEquals(i, pages.getCurrentItem());
        }
        int windows = windows().size();
        touch(main.findViewById(R.id.tv_release));
        assertEquals("the Post choices", windows + 1, windows().size());
        fits(main);

        touch(main.findViewById(R.id.rl_mine));
        fits(main);
        fits(touchTo(main, R.id.iv_navigation_seting, SettingActivity.class));
        fits(touchTo(main, R.id.btn_jump_login, LogInActivity.class));

        touch(main.findViewById(R.id.rl_device));
        fits(main);
        fits(touchTo(main, R.id.ll_help, DeviceHelpActivity.class));
        touch(main.findViewById(R.id.btn_dobby));
        Intent camera = Screens.latest(DobbyCameraActivity.class);
        RuntimeEnvironment.setQualifiers("w740dp-h360dp-land-xhdpi"); // the camera screen turns the phone
        fits(screens.start(DobbyCameraActivity.class, camera));
    }

    /** Touches the control of this id and starts the screen it asks for, of this class. */
    private <T extends Activity> T touchTo(Activity on, int id, Class<T> type) {
        touch(on.findViewById(id));
        return screens.startLatest(type);
    }

    /** A finger's tap at the centre of the view, dispatched to its window. */
    private static void touch(View v) {
        assertNotNull(v);
        assertTrue(name(v) + " not shown", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = v.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Every window from the activity's on (its dialogs and popups): each control and text shows whole. */
    private static void fits(Activity a) {
        ShadowLooper.idleMainLooper();
        List<View> windows = windows();
        View decor = a.getWindow().getDecorView();
        for (View w : windows.subList(Math.max(0, windows.indexOf(decor)), windows.size())) {
            if (w.isShown()) {
                fits(w, w, false);
            }
        }
    }

    private static void fits(View v, View window, boolean scrolled) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0;
        if (v.isClickable() || text) {
            String what = name(v) + (text ? " \"" + ((TextView) v).getText() + "\"" : "");
            assertTrue(what + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            Rect box = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
            assertTrue(what + " at " + box + " is off the screen", scrolled || new Rect(0, 0, window.getWidth(), window.getHeight()).contains(box));
        }
        if (v instanceof ViewGroup) {
            boolean scrolls = scrolled || v instanceof ScrollView || v instanceof HorizontalScrollView
                    || v instanceof AbsListView || v instanceof ViewPager || v instanceof RecyclerView;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                fits(((ViewGroup) v).getChildAt(i), window, scrolls);
            }
        }
    }

    private static String name(View v) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        return v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id);
    }

    /** The app's windows, oldest first. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
