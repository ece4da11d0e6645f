/*
 * Wraps an Android MediaCodec H.264 (AVC) decoder. configure builds the format from a size and two
 * codec-specific-data buffers, then creates and starts the codec. decode feeds one encoded frame
 * and then drains every output buffer that is ready. When there is no output surface, it copies
 * each decoded frame into a byte array for the callback. release stops the codec and clears it,
 * and the next decode call tries configure again with the saved parameters. run turns the calling
 * thread into a looper thread and publishes a handler on it.
 */
package com.pridefen.cameratime.gcs.engine.video.decode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.Surface;

import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.gcs.engine.video.gl.DecodeCallback;

import java.nio.ByteBuffer;

public class VideoDecoder implements Runnable{

    private MediaCodec codec;
    private Surface outputSurface;
    /**
     * Becomes true once the codec has started, and configure returns at once while it is true;
     * setRunning changes it under this object's lock.
     */
    private boolean running;
    /**
     * The codec-specific data and size are kept so that decode can rebuild the codec after
     * release.
     */
    private ByteBuffer csd0, csd1;
    private long timestamp = 0;
    private int width, height;
    private Surface surface;

    /**
     * Null until run has created it on the looper thread, so other threads must wait for run
     * before posting to it.
     */
    public Handler handler;

    public VideoDecoder(Surface surface) {
        this.surface = surface;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setRunning(boolean isRunning){
        synchronized (this) {
            running = isRunning;
        }
    }

    /**
     * If the codec fails to be created, configured or started, running stays false and the next
     * decode call repeats this setup.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void configure(Surface surface, int width, int height, ByteBuffer csd0,
                          ByteBuffer csd1) {
        if(running){
            return;
        }
        outputSurface = surface;

        // Any earlier codec is stopped and released before the field is replaced.
        if (codec != null) {
            release();
        }

        this.width = width;
        this.height = height;
        this.csd0 = csd0;
        this.csd1 = csd1;

        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);

        format.setByteBuffer("csd-0", csd0);
        format.setByteBuffer("csd-1", csd1);

        // Without an output surface the frames are read back from the output buffers
        if(surface == null){
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        }

        String mime = format.getString(MediaFormat.KEY_MIME);
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, surface, null, 0);
            codec.start();
            running = true;
        } catch (Exception e) {
            // the decoder is left unstarted
        }

    }

    /**
     * Returns -1 when there was no codec, after trying to configure one. Otherwise it returns 0,
     * even when a codec call threw. Every frame is queued with presentation time 0 and no flags.
     */
    public synchronized int decode(final byte[] in,final DecodeCallback onFrameDecodedCallback) {

        if (codec == null)
        {
            configure(outputSurface, width, height, csd0, csd1);
            return -1;
        }
        try {
            int inputBufferIndex = -1, outputBufferIndex = -1;
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            // A timeout of -1 blocks until the codec frees an input buffer, so this call can stall
            // the caller.
            inputBufferIndex = codec.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                ByteBuffer buffer = inputBuffers[inputBufferIndex];
                buffer.clear();
                // A frame larger than the input buffer is dropped and the buffer is returned
                // empty.
                if (in.length > buffer.remaining()) {
                    codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
                } else {
                    buffer.put(in);
                    codec.queueInputBuffer(inputBufferIndex, 0, in.length, 0, 0);
                }
            }

            // Get output buffer index
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // A timeout of 0 returns at once, and any negative result (no output yet, or a format
            // or buffer change notice) ends the loop below.
            outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0); //try again later if it fails
            while (outputBufferIndex >= 0) {
                LogUtils.logError("decodeH264");
                // In buffer mode, bufferInfo.size bytes are copied from the buffer's current
                // position, and the callback always receives index 1 and isEnd false.
                if(outputSurface == null){
                    ByteBuffer buffer = outputBuffers[outputBufferIndex];
                    byte[] outData = new byte[bufferInfo.size];
                    buffer.get(outData);
                    onFrameDecodedCallback.onFrameDecoded(1, false, outData);
                }

                // Passing true renders the frame to the configured surface, if there is one,
                // before the buffer goes back to the codec.
                codec.releaseOutputBuffer(outputBufferIndex, true);
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }

    /**
     * Lowers the thread to background priority and prepares a Looper before it creates the
     * Handler, so the handler binds to this thread. Looper.loop then blocks until the looper
     * quits. The handler casts msg.obj to byte[], so posting any other object type throws.
     */
    @Override
    public void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                byte[] data = (byte[]) msg.obj;
                if (data == null) {

                }
            }
        };
        Looper.loop();



    }
}
