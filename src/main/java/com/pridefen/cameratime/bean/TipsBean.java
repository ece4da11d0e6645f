/*
 * A response bean whose data holds two lists of TipsData, k_list and t_list.
 */
package com.pridefen.cameratime.bean;

import java.util.List;

public class TipsBean extends BaseHttpBean {

    public TipInfo data;


    /**
     * These are inner, non-static classes, so each instance is tied to an enclosing TipsBean.
     */
    public class TipInfo {
        public List<TipsData> k_list;
        public List<TipsData> t_list;
    }

    public class TipsData {
        public String k_id;
        public String k_name;
        public String t_name;
        public String t_id;
    }

}
