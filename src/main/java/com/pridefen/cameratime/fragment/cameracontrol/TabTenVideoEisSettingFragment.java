/*
 * Lets the user pick a stabilisation angle from a RadioGroup hosted by MoreFunParaActivity.
 * EventBus events with code 107 carry a ZOWarningMdel whose state checks the matching radio
 * button. A user press then converts the button's position to degrees and passes it to
 * activity.setEisAngle. Clicking any button closes the activity, and each button except the first
 * posts an event with code 81 before closing. The fragment registers with EventBus in onCreateView
 * and unregisters in onDestroyView, so events arrive only while its view exists.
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
import com.pridefen.cameratime.activity.MoreFunParaActivity;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.ZOWarningMdel;
import com.pridefen.cameratime.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabTenVideoEisSettingFragment extends Fragment
    implements RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.rg_angle) RadioGroup rgAngle;
    private RadioButton angle;

    private MoreFunParaActivity activity;
    private boolean isXL;
    private int warning;
    private int eisOnOff;
    private int cameraAngle;

    /**
     * A button sends an angle only when it is both the checked one and currently pressed. This way
     * the programmatic setChecked in judgeSelect updates the display without calling setEisAngle.
     */
    @Override public void onCheckedChanged(RadioGroup p, int checkedId) {
        for (int i = 0; i < p.getChildCount(); i++) {
            boolean pressed = p.getChildAt(i).isPressed();
            int id = p.getChildAt(i).getId();
            if (checkedId == id) {
                if (pressed) {
                    LogUtils.print("角度 "+angleIndex(i)+"  pressed "+pressed);
                    activity.setEisAngle(angleIndex(i));
                }
            }
        }
    }

    /**
     * Positions outside 0 to 6 fall through the switch and return 0 degrees.
     */
    private float angleIndex(int index) {
        float i=0;
        switch (index){
            case 1:
                i=0;
                break;
            case 3:
                i=45;
                break;
            case 4:
                i=67.5f;
                break;
            case 5:
                i=90;
                break;
            case 6:
                i=-22.5f;
                break;
            case 2:
                i=22.5f;
                break;
            case 0:
                i=-45;
                break;

        }
        return i;
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab_angle_setting, null);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        setViewClickListener();
        // activity is assigned after the listeners are attached, which works because the listeners
        // only read it when a later click or press arrives.
        activity = (MoreFunParaActivity) getActivity();
        return view;
    }

    private void setViewClickListener() {
        rgAngle.setOnCheckedChangeListener(this);
        for (int i = 0; i < rgAngle.getChildCount(); i++) {
            if (i == 0) {
                rgAngle.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        activity.finish();
                    }
                });
            } else {
                rgAngle.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault()
                                .post(new EventCenter<>(81));
                        activity.finish();
                    }
                });
            }
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 传入的参数是当前的状态
     * eisOnOff
     * CameraAngle
     */
    private void judgeSelect(int eisOnOff, int cameraAngle) {
        // With eisOnOff 0 the first button is checked whatever the angle is; otherwise the angle
        // picks the button.
        if (eisOnOff==0){
            angle = (RadioButton) rgAngle.getChildAt(0);

        }else{
            int tag = angleTag(cameraAngle);
            angle = (RadioButton) rgAngle.getChildAt(tag);
        }
        // getChildAt gives null for a position past the group's last child, and in that case the
        // current selection is left unchanged.
        if (angle!=null){
            angle.setChecked(true);
        }

    }

    /**
     * Turns an angle stored in tenths of a degree into a child position that matches angleIndex.
     * For example, 225 gives position 2, which angleIndex turns back into 22.5. Values not listed,
     * such as -450, give 0, the first button.
     */
    private int angleTag(int i) {
        int tag = 0;
        switch (i){
            case 0:
                tag = 1;
                break;
            case 225:
                tag = 2;
                break;
            case 450:
                tag = 3;
                break;
            case 675:
                tag = 4;
                break;
            case 900:
                tag = 5;
                break;
            case -225:
                tag = 6;
                break;
        }
        return tag;
    }

    @SuppressWarnings("unused") @Subscribe public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            int eventCode = eventCenter.getEventCode();
            switch (eventCode) {
                case 107:
                    ZOWarningMdel data = (ZOWarningMdel) eventCenter.getData();
                    // When data.length exceeds 22, the EIS state and angle are copied from the
                    // model. Otherwise the previous values are kept; these start at 0, so the
                    // first button is checked.
                    isXL = data.length >22;
                    warning = data.warning;
                    if (isXL){
                        eisOnOff = data.eisState;
                        cameraAngle = data.pztAngle;
                    }

                    judgeSelect(eisOnOff,cameraAngle);

                    break;
            }

        }
    }

}
