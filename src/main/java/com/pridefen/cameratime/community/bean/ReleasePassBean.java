/*
 * Response bean pairing a url string with an OssParameBean payload, both printed by toString.
 */
package com.pridefen.cameratime.community.bean;

public class ReleasePassBean extends BaseHttpBean {

    public String url;
    public OssParameBean data;

    @Override
    public String toString() {
        return "ReleasePassBean{" +
                "data=" + data +
                ", url='" + url + '\'' +
                '}';
    }
}
