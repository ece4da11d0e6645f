/*
 * Shows a radio group of burst photo counts inside the CameraSettingDialog activity, where child 0
 * stands for 2 photos, child 1 for 3, and so on. When the view is built, the child for the stored
 * count is checked. When the user presses a child, its count is saved through saveMaxPhotoCount
 * and posted as event 82, the code the mode tab also posts for single shots. Tapping any child
 * also finishes the dialog activity.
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
import com.pridefen.cameratime.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;

public class TabMultiPhotoSettingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rg_multi_photo)
    RadioGroup rgMultiPhoto;
    private CameraSettingDialog cameraDialog;

    private void setupListeners() {
        rgMultiPhoto.setOnCheckedChangeListener(this);

        for (int i = 0; i < rgMultiPhoto.getChildCount(); i++) {
            rgMultiPhoto.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraDialog.finish();
                }
            });
        }
    }

    /**
     * Takes a photo count, not a child index, so count 4 checks child 2. A count below 2 or past
     * the last child finds no child and checks nothing.
     */
    private void checkPhotoButton(int index) {
        RadioButton photoButton = (RadioButton) rgMultiPhoto.getChildAt(index - 2);
        if (photoButton != null) {
            photoButton.setChecked(true);
        }
    }


    private void initFromSettings() {
        cameraDialog = (CameraSettingDialog) getActivity();
        int photoIndex = cameraDialog.getController().getMultiPhotoCount();
        checkPhotoButton(photoIndex);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            boolean isPressState = group.getChildAt(i).isPressed();
            // As in the other tabs, only a pressed button saves the count and posts event 82,
            // so the initial check from initFromSettings changes nothing.
            if (isPressState && checkedId == group.getChildAt(i).getId()) {
                // Child 1 saves and posts 3. The count is cast to byte for the event, so it has to
                // stay within byte range.
                cameraDialog.saveMaxPhotoCount(i + 2);
                EventBus.getDefault().post(new EventCenter(82, (byte) (i + 2)));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_multiphoto_setting, null);
        ButterKnife.bind(this, v);
        setupListeners();
        // initFromSettings sets cameraDialog, and the click listeners from setupListeners read it
        // only when a child is tapped.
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
