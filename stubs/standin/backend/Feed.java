package standin.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN part of {@link BackendServer}: the community's posts and follows, kept in memory, and
 * the discovery list (POST nmpai/discoveryList, HttpApi.getDiscoveryList) served from them in the
 * shape DiscoveryListBean parses: {status, tips, data: {max_id, limit, list: [DiscoveryItemBean]}}.
 *
 * <pre>
 *   Feed.Post p = server.feed.addPost(server.user(phone), "text");  // newest first
 *   p.recommended = true;                       // also listed under type 1
 *   server.feed.follow(followerUid, authorUid); // author's posts listed under type 3 for follower
 * </pre>
 *
 * Params: type (1 recommended posts, 2 all posts, 3 posts of the users the session's user follows;
 * 3 needs a login), max_id (0 = from the newest; else posts older than that id), num (page size,
 * default 20). The reply's max_id is the id of the page's last (oldest) post, the cursor for the
 * next page. A tag filter (keyid) is not modelled.
 */
public final class Feed {

    /** One post. Fields other than the ids may be changed by tests. */
    public static final class Post {
        public final int id;
        public final BackendServer.User author;
        public final long created = System.currentTimeMillis() / 1000;
        public volatile String content;
        /** 1 picture, 2 video, 3 flow images (DiscoveryItemBean.types). */
        public volatile int types = 1;
        public volatile String imgUrl = "";
        public volatile String videoUrl = "";
        public volatile boolean recommended;
        public volatile int likeCount;
        public volatile int commentCount;

        Post(int id, BackendServer.User author, String content) {
            this.id = id;
            this.author = author;
            this.content = content;
        }

        public String mpid() {
            return String.valueOf(id);
        }
    }

    private final BackendServer server;
    private final List<Post> posts = new ArrayList<>(); // oldest first
    private final Map<String, Set<String>> follows = new HashMap<>(); // follower uid -> followed uids
    private int nextId = 1;

    Feed(BackendServer server) {
        this.server = server;
    }

    /** Adds a picture post by an account of the server (see BackendServer.user). */
    public synchronized Post addPost(BackendServer.User author, String content) {
        Post p = new Post(nextId++, author, content);
        posts.add(p);
        return p;
    }

    /** Makes follower follow the author: the author's posts are then listed under type 3. */
    public synchronized void follow(String followerUid, String authorUid) {
        Set<String> set = follows.get(followerUid);
        if (set == null) {
            set = new HashSet<>();
            follows.put(followerUid, set);
        }
        set.add(authorUid);
    }

    synchronized BackendServer.Reply discoveryList(BackendServer.Request req) {
        String type = req.param("type");
        BackendServer.User me = null;
        try {
            me = server.requireLogin(req);
        } catch (BackendServer.ReplyException e) {
            if ("3".equals(type)) {
                throw e; // the followed list is the logged-in user's
            }
        }
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return BackendServer.Reply.status(BackendServer.FAIL, "unknown type");
        }
        int maxId = number(req.param("max_id"), 0);
        int num = number(req.param("num"), 20);
        Set<String> followed = me == null || follows.get(me.uid) == null ? new HashSet<String>() : follows.get(me.uid);
        List<Map<String, Object>> list = new ArrayList<>();
        int last = maxId;
        for (int i = posts.size() - 1; i >= 0 && list.size() < num; i--) {
            Post p = posts.get(i);
            if ((maxId > 0 && p.id >= maxId)
                    || ("1".equals(type) && !p.recommended)
                    || ("3".equals(type) && !followed.contains(p.author.uid))) {
                continue;
            }
            list.add(item(p, followed.contains(p.author.uid)));
            last = p.id;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("max_id", last);
        data.put("limit", num);
        data.put("list", list);
        return BackendServer.Reply.ok(data);
    }

    /** A post as DiscoveryItemBean reads it (sizes are strings; 0 = unknown). */
    private static Map<String, Object> item(Post p, boolean following) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", p.author.uid);
        user.put("rname", p.author.nickname);
        user.put("avatar", p.author.avatar);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mpid", p.mpid());
        m.put("user", user);
        m.put("created", String.valueOf(p.created));
        m.put("created_text", "");
        m.put("content", p.content);
        m.put("types", p.types);
        m.put("img_url", p.imgUrl);
        m.put("img_origin_url", p.imgUrl);
        m.put("video_url", p.videoUrl);
        m.put("locat", "");
        m.put("url_width", "0");
        m.put("url_height", "0");
        m.put("like_count", p.likeCount);
        m.put("comment_count", p.commentCount);
        m.put("like_state", 0);
        m.put("follow_state", following ? 1 : 0);
        m.put("favorite_state", 0);
        m.put("tag_list", new ArrayList<Object>());
        return m;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
