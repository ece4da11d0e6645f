package standin.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.oss.OssServer;

/**
 * STAND-IN part of {@link BackendServer}: publishing a post (ReleaseActivity) and a "flow" of
 * frames (drag), with the files uploaded to the OSS stand-in. Posts go into {@link Feed}.
 *
 * <pre>
 * GET  nmpai/getCInfo       the tags a post may carry: {t_list: [{t_id, t_name}]}
 * POST mpai/getFabuPass     flag (1 picture, 2 video), fname   STS keys for bucket "standin-post" under
 *                           "post/&lt;uid&gt;"; data.fname set when that file is kept already
 * POST mpai/fabuCallback    flag, fname, fext, content, tgids, pixelWidth, pixelHeight, address
 *                           the kept file becomes a post of the user (refused: no file, text over 500);
 *                           a video's cover is its first frame as JPEG
 * POST drag/check           vname   data.status 1 with the flow {drag_url, drag_title, frist_img} when
 *                           it is kept, else 0 with STS keys {keyid, keysecret, keytoken, endpoint,
 *                           bucketname, objectname}; 219 logged out
 * POST drag/addimg          vname, fname (frame names, comma-separated), flip_type   keeps the flow of
 *                           the uploaded frames (its page lists them): {drag_url, drag_title, frist_img}
 * </pre>
 * All but getCInfo act on the session's user. A flow's drag_url is its page (served here, a query
 * string follows so that the app can add "&amp;lan="). Sync/para (Feed) then posts a flow by its vname.
 */
public final class Publish {

    public static final String BUCKET = "standin-post";
    public static final String DRAG_BUCKET = "standin-drag";

    /** A flow of frames (drag/addimg) by its vname ("AB" + the video's MD5). */
    public static final class Flow {
        public final String vname;
        public final List<String> frames;
        public final String page;
        public final boolean portrait;

        Flow(String vname, List<String> frames, String page, boolean portrait) {
            this.vname = vname;
            this.frames = frames;
            this.page = page;
            this.portrait = portrait;
        }
    }

    private final BackendServer server;
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final Map<String, Flow> flows = new HashMap<>();

