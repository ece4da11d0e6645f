package com.pridefen.cameratime.gcs.ui.callback;

/**
 * Common value callback.
 */
public interface ValueCallback<T> {

    /**
     * Receives one value; the interface itself puts no rule on null.
     */
    void accept(T value);
}
