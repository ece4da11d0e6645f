package com.pridefen.cameratime.community.bean;

import java.io.Serializable;

/**
 * Reply of /apps/version: the newest package for the app (upobject=0) or for the drone's
 * flight-controller firmware (upobject=2). Accepted when status is 1 and data is not null.
 */
public class UpgradePackageBean extends BaseHttpBean {

    public VersionInfo data;

    @Override
    public String toString() {
        return "UpgradePackageBean{" +
                "data=" + data +
                "} " + super.toString();
    }

    /**
     * One package. type 0 is a full package, 1 a patch (for firmware it only applies on top of
     * patchDobbyVersion). force 1 means a mandatory app update. md5 is lowercase hex.
     */
    public static class VersionInfo implements Serializable {

        public String versionName;
        public int versionCode;
        public String filename;
        public String storeurl;
        public String md5;
        public int type;
        public int force;
        public String records;
        public int otypeId;
        public float patchDobbyVersion;

        @Override
        public String toString() {
            return "VersionInfo{" +
                    "versionName='" + versionName + '\'' +
                    ", versionCode=" + versionCode +
                    ", filename='" + filename + '\'' +
                    ", storeurl='" + storeurl + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", type=" + type +
                    ", force=" + force +
                    ", records='" + records + '\'' +
                    ", otypeId=" + otypeId +
                    ", patchDobbyVersion=" + patchDobbyVersion +
                    '}';
        }
    }
}
