/*
 * Player actions the speed fragment triggers when it switches between normal and fast clips.
 */
package com.pridefen.cameratime.gcs.ui.fragment.videoEdit;

public interface PlayerController {
    void release();
    void showPlayer();
    void restorePlayer();
    void resetPlayer();
}
