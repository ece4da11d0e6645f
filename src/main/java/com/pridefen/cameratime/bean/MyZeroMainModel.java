/*
 * A response model that is also Parcelable, so it and its three nested types can be passed through
 * an Android Parcel. Each type's writeToParcel and Parcel constructor must touch the same fields
 * in the same order, because a Parcel stores values by position, not by name. The static CREATOR
 * on each type is what the framework calls to rebuild it. The outer object nests a UserInfo and a
 * FlayRecordModel and holds a list of PublishMediaMsg items, each of which nests its own UserInfo.
 */
package com.pridefen.cameratime.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的0空间数据主对象
 */

public class MyZeroMainModel extends BaseResponse<MyZeroMainModel> implements Parcelable {


    public String like_count; //点赞数
    public String fans_count;//粉丝数
    public String follow_count; //关注数
    public String bbs_url; //跳转社区url
    public String is_owner; //是否自己,y/N
    public String follow_state; //关注状态：y/N
    public String follow_uid;

    public UserInfo user;
    public FlayRecordModel flight;
    public List<PublishMediaMsg> list;
    public int max_id;
    public int limit;

    public String uid;
    public String url;
    public String mobile;
    public String nickname;
    public String nname;
    public String rname;
    public String address;
    public int sex;
    public String avatar;
    public String bg_url;


    /**
     * The no-argument constructor lets the object be built field by field without a Parcel.
     */
    public MyZeroMainModel() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. For example, uid is read right
     * after limit and before nname; moving a line here without moving its partner there would
     * shift every later value into the wrong field.
     */
    protected MyZeroMainModel(Parcel in) {
        like_count = in.readString();
        fans_count = in.readString();
        follow_count = in.readString();
        bbs_url = in.readString();
        is_owner = in.readString();
        follow_state = in.readString();
        follow_uid = in.readString();
        // Each nested Parcelable is read with its own class loader so the framework can find its
        // CREATOR. A null written by writeParcelable reads back as null.
        user = in.readParcelable(UserInfo.class.getClassLoader());
        flight = in.readParcelable(FlayRecordModel.class.getClassLoader());
        // readList fills an existing list rather than returning one, so a fresh ArrayList is
        // created first; as a result, list is non-null after this constructor.
        list = new ArrayList<>();
        in.readList(list,PublishMediaMsg.class.getClassLoader());
        max_id = in.readInt();
        limit = in.readInt();
        uid = in.readString();
        nname = in.readString();
        rname = in.readString();
        sex = in.readInt();
        mobile = in.readString();
        avatar = in.readString();
        bg_url = in.readString();
    }

    /**
     * Returning 0 declares that no file descriptors are among the written contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the fixed order the Parcel constructor reads them. A field added on one
        // side must be added at the same position on the other.
        dest.writeString(like_count);
        dest.writeString(fans_count);
        dest.writeString(follow_count);
        dest.writeString(bbs_url);
        dest.writeString(is_owner);
        dest.writeString(follow_state);
        dest.writeString(follow_uid);
        // writeParcelable records the nested object's class name before its data, which is why the
        // reading side needs a class loader.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(flight, flags);
        // writeList stores each element with a type tag, and readList rebuilds the elements using
        // the class loader passed to it.
        dest.writeList(list);
        dest.writeInt(max_id);
        dest.writeInt(limit);
        dest.writeString(uid);
        dest.writeString(nname);
        dest.writeString(rname);
        dest.writeInt(sex);
        dest.writeString(mobile);
        dest.writeString(avatar);
        dest.writeString(bg_url);
    }

    /**
     * The Parcel framework uses this to rebuild an instance from a Parcel, or to allocate a typed
     * array of a given size.
     */
    public static final Creator<MyZeroMainModel> CREATOR = new Creator<MyZeroMainModel>() {
        @Override
        public MyZeroMainModel createFromParcel(Parcel in) {
            return new MyZeroMainModel(in);
        }

        @Override
        public MyZeroMainModel[] newArray(int size) {
            return new MyZeroMainModel[size];
        }
    };

