/*
 * Packets with command ID 0x48 produce two events: 107, carrying a ZOWarningMdel built from the
 * whole packet, and 126, carrying byte 5 of the payload. Other IDs go to the next handler.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningMdel;

import org.greenrobot.eventbus.EventBus;

public class WarningHandler extends CommandHandler {
    @Override
    public void handle(SocketPacketEntity packet) {
        if (packet.commondID == 0x48) {
            handleWarning(packet);
        } else {
            getNext().handle(packet);
        }

    }

    private void handleWarning(SocketPacketEntity msg) {
        EventBus.getDefault().post(new EventCenter<>(107, new ZOWarningMdel(msg)));
        EventBus.getDefault().post(new EventCenter<>(126, msg.blockdata[5]));
    }
}
