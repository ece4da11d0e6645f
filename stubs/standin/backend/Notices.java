package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN part of {@link BackendServer}: the notices of the message centre, per user, kept in
 * memory. All routes act on the session's user.
 *
 * <pre>
 * POST notice/typeList  max_id, num   one row per type the user has notices of, newest first:
 *                                     {max_id, limit, list: [{tnid, type, type_name, nid, content, created, created_text, unread}]}
 * POST notice/list      type, max_id, num   that type's notices, newest first (marks them read):
 *                                     {max_id, limit, list: [{id, type, cinfo, content, mpid}]}
 * POST notice/delType   type          deletes the user's notices of a type
 * POST notice/del       nid           deletes one notice of the user
 * POST notice/delAll                  deletes all the user's notices
 * </pre>
 * max_id 0 asks for the first page; the reply's max_id is the id of the page's last row.
 */
public final class Notices {

    public static final int SYSTEM = 1;
    /** A comment on one of the user's posts; carries the post's mpid. */
    public static final int COMMENT = 2;

    /** One notice to a user. */
    public static final class Notice {
        public final int id;
        public final BackendServer.User to;
        public final int type;
        public final String content;
        public final String mpid;
        public final long created = System.currentTimeMillis();
        public volatile boolean read;

        Notice(int id, BackendServer.User to, int type, String content, String mpid) {
            this.id = id;
            this.to = to;
            this.type = type;
            this.content = content;
            this.mpid = mpid;
        }
    }

    private final BackendServer server;
    private final List<Notice> notices = new ArrayList<>(); // oldest first
    private int nextId = 1;

    Notices(BackendServer server) {
        this.server = server;
        server.route("/notice/typeList", true, this::typeList);
        server.route("/notice/list", true, this::list);
        server.route("/notice/delType", true, req -> {
            BackendServer.User u = server.requireLogin(req);
            return deleted(remove(u, number(req.param("type"), -1), -1));
        });
        server.route("/notice/del", true, req -> {
            BackendServer.User u = server.requireLogin(req);
            return deleted(remove(u, -1, number(req.param("nid"), -2)));
        });
        server.route("/notice/delAll", true, req -> {
            remove(server.requireLogin(req), -1, -1);
            return BackendServer.Reply.status(BackendServer.OK, "deleted");
        });
    }

    /** Sends a notice to a user (mpid: the post a comment notice is about, or ""). */
    public synchronized Notice add(BackendServer.User to, int type, String content, String mpid) {
        Notice n = new Notice(nextId++, to, type, content, mpid == null ? "" : mpid);
        notices.add(n);
        return n;
    }

    /** A user's notices, newest first. */
    public synchronized List<Notice> of(BackendServer.User u) {
        List<Notice> list = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).to == u) {
                list.add(notices.get(i));
            }
        }
        return list;
    }

    private synchronized BackendServer.Reply typeList(BackendServer.Request req) {
        BackendServer.User u = server.requireLogin(req);
        int maxId = number(req.param("max_id"), 0);
        int num = number(req.param("num"), 20);
        Map<Integer, Map<String, Object>> rows = new LinkedHashMap<>();
        int last = maxId;
        for (Notice n : of(u)) {
            Map<String, Object> row = rows.get(n.type);
            if (row == null) {
                if (rows.size() >= num || (maxId > 0 && n.id >= maxId)) {
                    continue;
                }
                row = new LinkedHashMap<>();
                row.put("tnid", String.valueOf(n.id));
                row.put("type", n.type);
                row.put("type_name", n.type == COMMENT ? "Comments" : "System notices");
                row.put("nid", String.valueOf(n.id));
                row.put("content", n.content);
                row.put("created", String.valueOf(n.created / 1000));
                row.put("created_text", format(n.created));
                row.put("unread", 0);
                rows.put(n.type, row);
                last = n.id;
            }
            if (!n.read) {
                row.put("unread", 1);
            }
        }
        return BackendServer.Reply.ok(page(new ArrayList<Object>(rows.values()), last, num));
    }

    private synchronized BackendServer.Reply list(BackendServer.Request req) {
        BackendServer.User u = server.requireLogin(req);
        int type = number(req.param("type"), -1);
        int maxId = number(req.param("max_id"), 0);
        int num = number(req.param("num"), 20);
        List<Object> list = new ArrayList<>();
        int last = maxId;
        for (Notice n : of(u)) {
            if (n.type != type || (maxId > 0 && n.id >= maxId) || list.size() >= num) {
                continue;
            }
            n.read = true;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(n.id));
            m.put("type", String.valueOf(n.type));
            m.put("cinfo", format(n.created));
            m.put("content", n.content);
            m.put("mpid", n.mpid);
            list.add(m);
            last = n.id;
        }
        return BackendServer.Reply.ok(page(list, last, num));
    }

    /** Removes the user's notices of a type (or any type: -1) and id (or any: -1); returns how many. */
    private synchronized int remove(BackendServer.User u, int type, int id) {
        int removed = 0;
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (n.to == u && (type == -1 || n.type == type) && (id == -1 || n.id == id)) {
                notices.remove(i);
                removed++;
            }
        }
        return removed;
    }

    private static BackendServer.Reply deleted(int count) {
        return count > 0 ? BackendServer.Reply.status(BackendServer.OK, "deleted")
                : BackendServer.Reply.status(BackendServer.FAIL, "no such notice");
    }

    private static Map<String, Object> page(List<Object> list, int last, int num) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("max_id", last);
        d.put("limit", num);
        d.put("list", list);
        return d;
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(millis));
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
