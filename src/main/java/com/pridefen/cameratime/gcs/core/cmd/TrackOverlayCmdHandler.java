/*
 * Turns tracking packets with command IDs 0x23, 0x24 and 0x25 into overlay objects and posts them
 * on the EventBus: target rectangles under event 0xCF and face boxes under event 0xD0. Other IDs
 * go to the next handler. The handler is chosen from payload[2], not from the packet command ID,
 * so the two must agree for a packet to be processed. Face coordinates are divided by the static
 * GlobalState.trackScaleX and trackScaleY values as they stand when the packet is dispatched.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import android.graphics.Rect;

import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;
import com.pridefen.cameratime.gcs.ui.bean.ZDOverlayData2;
import com.pridefen.cameratime.gcs.ui.bean.ZOOverlayData;
import com.pridefen.cameratime.gcs.ui.bean.ZOOverlayData1;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TrackOverlayCmdHandler extends CommandHandler {
    @Override
    public void handle(SocketPacketEntity packet) {
        if (packet.commondID == 0x23 || packet.commondID == 0x24 || packet.commondID == 0x25) {
            dispatchPacket(packet.blockdata);
        } else {
            getNext().handle(packet);
        }
    }

    public void dispatchPacket(byte[] payload) {
        // A payload[2] value matching no case means the packet is consumed and dropped without
        // posting anything.
        switch (payload[2]) {
            case 0x23: handleTrackInfo(payload);
                break;
            case 0x24: handleFaceInfo(payload, GlobalState.trackScaleX, GlobalState.trackScaleY);
                break;
            case 0x25: handleTrackInfo(payload);
                break;
        }
    }

    private void handleTrackInfo(byte[] payload) {
        LogUtils.logDebug("receiveFlyInfo", "startTracker var3 = " + ByteUtils.bytesToHex(payload));

        ZDOverlayData2 trackData = new ZDOverlayData2();
        // Four 16-bit values at offsets 3–4, 5–6, 7–8 and 9–10 become left, top, right and bottom,
        // and they are not scaled. Nothing checks the length first, so a payload shorter than 20
        // bytes throws when payload[19] is read below.
        trackData.rect = new Rect(
            ByteUtils.combineBytes(payload[3], payload[4]),
            ByteUtils.combineBytes(payload[5], payload[6]),
            ByteUtils.combineBytes(payload[7], payload[8]),
            ByteUtils.combineBytes(payload[9], payload[10])
        );

        // The frame id is read at offset 15, so bytes 11 to 14 are skipped.
        trackData.frameId = ByteUtils.readInt(payload, 15);
        trackData.lost = false;
        // Read unsigned, so a byte of 0xFF gives 255 rather than -1.
        trackData.targetFlag = ByteUtils.toUnsigned(payload[19]);

        EventBus.getDefault().post(new EventCenter(0xCF, trackData));
    }

    private void handleFaceInfo(byte[] payload, float scaleX, float scaleY) {
        // Twelve bytes is the minimum needed to reach the face count at index 11.
        if (payload.length < 12) {
            return;
        }
        ZOOverlayData1 faceTrackData = new ZOOverlayData1();
        int faceCount = ByteUtils.toUnsigned(payload[11]);
        // Each face entry takes 12 bytes after the 12-byte header, so for example 3 faces need at
        // least 48 bytes; a shorter payload is dropped without posting.
        if (12 + faceCount * 12 > payload.length) {
            return;
        }

        if (faceCount > 0) {
            faceTrackData.currentId = ByteUtils.readInt(payload, 7);
            faceTrackData.faceData = new ArrayList(faceCount);

            // each face entry is 12 bytes: id, then x0, y0, x1, y1
            int offset = 12;
            for (int i = 0; i < faceCount; ++i) {
                ZOOverlayData faceObj = new ZOOverlayData();
                faceObj.faceId = ByteUtils.readInt(payload, offset);
                // The float division and the int cast truncate toward zero, so a raw x of 641 with
                // a scale of 2.0 gives 320.
                faceObj.x0 = (int) (ByteUtils.combineBytes(payload[offset + 4], payload[offset + 5]) / scaleX);
                faceObj.y0 = (int) (ByteUtils.combineBytes(payload[offset + 6], payload[offset + 7]) / scaleY);
                faceObj.x1 = (int) (ByteUtils.combineBytes(payload[offset + 8], payload[offset + 9]) / scaleX);
                faceObj.y1 = (int) (ByteUtils.combineBytes(payload[offset + 10], payload[offset + 11]) / scaleY);
                offset += 12;
                faceTrackData.faceData.add(faceObj);
            }
            faceTrackData.faceTrackFlag = ByteUtils.toUnsigned(payload[payload.length - 3]);
            EventBus.getDefault().post(new EventCenter(0xD0, faceTrackData));
        } else {
            // With no faces, only the flag is set and currentId and faceData keep their defaults,
            // but event 0xD0 is still posted so subscribers learn that no faces were found.
            faceTrackData.faceTrackFlag = ByteUtils.toUnsigned(payload[payload.length - 3]);
            EventBus.getDefault().post(new EventCenter(0xD0, faceTrackData));
        }
    }
}
