/*
 * Wraps an RtpDecoder that the constructor starts on its own thread. decodeFrame passes each byte
 * array with a sink to that decoder, and configure passes the surface, SPS, PPS and size. The
 * native helpers come from the rtpParser library, which the static block loads.
 */
package com.pridefen.cameratime.video;

import android.view.Surface;

import com.pridefen.cameratime.video.decode.FrameSink;
import com.pridefen.cameratime.video.decode.codec.RtpDecoder;

import java.nio.ByteBuffer;

public class RtpParser {
    private RtpDecoder decoder;

    public int decodeFrame(byte[] data, FrameSink sink) {
        if (data != null) {
            return decoder.decode(data, sink);
        }
        // Null data returns -1 and never reaches the decoder.
        return -1;
    }

    public void stop() {
        decoder.stop();
    }

    public static native byte[] rtp2h264(byte[] rtp, int outLen) ;

    public static native int getHeight();

    public static native int getWidth();

    public void configure(Surface surface, byte[] pps, byte[] sps, int width, int height) {
        // If any of these fails, the call is ignored and the decoder keeps its previous setup.
        if (pps != null && sps != null && width > 0 && height > 0) {
            decoder.setRunning(false);
            decoder.configure(surface, width, height, ByteBuffer.wrap(pps), ByteBuffer.wrap(sps));
        }
    }

    public RtpParser(Surface surface) {
        decoder = new RtpDecoder(surface);
        new Thread(decoder).start();
    }

    static {
        // Runs once when the class is initialised, before any native method can be called.
        System.loadLibrary("rtpParser");
    }
}