    /**
     * Three strings parcelled in declaration order. The same type is nested both in the outer
     * model and in each PublishMediaMsg.
     */
    public static class UserInfo implements Parcelable {
        public String uid ;
        public String rname;
        public String avatar;
        public UserInfo() {
        }

        protected UserInfo(Parcel in) {
            uid = in.readString();
            rname = in.readString();
            avatar = in.readString();
        }

        public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel in) {
                return new UserInfo(in);
            }

            @Override
            public UserInfo[] newArray(int size) {
                return new UserInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(rname);
            dest.writeString(avatar);
        }
    }


    /**
     * Eight flight-record strings, parcelled in declaration order from td_time to number_count.
     */
    public static class FlayRecordModel implements Parcelable {
        public String td_time;
        public String time_count;
        public String td_height;
        public String height_max;
        public String td_mileage;
        public String mileage_count;
        public String td_number;
        public String number_count;
        public FlayRecordModel() {
        }

        protected FlayRecordModel(Parcel in) {
            td_time = in.readString();
            time_count = in.readString();
            td_height = in.readString();
            height_max = in.readString();
            td_mileage = in.readString();
            mileage_count = in.readString();
            td_number = in.readString();
            number_count = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(td_time);
            dest.writeString(time_count);
            dest.writeString(td_height);
            dest.writeString(height_max);
            dest.writeString(td_mileage);
            dest.writeString(mileage_count);
            dest.writeString(td_number);
            dest.writeString(number_count);
        }

        public static final Creator<FlayRecordModel> CREATOR = new Creator<FlayRecordModel>() {
            @Override
            public FlayRecordModel createFromParcel(Parcel in) {
                return new FlayRecordModel(in);
            }

            @Override
            public FlayRecordModel[] newArray(int size) {
                return new FlayRecordModel[size];
            }
        };
    }

   /**
    * One published item. Its fields mix strings, a long created value and int state flags, and the
    * Parcel constructor reads them in writeToParcel's order: mpid, user, created, then the
    * remaining strings and ints.
    */
   public static class PublishMediaMsg implements Parcelable {

        public String mpid;
        public UserInfo user;
        public long created;
        public String created_text;
        public String locat;
        public String content;
        public String img_url;
        public String img_origin_url;
        public String video_url;
        public int follow_state; // 当前登录用户是否关注了此人
        public int like_state; // 当前登录用户是否给这条消息点赞了的状态 0 N
        public String like_count; // 点赞数量
        public String comment_count; // 评论数量
        public int url_width;
        public int url_height;
        public int favorite_state; //是否收藏了，0是没有收藏


        public PublishMediaMsg() {
        }

        protected PublishMediaMsg(Parcel in) {
            mpid = in.readString();
            user = in.readParcelable(UserInfo.class.getClassLoader());
            // created is a long and is handled with readLong and writeLong. Reading it with
            // readInt would misalign every value after it.
            created = in.readLong();
            created_text = in.readString();
            locat = in.readString();
            content = in.readString();
            img_url = in.readString();
            video_url = in.readString();
            follow_state = in.readInt();
            like_state = in.readInt();
            like_count = in.readString();
            comment_count = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mpid);
            dest.writeParcelable(user, flags);
            dest.writeLong(created);
            dest.writeString(created_text);
            dest.writeString(locat);
            dest.writeString(content);
            dest.writeString(img_url);
            dest.writeString(video_url);
            dest.writeInt(follow_state);
            dest.writeInt(like_state);
            dest.writeString(like_count);
            dest.writeString(comment_count);
        }

        public static final Creator<PublishMediaMsg> CREATOR = new Creator<PublishMediaMsg>() {
            @Override
            public PublishMediaMsg createFromParcel(Parcel in) {
                return new PublishMediaMsg(in);
            }

            @Override
            public PublishMediaMsg[] newArray(int size) {
                return new PublishMediaMsg[size];
            }
        };
    }
}
