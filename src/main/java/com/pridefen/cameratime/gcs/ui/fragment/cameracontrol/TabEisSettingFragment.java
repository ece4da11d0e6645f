/*
 * Shows the stabilisation setting as a radio group whose checked button follows state posted over
 * EventBus. Event 107 carries a ZOWarningMdel; when its length exceeds 22, the EIS state and angle
 * are copied from it. The buttons are then rechecked, and the first two are made clickable or not
 * by CameraState.hasTakenOff. A press sends an angle or an EIS flag, depending on
 * GlobalState.productCode, and every button click finishes the hosting CameraSettingDialog.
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
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.activity.CameraSettingDialog;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningMdel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：稳像设置
 */
public class TabEisSettingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rg_angle)
    RadioGroup rgAngle;
    private CameraSettingDialog cameraDialog;
    /**
     * True when the last event-107 model was longer than 22; only then are eisState and pztAngle
     * refreshed.
     */
    private boolean isStabilized;
    /**
     * Last reported EIS state: 0 checks the first button and any other value checks the second. It
     * starts at 0, so the first button is checked until a long enough model arrives.
     */
    private int eisState;
    private int pztAngle;
    private RadioButton selectedAngle;

    /**
     * Delivered on the main thread, which the view updates need; a null event and any code other
     * than 107 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            int eventCode = eventCenter.getEventCode();
            Object data = eventCenter.getData();
            switch (eventCode) {
                case 107:
                    // The data is cast without a check, so event 107 must carry a ZOWarningMdel.
                    ZOWarningMdel mdel = (ZOWarningMdel) data;
                    isStabilized = mdel.length > 22;
                    if (isStabilized) {
                        eisState = mdel.eisState;
                        pztAngle = mdel.pztAngle;
                        LogUtils.logError("稳像状态  " + eisState + "  角度= " + pztAngle);
                    }
                    // Runs even for a short model, so the buttons are rechecked from the previous
                    // eisState and clickability still follows hasTakenOff.
                    updateAngleView();
                    break;
                default:
                    break;
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_angle_setting, null);
        ButterKnife.bind(this, view);
        // EventBus rejects a second registration of the same subscriber, so this must stay paired
        // with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        cameraDialog = (CameraSettingDialog) getActivity();
        setupListeners();
        return view;
    }

    private void setupListeners() {
        rgAngle.setOnCheckedChangeListener(this);
        for (int radioIndex = 0; radioIndex < rgAngle.getChildCount(); radioIndex++) {
            rgAngle.getChildAt(radioIndex).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraDialog.finish();
                }
            });
        }
    }

    /**
     * The first two radio buttons accept clicks only while CameraState.hasTakenOff is true;
     * this assumes the group has at least two children.
     */
    private void updateAngleView() {
        checkAngleButton(eisState);
        if (CameraState.hasTakenOff) {
            rgAngle.getChildAt(0).setClickable(true);
            rgAngle.getChildAt(1).setClickable(true);
        } else {
            rgAngle.getChildAt(0).setClickable(false);
            rgAngle.getChildAt(1).setClickable(false);
        }
    }

    /**
     * This is a programmatic check, so the button is not pressed and onCheckedChanged sends
     * nothing for it.
     */
    private void checkAngleButton(int index) {
        if (index == 0) {
            selectedAngle = (RadioButton) rgAngle.getChildAt(0);
        } else {
            selectedAngle = (RadioButton) rgAngle.getChildAt(1);
        }

        if (selectedAngle != null) {
            selectedAngle.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            boolean isPress = group.getChildAt(i).isPressed();
            if (checkedId == group.getChildAt(i).getId() && isPress) {
                LogUtils.logDebug("角度 " + angleForIndex(i));
                // The choice is sent only for product code 1 (as an angle) or 5 (as EIS
                // on/off); for other codes a press changes the radio but sends nothing.
                if(GlobalState.productCode ==1){
                    cameraDialog.setEvValue(angleForIndex(i));
                }else if (GlobalState.productCode ==5){
                    setEisMode(i);
                }

            }
        }
    }

    /**
     * Only positions 0 and 1 send anything, and the flag byte equals the position.
     */
    private void setEisMode(int i) {
        switch (i){
            case 0://关
                MyApplication.getInstance().uavParaManager.sendStateFlag((byte)0);
                break;
            case 1://开
                MyApplication.getInstance().uavParaManager.sendStateFlag((byte)1);
                break;
        }
    }

    /**
     * Position 0 is fixed at -45; position 1 reads the stored value under "angleForEisStore", with
     * CameraState.defaultEisAngle as the fallback; any other position gives 0.
     */
    private float angleForIndex(int index) {
        float eisAngle = 0;
        switch (index) {
            case 0:
                eisAngle = -45f;
                break;
            case 1:
                float photoAngle = CameraState.defaultEisAngle;
                // The result is cast to Float, so the value stored under this key must be a Float.
                eisAngle = (Float) PrefsStore.getValue(AppDialogs.getAppContext(), "angleForEisStore", photoAngle);
                break;
        }
        return eisAngle;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Unregistering here stops events from reaching a fragment whose views ButterKnife has
        // just cleared.
        EventBus.getDefault().unregister(this);
    }
}
