/*
 * Handles replies with command ID 0x98 and passes other IDs on. Only reply type 0x03 is acted on.
 * If the command with the sequence from bytes 4 and 5 is still pending, the result in byte 6 is
 * logged and the command is cancelled to stop its resends. No event is posted.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;

public class StabilizationHandler extends CommandHandler {
    private CommandSender sender = CommandSender.getInstance();

    @Override
    public void handle(SocketPacketEntity packet) {
        if (packet.commondID == 0x98)
            dispatch(packet.blockdata);
        else
            getNext().handle(packet);
    }

    public void dispatch(byte[] buff) {
        int seq = ByteUtils.bytesToInt(buff[5], buff[4]);
        switch (buff[3]) {
            case 0x03:
                handleStabilizeReply(buff, seq);
                break;
            default:
                break;
        }
    }

    private void handleStabilizeReply(byte[] buff, int seq) {
        if (sender.hasPendingCommand(seq)) {
            if (buff[6] == 1) {
                LogUtils.logDebug("稳像状态  成功");
            } else {
                LogUtils.logDebug("稳像状态  失败");
            }
            sender.cancelCommand(seq);
        }
    }
}
