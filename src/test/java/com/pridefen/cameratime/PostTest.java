package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pridefen.cameratime.common.widgets.EmojiInputView;
import com.pridefen.cameratime.community.activity.CommentActivity;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.activity.MyZeroOtherListActivity;
import com.pridefen.common.ui.recycleview.LoadingFooterHelper;
import com.pridefen.common.ui.recycleview.MyCommentLoadingFooter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;
import standin.backend.Feed;

/**
 * Jobs C5–C7 and C9: what a user does with a post from the Discovery tab (like, follow its author,
 * comment, reply and delete, open the author's page), and the checks those actions rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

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

    /** C5: like and unlike a post from its card; the server counts it. */
    @Test
    public void likeAndUnlikeFromTheCard() {
        screens.user("13920000001", "Author1");
        String me = screens.user("13920000002", "Fan1");
        Feed.Post post = server.feed.addPost(server.user("13920000001"), "c5 post");
        screens.logIn("13920000002");
        View card = Screens.card(screens.discovery(1), "c5 post");
        Screens.click(card.findViewById(R.id.ll_prefer));
        Backend.waitFor("the like", () -> "1".equals(Screens.text(card, R.id.tv_prefer_count)));
        assertTrue(server.feed.isLiked(post, me));
        assertEquals(1, post.likeCount);
        Screens.click(card.findViewById(R.id.ll_prefer));
        Backend.waitFor("the unlike", () -> "0".equals(Screens.text(card, R.id.tv_prefer_count)));
        assertFalse(server.feed.isLiked(post, me));
    }

    /** C6: follow a post's author from the card; the Followed page then lists the author's posts. */
    @Test
    public void followTheAuthorFromTheCard() {
        String author = screens.user("13920000003", "Author3");
        String me = screens.user("13920000004", "Fan3");
        server.feed.addPost(server.user("13920000003"), "c6 post");
        screens.logIn("13920000004");
        View card = Screens.card(screens.discovery(1), "c6 post");
        Screens.click(card.findViewById(R.id.tv_focus_status));
        String followed = card.getContext().getString(R.string.str_focused);
        Backend.waitFor("the follow", () -> followed.equals(Screens.text(card, R.id.tv_focus_status)));
        assertTrue(server.feed.following(me).contains(author));
        Screens.card(screens.discovery(2), "c6 post");
    }

    /** While logged out, like, follow, share, the author's page and sending a comment open the login screen and send nothing. */
    @Test
    public void gatedActionsAskForLoginFirst() {
        screens.user("13920000005", "Author5");
        server.feed.addPost(server.user("13920000005"), "c5 gated");
        View card = Screens.card(screens.discovery(1), "c5 gated");
        int before = server.requests().size();
        for (int id : new int[] {R.id.ll_prefer, R.id.tv_focus_status, R.id.ll_share, R.id.iv_head}) {
            Screens.click(card.findViewById(id));
            assertEquals(LogInActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        }
        assertEquals(before, server.requests().size());
        Screens.click(card.findViewById(R.id.ll_message));
        CommentActivity comments = screens.startNext(CommentActivity.class);
        Backend.waitFor("the comments", () -> server.requests().size() > before);
        ((EmojiInputView) comments.findViewById(R.id.et_content)).setText("hello");
        int listed = server.requests().size();
        Screens.click(comments.findViewById(R.id.tv_send));
        assertEquals(LogInActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals(listed, server.requests().size());
    }

    /** C7: comment with an emoji, reply to another user's comment, delete one's own comment. */
    @Test
    public void commentReplyAndDelete() {
        String author = screens.user("13920000006", "Author6");
        String me = screens.user("13920000007", "Talker");
        Feed.Post post = server.feed.addPost(server.user("13920000006"), "c7 post");
        server.feed.addComment(post, server.user("13920000006"), "welcome");
        screens.logIn("13920000007");
        Screens.click(Screens.card(screens.discovery(1), "c7 post").findViewById(R.id.ll_message));
        CommentActivity page = screens.startNext(CommentActivity.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        Backend.waitFor("the comment list", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("welcome", Screens.text(row(list, 0), R.id.tv_content));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_delete).getVisibility());

        EmojiInputView input = (EmojiInputView) page.findViewById(R.id.et_content);
        input.setText("nice ");
        Screens.click(page.findViewById(R.id.img_switch_emoji));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        GridView emojis = find(input, GridView.class);
        View first = emojis.getAdapter().getView(0, null, emojis);
        emojis.performItemClick(first, 0, 0);
        Screens.click(page.findViewById(R.id.tv_send));
        Backend.waitFor("my comment", () -> list.getAdapter().getItemCount() == 2);
        Feed.Comment mine = server.feed.comments(post).get(0);
        assertEquals(me, mine.user.uid);
        assertTrue(mine.content, mine.content.startsWith("nice #"));

        Screens.click(row(list, 1).findViewById(R.id.rl_item_root)); // reply to the author's comment
        input.setText("thanks");
        Screens.click(page.findViewById(R.id.tv_send));
        Backend.waitFor("my reply", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(author, server.feed.comments(post).get(0).ruser.uid);

        Screens.click(row(list, 1).findViewById(R.id.tv_delete)); // my first comment
        Backend.waitFor("the deletion", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, server.feed.comments(post).size());
        assertEquals(2, post.commentCount);
    }

    /** C7: blank text sends nothing; a reply the server refuses shows its tips and leaves the page as it was. */
    @Test
    public void commentChecks() {
        screens.user("13920000008", "Author8");
        screens.user("13920000009", "Talker9");
        Feed.Post post = server.feed.addPost(server.user("13920000008"), "c7 checks");
        server.feed.addComment(post, server.user("13920000008"), "first");
        screens.logIn("13920000009");
        Screens.click(Screens.card(screens.discovery(1), "c7 checks").findViewById(R.id.ll_message));
        CommentActivity page = screens.startNext(CommentActivity.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        Backend.waitFor("the comment list", () -> list.getAdapter().getItemCount() == 1);
        EmojiInputView input = (EmojiInputView) page.findViewById(R.id.et_content);
        input.setText("   ");
        int before = server.requests().size();
        Screens.click(page.findViewById(R.id.tv_send));
        assertEquals(before, server.requests().size());

        server.feed.remove(post);
        input.setText("too late");
        Screens.click(page.findViewById(R.id.tv_send));
        Backend.waitFor("the refusal", () -> "the post no longer exists".equals(toastOrNull()));
        assertEquals("too late", input.getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("first", Screens.text(row(list, 0), R.id.tv_content));
    }

    /** C7: a load-more that finds no older comments ends the list; a comment sent then: the list holds each comment once. */
    @Test
    public void commentAfterTheLastPageListsEachCommentOnce() {
        screens.user("13920000012", "Author12");
        screens.user("13920000013", "Talker13");
        Feed.Post post = server.feed.addPost(server.user("13920000012"), "c7 full page");
        for (int i = 0; i < 20; i++) {
            server.feed.addComment(post, server.user("13920000012"), "comment " + i);
        }
        screens.logIn("13920000013");
        Screens.click(Screens.card(screens.discovery(1), "c7 full page").findViewById(R.id.ll_message));
        CommentActivity page = screens.startNext(CommentActivity.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        Backend.waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        ShadowLooper.idleMainLooper();
        list.smoothScrollBy(0, 10000);
        Backend.waitFor("the empty next page", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            MyCommentLoadingFooter.FooterState footer = LoadingFooterHelper.getFooterState(list);
            return !"0".equals(server.lastRequest("/mpai/replyList").param("max_id"))
                    && footer == MyCommentLoadingFooter.FooterState.Normal;
        });
        list.scrollToPosition(10);   // and to the end again: the list ends there
        ShadowLooper.idleMainLooper();
        list.smoothScrollBy(0, 10000);
        Backend.waitFor("the list's end", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return LoadingFooterHelper.getFooterState(list) == MyCommentLoadingFooter.FooterState.TheEnd;
        });
        int shown = list.getAdapter().getItemCount();
        ((EmojiInputView) page.findViewById(R.id.et_content)).setText("last word");
        Screens.click(page.findViewById(R.id.tv_send));
        Backend.waitFor("my comment", () -> "last word".equals(Screens.text(row(list, 0), R.id.tv_content)));
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    /** C9: the author's page from a card's avatar: header, posts, follow and like there. */
    @Test
    public void authorsPage() {
        String author = screens.user("13920000010", "Author10");
        String me = screens.user("13920000011", "Visitor");
        Feed.Post older = server.feed.addPost(server.user("13920000010"), "c9 older");
        server.feed.addPost(server.user("13920000010"), "c9 newer");
        screens.logIn("13920000011");
        Screens.click(Screens.card(screens.discovery(1), "c9 newer").findViewById(R.id.iv_head));
        MyZeroOtherListActivity other = screens.startNext(MyZeroOtherListActivity.class);
        RecyclerView list = (RecyclerView) other.findViewById(R.id.rl_list);
        Backend.waitFor("the author's posts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        View header = row(list, 0);
        assertEquals("Author10", Screens.text(header, R.id.tv_other_nickname));
        assertEquals("0", Screens.text(header, R.id.tv_fans_count));
        assertEquals("c9 newer", Screens.text(row(list, 1), R.id.tv_content));
        assertEquals("c9 older", Screens.text(row(list, 2), R.id.tv_content));

        Screens.click(header.findViewById(R.id.tv_follow_new));
        Backend.waitFor("the follow", () -> "1".equals(Screens.text(row(list, 0), R.id.tv_fans_count)));
        assertTrue(server.feed.following(me).contains(author));
        Screens.click(row(list, 2).findViewById(R.id.rl_favorite));
        Backend.waitFor("the like", () -> server.feed.isLiked(older, me));
        assertEquals("1", Screens.text(row(list, 2), R.id.tv_prefer_count));
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String toastOrNull() {
        return ShadowToast.getLatestToast() == null ? null : Screens.toast();
    }
}
