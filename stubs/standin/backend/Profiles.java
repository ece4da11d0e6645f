package standin.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.oss.OssServer;

/**
 * STAND-IN part of {@link BackendServer}: users' profiles (real name, address, background picture
 * next to the account's nickname, sex and avatar) and the picture upload through the OSS stand-in.
 *
 * <pre>
 * GET  usernew/getUInfo            uid                         {uid, nname, rname, mobile, address, sex, avatar, bg_url}
 * GET  usernew/editUInfo           uid, nname, rname, mobile, address, sex   saves them (nname = nickname)
 * GET  usernew/homepage            uid                         the Mine page header (see homepage)
 * POST usernew/getUploadPicPass    uid, flag, fname            STS keys for the OSS stand-in; data.fname set = already there
 * POST usernew/uploadPicCallback   uid, flag, fname, fext ...  the uploaded object becomes the avatar (flag 1) or background (2)
 * POST user/getFansList            uid, type (1 fans, 2 followings)   [{uid, rname, avatar}], from Feed's follows
 * GET  usernew/favList             uid, max_id, limit          the user's favourites (Feed), newest first
 * GET  mpai/del                    uid, findid                 deletes one of the user's posts
 * </pre>
 * All need a login session; they act on the session's user. In the replies' "user" objects
 * "rname" is the name shown for a user, their nickname.
 */
public final class Profiles {

    /** Bucket of the pictures users upload; objects are kept under "user/&lt;uid&gt;/". */
    public static final String BUCKET = "standin-user";

    /** What a profile holds beyond the account (BackendServer.User). */
    public static final class Profile {
        public volatile String realName = "";
        public volatile String address = "";
        public volatile String bgUrl = "";
    }

    private final BackendServer server;
    private final Map<String, Profile> profiles = new HashMap<>();
    private boolean uploadRefused;

    Profiles(BackendServer server) {
        this.server = server;
        server.route("/usernew/getUInfo", true, req -> BackendServer.Reply.ok(info(server.requireLogin(req))));
        server.route("/usernew/editUInfo", true, this::edit);
        server.route("/usernew/homepage", true, req -> BackendServer.Reply.ok(homepage(server.requireLogin(req))));
        server.route("/usernew/getUploadPicPass", true, this::uploadPass);
        server.route("/usernew/uploadPicCallback", true, this::uploadCallback);
        server.route("/user/getFansList", true, this::fansList);
        server.route("/usernew/favList", true, req -> {
            BackendServer.User u = server.requireLogin(req);
            return BackendServer.Reply.ok(server.feed.mediaPage(server.feed.favourites(u.uid),
                    (int) number(req.param("max_id")), limit(req.param("limit")), u));
        });
        server.route("/mpai/del", true, req -> {
            BackendServer.User u = server.requireLogin(req);
            Feed.Post p = server.feed.post(req.param("findid"));
            if (p == null || p.author != u) {
                return BackendServer.Reply.status(BackendServer.FAIL, "no such post of yours");
            }
            server.feed.remove(p);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("mpid", p.mpid());
            return BackendServer.Reply.ok(d);
        });
    }

    /** The profile of a uid (made on first use). */
    public synchronized Profile profile(String uid) {
        Profile p = profiles.get(uid);
        if (p == null) {
            p = new Profile();
            profiles.put(uid, p);
        }
        return p;
    }

    /** When true, the upload passes (pictures and posts) are refused with status 0 and tips. */
    public synchronized void setUploadRefused(boolean refused) {
        uploadRefused = refused;
    }

    synchronized boolean uploadRefused() {
        return uploadRefused;
    }

    /** A user as the lists' "user" objects carry it. */
    static Map<String, Object> userRef(BackendServer.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("rname", u.nickname);
        m.put("avatar", u.avatar);
        return m;
    }

    private Map<String, Object> info(BackendServer.User u) {
        Profile p = profile(u.uid);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uid", u.uid);
        d.put("nname", u.nickname);
        d.put("rname", p.realName);
        d.put("mobile", u.phone);
        d.put("address", p.address);
        d.put("sex", u.sex);
        d.put("avatar", u.avatar);
        d.put("bg_url", p.bgUrl);
        return d;
    }

