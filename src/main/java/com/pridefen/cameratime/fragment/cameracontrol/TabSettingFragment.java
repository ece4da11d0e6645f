/*
 * Shows the camera settings tab inside a CameraSettingDialog, holding a stabilisation angle row.
 * onCreateView binds the views, greys out that row when the device flag locks angle setting, and
 * then keeps references to the host dialog and its controller. Tapping the row logs a StatManager
 * event and asks the dialog to open the angle sub-tab through this fragment's FragmentManager.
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

public class TabSettingFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    @Bind(R.id.short_video_angle)
    RelativeLayout shortVideoAngle;
    @Bind(R.id.tv_eis_onff)
    TextView tvEisOnff;

    private CameraSettingDialog settingDialog;
    private CameraController cameraSettings;

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_camera_setting, null);
        ButterKnife.bind(this, view);
        // Reads only the bound views and DeviceStatus, so it can run before the dialog reference
        // is set. The click handler, however, needs bindCamerSettings to have run before any tap.
        updateStabilityAngleUI();
        bindCamerSettings();
        return view;
    }

    /**
     * 标志位置位时禁用防抖角度设置
     */
    private void updateStabilityAngleUI() {
        if (DeviceStatus.angleSettingLocked) {
            // There is no else branch: when the flag is clear, the row keeps the enabled state and
            // text colour it has in the layout.
            shortVideoAngle.setEnabled(false);
            tvEisOnff.setTextColor(Color.GRAY);
        }
    }

    /**
     * 初始化一些必须的引用
     */
    private void bindCamerSettings() {
        settingDialog = (CameraSettingDialog) getActivity();
        cameraSettings = settingDialog.getController();
    }

    @OnClick(R.id.short_video_angle) public void shortVideoAngle() {
        StatManager.onEvent("16setthestability");
        settingDialog.showAngleTab(getFragmentManager());
    }

    @Override public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override public void onItemSelected(AdapterView<?> p, View view, int pos, long id) {
        p.getId();
    }

    @Override public void onNothingSelected(AdapterView<?> p) {
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
