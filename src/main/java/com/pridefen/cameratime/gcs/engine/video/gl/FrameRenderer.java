/*
 * A GL surface renderer that can also be given frame bytes, a frame size and a timestamp.
 */
package com.pridefen.cameratime.gcs.engine.video.gl;

import android.opengl.GLSurfaceView;

public interface FrameRenderer extends GLSurfaceView.Renderer {
    public void feedData(byte[] bytes);
    public void setSize(int width, int height);
    public void setTimestamp(long timestamp);
}
