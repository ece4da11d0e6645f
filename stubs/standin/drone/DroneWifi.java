package standin.drone;

import java.nio.charset.StandardCharsets;

/**
 * Part of the STAND-IN for the drone (see {@link DroneStandIn}); not the device. Its Wi-Fi: the
 * name and password it is sent, its radio band, and whether 5.8 GHz is allowed where it is.
 * <pre>
 * E0/C3 Wi-Fi          ssidLen ssid pwLen pw (the app sends it for the drone's and the RC's Wi-Fi,
 *                      and to pair the RC with a drone): kept; ok + drone time (DroneStandIn)
 * CC 02 network config ssidLen ssid pwLen pw: kept, no reply
 * E0/C8 band           1 = 5.8 GHz, 0 = 2.4 GHz: kept; ok + the byte (the app's event 44)
 * E0/CA signal type    ok + the band (the app's event 79, read on connect)
 * 0x48 status [5]      bit 4 while 5.8 GHz is allowed (the app's country flag for its 5 GHz offer)
 * </pre>
 */
public final class DroneWifi {

    private String ssid = "";
    private String password = "";
    private boolean band5g;
    private boolean allow5g;

    DroneWifi() {
    }

    public synchronized String ssid() {
        return ssid;
    }

    public synchronized String password() {
        return password;
    }

    /** true while on 5.8 GHz, false on 2.4 GHz (the default). */
    public synchronized boolean is5g() {
        return band5g;
    }

    public synchronized void set5g(boolean on) {
        band5g = on;
    }

    /** Whether 5.8 GHz is allowed where the drone is (default false). */
    public synchronized void setAllow5g(boolean allowed) {
        allow5g = allowed;
    }

    /** E0/C3 as the gcs manager builds it: ssidLen ssid pwLen pw, from byte 6. */
    void store(byte[] f) {
        int end = f.length - 1;
        int p = 6;
        if (p >= end) {
            return;
        }
        int sl = f[p] & 0xFF;
        synchronized (this) {
            if (p + 1 + sl < end) {
                ssid = new String(f, p + 1, sl, StandardCharsets.UTF_8);
                int q = p + 1 + sl;
                int pl = Math.min(f[q] & 0xFF, end - q - 1);
                password = new String(f, q + 1, pl, StandardCharsets.UTF_8);
            } else {
                ssid = new String(f, p, end - p, StandardCharsets.UTF_8);
                password = "";
            }
        }
    }

    /** {@code CC len 02 ssidLen ssid pwLen pw cs}. */
    void storeNetworkConfig(byte[] f) {
        byte[] g = new byte[f.length + 3];
        System.arraycopy(f, 3, g, 6, f.length - 3);
        store(g);
    }

    /** E0/C8: the band switch. */
    synchronized byte[] setBand(byte[] f) {
        int b = f.length > 7 ? f[6] & 0xFF : 0;
        band5g = b == 1;
        return DroneFrames.reply(f, 1, (byte) b);
    }

    /** E0/CA: the band in use. */
    synchronized byte[] bandReply(byte[] f) {
        return DroneFrames.reply(f, 1, (byte) (band5g ? 1 : 0));
    }

    /** Bits of the 0x48 status byte 5 that are the Wi-Fi's. */
    synchronized int statusBits() {
        return allow5g ? 0x10 : 0;
    }
}
