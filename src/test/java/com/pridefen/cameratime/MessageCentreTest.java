package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.activity.AlertListActivity;
import com.pridefen.cameratime.community.activity.AlertTypeActivity;
import com.pridefen.cameratime.community.activity.CommentActivity;
import com.pridefen.cameratime.community.activity.LogInActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendServer;
import standin.backend.Notices;

/**
 * Job C17: the message centre, opened from a push notification the user taps (the only way the
 * app opens it): categories with unread dots, a category's notices, a comment notice opening its
 * post, deleting a notice, a category and all of them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    private final BackendServer server = Backend.server();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        Backend.mobileDataOnly();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    @Test
    public void notificationOpensMessageCentre() {
        BackendServer.User me = user("13500000001");
        Notices.Notice welcome = server.notices.add(me, Notices.SYSTEM, "Welcome aboard", "");
        server.notices.add(me, Notices.COMMENT, "Ace: nice shot", "41");
        Notices.Notice second = server.notices.add(me, Notices.COMMENT, "Bo: where is this?", "42");
        logIn(me);

        AlertTypeActivity types = openFromNotification();
        RecyclerView typeList = types.findViewById(R.id.recyclerView);
        Backend.waitFor("the categories", () -> typeList.getAdapter().getItemCount() >= 2);
        assertEquals("Comments", text(typeList, 0, R.id.tv_title));
        assertEquals("Bo: where is this?", text(typeList, 0, R.id.tv_content));
        assertEquals(View.VISIBLE, row(typeList, 0).findViewById(R.id.iv_red_dot).getVisibility());
        assertEquals("System notices", text(typeList, 1, R.id.tv_title));

        // Comments: newest first; "check detail" opens the post's comments; delete the newest one.
        row(typeList, 0).findViewById(R.id.rl_item).performClick();
        assertEquals(View.GONE, row(typeList, 0).findViewById(R.id.iv_red_dot).getVisibility());
        AlertListActivity comments = startNext(AlertListActivity.class);
        assertEquals("Comments", ((TextView) comments.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        Backend.waitFor("the comment notices", () -> list.getAdapter().getItemCount() == 2);
        TextView content = row(list, 0).findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().startsWith("Bo: where is this?"));
        Spanned span = (Spanned) content.getText();
        span.getSpans(0, span.length(), ClickableSpan.class)[0].onClick(content);
        assertEquals("42", next(CommentActivity.class).getStringExtra("mpai_id"));

        row(list, 0).findViewById(R.id.rl_alert_root).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_delete).performClick();
        Backend.waitFor("the notice deleted", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(!server.notices.of(me).contains(second));
        assertTrue(text(list, 0, R.id.tv_content).startsWith("Ace: nice shot"));

        // Opened again: the comment notices are read now; delete the category by its swipe
        // button, then clear all.
        comments.finish();
        AlertTypeActivity reopened = openFromNotification();
        RecyclerView typeList2 = reopened.findViewById(R.id.recyclerView);
        Backend.waitFor("the categories", () -> typeList2.getAdapter().getItemCount() >= 2);
        assertEquals(View.INVISIBLE, row(typeList2, 0).findViewById(R.id.iv_red_dot).getVisibility());
        row(typeList2, 0).findViewById(R.id.tv_delete_message).performClick();
        Backend.waitFor("the category deleted", () -> typeList2.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList(welcome), server.notices.of(me));

        reopened.findViewById(R.id.tv_clear).performClick();
        Backend.waitFor("all cleared", () -> typeList2.getAdapter().getItemCount() == 0);
        assertTrue(server.notices.of(me).isEmpty());
    }

    /** Taps a notification while the app is in the background, as JPush hands it on. */
    private AlertTypeActivity openFromNotification() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(background));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        return startNext(AlertTypeActivity.class);
    }

    private BackendServer.User user(String phone) {
        server.addUser(phone, "secret");
        return server.user(phone);
    }

    private void logIn(BackendServer.User u) {
        LogInActivity login = start(LogInActivity.class, null);
        ((EditText) login.findViewById(R.id.et_get_phone_number)).setText(u.phone);
        ((EditText) login.findViewById(R.id.et_getpwd)).setText("secret");
        login.findViewById(R.id.tv_sign_in).performClick();
        Backend.waitFor("log in", () -> UserUtils.isLoggedIn() && login.isFinishing());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the log-in screen started
        }
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private <T extends Activity> T startNext(Class<T> type) {
        return start(type, next(type));
    }

    private static Intent next(Class<?> type) {
        ShadowLooper.idleMainLooper();
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        assertNotNull("no " + type.getSimpleName() + " started", found);
        return found;
    }
}
