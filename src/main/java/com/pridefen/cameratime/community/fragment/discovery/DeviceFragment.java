package com.pridefen.cameratime.community.fragment.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.CameraLauncher;
import com.pridefen.cameratime.community.activity.DeviceHelpActivity;
import com.pridefen.cameratime.community.fragment.BaseFragment;

/**
 * 我的设备tab: the two aircraft, Dobby and Hesper, to choose and connect, and the device help
 * pages (the help piece of tree A's DevicesActivity).
 */
public class DeviceFragment extends BaseFragment {

    @Override
    protected int getLayoutResId2() {
        return R.layout.fragment_device;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dobby is camera type 0, Hesper type 1 (CameraLauncher.launchCamera).
        view.findViewById(R.id.btn_dobby).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraLauncher.launchCamera(getActivity(), 0);
            }
        });
        view.findViewById(R.id.btn_hesper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraLauncher.launchCamera(getActivity(), 1);
            }
        });
        view.findViewById(R.id.ll_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DeviceHelpActivity.class));
            }
        });
    }
}
