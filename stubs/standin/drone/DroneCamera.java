package standin.drone;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The camera of the drone stand-in ({@link DroneStandIn}): keeps what the app's camera frames set
 * and answers them from that state, as the app's builders (gcs UavParaGetAndSendManager) and
 * parsers (CameraCommandHandler, AircraftCmdHandler, StabilizationHandler) lay them out. It is not
 * the camera's firmware.
 * <pre>
 * E1/05 type value   sets base parameter [type]: 0 FPV/preview resolution, 1 video, 2 photo quality, 3 photo mode (0 single, else burst)
 * E1/04              ok, the four base parameters
 * E1/10 type value   sets detail parameter [type]: 0 white balance, 1 ISO, 2 EV, 3 burst count, 4 delay
 * E1/11              ok, the five detail parameters
 * E1/06 photo        one new picture in the media list (burst mode: burst-count pictures); ok, 1, nameLen, "/DCIM/name" (the last)
 * E1/07 record start ok, 1, nameLen, "/DCIM/VID_....mp4"; E1/09 record stop: the video joins the media list, same reply
 * E1/08              while recording ok + seconds (int LE), else 0, code 7 (not recording)
 * E1/0B              ok + free storage in KB (int LE): capacity less what the media files take
 * E1/02 up down      a volume key of the app (counted), ok + 0
 * 98/03 flag         EIS off/on, ok + flag; 51/31 float angle: gimbal tilt, ok + 0 (both reported in the 0x48 status frame)
 * Refusals (ok, 0, code as the screens read them): storage under 1 MB 3, start while recording 4, stop while not recording 7.
 * </pre>
 */
public final class DroneCamera {

    /** Below this much free storage (KB) a photo or recording is refused (code 3). */
    static final long FULL_KB = 1024;

    private final DroneStandIn drone;
    private final byte[] base = {1, 1, 1, 0};
    private final byte[] detail = {0, 1, 0, 3, 0};
    private boolean recording;
    private long recordStartMillis;
    private String recordingName;
    private int recordings;
    private long capacityKb = 8L * 1024 * 1024;
    private int eis;
    private float gimbalAngle;
    private int volumeKeys;

    DroneCamera(DroneStandIn drone) {
        this.drone = drone;
    }

    /** Answers a camera frame (see the class comment); false if the frame is not one of them. */
    boolean answer(byte[] f, List<byte[]> out) {
        if (!DroneFrames.isSequenced(f)) {
            return false;
        }
        int id = f[2] & 0xFF;
        int sub = f[3] & 0xFF;
        if (id == 0x98 && sub == 0x03) {
            synchronized (this) {
                eis = payload(f, 0);
            }
            out.add(DroneFrames.reply(f, 1, (byte) payload(f, 0)));
            return true;
        }
        if (id == 0x51 && sub == 0x31) {
            if (f.length >= 11) {
                int bits = (f[6] & 0xFF) | (f[7] & 0xFF) << 8 | (f[8] & 0xFF) << 16 | (f[9] & 0xFF) << 24;
                synchronized (this) {
                    gimbalAngle = Float.intBitsToFloat(bits);
                }
            }
            out.add(DroneFrames.reply(f, 1, (byte) 0));
            return true;
        }
        if (id != 0xE1) {
            return false;
        }
        switch (sub) {
            case 0x02:
                synchronized (this) {
                    volumeKeys++;
                }
                out.add(DroneFrames.reply(f, 1, (byte) 0));
                return true;
            case 0x04:
                synchronized (this) {
                    out.add(DroneFrames.reply(f, 1, base.clone()));
                }
                return true;
            case 0x11:
                synchronized (this) {
                    out.add(DroneFrames.reply(f, 1, detail.clone()));
                }
                return true;
            case 0x05:
            case 0x10:
                synchronized (this) {
                    byte[] params = sub == 0x05 ? base : detail;
                    int type = payload(f, 0);
                    if (type >= params.length) {
                        out.add(DroneFrames.reply(f, 0, (byte) 1));
                        return true;
                    }
                    params[type] = (byte) payload(f, 1);
                }
                out.add(DroneFrames.reply(f, 1, (byte) 0));
                return true;
            case 0x06:
                out.add(takePhoto(f));
                return true;
            case 0x07:
                out.add(startRecording(f));
                return true;
            case 0x09:
                out.add(stopRecording(f));
                return true;
            case 0x08:
                synchronized (this) {
                    out.add(recording ? DroneFrames.reply(f, 1, DroneFrames.le32((int) ((System.currentTimeMillis() - recordStartMillis) / 1000)))
                            : DroneFrames.reply(f, 0, (byte) 7));
                }
                return true;
            case 0x0B:
                out.add(DroneFrames.reply(f, 1, DroneFrames.le32((int) Math.min(Integer.MAX_VALUE, freeStorageKb()))));
                return true;
            default:
                return false;
        }
    }

