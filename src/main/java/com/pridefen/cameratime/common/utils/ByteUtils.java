package com.pridefen.cameratime.common.utils;

import java.nio.charset.Charset;
import java.util.TimeZone;

/**
 * Byte and packet conversion helpers for the drone link.
 *
 * Byte order. The frame header fields built by PacketBuffer (sequence, putShort, putInt) are
 * big-endian; {@link #toSequenceBytes} follows them. The general converters of this class
 * (intToBytes, toBytes, bytesToInt(byte[], int), readInt, bytesToFloat, ...) are little-endian:
 * the legacy manager takes {@code intToBytes(160)[0]} as the 0xA0 header byte, so the low byte
 * comes first, and the two-argument {@code bytesToInt(lo, hi)} / {@code combineBytes(lo, hi)}
 * take the low byte first (a reply's sequence is decoded as {@code combineBytes(buff[5], buff[4])}
 * and a UBX length as {@code bytesToInt(buf[p + 3], buf[p + 4])}).
 *
 * Signedness. Single bytes are read unsigned. bytesToInt over 1..3 bytes is unsigned, over 4
 * bytes it is the signed int; bytesToSignedInt, bytesToShort and shortBytesToInt sign-extend.
 */
public final class ByteUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** H.264 Annex B start code that MediaCodec wants in front of csd-0 / csd-1. */
    private static final byte[] START_CODE = {0, 0, 0, 1};

    private ByteUtils() {
    }

    // ------------------------------------------------------------------ hex / strings

    /** "A0 05 E0 C0 45" (upper case, space separated); "null" for null. */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    /** "A005E0C045" (upper case, no separator); "null" for null. */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /** UTF-8 bytes of the string; an empty array for null. */
    public static byte[] stringToBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(UTF_8);
    }

    /** UTF-8 text of a fixed-size field, cut at the first 0 byte and trimmed. */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, UTF_8).trim();
    }

    // ------------------------------------------------------------------ frame helpers

    /**
     * Frame checksum: the low byte of the sum of every byte except the last one (the checksum
     * slot), as PacketBuffer.fillChecksum computes it. Callers store the result in the last byte.
     * The slot itself is left out, so a reused buffer gives the right sum every time.
     */
    public static byte checksum(byte[] frame) {
        if (frame == null || frame.length == 0) {
            return 0;
        }
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        return (byte) sum;
    }

    /**
     * Copy of {@code len} bytes from {@code start}; bytes past the end of {@code src} stay 0 (the
     * telemetry decoders read fixed offsets from frames that may be shorter).
     */
    public static byte[] subBytes(byte[] src, int start, int len) {
        byte[] out = new byte[Math.max(len, 0)];
        if (src == null || start < 0) {
            return out;
        }
        int n = Math.min(len, src.length - start);
        if (n > 0) {
            System.arraycopy(src, start, out, 0, n);
        }
        return out;
    }

    /** Same as {@link #subBytes}. */
    public static byte[] extractField(byte[] src, int offset, int len) {
        return subBytes(src, offset, len);
    }

    /** The first {@code len} bytes of {@code data} as an unsigned little-endian number. */
    public static int decodeField(byte[] data, int len) {
        return readNumber(data, 0, len);
    }

    /** Sequence number as it goes into frame bytes 4..5: big-endian, like PacketBuffer.putShort. */
    public static byte[] toSequenceBytes(int seq) {
        return new byte[]{(byte) (seq >>> 8), (byte) seq};
    }

    /**
     * SPS of an E1/03 reply: {@code buf[offset]} is its length, the bytes follow. Returned with an
     * Annex B start code in front (added only if the drone did not send one), as MediaCodec needs
     * for csd-0/csd-1.
     */
    public static byte[] extractSps(byte[] buf, int offset) {
        return lengthPrefixedNal(buf, offset);
    }

    /** PPS of an E1/03 reply, laid out like {@link #extractSps}. */
    public static byte[] extractPps(byte[] buf, int offset) {
        return lengthPrefixedNal(buf, offset);
    }

    private static byte[] lengthPrefixedNal(byte[] buf, int offset) {
        int len = buf[offset] & 0xFF;
        if (offset + 1 + len > buf.length) {
            throw new IllegalArgumentException("parameter set runs past the frame end");
        }
        byte[] nal = subBytes(buf, offset + 1, len);
        boolean hasStartCode = (len >= 4 && nal[0] == 0 && nal[1] == 0 && nal[2] == 0 && nal[3] == 1)
                || (len >= 3 && nal[0] == 0 && nal[1] == 0 && nal[2] == 1);
        if (hasStartCode) {
            return nal;
        }
        byte[] out = new byte[START_CODE.length + len];
        System.arraycopy(START_CODE, 0, out, 0, START_CODE.length);
        System.arraycopy(nal, 0, out, START_CODE.length, len);
        return out;
    }

    /**
     * The drone's clock as sent in E0/C1 is local wall-clock time in ms (the app sends it that
     * way in E0/C2: UTC plus the zone offset). Returns epoch ms (UTC).
     */
    public static long convertUavTime(long uavLocalMillis) {
        return uavLocalMillis - TimeZone.getDefault().getOffset(uavLocalMillis);
    }

    // ------------------------------------------------------------------ single bytes / bits

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    public static int toUnsignedInt(byte b) {
        return b & 0xFF;
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    public static int toInt(byte b) {
        return b & 0xFF;
    }

    /**
     * State number held in the low nibble of a status byte (0x48 frame): the high bits carry
     * flags, e.g. backState bit 7 = orbit enabled, bit 4 = centre set.
     */
    public static int toState(byte b) {
        return b & 0x0F;
    }

    /** Fly state (0x48 frame byte 4), read like {@link #toState}. */
    public static int getFlyStateValue(byte b) {
        return b & 0x0F;
    }

    /** Bit {@code bit} (0 = least significant) of value: 1 or 0. */
    public static int getBit(int value, int bit) {
        return (value >> bit) & 1;
    }

    /** One entry (0 or 1) per bit, index 0 = least significant bit. */
    public static byte[] toBitArray(long value, int count) {
        byte[] bits = new byte[Math.max(count, 0)];
        for (int i = 0; i < bits.length && i < 64; i++) {
            bits[i] = (byte) ((value >>> i) & 1L);
        }
        return bits;
    }

    // ------------------------------------------------------------------ decoding (little-endian)

    /** (hi << 8) | lo, unsigned. */
    public static int bytesToInt(byte lo, byte hi) {
        return ((hi & 0xFF) << 8) | (lo & 0xFF);
    }

    /** (hi << 8) | lo, unsigned. */
    public static int combineBytes(byte lo, byte hi) {
        return ((hi & 0xFF) << 8) | (lo & 0xFF);
    }

    /**
     * The first {@code len} (1..4) bytes, little-endian. Unsigned for 1..3 bytes; 4 bytes give
     * the signed int.
     */
    public static int bytesToInt(byte[] data, int len) {
        return readNumber(data, 0, len);
    }

    /** The first {@code len} (1..4) bytes, little-endian, sign-extended from the top byte. */
    public static int bytesToSignedInt(byte[] data, int len) {
        int n = Math.min(Math.max(len, 1), 4);
        int v = readNumber(data, 0, n);
        int shift = 32 - 8 * n;
        return (v << shift) >> shift;
    }

    /** Signed 16-bit little-endian value of bytes 0..1. */
    public static short bytesToShort(byte[] data) {
        return (short) readNumber(data, 0, 2);
    }

    /** Signed 16-bit little-endian value of bytes 0..1, widened to int. */
    public static int shortBytesToInt(byte[] data) {
        return bytesToShort(data);
    }

    /** Float from 4 little-endian bytes (IEEE 754). */
    public static float bytesToFloat(byte[] data) {
        return Float.intBitsToFloat(readNumber(data, 0, 4));
    }

    /** 32-bit little-endian int at {@code offset}. */
    public static int readInt(byte[] data, int offset) {
        return readNumber(data, offset, 4);
    }

    /**
     * {@code len} (1..4) bytes at {@code offset}, little-endian; unsigned below 4 bytes. Bytes past
     * the end of the array count as 0.
     */
    public static int readNumber(byte[] data, int offset, int len) {
        int v = 0;
        int n = Math.min(len, 4);
        for (int i = 0; i < n; i++) {
            int idx = offset + i;
            int b = (data != null && idx >= 0 && idx < data.length) ? data[idx] & 0xFF : 0;
            v |= b << (8 * i);
        }
        return v;
    }

    /** 64-bit little-endian long at {@code offset} (the byte order of PacketBuffer.putLong). */
    public static long readLong(byte[] data, int offset) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            int idx = offset + i;
            long b = (data != null && idx >= 0 && idx < data.length) ? data[idx] & 0xFFL : 0L;
            v |= b << (8 * i);
        }
        return v;
    }

    /** 64-bit little-endian long of bytes 0..7. */
    public static long bytesToLong(byte[] data) {
        return readLong(data, 0);
    }

    /** Same as {@link #bytesToLong}. */
    public static long toLong(byte[] data) {
        return readLong(data, 0);
    }

    // ------------------------------------------------------------------ encoding (little-endian)

    public static byte[] intToBytes(int v) {
        return new byte[]{(byte) v, (byte) (v >>> 8), (byte) (v >>> 16), (byte) (v >>> 24)};
    }

    public static byte[] intToBufferBytes(int v) {
        return intToBytes(v);
    }

    public static byte[] toBytes(short v) {
        return new byte[]{(byte) v, (byte) (v >>> 8)};
    }

    public static byte[] shortToBytes(short v) {
        return toBytes(v);
    }

    public static byte[] shortToBufferBytes(short v) {
        return toBytes(v);
    }

    /** IEEE 754 bits, little-endian. */
    public static byte[] toBytes(float v) {
        return intToBytes(Float.floatToIntBits(v));
    }

    public static byte[] floatToBytes(float v) {
        return toBytes(v);
    }

    /** Little-endian, the byte order of PacketBuffer.putLong. */
    public static byte[] longToBytes(long v) {
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (v >>> (8 * i));
        }
        return out;
    }
}
