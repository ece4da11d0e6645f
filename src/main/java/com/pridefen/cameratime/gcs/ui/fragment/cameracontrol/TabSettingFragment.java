/*
 * Shows the camera setting tab, whose one row opens the angle setting screen of the hosting
 * CameraSettingDialog. onCreateView binds the views, greys the row while face recognition is on,
 * then caches the host activity and its presenter. Clicking the row logs an analytics event with
 * the product code and asks the dialog to show the angle setting.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.gcs.ui.activity.CameraSettingDialog;
import com.pridefen.cameratime.gcs.ui.presenter.CameraController;

public class TabSettingFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    private CameraController cameraHelper;

    private CameraSettingDialog cameraDialog;

    @Bind(R.id.short_video_angle)
    RelativeLayout shortVideoAngle;
    @Bind(R.id.tv_eis_onff)
    TextView tvEisOnff;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        View view = aInflater.inflate(R.layout.fragment_tab_camera_setting, null);
        ButterKnife.bind(this, view);
        // updateEisState touches only bound views, so it must follow bind. It does not need the
        // dialog, so initCameraDialog can run after it.
        updateEisState();

        initCameraDialog();

        return view;
    }

    private void updateEisState() {
        // With face recognition on, the EIS row is disabled and greyed. The row is never re-enabled here,
        // so the state is fixed for the life of this view.
        if (CameraState.isFaceRecognition) {

            // A disabled view receives no clicks, so shortVideoAngle cannot run while face
            // recognition is on.
            shortVideoAngle.setEnabled(false);
            tvEisOnff.setTextColor(Color.GRAY);

        }
    }

    private void initCameraDialog() {
        // The host must be a CameraSettingDialog or this cast throws. The click handler relies on
        // cameraDialog being set here.
        cameraDialog = (CameraSettingDialog) getActivity();
        cameraHelper = cameraDialog.getPresenter();
    }



    @OnClick(R.id.short_video_angle)
    public void shortVideoAngle() {
        AnalyticsUtils.reportEventForDevice("16setthestability", CameraState.productCode);

        // Passes this fragment's manager to the dialog for showing the angle screen.
        cameraDialog.showAngleSetting(getFragmentManager());
    }

    @Override
    public void onItemSelected(AdapterView<?> aAdapterView, View aView, int aI, long aL) {
        switch (aAdapterView.getId()) {
            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> aAdapterView) {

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
