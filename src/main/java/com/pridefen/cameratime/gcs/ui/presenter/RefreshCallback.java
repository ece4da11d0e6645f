/*
 * One method, refresh, with no arguments or result, for signalling that a refresh is needed.
 */
package com.pridefen.cameratime.gcs.ui.presenter;

public interface RefreshCallback {
    void refresh();
}
