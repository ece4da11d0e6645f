/*
 * A mutable holder for one packet's buffer, total length, parse flag, command id, and peer ip and
 * port.
 */
package com.pridefen.cameratime.bean;

/**
 * 断包组包的实体类
 */

public class SokectPacketEntity {

    // 是否解析：0，1
    public int parseflag = 0;
    // 包的总长度
    public int sndBufLen = 0;
    public byte[] blockdata;

    public int commondID;

    public String ip;
    public int port;


}
