package com.pridefen.cameratime.community.bean;

/**
 * Upload check reply (/video, /video/index2, /drag/check) when the file still has to be uploaded
 * (status 0): short-lived OSS STS credentials, the OSS endpoint, the bucket and the object prefix.
 */
public class CheckCallBack extends BaseCheckCallBack {

    private String keyid;
    private String keysecret;
    private String keytoken;
    private String endpoint;
    private String bucketname;
    private String objectname;

    public String getKeyid() {
        return keyid;
    }

    public String getKeysecret() {
        return keysecret;
    }

    public String getKeytoken() {
        return keytoken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucketname() {
        return bucketname;
    }

    public String getObjectname() {
        return objectname;
    }

    @Override
    public String toString() {
        return "CheckCallBack{" +
                "status=" + getStatus() +
                ", endpoint='" + endpoint + '\'' +
                ", bucketname='" + bucketname + '\'' +
                ", objectname='" + objectname + '\'' +
                '}';
    }
}
