/*
 * Shows a radio group of ISO choices inside the CameraSettingDialog activity. When the view is
 * built, it checks the child at the ISO index stored in CameraSettings. When the user presses a
 * child, its position is sent to the dialog as a float through setFloatParam. Both directions
 * treat child position as the ISO index, so layout order and index order must match. Tapping any
 * child also finishes the dialog activity.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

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
import com.pridefen.cameratime.activity.CameraSettingDialog;
import com.pridefen.cameratime.settings.CameraSettings;
import com.pridefen.cameratime.utils.LogUtils;

public class TabISOSettingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rg_iso)
    RadioGroup rgIso;
    private CameraSettingDialog cameraDialog;

    private void setupListeners() {
        rgIso.setOnCheckedChangeListener(this);

        for (int i = 0; i < rgIso.getChildCount(); i++) {
            rgIso.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraDialog.finish();
                }
            });
        }
    }

    /**
     * An index outside the child range makes getChildAt return null, so nothing is checked.
     */
    private void checkIsoButton(int index) {
        RadioButton isoButton = (RadioButton) rgIso.getChildAt(index);
        if (isoButton != null) {
            isoButton.setChecked(true);
        }
    }

    private void initFromSettings() {
        cameraDialog = (CameraSettingDialog) getActivity();
        CameraSettings settings = cameraDialog.getController();
        int isoIndex = settings.getIsoIndex();
        checkIsoButton(isoIndex);
    }

    /**
     * Only a pressed child counts, so the check made during setup sends nothing. Pressing child 2
     * sends 2.0f.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            boolean isPressState = group.getChildAt(i).isPressed();
            if (checkedId == group.getChildAt(i).getId() && isPressState) {
                LogUtils.log("ISO参数 " + i);
                cameraDialog.setFloatParam((float) i);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_iso_setting, null);
        ButterKnife.bind(this, v);
        setupListeners();
        // Runs after setupListeners, so the initial check reaches onCheckedChanged but is ignored
        // because it is not a press.
        initFromSettings();
        return v;
    }

    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
