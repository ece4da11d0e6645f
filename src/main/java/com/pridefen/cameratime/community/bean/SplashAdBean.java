package com.pridefen.cameratime.community.bean;

import java.util.List;

/**
 * Reply of ads/screen: {status, tips, data:[{lang, md5, iurl, url}]}. Parsed and stored with
 * Gson, so the field names must match the JSON keys.
 */
public class SplashAdBean {

    private int status;
    private String tips;
    private List<DataEntity> data;

    public int getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One ad: lang is the language code it is shown for, iurl the image address, md5 the MD5 of
     * the image file (also its cache file name) and url the page opened on a tap.
     */
    public static class DataEntity {
        private String lang;
        private String md5;
        private String iurl;
        private String url;

        public String getLang() {
            return lang;
        }

        public String getMd5() {
            return md5;
        }

        public String getIurl() {
            return iurl;
        }

        public String getUrl() {
            return url;
        }
    }
}
