package com.pridefen.cameratime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridefen.cameratime.community.activity.SplashActivity;

import java.util.concurrent.TimeUnit;

import standin.drone.DroneStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts the app from its launcher activity, with the drone and
 * backend stand-ins, and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {

    @Test
    public void start() throws Exception {
        DroneStandIn drone = DroneStandIn.start();
        try {
            show();
        } finally {
            drone.stop();
        }
    }

    private void show() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        print(activity);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        activity = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        print(activity);
        activity.findViewById(R.id.rl_device).performClick();
        ShadowLooper.idleMainLooper();
        print(activity);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
