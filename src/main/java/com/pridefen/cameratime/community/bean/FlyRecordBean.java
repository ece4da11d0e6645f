/*
 * Response bean for a page of flight records, where a DataBean holds max_time, limit and a list of
 * ListBean rows. Each row stores time, distance, date and coordinates as strings, plus two fields
 * kept locally: a flag marking a date row and a sequence tag. All three nested levels are
 * Serializable, and each toString prints its own fields and nests the level below.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;
import java.util.List;

public class FlyRecordBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Appends the inherited fields through super.toString() after the data block.
     */
    @Override
    public String toString() {
        return "FlyRecordBean{" +
                "data=" + data +
                "} " + super.toString();
    }

    /**
     * Static nested, so it can be created without an enclosing FlyRecordBean, unlike the inner
     * Data class of DiscoveryListBean.
     */
    public static class DataBean implements Serializable {

        /**
         * max_time is held as a string, not a number, so any ordering or comparison on it must
         * parse it first.
         */
        private String max_time;
        private int limit;
        /**
         * The list stays null until set, so check it before iterating.
         */
        private List<ListBean> list;

        public String getMax_time() {
            return max_time;
        }

        public void setMax_time(String max_time) {
            this.max_time = max_time;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "max_time='" + max_time + '\'' +
                    ", limit=" + limit +
                    ", list=" + list +
                    '}';
        }

        /**
         * One row of the list; the same type serves both record rows and date rows, which
         * isDateItem tells apart.
         */
        public static class ListBean implements Serializable {

            /**
             * Time, distance, date and both coordinates stay strings, so any arithmetic on them
             * needs parsing first.
             */
            private String flytime;
            private String flydistance;
            private String flydate;
            private String lat;
            private String lon;
            //用于判断是否是日期item
            private boolean isDateItem;
            //每一条item的标记 本地自有的 按顺序来
            private String itemNo;

            public boolean isDateItem() {
                return isDateItem;
            }

            public void setDateItem(boolean dateItem) {
                isDateItem = dateItem;
            }

            public String getItemNo() {
                return itemNo;
            }

            public void setItemNo(String itemNo) {
                this.itemNo = itemNo;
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

            public String getFlydate() {
                return flydate;
            }

            public void setFlydate(String flydate) {
                this.flydate = flydate;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLon() {
                return lon;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }

            /**
             * Prints the two local fields alongside the fields that come from the response.
             */
            @Override
            public String toString() {
                return "ListBean{" +
                        "flytime='" + flytime + '\'' +
                        ", flydistance='" + flydistance + '\'' +
                        ", flydate='" + flydate + '\'' +
                        ", lat='" + lat + '\'' +
                        ", lon='" + lon + '\'' +
                        ", isDateItem=" + isDateItem +
                        ", itemNo='" + itemNo + '\'' +
                        '}';
            }
        }


    }
}
