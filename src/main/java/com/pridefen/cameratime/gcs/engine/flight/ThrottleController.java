package com.pridefen.cameratime.gcs.engine.flight;

import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.callback.RockerChangeListener;
import com.pridefen.cameratime.common.base.BaseCameraActivity;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.gcs.engine.flight.rocker.RockerRelativeLayout;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.engine.flight.rocker.RockerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The two free sticks (RockerView) of the rocker control mode. The knob offset, -1..1 on each
 * axis, is turned into channel values around 1500 (1100 and 1900 at the ends), with the same
 * assignment as RockerController: in mode 0 the left stick drives channel 3 (up/down) and 4
 * (left/right) and the right stick channel 2 and 1; mode 1 swaps channels 3 and 2.
 */
public class ThrottleController {
    private MyApplication app;
    private BaseCameraActivity activity;
    private RockerRelativeLayout leftLayout;
    private RockerRelativeLayout rightLayout;
    private RockerView leftRocker;
    private RockerView rightRocker;
    private boolean reversed;
    private int mode;

    public ThrottleController(MyApplication app, BaseCameraActivity activity, RockerRelativeLayout leftLayout,
                              RockerRelativeLayout rightLayout, RockerView left, RockerView right) {
        this.app = app;
        this.activity = activity;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.leftRocker = left;
        this.rightRocker = right;
        reversed = AppSettings.isFlyOrientationFan();
        mode = AppSettings.getRockerMode();
        // The sticks get their art (placeholders: a grey pad, a white knob); their size is the
        // layout's height.
        left.initView(R.mipmap.rocker_stick_bg, R.mipmap.rocker_stick_knob, 0);
        right.initView(R.mipmap.rocker_stick_bg, R.mipmap.rocker_stick_knob, 0);
        EventBus.getDefault().register(this);
    }

    /** Orientation (event 104) and stick layout (event 130) as saved in the settings, as RockerController takes them. */
    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter.getEventCode() == 104) {
            reversed = (boolean) eventCenter.getData();
        } else if (eventCenter.getEventCode() == 130) {
            mode = (int) eventCenter.getData();
        }
    }

    private static int toChannel(float offset) {
        return 1500 + Math.round(Math.max(-1f, Math.min(1f, offset)) * 400);
    }

    public void updateRockers() {
        leftRocker.setOnRockerChanged(new RockerChangeListener() {
            @Override
            public void onRockerChanged(View view, float x, float y, float angle) {
                if (mode == 0) {
                    app.uavParaManager.setChannel3And4(toChannel(y), toChannel(x));
                } else {
                    app.uavParaManager.setChannel2And4(toChannel(reversed ? -y : y), toChannel(x));
                }
            }
        });
        rightRocker.setOnRockerChanged(new RockerChangeListener() {
            @Override
            public void onRockerChanged(View view, float x, float y, float angle) {
                if (mode == 0) {
                    app.uavParaManager.setChannel1And2(toChannel(reversed ? -x : x), toChannel(reversed ? -y : y));
                } else {
                    app.uavParaManager.setChannel3And1(toChannel(y), toChannel(reversed ? -x : x));
                }
            }
        });
    }

    /** Puts all four channels at neutral. */
    public void resetRockers() {
        app.uavParaManager.setChannels(1500, 1500, 1500, 1500);
    }

    public void pause() {
        leftRocker.resetToCenter();
        rightRocker.resetToCenter();
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        leftRocker.setOnRockerChanged(null);
        rightRocker.setOnRockerChanged(null);
    }
}
