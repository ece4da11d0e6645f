/*
 * Parses packets with command ID 0x01 into a FlyControllerEntity and posts it as event 35. It then
 * reads the byte at offset 23 as the control mode and posts the result of ByteUtils.getBit on it
 * with index 1 as event 108. Other IDs go to the next handler.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;

import org.greenrobot.eventbus.EventBus;

public class FlyControllerHandler extends CommandHandler {
    @Override
    public void handle(SocketPacketEntity packet) {
        if (packet.commondID == 0x01) {
            FlyControllerEntity entity = new FlyControllerEntity();
            entity.setData(packet.blockdata);
            EventBus.getDefault().post(new EventCenter<>(35, entity));
            int controlModle = ByteUtils.readNumber(packet.blockdata, 23, 1);
            EventBus.getDefault().post(new EventCenter<>(108, ByteUtils.getBit(controlModle, 1)));
        } else {
            getNext().handle(packet);
        }
    }
}
