/*
 * Offers a choice of FPV resolution inside a CameraSettingDialog. onCreateView binds the
 * RadioGroup and attaches listeners, then reads the controller's resolution index and checks the
 * matching button. A user press on a button passes its position to settingDialog.setIsoValue, and
 * any click on a button closes the dialog activity.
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
import com.pridefen.cameratime.control.CameraController;
import com.pridefen.cameratime.utils.LogUtils;

public class TabVideoFpvFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.rg_fpv) RadioGroup rgFpv;

    private CameraSettingDialog settingDialog;

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fpv_setting, null);
        ButterKnife.bind(this, view);
        setViewClickListener();
        // The change listener is already attached when this checks a button, but that button is
        // not pressed, so onCheckedChanged sends nothing. This call also sets settingDialog, which
        // the click listeners read later.
        bindCurrentFpvChoose();
        return view;
    }

    private void setViewClickListener() {
        rgFpv.setOnCheckedChangeListener(this);
        for (int i = 0; i < rgFpv.getChildCount(); i++) {
            rgFpv.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View p1) {
                    settingDialog.finish();
                }
            });
        }
    }

    /**
     * 初始化当前的参数
     */
    private void bindCurrentFpvChoose() {
        settingDialog = (CameraSettingDialog) getActivity();
        CameraController cameraController = settingDialog.getController();
        int rm = cameraController.getResolutionIndex();
        int realIndex = getRealIndex(rm);
        selectFpvChoose(realIndex);
    }

    /**
     * 获取真实的rm在arr中的位置
     */
    private int getRealIndex(int rm) {
        // Swaps positions 0 and 1 and leaves every other index as it is. So rm 0 checks the second
        // button, rm 1 the first, and rm 3 the fourth.
        int index = rm;
        if (rm == 0) {
            index = 1;
        } else if (rm == 1) {
            index = 0;
        }
        return index;
    }

    private void selectFpvChoose(int chooseIndex) {
        RadioButton viewById = (RadioButton) rgFpv.getChildAt(chooseIndex);
        // An index past the last button gives null, and then nothing is checked.
        if (viewById != null) {
            viewById.setChecked(true);
        }
    }

    @Override public void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override public void onCheckedChanged(RadioGroup p, int checkedId) {
        for (int i = 0; i < p.getChildCount(); i++) {
            boolean pressed = p.getChildAt(i).isPressed();
            int id = p.getChildAt(i).getId();
            if (checkedId == id) {
                // Sends the child position i as it is, without the swap used when loading; for
                // example, pressing the second button sends 1.
                if (pressed) {
                    LogUtils.print("分辨率参数 "+i);
                    settingDialog.setIsoValue(i);
                }
            }
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
