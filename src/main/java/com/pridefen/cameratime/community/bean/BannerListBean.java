package com.pridefen.cameratime.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The banners of a feed item of types 4 (DiscoveryItemBean.bannerListBean): an image each and an
 * optional link opened on tap.
 */
public class BannerListBean implements Serializable {

    private List<BannerData> data;

    public List<BannerData> getData() {
        return data;
    }

    public void setData(List<BannerData> data) {
        this.data = data;
    }

    public static class BannerData implements Serializable {
        private String iurl; // 图片地址
        private String url; // 跳转链接，可为空

        public String getIurl() {
            return iurl;
        }

        public void setIurl(String iurl) {
            this.iurl = iurl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
