/*
 * Single callback that hands over a path string once it is ready.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

/**
 *视频路径回调
 */

public interface PathCallback {

    void onPathReady(String path);

}
