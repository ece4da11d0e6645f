/*
 * Plain holder of three strings, drag_title, drag_url and frist_img, each with a getter and a
 * setter and no logic, and all null until set.
 */
package com.pridefen.cameratime.community.bean;

public class DeepAddImage {

    private String drag_title;
    private String drag_url;
    private String frist_img;


    public String getDrag_url() {
        return drag_url;
    }

    public void setDrag_url(String drag_url) {
        this.drag_url = drag_url;
    }

    public String getFrist_img() {
        return frist_img;
    }

    public void setFrist_img(String frist_img) {
        this.frist_img = frist_img;
    }

    public String getDrag_title() {
        return drag_title;
    }

    public void setDrag_title(String drag_title) {
        this.drag_title = drag_title;
    }
}
