package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN part of {@link BackendServer}: the community's posts and what users do with them
 * (likes, follows, comments, favourites, reports, shares synced to the feed), kept in memory, and
 * the routes that answer from that state in the shapes the screens parse
 * ({@code {status, tips, data}}):
 *
 * <pre>
 *   nmpai/discoveryList  type (1 recommended, 2 all, 3 followed; 3 needs a login), keyid (tag id),
 *                        max_id (0 = newest; else older than that id), num -> {max_id, limit, list}
 *                        (DiscoveryItemBean; the banners lead the first recommended page as one
 *                        item of types 4)
 *   nmpai/mpaiList       uid, max_id, limit -> that user's posts {max_id, limit, list}
 *                        (MyZeroMainModel.PublishMediaMsg)
 *   nmpai/homepage       uid -> that user's header (user, fans/follow/like counts, follow_state, is_owner)
 *   nmpai/getUrl         mpid -> {url, v_urls: {smooth, sd, hd}} of a video post
 *   mpai/like            mpai_id, flag (1 like, 2 unlike)           login
 *   usernew/follow       follow_uid, flag (1 follow, 2 unfollow)     login
 *   mpai/favorite        mpai_id, flag (1 add, 2 remove)             login
 *   mpai/report          mpai_id                                     login
 *   mpai/replyList       mpai_id, max_id, limit -> {max_id, limit, list} (CommentItemBean), newest first
 *   mpai/reply           mpai_id, content, [ruid]                    login
 *   mpai/delReply        rid (only its author may delete it)         login
 *   Sync/para            filemd5, ispic, address, content, tgids: adds the shared file (the flow of
 *                        Publish or the file of Videos kept under that name) as a post of the user  login
 * </pre>
 * The acting user is the session's (sendsessid); the uid params the app also sends are not trusted.
 * Like, follow, favourite and report are idempotent: repeating one answers 1 and changes nothing.
 * Test hooks add posts with pictures, videos and flow pages whose files this server serves
 * (addPicture, addVideo, addFlow), banners (addBanner), tags (tag), and read the state back.
 */
public final class Feed {

    /** One size set of a picture (DiscoveryItemBean.ImageUrl). */
    public static final class ImageUrl {
        public final String surl, burl, lurl;

        public ImageUrl(String surl, String burl, String lurl) {
            this.surl = surl;
            this.burl = burl;
            this.lurl = lurl;
        }
    }

    /** One post. Fields other than the ids may be changed by tests and other parts of the stand-in. */
    public static final class Post {
        public final int id;
        public final BackendServer.User author;
        public final long created = System.currentTimeMillis() / 1000;
        public volatile String content;
        /** 1 picture, 2 video, 3 flow images (DiscoveryItemBean.types). */
        public volatile int types = 1;
        /** Picture (feed card) and, for video posts, the cover the app shows (video_url). */
        public volatile String imgUrl = "";
        public volatile String videoUrl = "";
        /** Picture sizes for the preview (img_urls). */
        public final List<ImageUrl> imgUrls = Collections.synchronizedList(new ArrayList<ImageUrl>());
        /** Video per resolution (nmpai/getUrl): smooth (480p), sd (720p), hd (1080p). */
        public volatile String smoothUrl = "", sdUrl = "", hdUrl = "";
        /** Page of a flow post (types 3). */
        public volatile String flowUrl = "";
        public volatile String locat = "";
        public volatile int width, height;
        /** Tag id -> name. */
        public final Map<String, String> tags = Collections.synchronizedMap(new LinkedHashMap<String, String>());
        /** MD5 of the shared file a post synced from a share (Sync/para) stands for, else "". */
        public volatile String fileMd5 = "";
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

    /** One comment (CommentItemBean); ruser is null for a plain comment. */
    public static final class Comment {
        public final int rid;
        public final Post post;
        public final BackendServer.User user, ruser;
        public final String content;
        public final long created = System.currentTimeMillis() / 1000;

