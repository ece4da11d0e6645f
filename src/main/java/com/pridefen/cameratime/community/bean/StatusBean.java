/*
 * Holds a session id string and an integer status; only status has a setter.
 */
package com.pridefen.cameratime.community.bean;

public class StatusBean {
    private String sessid;
    private int status;

    public int getStatus() {
        return status;
    }

    public String getSessid(){
        return sessid;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
