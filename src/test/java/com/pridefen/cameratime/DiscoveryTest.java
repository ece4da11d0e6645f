package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.PicturePreviewActivity;
import com.pridefen.cameratime.community.activity.ShowWebPageActivity;
import com.pridefen.cameratime.community.activity.TagActivity;
import com.pridefen.cameratime.community.fragment.discovery.DiscoveryFragment;
import com.pridefen.cameratime.fragment.LatestFragment;
import com.pridefen.common.ui.recycleview.LoadingFooter;
import com.pridefen.common.ui.recycleview.RecyclerViewUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import me.lxw.dtl.player.DTLVideoView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendServer;
import standin.backend.Feed;

/**
 * Jobs C1–C4 and C8: the Discovery tab's pages list the backend's posts, newest first (banners,
 * pictures, videos, flow posts), refresh and load the next page; a video plays in its card and
 * full screen at the chosen resolution; a picture opens full screen with its original; a flow post
 * or banner opens its page; a tag opens its posts. The server keeps its posts between tests, so
 * each test only looks at its own posts.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    private final BackendServer server = Backend.server();
    private final Screens screens = new Screens();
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
        screens.destroy();
    }

    /** C1: the Recommended page leads with the banners, shows each kind of card, and refreshes on a second tab tap. */
    @Test
    public void recommendedPageShowsBannersAndRefreshes() {
        screens.user("13900000003", "Pilot3");
        server.feed.clearBanners();
        server.feed.addBanner(Screens.png(0xff0000), "");
        server.feed.addBanner(Screens.png(0x00ff00), "");
        Feed.Post flow = server.feed.addFlow(server.user("13900000003"), "c1 flow", Screens.png(0x0000ff), "<p>flow</p>");
        Feed.Post video = server.feed.addVideo(server.user("13900000003"), "c1 video", Screens.png(0xffff00), new byte[64]);
        Feed.Post other = server.feed.addPost(server.user("13900000003"), "c1 not recommended");
        flow.recommended = video.recommended = true;

        RecyclerView list = screens.discovery(0);
        Screens.card(list, "c1 video");
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        ViewPager banners = (ViewPager) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.slideshowView);
        assertEquals(2, banners.getAdapter().getCount());
        assertNotNull(Screens.card(list, "c1 flow").findViewById(R.id.iv_flow));
        assertNotNull(Screens.card(list, "c1 video").findViewById(R.id.iv_play));
        int shown = list.getAdapter().getItemCount();

        Feed.Post added = server.feed.addPicture(server.user("13900000003"), "c1 new picture", Screens.png(0x00ffff));
        added.recommended = other.recommended = true;
        MainActivity main = (MainActivity) list.getContext();
        Screens.click(main.findViewById(R.id.rl_discovery));
        Screens.tap(main.findViewById(R.id.rl_discovery)); // the shown tab again: refresh
        Screens.animate("the refreshed page", () -> list.getAdapter().getItemCount() == shown + 2);
        Screens.card(list, "c1 new picture");
    }

    /** C2: a video card plays the 480p address in the card, 720p full screen, and the quality switch changes it. */
    @Test
    public void videoPlaysInCardAndFullScreen() {
        screens.user("13900000004", "Pilot4");
        Feed.Post video = server.feed.addVideo(server.user("13900000004"), "c2 video", Screens.png(0xffff00), new byte[64]);
        RecyclerView list = screens.discovery(1);
        View card = Screens.card(list, "c2 video");
        Backend.waitFor("the cover", () -> requested(video.videoUrl));
        Screens.click(card.findViewById(R.id.fl_content_center));
        Backend.waitFor("the player in the card", () -> ((ViewGroup) card.findViewById(R.id.play_window_layout)).getChildCount() > 0);
        assertEquals(video.mpid(), server.lastRequest("/nmpai/getUrl").param("mpid"));
        View player = ((ViewGroup) card.findViewById(R.id.play_window_layout)).getChildAt(0);
        DTLVideoView videoView = (DTLVideoView) player.findViewById(R.id.main_video);
        assertEquals(video.smoothUrl, videoView.getCurrentPlayURI());

        MainActivity main = (MainActivity) list.getContext();
        Screens.click(player.findViewById(R.id.bottom_fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(video.sdUrl, videoView.getCurrentPlayURI());
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screens.controller(main).configurationChange(landscape);
        ShadowLooper.idleMainLooper();
        ViewGroup full = (ViewGroup) main.findViewById(R.id.full_play_layout);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(player, full.getChildAt(0));
        Screens.click(player.findViewById(R.id.tv_fpv_switch));
        Screens.click(player.findViewById(R.id.tv_high));
        assertEquals(video.hdUrl, videoView.getCurrentPlayURI());
        assertEquals("1080P", Screens.text(player, R.id.tv_fpv_switch));
    }

    /** C3: a picture opens full screen from its small and big sizes; "original" loads the large one. */
    @Test
    public void pictureOpensFullScreenWithOriginal() {
        screens.user("13900000005", "Pilot5");
        Feed.Post picture = server.feed.addPicture(server.user("13900000005"), "c3 picture", Screens.png(0x336699));
        Feed.ImageUrl urls = picture.imgUrls.get(0);
        RecyclerView list = screens.discovery(1);
        Screens.click(Screens.card(list, "c3 picture").findViewById(R.id.fl_content_center));
        PicturePreviewActivity preview = screens.startNext(PicturePreviewActivity.class);
        Backend.waitFor("the small and big sizes", () -> requested(urls.surl) && requested(urls.burl));
        TextView original = (TextView) preview.findViewById(R.id.tv_check_origin_pic);
        assertEquals(preview.getString(R.string.look_origin_pic), original.getText().toString());
        Screens.click(original);
        Backend.waitFor("the original", () -> original.getVisibility() == View.GONE);
        assertTrue(requested(urls.lurl));
        assertEquals("100%", original.getText().toString());
        assertEquals(View.GONE, preview.findViewById(R.id.cover_view).getVisibility());
    }

    /** C4: a flow post and a banner open their pages in the in-app browser. */
    @Test
    public void flowPostAndBannerOpenTheirPages() {
        screens.user("13900000006", "Pilot6");
        String link = server.serve("/event/c4", "<p>event</p>".getBytes());
        server.feed.addBanner(Screens.png(0xff00ff), link);
        Feed.Post flow = server.feed.addFlow(server.user("13900000006"), "c4 flow", Screens.png(0x0000ff), "<p>frames</p>");
        flow.recommended = true;
        RecyclerView list = screens.discovery(0);
        Screens.click(Screens.card(list, "c4 flow").findViewById(R.id.fl_content_center));
        ShowWebPageActivity page = screens.startNext(ShowWebPageActivity.class);
        assertEquals(flow.flowUrl, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        ViewPager banners = (ViewPager) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.slideshowView);
        Screens.click(banners.getChildAt(banners.getChildCount() - 1));
        page = screens.startNext(ShowWebPageActivity.class);
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** C8: a tag on a card opens the posts under that tag. */
    @Test
    public void tagOpensItsPosts() {
        screens.user("13900000007", "Pilot7");
        Feed.Post tagged = server.feed.addPost(server.user("13900000007"), "c8 tagged");
        server.feed.addPost(server.user("13900000007"), "c8 untagged");
        Feed.Post older = server.feed.addPost(server.user("13900000007"), "c8 tagged too");
        server.feed.tag(tagged, "t8", "Sunset");
        server.feed.tag(older, "t8", "Sunset");
        RecyclerView list = screens.discovery(1);
        ViewGroup tags = (ViewGroup) Screens.card(list, "c8 tagged").findViewById(R.id.flow_tab);
        Screens.click(tags.getChildAt(0));
        TagActivity tag = screens.startNext(TagActivity.class);
        assertEquals("Sunset", Screens.text(tag.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView posts = (RecyclerView) tag.findViewById(R.id.recyclerView);
        Screens.card(posts, "c8 tagged too");
        assertEquals(2, posts.getAdapter().getItemCount());
        assertEquals("t8", server.lastRequest("/nmpai/discoveryList").param("keyid"));
    }

    /** C8: a pull to refresh while a tag's next page is loading keeps the posts shown before. */
    @Test
    public void refreshWhileTheNextPageLoadsKeepsTheTagsPosts() {
        TagActivity tag = tagWithPosts("13900000009", 25, "t9", "Dusk");
        RecyclerView posts = (RecyclerView) tag.findViewById(R.id.recyclerView);
        PtrFrameLayout pull = (PtrFrameLayout) tag.findViewById(R.id.refresh_view);
        synchronized (server.feed) {   // the server is slow to answer the next page
            posts.scrollToPosition(19);
            ShadowLooper.idleMainLooper();
            posts.smoothScrollBy(0, 10000);
            Backend.waitFor("the next page asked for", () -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return !"0".equals(server.lastRequest("/nmpai/discoveryList").param("max_id"));
            });
            posts.scrollToPosition(0);
            pull.autoRefresh();
            long pulled = SystemClock.uptimeMillis();
            Screens.animate("the refresh begun", () -> SystemClock.uptimeMillis() - pulled > 200);
        }
        Screens.animate("the next page", () -> !pull.isRefreshing()
                && RecyclerViewUtils.getFooterState(posts) == LoadingFooter.LoadingFooterState.Normal);
        assertEquals(26, posts.getAdapter().getItemCount());   // 25 posts and the footer
    }

    /** C8: a tag with exactly one page of posts: the empty next page ends the list, and no more is asked for. */
    @Test
    public void tagsEmptyNextPageEndsTheList() {
        RecyclerView posts = (RecyclerView) tagWithPosts("13900000010", 20, "t10", "Noon").findViewById(R.id.recyclerView);
        for (int pass = 0; pass < 2; pass++) {
            posts.scrollToPosition(10);
            ShadowLooper.idleMainLooper();
            posts.smoothScrollBy(0, 10000);
            Backend.waitFor("the next page asked for", () -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return !"0".equals(server.lastRequest("/nmpai/discoveryList").param("max_id"))
                        && posts.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && RecyclerViewUtils.getFooterState(posts) != LoadingFooter.LoadingFooterState.Loading;
            });
        }
        assertEquals(LoadingFooter.LoadingFooterState.TheEnd, RecyclerViewUtils.getFooterState(posts));
    }

    /** A tag's page opened on count posts of a new user, once its first page (20 posts) shows. */
    private TagActivity tagWithPosts(String phone, int count, String tagId, String tagName) {
        screens.user(phone, "Pilot" + tagId);
        for (int i = 0; i < count; i++) {
            server.feed.tag(server.feed.addPost(server.user(phone), "c8 " + tagName + " " + i), tagId, tagName);
        }
        TagActivity tag = screens.start(TagActivity.class, new Intent(RuntimeEnvironment.getApplication(), TagActivity.class)
                .putExtra("tagID", tagId).putExtra("tagName", tagName));
        RecyclerView posts = (RecyclerView) tag.findViewById(R.id.recyclerView);
        Backend.waitFor("the first page", () -> posts.getAdapter().getItemCount() == 20);
        return tag;
    }

    private boolean requested(String url) {
        for (BackendServer.Request r : server.requests()) {
            if (url.endsWith(r.path)) {
                return true;
            }
        }
        return false;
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

    /**
     * C1: the Followed page, built again after the other tabs, asks a logged-out user to log in,
     * and once logged in from it, with nobody followed, says there are no followers.
     */
    @Test
    public void rebuiltFollowedPageAsksToLogInThenShowsNoFollowers() {
        screens.user("13900000031", "Loner");
        MainActivity main = (MainActivity) screens.discovery(2).getContext();
        ViewPager pager = main.findViewById(R.id.vp_discovery);
        for (int page : new int[] {1, 0, 1, 2}) {   // Latest, Recommended: the Followed page's view is destroyed, then built again
            pager.setCurrentItem(page);
            ShadowLooper.idleMainLooper();
        }
        View followed = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f instanceof DiscoveryFragment ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                if (page.getUserVisibleHint()) {
                    followed = page.getView();
                }
            }
        }
        View login = followed.findViewById(R.id.tv_login_register);
        assertTrue(login != null && login.isShown());
        assertEquals(main.getString(R.string.followed_tips_need_login), Screens.text(followed, R.id.tv_followed_tips));

        Screens.click(login);
        LogInActivity form = screens.startLatest(LogInActivity.class);
        ((EditText) form.findViewById(R.id.et_get_phone_number)).setText("13900000031");
        ((EditText) form.findViewById(R.id.et_getpwd)).setText("pw13900000031");
        Screens.click(form.findViewById(R.id.tv_sign_in));
        Backend.waitFor("login", form::isFinishing);
        screens.controller(main).pause().resume();   // back on the main screen
        View page = followed;
        Backend.waitFor("the no-followers text", () -> {
            View tips = page.findViewById(R.id.tv_load_again);
            return tips != null && tips.isShown()
                    && main.getString(R.string.followed_tips_no_followers).equals(((TextView) tips).getText().toString());
        });
        assertFalse(login.isShown());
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
