/*
 * A link in a chain of packet handlers: each subclass handles its own command ID and otherwise
 * forwards the packet to the handler set with setNext.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;

public abstract class CommandHandler {
    private CommandHandler next;

    public CommandHandler getNext() {
        return next;
    }

    public void setNext(CommandHandler next) {
        this.next = next;
    }

    public abstract void handle(SocketPacketEntity packet);

}
