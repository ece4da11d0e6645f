package com.pridefen.cameratime.gcs.ui.callback;

/**
 * Marker interface.
 */
public interface Tagged {
}
