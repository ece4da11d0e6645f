package com.pridefen.cameratime.gcs.engine.video;

import com.pridefen.cameratime.common.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * Receives the drone's live video: RTP (RFC 3550) over UDP on the local port the app names in
 * sendStartRtp (CameraState.udpPort), carrying H.264 as RFC 6184 packs it (single NAL units,
 * STAP-A, FU-A). The NAL units of one picture are joined into one access unit in Annex B form
 * (start code 00 00 00 01 before each NAL unit) and handed to the listener when the picture ends:
 * at the marker bit, or when a packet with another timestamp arrives.
 *
 * A lost packet (a gap in the sequence numbers) drops the picture it belongs to, so the decoder
 * never gets a picture with holes.
 */
public class RtpReceiver implements Runnable {

    public interface FrameListener {
        void onFrame(byte[] accessUnit);
    }

    private static final byte[] START_CODE = {0, 0, 0, 1};
    private static final int MAX_DATAGRAM = 65536;
    private static final int RECEIVE_TIMEOUT_MS = 500;
    private static final long RETRY_INTERVAL_MS = 1000;

    private final int port;
    private final FrameListener listener;
    private volatile boolean running;
    private volatile DatagramSocket socket;
    private Thread thread;

    private final ByteArrayOutputStream picture = new ByteArrayOutputStream();
    private final ByteArrayOutputStream fragment = new ByteArrayOutputStream();
    private boolean inFragment;
    private boolean pictureBroken;
    private long pictureTimestamp = -1;
    private int lastSeq = -1;

    public RtpReceiver(int port, FrameListener listener) {
        this.port = port;
        this.listener = listener;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(this, "rtp-receive-" + port);
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void run() {
        byte[] buf = new byte[MAX_DATAGRAM];
        while (running) {
            DatagramSocket s = socket;
            if (s == null) {
                s = open();
                if (s == null) {
                    try {
                        Thread.sleep(RETRY_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
            }
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (IOException e) {
                s.close();
                socket = null;
                continue;
            }
            onPacket(p.getData(), p.getOffset(), p.getLength());
        }
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }

    /** Binds the video port; null (retried later) while it is taken. */
    private DatagramSocket open() {
        DatagramSocket s = null;
        try {
            s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(port));
            s.setReceiveBufferSize(1024 * 1024);
            s.setSoTimeout(RECEIVE_TIMEOUT_MS);
            if (!running) {
                s.close();
                return null;
            }
            socket = s;
            return s;
        } catch (IOException e) {
            LogUtils.logError("rtp_", "cannot bind video port " + port + ": " + e);
            if (s != null) {
                s.close();
            }
            return null;
        }
    }

    /** One RTP packet: header checked and skipped, the H.264 payload depacketised. */
    void onPacket(byte[] data, int off, int len) {
        if (len < 12 || (data[off] & 0xC0) != 0x80) {
            return;
        }
        int end = off + len;
        if ((data[off] & 0x20) != 0) {
            end -= data[end - 1] & 0xFF; // padding
        }
        boolean marker = (data[off + 1] & 0x80) != 0;
        int seq = ((data[off + 2] & 0xFF) << 8) | (data[off + 3] & 0xFF);
        long timestamp = ((data[off + 4] & 0xFFL) << 24) | ((data[off + 5] & 0xFF) << 16)
                | ((data[off + 6] & 0xFF) << 8) | (data[off + 7] & 0xFF);
        int pos = off + 12 + 4 * (data[off] & 0x0F);
        if ((data[off] & 0x10) != 0) {
            if (pos + 4 > end) {
                return;
            }
            pos += 4 + 4 * (((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF));
        }
        if (pos >= end) {
            return;
        }

        boolean gap = lastSeq >= 0 && seq != ((lastSeq + 1) & 0xFFFF);
        if (timestamp != pictureTimestamp) {
            if (gap && pictureTimestamp >= 0) {
                // the unfinished picture lost its end
                pictureBroken = true;
                gap = false;
            }
            flushPicture();
            pictureTimestamp = timestamp;
        }
        if (gap) {
            pictureBroken = true;
            inFragment = false;
        }
        lastSeq = seq;

        int type = data[pos] & 0x1F;
        if (type >= 1 && type <= 23) {
            addNal(data, pos, end - pos);
        } else if (type == 24) {
            // STAP-A: 16-bit size before each NAL unit
            int p = pos + 1;
            while (p + 2 <= end) {
                int size = ((data[p] & 0xFF) << 8) | (data[p + 1] & 0xFF);
                p += 2;
                if (size == 0 || p + size > end) {
                    break;
                }
                addNal(data, p, size);
                p += size;
            }
        } else if (type == 28 && pos + 2 <= end) {
            // FU-A: indicator, header (start, end, type), then the piece
            int header = data[pos + 1] & 0xFF;
            if ((header & 0x80) != 0) {
                fragment.reset();
                fragment.write((data[pos] & 0xE0) | (header & 0x1F));
                inFragment = true;
            }
            if (inFragment) {
                fragment.write(data, pos + 2, end - pos - 2);
                if ((header & 0x40) != 0) {
                    byte[] nal = fragment.toByteArray();
                    addNal(nal, 0, nal.length);
                    inFragment = false;
                }
            }
        }
        if (marker) {
            flushPicture();
        }
    }

    private void addNal(byte[] data, int off, int len) {
        picture.write(START_CODE, 0, START_CODE.length);
        picture.write(data, off, len);
    }

    private void flushPicture() {
        if (picture.size() > 0 && !pictureBroken && !inFragment) {
            listener.onFrame(picture.toByteArray());
        }
        picture.reset();
        pictureBroken = false;
        inFragment = false;
        pictureTimestamp = -1;
    }
}
