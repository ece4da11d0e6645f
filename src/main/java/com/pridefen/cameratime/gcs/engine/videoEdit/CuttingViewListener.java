/*
 * Receives the cutting presenter's updates: video duration, the frame list, each finished frame
 * index, and reset.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

import java.util.List;

/**
 * 视频载入进度回调
 */
public interface CuttingViewListener {

    void onReset();

    void onFramesLoaded(List<FrameInfo> frames);

    void onPositionChanged(int pos);

    void onDurationChanged(long durationMs);
}
