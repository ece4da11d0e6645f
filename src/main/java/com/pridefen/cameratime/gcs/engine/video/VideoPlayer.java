package com.pridefen.cameratime.gcs.engine.video;

import android.view.Surface;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.engine.video.decode.VideoDecoder;
import com.pridefen.cameratime.gcs.engine.video.gl.DecodeCallback;
import com.pridefen.cameratime.gcs.engine.video.gl.FrameRenderer;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;

/**
 * The live camera view (MyApplication.videoManager): pictures from {@link RtpReceiver} on
 * CameraState.udpPort go through a queue to a decode thread, which feeds them to the MediaCodec
 * {@link VideoDecoder} once the camera screen has passed the drone's SPS/PPS to
 * {@link #configure} (event 15); decoded YUV pictures go to the screen's {@link FrameRenderer}.
 * Pictures are dropped while nothing is rendered, before the stream parameters are known, and
 * after a (re)configuration until the next IDR picture.
 */
public class VideoPlayer implements RtpReceiver.FrameListener, DecodeCallback {

    /** Pictures waiting for the decoder; when it falls this far behind the queue is emptied. */
    private static final int MAX_QUEUE = 30;

    private MyApplication app;
    private FrameRenderer renderer;
    private RtpReceiver receiver;
    private Thread decodeThread;
    private VideoDecoder decoder;
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private volatile boolean rendering;
    private volatile Surface surface;
    private volatile byte[] pendingSps, pendingPps;
    private boolean configured;
    private boolean waitingForIdr = true;
    private final AtomicLong frameCount = new AtomicLong();
    private volatile boolean shown;

