package standin.drone;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

/**
 * Part of the STAND-IN for the drone (see {@link DroneStandIn}); not the device. Its side of the
 * two upgrades, answered from its own progress. A package is what the backend stand-in serves:
 * a first line {@code "STANDIN-FIRMWARE <major.minor>"} or {@code "STANDIN-OS <epoch seconds>"},
 * then filler; the drone installs the version that line names.
 * <pre>
 * FF/11 ready?        busy (0, 1) while recording or installing, else ok + 0
 * FF/01 install       file name + its MD5 (32 hex chars): the file must be in the FTP server's /fff
 *                     with that MD5 and be a firmware package, or the answer is 0 + code at once
 *                     (1 no such file, 2 MD5 differs, 3 not a firmware). The install then runs
 *                     installMillis; the app sends FF/01 again every second, and the first copy
 *                     after the end gets the answer, ok + 0 (or 0, 4 when it failed); frames that
 *                     come during an install, or name the file installed last (failed or not),
 *                     start nothing.
 *                     Afterwards FF/00 and E0/C4 give the new version.
 * FF/12 OS upgrade    the last uav.cgi upload must be an OS package, or the answer is 0 + code (1
 *                     nothing uploaded, 3 not an OS package, 4 install failed). Else ok + 0, and the
 *                     drone restarts: it is silent for rebootMillis (the app loses the link), then
 *                     FF/10 gives the new version, which the app asks on connect. Later copies of
 *                     FF/12 for the same upload get the same answer.
 * FF/00, FE/00        ok, major, minor, upgrade state (1 while installing);  FF/10 ok + OS version
 * </pre>
 */
public final class DroneUpgrade {

    static final String FIRMWARE_TAG = "STANDIN-FIRMWARE ";
    static final String OS_TAG = "STANDIN-OS ";
    /** The FTP folder the app uploads to (FtpUpgradePresenterImpl). */
    static final String FTP_FOLDER = "/fff/";

    private final DroneStandIn drone;
    private long installMillis = 1000;
    private boolean failInstalls;
    private long installEnd;
    private Runnable onInstalled;
    private byte[] firmwareAnswer;
    private byte[] osAnswer;
    private byte[] osUpload;
    private byte[] osInstalled;
    private long rebootMillis = 5000;
    private String installRequest;

    DroneUpgrade(DroneStandIn drone) {
        this.drone = drone;
    }

    // ---------------------------------------------------------------- hooks

    /** How long an install runs (default 1000 ms; the app's FF/01 copies come over about 4 s). */
    public synchronized void setInstallMillis(long ms) {
        installMillis = ms;
    }

    /** How long the drone is silent while it restarts into a new OS (default 5000 ms, past the app's 4 s link timeout). */
    public synchronized void setRebootMillis(long ms) {
        rebootMillis = ms;
    }

    /** true: every install is reported failed (code 4), as a drone whose flash write fails. */
    public synchronized void setFailInstalls(boolean fail) {
        failInstalls = fail;
    }

    /** File name + MD5 text of the last FF/01, or null. */
    public synchronized String installRequest() {
        return installRequest;
    }

    public synchronized boolean isInstalling() {
        settle();
        return onInstalled != null;
    }

    // ---------------------------------------------------------------- uploads

    /** The body of a uav.cgi upload (the OTA package). */
    synchronized void uploaded(byte[] body) {
        osUpload = body;
    }

    // ---------------------------------------------------------------- frames

