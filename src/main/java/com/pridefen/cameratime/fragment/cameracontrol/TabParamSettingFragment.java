/*
 * Shows the camera parameter tab inside the CameraSettingDialog activity. onCreateView inflates
 * the layout, binds the views, then reads the stored signal value and device flags to decide
 * whether the FPV row can be tapped. Each row's click handler asks the host dialog to open the
 * matching sub-tab through this fragment's FragmentManager. The white balance and EV handlers also
 * log a StatManager event first. The host activity must be a CameraSettingDialog, because the cast
 * happens during view creation.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.activity.CameraSettingDialog;
import com.pridefen.cameratime.common.status.DeviceStatus;
import com.pridefen.cameratime.control.CameraController;
import com.pridefen.cameratime.manager.StatManager;
import com.pridefen.cameratime.utils.SpUtils;

public class TabParamSettingFragment extends Fragment {

    @Bind(R.id.white_balance)
    RelativeLayout whiteBalance;
    @Bind(R.id.iso_setting)
    RelativeLayout isoSetting;
    @Bind(R.id.ev_setting)
    RelativeLayout evSetting;
    @Bind(R.id.rl_video_fpv)
    RelativeLayout rlVideoFpv;
    @Bind(R.id.tv_fpv)
    TextView tvFpv;

    private CameraSettingDialog settingDialog;
    private CameraController cameraSettings;

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_camera_para_setting, null);
        ButterKnife.bind(this, view);
        // Must run after ButterKnife.bind, because it writes to rlVideoFpv and tvFpv.
        initFpvState();
        return view;
    }

    /**
     * 根据信号强度是否需要禁用点击
     */
    private void initFpvState() {
        settingDialog = (CameraSettingDialog) getActivity();
        cameraSettings = settingDialog.getController();
        // With nothing stored, the default 1 is used, which disables the FPV row unless the signal
        // limit is ignored.
        int currentSignal = (int) SpUtils.get(settingDialog, "signal_value", 1);
        // The row is locked when fpvLocked is set, or when the signal value is 1 and the limit is
        // not ignored. For example, signal 2 with fpvLocked false leaves it clickable and white.
        if ((!DeviceStatus.signalLimitIgnored && currentSignal == 1) || DeviceStatus.fpvLocked) {
            rlVideoFpv.setClickable(false);
            tvFpv.setTextColor(Color.GRAY);
        } else {
            rlVideoFpv.setClickable(true);
            tvFpv.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.white_balance) public void white_balance() {
        StatManager.onEvent("11parameterswhitebalance");
        settingDialog.showWhiteBalanceTab(getFragmentManager());
    }

    @OnClick(R.id.iso_setting) public void iso_setting() {
        settingDialog.showIsoTab(getFragmentManager());
    }

    @OnClick(R.id.ev_setting) public void ev_setting() {
        StatManager.onEvent("12parametersEV");
        settingDialog.showEvTab(getFragmentManager());
    }

    @OnClick(R.id.rl_video_fpv) public void videoFpv() {
        settingDialog.showFpvTab(getFragmentManager());
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
