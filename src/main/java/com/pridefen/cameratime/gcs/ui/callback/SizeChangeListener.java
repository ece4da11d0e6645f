package com.pridefen.cameratime.gcs.ui.callback;

/**
 * Callback for size change events.
 */
public interface SizeChangeListener {
    /**
     * Reports new dimensions, width first, then height.
     */
    void onSizeChanged(int width, int height);
}
