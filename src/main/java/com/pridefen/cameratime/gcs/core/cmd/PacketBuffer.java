/*
 * Builds an outgoing packet in a fixed-size byte array. The put methods append at a write cursor,
 * and fillChecksum writes the wrapped sum of every earlier byte into the final slot. A put that
 * starts at or past the end is logged and dropped, leaving that field out.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.common.utils.LogUtils;

public class PacketBuffer {
    /**
     * Next write position; advanced by each byte a put writes.
     */
    private int pos;
    /**
     * Kept apart from pos; no put method reads or changes it.
     */
    private int index;
    private byte[] buffer;

    public PacketBuffer(int capacity) {
        buffer = new byte[capacity];
    }

    public void putByte(byte value) {
        if (pos >= buffer.length) {
            LogUtils.logDebug("ZOByteArray", "index out of bound");
            return;
        }
        buffer[pos] = value;
        pos++;
    }

    /**
     * Keeps only the low 8 bits, so 0x1FF is stored as 0xFF.
     */
    public void putLowByte(int value) {
        if (pos >= buffer.length) {
            LogUtils.logDebug("ZOByteArray", "index out of bound");
            return;
        }
        buffer[pos] = (byte) value;
        pos++;
    }

    /**
     * Big-endian: 0x1234 is written as 0x12, then 0x34.
     */
    public void putShort(short value) {
        if (pos >= buffer.length) {
            LogUtils.logDebug("ZOByteArray", "index out of bound");
            return;
        }
        buffer[pos] = (byte) (value >>> 8 & 255);
        pos++;
        buffer[pos] = (byte) (value & 255);
        pos++;
    }

    /**
     * Big-endian, most significant byte first: 0x01020304 becomes 01 02 03 04.
     */
    public void putInt(int value) {
        if (pos >= buffer.length) {
            LogUtils.logDebug("ZOByteArray", "index out of bound");
            return;
        }
        buffer[pos] = (byte) (value >>> 24 & 255);
        pos++;
        buffer[pos] = (byte) (value >>> 16 & 255);
        pos++;
        buffer[pos] = (byte) (value >>> 8 & 255);
        pos++;
        buffer[pos] = (byte) (value & 255);
        pos++;
    }

    // Written little-endian, unlike putShort and putInt
    public void putLong(long value) {
        if (pos >= buffer.length) {
            LogUtils.logDebug("ZOByteArray", "index out of bound");
            return;
        }
        buffer[pos] = (byte) ((int) (value & 255L));
        pos++;
        buffer[pos] = (byte) ((int) (value >>> 8 & 255L));
        pos++;
        buffer[pos] = (byte) ((int) (value >>> 16 & 255L));
        pos++;
        buffer[pos] = (byte) ((int) (value >>> 24 & 255L));
        pos++;
        buffer[pos] = (byte) ((int) (value >>> 32 & 255L));
        pos++;
        buffer[pos] = (byte) ((int) (value >>> 40 & 255L));
        pos++;
        buffer[pos] = (byte) ((int) (value >>> 48 & 255L));
        pos++;
        buffer[pos] = (byte) ((int) (value >>> 56 & 255L));
        pos++;
    }

    /**
     * Rejects null and any array that would not leave at least one byte free after it; a rejected
     * array writes nothing. With capacity 10 and pos 3, up to 6 bytes are accepted.
     */
    public void putBytes(byte[] data) {
        if (pos >= buffer.length) {
            LogUtils.logDebug("ZOByteArray", "index out of bound");
            return;
        } else if (data == null || data.length > buffer.length - pos - 1) {
            LogUtils.logDebug("ZOByteArray", "put error array");
            return;
        }
        for (byte value : data) {
            buffer[pos] = value;
            pos++;
        }
    }

    // Stores the byte sum of all preceding bytes in the last position
    public void fillChecksum() {
        // Sums every byte before the last one regardless of pos, so call it after all fields are
        // written. The sum wraps within a byte: 0x80 + 0x90 stores 0x10.
        int last = buffer.length - 1;
        byte sum = 0;
        for (int i = 0; i < last; i++) {
            sum += buffer[i];
        }
        buffer[last] = sum;
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the backing array itself, so later puts or fillChecksum change what the caller
     * holds.
     */
    public byte[] getBuffer() {
        return buffer;
    }
}
