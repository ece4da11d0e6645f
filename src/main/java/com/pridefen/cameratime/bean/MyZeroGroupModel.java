/*
 * Holds one list row: an itemType plus two optional payloads, a PublishMediaMsg and a
 * PersonlTopData, which reuse nested types from MyZeroMainModel.
 */
package com.pridefen.cameratime.bean;

/**
 * 我的0空间列表主数据
 */

public class MyZeroGroupModel {

    public static final int ITEMTYPE_HEADER = 11;
    public static final int ITEMTYPE_PUBLISH_MSG = 12;
    /**
     * Defaults to 0, which matches neither ITEMTYPE_HEADER (11) nor ITEMTYPE_PUBLISH_MSG (12)
     * until a caller sets it.
     */
    public int itemType = 0;
    public MyZeroMainModel.PublishMediaMsg mpai_list_item;
    public PersonlTopData personlTopData;

    /**
     * Mirrors the counts, flags and user fields of MyZeroMainModel in a plain, non-Parcelable
     * form.
     */
    public static class PersonlTopData{
        public String like_count;
        public String fans_count;
        public String follow_count;
        public String bbs_url;
        public String is_owner;
        public String follow_state;
        public MyZeroMainModel.UserInfo user;
        public MyZeroMainModel.FlayRecordModel flight;
        public String follow_uid;
        public String bg_url;
    }
}
