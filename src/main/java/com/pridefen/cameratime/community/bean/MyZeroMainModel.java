/*
 * Profile response model carrying user fields, follow and like counters, a flight summary and a
 * page of published media messages with max_id and limit. It extends BaseResponse parameterised
 * with itself, so the inherited data field holds another MyZeroMainModel beside these top-level
 * fields. The nested UserInfo, FlayRecordModel and PublishMediaMsg types are Serializable, like
 * the outer class.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;
import java.util.List;

public class MyZeroMainModel extends BaseResponse<MyZeroMainModel> implements Serializable{

    /*******************data 结时意外的字段*************/
    public String avatar;
    public String nickname;
    public String mobile;
    public String bg_url;
    public String url;
    public String uid;
    public String nname;//个性签名（简介）
    public String rname;//真实姓名
    public String address;
    public String bbs_url;
    public String is_owner;
    public String follow_state;
    public String follow_uid;
    /**
     * sex and fav_num are ints, while fans_count, follow_count and like_count are strings that
     * need parsing before any arithmetic.
     */
    public int sex;
    public String fans_count;
    public String follow_count;
    public String like_count;
    public int fav_num;
    public UserInfo user;
    public FlayRecordModel flight;
    public List<PublishMediaMsg> list;
    public int max_id;
    public int limit;
    public String fly_recordtext;
    public String fly_ranktext;
    public long totalTime;

    /**
     * Prints its own fields in this order, then super.toString() adds status, tips, the nested
     * data model (printed the same way) and exp.
     */
    @Override
    public String toString() {
        return "MyZeroMainModel{" +
                "like_count='" + like_count + '\'' +
                ", fans_count='" + fans_count + '\'' +
                ", follow_count='" + follow_count + '\'' +
                ", bbs_url='" + bbs_url + '\'' +
                ", is_owner='" + is_owner + '\'' +
                ", follow_state='" + follow_state + '\'' +
                ", follow_uid='" + follow_uid + '\'' +
                ", user=" + user +
                ", flight=" + flight +
                ", list=" + list +
                ", max_id=" + max_id +
                ", limit=" + limit +
                ", url='" + url + '\'' +
                ", fly_recordtext='" + fly_recordtext + '\'' +
                ", fly_ranktext='" + fly_ranktext + '\'' +
                ", fav_num='" + fav_num + '\'' +
                ", uid='" + uid + '\'' +
                ", nname='" + nname + '\'' +
                ", rname='" + rname + '\'' +
                ", address='" + address + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", mobile='" + mobile + '\'' +
                ", avatar='" + avatar + '\'' +
                ", bg_url='" + bg_url + '\'' +
                ", totalTime='" + totalTime + '\'' +

                '}' + " "+ super.toString();
    }

    public static class UserInfo implements Serializable{

        public String avatar;
        public String rname;
        public String uid;
    }

    /**
     * The totals and the td_ values are all strings.
     */
    public static class FlayRecordModel implements Serializable{
        public String time_count;
        public String mileage_count;
        public String number_count;
        public String height_max;
        public String td_time;
        public String td_mileage;
        public String td_number;
        public String td_height;
    }

    /**
     * One published post, carrying both an img_urls list and single img_url, img_origin_url and
     * video_url fields; created is a long, with created_text beside it.
     */
    public static class PublishMediaMsg implements Serializable{
        public String comment_count;
        public String created_text;
        public String mpid;
        public String locat;
        public List<DiscoveryItemBean.ImageUrl> img_urls;
        public String img_origin_url;
        public UserInfo user;
        public long created;
        public String like_count;
        public String img_url;
        public String video_url;
        public String  content;
        /**
         * Here follow_state is an int, while the profile-level follow_state is a string, so the
         * two cannot be compared directly.
         */
        public int follow_state;
        public int favorite_state;
        public int like_state;
        /**
         * Width and height are ints, so an aspect ratio needs no parsing; for example, 1080 by
         * 1920 gives 0.5625.
         */
        public int url_height;
        public int url_width;
        public int types;
        public String flow_url;


    }
}
