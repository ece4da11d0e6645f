/*
 * A frame renderer that also provides an Android Surface to draw into.
 */
package com.pridefen.cameratime.gcs.engine.video.gl;

import android.view.Surface;

public interface SurfaceRenderer extends FrameRenderer {
    public Surface getSurface();
}
