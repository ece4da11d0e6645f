/*
 * Turns presses on the four sectors of two on-screen rockers into RC channel values on
 * app.uavParaManager, and shows or hides side panels through the activity while a rocker is held.
 * The constructor registers with EventBus and reads the starting reversed and mode values from
 * AppSettings. EventBus events can change either value, and each change re-runs updateRockers. The
 * mode picks which rocker drives channel 2 and which drives channel 3, while reversed flips the
 * direction of channels 1 and 2 only. Calls must run in this order: updateRockers before any
 * press, then pause or resetRockers as needed, then unregister when the controller is discarded.
 */
package com.pridefen.cameratime.gcs.engine.flight;

import com.pridefen.cameratime.common.base.BaseCameraActivity;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.engine.flight.rocker.RockerSafeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RockerController {
    private MyApplication app;
    private RockerSafeView leftRocker;
    private RockerSafeView rightRocker;
    /**
     * Flips channel 1 and 2 directions on both rockers; channels 3 and 4 ignore it.
     */
    private boolean reversed;
    /**
     * Zero sends the left rocker's vertical sectors to channel 3 and the right rocker's to channel
     * 2; any other value swaps the two.
     */
    private int mode;

    private BaseCameraActivity activity;

    /**
     * Code 104 must carry a Boolean and 130 an Integer; a null or differently typed payload throws
     * on the unboxing cast, and other codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {

            int eventCode = eventCenter.getEventCode();
            Object data = eventCenter.getData();

            switch (eventCode) {
                case 104:
                    reversed = (boolean) data;
                    updateRockers();
                    break;
                case 130:
                    mode = (int) data;
                    updateRockers();
                    break;
            }
        }
    }

    /**
     * Listeners are not attached here, so presses have no effect until updateRockers runs or a
     * 104/130 event arrives.
     */
    public RockerController(MyApplication app, RockerSafeView left, RockerSafeView right, BaseCameraActivity activity) {
        EventBus.getDefault().register(this);
        this.app = app;
        this.leftRocker = left;
        this.rightRocker = right;
        this.activity = activity;
        reversed = AppSettings.isFlyOrientationFan();
        mode = AppSettings.getRockerMode();

    }

    /**
     * The anonymous listeners read mode and reversed from this controller on every press, so new
     * values apply to later presses; re-running also pushes the mode into each view. Example: mode
     * 1, reversed, left sector 0 pressed sets channel 2 to 1900, and release sets 1500.
     */
    public void updateRockers() {
        leftRocker.setSensorMode(true, mode);
        rightRocker.setSensorMode(false, mode);
        // Channel values: 1500 is neutral, 1100 and 1900 are the two stick extremes.
        leftRocker.setOnSensorLinstener(new RockerSafeView.SensorListener() {
            @Override
            public void onSectorStateChanged(int index, boolean state) {
                switch (index) {
                    case 0:
                        if (mode == 0) {
                            app.uavParaManager.setChannel3(state ? 1100 : 1500);
                        } else {
                            app.uavParaManager.setChannel2(state ? (reversed ? 1900 : 1100) : 1500);
                        }
                        break;
                    case 1:
                        app.uavParaManager.setChannel4(state ? 1900 : 1500);
                        break;
                    case 2:
                        if (mode == 0) {
                            app.uavParaManager.setChannel3(state ? 1900 : 1500);
                        } else {
                            app.uavParaManager.setChannel2(state ? (reversed ? 1100 : 1900) : 1500);
                        }
                        break;
                    case 3:
                        app.uavParaManager.setChannel4(state ? 1100 : 1500);
                        break;

                }
            }

            @Override
            public void onPressStateChanged(boolean state) {
                if (state) {
                    activity.fadeInLeft();
                } else
                    activity.fadeOutLeft();
            }
        });

        rightRocker.setOnSensorLinstener(new RockerSafeView.SensorListener() {
            @Override
            public void onSectorStateChanged(int index, boolean state) {
                switch (index) {
                    case 0:
                        if (mode == 0) {
                            app.uavParaManager.setChannel2(state ? (reversed ? 1900 : 1100) : 1500);
                        } else {
                            app.uavParaManager.setChannel3(state ? 1100 : 1500);
                        }
                        break;
                    case 1:
                        app.uavParaManager.setChannel1(state ? (reversed ? 1100 : 1900) : 1500);
                        break;
                    case 2:
                        if (mode == 0) {
                            app.uavParaManager.setChannel2(state ? (reversed ? 1100 : 1900) : 1500);
                        } else {
                            app.uavParaManager.setChannel3(state ? 1900 : 1500);
                        }
                        break;
                    case 3:
                        app.uavParaManager.setChannel1(state ? (reversed ? 1900 : 1100) : 1500);
                        break;
                }
            }

            @Override
            public void onPressStateChanged(boolean state) {
                if (state) {
                    activity.fadeInRight();
                } else
                    activity.fadeOutRight();
            }
        });
    }

    /**
     * Sends neutral on all four channels in one call and leaves the rocker views untouched.
     */
    public void resetRockers() {
        app.uavParaManager.setChannels(1500, 1500, 1500, 1500);
    }

    /**
     * Only resets the views and sends no channel values; call resetRockers as well to put the
     * sticks at neutral.
     */
    public void pause() {
        if (leftRocker != null)
            leftRocker.reset();
        if (rightRocker != null)
            rightRocker.reset();
    }

    /**
     * Without this EventBus keeps delivering events to, and holding a reference to, this
     * controller.
     */
    public void unregister() {

        EventBus.getDefault().unregister(this);
    }
}
