/*
 * Shows the camera's EV setting as a radio group and sends the pressed choice to the hosting
 * CameraSettingDialog. On view creation it reads the current value from the presenter and checks
 * the matching button. lastIndex remembers the last position, so a jump between the low buttons
 * (0–2) and the high buttons (4–6) first sends 0. Every button click also finishes the dialog.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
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
 * Description：EV补偿
 */
public class TabEVSettingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rg_ev)
    RadioGroup rgEv;
    private CameraSettingDialog cameraDialog;
    private CameraController controller;
    /**
     * Position of the button last checked; set by checkRadio and again after each press.
     */
    private int lastIndex = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_ev_setting, null);
        ButterKnife.bind(this, view);
        // setupListeners runs before initData, so the initial check in checkRadio already fires
        // onCheckedChanged; the isPressed test there keeps that check from sending a value.
        setupListeners();
        initData();
        return view;
    }

    private void setupListeners() {
        rgEv.setOnCheckedChangeListener(this);
        for (int i = 0; i < rgEv.getChildCount(); i++) {
            rgEv.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cameraDialog.finish();
                }
            });
        }
    }

    private void initData() {
        cameraDialog = (CameraSettingDialog) getActivity();
        controller = cameraDialog.getPresenter();
        int indexes = controller.getEv();
        checkRadio(indexes);
    }

    /**
     * Inverse of the send mapping in onCheckedChanged: values 1–3 check positions 0–2, 0 checks
     * position 3, and any other value is used as the position, so 5 checks position 5. getChildAt
     * gives null outside the group, and then nothing is checked.
     */
    private void checkRadio(int indexes) {
        RadioButton radioChecked = null;
        if (indexes>0 && indexes <4){
            lastIndex = indexes-1;
            radioChecked = (RadioButton) rgEv.getChildAt(indexes - 1);
        }else if(indexes == 0){
            lastIndex = 3;
            radioChecked = (RadioButton) rgEv.getChildAt(3);
        }else{
            lastIndex = indexes;
            radioChecked = (RadioButton) rgEv.getChildAt(indexes);
        }
        if (radioChecked != null) {
            radioChecked.setChecked(true);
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
            // Sent values: positions 0–2 send position + 1, position 3 sends 0, and higher
            // positions send the position itself; e.g. position 1 sends 2.
            if (checkedId == group.getChildAt(i).getId() && isPress) {
                LogUtils.logDebug("TabEVSettingFragment lastIndex值："+lastIndex+"  选择 i值  "+i);
                //EV参数在负档和正档之间切换时，先经过0档中转
                if((i==0 || i==1 || i==2 ) && (lastIndex==4 || lastIndex==5 || lastIndex==6) ){
                    LogUtils.logDebug("TabEVSettingFragment 需要中转1");
                    // E.g. with lastIndex 5, pressing position 1 sends 0 now and 2 after 200 ms.
                    cameraDialog.setIsoValue(0);
                    final int j = i;
                    // j copies i because the anonymous Runnable can capture only a final local.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cameraDialog.setIsoValue(j + 1);

                        }
                    }, 200);

                }else if((i ==4 || i==5 || i==6) && (lastIndex==0 || lastIndex==1 || lastIndex==2)){
                    LogUtils.logDebug("TabEVSettingFragment 需要中转2");
                    // E.g. with lastIndex 1, pressing position 5 sends 0 now and 5 after 200 ms;
                    // this branch sends j, not j + 1, as high positions do.
                    cameraDialog.setIsoValue(0);
                    final int j = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cameraDialog.setIsoValue(j);

                        }
                    }, 200);

                }else{
                    if(i<3){
                        LogUtils.logDebug(" TabEVSettingFragment -12、-8、-4 EV参数："+i);
                        cameraDialog.setIsoValue(i + 1);
                    }else if(i==3){
                        LogUtils.logDebug("TabEVSettingFragment EV参数 0 "+i);
                        cameraDialog.setIsoValue(0);
                    }else{
                        LogUtils.logDebug(" TabEVSettingFragment 12、8、4 EV参数："+i);
                        cameraDialog.setIsoValue(i);
                    }

                }
                // lastIndex takes the new position at once, even while a delayed value is still
                // pending.
                lastIndex = i;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

    }
}
