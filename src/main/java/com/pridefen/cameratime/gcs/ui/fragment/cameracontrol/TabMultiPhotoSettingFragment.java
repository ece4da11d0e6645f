/*
 * Shows the multi-shot count as a radio group whose button positions are offset by 2 from the
 * stored value. On view creation it checks the button for the presenter's getPhotoNums. A press
 * saves position + 2 through the dialog and posts event 82 with that value. Every button click
 * also finishes the hosting CameraSettingDialog.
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
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.activity.CameraSettingDialog;
import com.pridefen.cameratime.gcs.ui.presenter.CameraController;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：多拍设置
 */
public class TabMultiPhotoSettingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rg_multi_photo)
    RadioGroup rgMultiPhoto;
    private CameraSettingDialog cameraDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_multiphoto_setting, null);
        ButterKnife.bind(this, view);
        setupListeners();
        initData();
        return view;
    }

    private void setupListeners() {

        rgMultiPhoto.setOnCheckedChangeListener(this);
        for (int radioIndex = 0; radioIndex < rgMultiPhoto.getChildCount(); radioIndex++) {
            rgMultiPhoto.getChildAt(radioIndex).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraDialog.finish();
                }
            });
        }
    }

    private void initData() {
        // cameraDialog is assigned here, after setupListeners has installed click listeners that
        // use it; no click can arrive before onCreateView returns.
        cameraDialog = (CameraSettingDialog) getActivity();
        CameraController controller = cameraDialog.getPresenter();
        int photoNums = controller.getPhotoNums();
        checkShotCount(photoNums);
    }

    /**
     * E.g. 2 checks position 0 and 5 checks position 3. A value below 2 or past the last button
     * gives null from getChildAt, and then nothing is checked.
     */
    private void checkShotCount(int shotCount) {
        RadioButton const_fps60 = (RadioButton) rgMultiPhoto.getChildAt(shotCount - 2);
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
        for (int i = 0; i < group.getChildCount(); i++) {
            boolean isPress = group.getChildAt(i).isPressed();
            // As in the other tabs, only a pressed button saves the mode and posts event 82.
            if (isPress && checkedId == group.getChildAt(i).getId()) {
                // The mode is saved before the event is posted; e.g. pressing position 1 saves 3
                // and posts (byte) 3.
                cameraDialog.savePhotoMode(i + 2);
                EventBus.getDefault().post(new EventCenter<>(82, (byte) (i + 2)));
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
