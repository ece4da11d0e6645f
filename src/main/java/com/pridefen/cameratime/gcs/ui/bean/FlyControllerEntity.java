/*
 * Decodes one fixed-layout telemetry frame into public fields, each read at an absolute offset.
 * The offsets tile bytes 3 through 96 with no gap or overlap, so adding or resizing a field means
 * shifting every later offset. Each setData call overwrites every field, so values from an earlier
 * frame never remain. Before the first call the coordinates hold the preset defaults and all other
 * fields are zero.
 */
package com.pridefen.cameratime.gcs.ui.bean;

import com.pridefen.cameratime.common.utils.ByteUtils;

public class FlyControllerEntity {

    /**
     * Defaults shown until the first setData call replaces them.
     */
    public float uavLng = 121.62834f;
    public float uavLat = 31.210566f;
    public float dstLng = 121.62834f;
    public float dstLat = 31.210566f;
    public float direction;

    public int gpsNumber;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int wayPointsNumber;

    public int manuallyRudder;
    public int manuallyAileron;
    public int manuallyElevator;
    public int manuallyAccelerator;
    public int realRudder;
    public int realAileron;
    public int realElevator;
    public int realAccelerator;

    public int speedY;

    public int bootTime;

    public int reserved1;
    public int reserved2;
    public int distanceFromStartPointHighBit;
    public int radiusPtzToPoint;
    public int height;
    public int speedGpsX;
    public int distanceFromStartPointLowBit;
    public int batteryPercentage;
    public int shakingCoefficient;
    public int flyGearsMode;
    public int shockCoefficient;
    public int temperature;
    public int rightAcceleration;
    public int backAcceleration;
    public int pitchAngle;
    public int rollAngle;
    public int flyControlVoltage;
    public int downAcceleration;
    public int currentTaskId;
    public int currentFlyMode;
    public int flyTotalTime;
    public int warningFlag;
    public int speedDHeightBit;
    public int medianRudder;
    public int medianAileron;
    public int medianElevator;
    public int speedXHighBit;
    public int dstHeight;
    public int reserved3;
    public int speedDLowBit;
    public int flyTime;
    public int ptzStatus;
    public int speedXLowBit;
    public int speedGpsY;
    public int version;


    public void setData(byte[] mBuf) {
        // The UAV pair is stored latitude first, at 3 and 7.
        uavLat = ByteUtils.bytesToFloat(ByteUtils.subBytes(mBuf, 3, 4));
        uavLng = ByteUtils.bytesToFloat(ByteUtils.subBytes(mBuf, 7, 4));

        // The destination pair is stored longitude first, at 11 and 15, the reverse of the UAV
        // pair.
        dstLng = ByteUtils.bytesToFloat(ByteUtils.subBytes(mBuf, 11, 4));
        dstLat = ByteUtils.bytesToFloat(ByteUtils.subBytes(mBuf, 15, 4));

        // radians to degrees
        direction = (ByteUtils.bytesToFloat(ByteUtils.subBytes(mBuf, 19, 4))) * 180 / 3.141F;

        // The heading read above sits at bytes 19 to 22 and uses 3.141 for pi, so a raw 1.5705
        // becomes 90.0 degrees. Single-byte fields start here at 23.
        gpsNumber = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 23, 1), 1);

        // The date and time are seven single bytes, 24 to 30, so year holds only one byte's worth
        // of value.
        year = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 24, 1), 1);
        month = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 25, 1), 1);
        day = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 26, 1), 1);
        hour = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 27, 1), 1);
        minute = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 28, 1), 1);
        second = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 29, 1), 1);
        wayPointsNumber = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 30, 1), 1);

        // Four manual stick values at 31 to 34, then four actual values at 35 to 38 in the same
        // order.
        manuallyRudder = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 31, 1), 1);
        manuallyAileron = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 32, 1), 1);
        manuallyElevator = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 33, 1), 1);
        manuallyAccelerator = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 34, 1), 1);
        realRudder = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 35, 1), 1);
        realAileron = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 36, 1), 1);
        realElevator = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 37, 1), 1);
        realAccelerator = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 38, 1), 1);
        // The only field read through bytesToSignedInt.
        speedY = ByteUtils.bytesToSignedInt(ByteUtils.subBytes(mBuf, 39, 2), 2);
        bootTime = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 41, 2), 2);
        reserved1 = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 43, 1), 1);
        reserved2 = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 44, 1), 1);
        // The high part at 45 and the low part at 51 are kept in separate fields; setData does not
        // combine them.
        distanceFromStartPointHighBit = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 45, 1), 1);
        radiusPtzToPoint = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 46, 1), 1);
        // bytesToShort takes no length argument, and its result is widened to int.
        height = ByteUtils.bytesToShort(ByteUtils.subBytes(mBuf, 47, 2));
        speedGpsX = ByteUtils.bytesToShort(ByteUtils.subBytes(mBuf, 49, 2));
        distanceFromStartPointLowBit = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 51, 1), 1);
        batteryPercentage = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 52, 1), 1);
        shakingCoefficient = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 53, 1), 1);
        flyGearsMode = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 54, 1), 1);
        shockCoefficient = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 55, 1), 1);
        temperature = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 56, 1), 1);
        rightAcceleration = ByteUtils.bytesToShort(ByteUtils.subBytes(mBuf, 57, 2));
        backAcceleration = ByteUtils.bytesToShort(ByteUtils.subBytes(mBuf, 59, 2));
        // Pitch and roll are four-byte integers at 61 to 68, while the heading is a float.
        pitchAngle = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 61, 4), 4);
        rollAngle = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 65, 4), 4);
        flyControlVoltage = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 69, 2), 2);
        downAcceleration = ByteUtils.bytesToShort(ByteUtils.subBytes(mBuf, 71, 2));
        currentTaskId = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 73, 1), 1);
        currentFlyMode = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 74, 1), 1);
        flyTotalTime = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 75, 2), 2);
        warningFlag = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 77, 1), 1);
        // The speedD parts, at 78 and 88, are stored separately and not joined.
        speedDHeightBit = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 78, 1), 1);
        medianRudder = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 79, 1), 1);
        medianAileron = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 80, 1), 1);
        medianElevator = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 81, 1), 1);
        // The speedX parts, at 82 and 92, are stored separately and not joined.
        speedXHighBit = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 82, 1), 1);
        dstHeight = ByteUtils.bytesToShort(ByteUtils.subBytes(mBuf, 83, 2));
        // Three bytes, 85 to 87, which is why the next field starts at 88.
        reserved3 = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 85, 3), 3);
        speedDLowBit = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 88, 1), 1);
        // Two bytes, 89 and 90; ptzStatus follows at 91.
        flyTime = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 89, 2), 2);
        ptzStatus = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 91, 1), 1);
        speedXLowBit = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 92, 1), 1);
        speedGpsY = ByteUtils.bytesToShort(ByteUtils.subBytes(mBuf, 93, 2));
        // The last field, at 95 and 96, so the buffer must reach at least byte 96.
        version = ByteUtils.bytesToInt(ByteUtils.subBytes(mBuf, 95, 2), 2);
    }


}