    private byte[] takePhoto(byte[] f) {
        int count;
        synchronized (this) {
            count = base[3] == 0 ? 1 : Math.max(1, detail[3]);
        }
        if (freeStorageKb() < FULL_KB) {
            return refused(f, 3);
        }
        DroneStandIn.Media m = null;
        for (int i = 0; i < count; i++) {
            m = drone.addMedia("pic", null);
        }
        return named(f, "/DCIM/" + m.name);
    }

    private byte[] startRecording(byte[] f) {
        if (freeStorageKb() < FULL_KB) {
            return refused(f, 3);
        }
        synchronized (this) {
            if (recording) {
                return refused(f, 4);
            }
            recording = true;
            recordStartMillis = System.currentTimeMillis();
            recordingName = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                    + String.format(Locale.US, "_R%02d", ++recordings) + ".mp4";
            return named(f, "/DCIM/" + recordingName);
        }
    }

    private byte[] stopRecording(byte[] f) {
        String name;
        synchronized (this) {
            if (!recording) {
                return refused(f, 7);
            }
            recording = false;
            name = recordingName;
        }
        drone.addMedia("video", name);
        return named(f, "/DCIM/" + name);
    }

    /** Reply of E1/06, 07, 09 that the app reads as refused: [7] 0, [8] the code. */
    private static byte[] refused(byte[] f, int code) {
        return DroneFrames.reply(f, 1, (byte) 0, (byte) code);
    }

    /** ok reply carrying a name: [6]=1, [7]=1, [8]=length, [9..]=name (E1/06, 07, 09). */
    static byte[] named(byte[] f, String name) {
        byte[] s = name.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(s.length, 200);
        byte[] data = new byte[2 + n];
        data[0] = 1;
        data[1] = (byte) n;
        System.arraycopy(s, 0, data, 2, n);
        return DroneFrames.reply(f, 1, data);
    }

    private static int payload(byte[] f, int i) {
        int idx = 6 + i;
        return idx < f.length - 1 ? f[idx] & 0xFF : 0;
    }

    // ---------------------------------------------------------------- state (test hooks)

    public synchronized boolean isRecording() {
        return recording;
    }

    /** Base parameter 0..3 (FPV, video, photo quality, photo mode) as E1/04 reports it. */
    public synchronized int baseParam(int type) {
        return base[type];
    }

    /** Detail parameter 0..4 (white balance, ISO, EV, burst count, delay) as E1/11 reports it. */
    public synchronized int detailParam(int type) {
        return detail[type];
    }

    /** EIS as 98/03 set it (0 off, 1 on); the 0x48 status frame reports it at byte 31. */
    public synchronized int eis() {
        return eis;
    }

    /** Gimbal tilt in degrees as 51/31 set it; the 0x48 status frame reports it at bytes 29..30. */
    public synchronized float gimbalAngle() {
        return gimbalAngle;
    }

    public synchronized int volumeKeys() {
        return volumeKeys;
    }

    /** Free storage: the capacity less the sizes of the files in the media list. */
    public long freeStorageKb() {
        long used = usedKb();
        synchronized (this) {
            return Math.max(0, capacityKb - used);
        }
    }

    /** Sets the capacity so that this much is free now. */
    public void setFreeStorageMb(int mb) {
        long used = usedKb();
        synchronized (this) {
            capacityKb = used + mb * 1024L;
        }
    }

    private long usedKb() {
        long used = 0;
        for (DroneStandIn.Media m : drone.media()) {
            used += m.size / 1024;
        }
        return used;
    }
}
