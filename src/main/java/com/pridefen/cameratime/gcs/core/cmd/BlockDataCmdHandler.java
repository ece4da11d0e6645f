/*
 * Records the block data of packets passing through the handler chain into FlightPathUploader and
 * then always hands the packet to the next handler, so this link never consumes anything. Whether
 * a packet is recorded depends on the static CameraState fields connectedProductName, productCode
 * and isFlightPathLogStarted. On the first qualifying packet it sets the started flag and, on a
 * cached thread-pool thread, builds two packets with NetworkUtils2, sends them through
 * uavParaManager as data blocks 0 and 250, and writes both to the log. That first packet's own
 * block data is not written; only later qualifying packets are written directly.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.FlightPathUploader;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;

public class BlockDataCmdHandler extends CommandHandler {

    @Override
    public void handle(SocketPacketEntity packet) {
        forwardBlockData(packet);

        // Forwarding happens even when the packet was recorded, so getNext() must return a handler
        // here.
        getNext().handle(packet);
    }

    private void forwardBlockData(SocketPacketEntity packet) {
        // A null block or a product name of "none" records nothing; connectedProductName itself
        // must not be null, since equals is called on it.
        if (packet.blockdata == null || CameraState.connectedProductName.equals("none")) {
            return;
        }

        // Any name other than the empty string and the one excluded literal lands in this branch,
        // where only the single name checked next, together with productCode 5, records anything;
        // every other name records nothing.
        if (!CameraState.connectedProductName.equals("") && !CameraState.connectedProductName.equals("DOBBY")) {
            if (CameraState.connectedProductName.equals("HESPER") && CameraState.productCode == 5) {
                // The flag is set on the calling thread before the task is submitted, so packets
                // arriving while the header task is still running already take the direct-write
                // branch.
                if (!CameraState.isFlightPathLogStarted) {
                    CameraState.isFlightPathLogStarted = true;
                    ThreadPoolManager.getInstance().executeCached(new Runnable() {
                        @Override
                        public void run() {
                            byte[] packet1 = NetworkUtils2.buildPacketId0();
                            byte[] packet2 = NetworkUtils2.buildPacketId250();
                            MyApplication.getInstance().uavParaManager.sendDataBlock((short)0, packet1);
                            MyApplication.getInstance().uavParaManager.sendDataBlock((short)250, packet2);
                            FlightPathUploader.writeBytes(packet1);
                            FlightPathUploader.writeBytes(packet2);
                        }
                    });
                } else {
                    FlightPathUploader.writeBytes(packet.blockdata);
                }
            }
        } else if (CameraState.productCode == 1) {
            if (!CameraState.isFlightPathLogStarted) {
                CameraState.isFlightPathLogStarted = true;
                ThreadPoolManager.getInstance().executeCached(new Runnable() {
                    @Override
                    public void run() {
                        byte[] packet1 = NetworkUtils2.buildPacketId0();
                        byte[] packet2 = NetworkUtils2.buildPacketId250();
                        MyApplication.getInstance().uavParaManager.sendDataBlock((short)0, packet1);
                        MyApplication.getInstance().uavParaManager.sendDataBlock((short)250, packet2);
                        FlightPathUploader.writeBytes(packet1);
                        FlightPathUploader.writeBytes(packet2);
                    }
                });
            } else {
                FlightPathUploader.writeBytes(packet.blockdata);
            }
        }
    }
}
