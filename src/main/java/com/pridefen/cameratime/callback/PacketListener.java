package com.pridefen.cameratime.callback;

import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;

/**
 * Frames received from the drone: decoded flight-controller telemetry, and every other frame
 * that no handler consumed.
 */
public interface PacketListener {

    void onFlyControllerData(FlyControllerEntity data);

    void onPacket(SocketPacketEntity packet);
}
