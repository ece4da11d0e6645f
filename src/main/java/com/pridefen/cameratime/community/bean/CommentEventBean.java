/*
 * Serializable pair of a comment count and the mpaiID it belongs to, both read and written through
 * plain getters and setters.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;

public class CommentEventBean implements Serializable {

    private int counts;
    private String mpaiID;

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public String getMpaiID() {
        return mpaiID;
    }

    public void setMpaiID(String mpaiID) {
        this.mpaiID = mpaiID;
    }
}
