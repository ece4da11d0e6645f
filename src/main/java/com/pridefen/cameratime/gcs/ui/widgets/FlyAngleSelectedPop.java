package com.pridefen.cameratime.gcs.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.widgets.OptionPicker;

/**
 * The angle picker shown before take-off: the user picks the camera angle, which is kept under
 * "angleForEisStore" (where the menus, the stabilisation tab and the camera screens read it) and
 * sent to the aircraft; the listener then starts the take-off.
 */
public class FlyAngleSelectedPop {

    /** The angles of the fly_angle items, in the readers' order (angleToIndex, tree A's angle tab). */
    private static final float[] ANGLES = {0f, 22.5f, 45f, 67.5f, 90f, -22.5f};

    public interface FlyAngleListener {
        void onAngleSelected();
    }

    private FlyAngleListener listener;

    public FlyAngleSelectedPop setListener(FlyAngleListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(View anchor) {
        // The anchor may be a window's decor view, whose context is not the activity; the content
        // view's is.
        View content = anchor.getRootView().findViewById(android.R.id.content);
        Context context = content != null ? content.getContext() : anchor.getContext();
        new OptionPicker(context, context.getResources().getStringArray(R.array.fly_angle))
                .setOnOptionSelectedListener(new OptionPicker.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(int index) {
                        float angle = ANGLES[index];
                        // A Float, as the readers read it.
                        PrefsStore.saveValue(AppDialogs.getAppContext(), "angleForEisStore", Float.valueOf(angle));
                        // Sent as the camera presenters' setStabilizationAngle sends it: the gimbal
                        // angle, then stabilisation on 200 ms later.
                        final MyApplication app = MyApplication.getInstance();
                        app.uavParaManager.sendGain(angle);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                app.uavParaManager.sendStateFlag((byte) 1);
                            }
                        }, 200);
                        if (listener != null) {
                            listener.onAngleSelected();
                        }
                    }
                }).showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
