/*
 * Shows the ISO choice as a radio group. On view creation it checks the button whose position
 * equals the presenter's getIso value. A press sends that position as a float through the dialog's
 * setEisAngle, and every button click finishes the hosting CameraSettingDialog.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.gcs.ui.activity.CameraSettingDialog;
import com.pridefen.cameratime.gcs.ui.presenter.CameraController;

/**
 * Description：ISO设置
 */
public class TabISOSettingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rg_iso)
    RadioGroup rgIso;
    private CameraSettingDialog cameraDialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_iso_setting, null);
        ButterKnife.bind(this, view);
        setupListeners();
        initData();
        return view;
    }

    private void setupListeners() {
        rgIso.setOnCheckedChangeListener(this);
        for (int i = 0; i < rgIso.getChildCount(); i++) {
            rgIso.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cameraDialog.finish();
                }
            });
        }
    }

    private void initData() {
        // cameraDialog is assigned here, after the click listeners that use it are installed; no
        // click can arrive before onCreateView returns.
        cameraDialog = (CameraSettingDialog) getActivity();
        CameraController controller = cameraDialog.getPresenter();
        int iso = controller.getIso();
        checkIso(iso);
    }

    /**
     * The ISO value is used directly as the child position; a value outside the group gives null
     * from getChildAt, and then nothing is checked.
     */
    private void checkIso(int iso) {
        RadioButton const_fps60 = (RadioButton) rgIso.getChildAt(iso);
        if (const_fps60 != null) {
            const_fps60.setChecked(true);
        }

    }

    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only a pressed button sends, so the check made by checkIso sends nothing; e.g. pressing
        // the third button sends 2.0f.
        for (int i = 0; i < group.getChildCount(); i++) {
            boolean isPress = group.getChildAt(i).isPressed();
            if (checkedId == group.getChildAt(i).getId() && isPress) {
                LogUtils.logDebug("ISO参数 " +i);
                cameraDialog.setEisAngle((float) i);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

    }
}
