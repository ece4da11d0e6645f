package standin.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * STAND-IN part of {@link BackendServer}: the update packages the backend offers, and their files.
 * Not the real service. It makes one package of each kind when it starts and serves the files at
 * {@code /packages/<filename>}, their MD5 computed from the bytes it serves:
 * <ul>
 * <li>the app's APK: POST apps/version with upobject 0 (UpdateManager);</li>
 * <li>the drone's flight-controller firmware: POST apps/version with upobject 2
 * (FtpUpgradePresenterImpl); the reply is UpgradePackageBean {status, tips, data: {versionName,
 * versionCode, filename, storeurl, md5, type, force, records, otypeId, patchDobbyVersion}};</li>
 * <li>the drone's OS: GET version (OsUpdateUtils, OtaUpgradePresenter), {status, tips, data} where
 * data is a JSON string {"xitong": "{filename, md5, version, storeurl, filesize}"}, version in
 * epoch seconds.</li>
 * </ul>
 * At start nothing is newer than what the app and the drone stand-in have: the APK has
 * versionCode 0, the firmware is "1.05" and the OS 1700000000, the drone stand-in's own versions.
 *
 * <pre>
 *   server.packages.publishFirmware("1.06", false);   // newer firmware, optional (force 1 if true)
 *   server.packages.publishApp("2.2.7", 2, true);     // a forced app update
 *   server.packages.publishOs(1700086400L);           // newer drone OS
 *   server.packages.firmware().damage();              // the file served no longer matches its MD5
 * </pre>
 *
 * A file is a text line naming what it holds ({@code "STANDIN-FIRMWARE 1.06\n"},
 * {@code "STANDIN-OS 1700086400\n"}, {@code "STANDIN-APP 2.2.7 2\n"}), then filler bytes. The drone
 * stand-in reads that line from what it is sent to learn the version it installs.
 */
public final class Packages {

    public static final String APP = "APP";
    public static final String FIRMWARE = "FIRMWARE";
    public static final String OS = "OS";
    /** Where the files are served. */
    public static final String PATH = "/packages/";

    /** One package. */
    public static final class Package {
        public final String kind;
        public final String versionName;
        /** APK versionCode; OS version (epoch seconds); 0 for firmware. */
        public final long version;
        public final boolean force;
        public final String filename;
        /** Lower-case hex MD5 of the bytes as published. */
        public final String md5;
        /** Product type of a firmware (FtpUploader takes the backup host for 6). */
        public volatile int otypeId = 1;
        final byte[] bytes;
        private final Packages owner;

        Package(Packages owner, String kind, String versionName, long version, boolean force, String filename, int size) {
            this.owner = owner;
            this.kind = kind;
            this.versionName = versionName;
            this.version = version;
            this.force = force;
            this.filename = filename;
            this.bytes = content(kind + " " + versionName + (kind.equals(APP) ? " " + version : ""), size);
            this.md5 = md5Hex(bytes);
        }

        public byte[] bytes() {
            return bytes.clone();
        }

        /** From now on the file is served with one byte changed, so the app's MD5 check fails. */
        public void damage() {
            byte[] broken = bytes.clone();
            broken[broken.length - 1] ^= 0x5A;
            owner.server.serveFile(PATH + filename, broken);
        }

        /** The file is served as published again. */
        public void repair() {
            owner.server.serveFile(PATH + filename, bytes);
        }

        String storeurl() {
            return owner.server.baseUrl() + PATH + filename;
        }
    }

    private final BackendServer server;
    private volatile Package app;
    private volatile Package firmware;
    private volatile Package os;

    Packages(BackendServer server) {
        this.server = server;
        publishApp("2.2.6", 0, false);
        publishFirmware("1.05", false);
        publishOs(1700000000L);
    }

    // ---- test hooks ----

    /** The APK offered for upobject 0 from now on. */
    public Package publishApp(String versionName, int versionCode, boolean force) {
        return app = publish(new Package(this, APP, versionName, versionCode, force,
                "CameraTime_" + versionName + ".apk", 64 * 1024));
    }

    /** The firmware offered for upobject 2 from now on ("major.minor", e.g. "1.06"). */
    public Package publishFirmware(String versionName, boolean force) {
        return firmware = publish(new Package(this, FIRMWARE, versionName, 0, force,
                "dobby_fc_" + versionName + ".bin", 128 * 1024));
    }

    /** The drone OS offered by the version endpoint from now on (epoch seconds). */
    public Package publishOs(long versionSeconds) {
        return os = publish(new Package(this, OS, String.valueOf(versionSeconds), versionSeconds, false,
                "upgrade_package_" + versionSeconds + ".tar", 128 * 1024));
    }

    public Package app() {
        return app;
    }

    public Package firmware() {
        return firmware;
    }

    public Package os() {
        return os;
    }

    private Package publish(Package p) {
        server.serveFile(PATH + p.filename, p.bytes);
        return p;
    }

    // ---- endpoints ----

    /** POST apps/version: upobject 0 the APK, 2 the firmware; anything else is refused. */
    BackendServer.Reply appsVersion(BackendServer.Request req) {
        String object = req.param("upobject");
        Package p = "0".equals(object) ? app : "2".equals(object) ? firmware : null;
        if (p == null) {
            return BackendServer.Reply.status(BackendServer.FAIL, "unknown upobject: " + object);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("versionName", p.versionName);
        d.put("versionCode", p.version);
        d.put("filename", p.filename);
        d.put("storeurl", p.storeurl());
        d.put("md5", p.md5);
        d.put("type", 0);
        d.put("force", p.force ? 1 : 0);
        d.put("records", (p.kind.equals(APP) ? "App " : "Firmware ") + p.versionName);
        d.put("otypeId", p.otypeId);
        d.put("patchDobbyVersion", 0);
        return BackendServer.Reply.ok(d);
    }

    /** GET version: the drone OS under data.xitong, both JSON-encoded strings. */
    BackendServer.Reply osVersion(BackendServer.Request req) {
        Package p = os;
        String xitong = String.format(Locale.ROOT,
                "{\"filename\":\"%s\",\"md5\":\"%s\",\"version\":%d,\"storeurl\":\"%s\",\"filesize\":%d}",
                p.filename, p.md5, p.version, p.storeurl(), p.bytes.length);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("xitong", xitong);
        return BackendServer.Reply.ok(new com.google.gson.Gson().toJson(data));
    }

    // ---- files ----

    /** "STANDIN-&lt;what&gt;\n" and filler bytes (seeded by the line) up to size. */
    static byte[] content(String what, int size) {
        byte[] head = ("STANDIN-" + what + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[Math.max(size, head.length)];
        new Random(what.hashCode()).nextBytes(out);
        System.arraycopy(head, 0, out, 0, head.length);
        return out;
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format(Locale.ROOT, "%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
