/*
 * Holds a single url value, read and written through its getter and setter.
 */
package com.pridefen.cameratime.bean;

public class HeaderParamsBean {

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
