/*
 * Shows the photo timer delay choices as a radio group inside CameraSettingDialog and stores the
 * chosen option in the shared CameraState. onCheckedChanged turns the checked child's position
 * into CameraState.delayIndex and CameraState.timerDelay. Tapping any child also closes the
 * dialog. On creation, the saved delayIndex is checked again.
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
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.gcs.ui.activity.CameraSettingDialog;

public class TabDelayPhotoFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rg_delay_photo)
    RadioGroup rgDelayPhoto;
    @Bind(R.id.rb_2)
    RadioButton rb2;
    @Bind(R.id.rb_3)
    RadioButton rb3;
    @Bind(R.id.rb_4)
    RadioButton rb4;
    @Bind(R.id.rb_5)
    RadioButton rb5;
    @Bind(R.id.rb_6)
    RadioButton rb6;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab_delay_setting, null);

        ButterKnife.bind(this, view);
        // Listeners are set before initDelayView, so restoring the check from delayIndex runs
        // onCheckedChanged and rewrites timerDelay for that index. setChecked does not fire the
        // click listeners, so the dialog stays open.
        bindListeners();
        initDelayView();
        return view;
    }




    private void bindListeners() {
        rgDelayPhoto.setOnCheckedChangeListener(this);
        for (int i = 0; i < rgDelayPhoto.getChildCount(); i++) {
            // A RadioButton updates its checked state before calling its click listener, so the
            // choice is already stored when the dialog finishes.
            rgDelayPhoto.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击RadioButton后，关闭对话框
                    cameraDialog.finish();
                }
            });
        }
    }

    private void initDelayView() {
        cameraDialog = (CameraSettingDialog) getActivity();
        cameraDialog.getPresenter();
        int delayType = CameraState.delayIndex;
        checkDelayButton(delayType);
    }

    private void checkDelayButton(int childIndex) {
        // getChildAt returns null for an index outside the group, which leaves nothing checked.
        RadioButton delayButton = (RadioButton) rgDelayPhoto.getChildAt(childIndex);
        if (delayButton != null) {
            delayButton.setChecked(true);
        }
    }
    private CameraSettingDialog cameraDialog;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id is matched to a child position; an id of -1 after the group is cleared
        // matches no child and changes nothing.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (checkedId == group.getChildAt(i).getId()) {
                applyDelaySeconds(i);
                CameraState.delayIndex = i;
                LogUtils.logDebug("延时时间 " + i);
            }
        }
    }

    /**
     * Example: position 3 sets timerDelay to 10; any position outside 0 to 4 sets it to 0.
     */
    private void applyDelaySeconds(int index) {
        switch (index) {
            case 0: {
                CameraState.timerDelay = 0;
            }
            break;
            case 1: {
                CameraState.timerDelay = 3;
            }
            break;
            case 2: {
                CameraState.timerDelay = 5;
            }
            break;
            case 3: {
                CameraState.timerDelay =10;
            }
            break;
            case 4: {
                CameraState.timerDelay = 20;
            }
            break;
            default:{
                CameraState.timerDelay = 0;
            }
            break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);

    }
}
