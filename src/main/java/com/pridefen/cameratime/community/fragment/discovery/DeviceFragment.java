package com.pridefen.cameratime.community.fragment.discovery;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.community.fragment.BaseFragment;

/**
 * 我的设备tab: the two aircraft, Dobby and Hesper, to choose and connect.
 */
public class DeviceFragment extends BaseFragment {

    @Override
    protected int getLayoutResId2() {
        return R.layout.fragment_device;
    }
}