    synchronized void answer(byte[] f, List<byte[]> out) {
        settle();
        switch (f[3] & 0xFF) {
            case 0x00:
                int[] v = drone.firmwareVersion();
                out.add(DroneFrames.reply(f, 1, (byte) v[0], (byte) v[1], (byte) (onInstalled != null ? 1 : v[2])));
                break;
            case 0x01:
                String request = new String(f, 6, f.length - 7, StandardCharsets.UTF_8);
                if (onInstalled != null) {
                    break;   // an install is running: its end is answered
                }
                boolean installed = request.equals(installRequest) && (firmwareAnswer[0] == 1 || firmwareAnswer[1] == 4);
                if (!installed) {
                    firmwareAnswer = startFirmware(request);
                }
                if (onInstalled == null) {
                    out.add(DroneFrames.reply(f, firmwareAnswer[0], firmwareAnswer[1]));
                }
                break;
            case 0x10:
                out.add(DroneFrames.reply(f, 1, DroneFrames.le64(drone.osVersion())));
                break;
            case 0x11:
                boolean busy = onInstalled != null || drone.isRecording();
                out.add(busy ? DroneFrames.reply(f, 0, (byte) 1) : DroneFrames.reply(f, 1, (byte) 0));
                break;
            case 0x12:
                if (osUpload == null || osUpload != osInstalled) {
                    osAnswer = startOs();
                }
                out.add(DroneFrames.reply(f, osAnswer[0], osAnswer[1]));   // a late copy: the same
                break;
            default:
                out.add(DroneFrames.reply(f, 1, (byte) 0));
                break;
        }
    }

    /** FF/01: checks the uploaded file and starts its install; returns {status, code}. */
    private byte[] startFirmware(String request) {
        installRequest = request;
        if (request.length() <= 32) {
            return new byte[]{0, 1};
        }
        String name = request.substring(0, request.length() - 32);
        String md5 = request.substring(request.length() - 32);
        File file = drone.ftp().file(FTP_FOLDER + name);
        byte[] body;
        try {
            body = file == null ? null : Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            body = null;
        }
        if (body == null) {
            return new byte[]{0, 1};
        }
        if (!md5Hex(body).equals(md5.toLowerCase(Locale.ROOT))) {
            return new byte[]{0, 2};
        }
        final String version = version(body, FIRMWARE_TAG);
        final int dot = version == null ? -1 : version.indexOf('.');
        if (dot < 1) {
            return new byte[]{0, 3};
        }
        if (failInstalls) {
            return install(null, 4);
        }
        final int major = Integer.parseInt(version.substring(0, dot));
        final int minor = Integer.parseInt(version.substring(dot + 1));
        return install(() -> drone.setFirmwareVersion(major, minor), 0);
    }

    /** FF/12: starts the install of the uploaded OS package; returns {status, code}. */
    private byte[] startOs() {
        if (osUpload == null) {
            return new byte[]{0, 1};
        }
        String version = version(osUpload, OS_TAG);
        if (version == null || !version.matches("\\d+")) {
            return new byte[]{0, 3};
        }
        if (failInstalls) {
            return new byte[]{0, 4};
        }
        final long seconds = Long.parseLong(version);
        osInstalled = osUpload;
        // it restarts to install: silent from after this answer until rebootMillis have passed
        drone.setSilent(true);
        final long reboot = rebootMillis;
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(reboot);
            } catch (InterruptedException e) {
                return;
            }
            drone.setOsVersion(seconds);
            drone.setSilent(false);
        }, "drone-standin-os-install");
        t.setDaemon(true);
        t.start();
        return new byte[]{1, 0};
    }

    /** Runs an install for installMillis; then applies it (null: nothing changes). */
    private byte[] install(Runnable apply, int code) {
        installEnd = System.currentTimeMillis() + installMillis;
        onInstalled = apply != null ? apply : () -> { };
        return new byte[]{(byte) (code == 0 ? 1 : 0), (byte) code};
    }

    /** Ends an install whose time is up. */
    private void settle() {
        if (onInstalled != null && System.currentTimeMillis() >= installEnd) {
            Runnable r = onInstalled;
            onInstalled = null;
            r.run();
        }
    }

    /** The text after the tag on the first line, or null. */
    private static String version(byte[] body, String tag) {
        int end = 0;
        while (end < body.length && end < 80 && body[end] != '\n') {
            end++;
        }
        String line = new String(body, 0, end, StandardCharsets.UTF_8);
        return line.startsWith(tag) ? line.substring(tag.length()).trim() : null;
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
