/*
 * Shows the single-photo and multi-photo mode choices inside the CameraSettingDialog activity and
 * highlights the label of the mode that AppConfig.singlePhotoMode selects. Choosing single photo
 * logs an analytics event, closes the dialog and posts event 82 with count 1. The multi-photo tab
 * posts that same code with counts of 2 and up. Choosing multi photo logs an event, resumes the
 * camera and opens the multi-photo tab with this fragment's manager.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.app.config.AppConfig;
import com.pridefen.cameratime.activity.CameraSettingDialog;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.settings.CameraSettings;
import com.pridefen.cameratime.manager.AnalyticsManager;

import org.greenrobot.eventbus.EventBus;

public class TabModeSettingFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    @Bind(R.id.single_photo)
    LinearLayout singlePhoto;
    @Bind(R.id.multi_photo)
    LinearLayout multiPhoto;
    @Bind(R.id.tv_single_photo)
    TextView tvSinglePhoto;
    @Bind(R.id.tv_muilti_photo)
    TextView tvMuiltiPhoto;
    private CameraSettingDialog cameraDialog;
    private CameraSettings settings;

    private void setupModes() {
    }

    private void initModeState() {
        // 初始化模式
        cameraDialog = (CameraSettingDialog) getActivity();
        settings = cameraDialog.getController();
        // Only one label gets the highlight colour, and the other keeps the colour from its
        // layout.
        if (AppConfig.singlePhotoMode) {
            tvSinglePhoto.setTextColor(Color.parseColor("#01ade5"));
        } else {
            tvMuiltiPhoto.setTextColor(Color.parseColor("#01ade5"));
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_camera_mode_setting, null);
        // Binding must come before initModeState, which writes to the bound labels.
        ButterKnife.bind(this, v);
        setupModes();
        initModeState();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        parent.getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @OnClick(R.id.single_photo)
    public void single_photo() {
        AnalyticsManager.onEvent("9modesingleshot");
        cameraDialog.closeDialog();
        EventBus.getDefault().post(new EventCenter(82, (byte) 1));
    }

    @OnClick(R.id.multi_photo)
    public void multi_photo() {
        AnalyticsManager.onEvent("10continuousshootingmode");
        // The camera is resumed before the multi-photo tab is shown, and unlike single_photo this
        // path leaves the dialog open.
        cameraDialog.resumeCamera();
        cameraDialog.showMultiPhotoTab(getFragmentManager());
    }
}
