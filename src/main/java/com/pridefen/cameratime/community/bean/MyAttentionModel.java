package com.pridefen.cameratime.community.bean;

/**
 * One user of user/getFansList (type 2): the name shown (rname) and the avatar.
 */
public class MyAttentionModel {
    private String rname;
    private String avatar;

    public String getRname() {
        return rname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
