/*
 * Shows the camera's white balance choices as a radio group inside the CameraSettingDialog
 * activity. On view creation it binds the views, attaches listeners and checks the button whose
 * position equals the current awb value from the dialog's camera params. A user tap sends the
 * tapped button's position to the dialog through setWhiteBalance and then closes the dialog with
 * finish, so the order of children in the layout defines the value that is sent.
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

/**
 * @描述: 白平衡
 */
public class TabWhiteBalanceSettingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rb_white_balance_auto)
    RadioButton rbWhiteBalanceAuto;
    @Bind(R.id.rb_white_balance_incandescent)
    RadioButton rbWhiteBalanceIncandescent;
    @Bind(R.id.rb_white_balance_fluorescent)
    RadioButton rbWhiteBalanceFluorescent;
    @Bind(R.id.rb_white_balance_warm_fluorescent)
    RadioButton rbWhiteBalanceWarmFluorescent;
    @Bind(R.id.rb_white_balance_daylight)
    RadioButton rbWhiteBalanceDaylight;
    @Bind(R.id.rb_white_balance_cloudy)
    RadioButton rbWhiteBalanceCloudy;
    @Bind(R.id.rb_white_balance_twilight)
    RadioButton rbWhiteBalanceTwilight;
    @Bind(R.id.rb_white_balance_shade)
    RadioButton rbWhiteBalanceShade;
    @Bind(R.id.rg_white_balance)
    RadioGroup mRgWhiteBalance;
    private CameraSettingDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_white_balance_setting, null);
        ButterKnife.bind(this, view);
        // Listeners are attached before dialog is assigned in initValues; this works because the
        // click listeners only read dialog when a tap happens, after onCreateView has returned.
        initListeners();
        initValues();
        return view;
    }

    private void initListeners() {
        mRgWhiteBalance.setOnCheckedChangeListener(this);
        for (int i = 0; i < mRgWhiteBalance.getChildCount(); i++) {
            mRgWhiteBalance.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs after the checked-change callback, because a radio button toggles
                    // itself before calling its click listener; tapping the already checked button
                    // fires no checked change, so the dialog just closes.
                    dialog.finish();
                }
            });
        }
    }

    private void initValues() {
        dialog = (CameraSettingDialog) getActivity();
        int wb = dialog.getCameraParams().getAwb();
        checkRadioButton(wb);
    }

    private void checkRadioButton(int index) {
        // The index is a child position, not a view id; getChildAt returns null for a position
        // outside the group, for example awb 9 with eight buttons, and then no button is checked.
        RadioButton radioButton = (RadioButton) mRgWhiteBalance.getChildAt(index);
        if (radioButton != null) {
            radioButton.setChecked(true);
        }
    }

    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * 当 RadioGroup 选中项改变时被调用
     *
     * @param group     RadioGroup 对象
     * @param checkedId 选中项的 ID
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only a child in the pressed state counts, so the setChecked made by initValues
            // without a touch is not sent back to the dialog.
            boolean isPressed = group.getChildAt(i).isPressed();
            if (checkedId == group.getChildAt(i).getId() && isPressed) {
                LogUtils.logDebug("白平衡参数 " + i);
                dialog.setWhiteBalance(i);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


}
