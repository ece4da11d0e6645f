/*
 * Turns packets with command ID 0x3D into event 215, which carries the int ByteUtils.readInt reads
 * at offset 3. Packets with other IDs are not passed on, so this handler ends the chain.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;

import org.greenrobot.eventbus.EventBus;

public class ExposureCommandHandler extends CommandHandler {

    @Override
    public void handle(SocketPacketEntity packet) {
        if (packet.commondID == 0x3D) {
            handleExposureValue(packet.blockdata);
        }

    }

    private void handleExposureValue(byte[] buff) {
        int value = ByteUtils.readInt(buff, 3);
        EventBus.getDefault().post(new EventCenter<>(215, value));
    }
}
