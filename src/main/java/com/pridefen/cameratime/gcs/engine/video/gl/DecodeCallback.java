/*
 * Receives each decoded frame as raw bytes, with an index and an end flag.
 */
package com.pridefen.cameratime.gcs.engine.video.gl;

public interface DecodeCallback {
    public void onFrameDecoded(int index, boolean isEnd, byte[] bytes);
}
