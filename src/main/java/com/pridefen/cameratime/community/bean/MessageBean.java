package com.pridefen.cameratime.community.bean;

/**
 * Reply of the message endpoint: {status, data:{title, content, create_time}}. Parsed with Gson,
 * so the field names must match the JSON keys.
 */
public class MessageBean {

    private int status;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String title;
        private String content;
        private String create_time;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
