/*
 * Holds one DataBean of profile fields, reached through getData and setData. DataBean implements
 * Serializable, so the payload can go through Java serialization on its own.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;

/**
 * Response wrapper; status and tips (inherited from BaseHttpBean) come with the data payload.
 */
public class UserInfoBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created and serialized without an enclosing UserInfoBean. It
     * declares no serialVersionUID, so Java computes one from the class shape, and a changed class
     * cannot read data serialized from the earlier shape.
     */
    public static class DataBean implements Serializable {

        private String introduce;
        private int level;
        private String nickname;
        private String photopath;
        private int sex;
        private String thumb_path;
        private int top;
        /**
         * totaltime is a long, while the other numeric fields are int.
         */
        private long totaltime;

        public String getIntroduce() {
            return introduce;
        }

        public int getLevel() {
            return level;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhotopath() {
            return photopath;
        }

        public int getSex() {
            return sex;
        }

        public String getThumb_path() {
            return thumb_path;
        }

        public int getTop() {
            return top;
        }

        public long getTotaltime() {
            return totaltime;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPhotopath(String photopath) {
            this.photopath = photopath;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setThumb_path(String thumb_path) {
            this.thumb_path = thumb_path;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setTotaltime(long totaltime) {
            this.totaltime = totaltime;
        }
    }
}
