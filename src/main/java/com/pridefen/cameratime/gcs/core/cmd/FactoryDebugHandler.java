/*
 * Wraps the payload of packets with command ID 0xBE in a FacDebugBean and posts it as event 225.
 * Every other packet goes to the next handler.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.FacDebugBean;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;

import org.greenrobot.eventbus.EventBus;

public class FactoryDebugHandler extends CommandHandler {
    @Override
    public void handle(SocketPacketEntity packet) {
        if (packet.commondID == 0xBE) {
            handleFactoryDebug(packet);
        } else {
            getNext().handle(packet);
        }
    }

    /**
     * The bean is given the packet's blockdata array itself; this method makes no copy.
     */
    private void handleFactoryDebug(SocketPacketEntity packet) {
        FacDebugBean facDebugBean = new FacDebugBean();
        facDebugBean.setData(packet.blockdata);
        EventBus.getDefault().post(new EventCenter<>(225, facDebugBean));
    }
}
