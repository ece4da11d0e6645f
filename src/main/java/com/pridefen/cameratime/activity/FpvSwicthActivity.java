/*
 * Lets the user pick one of three FPV signal settings and marks the current one with an image in
 * its row. The choice is saved under the preference key fpv_value as 1, 2 or 3. On create the
 * screen requests camera parameters and shows the saved value. When an event with code 40 arrives,
 * it shows the camera's value instead. Taps are ignored until code 2 enables switching, and code 8
 * disables it again. A valid tap saves the choice, posts its own code and then code 41, and leaves
 * the screen.
 */
package com.pridefen.cameratime.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.MyApplication;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.CameraBaseParamModel;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * FPV信号切换
 */

public class FpvSwicthActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.commom)
    TextView commom;
    @Bind(R.id.iv_fpv_low)
    ImageView ivFpvLow;
    @Bind(R.id.rl_fpv_low)
    RelativeLayout rlFpvLow;
    @Bind(R.id.iv_fpv_high)
    ImageView ivFpvHigh;
    @Bind(R.id.rl_fpv_high)
    RelativeLayout rlFpvHigh;
    @Bind(R.id.iv_fpv_bad)
    ImageView ivFpvBad;
    @Bind(R.id.rl_fpv_bad)
    RelativeLayout rlFpvBad;

    /**
     * Starts false, so the rows do nothing until an event with code 2 has been received.
     */
    private boolean switchEnabled;
    MyApplication app;

    private void refreshFpvState() {

        // The listeners are attached here, so this method must run after ButterKnife.bind has
        // filled the row fields.
        rlFpvLow.setOnClickListener(this);
        rlFpvHigh.setOnClickListener(this);
        rlFpvBad.setOnClickListener(this);

        // Defaults to 1 when nothing is saved. A stored value other than 1, 2 or 3 matches no case
        // and leaves the marks as the layout inflated them.
        int value = (int) PreferenceUtils.get(this, "fpv_value", 1);
        switch (value) {
            case 1:
                ivFpvLow.setVisibility(View.VISIBLE);
                ivFpvHigh.setVisibility(View.GONE);
                ivFpvBad.setVisibility(View.GONE);
                break;
            case 2:
                ivFpvLow.setVisibility(View.GONE);
                ivFpvBad.setVisibility(View.GONE);
                ivFpvHigh.setVisibility(View.VISIBLE);
                break;

            case 3:
                ivFpvLow.setVisibility(View.GONE);
                ivFpvBad.setVisibility(View.VISIBLE);
                ivFpvHigh.setVisibility(View.GONE);
                break;
        }
    }

    private boolean isSwitchEnabled() {
        return switchEnabled;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

        int code = eventCenter.getEventCode();
        eventCenter.getData();
        switch (code) {

            case 2:
                switchEnabled = true;
                break;

            case 8:
                switchEnabled = false;
                break;

            case 40:
                // The camera reports FPV as 0, 1 or 2, and it is saved shifted up by one. For
                // example, a byte of 1 marks the high row and stores 2. Any other byte changes
                // nothing.
                byte fpv = CameraBaseParamModel.getInstance().FPV;
                if (fpv == 0) {
                    ivFpvLow.setVisibility(View.VISIBLE);
                    ivFpvHigh.setVisibility(View.GONE);
                    ivFpvBad.setVisibility(View.GONE);
                    PreferenceUtils.put(this, "fpv_value", 1);
                } else if (fpv == 1) {
                    ivFpvLow.setVisibility(View.GONE);
                    ivFpvBad.setVisibility(View.GONE);
                    ivFpvHigh.setVisibility(View.VISIBLE);
                    PreferenceUtils.put(this, "fpv_value", 2);
                } else if (fpv == 2) {
                    ivFpvLow.setVisibility(View.GONE);
                    ivFpvBad.setVisibility(View.VISIBLE);
                    ivFpvHigh.setVisibility(View.GONE);
                    PreferenceUtils.put(this, "fpv_value", 3);
                }
                break;
        }
    }


    @OnClick(R.id.back)
    public void back2CameraActivity() {
        ActivityManager2.getInstance().popUntil(FpvSwicthActivity.class);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_fpv_low:

                // While switching is disabled, the early return leaves the marks, the preference
                // and the screen unchanged.
                if (!isSwitchEnabled())
                    return;
                ivFpvLow.setVisibility(View.VISIBLE);
                ivFpvHigh.setVisibility(View.GONE);
                ivFpvBad.setVisibility(View.GONE);

                PreferenceUtils.put(this, "fpv_value", 1); //1 代表低、2代表高、3代表差

                // Each row posts its own code (37 for low, 38 for high, 43 for bad), then the
                // shared code 41, then leaves the screen.
                EventBus.getDefault().post(new EventCenter<>(37));

                EventBus.getDefault().post(new EventCenter<>(41));
                back2CameraActivity();

                break;


            case R.id.rl_fpv_high:

                if (!isSwitchEnabled())
                    return;
                ivFpvLow.setVisibility(View.GONE);
                ivFpvBad.setVisibility(View.GONE);
                ivFpvHigh.setVisibility(View.VISIBLE);

                PreferenceUtils.put(this, "fpv_value", 2); //1 代表低、2代表高、3代表差

                EventBus.getDefault().post(new EventCenter<>(38));

                EventBus.getDefault().post(new EventCenter<>(41));
                back2CameraActivity();

                break;

            case R.id.rl_fpv_bad:

                if (!isSwitchEnabled())
                    return;
                ivFpvLow.setVisibility(View.GONE);
                ivFpvBad.setVisibility(View.VISIBLE);
                ivFpvHigh.setVisibility(View.GONE);
                PreferenceUtils.put(this, "fpv_value", 3);

                EventBus.getDefault().post(new EventCenter<>(43));

                EventBus.getDefault().post(new EventCenter<>(41));
                back2CameraActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fpv);
        ButterKnife.bind(this);
        app = (MyApplication) getApplication();

        // Camera parameters are requested before the saved value is drawn. If the reply arrives as
        // code 40, onEventReceived overwrites what refreshFpvState showed.
        app.uavManager.requestCameraParams();
        refreshFpvState();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

}
