package com.pridefen.cameratime.gcs.ui.callback;

import com.pridefen.cameratime.gcs.engine.SortOrder;

/**
 * Callback for state change events.
 */
public interface StateListener {
    /**
     * Passes whether a location is present together with the current sort order.
     */
    public abstract void onStateChanged(boolean hasLocation, SortOrder order);
}
