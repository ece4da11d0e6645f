/*
 * Decodes one status-and-warning packet's blockdata into public fields at fixed byte offsets, and
 * fills more fields as the payload gets longer. A short payload stops decoding early and leaves
 * the remaining fields at zero, so readers check length to see what was decoded. The fragment
 * below, for example, treats a length above 22 as carrying eisState and pztAngle. A payload of 98
 * bytes or more also copies the distance value into the static CameraState.forbidAreaValue.
 */
package com.pridefen.cameratime.gcs.ui.bean;

import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.ByteUtils;

/**
 * ZO状态及报警数据
 */
public class ZOWarningMdel {
    public byte motorState;//电机状态
    public byte flyState;//飞行状态
    public byte locationState;//定位状态
    public byte backState;//返航状态

    public int backLon;//返航经度
    public int backLat;//返航纬度
    public int backHeight;//返航高度
    public int backOptiflow;//返航光流

    public int largeSpeed;//最大速度
    public long warning;//报警信息
    //负载
    public int pztAngle;//云台角度
    public int eisState;//eis状态

    public int shakingCoefficientX;//X轴系数
    public int shakingCoefficientY;//Y轴系数
    public int shakingCoefficientZ;//Z轴系数

    public int targetOrbitRadius;//目标轨道半径

    public int shakingConfinesX;//防抖度基准值X
    public int shakingConfinesY;//防抖度基准值Y
    public int shakingConfinesZ;//防抖度基准值Z
    public int Confines;//防抖度

    /**
     * Byte count of packet.blockdata, set even when decoding stops early.
     */
    public int length;//数据长度
    public static float num;

    public ZOWarningMdel() {
    }

    public ZOWarningMdel(SocketPacketEntity packet) {

        length = packet.blockdata.length;
        // The reads below cover bytes 3 to 20, so fewer than 21 bytes leaves every field at its
        // default.
        if (length < 21) {
            return;
        }

        motorState = (byte) ByteUtils.toUnsigned(packet.blockdata[3]);
        flyState = (byte) ByteUtils.toUnsigned(packet.blockdata[4]);
        locationState = (byte) ByteUtils.toUnsigned(packet.blockdata[5]);
        backState = (byte) ByteUtils.toUnsigned(packet.blockdata[6]);

        byte[] lon_ = ByteUtils.subBytes(packet.blockdata, 7, 4);
        backLon = ByteUtils.bytesToInt(lon_, 4);

        byte[] lat_ = ByteUtils.subBytes(packet.blockdata, 11, 4);
        backLat = ByteUtils.bytesToInt(lat_, 4);

        // Height is the only two-byte value in this block and is taken from bytes 15 and 16.
        byte[] h_ = ByteUtils.subBytes(packet.blockdata, 15, 2);
        backHeight = ByteUtils.bytesToShort(h_);

        byte[] o_ = ByteUtils.subBytes(packet.blockdata, 17, 4);
        backOptiflow = ByteUtils.bytesToInt(o_, 4);

        // The reads in this block reach byte 31, so at least 32 bytes are needed.
        if (length != 22 && length >= 32) {
            byte[] speed_ = ByteUtils.subBytes(packet.blockdata, 21, 4);
            largeSpeed = ByteUtils.bytesToInt(speed_, 4);

            byte[] warning_ = ByteUtils.subBytes(packet.blockdata, 25, 4);
            warning = ByteUtils.bytesToInt(warning_, 4);
            // 按无符号32位处理
            if (warning < 0) {
                // Example: an int of -1 becomes 4294967295 after 2^32 is added.
                warning += 0x100000000L;
            }

            byte[] angle_ = ByteUtils.subBytes(packet.blockdata, 29, 2);
            pztAngle = ByteUtils.bytesToShort(angle_);
            eisState = ByteUtils.toUnsigned(packet.blockdata[31]);
            // Lengths 33 and 48 stop after eisState; every other length of 32 or more goes on to
            // the optional tail.
            if (length != 33 && length != 48) {
                if (length > 53) {
                    // Byte 53 exists only when length is at least 54, which is why this check is
                    // strict while the next one is not.
                    targetOrbitRadius = ByteUtils.toUnsigned(packet.blockdata[53]);
                }

                if (length >= 53) {

                    shakingConfinesX = ByteUtils.toUnsigned(packet.blockdata[50]);
                    shakingConfinesY = ByteUtils.toUnsigned(packet.blockdata[51]);
                    shakingConfinesZ = ByteUtils.toUnsigned(packet.blockdata[52]);

                    Confines = ByteUtils.toUnsigned(packet.blockdata[49]);

                    if (length >= 98) {
                        // Besides filling the two fields, this block writes the shared static
                        // CameraState.forbidAreaValue, so building a model has a global side
                        // effect.
                        forbidAreaDistence = ByteUtils.toUnsigned(packet.blockdata[94]);
                        someFlagBit = (byte) ByteUtils.toUnsigned(packet.blockdata[96]);
                        CameraState.forbidAreaValue=forbidAreaDistence;
                    }
                }
            }
        }
    }

    public int  forbidAreaDistence;//飞行器和禁飞区中心的距离
    public byte someFlagBit;//标志位
}
