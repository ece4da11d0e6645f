/*
 * Callback receiving a view with its translation, scale and alpha values.
 */
package com.pridefen.cameratime.gcs.ui.callback;

import android.view.View;

/**
 * transform listener for view.
 */
public interface ViewTransformListener {
    void onViewTransform(View view, float translate, float scale, float alpha);
}
