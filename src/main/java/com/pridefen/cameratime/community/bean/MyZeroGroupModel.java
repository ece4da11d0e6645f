/*
 * One row of a user-page list, where itemType picks between a header row with PersonlTopData and a
 * row holding one published media message.
 */
package com.pridefen.cameratime.community.bean;

public class MyZeroGroupModel {

    public static final int ITEMTYPE_HEADER = 11;
    public static final int ITEMTYPE_PUBLISH_MSG = 12;

    /**
     * The default 0 matches neither ITEMTYPE_HEADER nor ITEMTYPE_PUBLISH_MSG until it is set.
     */
    public int itemType = 0;
    public MyZeroMainModel.PublishMediaMsg mpai_list_item;
    public PersonlTopData personlTopData;

    /**
     * Its fields have the same names and types as the matching fields of MyZeroMainModel, so
     * values can be copied across field by field.
     */
    public static class PersonlTopData{
        public String bbs_url;
        public String is_owner;
        public String follow_state;
        public String follow_uid;
        public String fans_count;
        public String follow_count;
        public String like_count;
        public int fav_num;
        public MyZeroMainModel.UserInfo user;
        public MyZeroMainModel.FlayRecordModel flight;
        public String bg_url;
        public String fly_recordtext;
        public String fly_ranktext;
    }
}
