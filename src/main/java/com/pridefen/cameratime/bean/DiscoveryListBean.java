/*
 * Wraps one discovery-list response body in a Data object that holds max_id, limit and a list of
 * DiscoveryItemBean, each stored unchecked.
 */
package com.pridefen.cameratime.bean;

import java.io.Serializable;
import java.util.List;

public class DiscoveryListBean extends BaseHttpBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Prints data only, through Data.toString, which in turn prints each list entry through
     * List.toString.
     */
    @Override
    public String toString() {
        return "DiscoveryListBean{" +
                "data=" + data +
                '}';
    }

    /**
     * A non-static inner class, so each Data holds a reference to its enclosing DiscoveryListBean;
     * max_id and limit default to 0 and list to null when unset.
     */
    public class Data implements Serializable{
        private int max_id;
        private int limit;
        private List<DiscoveryItemBean> list;

        public int getLimit() {
            return limit;
        }

        public List<DiscoveryItemBean> getList() {
            return list;
        }

        public int getMax_id() {
            return max_id;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setList(List<DiscoveryItemBean> list) {
            this.list = list;
        }

        public void setMax_id(int max_id) {
            this.max_id = max_id;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "max_id=" + max_id +
                    ", limit=" + limit +
                    ", list=" + list +
                    '}';
        }
    }
}
