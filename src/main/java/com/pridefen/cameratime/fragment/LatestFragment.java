/*
 * A discovery page whose only change to its base class is setting the inherited type to "2".
 */
package com.pridefen.cameratime.fragment;

/**
 * 发现页面Fragment
 */
public class LatestFragment extends DiscoveryBaseFragment {

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        type = "2";
    }
}