    /** Opens the video port and starts the decode thread; the drone is asked for the stream by the link. */
    public synchronized void start(MyApplication app) {
        this.app = app;
        if (receiver != null) {
            return;
        }
        receiver = new RtpReceiver(CameraState.udpPort, this);
        receiver.start();
        decodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                decodeLoop();
            }
        }, "video-decode");
        decodeThread.start();
    }

    /** Same as {@link #start}: the Hesper camera screen's name for it. */
    public void attachApplication(MyApplication app) {
        start(app);
    }

    public void setRenderer(FrameRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Turns the picture on (the view's surface exists) or off. With a surface the decoder draws
     * onto it; with null it hands YUV pictures to the renderer.
     */
    public void setRendering(boolean on, Surface surface) {
        this.surface = surface;
        rendering = on;
        if (!on) {
            queue.clear();
        }
    }

    /** The drone's stream parameters (event 15); applied by the decode thread before the next picture. */
    public void configure(byte[] pps, byte[] sps) {
        if (pps == null || sps == null) {
            return;
        }
        pendingPps = pps;
        pendingSps = sps;
    }

    /** Drops the pictures waiting for the decoder. */
    public void clearQueue() {
        queue.clear();
    }

    /**
     * The stream changes (event 41, new preview resolution): the queued pictures are dropped and
     * the drone is asked for the stream and its parameters again (event 307), which ends in a new
     * {@link #configure}.
     */
    public void restart() {
        clearQueue();
        EventBus.getDefault().post(new EventCenter<>(307));
    }

    /** Closes the video port and the decoder; {@link #start} opens them again. */
    public void release() {
        RtpReceiver r;
        Thread t;
        synchronized (this) {
            r = receiver;
            t = decodeThread;
            receiver = null;
            decodeThread = null;
        }
        rendering = false;
        shown = false;
        if (r != null) {
            r.stop();
        }
        if (t != null) {
            t.interrupt();
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        queue.clear();
    }

    /** Pictures the decoder has taken since the app started. */
    public long getFrameCount() {
        return frameCount.get();
    }

    @Override
    public void onFrame(byte[] accessUnit) {
        if (!rendering) {
            return;
        }
        if (queue.size() >= MAX_QUEUE) {
            LogUtils.logError("rtp_", "decoder behind, " + queue.size() + " pictures dropped");
            queue.clear();
            waitingForIdr = true;
        }
        queue.offer(accessUnit);
    }

    @Override
    public void onFrameDecoded(int index, boolean isEnd, byte[] bytes) {
        if (!shown) {
            // the first picture: the camera screens show the live view and enable their controls (event 78)
            shown = true;
            EventBus.getDefault().post(new EventCenter<>(78));
        }
        FrameRenderer r = renderer;
        if (r != null) {
            r.setTimestamp(System.currentTimeMillis());
            r.feedData(bytes);
        }
    }

    private void decodeLoop() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                byte[] frame = queue.poll(500, TimeUnit.MILLISECONDS);
                applyPendingConfig();
                if (frame == null || !configured || !rendering) {
                    continue;
                }
                if (waitingForIdr) {
                    if (!hasIdr(frame)) {
                        continue;
                    }
                    waitingForIdr = false;
                }
                if (decoder.decode(frame, this) == 0) {
                    frameCount.incrementAndGet();
                }
            }
        } catch (InterruptedException e) {
            // released
        } finally {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
            configured = false;
            waitingForIdr = true;
        }
    }

    private void applyPendingConfig() {
        byte[] sps = pendingSps, pps = pendingPps;
        if (sps == null) {
            return;
        }
        pendingSps = null;
        pendingPps = null;
        int[] size = readPictureSize(sps);
        if (size == null) {
            LogUtils.logError("rtp_", "unreadable SPS");
            return;
        }
        if (decoder == null) {
            decoder = new VideoDecoder(surface);
        }
        decoder.setRunning(false);
        // csd-0 is the SPS, csd-1 the PPS
        decoder.configure(surface, size[0], size[1], ByteBuffer.wrap(sps), ByteBuffer.wrap(pps));
        FrameRenderer r = renderer;
        if (r != null) {
            r.setSize(size[0], size[1]);
        }
        configured = true;
        waitingForIdr = true;
    }

    /** True if the Annex B access unit holds an IDR slice (NAL type 5). */
    static boolean hasIdr(byte[] au) {
        for (int i = 0; i + 3 < au.length; i++) {
            if (au[i] == 0 && au[i + 1] == 0 && au[i + 2] == 1 && (au[i + 3] & 0x1F) == 5) {
                return true;
            }
        }
        return false;
    }

    /** Width and height of the pictures (after cropping) from an SPS, with or without start code; null if unreadable. */
    static int[] readPictureSize(byte[] sps) {
        int start = 0;
        while (start + 2 < sps.length && !(sps[start] == 0 && sps[start + 1] == 0 && sps[start + 2] == 1)) {
            start++;
        }
        start = start + 2 < sps.length ? start + 3 : 0;
        // RBSP: emulation-prevention bytes (00 00 03) removed
        byte[] rbsp = new byte[sps.length];
        int n = 0, zeros = 0;
        for (int i = start; i < sps.length; i++) {
            if (zeros >= 2 && sps[i] == 3) {
                zeros = 0;
                continue;
            }
            zeros = sps[i] == 0 ? zeros + 1 : 0;
            rbsp[n++] = sps[i];
        }
        try {
            BitReader b = new BitReader(rbsp, n);
            if ((b.bits(8) & 0x1F) != 7) {
                return null;
            }
            int profile = b.bits(8);
            b.bits(16); // constraint flags, level
            b.ue(); // seq_parameter_set_id
            int chroma = 1;
            if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44
                    || profile == 83 || profile == 86 || profile == 118 || profile == 128) {
                chroma = b.ue();
                if (chroma == 3) {
                    b.bits(1);
                }
                b.ue();
                b.ue();
                b.bits(1);
                if (b.bits(1) == 1) { // scaling matrices
                    for (int i = 0; i < (chroma != 3 ? 8 : 12); i++) {
                        if (b.bits(1) == 1) {
                            int last = 8, next = 8;
                            for (int j = 0; j < (i < 6 ? 16 : 64) && next != 0; j++) {
                                next = (last + b.se() + 256) % 256;
                                last = next == 0 ? last : next;
                            }
                        }
                    }
                }
            }
            b.ue(); // log2_max_frame_num
            int pocType = b.ue();
            if (pocType == 0) {
                b.ue();
            } else if (pocType == 1) {
                b.bits(1);
                b.se();
                b.se();
                int cycle = b.ue();
                for (int i = 0; i < cycle; i++) {
                    b.se();
                }
            }
            b.ue(); // max_num_ref_frames
            b.bits(1);
            int widthMbs = b.ue() + 1;
            int heightUnits = b.ue() + 1;
            int frameMbsOnly = b.bits(1);
            if (frameMbsOnly == 0) {
                b.bits(1);
            }
            b.bits(1);
            int width = widthMbs * 16;
            int height = (2 - frameMbsOnly) * heightUnits * 16;
            if (b.bits(1) == 1) { // cropping
                int cropX = chroma == 1 || chroma == 2 ? 2 : 1;
                int cropY = (chroma == 1 ? 2 : 1) * (2 - frameMbsOnly);
                width -= cropX * (b.ue() + b.ue());
                height -= cropY * (b.ue() + b.ue());
            }
            return width > 0 && height > 0 ? new int[]{width, height} : null;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    private static final class BitReader {
        private final byte[] data;
        private final int length;
        private int pos;

        BitReader(byte[] data, int length) {
            this.data = data;
            this.length = length;
        }

        int bits(int n) {
            int v = 0;
            for (int i = 0; i < n; i++) {
                if (pos >= length * 8) {
                    throw new IndexOutOfBoundsException();
                }
                v = (v << 1) | ((data[pos >> 3] >> (7 - (pos & 7))) & 1);
                pos++;
            }
            return v;
        }

        int ue() {
            int zeros = 0;
            while (bits(1) == 0) {
                zeros++;
            }
            return (1 << zeros) - 1 + (zeros > 0 ? bits(zeros) : 0);
        }

        int se() {
            int k = ue();
            return (k & 1) == 1 ? (k + 1) / 2 : -(k / 2);
        }
    }
}
