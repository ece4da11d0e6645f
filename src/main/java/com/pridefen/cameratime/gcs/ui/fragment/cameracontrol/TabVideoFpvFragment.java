/*
 * Shows a radio group of frame-rate options and checks the one matching the value from the hosting
 * CameraSettingDialog's presenter. A user tap passes the tapped position to the dialog's
 * setShootMode, and any tap on a child also finishes the dialog. onCreateView binds the group,
 * attaches the listeners, then checks the current value. That programmatic check also triggers
 * onCheckedChanged.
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

public class TabVideoFpvFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    private CameraSettingDialog cameraDialog;

    @Bind(R.id.rg_fpv)
    RadioGroup rgFpv;



    @Nullable
    @Override
    public View onCreateView( LayoutInflater aInflater,  ViewGroup aContainer,  Bundle aSavedInstanceState) {
        View view = aInflater.inflate(R.layout.fragment_fpv_setting, null);
        ButterKnife.bind(this, view);

        setupListeners();
        loadResolution();
        return view;
    }

    private void setupListeners() {
        rgFpv.setOnCheckedChangeListener(this);
        for (int i = 0; i < rgFpv.getChildCount(); i++) {
            rgFpv.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    // cameraDialog is set in loadResolution, which runs right after this and
                    // before any click can arrive.
                    cameraDialog.finish();
                }
            });
        }
    }

    private void loadResolution() {
        cameraDialog = (CameraSettingDialog) getActivity();
        int index = cameraDialog.getPresenter().getFpv();
        selectResolution(index);

    }


    private void selectResolution(int aIndex) {
        // Positions 0 and 1 are swapped between the presenter's value and the child order, and
        // other values index directly. Example: getFpv 0 checks child 1, 2 checks child 2, and a
        // value past the last child gives a null child, so nothing is checked.
        if (0 == aIndex) {
            aIndex = 1;
        } else if (1 == aIndex) {
            aIndex = 0;
        }
        RadioButton button = (RadioButton) rgFpv.getChildAt(aIndex);
        if (null != button) {
            button.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged( RadioGroup aGroup, int aCheckedId) {
        for (int i = 0; i < aGroup.getChildCount(); i++) {
            boolean pressed = aGroup.getChildAt(i).isPressed();

            // Requiring isPressed filters out the programmatic check from selectResolution, so
            // only a user tap reaches setShootMode. setShootMode receives the raw child position
            // i.
            if (aCheckedId == aGroup.getChildAt(i).getId() && pressed) {

                LogUtils.logDebug("分辨率参数 " + i);
                cameraDialog.setShootMode(i);
            }


        }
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
