/*
 * Serializable record of a local FTP package: its version, type, MD5 text, size, an otype id and a
 * product name, all public and printed by toString.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;

public class LocalFtpInfoBean implements Serializable{

    public float localFtpVersion;
    public int localFtpType;
    public String localFtpMd5;
    /**
     * The size is a long, so values beyond the int range still fit.
     */
    public long   localFtpSize;
    public int    localFtpOtypeId;
    public String localFtpProductName;

    @Override
    public String toString() {
        return "LocalFtpInfoBean{" +
                "localFtpVersion=" + localFtpVersion +
                ", localFtpType=" + localFtpType +
                ", localFtpMd5='" + localFtpMd5 + '\'' +
                ", localFtpSize=" + localFtpSize +
                ", localFtpOtypeId=" + localFtpOtypeId +
                ", localFtpProductName='" + localFtpProductName + '\'' +
                '}';
    }
}
