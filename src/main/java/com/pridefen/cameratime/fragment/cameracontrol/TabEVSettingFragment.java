/*
 * Shows a radio group of EV choices inside the CameraSettingDialog activity. When the view is
 * built, it checks the child that matches the stored EV index, and it sends the user's new choice
 * to the dialog through setIntParam. Child positions and EV parameter values come in different
 * orders, so selectIndex maps a parameter to a child and onCheckedChanged maps a child back to a
 * parameter. lastIndex holds the child last checked by either path. Tapping any child also
 * finishes the dialog activity.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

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
import com.pridefen.cameratime.activity.CameraSettingDialog;
import com.pridefen.cameratime.settings.CameraSettings;
import com.pridefen.cameratime.utils.LogUtils;

public class TabEVSettingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rg_ev)
    RadioGroup rgEv;
    private CameraSettings settings;
    private CameraSettingDialog cameraDialog;
    /**
     * Child position last checked, -1 until initFromSettings runs. onCheckedChanged uses it to
     * detect a jump between the first three and the last three children.
     */
    private int lastIndex = -1;

    private void setupListeners() {
        rgEv.setOnCheckedChangeListener(this);

        for (int i = 0; i < rgEv.getChildCount(); i++) {

            rgEv.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraDialog.finish();
                }
            });
        }
    }

    /**
     * For a negative index or one past the last child, getChildAt returns null and nothing is
     * checked, but lastIndex still takes that index.
     */
    private void selectIndex(int index) {
        RadioButton button;
        // 布局顺序与EV参数不同：EV 0 对应第3项，EV 1~3 对应第0~2项，EV 4~6 下标不变
        if (index > 0 && index < 4) {
            lastIndex = index - 1;
            button = (RadioButton) rgEv.getChildAt(index - 1);
        } else if (index == 0) {
            lastIndex = 3;
            button = (RadioButton) rgEv.getChildAt(3);
        } else {
            lastIndex = index;
            button = (RadioButton) rgEv.getChildAt(index);
        }
        if (button != null) {
            button.setChecked(true);
        }
    }

    private void initFromSettings() {
        cameraDialog = (CameraSettingDialog) getActivity();
        settings = cameraDialog.getController();

        int index = settings.getEvIndex();
        selectIndex(index);
    }

    /**
     * Only a child that is pressed at the time counts, so the programmatic check from selectIndex
     * sends nothing. The value sent reverses selectIndex's mapping: child 3 sends 0 and child 1
     * sends 2.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            boolean isPressState = group.getChildAt(i).isPressed();
            if (checkedId == group.getChildAt(i).getId() && isPressState) {
                LogUtils.log("TabEVSettingFragment lastIndex值：" + lastIndex + "  选择 i值  " + i);
                // A move from a child in 4..6 to one in 0..2, or the reverse, first sends 0 and
                // then sends the target value 200 ms later. For example, with lastIndex 5 and
                // child 1 pressed, it sends 0 and then 2. Moves from or to child 3, and the first
                // move from -1, take the plain branch.
                if ((i == 0 || i == 1 || i == 2) && (lastIndex == 4 || lastIndex == 5 || lastIndex == 6)) {
                    LogUtils.log("TabEVSettingFragment 需要中转1");
                    cameraDialog.setIntParam(0);
                    final int index = i + 1;
                    // Handler() binds to the calling thread's looper, so the delayed value is sent
                    // on that same thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            cameraDialog.setIntParam(index);
                        }
                    }, 200);
                } else if ((i == 4 || i == 5 || i == 6) && (lastIndex == 0 || lastIndex == 1 || lastIndex == 2)) {
                    LogUtils.log("TabEVSettingFragment 需要中转2");
                    cameraDialog.setIntParam( 0);
                    final int index = i;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            cameraDialog.setIntParam(index);
                        }
                    }, 200);
                } else {
                    if (i < 3) { //-12,-8,-4
                        LogUtils.log(" TabEVSettingFragment -12、-8、-4 EV参数：" + i);
                        cameraDialog.setIntParam(i + 1);
                    } else if (i == 3) {//0
                        LogUtils.log("TabEVSettingFragment EV参数 0 " + i);
                        cameraDialog.setIntParam(0);
                    } else { //12、8、4
                        LogUtils.log(" TabEVSettingFragment 12、8、4 EV参数：" + i);
                        cameraDialog.setIntParam(i);
                    }
                }
                // Set at once, even while the target value is still waiting on the delayed post.
                lastIndex = i;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_ev_setting, null);
        ButterKnife.bind(this, v);
        setupListeners();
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
