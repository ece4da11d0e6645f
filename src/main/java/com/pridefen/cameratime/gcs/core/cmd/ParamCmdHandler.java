/*
 * Consumes packets with command ID 0xC0 and parses their block data into instance fields, which
 * keep the values of the last parsed packet; other IDs go to the next handler.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;

public class ParamCmdHandler extends CommandHandler {
    private int subCommand;
    private int payloadLength;
    private int endIndex;
    private int packetLength;

    @Override
    public void handle(SocketPacketEntity packet) {
        if (packet.commondID == 0xC0) {
            parse(packet.blockdata);
        } else {
            getNext().handle(packet);
        }
    }

    public void parse(byte[] data) {
        // data[1] is a signed byte, so a length byte of 0x80 or more reads as negative and skips
        // parsing; for a length of 20, payloadLength becomes 14 and endIndex 18.
        packetLength = data[1];

        if (packetLength >= 6) {
            subCommand = ByteUtils.combineBytes(data[4], data[3]);
            payloadLength = packetLength - 6;
            endIndex = packetLength - 2;

            switch (subCommand) {
                case 0x0000:
                    byte flagByte = data[5];
                    break;
            }
        }
    }
}
