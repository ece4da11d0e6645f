package standin.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * STAND-IN for the community backend (the app's REST API behind AppConfig2.apiBaseUrl).
 * This is NOT the real service and shares no code with it: it is a small in-process HTTP server
 * (JDK com.sun.net.httpserver) on 127.0.0.1 that answers the account endpoints the app's built
 * screens call, in the shapes those screens parse. Point the app at it with
 * {@code AppConfig2.apiBaseUrl = server.baseUrl()} (before ApiEndpoints/UserApiEndpoints load,
 * or followed by their rebuild()).
 *
 * <pre>
 *   BackendServer server = BackendServer.start(0);   // 0 = any free port
 *   server.baseUrl();                                 // "http://127.0.0.1:PORT", no trailing slash
 *   server.addUser("13800000000", "abc123");
 *   ...
 *   server.lastSmsCode("13800000000");                // read a random SMS code
 *   server.expireSession(server.loginSession("13800000000"));
 *   server.stop();
 * </pre>
 *
 * Conventions: replies are JSON {@code {status, tips, data}}, HTTP 200 also for
 * refusals; params come from the query string and from form bodies; the session token is read
 * from the {@code sendsessid} header and handed out in the {@code sessid} response header as
 * {@code {"sessid":"..."}}. A request carrying params must carry the app's signature (see
 * {@link #sign}); a request with no params needs none (the app does not sign empty maps).
 *
 * Routing: {@link #route(String, boolean, Handler)} maps an exact path (leading "/", no trailing
 * "/" or "?") to a handler. Add further endpoints (feed, posts, profile) in {@link #installRoutes}
 * or from outside through route(...).
 */
public final class BackendServer {

    // ---- status codes, from the app's own code ----
    public static final int OK = 1;
    /** Generic failure; the app shows {@code tips} as a toast. Also used for a bad signature. */
    public static final int FAIL = 0;
    /** Phone already registered (SignUpPhoneNumberActivity). */
    public static final int REGISTERED = 202;
    /** SMS send failed (sign-up / retrieve screens). */
    public static final int SMS_FAILED = 204;
    /** Code expired (verifyCode / verifyPassCode). */
    public static final int CODE_EXPIRED = 205;
    /** Registration failed (SignUpSetPwdActivity). */
    public static final int REGISTER_FAILED = 209;
    /** Account not registered (LogInActivity, RetrievePwdAccountActivity). */
    public static final int UNREGISTERED = 210;
    /** Setting the new password failed (RetrievePwdSetPwdActivity). */
    public static final int SET_PASSWORD_FAILED = 211;
    /** Wrong code (verifyCode / verifyPassCode). */
    public static final int CODE_WRONG = 214;
    /** Not logged in: request without any sendsessid. */
    public static final int NOT_LOGGED_IN = 219;
    /** SMS requested too often. */
    public static final int SMS_TOO_FREQUENT = 223;
    /**
     * Session expired / unknown. One of the codes UserUtils.isSessionInvalidCode treats as forced
     * logout (106, 107, 109, 110, 100000011): StatusCallback, BeanCallback and
     * MyZeroRequestTask.handleLoginExpired then log out, toast str_login_out and post event 318.
     */
    public static final int SESSION_EXPIRED = 106;
    /** SplashAdBean status that makes SplashPresenter delete its ad cache. */
    public static final int ADS_CLEAR_CACHE = 100000002;

    /** Same literal secret as the app's ParamSignUtils.getSignKey(). */
    public static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    private static final long SMS_CODE_TTL_MILLIS = 5 * 60 * 1000L;

    // ---- plumbing types ----

    /** Handles one request; may throw {@link ReplyException} to answer early. */
    public interface Handler {
        Reply handle(Request request);
    }

    /** One received request: method, normalised path, params (query + form body), headers. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        private final Map<String, String> headers;
        /** File parts of a multipart/form-data body (its plain fields are in params). */
        public final List<Support.Part> files = new ArrayList<>();

        Request(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.headers = headers;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** Header value by case-insensitive name, or null. */
        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** The {@code sendsessid} header, or "" if absent. */
        public String sessionId() {
            String s = header("sendsessid");
            return s == null ? "" : s.trim();
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    /** A reply: HTTP status, JSON body ({status, tips[, data]}) and extra headers. */
    public static final class Reply {
        int httpStatus = 200;
        final Map<String, Object> body = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();

        public static Reply status(int status, String tips) {
            Reply r = new Reply();
            r.body.put("status", status);
            r.body.put("tips", tips == null ? "" : tips);
            return r;
        }

        public static Reply ok(Object data) {
            return status(OK, "").data(data);
        }

        public Reply data(Object data) {
            if (data != null) {
                body.put("data", data);
            }
            return this;
        }

        /** Adds a top-level field next to status/tips (for flat beans such as CheckCallBack). */
        public Reply field(String name, Object value) {
            body.put(name, value);
            return this;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** Hands out a session the way the app reads it: header sessid = {"sessid":"<id>"}. */
        public Reply session(String sessionId) {
            return header("sessid", "{\"sessid\":\"" + sessionId + "\"}");
        }

        public Reply http(int code) {
            httpStatus = code;
            return this;
        }
    }

    /** Thrown by helpers such as {@link #requireLogin} to answer at once. */
    public static final class ReplyException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient Reply reply;

        public ReplyException(Reply reply) {
            super(String.valueOf(reply.body.get("status")), null, false, false);
            this.reply = reply;
        }
    }

    /** An account kept in memory. Fields may be changed by tests. */
    public static final class User {
        public final String uid;
        public final String phone;
        public volatile String password;
        public volatile String nickname;
        public volatile String avatar = "";
        public volatile int sex = 0;
        public volatile long totalTime = 0;

        User(String uid, String phone, String password) {
            this.uid = uid;
            this.phone = phone;
            this.password = password;
            this.nickname = "User" + uid;
        }
    }

    private enum Kind { LOGIN, SIGNUP, RESET }

    /** A login session, or a sign-up / password-reset flow (which carries the SMS code). */
    private static final class Session {
        final String id;
        final Kind kind;
        final long seq;
        String phone;
        User user;           // LOGIN only
        String code;         // SIGNUP / RESET
        long codeIssuedAt;
        boolean codeExpired;
        boolean verified;

        Session(String id, Kind kind, long seq) {
            this.id = id;
            this.kind = kind;
            this.seq = seq;
        }
    }

    private static final class Route {
        final boolean signed;
        final Handler handler;

        Route(boolean signed, Handler handler) {
            this.signed = signed;
            this.handler = handler;
        }
    }

    // ---- state (guarded by lock) ----
    private final Object lock = new Object();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> lastSmsCode = new HashMap<>();
    private final Map<String, Long> lastSmsAt = new HashMap<>();
    private final List<Map<String, Object>> ads = new ArrayList<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private int nextUid = 10001;
    private long nextSessionSeq = 1;
    private int adStatus = OK;
    private boolean smsFailing = false;
    private long smsMinIntervalMillis = 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    /** Posts, likes, follows, comments, favourites and reports, and their routes (see Feed). */
    public final Feed feed = new Feed(this);
    /** Update packages (apps/version, version) and their files; hooks packages.publishFirmware ... */
    public final Packages packages = new Packages(this);
    /** The Aliyun OSS stand-in that the upload passes (STS keys) point at. */
    public final standin.oss.OssServer oss;
    /** Profiles and picture uploads (see Profiles). */
    public final Profiles profiles;
    /** Flight records and the leaderboard (see Flights). */
    public final Flights flights;
    /** Notices of the message centre (see Notices). */
    public final Notices notices;
    /** Publishing posts and flows through the OSS stand-in (see Publish). */
    public final Publish publish;
    /** Videos and pictures shared by a link through the OSS stand-in (see Videos). */
    public final Videos videos;
    /** Notices, fault reports, feedback, uploads, flight statistics, H5 pages. */
    public final Support support = new Support(this);
    private final HttpServer http;
    private final ExecutorService executor;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-backend");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        installRoutes();
        oss = standin.oss.OssServer.start(0);
        profiles = new Profiles(this);
        flights = new Flights(this);
        notices = new Notices(this);
        publish = new Publish(this);
        videos = new Videos(this);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    /** "http://127.0.0.1:PORT" — the value for AppConfig2.apiBaseUrl (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        oss.stop();
    }

    /** Registers (or replaces) an endpoint. signed = params must carry the app's signature. */
    public void route(String path, boolean signed, Handler handler) {
        synchronized (lock) {
            routes.put(normalise(path), new Route(signed, handler));
        }
    }

    // =====================================================================================
    // Endpoints
    // =====================================================================================

    private void installRoutes() {
        // --- login (MyZeroRequestTask code 110, form POST phone+password) ---
        route("/sign/login", true, req -> {
            User u = usersByPhone.get(trim(req.param("phone")));
            if (u == null) {
                return Reply.status(UNREGISTERED, "account not registered");
            }
            if (!u.password.equals(req.param("password"))) {
                return Reply.status(FAIL, "wrong account or password");
            }
            Session s = newSession(Kind.LOGIN, u.phone);
            s.user = u;
            return Reply.ok(userData(u)).session(s.id);
        });

        // --- user info (MyZeroRequestTask code 10, and CommunityService.fetchTotalTime) ---
        route("/user/getuser", true, req -> Reply.ok(userData(requireLogin(req))));

        // --- sign-up: phone status -> send SMS -> verify code -> register ---
        route("/sign/getPhoneStatus", true, req -> {
            String phone = requirePhone(req);
            if (usersByPhone.containsKey(phone)) {
                return Reply.status(REGISTERED, "phone already registered");
            }
            // SessionStringCallback needs the sessid header whenever status == 1.
            return Reply.status(OK, "").session(newSession(Kind.SIGNUP, phone).id);
        });
        route("/sign", true, req -> {
            Session s = requireFlow(req, Kind.SIGNUP);
            String phone = trim(req.param("phone"));
            if (phone.isEmpty()) {
                phone = s.phone;
            }
            if (usersByPhone.containsKey(phone)) {
                return Reply.status(REGISTERED, "phone already registered");
            }
            s.phone = phone;
            Reply refused = sendSms(s);
            return refused != null ? refused : Reply.status(OK, "code sent");
        });
        route("/sign/verifyCode", true, req -> checkCode(requireFlow(req, Kind.SIGNUP), req.param("code")));
        route("/sign/reg", true, req -> {
            Session s = requireFlow(req, Kind.SIGNUP);
            String password = req.param("password");
            if (!s.verified || isEmpty(password) || usersByPhone.containsKey(s.phone)) {
                return Reply.status(REGISTER_FAILED, "registration failed");
            }
            addUser(s.phone, password);
            sessions.remove(s.id);
            return Reply.status(OK, "registered");
        });

        // --- retrieve password: getpasswd (sends SMS) -> verifyPassCode -> setPasswd ---
        route("/sign/getpasswd", true, req -> {
            String phone = requirePhone(req);
            if (!usersByPhone.containsKey(phone)) {
                return Reply.status(UNREGISTERED, "account not registered");
            }
            Session s = newSession(Kind.RESET, phone);
            Reply refused = sendSms(s);
            if (refused != null) {
                sessions.remove(s.id);
                return refused;
            }
            return Reply.status(OK, "code sent").session(s.id);
        });
        route("/sign/verifyPassCode", true,
                req -> checkCode(requireFlow(req, Kind.RESET), req.param("passcode")));
        route("/sign/setPasswd", true, req -> {
            Session s = requireFlow(req, Kind.RESET);
            User u = usersByPhone.get(s.phone);
            String password = req.param("password");
            if (!s.verified || u == null || isEmpty(password)) {
                return Reply.status(SET_PASSWORD_FAILED, "set password failed");
            }
            u.password = password;
            sessions.remove(s.id);
            return Reply.status(OK, "password set");
        });

        // --- change password while logged in (ResetPasswordActivity, BaseHttpBean) ---
        route("/user/setpwd", true, req -> {
            User u = requireLogin(req);
            String uid = req.param("uid");
            if (!isEmpty(uid) && !uid.equals(u.uid)) {
                return Reply.status(FAIL, "user mismatch");
            }
            if (!u.password.equals(req.param("oldpwd"))) {
                return Reply.status(FAIL, "old password wrong");
            }
            if (isEmpty(req.param("pwd"))) {
                return Reply.status(FAIL, "new password empty");
            }
            u.password = req.param("pwd");
            return Reply.status(OK, "password changed");
        });

        // --- logout. Always 1: answering a session-invalid code here would make
        // StatusCallback call UserUtils.logout() again, which calls this endpoint again. ---
        route("/sign/loginout", true, req -> {
            sessions.remove(req.sessionId());
            return Reply.status(OK, "");
        });

        // --- community feed and what users do with posts (see Feed) ---
        feed.install();

        // --- update packages (see Packages) ---
        route("/apps/version", true, packages::appsVersion);
        route("/version", false, packages::osVersion);

        // --- splash ads (SplashPresenter, parsed by Gson into SplashAdBean; unsigned) ---
        route("/ads/screen", false, req -> Reply.status(adStatus, "").data(new ArrayList<>(ads)));
    }

    // ---- helpers for handlers (call them only inside a handler: they run under the lock) ----

    /**
     * The logged-in user of the request's sendsessid, or a ReplyException answering 219 (no
     * token) or {@link #SESSION_EXPIRED} (unknown, expired or not a login session).
     */
    public User requireLogin(Request req) {
        return requireFlow(req, Kind.LOGIN).user;
    }

    private Session requireFlow(Request req, Kind kind) {
        Session s = requireSession(req);
        if (s.kind != kind) {
            throw new ReplyException(Reply.status(SESSION_EXPIRED, "session expired"));
        }
        return s;
    }

    private Session requireSession(Request req) {
        String id = req.sessionId();
        if (id.isEmpty()) {
            throw new ReplyException(Reply.status(NOT_LOGGED_IN, "not logged in"));
        }
        Session s = sessions.get(id);
        if (s == null) {
            throw new ReplyException(Reply.status(SESSION_EXPIRED, "session expired"));
        }
        return s;
    }

    private String requirePhone(Request req) {
        String phone = trim(req.param("phone"));
        if (phone.isEmpty()) {
            throw new ReplyException(Reply.status(FAIL, "phone missing"));
        }
        return phone;
    }

    private Session newSession(Kind kind, String phone) {
        Session s = new Session(randomHex(16), kind, nextSessionSeq++);
        s.phone = phone;
        sessions.put(s.id, s);
        return s;
    }

    /** Issues a random 6-digit code into the flow; returns null on success or the refusal. */
    private Reply sendSms(Session s) {
        if (smsFailing) {
            return Reply.status(SMS_FAILED, "sms send failed");
        }
        long now = System.currentTimeMillis();
        Long last = lastSmsAt.get(s.phone);
        if (last != null && now - last < smsMinIntervalMillis) {
            return Reply.status(SMS_TOO_FREQUENT, "sms requested too often");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        s.code = code;
        s.codeIssuedAt = now;
        s.codeExpired = false;
        s.verified = false;
        lastSmsCode.put(s.phone, code);
        lastSmsAt.put(s.phone, now);
        return null;
    }

    private Reply checkCode(Session s, String code) {
        if (s.code == null || code == null || !s.code.equals(code.trim())) {
            return Reply.status(CODE_WRONG, "wrong code");
        }
        if (s.codeExpired || System.currentTimeMillis() - s.codeIssuedAt > SMS_CODE_TTL_MILLIS) {
            return Reply.status(CODE_EXPIRED, "code expired");
        }
        s.verified = true;
        return Reply.status(OK, "");
    }

    /**
     * User data for both readers of user/getuser: MyZeroMainModel (uid, totalTime, nickname,
     * avatar, mobile, sex) and UserInfoBean.DataBean (totaltime, nickname, photopath, thumb_path,
     * level, sex, top, introduce).
     */
    private static Map<String, Object> userData(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uid", u.uid);
        d.put("mobile", u.phone);
        d.put("nickname", u.nickname);
        d.put("avatar", u.avatar);
        d.put("sex", u.sex);
        d.put("totalTime", u.totalTime);
        d.put("totaltime", u.totalTime);
        d.put("photopath", u.avatar);
        d.put("thumb_path", u.avatar);
        d.put("level", 1);
        d.put("top", 0);
        d.put("introduce", "");
        return d;
    }

    // =====================================================================================
    // Test hooks
    // =====================================================================================

    /** Adds (or replaces the password of) an account; returns its uid. */
    public String addUser(String phone, String password) {
        synchronized (lock) {
            User u = usersByPhone.get(phone);
            if (u == null) {
                u = new User(String.valueOf(nextUid++), phone, password);
                usersByPhone.put(phone, u);
            } else {
                u.password = password;
            }
            return u.uid;
        }
    }

    /** The account for a phone, or null. Its public fields may be changed. */
    public User user(String phone) {
        synchronized (lock) {
            return usersByPhone.get(phone);
        }
    }

    /** The account of a uid, or null (inside a handler, or from any thread). */
    public User userById(String uid) {
        synchronized (lock) {
            for (User u : usersByPhone.values()) {
                if (u.uid.equals(uid)) {
                    return u;
                }
            }
            return null;
        }
    }

    /** Serves bytes at path (GET); returns the full URL. */
    public String serve(String path, byte[] bytes) {
        synchronized (lock) {
            files.put(normalise(path), bytes.clone());
        }
        return baseUrl() + normalise(path);
    }

    /** The current password of a phone's account, or null if unregistered. */
    public String password(String phone) {
        User u = user(phone);
        return u == null ? null : u.password;
    }

    /** The last SMS code sent to a phone (sign-up or password reset), or null. */
    public String lastSmsCode(String phone) {
        synchronized (lock) {
            return lastSmsCode.get(phone);
        }
    }

    /** Makes every code already sent to this phone answer 205 (expired). */
    public void expireSmsCode(String phone) {
        synchronized (lock) {
            for (Session s : sessions.values()) {
                if (phone.equals(s.phone) && s.code != null) {
                    s.codeExpired = true;
                }
            }
        }
    }

    /** When true, SMS sending answers 204. */
    public void setSmsFailing(boolean failing) {
        synchronized (lock) {
            smsFailing = failing;
        }
    }

    /** Minimum time between two SMS to one phone before 223 (default 60 s; 0 = no limit). */
    public void setSmsMinIntervalMillis(long millis) {
        synchronized (lock) {
            smsMinIntervalMillis = millis;
        }
    }

    /** The newest live login session id of a phone's account, or null. */
    public String loginSession(String phone) {
        synchronized (lock) {
            Session newest = null;
            for (Session s : sessions.values()) {
                if (s.kind == Kind.LOGIN && phone.equals(s.phone) && (newest == null || s.seq > newest.seq)) {
                    newest = s;
                }
            }
            return newest == null ? null : newest.id;
        }
    }

    /** Whether a session id (login or flow) is live. */
    public boolean isSessionValid(String sessionId) {
        synchronized (lock) {
            return sessionId != null && sessions.containsKey(sessionId);
        }
    }

    /** Expires one session: its next use answers {@link #SESSION_EXPIRED}. */
    public void expireSession(String sessionId) {
        synchronized (lock) {
            sessions.remove(sessionId);
        }
    }

    /** Expires every session (login and flows). */
    public void expireAllSessions() {
        synchronized (lock) {
            sessions.clear();
        }
    }

    /** Adds a splash ad entry as given (iurl may point anywhere). */
    public void addAd(String lang, String md5, String iurl, String url) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("lang", lang);
        ad.put("md5", md5);
        ad.put("iurl", iurl);
        ad.put("url", url);
        synchronized (lock) {
            ads.add(ad);
        }
    }

    /**
     * Adds a splash ad whose image this server serves at /ads/img/&lt;md5&gt;. The md5 is written
     * the way the app's Md5Utils.fileMd5 writes it (lower case, leading zeros dropped), so the
     * app's cache check matches. Returns that md5.
     */
    public String addAd(String lang, byte[] image, String clickUrl) {
        String md5 = new BigInteger(1, md5(image)).toString(16);
        synchronized (lock) {
            files.put("/ads/img/" + md5, image.clone());
        }
        addAd(lang, md5, baseUrl() + "/ads/img/" + md5, clickUrl);
        return md5;
    }

    /** Serves bytes at a path that has no route (a package file). */
    void serveFile(String path, byte[] bytes) {
        synchronized (lock) {
            files.put(normalise(path), bytes.clone());
        }
    }

    public void clearAds() {
        synchronized (lock) {
            ads.clear();
        }
    }

    /** Status of the ads/screen reply (default 1; {@link #ADS_CLEAR_CACHE} clears the app's cache). */
    public void setAdScreenStatus(int status) {
        synchronized (lock) {
            adStatus = status;
        }
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The last request to a path (e.g. "/sign/loginout"), or null. */
    public Request lastRequest(String path) {
        String p = normalise(path);
        Request found = null;
        for (Request r : requests) {
            if (r.path.equals(p)) {
                found = r;
            }
        }
        return found;
    }

    // =====================================================================================
    // Signature — a DUPLICATE of the app's algorithm (HttpClient/ZeroHttpClient.signParams ->
    // ParamSignUtils.sign(sortByKey(params)) -> Md5Utils.hexMd5), kept here on purpose so the
    // stand-in does not depend on app classes: sort params by key, concatenate the values only
    // (null -> "null"), append SIGN_KEY, MD5 as upper-case hex. "sign" and "time" are added after
    // signing and are not part of it.
    // =====================================================================================

    public static String sign(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove("sign");
        sorted.remove("time");
        StringBuilder sb = new StringBuilder();
        for (String value : sorted.values()) {
            sb.append(value);
        }
        sb.append(SIGN_KEY);
        byte[] md = md5(sb.toString().getBytes(StandardCharsets.UTF_8));
        char[] hex = "0123456789ABCDEF".toCharArray();
        char[] out = new char[md.length * 2];
        for (int i = 0; i < md.length; i++) {
            out[2 * i] = hex[(md[i] >>> 4) & 0xf];
            out[2 * i + 1] = hex[md[i] & 0xf];
        }
        return new String(out);
    }

    private static boolean signatureOk(Map<String, String> params) {
        boolean hasOwnParams = false;
        for (String k : params.keySet()) {
            if (!"sign".equals(k) && !"time".equals(k)) {
                hasOwnParams = true;
                break;
            }
        }
        if (!hasOwnParams) {
            return true; // the app does not sign an empty param map
        }
        return sign(params).equals(params.get("sign"));
    }

    // =====================================================================================
    // HTTP plumbing
    // =====================================================================================

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = normalise(ex.getRequestURI().getRawPath());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            List<Support.Part> uploads = Support.multipart(type, body, params);
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
                }
            }
            Request req = new Request(ex.getRequestMethod(), path, params, headers);
            req.files.addAll(uploads);
            requests.add(req);

            Reply reply;
            byte[] file;
            synchronized (lock) {
                Route route = routes.get(path);
                file = route == null ? files.get(path) : null;
                if (route == null && file == null) {
                    file = Support.page(path);
                }
                if (route == null) {
                    reply = Reply.status(FAIL, "no such endpoint in the stand-in backend: " + path).http(404);
                } else if (route.signed && !signatureOk(params)) {
                    reply = Reply.status(FAIL, "sign error");
                } else {
                    try {
                        reply = route.handler.handle(req);
                    } catch (ReplyException e) {
                        reply = e.reply;
                    }
                }
            }
            if (file != null) {
                send(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", file,
                        Collections.<String, String>emptyMap());
            } else {
                byte[] json = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
                send(ex, reply.httpStatus, "application/json; charset=utf-8", json, reply.headers);
            }
        } catch (RuntimeException e) {
            byte[] json = ("{\"status\":0,\"tips\":\"stand-in error: " + e + "\"}").getBytes(StandardCharsets.UTF_8);
            send(ex, 500, "application/json; charset=utf-8", json, Collections.<String, String>emptyMap());
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes, Map<String, String> extra)
            throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        for (Map.Entry<String, String> e : extra.entrySet()) {
            h.set(e.getKey(), e.getValue());
        }
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
    }

    /** "/sign/getPhoneStatus?" and "//sign//login/" become "/sign/getPhoneStatus", "/sign/login". */
    private static String normalise(String path) {
        String p = path == null ? "/" : path;
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        p = p.replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
