/*
 * Holds a session id and a status. sessid has only a getter, while status can also be set.
 */
package com.pridefen.cameratime.bean;

public class StatusBean {
    /**
     * sessid : 123456
     * status : 0
     */

    private String sessid;
    private int status;

    public String getSessid() {
        return sessid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
