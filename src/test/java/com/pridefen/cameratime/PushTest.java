package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pridefen.cameratime.common.push.PushManager;
import com.pridefen.cameratime.community.activity.CommentActivity;
import com.pridefen.cameratime.community.activity.MainActivity;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Jobs PU1 and PU2: JPush's broadcasts, sent here as the SDK sends them, reach the app's receiver:
 * custom messages become notifications that open the comment page, notifications set the launcher
 * badge, which the main screen clears.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    private final Screens screens = new Screens();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.mobileDataOnly();
        PushManager.getInstance().setBadgeCount(0);
    }

    @After
    public void tearDown() {
        screens.destroy();
    }

    /** PU1: at most three custom messages become notifications; a tap opens the comment page. */
    @Test
    public void customMessagesBecomeNotifications() {
        for (int i = 1; i <= 4; i++) {
            push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "message " + i);
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(3, shown.size());
        List<String> texts = new ArrayList<>();
        for (Notification n : shown) {
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        assertTrue(texts.contains("message 1") && texts.contains("message 3") && !texts.contains("message 4"));
        assertEquals(4, PushManager.getInstance().getBadgeCount());

        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(CommentActivity.class.getName(), tap.getComponent().getClassName());
        screens.start(CommentActivity.class, tap);
        Backend.waitFor("the comment page asks for its comments", () -> screens.count("/mpai/replyList") > 0);

        // A notification opened while the app is in front opens nothing more.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{}");
        assertNull(Screens.nextStarted());
    }

    /** PU2: a notification's redNum becomes the launcher badge (at most 99); opening the app clears it. */
    @Test
    public void launcherBadgeFollowsNotifications() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        pm.addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(home, homeFilter);
        ComponentName badges = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
        pm.addReceiverIfNotPresent(badges);
        pm.addIntentFilterForReceiver(badges, new IntentFilter(BADGE));

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"redNum\":\"5\"}");
        assertEquals(5, lastBadge());
        assertEquals(PushManager.messageAction, lastBroadcast(PushManager.messageAction).getAction());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"redNum\":\"150\"}");
        assertEquals(99, lastBadge());

        screens.start(MainActivity.class, null);
        Backend.waitFor("the badge cleared", () -> lastBadge() == 0);
    }

    /** Sends a JPush broadcast as the SDK does: its action, the app's package as category. */
    private void push(String action, String extra, String value) {
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(extra, value));
        ShadowLooper.idleMainLooper();
    }

    private int lastBadge() {
        Intent badge = lastBroadcast(BADGE);
        return badge == null ? -1 : badge.getIntExtra("badge_count", -1);
    }

    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }
}
