package com.pridefen.cameratime.callback;

/**
 * One decoded video frame, as I420 data and as display pixels.
 */
public interface FrameCallback {

    void onFrame(byte[] i420Data, byte[] pixelData);
}
