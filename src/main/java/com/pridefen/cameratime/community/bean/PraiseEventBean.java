/*
 * Serializable like-state event holding a uid, a state, a count and the meiPaiId it applies to.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;

public class PraiseEventBean implements Serializable {

    private String uid;


    /**
     * These three fields are public and also have getters and setters, so they can be changed
     * either way; only uid is private.
     */
    public int praiseState;
    public int praiseNum;
    public String meiPaiId;
    public int getPraiseState() {
        return praiseState;
    }

    public void setPraiseState(int praiseState) {
        this.praiseState = praiseState;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getMeiPaiId() {
        return meiPaiId;
    }

    public void setMeiPaiId(String meiPaiId) {
        this.meiPaiId = meiPaiId;
    }

    /**
     * Prints all four fields, uid first.
     */
    @Override
    public String toString() {
        return "PraiseEventBean{" +
                "uid='" + uid + '\'' +
                ", praiseState=" + praiseState +
                ", praiseNum=" + praiseNum +
                ", meiPaiId='" + meiPaiId + '\'' +
                '}';
    }
}
