package standin.drone;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the STAND-IN for the drone (see {@link DroneStandIn}); not the device.
 *
 * The frame format of the drone's UDP command link. It is
 * duplicated here on purpose, so that the stand-in does not depend on app classes; it mirrors
 * the app's gcs/core/cmd/PacketBuffer (sequence big-endian), common/utils/ByteUtils (checksum,
 * little-endian numbers) and the offsets read by the gcs/core/cmd/*Handler classes.
 *
 * <pre>
 * [0]      0xA0 header
 * [1]      whole frame length, header and checksum included (one byte)
 * [2]      command id
 * [3]      sub-command          (sequenced commands)
 * [4..5]   sequence, big-endian (sequenced commands; replies echo [3..5] unchanged)
 * [6]      status in replies: 1 ok, 0 error (error code in [7])
 * [n-1]    checksum = low byte of the sum of bytes 0..n-2
 * </pre>
 * Two odd app frames: the factory-debug frame starts with its length byte (18) and has no 0xA0
 * ({@code 12 BE 01 ...}), and the network-config frame uses header 0xCC.
 */
final class DroneFrames {

    static final int HEADER = 0xA0;
    static final int HEADER_NETCONFIG = 0xCC;
    static final int ID_FACTORY_DEBUG = 0xBE;

    private DroneFrames() {
    }

    /** Low byte of the sum of every byte but the last (the checksum slot). */
    static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        return (byte) sum;
    }

    static boolean checksumOk(byte[] frame) {
        return frame.length >= 2 && frame[frame.length - 1] == checksum(frame);
    }

    /** Writes length byte (when it fits) and checksum, returns the frame. */
    static byte[] seal(byte[] frame) {
        frame[0] = (byte) HEADER;
        frame[1] = (byte) frame.length;
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    /** An 0xA0 frame: {@code A0 len id body... cs}. */
    static byte[] frame(int id, byte... body) {
        byte[] f = new byte[3 + body.length + 1];
        f[2] = (byte) id;
        System.arraycopy(body, 0, f, 3, body.length);
        return seal(f);
    }

    /**
     * Reply to a sequenced request: id, sub-command and sequence copied from the request
     * ({@code req[2..5]}), then the status byte and {@code data}.
     */
    static byte[] reply(byte[] req, int status, byte... data) {
        byte[] f = new byte[8 + data.length];
        f[2] = req[2];
        f[3] = req[3];
        f[4] = req[4];
        f[5] = req[5];
        f[6] = (byte) status;
        System.arraycopy(data, 0, f, 7, data.length);
        return seal(f);
    }

    /** True for a frame that carries sub-command and sequence ({@code A0 len id sub seqHi seqLo ... cs}). */
    static boolean isSequenced(byte[] f) {
        return f.length >= 7 && (f[0] & 0xFF) == HEADER;
    }

    /** The sequence as the app's handlers decode it: {@code (f[4] << 8) | f[5]}. */
    static int sequence(byte[] f) {
        return ((f[4] & 0xFF) << 8) | (f[5] & 0xFF);
    }

    /**
     * The id a frame is counted under: {@code f[2]} for 0xA0 frames, 0xBE for the factory-debug
     * frame (which has no header), 0xCC for the network-config frame.
     */
    static int commandId(byte[] f) {
        int h = f[0] & 0xFF;
        if (h == HEADER) {
            return f.length > 2 ? f[2] & 0xFF : -1;
        }
        if (h == HEADER_NETCONFIG) {
            return HEADER_NETCONFIG;
        }
        if (f.length > 1 && (f[1] & 0xFF) == ID_FACTORY_DEBUG) {
            return ID_FACTORY_DEBUG;
        }
        return -1;
    }

    /**
     * Cuts one datagram into frames by their length bytes. The app sends one frame per datagram;
     * a datagram of 256 bytes or more is one frame (the firmware-chunk frame keeps only the low
     * byte of its length). Bytes that start no known frame end the cut; a length that runs past
     * the end takes the rest.
     */
    static List<byte[]> split(byte[] d) {
        List<byte[]> out = new ArrayList<>(1);
        if (d.length >= 256 && (d[0] & 0xFF) == HEADER) {
            out.add(d);
            return out;
        }
        int pos = 0;
        while (pos + 1 < d.length) {
            int h = d[pos] & 0xFF;
            int len;
            if (h == HEADER || h == HEADER_NETCONFIG) {
                len = d[pos + 1] & 0xFF;
            } else if ((d[pos + 1] & 0xFF) == ID_FACTORY_DEBUG) {
                len = h;
            } else {
                break;
            }
            if (len < 4 || pos + len > d.length) {
                len = d.length - pos;
            }
            byte[] f = new byte[len];
            System.arraycopy(d, pos, f, 0, len);
            out.add(f);
            pos += len;
        }
        return out;
    }

    // ---------------------------------------------------------------- little-endian writers

    static void le16(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >>> 8);
    }

    static void le24(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >>> 8);
        b[off + 2] = (byte) (v >>> 16);
    }

    static void le32(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >>> (8 * i));
        }
    }

    static void le64(byte[] b, int off, long v) {
        for (int i = 0; i < 8; i++) {
            b[off + i] = (byte) (v >>> (8 * i));
        }
    }

    static void leFloat(byte[] b, int off, float v) {
        le32(b, off, Float.floatToIntBits(v));
    }

    static byte[] le32(int v) {
        byte[] b = new byte[4];
        le32(b, 0, v);
        return b;
    }

    static byte[] le64(long v) {
        byte[] b = new byte[8];
        le64(b, 0, v);
        return b;
    }

    static int readLe16(byte[] b, int off) {
        return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8);
    }

    static long readLe64(byte[] b, int off) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v |= (b[off + i] & 0xFFL) << (8 * i);
        }
        return v;
    }

    /** Length-prefixed strings, each prefix one byte (E0/C4 device info, E1 names). */
    static byte[] lengthPrefixed(String... values) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (String v : values) {
            byte[] s = (v == null ? "" : v).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            int n = Math.min(s.length, 255);
            out.write(n);
            out.write(s, 0, n);
        }
        return out.toByteArray();
    }

    static String hex(byte[] b) {
        if (b == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(b.length * 3);
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