    /**
     * The Mine page header (MyZeroMainModel as PersonalFragment.applyTopData reads it): Feed's
     * home page of the user with the background, the number of flights and the leaderboard place.
     */
    Map<String, Object> homepage(BackendServer.User u) {
        Map<String, Object> d = server.feed.homepageData(u, u);
        d.put("bg_url", profile(u.uid).bgUrl);
        d.put("fly_recordtext", String.valueOf(server.flights.of(u).size()));
        d.put("fly_ranktext", server.flights.place(u));
        return d;
    }

    private BackendServer.Reply edit(BackendServer.Request req) {
        BackendServer.User u = server.requireLogin(req);
        String nickname = req.param("nname");
        if (nickname == null || nickname.trim().isEmpty()) {
            return BackendServer.Reply.status(BackendServer.FAIL, "nickname empty");
        }
        int sex;
        try {
            sex = Integer.parseInt(req.param("sex"));
        } catch (RuntimeException e) {
            sex = -1;
        }
        if (sex < 0 || sex > 2) {
            return BackendServer.Reply.status(BackendServer.FAIL, "sex unknown");
        }
        Profile p = profile(u.uid);
        u.nickname = nickname.trim();
        u.sex = sex;
        p.realName = orEmpty(req.param("rname"));
        p.address = orEmpty(req.param("address"));
        return BackendServer.Reply.ok(info(u));
    }

    /**
     * STS keys for one upload into BUCKET under oname; data.fname is the name back when that
     * file (same MD5 name) is already kept, so the app skips the upload.
     */
    private BackendServer.Reply uploadPass(BackendServer.Request req) {
        BackendServer.User u = server.requireLogin(req);
        if (uploadRefused()) {
            return BackendServer.Reply.status(BackendServer.FAIL, "upload not allowed");
        }
        String fname = orEmpty(req.param("fname"));
        String oname = "user/" + u.uid;
        return BackendServer.Reply.ok(pass(BUCKET, oname, findObject(BUCKET, oname + "/" + fname) != null ? fname : ""));
    }

    /** The ReleasePassBean data (OssParameBean) for a bucket and object prefix. */
    Map<String, Object> pass(String bucket, String oname, String fname) {
        OssServer.Grant g = server.oss.grant(bucket);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("kid", g.keyId);
        d.put("ksecret", g.secret);
        d.put("ktoken", g.token);
        d.put("expire", g.expiration);
        d.put("bname", bucket);
        d.put("oname", oname);
        d.put("epoint", server.oss.endpoint());
        d.put("callback", "");
        d.put("fname", fname);
        return d;
    }

    /** The key of the object kept as prefix + "." + any extension, or null. */
    String findObject(String bucket, String prefix) {
        for (String ext : new String[] {"jpg", "jpeg", "png", "mp4"}) {
            if (server.oss.object(bucket, prefix + "." + ext) != null) {
                return prefix + "." + ext;
            }
        }
        return null;
    }

    private BackendServer.Reply uploadCallback(BackendServer.Request req) {
        BackendServer.User u = server.requireLogin(req);
        String key = findObject(BUCKET, "user/" + u.uid + "/" + orEmpty(req.param("fname")));
        if (key == null) {
            return BackendServer.Reply.status(BackendServer.FAIL, "file not uploaded");
        }
        String url = server.oss.url(BUCKET, key);
        if ("2".equals(req.param("flag"))) {
            profile(u.uid).bgUrl = url;
        } else if ("1".equals(req.param("flag"))) {
            u.avatar = url;
        } else {
            return BackendServer.Reply.status(BackendServer.FAIL, "flag unknown");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("url", url);
        return BackendServer.Reply.status(BackendServer.OK, "uploaded").data(d);
    }

    private BackendServer.Reply fansList(BackendServer.Request req) {
        BackendServer.User me = server.requireLogin(req);
        String type = req.param("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return BackendServer.Reply.status(BackendServer.FAIL, "type unknown");
        }
        List<Object> list = new ArrayList<>();
        for (String uid : "1".equals(type) ? server.feed.followers(me.uid) : server.feed.following(me.uid)) {
            BackendServer.User u = server.userById(uid);
            if (u != null) {
                list.add(userRef(u));
            }
        }
        return BackendServer.Reply.ok(list);
    }

    /** A page size: the given limit, 20 when it is absent (MyFavoriteFragment sends none). */
    private static int limit(String s) {
        long n = number(s);
        return n > 0 ? (int) n : 20;
    }

    static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String orEmpty(String s) {
        return s == null ? "" : s.trim();
    }
}
