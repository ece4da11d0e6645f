package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.fragment.discovery.DiscoveryFragment;
import com.pridefen.cameratime.fragment.LatestFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendServer;
import standin.backend.Feed;

/**
 * Job C1: the Discovery tab's Latest page lists the backend's posts, newest first, and loads the
 * next page when scrolled to its end. The server keeps its posts between tests, so each test only
 * looks at the newest posts, which are its own.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    private final BackendServer server = Backend.server();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        Backend.mobileDataOnly();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** C1: posts added to the backend show as cards, newest first, on the Latest page. */
    @Test
    public void latestPageShowsPosts() {
        String phone = "13900000001";
        server.addUser(phone, "secret1");
        server.user(phone).nickname = "Flyer";
        server.feed.addPost(server.user(phone), "first flight");
        server.feed.addPost(server.user(phone), "second flight");

        final RecyclerView list = latestList();
        Backend.waitFor("the latest posts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        assertEquals("second flight", text(list, 0, R.id.tv_content));
        assertEquals("Flyer", text(list, 0, R.id.tv_name));
        list.scrollToPosition(1);
        ShadowLooper.idleMainLooper();
        assertEquals("first flight", text(list, 1, R.id.tv_content));
    }

    /** C1: a page holds 20 posts; scrolling to its end asks for the posts older than its last. */
    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        String phone = "13900000002";
        server.addUser(phone, "secret2");
        List<Feed.Post> posts = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            posts.add(server.feed.addPost(server.user(phone), "post " + i));
        }

        final RecyclerView list = latestList();
        Backend.waitFor("the first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 20;
            }
        });
        list.scrollToPosition(19);
        ShadowLooper.idleMainLooper();
        list.smoothScrollBy(0, 10000);
        Backend.waitFor("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return list.getAdapter().getItemCount() > 21;
            }
        });
        // The next page starts after the oldest post shown: "post 5" (posts 24 to 5 came first).
        assertEquals(posts.get(5).mpid(), server.lastRequest("/nmpai/discoveryList").param("max_id"));
        list.scrollToPosition(24);
        ShadowLooper.idleMainLooper();
        assertEquals("post 0", text(list, 24, R.id.tv_content));
    }

    /** Starts the app's main screen and opens the Discovery tab's Latest page. */
    private RecyclerView latestList() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        DiscoveryFragment discovery = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) {
                discovery = (DiscoveryFragment) f;
            }
        }
        ((ViewPager) discovery.getView().findViewById(R.id.vp_discovery)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Fragment latest = null;
        for (Fragment f : discovery.getChildFragmentManager().getFragments()) {
            if (f instanceof LatestFragment) {
                latest = f;
            }
        }
        assertTrue(latest.getUserVisibleHint());
        return (RecyclerView) latest.getView().findViewById(R.id.recyclerView);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
