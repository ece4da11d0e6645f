package standin.drone;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Part of the STAND-IN for the drone (see {@link DroneStandIn}); not the device.
 *
 * A plain HTTP/1.1 server on 127.0.0.1 (one thread per connection, {@code Connection: close}) that
 * plays the drone camera's web server {@code uav.cgi} from the stand-in's
 * in-memory media list, serves the media files it lists, and serves the A-GPS file
 * that the test hands to the app as the AGPS URL.
 *
 * <pre>
 * GET  /uav.cgi?op=select&amp;type=pic|video&amp;startPos=N  {"result":"ok","totalPage":T,"data":[{thumb,path,created,size}]}
 * GET  /uav.cgi?op=delete&amp;type=pic|video&amp;name=F      {"result":"ok"|"not found","totalPage":T,"data":[]}
 * POST /uav.cgi?fileName=upgrade_package.tar           {"upload":{"code":0,"comment":"upload","req":F,"res":{"UPLOAD":"OK"}}}
 * GET  /media/pic|video/NAME, /media/thumb/NAME        the file (Range: bytes=a-b honoured)
 * GET  /GetOnlineData.ashx?..., /agps/mgaonline.ubx    the A-GPS file
 * </pre>
 * Request bodies are read by Content-Length (chunked bodies are not supported).
 */
final class DroneHttpServer {

    static final int PAGE_SIZE = 10;
    static final String AGPS_PATH = "/GetOnlineData.ashx";

    private final DroneStandIn drone;
    private final ServerSocket server;
    private final Thread acceptThread;
    private volatile boolean running = true;

    DroneHttpServer(DroneStandIn drone, String host, int port) throws IOException {
        this.drone = drone;
        this.server = new ServerSocket(port, 50, InetAddress.getByName(host));
        this.acceptThread = new Thread(this::acceptLoop, "drone-standin-http");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        acceptThread.interrupt();
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "drone-standin-http-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int c = line.indexOf(':');
                if (c > 0) {
                    headers.put(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            String method = parts[0].toUpperCase(Locale.ROOT);
            String target = parts.length > 1 ? parts[1] : "/";
            int q = target.indexOf('?');
            String path = q >= 0 ? target.substring(0, q) : target;
            Map<String, String> query = parseQuery(q >= 0 ? target.substring(q + 1) : "");
            String host = headers.containsKey("host") ? headers.get("host") : drone.host() + ":" + port();
            drone.recordHttp(method + " " + target);
            route(socket.getOutputStream(), in, method, path, query, headers, host);
        } catch (IOException e) {
            // client went away
        }
    }

    private void route(OutputStream out, InputStream in, String method, String path, Map<String, String> query,
                       Map<String, String> headers, String host) throws IOException {
        if (path.equals("/uav.cgi")) {
            if (method.equals("POST") || query.containsKey("fileName")) {
                upload(out, in, query, headers);
                return;
            }
            String op = query.get("op");
            String type = normaliseType(query.get("type"));
            if ("select".equals(op) && type != null) {
                int page = parseInt(query.get("startPos"), 1);
                json(out, 200, selectJson(type, page, host));
            } else if ("delete".equals(op) && type != null) {
                boolean deleted = drone.deleteMedia(type, query.get("name"));
                json(out, 200, "{\"result\":\"" + (deleted ? "ok" : "not found") + "\",\"totalPage\":"
                        + totalPages(drone.mediaOfType(type).size()) + ",\"data\":[]}");
            } else {
                json(out, 400, "{\"result\":\"bad request\"}");
            }
            return;
        }
        if (path.equals(AGPS_PATH) || path.equals("/agps/mgaonline.ubx")) {
            bytes(out, 200, "application/octet-stream", drone.agpsFile(), headers);
            return;
        }
        if (path.startsWith("/media/")) {
            String[] seg = path.substring("/media/".length()).split("/", 2);
            if (seg.length == 2) {
                String name = decode(seg[1]);
                if (seg[0].equals("thumb")) {
                    DroneStandIn.Media m = drone.findMedia(null, name);
                    if (m != null) {
                        bytes(out, 200, "image/jpeg", drone.thumbnailBytes(m), headers);
                        return;
                    }
                } else {
                    String type = normaliseType(seg[0]);
                    DroneStandIn.Media m = type == null ? null : drone.findMedia(type, name);
                    if (m != null && m.breakOff) {
                        DroneMedia.breakOff(out, drone.mediaBytes(m));
                        return;
                    }
                    if (m != null) {
                        bytes(out, 200, m.type.equals("pic") ? "image/jpeg" : "video/mp4", drone.mediaBytes(m), headers);
                        return;
                    }
                }
            }
            json(out, 404, "{\"result\":\"not found\"}");
            return;
        }
        if (path.equals("/")) {
            bytes(out, 200, "text/plain; charset=utf-8",
                    "drone stand-in (not the device)\n".getBytes(StandardCharsets.UTF_8), headers);
            return;
        }
        json(out, 404, "{\"result\":\"not found\"}");
    }

    /** One page of the list: newest first, {@value #PAGE_SIZE} per page, pages from 1. */
    private String selectJson(String type, int page, String host) {
        List<DroneStandIn.Media> all = drone.mediaOfType(type);
        all.sort((a, b) -> b.created.compareTo(a.created));
        int total = totalPages(all.size());
        StringBuilder sb = new StringBuilder();
        sb.append("{\"result\":\"ok\",\"totalPage\":").append(total).append(",\"data\":[");
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
            DroneStandIn.Media m = all.get(i);
            if (i > from) {
                sb.append(',');
            }
            sb.append("{\"thumb\":\"").append(esc("http://" + host + "/media/thumb/" + m.name))
                    .append("\",\"path\":\"").append(esc("http://" + host + "/media/" + m.type + "/" + m.name))
                    .append("\",\"created\":\"").append(esc(m.created))
                    .append("\",\"size\":\"").append(esc(m.sizeText()))
                    .append("\",\"name\":\"").append(esc(m.name)).append("\"}");
        }
        sb.append("]}");
        return sb.toString();
    }

