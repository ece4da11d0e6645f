package standin.drone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN FOR THE DRONE (the Dobby / Hesper aircraft and its camera). It is NOT the device and
 * not its firmware: a small in-process program on 127.0.0.1 that answers the app's links just
 * well enough for the app's code to run against it.
 * It depends on no app class; the frame format is duplicated in
 * {@link DroneFrames}.
 *
 * <pre>
 * DroneStandIn drone = DroneStandIn.start(new DroneStandIn.Config().product("dobby"));
 * ... point the app at 127.0.0.1 (droneHost setting), pass drone.agpsUrl() / drone.uavCgiUrl() ...
 * drone.setBattery(25); drone.setAnswerHeartbeats(false); drone.commandCount(0xE1, 0x01); ...
 * drone.stop();
 * </pre>
 *
 * What it plays:
 * <ul>
 * <li>UDP command link on {@code commandPort} (7088) and the upgrade port {@code upgradePort} (9000),
 * bound to 127.0.0.1. Each reply goes back to the source address and port of the frame it answers,
 * from the socket that frame arrived on. Every reply is computed from that frame (id, sub-command
 * and sequence echoed as the app's handlers check them) and from the stand-in's state; nothing is
 * canned. The frames answered and how are listed at {@link #answer}.</li>
 * <li>Telemetry: every {@code telemetryIntervalMs} (200 ms) a 98-byte 0x01 flight frame and a
 * 98-byte 0x48 status frame, built from the state (battery, height, GPS, ...), to the address the
 * app's command frames come from, while the app has been heard in the last 5 s.</li>
 * <li>Live video: after E1/01 names a UDP port, RTP/H.264 to that port on the requester's address
 * ({@link RtpVideoSender}); stopped when the app falls silent for 5 s.</li>
 * <li>HTTP on {@code httpPort} (any free port by default): uav.cgi, the media files and the A-GPS
 * file ({@link DroneHttpServer}).</li>
 * </ul>
 * Byte order as the app reads it: sequence big-endian, every other number little-endian.
 */
public final class DroneStandIn implements AutoCloseable {

    /** The app counts as gone (telemetry and video stop) after this long without a frame. */
    static final long APP_TIMEOUT_MS = 5000;
    /** A-GPS file: UBX-MGA-GPS-EPH packets, 76 bytes each. */
    static final int AGPS_PACKETS = 60;

    /** Start-up settings; every setter returns this. */
    public static final class Config {
        String host = "127.0.0.1";
        int commandPort = 7088;
        int upgradePort = 9000;
        int httpPort = 0;
        int ftpPort = 0;
        String product = "DOBBY";
        long telemetryIntervalMs = 200;
        int videoWidth = 128;
        int videoHeight = 96;
        int videoFps = 10;
        boolean sampleMedia = true;

        /** Drone command port the app sends to (7088; 0 = any free port). */
        public Config commandPort(int p) {
            commandPort = p;
            return this;
        }

        /** Port of the upgrade commands FF/00, FE/00, FF/01 (9000; 0 = any free port). */
        public Config upgradePort(int p) {
            upgradePort = p;
            return this;
        }

        /** Port of uav.cgi, media and A-GPS (0 = any free port, the default). */
        public Config httpPort(int p) {
            httpPort = p;
            return this;
        }

        /** Port of the FTP server (0 = any free port, the default; the device's is 21). */
        public Config ftpPort(int p) {
            ftpPort = p;
            return this;
        }

        /** "dobby" or "hesper" (any case): ProductName in E0/C4 and device type in 51/DF. */
        public Config product(String p) {
            product = normaliseProduct(p);
            return this;
        }

        public Config telemetryIntervalMs(long ms) {
            telemetryIntervalMs = ms;
            return this;
        }

        /** Picture size (multiples of 16) and rate of the generated RTP video. */
        public Config video(int width, int height, int fps) {
            videoWidth = width;
            videoHeight = height;
            videoFps = fps;
            return this;
        }

        /** Whether the media list starts with two photos and one video (true) or empty. */
        public Config sampleMedia(boolean b) {
            sampleMedia = b;
            return this;
        }
    }

    /** One file in the camera's storage, as uav.cgi lists it. */
    public static final class Media {
        /** "pic" or "video". */
        public final String type;
        public final String name;
        /** "yyyy-MM-dd HH:mm:ss", the list's sort key. */
        public final String created;
        public final int size;
        final byte[] content;
        /** When set, a download of this file breaks off halfway (the connection closes). */
        public volatile boolean breakOff;

        Media(String type, String name, String created, byte[] content, int size) {
            this.type = type;
            this.name = name;
            this.created = created;
            this.content = content;
            this.size = content != null ? content.length : size;
        }

        String sizeText() {
            return size >= 1024 * 1024 ? String.format(Locale.US, "%.1fMB", size / 1048576.0)
                    : String.format(Locale.US, "%.1fKB", size / 1024.0);
        }

        @Override
        public String toString() {
            return type + ":" + name + " (" + created + ", " + size + " bytes)";
        }
    }

    // ---------------------------------------------------------------- sockets and threads

    private final Config config;
    private final DatagramSocket commandSocket;
    private final DatagramSocket upgradeSocket;
    private final RtpVideoSender video;
    private final DroneHttpServer http;
    private final DroneFtpServer ftp;
    private final DroneUpgrade upgrade = new DroneUpgrade(this);
    private final DroneWifi wifi = new DroneWifi();
    private final List<Thread> threads = new ArrayList<>();
    private volatile boolean running = true;
    private final long startMillis = System.currentTimeMillis();
    private final Random random = new Random();
    private final byte[] agpsFile;
    private final DroneFlight flight = new DroneFlight(this);
    private final DroneCamera camera = new DroneCamera(this);

    // ---------------------------------------------------------------- state (guarded by this)

    private String product;
    private String serial;
    private int battery = 87;
    private double heightM;
    private double lat = 31.210566;
    private double lng = 121.62834;
    private double homeLat = lat;
    private double homeLng = lng;
    private int satellites = 12;
    private double headingDeg;
    private int flyStateOverride = -1;
    private long warningBits;
    private long takeoffMillis;
    private long flownMillis;
    private int fwMajor = 1;
    private int fwMinor = 5;
    private int upgradeState;
    private long osVersionSeconds = 1700000000L;
    private long clockOffsetMs;
    private final int[] channels = {1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500};
    private int phoneLon;
    private int phoneLat;
    private final byte[] factoryDebug = new byte[13];
    private final ByteArrayOutputStream agpsReceived = new ByteArrayOutputStream();
    private boolean agpsFresh;
    private String uploadName;
    private long uploadSize = -1;
    private String uploadMd5;
    private boolean uploadOk;
    private int mediaCounter;
    private long lastCreatedSecond;
    private final List<Media> media = new ArrayList<>();
    private final List<String> httpRequests = new ArrayList<>();

    private volatile boolean answerHeartbeats = true;
    private volatile boolean silent;
    private volatile boolean telemetryEnabled = true;
    private volatile InetSocketAddress appAddress;
    private volatile long lastHeardMillis;

    // ---------------------------------------------------------------- records (test hooks)

    private final Map<Integer, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final Map<Integer, byte[]> lastById = new ConcurrentHashMap<>();
    private volatile byte[] lastFrame;
    private final AtomicInteger badChecksums = new AtomicInteger();
    private final AtomicInteger errors = new AtomicInteger();
    private volatile Throwable lastError;

    // ---------------------------------------------------------------- start / stop

    /** Starts with the defaults: ports 7088 and 9000, HTTP on a free port, product DOBBY. */
    public static DroneStandIn start() throws IOException {
        return start(new Config());
    }

    /** Starts the sockets, the HTTP server and the telemetry thread. Throws if a port is taken. */
    public static DroneStandIn start(Config config) throws IOException {
        return new DroneStandIn(config);
    }

    private DroneStandIn(Config config) throws IOException {
        this.config = config;
        this.product = normaliseProduct(config.product);
        this.serial = "SI" + product + "0001";
        this.agpsFile = makeAgpsFile(random);
        this.video = new RtpVideoSender(config.videoWidth, config.videoHeight, config.videoFps);
        InetAddress bind = InetAddress.getByName(config.host);
        DatagramSocket cmd = null;
        DatagramSocket upg = null;
        DroneHttpServer web = null;
        DroneFtpServer ftpServer = null;
        try {
            cmd = bindUdp(bind, config.commandPort, "command");
            upg = bindUdp(bind, config.upgradePort, "upgrade");
            web = new DroneHttpServer(this, config.host, config.httpPort);
            ftpServer = new DroneFtpServer(config.host, config.ftpPort);
        } catch (IOException | RuntimeException e) {
            if (cmd != null) {
                cmd.close();
            }
            if (upg != null) {
                upg.close();
            }
            if (web != null) {
                web.close();
            }
            if (ftpServer != null) {
                ftpServer.close();
            }
            throw e;
        }
        this.ftp = ftpServer;
        this.commandSocket = cmd;
        this.upgradeSocket = upg;
        this.http = web;
        if (config.sampleMedia) {
            addMedia("pic", null);
            addMedia("pic", null);
            addMedia("video", null);
        }
        startThread("drone-standin-udp-" + commandSocket.getLocalPort(), () -> receiveLoop(commandSocket));
        startThread("drone-standin-udp-" + upgradeSocket.getLocalPort(), () -> receiveLoop(upgradeSocket));
        startThread("drone-standin-telemetry", this::telemetryLoop);
    }

    private static DatagramSocket bindUdp(InetAddress bind, int port, String what) throws IOException {
        try {
            // no SO_REUSEADDR: a port already in use must fail here, not share the traffic
            return new DatagramSocket(new InetSocketAddress(bind, port));
        } catch (SocketException e) {
            throw new IOException("drone stand-in: cannot bind UDP " + what + " port " + bind.getHostAddress()
                    + ":" + port + " (" + e.getMessage() + ")", e);
        }
    }

    private void startThread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        threads.add(t);
        t.start();
    }

    /** Stops everything and frees the ports. Safe to call twice. */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        video.close();
        http.close();
        ftp.close();
        commandSocket.close();
        upgradeSocket.close();
        for (Thread t : threads) {
            t.interrupt();
        }
        for (Thread t : threads) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void close() {
        stop();
    }

    // ---------------------------------------------------------------- addresses

    public String host() {
        return config.host;
    }

    public int commandPort() {
        return commandSocket.getLocalPort();
    }

    public int upgradePort() {
        return upgradeSocket.getLocalPort();
    }

    public int httpPort() {
        return http.port();
    }

    /** The FTP server (uploads, login refusal). */
    public DroneFtpServer ftp() {
        return ftp;
    }

    /** The drone's side of the firmware and OS upgrades. */
    public DroneUpgrade upgrade() {
        return upgrade;
    }

    /** Its Wi-Fi name, password and band. */
    public DroneWifi wifi() {
        return wifi;
    }

    /** {@code http://127.0.0.1:<httpPort>} */
    public String httpBaseUrl() {
        return "http://" + config.host + ":" + httpPort();
    }

    /** {@code http://127.0.0.1:<httpPort>/uav.cgi}: the camera web server. */
    public String uavCgiUrl() {
        return httpBaseUrl() + "/uav.cgi";
    }

    /** The A-GPS URL to give the app in place of the u-blox one (same query shape). */
    public String agpsUrl() {
        return httpBaseUrl() + DroneHttpServer.AGPS_PATH + "?token=standin;gnss=gps,glo,qzss;datatype=eph";
    }

    /** The A-GPS file served (generated at start). */
    public byte[] agpsFile() {
        return agpsFile.clone();
    }

    // ---------------------------------------------------------------- state hooks

    public synchronized void setBattery(int percent) {
        battery = Math.max(0, Math.min(100, percent));
    }

    public synchronized int battery() {
        return battery;
    }

    /** Height above take-off in metres (sent in cm, signed 16 bit). Above 0 counts as flying. */
    public synchronized void setHeight(double metres) {
        boolean wasFlying = heightM > 0;
        heightM = metres;
        long now = System.currentTimeMillis();
        if (!wasFlying && metres > 0) {
            takeoffMillis = now;
        } else if (wasFlying && metres <= 0) {
            flownMillis += now - takeoffMillis;
        }
    }

    public synchronized double height() {
        return heightM;
    }

    /** The aircraft's position (degrees). */
    public synchronized void setGps(double latitude, double longitude) {
        lat = latitude;
        lng = longitude;
    }

    public synchronized void setGps(double latitude, double longitude, int sats) {
        setGps(latitude, longitude);
        satellites = sats;
    }

    /** The home (take-off) point: 0x01 dst fields and 0x48 back position. */
    public synchronized void setHome(double latitude, double longitude) {
        homeLat = latitude;
        homeLng = longitude;
    }

    /** Satellites in view; below 6 the 0x48 location state reports optical-flow mode (low bits 1). */
    public synchronized void setSatellites(int sats) {
        satellites = sats;
    }

    public synchronized void setHeading(double degrees) {
        headingDeg = degrees;
    }

    /** {lat, lng, home lat, home lng, heading degrees, satellites}. */
    public synchronized double[] position() {
        return new double[]{lat, lng, homeLat, homeLng, headingDeg, satellites};
    }

    /** The flight: take-off, landing, return, sticks, limits, compass, smart modes, no-fly zone ({@link DroneFlight}). */
    public DroneFlight flight() {
        return flight;
    }

    /** 0x48 fly state forced; -1 (default): the simulated one ({@link DroneFlight#flyState()}). */
    public synchronized void setFlyState(int state) {
        flyStateOverride = state;
    }

    /** 0x48 warning word (bytes 25..28). */
    public synchronized void setWarningBits(long bits) {
        warningBits = bits;
    }

    /** "dobby" or "hesper" (any case), for the next E0/C4 and 51/DF replies. */
    public synchronized void setProduct(String p) {
        product = normaliseProduct(p);
    }

    public synchronized String product() {
        return product;
    }

    public synchronized void setSerial(String sn) {
        serial = sn;
    }

    public void setFreeStorageMb(int mb) {
        camera.setFreeStorageMb(mb);
    }

    /** The camera: what the app's camera frames set (see {@link DroneCamera}). */
    public DroneCamera camera() {
        return camera;
    }

    /** Flight-controller firmware as FF/00 reports it ("major.minor", minor 2 digits). */
    public synchronized void setFirmwareVersion(int major, int minor) {
        fwMajor = major;
        fwMinor = minor;
    }

    public synchronized void setUpgradeState(int state) {
        upgradeState = state;
    }

    /** {major, minor, upgrade state} of the flight-controller firmware. */
    synchronized int[] firmwareVersion() {
        return new int[]{fwMajor, fwMinor, upgradeState};
    }

    synchronized long osVersion() {
        return osVersionSeconds;
    }

    /** OS version (epoch seconds) as FF/10 reports it. */
    public synchronized void setOsVersion(long epochSeconds) {
        osVersionSeconds = epochSeconds;
    }

    /** false: heartbeats E0/C0 get no reply (the app declares the link lost after 3 to 4 s). */
    public void setAnswerHeartbeats(boolean b) {
        answerHeartbeats = b;
    }

    /** true: no replies, no telemetry, no video at all (out of range); frames are still counted. */
    public void setSilent(boolean b) {
        silent = b;
        if (b) {
            video.stopStream();
        }
    }

    /** false: no periodic 0x01 / 0x48 frames. */
    public void setTelemetryEnabled(boolean b) {
        telemetryEnabled = b;
    }

    public boolean isRecording() {
        return camera.isRecording();
    }

    public String wifiSsid() {
        return wifi.ssid();
    }

    public String wifiPassword() {
        return wifi.password();
    }

    /** The last stick channels (1..10 at index 0..9) from the app's 0x01 frames. */
    public synchronized int[] channels() {
        return channels.clone();
    }

    /** Drone clock as set by E0/C2 (the app's local wall-clock ms). */
    public synchronized long droneLocalTimeMillis() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    /** The phone position from the app's last 0x49 frame: {lon, lat} as the app sent them (ints). */
    public synchronized int[] phonePosition() {
        return new int[]{phoneLon, phoneLat};
    }

    /** Payload bytes of every 0x3F (A-GPS UBX) frame the app sent, in order. */
    public synchronized byte[] agpsReceived() {
        return agpsReceived.toByteArray();
    }

    /** filename + md5 text of the last FF/01 (start firmware install), or null. */
    public String installRequest() {
        return upgrade.installRequest();
    }

    /** Last uav.cgi upload: "name size md5 ok|fail", or null. */
    public synchronized String lastUpload() {
        return uploadName == null ? null : uploadName + " " + uploadSize + " " + uploadMd5 + " " + (uploadOk ? "ok" : "fail");
    }

    /** Every HTTP request line received ("GET /uav.cgi?..."), in order. */
    public synchronized List<String> httpRequests() {
        return new ArrayList<>(httpRequests);
    }

    // ---------------------------------------------------------------- video hooks

    public boolean isStreaming() {
        return video.isStreaming();
    }

    public InetSocketAddress rtpTarget() {
        return video.target();
    }

    public long rtpPacketsSent() {
        return video.packetsSent();
    }

    public long rtpPicturesSent() {
        return video.picturesSent();
    }

    /** The SPS / PPS NAL units (no start code) used in the stream and in the E1/03 reply. */
    public byte[] sps() {
        return video.sps();
    }

    public byte[] pps() {
        return video.pps();
    }

    // ---------------------------------------------------------------- counting hooks

    /** Frames received with this command id (frame[2]; 0xBE factory debug, 0xCC network config). */
    public int commandCount(int id) {
        AtomicInteger c = counts.get(id & 0xFF);
        return c == null ? 0 : c.get();
    }

    /** Frames received with this id and sub-command (frame[3]). */
    public int commandCount(int id, int sub) {
        AtomicInteger c = counts.get(0x10000 | ((id & 0xFF) << 8) | (sub & 0xFF));
        return c == null ? 0 : c.get();
    }

    /** The last frame received (any id), or null. */
    public byte[] lastFrame() {
        byte[] f = lastFrame;
        return f == null ? null : f.clone();
    }

    /** The last frame received with this id, or null. */
    public byte[] lastFrame(int id) {
        byte[] f = lastById.get(id & 0xFF);
        return f == null ? null : f.clone();
    }

    public void resetCounts() {
        counts.clear();
        lastById.clear();
        lastFrame = null;
    }

    /**
     * Waits until at least {@code n} frames with this id and sub-command ({@code sub} -1: any)
     * have been received in all; true if they have.
     */
    public boolean awaitCommand(int id, int sub, int n, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (counts) {
            while ((sub < 0 ? commandCount(id) : commandCount(id, sub)) < n) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                counts.wait(left);
            }
            return true;
        }
    }

    public int badChecksums() {
        return badChecksums.get();
    }

    /** Frames that made the stand-in fail while answering (malformed); see {@link #lastError()}. */
    public int errors() {
        return errors.get();
    }

    public Throwable lastError() {
        return lastError;
    }

    /** Address the app's command frames come from (telemetry goes there), or null. */
    public InetSocketAddress appAddress() {
        return appAddress;
    }

    // ---------------------------------------------------------------- media

    /** Copy of the media list. */
    public synchronized List<Media> media() {
        return new ArrayList<>(media);
    }

    /** Adds a file ("pic" or "video"); name null = next camera-style name. Returns it. */
    public Media addMedia(String type, String name) {
        String t = DroneHttpServer.normaliseType(type);
        if (t == null) {
            throw new IllegalArgumentException("type must be pic or video: " + type);
        }
        Date now = new Date();
        String created;
        int counter;
        synchronized (this) {
            counter = ++mediaCounter;
            // at least one second after the previous file, so the list's sort keys stay unique
            lastCreatedSecond = Math.max(now.getTime() / 1000, lastCreatedSecond + 1);
            created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(lastCreatedSecond * 1000));
        }
        if (name == null) {
            name = (t.equals("pic") ? "IMG_" : "VID_") + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(now)
                    + String.format(Locale.US, "_%03d", counter) + (t.equals("pic") ? ".jpg" : ".mp4");
        }
        Media m = t.equals("pic")
                ? new Media(t, name, created, jpeg(320, 240, name.hashCode()), 0)
                : new Media(t, name, created, DroneMedia.video(DroneMedia.VIDEO_SECONDS, counter % 4 * 60), 0);
        synchronized (this) {
            media.add(m);
        }
        return m;
    }

    public synchronized void clearMedia() {
        media.clear();
    }

    synchronized List<Media> mediaOfType(String type) {
        List<Media> out = new ArrayList<>();
        for (Media m : media) {
            if (m.type.equals(type)) {
                out.add(m);
            }
        }
        return out;
    }

    /** type null: any type. */
    synchronized Media findMedia(String type, String name) {
        for (Media m : media) {
            if ((type == null || m.type.equals(type)) && m.name.equals(name)) {
                return m;
            }
        }
        return null;
    }

    synchronized boolean deleteMedia(String type, String name) {
        Media m = findMedia(type, name);
        return m != null && media.remove(m);
    }

    byte[] mediaBytes(Media m) {
        return m.content != null ? m.content : DroneHttpServer.filler(m.name, m.size);
    }

    byte[] thumbnailBytes(Media m) {
        return jpeg(96, 72, m.name.hashCode());
    }

    synchronized void recordUpload(String name, long size, String md5, boolean ok) {
        uploadName = name;
        uploadSize = size;
        uploadMd5 = md5;
        uploadOk = ok;
    }

    synchronized void recordHttp(String requestLine) {
        httpRequests.add(requestLine);
    }

    // ---------------------------------------------------------------- UDP

    private void receiveLoop(DatagramSocket socket) {
        byte[] buf = new byte[65535];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                if (!running || socket.isClosed()) {
                    return;
                }
                continue;
            }
            byte[] data = Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength());
            InetSocketAddress from = (InetSocketAddress) p.getSocketAddress();
            lastHeardMillis = System.currentTimeMillis();
            if (socket == commandSocket) {
                appAddress = from;
            }
            for (byte[] frame : DroneFrames.split(data)) {
                if (!DroneFrames.checksumOk(frame)) {
                    badChecksums.incrementAndGet();
                    continue;
                }
                record(frame);
                if (silent) {
                    continue;
                }
                try {
                    for (byte[] reply : answer(frame, from)) {
                        socket.send(new DatagramPacket(reply, reply.length, from));
                    }
                } catch (IOException | RuntimeException e) {
                    errors.incrementAndGet();
                    lastError = new IllegalStateException("answering " + DroneFrames.hex(frame), e);
                }
            }
        }
    }

    private void record(byte[] f) {
        int id = DroneFrames.commandId(f);
        if (id < 0) {
            return;
        }
        lastFrame = f;
        lastById.put(id, f);
        synchronized (counts) {
            counts.computeIfAbsent(id, k -> new AtomicInteger()).incrementAndGet();
            if (f.length >= 5 && (f[0] & 0xFF) == DroneFrames.HEADER) {
                counts.computeIfAbsent(0x10000 | (id << 8) | (f[3] & 0xFF), k -> new AtomicInteger()).incrementAndGet();
            }
            counts.notifyAll();
        }
    }

    /**
     * The replies to one frame (often none). Sequenced replies copy id, sub-command and sequence
     * ({@code [2..5]}) from the request and put the status in [6] (1 ok).
     * <pre>
     * E0/C0 heartbeat          A0 07 E0 C0 s 00 cs; s = 1 while streaming video to the app, 0 if not (0 makes the app ask for RTP)
     * E0/C1, C2 time           ok + drone local time ms (8 bytes LE); C2 first sets the drone clock from the request's 8-byte time
     * E0/C3 Wi-Fi              stores ssidLen ssid pwLen pw; ok + drone time (the app reads C3 on as C1)
     * E0/C4 device info        ok + 10 length-prefixed strings: HW, SW "major.minor", MAC, serial, maker, date, ProductName (DOBBY|HESPER), model, ROM, RAM;
     *                          then the auth-key frame 80/01: the serial in 20 bytes, zero-padded
     * E0/C8 band, E0/CA band   kept and reported by DroneWifi;  C9 ok
     * E1/01 RTP port (LE)      ok + 0, streams RTP to requester-ip:port; port 0 gives error 1
     * E1/03 SPS/PPS            ok, spsLen, SPS, ppsLen, PPS (NAL units without start code, the ones in the stream)
     * E1/02, 04..0B, 10, 11  camera: parameters, photo, recording, storage ({@link DroneCamera})
     * E1/0A                    ok + int LE: number of files; other E1 ok + 0
     * E1/0E clear flight info  the flight times it reports (0x01 [75], [89]) restart; ok + the request's byte
     * 51/DF app version        ok + device type 2 bytes LE: 1 DOBBY, 5 HESPER
     * 51/15 format SD          clears the media list, ok + 0;  other 51/xx ok + the request's first payload byte
     * 98/03, 51/31           EIS on/off, gimbal tilt ({@link DroneCamera})
     * FF/xx, FE/00 upgrade     answered by DroneUpgrade from its progress (FF/00 version, 01 install, 10 OS version, 11 ready?, 12 OS upgrade)
     * flight commands          46.., 44.., 35.., 51/05, 06, 2C, 40, 16, E1/09, 0x23..0x25, 0x05: see {@link DroneFlight}
     * 12 BE 01 factory debug   A0 12 BE 01 f1 f2 f3 c4 cs, the request's values echoed
     * 0x01 sticks, 0x49 phone position, 0x3F A-GPS, CC network config: stored, no reply; others counted only
     * (0x48 byte 96 bit 1 asks for A-GPS data until a 0x3F frame has brought whole valid UBX packets, see wholeUbx)
     * </pre>
     */
    List<byte[]> answer(byte[] f, InetSocketAddress from) throws IOException {
        List<byte[]> out = new ArrayList<>(1);
        int head = f[0] & 0xFF;
        int id = DroneFrames.commandId(f);
        if (head == DroneFrames.HEADER_NETCONFIG) {
            wifi.storeNetworkConfig(f);
            return out;
        }
        if (id == DroneFrames.ID_FACTORY_DEBUG && head != DroneFrames.HEADER) {
            out.add(factoryDebugEcho(f));
            return out;
        }
        if (head != DroneFrames.HEADER || f.length < 4 || flight.answer(f, out)) {
            return out;
        }
        switch (id) {
            case 0x01:
                storeSticks(f);
                break;
            case 0xE0:
                answerE0(f, out);
                break;
            case 0xE1:
                if (!camera.answer(f, out)) {
                    answerE1(f, from, out);
                }
                break;
            case 0x51:
                if (!camera.answer(f, out)) {
                    answer51(f, out);
                }
                break;
            case 0x98:
                camera.answer(f, out);
                break;
            case 0xFF:
            case 0xFE:
                answerUpgrade(f, out);
                break;
            case 0x3F:
                synchronized (this) {
                    agpsReceived.write(f, 3, f.length - 4);
                    agpsFresh |= wholeUbx(f, 3, f.length - 1);
                }
                break;
            case 0x49:
                if (f.length >= 14) {
                    synchronized (this) {
                        phoneLon = beInt(f, 5);
                        phoneLat = beInt(f, 9);
                    }
                }
                break;
            default:
                break;
        }
        return out;
    }

    private void answerE0(byte[] f, List<byte[]> out) {
        int sub = f[3] & 0xFF;
        if (sub == 0xC0) {
            if (answerHeartbeats) {
                out.add(DroneFrames.frame(0xE0, (byte) 0xC0, (byte) (video.isStreaming() ? 1 : 0), (byte) 0));
            }
            return;
        }
        if (!DroneFrames.isSequenced(f)) {
            return;
        }
        switch (sub) {
            case 0xC2:
                if (f.length >= 15) {
                    long appLocal = DroneFrames.readLe64(f, 6);
                    synchronized (this) {
                        clockOffsetMs = appLocal - System.currentTimeMillis();
                    }
                }
                out.add(DroneFrames.reply(f, 1, DroneFrames.le64(droneLocalTimeMillis())));
                break;
            case 0xC1:
                out.add(DroneFrames.reply(f, 1, DroneFrames.le64(droneLocalTimeMillis())));
                break;
            case 0xC3:
                wifi.store(f);
                out.add(DroneFrames.reply(f, 1, DroneFrames.le64(droneLocalTimeMillis())));
                break;
            case 0xC4:
                out.add(DroneFrames.reply(f, 1, deviceInfo()));
                out.add(serialFrame());
                break;
            case 0xC8:
                out.add(wifi.setBand(f));
                break;
            case 0xCA:
                out.add(wifi.bandReply(f));
                break;
            default:
                out.add(DroneFrames.reply(f, 1, (byte) 0));
                break;
        }
    }

    private void answerE1(byte[] f, InetSocketAddress from, List<byte[]> out) throws IOException {
        if (!DroneFrames.isSequenced(f)) {
            return;
        }
        int sub = f[3] & 0xFF;
        switch (sub) {
            case 0x01: {
                int port = f.length >= 9 ? DroneFrames.readLe16(f, 6) : 0;
                if (port == 0) {
                    out.add(DroneFrames.reply(f, 0, (byte) 1));
                } else {
                    video.streamTo(new InetSocketAddress(from.getAddress(), port));
                    out.add(DroneFrames.reply(f, 1, (byte) 0));
                }
                break;
            }
            case 0x03: {
                byte[] sps = video.sps();
                byte[] pps = video.pps();
                byte[] data = new byte[2 + sps.length + pps.length];
                data[0] = (byte) sps.length;
                System.arraycopy(sps, 0, data, 1, sps.length);
                data[1 + sps.length] = (byte) pps.length;
                System.arraycopy(pps, 0, data, 2 + sps.length, pps.length);
                out.add(DroneFrames.reply(f, 1, data));
                break;
            }
            case 0x0A:
                out.add(DroneFrames.reply(f, 1, DroneFrames.le32(media().size())));
                break;
            case 0x0E:
                // clear flight info (the app sends records 0, 1, 2): the flight times it reports restart
                synchronized (this) {
                    flownMillis = 0;
                    takeoffMillis = System.currentTimeMillis();
                }
                out.add(DroneFrames.reply(f, 1, (byte) payload(f, 0)));
                break;
            default:
                out.add(DroneFrames.reply(f, 1, (byte) 0));
                break;
        }
    }

    private void answer51(byte[] f, List<byte[]> out) {
        if (!DroneFrames.isSequenced(f)) {
            return;
        }
        int sub = f[3] & 0xFF;
        if (sub == 0xDF) {
            int type = "HESPER".equals(product()) ? 5 : 1;
            out.add(DroneFrames.reply(f, 1, (byte) type, (byte) (type >>> 8)));
            return;
        }
        if (sub == 0x15) {
            synchronized (this) {
                media.clear();
            }
            out.add(DroneFrames.reply(f, 1, (byte) 0));
            return;
        }
        out.add(DroneFrames.reply(f, 1, (byte) payload(f, 0)));
    }

    private void answerUpgrade(byte[] f, List<byte[]> out) {
        if (DroneFrames.isSequenced(f)) {
            upgrade.answer(f, out);
        }
    }

    // ---------------------------------------------------------------- reply builders

    private byte[] deviceInfo() {
        String p;
        String sn;
        String sw;
        synchronized (this) {
            p = product;
            sn = serial;
            sw = fwMajor + "." + (fwMinor < 10 ? "0" : "") + fwMinor;
        }
        int h = sn.hashCode();
        String mac = String.format("02:5A:%02X:%02X:%02X:%02X", (h >>> 24) & 0xFF, (h >>> 16) & 0xFF, (h >>> 8) & 0xFF, h & 0xFF);
        return DroneFrames.lengthPrefixed("H1.0", sw, mac, sn, "drone-standin", "2024-01-01", p, p + "-SI", "8GB", "512MB");
    }

    /** {@code A0 19 80 01 sn[20] cs}: the serial, zero-padded (the app's AuthKeyHandler, type 1). */
    private byte[] serialFrame() {
        byte[] body = new byte[21];
        body[0] = 1;
        byte[] sn;
        synchronized (this) {
            sn = serial.getBytes(StandardCharsets.UTF_8);
        }
        System.arraycopy(sn, 0, body, 1, Math.min(20, sn.length));
        return DroneFrames.frame(0x80, body);
    }

    /** {@code 12 BE 01 f1 f2 f3 c4 11 cs} is answered as {@code A0 12 BE 01 f1 f2 f3 c4 cs}. */
    private byte[] factoryDebugEcho(byte[] f) {
        byte[] body = new byte[14];
        body[0] = 1;
        int n = Math.min(13, Math.max(0, f.length - 4));
        System.arraycopy(f, 3, body, 1, n);
        synchronized (this) {
            System.arraycopy(body, 1, factoryDebug, 0, 13);
        }
        return DroneFrames.frame(DroneFrames.ID_FACTORY_DEBUG, body);
    }

    // ---------------------------------------------------------------- stored requests

    private void storeSticks(byte[] f) {
        synchronized (this) {
            for (int i = 0; i < 10 && 4 + 2 * i < f.length - 1; i++) {
                channels[i] = ((f[3 + 2 * i] & 0xFF) << 8) | (f[4 + 2 * i] & 0xFF);
            }
        }
    }

    private static int payload(byte[] f, int i) {
        int idx = 6 + i;
        return idx < f.length - 1 ? f[idx] & 0xFF : 0;
    }

    private static int beInt(byte[] f, int off) {
        return ((f[off] & 0xFF) << 24) | ((f[off + 1] & 0xFF) << 16) | ((f[off + 2] & 0xFF) << 8) | (f[off + 3] & 0xFF);
    }

    // ---------------------------------------------------------------- telemetry

    private void telemetryLoop() {
        while (running) {
            try {
                Thread.sleep(Math.max(20, config.telemetryIntervalMs));
            } catch (InterruptedException e) {
                return;
            }
            InetSocketAddress to = appAddress;
            boolean appAlive = to != null && System.currentTimeMillis() - lastHeardMillis < APP_TIMEOUT_MS;
            if ((!appAlive || silent) && video.isStreaming()) {
                video.stopStream();
            }
            if (!appAlive || silent || !telemetryEnabled) {
                continue;
            }
            try {
                flight.step();
                byte[] a = flightFrame();
                byte[] b = statusFrame();
                commandSocket.send(new DatagramPacket(a, a.length, to));
                commandSocket.send(new DatagramPacket(b, b.length, to));
                for (byte[] x : flight.frames()) {
                    commandSocket.send(new DatagramPacket(x, x.length, to));
                }
            } catch (IOException | RuntimeException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /** 0x01 flight telemetry, 98 bytes, offsets of the app's FlyControllerEntity.setData. */
    synchronized byte[] flightFrame() {
        byte[] f = new byte[98];
        f[2] = 0x01;
        long now = System.currentTimeMillis();
        DroneFrames.leFloat(f, 3, (float) lat);
        DroneFrames.leFloat(f, 7, (float) lng);
        DroneFrames.leFloat(f, 11, (float) homeLng);
        DroneFrames.leFloat(f, 15, (float) homeLat);
        DroneFrames.leFloat(f, 19, (float) Math.toRadians(headingDeg));
        f[23] = (byte) satellites;
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(now);
        f[24] = (byte) (c.get(Calendar.YEAR) % 100);
        f[25] = (byte) (c.get(Calendar.MONTH) + 1);
        f[26] = (byte) c.get(Calendar.DAY_OF_MONTH);
        f[27] = (byte) c.get(Calendar.HOUR_OF_DAY);
        f[28] = (byte) c.get(Calendar.MINUTE);
        f[29] = (byte) c.get(Calendar.SECOND);
        for (int i = 0; i < 4; i++) {
            // manual (stick) and real rudder, aileron, elevator, throttle, 0..255 from 1000..2000
            int v = Math.max(0, Math.min(255, (channels[i] - 1000) * 255 / 1000));
            f[31 + i] = (byte) v;
            f[35 + i] = (byte) v;
        }
        DroneFrames.le16(f, 41, (int) ((now - startMillis) / 1000));
        int distance = (int) Math.min(65535, distanceMetres(homeLat, homeLng, lat, lng));
        f[45] = (byte) (distance >>> 8);
        f[51] = (byte) distance;
        DroneFrames.le16(f, 47, (int) Math.round(Math.max(-32768, Math.min(32767, heightM * 100))));
        f[52] = (byte) battery;
        f[54] = 1;
        f[56] = 35;
        // 2-cell pack, 7.0 V empty .. 8.4 V full; the app shows raw / 4096 * 20 volts
        double volts = 7.0 + 1.4 * battery / 100.0;
        DroneFrames.le16(f, 69, (int) Math.round(volts / 20.0 * 4096));
        long flown = flownMillis + (heightM > 0 ? now - takeoffMillis : 0);
        DroneFrames.le16(f, 75, (int) Math.min(65535, flown / 1000));
        DroneFrames.le24(f, 89, heightM > 0 ? (int) Math.min(0xFFFF, (now - takeoffMillis) / 1000) : 0);
        DroneFrames.le16(f, 95, fwMajor * 100 + fwMinor);
        flight.fillTelemetry(f);
        return DroneFrames.seal(f);
    }

    /** 0x48 status, 98 bytes, offsets of the app's ZOWarningMdel. */
    synchronized byte[] statusFrame() {
        byte[] f = new byte[98];
        f[2] = 0x48;
        boolean flying = heightM > 0;
        f[3] = (byte) (flying ? 1 : 0);
        f[4] = (byte) (flyStateOverride >= 0 ? flyStateOverride : flying ? 4 : 1);
        f[5] = (byte) (satellites >= 6 ? 0x20 : 0);
        f[6] = 0;
        DroneFrames.le32(f, 7, (int) Math.round(homeLng * 1e7));   // degrees x 1e7 (inferred)
        DroneFrames.le32(f, 11, (int) Math.round(homeLat * 1e7));
        DroneFrames.le16(f, 15, 0);
        DroneFrames.le32(f, 21, 10);
        DroneFrames.le32(f, 25, (int) warningBits);
        DroneFrames.le16(f, 29, Math.round(camera.gimbalAngle()));
        f[31] = (byte) camera.eis();
        f[94] = (byte) 255;
        f[96] = (byte) (agpsFresh ? 0 : 0x02);   // bit 1: asks for A-GPS data
        flight.fillStatus(f, flyStateOverride);
        f[5] |= (byte) wifi.statusBits();
        return DroneFrames.seal(f);
    }

    private static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---------------------------------------------------------------- generated files

    static String normaliseProduct(String p) {
        if (p == null || p.trim().isEmpty()) {
            throw new IllegalArgumentException("product must be dobby or hesper");
        }
        return p.trim().toUpperCase(Locale.ROOT);
    }

    /**
     * {@value #AGPS_PACKETS} UBX-MGA-GPS-EPH packets ({@code B5 62 13 00 44 00}, 68 random payload
     * bytes, Fletcher checksum): 4560 bytes, above the app's 3 KB minimum (GpsDataDownloader
     * deletes a file under 3 KB) and below the 5 KB its GpsFileReader reads at once. Payloads hold
     * no 0xB5, so the reader finds only real packet starts.
     */
    static byte[] makeAgpsFile(Random random) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < AGPS_PACKETS; i++) {
            byte[] p = new byte[76];
            p[0] = (byte) 0xB5;
            p[1] = 0x62;
            p[2] = 0x13;
            p[3] = 0x00;
            p[4] = 68;
            p[5] = 0;
            byte[] payload = new byte[68];
            random.nextBytes(payload);
            payload[0] = 1;                     // type: ephemeris
            payload[1] = 0;                     // version
            payload[2] = (byte) (i % 32 + 1);   // svId
            for (int k = 0; k < payload.length; k++) {
                if (payload[k] == (byte) 0xB5) {
                    payload[k] = (byte) 0xB4;
                }
            }
            System.arraycopy(payload, 0, p, 6, 68);
            int a = 0;
            int b = 0;
            for (int k = 2; k < 74; k++) {
                a = (a + (p[k] & 0xFF)) & 0xFF;
                b = (b + a) & 0xFF;
            }
            p[74] = (byte) a;
            p[75] = (byte) b;
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /**
     * True when b[off..end) is one or more whole UBX packets ({@code B5 62}, class, id, length
     * little-endian, payload, Fletcher checksum over class..payload) and nothing else.
     */
    static boolean wholeUbx(byte[] b, int off, int end) {
        int packets = 0;
        while (off + 8 <= end && (b[off] & 0xFF) == 0xB5 && b[off + 1] == 0x62) {
            int next = off + 8 + DroneFrames.readLe16(b, off + 4);
            if (next > end) {
                return false;
            }
            int a = 0;
            int c = 0;
            for (int k = off + 2; k < next - 2; k++) {
                a = (a + (b[k] & 0xFF)) & 0xFF;
                c = (c + a) & 0xFF;
            }
            if ((b[next - 2] & 0xFF) != a || (b[next - 1] & 0xFF) != c) {
                return false;
            }
            off = next;
            packets++;
        }
        return packets > 0 && off == end;
    }

    /** A small gradient JPEG (javax.imageio); random bytes if imaging is not available. */
    static byte[] jpeg(int w, int h, long seed) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
            int base = new Random(seed).nextInt(256);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, ((x * 255 / w) << 16) | ((y * 255 / h) << 8) | base);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (javax.imageio.ImageIO.write(img, "jpg", out)) {
                return out.toByteArray();
            }
        } catch (Throwable t) {
            // headless trouble or no javax.imageio: fall through
        }
        return DroneHttpServer.filler("jpeg" + seed, 4096);
    }

    @Override
    public String toString() {
        return "DroneStandIn[" + product() + ", udp " + config.host + ":" + commandPort() + "/" + upgradePort()
                + ", http " + httpPort() + "]";
    }
}
