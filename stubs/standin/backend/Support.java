package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * STAND-IN part of {@link BackendServer}: the support and background routes of the app settings
 * (notices, fault reports, feedback, flight-log and photo uploads, flight statistics) and the H5
 * pages the settings open, kept in memory and answered from what each request carries.
 *
 * <pre>
 *   server.support.setNotice("title", "text");   // GET message answers it (status 0 when none)
 *   server.support.reports();                     // customer: fields + the unpacked log zip
 *   server.support.feedbacks();                   // comment
 *   server.support.flightLogs("13800000000");     // flyup/updata, per user (param email), by file name
 *   server.support.photos("13800000000");         // upimg/updata, per user, by file name
 *   server.support.flyStats();                    // pushstat/index, the parsed data JSON
 * </pre>
 *
 * H5 pages: html/handbook/1.html .. 7.html (zh, en, jp, ko, tw, hk, fr) and
 * html/termsOfService/service_cn.html, service_en.html, each naming its language.
 */
public final class Support {

    /** One part of a multipart/form-data body that carried a file. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    /** A fault report (customer): the form fields and the entries of the uploaded log zip. */
    public static final class Report {
        public final String uid;
        public final Map<String, String> fields;
        public final String zipName;
        public final Map<String, byte[]> entries;

        Report(String uid, Map<String, String> fields, String zipName, Map<String, byte[]> entries) {
            this.uid = uid;
            this.fields = fields;
            this.zipName = zipName;
            this.entries = entries;
        }
    }

    /** A suggestion (comment) of a user. */
    public static final class Feedback {
        public final String uid;
        public final String content;

        Feedback(String uid, String content) {
            this.uid = uid;
            this.content = content;
        }
    }

    static final String[] HANDBOOK_LANGUAGES = {"zh", "en", "jp", "ko", "tw", "hk", "fr"};

    private static final Pattern HANDBOOK = Pattern.compile("/html/handbook/([1-7])\\.html");
    private static final Pattern TERMS = Pattern.compile("/html/termsOfService/service_(cn|en)\\.html");

    private final BackendServer server;
    private final Gson gson = new Gson();
    private volatile Map<String, String> notice;
    private final List<Report> reports = new CopyOnWriteArrayList<>();
    private final List<Feedback> feedbacks = new CopyOnWriteArrayList<>();
    /** Per user (phone), the files by name: a file sent again replaces the earlier copy. */
    private final Map<String, Map<String, Part>> flightLogs = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Map<String, Part>> photos = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Map<String, Object>> flyStats = new CopyOnWriteArrayList<>();

    Support(BackendServer server) {
        this.server = server;
        // Notice (ShowServerMessageUtil, GET, MessageBean): status 0 = nothing to show.
        server.route("/message", false, req -> {
            Map<String, String> n = notice;
            return n == null ? BackendServer.Reply.status(BackendServer.FAIL, "no message") : BackendServer.Reply.ok(n);
        });
        // Fault report (multipart, file part "hj" = zip of the flight logs).
        server.route("/customer", true, req -> {
            BackendServer.User u = server.requireLogin(req);
            Part hj = part(req, "hj");
            Map<String, byte[]> entries = hj == null ? null : unzip(hj.data);
            if (entries == null || entries.isEmpty()) {
                return BackendServer.Reply.status(BackendServer.FAIL, "no flight logs");
            }
            Map<String, String> fields = new LinkedHashMap<>(req.params);
            fields.remove("sign");
            fields.remove("time");
            reports.add(new Report(u.uid, fields, hj.filename, entries));
            return BackendServer.Reply.status(BackendServer.OK, "");
        });
        // Feedback.
        server.route("/comment", true, req -> {
            BackendServer.User u = server.requireLogin(req);
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) {
                return BackendServer.Reply.status(BackendServer.FAIL, "content empty");
            }
            feedbacks.add(new Feedback(u.uid, content));
            return BackendServer.Reply.status(BackendServer.OK, "");
        });
        // Flight-log files and the scaled photo: param email = the user's phone, one file part.
        server.route("/flyup/updata", true, req -> keepFile(req, flightLogs));
        server.route("/upimg/updata", true, req -> keepFile(req, photos));
        // Flight statistics: data = JSON {flag (1 take-off, 0/2 landing), u, m, p, sn, ...}.
        server.route("/pushstat/index", true, req -> {
            try {
                JsonObject data = gson.fromJson(req.param("data"), JsonObject.class);
                if (data == null || !data.has("flag")) {
                    return BackendServer.Reply.status(BackendServer.FAIL, "no flag");
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> stat = gson.fromJson(data, Map.class);
                flyStats.add(stat);
                return BackendServer.Reply.status(BackendServer.OK, "");
            } catch (JsonParseException e) {
                return BackendServer.Reply.status(BackendServer.FAIL, "data is not JSON");
            }
        });
    }