    private void upload(OutputStream out, InputStream in, Map<String, String> query, Map<String, String> headers)
            throws IOException {
        String fileName = query.containsKey("fileName") ? query.get("fileName") : "upload.bin";
        long length = parseLong(headers.get("content-length"), -1);
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        long got = 0;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (length < 0 || got < length) {
                int want = length < 0 ? buf.length : (int) Math.min(buf.length, length - got);
                int n = in.read(buf, 0, want);
                if (n < 0) {
                    break;
                }
                md5.update(buf, 0, n);
                body.write(buf, 0, n);
                got += n;
            }
        } catch (SocketTimeoutException e) {
            // no Content-Length and the client keeps the connection open: take what came
        }
        boolean ok = got > 0 && (length < 0 || got == length);
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest()) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        drone.recordUpload(fileName, got, hex.toString(), ok);
        if (ok) {
            drone.upgrade().uploaded(body.toByteArray());
        }
        json(out, 200, "{\"upload\":{\"code\":" + (ok ? 0 : 1) + ",\"comment\":\"upload\",\"req\":\"" + esc(fileName)
                + "\",\"res\":{\"UPLOAD\":\"" + (ok ? "OK" : "FAIL") + "\"},\"size\":" + got
                + ",\"md5\":\"" + hex + "\"}}");
    }

    // ---------------------------------------------------------------- helpers

    static int totalPages(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /** "pic"/"photo"/"image" and "video"/"mp4"; null for anything else. */
    static String normaliseType(String t) {
        if (t == null) {
            return null;
        }
        t = t.toLowerCase(Locale.ROOT);
        if (t.equals("pic") || t.equals("photo") || t.equals("image")) {
            return "pic";
        }
        if (t.equals("video") || t.equals("mp4")) {
            return "video";
        }
        return null;
    }

    private static void json(OutputStream out, int status, String body) throws IOException {
        write(out, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8), 0,
                body.getBytes(StandardCharsets.UTF_8).length, null);
    }

    private static void bytes(OutputStream out, int status, String type, byte[] body, Map<String, String> headers)
            throws IOException {
        String range = headers.get("range");
        if (range != null && range.startsWith("bytes=") && body.length > 0) {
            String[] r = range.substring(6).split("-", 2);
            long start = parseLong(r[0], -1);
            long end = r.length > 1 ? parseLong(r[1], body.length - 1) : body.length - 1;
            if (start >= 0 && start < body.length) {
                end = Math.min(end, body.length - 1);
                write(out, 206, type, body, (int) start, (int) (end - start + 1),
                        "Content-Range: bytes " + start + "-" + end + "/" + body.length);
                return;
            }
        }
        write(out, status, type, body, 0, body.length, null);
    }

    private static void write(OutputStream out, int status, String type, byte[] body, int off, int len, String extra)
            throws IOException {
        String reason = status == 200 ? "OK" : status == 206 ? "Partial Content" : status == 404 ? "Not Found" : "Bad Request";
        StringBuilder h = new StringBuilder();
        h.append("HTTP/1.1 ").append(status).append(' ').append(reason).append("\r\n");
        h.append("Server: drone-standin\r\n");
        h.append("Content-Type: ").append(type).append("\r\n");
        h.append("Content-Length: ").append(len).append("\r\n");
        h.append("Accept-Ranges: bytes\r\n");
        if (extra != null) {
            h.append(extra).append("\r\n");
        }
        h.append("Connection: close\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body, off, len);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                b.write(c);
            }
            if (b.size() > 16384) {
                break;
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** Splits on '&' (and ';', which the u-blox style URL uses). */
    private static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String p : q.split("[&;]")) {
            if (p.isEmpty()) {
                continue;
            }
            int e = p.indexOf('=');
            m.put(decode(e >= 0 ? p.substring(0, e) : p), e >= 0 ? decode(p.substring(e + 1)) : "");
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static int parseInt(String s, int dflt) {
        return (int) parseLong(s, dflt);
    }

    private static long parseLong(String s, long dflt) {
        try {
            return s == null || s.trim().isEmpty() ? dflt : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Deterministic filler of {@code size} bytes for a file the stand-in has no real content for. */
    static byte[] filler(String seed, int size) {
        byte[] b = new byte[size];
        new Random(seed.hashCode()).nextBytes(b);
        return b;
    }
}
