/*
 * Turns a check in the angle radio group into a lens angle and sends it through the application's
 * parameter manager. onCheckedChanged matches the checked id against the group's children.
 * angleForIndex then maps that child's position to degrees.
 */
package com.pridefen.cameratime.dialog;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.LogUtils;

/**
 * Tenvideo镜头选择
 */

public class TenVideoAngleSelectPop implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.angle1)
    RadioButton angle1;
    @Bind(R.id.angle2)
    RadioButton angle2;
    @Bind(R.id.angle3)
    RadioButton angle3;
    @Bind(R.id.angle4)
    RadioButton angle4;
    @Bind(R.id.angle5)
    RadioButton angle5;
    @Bind(R.id.angle6)
    RadioButton angle6;
    @Bind(R.id.rg_angle)
    RadioGroup rgAngle;
    @Bind(R.id.ll_angle_select)
    LinearLayout llAngleSelect;
    private MyApplication app;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Looked up from the group's context on every change, so no setup is needed before the
        // first check.
        app = (MyApplication) group.getContext().getApplicationContext();
        // The child's position among all children of the group decides the angle. The six buttons
        // must therefore be the group's first children, in order, and any other view placed
        // between them would shift every angle.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (checkedId == group.getChildAt(i).getId()) {
                // Logs the one-based button number, not the angle; for example, the fourth button
                // logs 4.
                LogUtils.logDebug("角度 " + (byte)(i+1));
                // the lens angle frame (0x51/0x31, the angle as a float)
                app.uavParaManager.sendGain(angleForIndex(i));
            }
        }
    }

    /**
     * 角度按钮的顺序分别对应角度为 -22.5,0,22.5,45,67.5,90
     */
    private float angleForIndex(int index) {
        float angle = 0;
        // Index 1 has no case and falls to default, which gives 0 as the comment above lists, and
        // any index beyond 5 also gives 0. For example, index 4 returns 67.5.
        switch (index) {
            case 0:
                angle = -22.5f;
                break;
            case 2:
                angle = 22.5f;
                break;
            case 3:
                angle = 45.0f;
                break;
            case 4:
                angle = 67.5f;
                break;
            case 5:
                angle = 90.0f;
                break;
            default:
                break;
        }
        return angle;
    }

}
