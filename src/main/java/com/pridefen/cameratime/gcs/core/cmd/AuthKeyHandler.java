/*
 * Takes packets with command ID 0x80 and copies a 20-byte text field, starting at byte 4, into
 * CameraState. It then persists that text through AppSettings under a setter chosen by the
 * connected product name. Byte 3 picks the field: 1 fills lastFileName and the SN setters, and 0
 * fills lastFilePath and the AC setters. Other IDs go to the next handler.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;

public class AuthKeyHandler extends CommandHandler {
    @Override
    public void handle(SocketPacketEntity packet) {
        if (packet.commondID == 0x80) {
            processKeys(packet.blockdata);
        } else {
            getNext().handle(packet);
        }
    }

    /**
     * Both helpers run on every packet and each checks byte 3 itself, so one acts for the values 0
     * and 1 and neither acts for any other value. The buffer must hold at least 24 bytes or the
     * copy throws.
     */
    public void processKeys(byte[] buff) {
        handleKeyTypeOne(buff);
        handleKeyTypeZero(buff);
    }

    private void handleKeyTypeOne(byte[] buff) {
        if (buff != null && buff[3] == 1) {
            byte[] keyBytes = new byte[20];
            System.arraycopy(buff, 4, keyBytes, 0, 20);
            CameraState.lastFileName = ByteUtils.bytesToString(keyBytes);
            // connectedProductName must not be null. For "none", or for any name other than "",
            // "DOBBY" and "HESPER", nothing is persisted, but the CameraState field is still
            // updated.
            if (!CameraState.connectedProductName.equals("none")) {
                if (CameraState.connectedProductName.equals("") || CameraState.connectedProductName.equals("DOBBY")) {
                    AppSettings.setUavSN(CameraState.lastFileName);
                } else if (CameraState.connectedProductName.equals("HESPER")) {
                    AppSettings.setUavHesperSN(CameraState.lastFileName);
                }
            }
        }
    }

    private void handleKeyTypeZero(byte[] buff) {
        if (buff != null && buff[3] == 0) {
            byte[] keyBytes = new byte[20];
            System.arraycopy(buff, 4, keyBytes, 0, 20);
            CameraState.lastFilePath = ByteUtils.bytesToString(keyBytes);
            if (!CameraState.connectedProductName.equals("none")) {
                if (CameraState.connectedProductName.equals("") || CameraState.connectedProductName.equals("DOBBY")) {
                    AppSettings.setUavAC(CameraState.lastFilePath);
                } else if (CameraState.connectedProductName.equals("HESPER")) {
                    AppSettings.setUavHesperAC(CameraState.lastFilePath);
                }
            }
        }
    }
}
