package com.pridefen.cameratime.community.bean;

/**
 * A finished gallery download, carried by event 32: result is the local file, url the drone
 * url it came from and ketTime the gallery group (date) the item is listed under.
 */
public class DownloadBean {
    public String result;
    public String url;
    public String ketTime;

    public DownloadBean(String result, String url, String ketTime) {
        this.result = result;
        this.url = url;
        this.ketTime = ketTime;
    }
}
