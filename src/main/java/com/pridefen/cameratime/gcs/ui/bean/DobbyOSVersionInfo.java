/*
 * Serializable record describing a system image: version number, download location, file name,
 * size and md5 digest. toString renders all five fields and wraps the three strings in single
 * quotes.
 */
package com.pridefen.cameratime.gcs.ui.bean;

import java.io.Serializable;

public class DobbyOSVersionInfo implements Serializable {

    public long systemVersion;

    public String downLoadUrl;

    public String fileName;

    public int fileSize;

    public String md5;


    @Override
    public String toString() {
        return "DobbyOSVersionInfo{" +
                "systemVersion=" + systemVersion +
                ", downLoadUrl='" + downLoadUrl + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
