/*
 * Mutable holder for one socket packet's bytes, endpoint, command id and parse flag, which starts
 * at 0.
 */
package com.pridefen.cameratime.gcs.ui.bean;

public class SocketPacketEntity {

    public byte[] blockdata;

    public int port;
    public String ip;
    public int commondID;

    public int parseflag = 0;

}
