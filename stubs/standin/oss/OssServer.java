package standin.oss;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for Aliyun OSS (object storage), the outside party the app uploads pictures and videos
 * to through the real Aliyun OSS Android SDK. Not the service: a small HTTP server on 127.0.0.1
 * that keeps the objects it is sent, in memory.
 *
 * The backend stand-in hands out temporary keys ({@link #grant}) in its STS replies, with this
 * server's {@link #endpoint()} as the endpoint. The endpoint is named "localhost": for an IP
 * endpoint the SDK sends the Host header that only ClientConfiguration.setIpWithHeader gives,
 * which the app never sets. For any other host that is not an OSS domain the SDK addresses an
 * object as on a bucket's own domain (CNAME), {@code /<key>}, so the bucket is that of the
 * request's keys. Keys are one name space across buckets (the app's prefixes differ).
 * <pre>
 * PUT /key   keeps the body; needs an "OSS keyId:signature" Authorization made with a granted,
 *            unexpired key and its x-oss-security-token; 200 with ETag (MD5, upper-case hex,
 *            quoted) and x-oss-request-id
 * GET /key   the object (objects are public-read), 404 NoSuchKey if absent
 * </pre>
 * Refusals are OSS's XML Error bodies (403 AccessDenied / SignatureDoesNotMatch /
 * InvalidAccessKeyId / SecurityTokenExpired), which the SDK turns into a ServiceException.
 */
public final class OssServer {

    /** Temporary credentials for one bucket, as an STS token would give them. */
    public static final class Grant {
        public final String keyId;
        public final String secret;
        public final String token;
        public final String bucket;
        /** Expiry as the SDK reads it from a string: ISO 8601 in UTC. */
        public final String expiration;
        final long expiresAtMillis;

        Grant(String keyId, String secret, String token, String bucket, long expiresAtMillis) {
            this.keyId = keyId;
            this.secret = secret;
            this.token = token;
            this.bucket = bucket;
            this.expiresAtMillis = expiresAtMillis;
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.expiration = iso.format(new Date(expiresAtMillis));
        }
    }

    private static final class StoredObject {
        final String bucket;
        final byte[] data;
        final String contentType;

        StoredObject(String bucket, byte[] data, String contentType) {
            this.bucket = bucket;
            this.data = data;
            this.contentType = contentType;
        }
    }

    private static final long GRANT_MILLIS = 60 * 60 * 1000L;

    private final Map<String, Grant> grants = new HashMap<>();
    private final Map<String, StoredObject> objects = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong requestIds = new AtomicLong(1);
    private final HttpServer http;
    private final ExecutorService executor;

    private OssServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-oss");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
    public static OssServer start(int port) throws IOException {
        OssServer s = new OssServer(port);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** "http://localhost:PORT" (this server on 127.0.0.1), the endpoint the STS replies name. */
    public String endpoint() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    /** Issues temporary keys for a bucket, valid for an hour. */
    public synchronized Grant grant(String bucket) {
        Grant g = new Grant("STS." + hex(8), hex(16), hex(24), bucket, System.currentTimeMillis() + GRANT_MILLIS);
        grants.put(g.keyId, g);
        return g;
    }

    /** Makes a grant's keys expire now. */
    public synchronized void expire(Grant g) {
        grants.put(g.keyId, new Grant(g.keyId, g.secret, g.token, g.bucket, System.currentTimeMillis() - 1));
    }

    /** The bytes kept under bucket/key, or null. */
    public synchronized byte[] object(String bucket, String key) {
        StoredObject o = objects.get(key);
        return o == null || !o.bucket.equals(bucket) ? null : o.data.clone();
    }

    /** The public URL of an object (whether or not it is there yet). */
    public String url(String bucket, String key) {
        return endpoint() + "/" + key;
    }

    private void serve(HttpExchange ex) throws IOException {
        String requestId = String.format(Locale.ROOT, "%024X", requestIds.getAndIncrement());
        try {
            String key = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").substring(1);
            byte[] body = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod();
            if ("PUT".equals(method) && !key.isEmpty()) {
                Grant g = grantOf(ex);
                String refusal = g == null ? "InvalidAccessKeyId" : checkAuthorization(ex, g, key);
                if (refusal != null) {
                    error(ex, 403, refusal, requestId);
                    return;
                }
                String md5 = md5Hex(body);
                synchronized (this) {
                    objects.put(key, new StoredObject(g.bucket, body, ex.getRequestHeaders().getFirst("Content-Type")));
                }
                ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
                ex.getResponseHeaders().set("x-oss-request-id", requestId);
                ex.sendResponseHeaders(200, -1);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                StoredObject o;
                synchronized (this) {
                    o = objects.get(key);
                }
                if (o == null) {
                    error(ex, 404, "NoSuchKey", requestId);
                    return;
                }
                Headers h = ex.getResponseHeaders();
                h.set("Content-Type", o.contentType == null ? "application/octet-stream" : o.contentType);
                h.set("ETag", "\"" + md5Hex(o.data) + "\"");
                h.set("x-oss-request-id", requestId);
                boolean head = "HEAD".equals(method);
                ex.sendResponseHeaders(200, head ? -1 : o.data.length);
                if (!head) {
                    OutputStream os = ex.getResponseBody();
                    os.write(o.data);
                    os.close();
                }
            } else {
                error(ex, 405, "MethodNotAllowed", requestId);
            }
        } finally {
            ex.close();
        }
    }

    /** The grant whose key id the Authorization header names, or null. */
    private synchronized Grant grantOf(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) {
            return null;
        }
        return grants.get(auth.substring(4, auth.lastIndexOf(':')));
    }

    /** Null if the request is signed with this live grant, else OSS's error code. */
    private String checkAuthorization(HttpExchange ex, Grant g, String key) {
        Headers h = ex.getRequestHeaders();
        String auth = h.getFirst("Authorization");
        String signature = auth.substring(auth.lastIndexOf(':') + 1);
        if (!g.token.equals(h.getFirst("x-oss-security-token"))) {
            return "InvalidSecurityToken";
        }
        if (System.currentTimeMillis() > g.expiresAtMillis) {
            return "SecurityTokenExpired";
        }
        // String to sign: VERB, Content-MD5, Content-Type, Date, the x-oss- headers (lower-case
        // names, sorted, "name:value\n"), then the resource "/bucket/key".
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : h.entrySet()) {
            String name = e.getKey().toLowerCase(Locale.ROOT);
            if (name.startsWith("x-oss-")) {
                ossHeaders.put(name, e.getValue().get(0).trim());
            }
        }
        StringBuilder toSign = new StringBuilder();
        toSign.append(ex.getRequestMethod()).append('\n')
                .append(orEmpty(h.getFirst("Content-MD5"))).append('\n')
                .append(orEmpty(h.getFirst("Content-Type"))).append('\n')
                .append(orEmpty(h.getFirst("Date"))).append('\n');
        for (Map.Entry<String, String> e : ossHeaders.entrySet()) {
            toSign.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        }
        toSign.append('/').append(g.bucket).append('/').append(key);
        return hmacSha1(g.secret, toSign.toString()).equals(signature) ? null : "SignatureDoesNotMatch";
    }

    private static void error(HttpExchange ex, int status, String code, String requestId) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + code + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.getResponseHeaders().set("x-oss-request-id", requestId);
        ex.sendResponseHeaders(status, xml.length);
        OutputStream os = ex.getResponseBody();
        os.write(xml);
        os.close();
    }

    private static String hmacSha1(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format(Locale.ROOT, "%02X", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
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
}
