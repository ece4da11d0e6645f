/*
 * Holds a single url string with a getter and a setter.
 */
package com.pridefen.cameratime.community.bean;

public class HeaderParamsBean {

    String url ;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
