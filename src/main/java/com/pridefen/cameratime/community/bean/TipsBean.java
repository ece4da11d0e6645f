/*
 * Response bean whose TipInfo payload holds a list of entries, each pairing a t_id with a t_name.
 */
package com.pridefen.cameratime.community.bean;

import java.util.List;

public class TipsBean extends BaseHttpBean {

    public TipInfo data;

    public static class TipsData {
        public String t_id;
        public String t_name;
    }

    public static class TipInfo {
        public List<TipsData> t_list;
    }
}