        Comment(int rid, Post post, BackendServer.User user, BackendServer.User ruser, String content) {
            this.rid = rid;
            this.post = post;
            this.user = user;
            this.ruser = ruser;
            this.content = content;
        }
    }

    private final BackendServer server;
    private final List<Post> posts = new ArrayList<>(); // oldest first
    private final Map<String, Set<String>> follows = new HashMap<>(); // follower uid -> followed uids
    private final Map<Integer, Set<String>> likes = new HashMap<>(); // post id -> uids
    private final Map<String, List<Post>> favourites = new HashMap<>(); // uid -> posts, oldest first
    private final Map<Integer, Set<String>> reports = new HashMap<>(); // post id -> uids
    private final List<Comment> comments = new ArrayList<>(); // oldest first
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private int nextId = 1, nextRid = 1, nextFile = 1;

    Feed(BackendServer server) {
        this.server = server;
    }

    void install() {
        server.route("/nmpai/discoveryList", true, this::discoveryList);
        server.route("/nmpai/mpaiList", true, this::mpaiList);
        server.route("/nmpai/homepage", true, this::homepage);
        server.route("/nmpai/getUrl", true, this::videoUrls);
        server.route("/mpai/like", true, this::like);
        server.route("/usernew/follow", true, this::followRoute);
        server.route("/mpai/favorite", true, this::favorite);
        server.route("/mpai/report", true, this::report);
        server.route("/mpai/replyList", true, this::replyList);
        server.route("/mpai/reply", true, this::reply);
        server.route("/mpai/delReply", true, this::delReply);
        server.route("/Sync/para", true, this::sync);
    }

    // =====================================================================================
    // Hooks (tests, and other parts of the stand-in such as publishing)
    // =====================================================================================

    /** Adds a post by an account of the server (see BackendServer.user), newest first in lists. */
    public synchronized Post addPost(BackendServer.User author, String content) {
        Post p = new Post(nextId++, author, content);
        posts.add(p);
        return p;
    }

    /** A picture post whose image this server serves in three sizes (the same bytes). */
    public Post addPicture(BackendServer.User author, String content, byte[] image) {
        Post p = addPost(author, content);
        String s = serve(image), b = serve(image), l = serve(image);
        p.imgUrl = b;
        p.imgUrls.add(new ImageUrl(s, b, l));
        return p;
    }

    /** A video post: a cover and the video at 480p, 720p and 1080p (the same bytes), served here. */
    public Post addVideo(BackendServer.User author, String content, byte[] cover, byte[] video) {
        Post p = addPost(author, content);
        p.types = 2;
        p.videoUrl = serve(cover);
        p.smoothUrl = serve(video);
        p.sdUrl = serve(video);
        p.hdUrl = serve(video);
        return p;
    }

    /** A flow-image post: its first image and its page (HTML), served here. */
    public Post addFlow(BackendServer.User author, String content, byte[] image, String page) {
        Post p = addPicture(author, content, image);
        p.types = 3;
        p.flowUrl = serve(page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return p;
    }

    /** A banner of the recommended page: its image (served here) and the link it opens, or "". */
    public void addBanner(byte[] image, String link) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("iurl", serve(image));
        b.put("url", link);
        synchronized (this) {
            banners.add(b);
        }
    }

    public synchronized void clearBanners() {
        banners.clear();
    }

    public void tag(Post p, String tagId, String name) {
        p.tags.put(tagId, name);
    }

    /** A comment by user on a post, as if posted through mpai/reply. */
    public synchronized Comment addComment(Post p, BackendServer.User user, String content) {
        Comment c = new Comment(nextRid++, p, user, null, content);
        comments.add(c);
        p.commentCount++;
        return c;
    }

