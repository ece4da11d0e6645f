package com.pridefen.cameratime.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Flight ranking by total time or total distance: the ranked users and the current user's own
 * place.
 */
public class FlyRankBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FlyRankBean{" +
                "data=" + data +
                "} " + super.toString();
    }

    /**
     * Serializable, since the fragment caches it in preferences.
     */
    public static class DataBean implements Serializable {

        private List<ListBean> list;
        private UserBean user;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "list=" + list +
                    ", user=" + user +
                    '}';
        }

        /**
         * The current user's place: sort is the rank ("-1" when not ranked); flytime is in
         * seconds and flydistance in meters, both as Strings.
         */
        public static class UserBean implements Serializable {

            private String sort;
            private String flytime;
            private String flydistance;

            public String getSort() {
                return sort;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public String getFlytime() {
                return flytime;
            }

            public void setFlytime(String flytime) {
                this.flytime = flytime;
            }

            public String getFlydistance() {
                return flydistance;
            }

            public void setFlydistance(String flydistance) {
                this.flydistance = flydistance;
            }

            @Override
            public String toString() {
                return "UserBean{" +
                        "sort='" + sort + '\'' +
                        ", flytime='" + flytime + '\'' +
                        ", flydistance='" + flydistance + '\'' +
                        '}';
            }
        }

        /**
         * One ranked user. flytime (seconds) is set for the time ranking, flydistance (meters)
         * for the distance ranking.
         */
        public static class ListBean implements Serializable {

            private int uid;
            private String nickname;
            private String photopath;
            private String flytime;
            private String flydistance;

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getPhotopath() {
                return photopath;
            }

            public void setPhotopath(String photopath) {
                this.photopath = photopath;
            }

            public String getFlytime() {
                return flytime;
            }

            public void setFlytime(String flytime) {
                this.flytime = flytime;
            }

            public String getFlydistance() {
                return flydistance;
            }

            public void setFlydistance(String flydistance) {
                this.flydistance = flydistance;
            }

            @Override
            public String toString() {
                return "ListBean{" +
                        "uid=" + uid +
                        ", nickname='" + nickname + '\'' +
                        ", photopath='" + photopath + '\'' +
                        ", flytime='" + flytime + '\'' +
                        ", flydistance='" + flydistance + '\'' +
                        '}';
            }
        }
    }
}
