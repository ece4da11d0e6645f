/*
 * Decodes tracking frames by the command byte at index 2 into overlay objects posted on EventBus:
 * 0x23 and 0x25 both give one target rectangle under code 207, and 0x24 gives a list of face boxes
 * under code 208. Only face box coordinates are divided by the caller's scale factors. Other
 * command bytes are only logged.
 */
package com.pridefen.cameratime.manager;

import android.content.Context;
import android.graphics.Rect;

import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.ZDOverlayData2;
import com.pridefen.cameratime.bean.ZOOverlayData;
import com.pridefen.cameratime.bean.ZOOverlayData1;
import com.pridefen.cameratime.utils.ByteUtils;
import com.pridefen.cameratime.utils.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 智能感应跟踪处理消息
 */

public class ZOFaceTrackRecMsg {
    private Context context;

    public ZOFaceTrackRecMsg(Context context) {
        this.context = context;
    }


    public void dispatchTrackMessage(byte[] message, float scaleX, float scaleY) {
        LogUtils.logData("upgrade", "receive = " + ByteUtils.toHexString(message));

        switch (message[2]) {
            case (byte) 0x23:
                handleTrackRect(message);


                break;
            case (byte) 0x24:
                //获取人脸框数据
                handleFaceData(message, scaleX, scaleY);
                break;

            case (byte) 0x25:
                handleTrackRect(message);
                break;
        }


    }

    private void handleFaceData(byte[] message, float scaleX, float scaleY) {
        // Frames shorter than the 12-byte header are dropped without posting anything.
        if (message.length < 12) {
            return;
        }
        ZOOverlayData1 zoOverlayData1 = new ZOOverlayData1();
        // Count byte 11 is capped by how many whole 12-byte records follow the header: a 40-byte
        // frame claiming 3 faces gives (40 - 12) / 12 = 2.
        int faceCount = Math.min(ByteUtils.toUnsignedInt(message[11]), (message.length - 12) / 12);
        if (faceCount > 0) {
            zoOverlayData1.currentId = ByteUtils.readInt(message, 7);
            zoOverlayData1.faceData = new ArrayList<>(faceCount);
            int start = 12;
            int space = 12;
            for (int i = 0; i < faceCount; i++) {
                ZOOverlayData zoOverlayData = new ZOOverlayData();
                // Each record holds a face id at offset 0 and then pairs for x0, y0, x1 and y1,
                // each divided by its axis scale and truncated by the int cast: 300 with scaleX
                // 1.5 gives 200.
                zoOverlayData.faceId = ByteUtils.readInt(message, start);
                zoOverlayData.x0 = (int) (ByteUtils.bytesToInt(message[start + 4], message[start + 5]) / scaleX);
                zoOverlayData.y0 = (int) (ByteUtils.bytesToInt(message[start + 6], message[start + 7]) / scaleY);
                zoOverlayData.x1 = (int) (ByteUtils.bytesToInt(message[start + 8], message[start + 9]) / scaleX);
                zoOverlayData.y1 = (int) (ByteUtils.bytesToInt(message[start + 10], message[start + 11]) / scaleY);
                start += space;
                zoOverlayData1.faceData.add(zoOverlayData);
            }
            // The flag is read from the third byte from the end of the frame, whatever the face
            // count.
            zoOverlayData1.faceTrackFlag = ByteUtils.toUnsignedInt(message[message.length - 3]);
            EventBus.getDefault().post(new EventCenter<>(208, zoOverlayData1));
        } else {
            // With no faces, currentId and faceData keep their defaults, but the flag is still
            // posted.
            zoOverlayData1.faceTrackFlag = ByteUtils.toUnsignedInt(message[message.length - 3]);
            EventBus.getDefault().post(new EventCenter<>(208, zoOverlayData1));
        }

    }

    /**
     * 处理跟踪框数据 (0x23, 0x25)
     */

    private void handleTrackRect(byte[] message) {
        LogUtils.logData("receiveFlyInfo", "startTracker var3 = " + ByteUtils.toHexString(message));
        ZDOverlayData2 zdOverlayData2 = new ZDOverlayData2();
        // Bytes 3 to 10 form four pairs read as left, top, right and bottom; the frame must reach
        // index 19 for the frame id at 15 and the target flag, or an
        // ArrayIndexOutOfBoundsException is thrown.
        zdOverlayData2.rect = new Rect(ByteUtils.bytesToInt(message[3], message[4]), ByteUtils.bytesToInt(message[5], message[6]), ByteUtils.bytesToInt(message[7], message[8]), ByteUtils.bytesToInt(message[9], message[10]));
        zdOverlayData2.frameId = ByteUtils.readInt(message, 15);
        // Always false for these frames.
        zdOverlayData2.lost = false;
        zdOverlayData2.targetFlag = ByteUtils.toUnsignedInt(message[19]);

        EventBus.getDefault().post(new EventCenter<>(207, zdOverlayData2));
    }

}