    /** Deletes a post with its comments, likes and favourites. */
    public synchronized void remove(Post p) {
        posts.remove(p);
        likes.remove(p.id);
        for (List<Post> list : favourites.values()) {
            list.remove(p);
        }
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).post == p) {
                comments.remove(i);
            }
        }
    }

    public synchronized Post post(String mpid) {
        for (Post p : posts) {
            if (p.mpid().equals(mpid)) {
                return p;
            }
        }
        return null;
    }

    /** The posts of a user, newest first. */
    public synchronized List<Post> postsOf(String uid) {
        List<Post> list = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).author.uid.equals(uid)) {
                list.add(posts.get(i));
            }
        }
        return list;
    }

    /** Makes follower follow the author: the author's posts are then listed under type 3. */
    public synchronized void follow(String followerUid, String authorUid) {
        set(follows, followerUid).add(authorUid);
    }

    public synchronized Set<String> following(String uid) {
        return new LinkedHashSet<>(set(follows, uid));
    }

    public synchronized Set<String> followers(String uid) {
        Set<String> out = new LinkedHashSet<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
            if (e.getValue().contains(uid)) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    public synchronized boolean isLiked(Post p, String uid) {
        return set(likes, p.id).contains(uid);
    }

    /** A user's favourites, newest first. */
    public synchronized List<Post> favourites(String uid) {
        List<Post> list = new ArrayList<>(list(uid));
        Collections.reverse(list);
        return list;
    }

    /** The uids that reported a post. */
    public synchronized Set<String> reports(Post p) {
        return new LinkedHashSet<>(set(reports, p.id));
    }

    /** A post's comments, newest first. */
    public synchronized List<Comment> comments(Post p) {
        List<Comment> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).post == p) {
                list.add(comments.get(i));
            }
        }
        return list;
    }

    /**
     * A page of posts as MyZeroMainModel reads it: {list: [PublishMediaMsg], max_id, limit}; the
     * posts newest first, max_id 0 = from the first, else those older than that id.
     */
    public synchronized Map<String, Object> mediaPage(List<Post> newestFirst, int maxId, int limit, BackendServer.User viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        int last = maxId;
        for (Post p : newestFirst) {
            if (list.size() >= limit) {
                break;
            }
            if (maxId <= 0 || p.id < maxId) {
                list.add(mediaMsg(p, viewer));
                last = p.id;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("max_id", last);
        data.put("limit", limit);
        return data;
    }

    /** A post as MyZeroMainModel.PublishMediaMsg reads it, seen by viewer (may be null). */
    public synchronized Map<String, Object> mediaMsg(Post p, BackendServer.User viewer) {
        Map<String, Object> m = common(p, viewer);
        m.put("user", user(p.author));
        m.put("created", p.created);
        m.put("comment_count", String.valueOf(p.commentCount));
        m.put("like_count", String.valueOf(p.likeCount));
        m.put("url_width", p.width);
        m.put("url_height", p.height);
        return m;
    }

    /**
     * A user's home page header as MyZeroMainModel reads it (nmpai/homepage), seen by viewer
     * (may be null): user, fans/follow/like counts, follow_state and is_owner ("1"/"0").
     */
    public synchronized Map<String, Object> homepageData(BackendServer.User owner, BackendServer.User viewer) {
        int liked = 0;
        for (Post p : posts) {
            if (p.author == owner) {
                liked += p.likeCount;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user", user(owner));
        d.put("uid", owner.uid);
        d.put("fans_count", String.valueOf(followers(owner.uid).size()));
        d.put("follow_count", String.valueOf(set(follows, owner.uid).size()));
        d.put("like_count", String.valueOf(liked));
        d.put("fav_num", list(owner.uid).size());
        d.put("follow_uid", owner.uid);
        d.put("follow_state", viewer != null && set(follows, viewer.uid).contains(owner.uid) ? "1" : "0");
        d.put("is_owner", owner == viewer ? "1" : "0");
        d.put("bg_url", "");
        d.put("bbs_url", "");
        return d;
    }

    // =====================================================================================
    // Routes (run under the server's lock)
    // =====================================================================================

    synchronized BackendServer.Reply discoveryList(BackendServer.Request req) {
        String type = req.param("type");
        BackendServer.User me = viewer(req, "3".equals(type)); // the followed list is the logged-in user's
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return BackendServer.Reply.status(BackendServer.FAIL, "unknown type");
        }
        int maxId = number(req.param("max_id"), 0);
        int num = number(req.param("num"), 20);
        String tag = req.param("keyid");
        Set<String> followed = me == null ? new HashSet<String>() : set(follows, me.uid);
        List<Map<String, Object>> list = new ArrayList<>();
        if ("1".equals(type) && maxId == 0 && isEmpty(tag) && !banners.isEmpty()) {
            Map<String, Object> bannerList = new LinkedHashMap<>();
            bannerList.put("data", new ArrayList<>(banners));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("mpid", "0");
            item.put("types", 4);
            item.put("bannerListBean", bannerList);
            list.add(item);
        }
        int last = maxId;
        int count = 0;
        for (int i = posts.size() - 1; i >= 0 && count < num; i--) {
            Post p = posts.get(i);
            if ((maxId > 0 && p.id >= maxId)
                    || ("1".equals(type) && !p.recommended)
                    || ("3".equals(type) && !followed.contains(p.author.uid))
                    || (!isEmpty(tag) && !p.tags.containsKey(tag))) {
                continue;
            }
            list.add(item(p, me));
            last = p.id;
            count++;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("max_id", last);
        data.put("limit", num);
        data.put("list", list);
        return BackendServer.Reply.ok(data);
    }

    synchronized BackendServer.Reply mpaiList(BackendServer.Request req) {
        BackendServer.User owner = server.userById(req.param("uid"));
        if (owner == null) {
            return BackendServer.Reply.status(BackendServer.FAIL, "no such user");
        }
        return BackendServer.Reply.ok(mediaPage(postsOf(owner.uid), number(req.param("max_id"), 0),
                number(req.param("limit"), 20), viewer(req, false)));
    }

    synchronized BackendServer.Reply homepage(BackendServer.Request req) {
        BackendServer.User owner = server.userById(req.param("uid"));
        if (owner == null) {
            return BackendServer.Reply.status(BackendServer.FAIL, "no such user");
        }
        return BackendServer.Reply.ok(homepageData(owner, viewer(req, false)));
    }

    synchronized BackendServer.Reply videoUrls(BackendServer.Request req) {
        Post p = post(req.param("mpid"));
        if (p == null || p.types != 2) {
            return BackendServer.Reply.status(BackendServer.FAIL, "no such video");
        }
        Map<String, Object> urls = new LinkedHashMap<>();
        urls.put("smooth", p.smoothUrl);
        urls.put("sd", p.sdUrl);
        urls.put("hd", p.hdUrl);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", p.sdUrl);
        data.put("v_urls", urls);
        return BackendServer.Reply.ok(data);
    }

    synchronized BackendServer.Reply like(BackendServer.Request req) {
        BackendServer.User me = server.requireLogin(req);
        Post p = requirePost(req.param("mpai_id"));
        Set<String> likers = set(likes, p.id);
        if ("1".equals(req.param("flag")) ? likers.add(me.uid) : likers.remove(me.uid)) {
            p.likeCount += "1".equals(req.param("flag")) ? 1 : -1;
        }
        return BackendServer.Reply.status(BackendServer.OK, "");
    }

    synchronized BackendServer.Reply followRoute(BackendServer.Request req) {
        BackendServer.User me = server.requireLogin(req);
        BackendServer.User other = server.userById(req.param("follow_uid"));
        if (other == null || other == me) {
            return BackendServer.Reply.status(BackendServer.FAIL, "no such user to follow");
        }
        if ("1".equals(req.param("flag"))) {
            set(follows, me.uid).add(other.uid);
        } else {
            set(follows, me.uid).remove(other.uid);
        }
        return BackendServer.Reply.status(BackendServer.OK, "");
    }

    synchronized BackendServer.Reply favorite(BackendServer.Request req) {
        BackendServer.User me = server.requireLogin(req);
        Post p = requirePost(req.param("mpai_id"));
        List<Post> list = list(me.uid);
        list.remove(p);
        if ("1".equals(req.param("flag"))) {
            list.add(p);
        }
        return BackendServer.Reply.status(BackendServer.OK, "");
    }

    synchronized BackendServer.Reply report(BackendServer.Request req) {
        BackendServer.User me = server.requireLogin(req);
        Post p = requirePost(req.param("mpai_id"));
        set(reports, p.id).add(me.uid);
        return BackendServer.Reply.status(BackendServer.OK, "report received");
    }

    synchronized BackendServer.Reply replyList(BackendServer.Request req) {
        Post p = requirePost(req.param("mpai_id"));
        int maxId = number(req.param("max_id"), 0);
        int limit = number(req.param("limit"), 20);
        List<Map<String, Object>> list = new ArrayList<>();
        int last = maxId;
        for (Comment c : comments(p)) {
            if (list.size() >= limit) {
                break;
            }
            if (maxId <= 0 || c.rid < maxId) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("rid", String.valueOf(c.rid));
                m.put("user", user(c.user));
                if (c.ruser != null) {
                    m.put("ruser", user(c.ruser));
                }
                m.put("content", c.content);
                m.put("created", String.valueOf(c.created));
                m.put("created_text", time(c.created));
                list.add(m);
                last = c.rid;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("max_id", last);
        data.put("limit", limit);
        data.put("list", list);
        return BackendServer.Reply.ok(data);
    }

    synchronized BackendServer.Reply reply(BackendServer.Request req) {
        BackendServer.User me = server.requireLogin(req);
        Post p = requirePost(req.param("mpai_id"));
        String content = req.param("content") == null ? "" : req.param("content").trim();
        if (content.isEmpty()) {
            return BackendServer.Reply.status(BackendServer.FAIL, "comment is empty");
        }
        BackendServer.User ruser = null;
        if (!isEmpty(req.param("ruid"))) {
            ruser = server.userById(req.param("ruid"));
            if (ruser == null) {
                return BackendServer.Reply.status(BackendServer.FAIL, "no such user to reply to");
            }
        }
        comments.add(new Comment(nextRid++, p, me, ruser, content));
        p.commentCount++;
        if (p.author != me) {   // the author's message centre (Notices) tells of the comment
            server.notices.add(p.author, Notices.COMMENT, me.nickname + ": " + content, p.mpid());
        }
        return BackendServer.Reply.status(BackendServer.OK, "");
    }

    synchronized BackendServer.Reply delReply(BackendServer.Request req) {
        BackendServer.User me = server.requireLogin(req);
        for (Comment c : comments) {
            if (String.valueOf(c.rid).equals(req.param("rid"))) {
                if (c.user != me) {
                    return BackendServer.Reply.status(BackendServer.FAIL, "not your comment");
                }
                comments.remove(c);
                c.post.commentCount--;
                return BackendServer.Reply.status(BackendServer.OK, "");
            }
        }
        return BackendServer.Reply.status(BackendServer.FAIL, "no such comment");
    }

    synchronized BackendServer.Reply sync(BackendServer.Request req) {
        BackendServer.User me = server.requireLogin(req);
        String md5 = req.param("filemd5");
        if (isEmpty(md5)) {
            return BackendServer.Reply.status(BackendServer.FAIL, "no file");
        }
        for (Post p : posts) {
            if (p.author == me && md5.equals(p.fileMd5)) {
                return BackendServer.Reply.status(BackendServer.FAIL, "already synced");
            }
        }
        Post p = addPost(me, "");
        p.types = "1".equals(req.param("ispic")) ? 1 : 2;
        p.fileMd5 = md5;
        p.locat = req.param("address") == null ? "" : req.param("address");
        p.content = req.param("content") == null ? "" : req.param("content");
        server.publish.tag(p, req.param("tgids"));
        Publish.Flow flow = server.publish.flow(md5);   // a flow release (ReleaseActivity, "AB" + MD5)
        if (flow != null) {
            p.types = 3;
            p.flowUrl = flow.page;
            p.imgUrl = flow.frames.get(0);
            p.imgUrls.add(new ImageUrl(p.imgUrl, p.imgUrl, p.imgUrl));
        }
        Videos.Shared shared = server.videos.shared(md5);   // a video or picture shared by its link ("A" + MD5)
        if (shared != null && shared.picture) {
            p.imgUrl = shared.url;
            p.imgUrls.add(new ImageUrl(shared.url, shared.url, shared.url));
        } else if (shared != null) {
            p.videoUrl = shared.cover;
            p.smoothUrl = p.sdUrl = p.hdUrl = shared.url;
        }
        return BackendServer.Reply.status(BackendServer.OK, "");
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    /** A post as DiscoveryItemBean reads it, seen by viewer (may be null; sizes are strings). */
    private Map<String, Object> item(Post p, BackendServer.User viewer) {
        Map<String, Object> m = common(p, viewer);
        m.put("user", user(p.author));
        m.put("created", String.valueOf(p.created));
        m.put("like_count", p.likeCount);
        m.put("comment_count", p.commentCount);
        m.put("url_width", String.valueOf(p.width));
        m.put("url_height", String.valueOf(p.height));
        List<Map<String, Object>> tags = new ArrayList<>();
        synchronized (p.tags) {
            for (Map.Entry<String, String> t : p.tags.entrySet()) {
                Map<String, Object> tm = new LinkedHashMap<>();
                tm.put("tg_id", t.getKey());
                tm.put("tg_name", t.getValue());
                tags.add(tm);
            }
        }
        m.put("tag_list", tags);
        return m;
    }

    /** The fields DiscoveryItemBean and PublishMediaMsg share. */
    private Map<String, Object> common(Post p, BackendServer.User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mpid", p.mpid());
        m.put("created_text", time(p.created));
        m.put("content", p.content);
        m.put("types", p.types);
        m.put("img_url", p.imgUrl);
        m.put("img_origin_url", p.imgUrls.isEmpty() ? p.imgUrl : p.imgUrls.get(0).lurl);
        m.put("img_urls", new ArrayList<>(p.imgUrls));
        m.put("video_url", p.videoUrl);
        m.put("flow_url", p.flowUrl);
        m.put("locat", p.locat);
        m.put("like_state", viewer != null && set(likes, p.id).contains(viewer.uid) ? 1 : 0);
        m.put("follow_state", viewer != null && set(follows, viewer.uid).contains(p.author.uid) ? 1 : 0);
        m.put("favorite_state", viewer != null && list(viewer.uid).contains(p) ? 1 : 0);
        return m;
    }

    private static Map<String, Object> user(BackendServer.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("rname", u.nickname);
        m.put("avatar", u.avatar);
        return m;
    }

    /** The session's user, or null without a valid login unless required. */
    private BackendServer.User viewer(BackendServer.Request req, boolean required) {
        try {
            return server.requireLogin(req);
        } catch (BackendServer.ReplyException e) {
            if (required) {
                throw e;
            }
            return null;
        }
    }

    private Post requirePost(String mpid) {
        Post p = post(mpid);
        if (p == null) {
            throw new BackendServer.ReplyException(BackendServer.Reply.status(BackendServer.FAIL, "the post no longer exists"));
        }
        return p;
    }

    private String serve(byte[] bytes) {
        int n;
        synchronized (this) {
            n = nextFile++;
        }
        return server.serve("/files/feed/" + n, bytes);
    }

    private List<Post> list(String uid) {
        List<Post> l = favourites.get(uid);
        if (l == null) {
            l = new ArrayList<>();
            favourites.put(uid, l);
        }
        return l;
    }

    private static <K> Set<String> set(Map<K, Set<String>> map, K key) {
        Set<String> s = map.get(key);
        if (s == null) {
            s = new LinkedHashSet<>();
            map.put(key, s);
        }
        return s;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(seconds * 1000));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
