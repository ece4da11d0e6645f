/*
 * Shows a radio group of angle choices inside the CameraSettingDialog activity and keeps it in
 * step with status events from EventBus. Each event 107 updates the stored EIS state and angle,
 * and refreshAngle then checks the matching child. When the user presses a child, indexToAngle
 * turns it into an angle that is sent through setFloatParamAlt. With AppConfig.limitedAngleMode
 * set, only the first and fourth children stay tappable, and tapping a tappable child finishes the
 * dialog activity.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

import android.app.Fragment;
import android.graphics.Color;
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
import com.pridefen.cameratime.app.config.AppConfig;
import com.pridefen.cameratime.activity.CameraSettingDialog;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.ZOWarningMdel;
import com.pridefen.cameratime.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabEisSettingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rg_angle)
    RadioGroup rgAngle;
    private CameraSettingDialog cameraDialog;
    /**
     * Last angle from event 107, matched against values such as 225 and 450 in angleToIndex. It
     * keeps its old value when an event is too short to carry it.
     */
    private int pztAngle;  // 角度
    private int eisState;
    private int warning;
    private RadioButton selectedButton;
    /**
     * True only if the latest event 107 reported a length above 22. eisState and pztAngle change
     * only then.
     */
    private boolean hasData;


    private void applyDefaultAngle() {
        if (AppConfig.limitedAngleMode) {
            updateAngleOptions(3);
        }
    }

    /**
     * Every child except index 0 and the given index becomes unclickable and grey. This must run
     * after setupListeners, because setOnClickListener makes a view clickable again, and
     * onCreateView keeps that order. With 3, children 0 and 3 stay usable.
     */
    private void updateAngleOptions(int defaultCenterValue) {
        for (int i = 0; i < rgAngle.getChildCount(); i++) {
            if (i != 0 && i != defaultCenterValue) {
                rgAngle.getChildAt(i).setClickable(false);
                selectedButton=(RadioButton) rgAngle.getChildAt(i);
                selectedButton.setTextColor(Color.GRAY);
            } else {
                rgAngle.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cameraDialog.finish();
                    }
                });
            }
        }
    }

    // 检查角度单选框
    private void checkAngleButton(int eisEnable, int angle) {
        // With eisEnable 0 the first child is checked whatever the angle. Otherwise angleToIndex
        // picks the child, so angle 450 checks child 3.
        if (eisEnable == 0) {
            selectedButton = (RadioButton) rgAngle.getChildAt(0);
        } else {
            int index = angleToIndex(angle);
            selectedButton = (RadioButton) rgAngle.getChildAt(index);
        }
        if (selectedButton != null) {
            selectedButton.setChecked(true);
        }
    }

    /**
     * Child 1 and any position outside 0..6 give 0, child 6 gives -22.5 and child 0 gives -45.
     */
    private float indexToAngle(int i) {
        float angle = 0;
        switch (i) {
            case 0:
                angle = -45;
                break;
            case 1:
                break;
            case 2:
                angle = 22.5f;
                break;
            case 3:
                angle = 45f;
                break;
            case 4:
                angle = 67.5f;
                break;
            case 5:
                 angle = 90;
                break;
            case 6:
                angle = -22.5f;
                break;
        }
        return angle;
    }

    private void setupListeners() {
        rgAngle.setOnCheckedChangeListener(this);

        for (int i = 0; i < rgAngle.getChildCount(); i++) {
            rgAngle.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraDialog.finish();
                }
            });
        }
    }

    /**
     * The values listed are ten times the angles indexToAngle gives for children 1 to 6, so 675
     * maps to child 4 (67.5). Any unlisted value, -450 included, falls to child 0.
     */
    private int angleToIndex(int angle) {
        int index = 0;
        switch (angle) {
            case 0:
                index = 1;
                break;
            case 225:
                index = 2;
                break;
            case 450:
                index = 3;
                break;
            case 675:
                index = 4;
                break;
            case 900:
                index = 5;
                break;
            case -225:
                index = 6;
                break;
        }
        return index;
    }

    private void refreshAngle() {
        //刷新角度单选框
        checkAngleButton(eisState, pztAngle);
    }

    /**
     * The check made by refreshAngle is not a press, so it sends nothing. A user press on child 4
     * sends 67.5.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            boolean isPressState = group.getChildAt(i).isPressed();
            if (checkedId == group.getChildAt(i).getId() && isPressState) {
                LogUtils.log("角度 " + indexToAngle(i));
                cameraDialog.setFloatParamAlt(indexToAngle(i));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_angle_setting, null);
        ButterKnife.bind(this, v);
        // Registered here and unregistered in onDestroyView, so each created view holds one
        // subscription.
        EventBus.getDefault().register(this);
        cameraDialog = (CameraSettingDialog) getActivity();
        setupListeners();
        applyDefaultAngle();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter == null) return;
        switch (eventCenter.getEventCode()) {
            case 107:
                ZOWarningMdel warningModel = (ZOWarningMdel) eventCenter.getData();
                // Shorter events still refresh the group from the values already held. Those
                // values start at 0, so the first such event checks child 0.
                hasData = warningModel.length > 22;
                warning = warningModel.warning;
                if (hasData) {
                    eisState = warningModel.eisState;
                    pztAngle = warningModel.pztAngle;
                }
                refreshAngle();
                break;
        }
    }
}
