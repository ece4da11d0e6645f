package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN part of {@link BackendServer}: users' flight records, fed by the app's own upload
 * (data/updata) and by {@link #add}, and the lists the app reads from them.
 *
 * <pre>
 * POST data/updata        data = the flight JSON of CommunityService (email = the account's phone,
 *                         fly1[].flytime[] = {flydate (epoch s), flytime (s), flydistance (m), flylat, flylon})
 * POST usernew/flyList    max_time (0 = newest; else older than that), limit   the session user's records,
 *                         newest first: {max_time, limit, list: [{flydate "yyyy-MM-dd HH:mm:ss", flytime, flydistance, lat, lon}]}
 * POST usernew/flyRank    type (1 last 30 days, 0 all time), sort (0 total time, else total distance)
 *                         {list: [{uid, nickname, photopath, flytime | flydistance}], user: {sort (place, -1 none), flytime, flydistance}}
 * </pre>
 * An uploaded flight's time is added to the user's total time (user/getuser). The rank lists every user with records in the period, highest first; "user" is the session's
 * user (absent when logged out).
 */
public final class Flights {

    /** One flight of a user. */
    public static final class Record {
        public final BackendServer.User user;
        /** Take-off time, epoch seconds. */
        public final long date;
        public final long seconds;
        public final long meters;
        public final String lat;
        public final String lon;

        Record(BackendServer.User user, long date, long seconds, long meters, String lat, String lon) {
            this.user = user;
            this.date = date;
            this.seconds = seconds;
            this.meters = meters;
            this.lat = lat;
            this.lon = lon;
        }
    }

    private static final long DAYS_30 = 30L * 24 * 3600;

    private final BackendServer server;
    private final List<Record> records = new ArrayList<>();

    Flights(BackendServer server) {
        this.server = server;
        server.route("/data/updata", true, this::upload);
        server.route("/usernew/flyList", true, this::flyList);
        server.route("/usernew/flyRank", true, this::flyRank);
    }

    /** Adds a flight of a user (take-off at epoch seconds, its time and distance, position). */
    public synchronized Record add(BackendServer.User user, long date, long seconds, long meters, String lat, String lon) {
        Record r = new Record(user, date, seconds, meters, lat, lon);
        records.add(r);
        return r;
    }

    /** A user's records, newest first. */
    public synchronized List<Record> of(BackendServer.User user) {
        List<Record> list = new ArrayList<>();
        for (Record r : records) {
            if (r.user == user) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong((Record r) -> r.date).reversed());
        return list;
    }

    private BackendServer.Reply upload(BackendServer.Request req) {
        JsonObject root;
        try {
            root = JsonParser.parseString(req.param("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            return BackendServer.Reply.status(BackendServer.FAIL, "data unreadable");
        }
        BackendServer.User user = root.has("email") ? server.user(root.get("email").getAsString()) : null;
        if (user == null) {
            return BackendServer.Reply.status(BackendServer.FAIL, "unknown user");
        }
        int added = 0;
        JsonArray flights = root.has("fly1") ? root.getAsJsonArray("fly1") : new JsonArray();
        for (JsonElement flight : flights) {
            JsonObject f = flight.getAsJsonObject();
            if (!f.has("flytime")) {
                continue;
            }
            for (JsonElement e : f.getAsJsonArray("flytime")) {
                JsonObject t = e.getAsJsonObject();
                Record r = add(user, number(t, "flydate"), number(t, "flytime"), number(t, "flydistance"),
                        text(t, "flylat"), text(t, "flylon"));
                user.totalTime += r.seconds;
                added++;
            }
        }
        return BackendServer.Reply.status(BackendServer.OK, added + " records");
    }

    private BackendServer.Reply flyList(BackendServer.Request req) {
        BackendServer.User u = server.requireLogin(req);
        long maxTime = parse(req.param("max_time"), 0);
        int limit = (int) parse(req.param("limit"), 20);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<>();
        long last = maxTime;
        for (Record r : of(u)) {
            if (list.size() >= limit) {
                break;
            }
            if (maxTime <= 0 || r.date < maxTime) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("flydate", format.format(new Date(r.date * 1000)));
                m.put("flytime", String.valueOf(r.seconds));
                m.put("flydistance", String.valueOf(r.meters));
                m.put("lat", r.lat);
                m.put("lon", r.lon);
                list.add(m);
                last = r.date;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("max_time", String.valueOf(last));
        d.put("limit", limit);
        d.put("list", list);
        return BackendServer.Reply.ok(d);
    }

    private synchronized BackendServer.Reply flyRank(BackendServer.Request req) {
        BackendServer.User me = null;
        if (!req.sessionId().isEmpty()) {
            me = server.requireLogin(req);
        }
        boolean last30 = "1".equals(req.param("type"));
        boolean byTime = "0".equals(req.param("sort"));
        List<Map.Entry<BackendServer.User, long[]>> ranked = ranked(last30, byTime);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<BackendServer.User, long[]> e : ranked) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", Integer.parseInt(e.getKey().uid));
            m.put("nickname", e.getKey().nickname);
            m.put("photopath", e.getKey().avatar);
            m.put(byTime ? "flytime" : "flydistance", String.valueOf(e.getValue()[byTime ? 0 : 1]));
            list.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", list);
        if (me != null) {
            long[] mine = null;
            int place = -1;
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i).getKey() == me) {
                    mine = ranked.get(i).getValue();
                    place = i + 1;
                }
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("sort", String.valueOf(place));
            user.put("flytime", String.valueOf(mine == null ? 0 : mine[0]));
            user.put("flydistance", String.valueOf(mine == null ? 0 : mine[1]));
            d.put("user", user);
        }
        return BackendServer.Reply.ok(d);
    }

    /** Users with flights (in the last 30 days, or all), with {seconds, meters}, highest first. */
    private synchronized List<Map.Entry<BackendServer.User, long[]>> ranked(boolean last30, boolean byTime) {
        long since = System.currentTimeMillis() / 1000 - DAYS_30;
        Map<BackendServer.User, long[]> totals = new LinkedHashMap<>();
        for (Record r : records) {
            if (!last30 || r.date >= since) {
                long[] t = totals.computeIfAbsent(r.user, k -> new long[2]);
                t[0] += r.seconds;
                t[1] += r.meters;
            }
        }
        List<Map.Entry<BackendServer.User, long[]>> ranked = new ArrayList<>(totals.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue()[byTime ? 0 : 1], a.getValue()[byTime ? 0 : 1]));
        return ranked;
    }

    /** A user's place on the all-time board by flight time ("No.3"), or "-" without flights. */
    public synchronized String place(BackendServer.User u) {
        List<Map.Entry<BackendServer.User, long[]>> ranked = ranked(false, true);
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getKey() == u) {
                return "No." + (i + 1);
            }
        }
        return "-";
    }

    private static long number(JsonObject o, String name) {
        try {
            return (long) o.get(name).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static long parse(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
