/*
 * Shows the camera parameter tab, with rows for white balance, ISO, EV and frame rate; each row
 * asks the hosting CameraSettingDialog to show its own setting screen. onCreateView binds the
 * rows, then updateFpvState fetches the host activity and decides whether the frame-rate row can
 * be tapped. The white balance and EV handlers also report an analytics event with the current
 * product code before calling the dialog.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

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
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.gcs.ui.activity.CameraSettingDialog;
import com.pridefen.cameratime.gcs.ui.presenter.CameraController;

public class TabParamSettingFragment extends Fragment {

    private CameraController    cameraHelper;
    private CameraSettingDialog cameraDialog;

    @Bind(R.id.white_balance)
    RelativeLayout  whiteBalance;
    @Bind(R.id.iso_setting)
    RelativeLayout  isoSetting;
    @Bind(R.id.ev_setting)
    RelativeLayout  evSetting;
    @Bind(R.id.rl_video_fpv)
    RelativeLayout  rlVideoFpv;
    @Bind(R.id.tv_fpv)
    TextView        tvFpv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        View view = aInflater.inflate(R.layout.fragment_tab_camera_para_setting, null);
        // Binding must come first because updateFpvState touches rlVideoFpv and tvFpv.
        ButterKnife.bind(this, view);
        updateFpvState();
        return view;

    }

    private void updateFpvState() {
        // The host activity is cast here, so this fragment works only inside a
        // CameraSettingDialog. The click handlers use cameraDialog, so they depend on onCreateView
        // having run.
        cameraDialog = (CameraSettingDialog) getActivity();
        cameraHelper = cameraDialog.getPresenter();
        // Java groups && before ||. The row is therefore disabled while recording, or when tips
        // are off and the stored signal_value (default 1) equals 1. Example: isShowTips true,
        // signal_value 1 and not recording take the enabled branch.
        if (!CameraState.isShowTips && (int) PrefsStore.getValue(cameraDialog, "signal_value", 1) == 1
                || CameraState.isVideoRecording) {
            rlVideoFpv.setClickable(false);
            tvFpv.setTextColor(Color.GRAY);
        } else {
            rlVideoFpv.setClickable(true);
            tvFpv.setTextColor(Color.WHITE);
        }
    }

    @OnClick(R.id.white_balance)
    public void white_balance() {
        AnalyticsUtils.reportEventForDevice("11parameterswhitebalance", CameraState.productCode);
        cameraDialog.showWhiteBalanceSetting(getFragmentManager());
    }

    @OnClick(R.id.iso_setting)
    public void iso_setting() {
        cameraDialog.showIsoSetting(getFragmentManager());

    }

    @OnClick(R.id.ev_setting)
    public void ev_setting() {
        AnalyticsUtils.reportEventForDevice("12parametersEV", CameraState.productCode);
        cameraDialog.showEvSetting(getFragmentManager());

    }

    @OnClick(R.id.rl_video_fpv)
    public void videoFpv() {
        cameraDialog.showFpvSetting(getFragmentManager());

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
