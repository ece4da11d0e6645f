/*
 * Holds one media album: its id, name, video flag and the MediaModel entries it contains, with the
 * list starting empty rather than null. Two albums are equal by id alone.
 */
package com.pridefen.cameratime.community.bean;

import java.util.ArrayList;
import java.util.List;

public class AlbumModel {

    List<MediaModel> data = new ArrayList<>();
    long album_id;
    String album_name;
    boolean isVideo;

    /**
     * Returns true for the same instance, or for another AlbumModel of the exact same runtime
     * class with the same album_id; null and other classes give false. Two albums with id 7 but
     * different names count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (this == obj || (obj != null && getClass() == obj.getClass())) {
            isEqual = true;
            AlbumModel model = (AlbumModel) obj;
            if (album_id != model.album_id) {
                isEqual = false;
            }
        }
        return isEqual;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public List<MediaModel> getData() {
        return data;
    }

    public void setData(ArrayList<MediaModel> data) {
        this.data = data;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    /**
     * Gives "2" when isVideo is set and "1" otherwise.
     */
    public String getType() {
        return isVideo ? "2" : "1";
    }
}