    Publish(BackendServer server) {
        this.server = server;
        server.route("/nmpai/getCInfo", true, req -> {
            List<Object> list = new ArrayList<>();
            synchronized (this) {
                for (Map.Entry<String, String> t : tags.entrySet()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("t_id", t.getKey());
                    m.put("t_name", t.getValue());
                    list.add(m);
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("t_list", list);
            return BackendServer.Reply.ok(d);
        });
        server.route("/mpai/getFabuPass", true, this::fabuPass);
        server.route("/mpai/fabuCallback", true, this::fabuCallback);
        server.route("/drag/check", true, this::dragCheck);
        server.route("/drag/addimg", true, this::dragAddImage);
    }

    /** Adds a tag posts may carry (nmpai/getCInfo). */
    public synchronized void addTag(String id, String name) {
        tags.put(id, name);
    }

    /** The flow kept under a vname, or null. */
    public synchronized Flow flow(String vname) {
        return flows.get(vname);
    }

    private BackendServer.Reply fabuPass(BackendServer.Request req) {
        BackendServer.User u = server.requireLogin(req);
        if (server.profiles.uploadRefused()) {
            return BackendServer.Reply.status(BackendServer.FAIL, "upload not allowed");
        }
        String fname = Profiles.orEmpty(req.param("fname"));
        String oname = "post/" + u.uid;
        String kept = server.profiles.findObject(BUCKET, oname + "/" + fname) != null ? fname : "";
        return BackendServer.Reply.ok(server.profiles.pass(BUCKET, oname, kept));
    }

    private BackendServer.Reply fabuCallback(BackendServer.Request req) {
        BackendServer.User u = server.requireLogin(req);
        String fname = Profiles.orEmpty(req.param("fname"));
        String key = server.profiles.findObject(BUCKET, "post/" + u.uid + "/" + fname);
        if (key == null) {
            return BackendServer.Reply.status(BackendServer.FAIL, "file not uploaded");
        }
        String content = Profiles.orEmpty(req.param("content"));
        if (content.codePointCount(0, content.length()) > 500) {
            return BackendServer.Reply.status(BackendServer.FAIL, "text too long");
        }
        String url = server.oss.url(BUCKET, key);
        Feed.Post p = server.feed.addPost(u, content);
        if ("2".equals(req.param("flag"))) {
            p.types = 2;
            p.smoothUrl = url;
            p.sdUrl = url;
            p.hdUrl = url;
            p.videoUrl = server.serve("/files/" + key + ".jpg", Videos.firstFrame(server.oss.object(BUCKET, key)));
        } else {
            p.imgUrl = url;
            p.imgUrls.add(new Feed.ImageUrl(url, url, url));
        }
        p.width = (int) Profiles.number(req.param("pixelWidth"));
        p.height = (int) Profiles.number(req.param("pixelHeight"));
        p.locat = Profiles.orEmpty(req.param("address"));
        tag(p, req.param("tgids"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("mpid", p.mpid());
        d.put("fname", fname);
        return BackendServer.Reply.status(BackendServer.OK, "published").data(d);
    }

    /** Gives a post the known tags of a comma-separated id list. */
    synchronized void tag(Feed.Post p, String ids) {
        for (String id : Profiles.orEmpty(ids).split(",")) {
            if (tags.containsKey(id.trim())) {
                server.feed.tag(p, id.trim(), tags.get(id.trim()));
            }
        }
    }

    private BackendServer.Reply dragCheck(BackendServer.Request req) {
        Map<String, Object> d = new LinkedHashMap<>();
        BackendServer.User u;
        try {
            u = server.requireLogin(req);
        } catch (BackendServer.ReplyException e) {
            d.put("status", BackendServer.NOT_LOGGED_IN);
            return BackendServer.Reply.ok(d);
        }
        String vname = Profiles.orEmpty(req.param("vname"));
        if (vname.isEmpty()) {
            d.put("status", 601);
            return BackendServer.Reply.ok(d);
        }
        Flow f = flow(vname);
        if (f != null) {
            return BackendServer.Reply.ok(flowData(f, 1));
        }
        OssServer.Grant g = server.oss.grant(DRAG_BUCKET);
        d.put("status", 0);
        d.put("keyid", g.keyId);
        d.put("keysecret", g.secret);
        d.put("keytoken", g.token);
        d.put("endpoint", server.oss.endpoint());
        d.put("bucketname", DRAG_BUCKET);
        d.put("objectname", "drag/" + u.uid);
        return BackendServer.Reply.ok(d);
    }

    private BackendServer.Reply dragAddImage(BackendServer.Request req) {
        BackendServer.User u = server.requireLogin(req);
        String vname = Profiles.orEmpty(req.param("vname"));
        List<String> frames = new ArrayList<>();
        StringBuilder page = new StringBuilder("<html><body>");
        for (String name : Profiles.orEmpty(req.param("fname")).split(",")) {
            String key = "drag/" + u.uid + "/" + name.trim() + ".jpg";
            if (name.trim().isEmpty() || server.oss.object(DRAG_BUCKET, key) == null) {
                return BackendServer.Reply.status(BackendServer.FAIL, "frame not uploaded: " + name);
            }
            frames.add(server.oss.url(DRAG_BUCKET, key));
            page.append("<img src=\"").append(server.oss.url(DRAG_BUCKET, key)).append("\"/>");
        }
        page.append("</body></html>");
        Flow f = new Flow(vname, frames, server.serve("/files/drag/" + vname + ".html",
                page.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)) + "?name=" + vname,
                "1".equals(req.param("flip_type")));
        synchronized (this) {
            flows.put(vname, f);
        }
        return BackendServer.Reply.ok(flowData(f, -1));
    }

    private static Map<String, Object> flowData(Flow f, int status) {
        Map<String, Object> d = new LinkedHashMap<>();
        if (status >= 0) {
            d.put("status", status);
        }
        d.put("drag_url", f.page);
        d.put("drag_title", f.vname);
        d.put("frist_img", f.frames.get(0));
        return d;
    }
}
