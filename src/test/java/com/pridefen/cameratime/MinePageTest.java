package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.MyZeroOtherListActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;
import standin.backend.Feed;

/**
 * Jobs C11 (my page: header, my posts, deleting one), C13 (my favourites, unfavouriting one) and
 * C14 (my fans and followings) from the Mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MinePageTest {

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

    /** C11: the header shows my counts and flights; my posts are listed; one is deleted. */
    @Test
    public void myPageShowsHeaderAndPostsAndDeletesOne() {
        BackendServer.User me = user("13300000001", "Skyler");
        BackendServer.User fan = user("13300000002", "Fan");
        Feed.Post first = server.feed.addPost(me, "first light");
        Feed.Post second = server.feed.addPost(me, "golden hour");
        second.likeCount = 3;
        server.feed.follow(fan.uid, me.uid);
        server.flights.add(me, System.currentTimeMillis() / 1000 - 60, 77777, 10, "", "");
        screens.logIn(me.phone);
        MainActivity main = screens.mine();
        RecyclerView list = main.findViewById(R.id.rl_list);
        Backend.waitFor("my posts", () -> list.getAdapter().getItemCount() >= 3);
        View header = row(list, 0);
        assertEquals("Skyler", Screens.text(header, R.id.tv_nickname));
        assertEquals("3", Screens.text(header, R.id.tv_zan_count));
        assertEquals("1", Screens.text(header, R.id.tv_fans_count));
        assertEquals("0", Screens.text(header, R.id.tv_attention_count));
        assertEquals("1", Screens.text(header, R.id.tv_fly_record_times));
        assertEquals(server.flights.place(me), Screens.text(header, R.id.tv_rank_value));   // the board holds other tests' pilots too
        assertEquals("golden hour", Screens.text(row(list, 1), R.id.tv_content));
        assertEquals("first light", Screens.text(row(list, 2), R.id.tv_content));

        // The post's share sheet offers delete: confirmed, the post is gone here and on the server.
        Screens.click(row(list, 2).findViewById(R.id.rl_share));
        Screens.click(latestDialog().findViewById(R.id.share_delete));
        Screens.click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        Backend.waitFor("the post deleted", () -> server.feed.post(first.mpid()) == null);
        assertNull(server.feed.post(first.mpid()));
        assertEquals(2, list.getAdapter().getItemCount());
        Backend.waitFor("the deletion shown", () -> main.getString(R.string.deleted).equals(Screens.toast()));
    }

    /** C13: the favourites page lists my favourites; unfavouriting one takes it off the list. */
    @Test
    public void favouritesListedAndOneRemoved() {
        BackendServer.User me = user("13300000003", "Collector");
        BackendServer.User author = user("13300000004", "Author");
        Feed.Post kept = server.feed.addPost(author, "kept favourite");
        Feed.Post dropped = server.feed.addPost(author, "dropped favourite");
        server.feed.addPost(author, "never a favourite");
        screens.logIn(me.phone);
        favourite(me, kept);
        favourite(me, dropped);
        MainActivity main = screens.mine();
        Screens.click(main.findViewById(R.id.fun_myfavorite));
        MyZeroOtherListActivity page = screens.startLatest(MyZeroOtherListActivity.class);
        RecyclerView list = page.findViewById(R.id.rl_list);
        Backend.waitFor("my favourites", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals(2, server.feed.favourites(me.uid).size());
        assertEquals("dropped favourite", Screens.text(row(list, 0), R.id.tv_content));
        assertEquals("kept favourite", Screens.text(row(list, 1), R.id.tv_content));

        int rows = list.getAdapter().getItemCount();
        Screens.click(row(list, 0).findViewById(R.id.rl_share));
        Screens.click(latestDialog().findViewById(R.id.share_favorite));
        Backend.waitFor("the favourite removed", () -> server.feed.favourites(me.uid).size() == 1
                && list.getAdapter().getItemCount() == rows - 1);
        assertEquals("kept favourite", Screens.text(row(list, 0), R.id.tv_content));
    }

    /** C14: the counters open my fans (page 11) and my followings (page 12), a named row each. */
    @Test
    public void countersOpenFansAndFollowings() {
        BackendServer.User me = user("13300000005", "Popular");
        for (int i = 6; i <= 8; i++) {
            server.feed.follow(user("1330000000" + i, "Fan " + i).uid, me.uid);
        }
        server.feed.follow(me.uid, user("13300000009", "Idol").uid);
        screens.logIn(me.phone);
        MainActivity main = screens.mine();
        RecyclerView header = main.findViewById(R.id.rl_list);
        Backend.waitFor("the counts", () -> "3".equals(Screens.text(row(header, 0), R.id.tv_fans_count)));

        Screens.click(row(header, 0).findViewById(R.id.lin_fans));
        MyZeroOtherListActivity fans = screens.startLatest(MyZeroOtherListActivity.class);
        assertEquals(main.getString(R.string.myzero_module_navigation_title_myfans), Screens.text(fans.findViewById(android.R.id.content), R.id.tv_navigation_title));
        RecyclerView fanRows = fans.findViewById(R.id.rl_list);
        Backend.waitFor("my fans", () -> fanRows.getAdapter().getItemCount() == 3);
        Set<String> fanNames = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            fanNames.add(Screens.text(row(fanRows, i), R.id.tv_name));
        }
        assertEquals(new HashSet<>(Arrays.asList("Fan 6", "Fan 7", "Fan 8")), fanNames);

        Screens.click(row(header, 0).findViewById(R.id.lin_follow));
        MyZeroOtherListActivity follows = screens.startLatest(MyZeroOtherListActivity.class);
        assertEquals(main.getString(R.string.myzero_module_navigation_title_myattention), Screens.text(follows.findViewById(android.R.id.content), R.id.tv_navigation_title));
        RecyclerView followRows = follows.findViewById(R.id.rl_list);
        Backend.waitFor("my followings", () -> followRows.getAdapter().getItemCount() == 1);
        assertEquals("Idol", Screens.text(row(followRows, 0), R.id.tv_name));
        assertEquals(3, server.feed.followers(me.uid).size());
    }

    private BackendServer.User user(String phone, String nickname) {
        screens.user(phone, nickname);
        return server.user(phone);
    }

    /** Makes a post one of the logged-in user's favourites, as the feed's share sheet does. */
    private void favourite(BackendServer.User me, Feed.Post p) {
        View card = Screens.card(screens.discovery(1), p.content);
        Screens.click(card.findViewById(R.id.ll_share));
        Screens.click(latestDialog().findViewById(R.id.share_favorite));
        Backend.waitFor("the favourite", () -> server.feed.favourites(me.uid).contains(p));
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, h != null);
        return h.itemView;
    }
}
