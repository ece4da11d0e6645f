package com.pridefen.cameratime.gcs.ui.widgets;

import android.app.Activity;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;

/**
 * Shown before take-off: asks the user to set the aircraft's angle and confirm; the listener
 * then starts the take-off.
 */
public class FlyAngleSelectedPop {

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
        final TrackAngleNotePop pop = new TrackAngleNotePop((Activity) (content != null ? content.getContext() : anchor.getContext()),
                AppDialogs.getString2(R.string.please_reset_angle), anchor);
        pop.setOkListener(new TrackAngleNotePop.OkListener() {
            @Override
            public void onOk() {
                if (listener != null) {
                    listener.onAngleSelected();
                }
            }
        });
        pop.show();
    }
}
