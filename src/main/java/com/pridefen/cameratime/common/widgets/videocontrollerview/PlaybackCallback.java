/*
 * Callbacks for scaling, setting the lock state and resetting the player.
 */
package com.pridefen.cameratime.common.widgets.videocontrollerview;

public interface PlaybackCallback {
  public void onScale(float factorX, int percentage);
	public void setLocked(boolean locked);
	public void onReset();
}
