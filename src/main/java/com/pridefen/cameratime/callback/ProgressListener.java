package com.pridefen.cameratime.callback;

/**
 * Progress of a long job, as progress out of max.
 */
public interface ProgressListener {

    void onProgress(int progress, int max);
}
