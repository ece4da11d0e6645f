package com.pridefen.cameratime.callback;

import android.view.View;

/**
 * Called on every redraw of a rocker (joystick) view with the knob offset from the centre,
 * about -1..1 on each axis, and the knob angle in degrees (-180..180).
 */
public interface RockerChangeListener {

    void onRockerChanged(View rocker, float x, float y, float angle);
}