    private BackendServer.Reply keepFile(BackendServer.Request req, Map<String, Map<String, Part>> into) {
        String email = req.param("email");
        if (email == null || server.user(email) == null) {
            return BackendServer.Reply.status(BackendServer.FAIL, "unknown user");
        }
        if (req.files.isEmpty()) {
            return BackendServer.Reply.status(BackendServer.FAIL, "no file");
        }
        synchronized (into) {
            Map<String, Part> files = into.get(email);
            if (files == null) {
                files = new LinkedHashMap<>();
                into.put(email, files);
            }
            for (Part p : req.files) {
                files.put(p.filename, p);
            }
        }
        return BackendServer.Reply.status(BackendServer.OK, "");
    }

    /** The H5 page at this path (handbook by language number, terms by language), or null. */
    static byte[] page(String path) {
        Matcher m = HANDBOOK.matcher(path);
        String title;
        String lang;
        if (m.matches()) {
            lang = HANDBOOK_LANGUAGES[Integer.parseInt(m.group(1)) - 1];
            title = "Handbook";
        } else {
            m = TERMS.matcher(path);
            if (!m.matches()) {
                return null;
            }
            lang = m.group(1).equals("cn") ? "zh" : "en";
            title = "Terms of service";
        }
        return ("<!DOCTYPE html><html lang=\"" + lang + "\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + " (" + lang + ")</h1></body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static Part part(BackendServer.Request req, String name) {
        for (Part p : req.files) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** The file entries of a zip, or null if the bytes are not one. */
    private static Map<String, byte[]> unzip(byte[] zip) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = in.getNextEntry()) != null) {
                if (e.isDirectory()) {
                    continue;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                entries.put(e.getName(), out.toByteArray());
            }
        } catch (IOException e) {
            return null;
        }
        return entries;
    }

    /**
     * Splits a multipart/form-data body: plain fields go into params, file parts are returned.
     * Answers an empty list for any other content type.
     */
    static List<Part> multipart(String contentType, byte[] body, Map<String, String> params) {
        List<Part> files = new ArrayList<>();
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            return files;
        }
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return files;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2); // CRLF before the delimiter
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (name != null) {
                if (filename == null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    files.add(new Part(name, filename, data));
                }
            }
            pos = next;
        }
        return files;
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- test hooks ----

    /** The notice GET message answers from now on (created now); null = none. */
    public void setNotice(String title, String content) {
        if (title == null) {
            notice = null;
            return;
        }
        Map<String, String> n = new LinkedHashMap<>();
        n.put("title", title);
        n.put("content", content);
        n.put("create_time", String.valueOf(System.nanoTime()));
        notice = n;
    }

    public List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Flight-log files kept for a user (by phone), one per file name. */
    public List<Part> flightLogs(String phone) {
        return kept(flightLogs, phone);
    }

    /** Photos kept for a user (by phone), one per file name. */
    public List<Part> photos(String phone) {
        return kept(photos, phone);
    }

    private static List<Part> kept(Map<String, Map<String, Part>> store, String phone) {
        synchronized (store) {
            Map<String, Part> files = store.get(phone);
            return files == null ? new ArrayList<>() : new ArrayList<>(files.values());
        }
    }

    /** The data JSON of every flight statistic received, oldest first. */
    public List<Map<String, Object>> flyStats() {
        return new ArrayList<>(flyStats);
    }
}
