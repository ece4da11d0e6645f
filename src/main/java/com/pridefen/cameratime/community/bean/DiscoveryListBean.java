/*
 * Response bean whose payload is a Data block holding a list of DiscoveryItemBean entries beside
 * max_id and limit values.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;
import java.util.List;

public class DiscoveryListBean extends BaseHttpBean {


    private Data data;

    /**
     * Prints the data block, then the inherited fields through super.toString().
     */
    @Override
    public String toString() {
        return "DiscoveryListBean{" +
                "data=" + data +
                "} " + super.toString();
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Declared as an inner, non-static class, so a plain new expression for Data needs an
     * enclosing DiscoveryListBean instance.
     */
    public class Data implements Serializable {

        private int max_id;
        private int limit;
        /**
         * The list stays null until it is set, so callers must check it before iterating.
         */
        private List<DiscoveryItemBean> list;


        public int getMax_id() {
            return max_id;
        }

        public void setMax_id(int max_id) {
            this.max_id = max_id;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public List<DiscoveryItemBean> getList() {
            return list;
        }

        public void setList(List<DiscoveryItemBean> list) {
            this.list = list;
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
