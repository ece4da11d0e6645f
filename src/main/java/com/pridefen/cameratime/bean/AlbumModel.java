/*
 * Groups media items under one album id and name, with a flag marking the album as a video album
 * that getType turns into a string code. The list starts empty, and getData hands back the live
 * list, so a caller that adds to it changes the album itself.
 */
package com.pridefen.cameratime.bean;

import java.util.ArrayList;
import java.util.List;

public class AlbumModel {
    long album_id;
    String album_name;
    List<MediaModel> data = new ArrayList<>();
    boolean isVideo;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlbumModel that = (AlbumModel) o;

        // Equality ignores the name, the media and the video flag, so two albums with the same id
        // match.
        return album_id == that.album_id;

    }

    public long getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public List<MediaModel> getData() {
        return data;
    }

    public String getType() {
//        1: 图片 2: 视频
        return isVideo ? "2" : "1";
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setData(ArrayList<MediaModel> data) {
        this.data = data;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }
}
