package com.pridefen.cameratime.community.bean;

import java.util.List;

/**
 * One page of the camera's uav.cgi file list: {"totalPage": n, "data": [{thumb, path, created,
 * size}]}. Parsed with Gson, so the field names must match the JSON keys.
 */
public class ImagesBean {

    private int totalPage;
    private List<DataEntity> data;

    public int getTotalPage() {
        return totalPage;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One file: thumb and path are URLs on the camera, created is a sortable date string and size
     * is shown as sent.
     */
    public static class DataEntity {
        private String thumb;
        private String path;
        private String created;
        private String size;

        public String getThumb() {
            return thumb;
        }

        public String getPath() {
            return path;
        }

        public String getCreated() {
            return created;
        }

        public String getSize() {
            return size;
        }
    }
}
