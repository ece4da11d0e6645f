/*
 * A response bean that pairs an OssParameBean payload with a url. Its toString prints both, using
 * OssParameBean's own toString for data.
 */
package com.pridefen.cameratime.bean;

public class ReleasePassBean extends BaseHttpBean {

    public OssParameBean data;
    public String url;

    @Override
    public String toString() {
        return "ReleasePassBean{" +
                "data=" + data +
                ", url='" + url + '\'' +
                '}';
    }
}
