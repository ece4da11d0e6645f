package com.pridefen.cameratime.callback;

import android.view.View;

/**
 * Position of a RockerView's knob: x and y are the offset from the centre, about -1 to 1 on each
 * axis, and angle the direction of the offset.
 */
public interface RockerChangeListener {
    void onRockerChanged(View view, float x, float y, float angle);
}
