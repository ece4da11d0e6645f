package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.community.activity.AlertListActivity;
import com.pridefen.cameratime.community.activity.AlertTypeActivity;
import com.pridefen.cameratime.community.activity.CommentActivity;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    private final Screens screens = new Screens();
    private final BackendServer server = screens.server;

    @Before
    public void setUp() {
        Backend.mobileDataOnly();
    }

    @After
    public void tearDown() {
        screens.destroy();
    }

    @Test
    public void notificationOpensMessageCentre() {
        screens.user("13500000001", "Receiver");
        BackendServer.User me = server.user("13500000001");
        Notices.Notice welcome = server.notices.add(me, Notices.SYSTEM, "Welcome aboard", "");
        server.notices.add(me, Notices.COMMENT, "Ace: nice shot", "41");
        Notices.Notice second = server.notices.add(me, Notices.COMMENT, "Bo: where is this?", "42");
        screens.logIn(me.phone);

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
        AlertListActivity comments = screens.startLatest(AlertListActivity.class);
        assertEquals("Comments", ((TextView) comments.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        Backend.waitFor("the comment notices", () -> list.getAdapter().getItemCount() == 2);
        TextView content = row(list, 0).findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().startsWith("Bo: where is this?"));
        Spanned span = (Spanned) content.getText();
        span.getSpans(0, span.length(), ClickableSpan.class)[0].onClick(content);
        assertEquals("42", Screens.latest(CommentActivity.class).getStringExtra("mpai_id"));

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

    /** The first load of a category fails; the retry lists each notice once. */
    @Test
    public void retryAfterAFailedLoadListsEachNoticeOnce() {
        screens.user("13500000002", "Retrier");
        BackendServer.User me = server.user("13500000002");
        server.notices.add(me, Notices.COMMENT, "Cy: great view", "43");
        screens.logIn(me.phone);
        AlertTypeActivity types = openFromNotification();
        RecyclerView typeList = types.findViewById(R.id.recyclerView);
        Backend.waitFor("the categories", () -> typeList.getAdapter().getItemCount() >= 1);
        String listUrl = ApiEndpoints.alertListUrl;
        ApiEndpoints.alertListUrl = server.baseUrl() + "/notice/unreachable";   // the list request fails (404)
        AlertListActivity comments;
        try {
            row(typeList, 0).findViewById(R.id.rl_item).performClick();
            comments = screens.startLatest(AlertListActivity.class);
            String failed = comments.getString(R.string.str_load_again);
            Backend.waitFor("the failure", () -> failed.equals(Screens.text(comments, R.id.tv_load_again)));
        } finally {
            ApiEndpoints.alertListUrl = listUrl;
        }
        comments.findViewById(R.id.tv_load_again).performClick();
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        Backend.waitFor("the notice", () -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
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
        return screens.startLatest(AlertTypeActivity.class);
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
