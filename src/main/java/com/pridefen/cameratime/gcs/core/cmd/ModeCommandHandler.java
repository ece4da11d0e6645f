/*
 * Posts byte 3 of packets with command ID 0x05 as event 42; other IDs continue down the chain.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;

import org.greenrobot.eventbus.EventBus;

public class ModeCommandHandler extends CommandHandler {
    @Override
    public void handle(SocketPacketEntity packet) {
        if (packet.commondID == 0x05)
            EventBus.getDefault().post(new EventCenter<>(42, packet.blockdata[3]));
        else
            getNext().handle(packet);
    }
}
