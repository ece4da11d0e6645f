/*
 * Decodes a packet's block data at fixed byte offsets through ByteUtils. It reads motor, flight,
 * location and return states, then a return longitude, latitude, height and optical-flow value.
 * Longer blocks also supply speed, warning bits, an angle and a stabilisation state.
 */
package com.pridefen.cameratime.bean;

import com.pridefen.cameratime.utils.ByteUtils;

public class ZOWarningMdel {
    public static int ALERT_COMPASS = 2;
    public int ALERT_IMU = 1024;
    public int backHeight;
    public int backLat;
    public int backLon;
    public int backOptiflow;
    public byte backState;
    public byte flyState;
    public int largeSpeed;
    public int length;
    public byte locationState;
    public byte motorState;
    public int pztAngle;
    public int warning;
    public int eisState;
    public byte someFlagBit;

    public ZOWarningMdel(SokectPacketEntity packet) {
        // Widening to unsigned and casting back to byte keeps the same bits, so values above 127
        // still read as negative bytes.
        this.motorState = (byte) ByteUtils.toUnsignedInt(packet.blockdata[3]);
        this.flyState = (byte) ByteUtils.toUnsignedInt(packet.blockdata[4]);
        this.locationState = (byte) ByteUtils.toUnsignedInt(packet.blockdata[5]);
        this.backState = (byte) ByteUtils.toUnsignedInt(packet.blockdata[6]);
        this.backLon = ByteUtils.bytesToInt(ByteUtils.subBytes(packet.blockdata, 7, 4), 4);
        this.backLat = ByteUtils.bytesToInt(ByteUtils.subBytes(packet.blockdata, 11, 4), 4);
        this.backHeight = ByteUtils.shortBytesToInt(ByteUtils.subBytes(packet.blockdata, 15, 2));
        this.backOptiflow = ByteUtils.bytesToInt(ByteUtils.subBytes(packet.blockdata, 17, 4), 4);
        this.length = packet.blockdata.length;
        // A 22-byte block ends after the optical-flow value at offsets 17 to 20, and the later
        // fields stay zero. Any other length must reach at least 32 bytes, because offset 31 is
        // read.
        if (this.length != 22) {
            this.largeSpeed = ByteUtils.bytesToInt(ByteUtils.subBytes(packet.blockdata, 21, 4), 4);
            this.warning = ByteUtils.bytesToInt(ByteUtils.subBytes(packet.blockdata, 25, 4), 4);
            this.pztAngle = ByteUtils.shortBytesToInt(ByteUtils.subBytes(packet.blockdata, 29, 2));
            this.eisState = ByteUtils.toUnsignedInt(packet.blockdata[31]);
            // Offset 96 is read only for blocks of 98 bytes or more; otherwise someFlagBit stays
            // 0.
            if (this.length >= 98) {
                this.someFlagBit = (byte) ByteUtils.toUnsignedInt(packet.blockdata[96]);
            }

        }
    }
}
