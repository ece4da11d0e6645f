package com.pridefen.cameratime.community.bean;

import java.io.Serializable;

/**
 * One photo or video of a local album: its file path and, for videos, the formatted duration.
 */
public class MediaModel implements Serializable {

    private String path;
    private String time;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "MediaModel{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
