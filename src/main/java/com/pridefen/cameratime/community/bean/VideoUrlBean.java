/*
 * Response bean whose Data payload holds one url and a ResolutionUrl with three url strings:
 * smooth, sd and hd. Both nested classes are static and Serializable, so either can be created on
 * its own.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;

public class VideoUrlBean extends BaseHttpBean {


    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Prints the data block only, without super.toString().
     */
    @Override
    public String toString() {
        return "VideoUrlBean{" +
                "data=" + data +
                '}';
    }


    public static class Data implements Serializable {

        /**
         * The accessors for this field are named getVurl and setVurl. A mapper working on fields
         * sees the name url, while one using bean properties sees vurl.
         */
        private String url;
        /**
         * Stays null until set, so check it before reading smooth, sd or hd.
         */
        private ResolutionUrl v_urls;


        public String getVurl() {
            return url;
        }

        public void setVurl(String vurl) {
            this.url = vurl;
        }

        public ResolutionUrl getV_urls() {
            return v_urls;
        }

        public void setV_urls(ResolutionUrl v_urls) {
            this.v_urls = v_urls;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "url='" + url + '\'' +
                    ", v_urls=" + v_urls +
                    '}';
        }

    }


    /**
     * Each of the three fields is null until set and can be missing independently of the others.
     */
    public static class ResolutionUrl implements Serializable {

        private String smooth;
        private String sd;
        private String hd;

        public String getSd() {
            return sd;
        }

        public void setSd(String sd) {
            this.sd = sd;
        }

        public String getSmooth() {
            return smooth;
        }

        public void setSmooth(String smooth) {
            this.smooth = smooth;
        }

        public String getHd() {
            return hd;
        }

        public void setHd(String hd) {
            this.hd = hd;
        }

        @Override
        public String toString() {
            return "ResolutionUrl{" +
                    "smooth='" + smooth + '\'' +
                    ", sd='" + sd + '\'' +
                    ", hd='" + hd + '\'' +
                    '}';
        }
    }
}
