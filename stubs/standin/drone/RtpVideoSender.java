package standin.drone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Random;

/**
 * Part of the STAND-IN for the drone (see {@link DroneStandIn}); not the device and not a real
 * encoder.
 *
 * Live video as the app asks for it with E1/01: RTP (RFC 3550) carrying
 * H.264 (RFC 6184), one RTP packet per datagram, dynamic payload type 96, 90 kHz clock, marker bit
 * on the last packet of each picture. A NAL unit up to {@value #MAX_PAYLOAD} bytes goes as a
 * single-NAL packet, a larger one as FU-A fragments. SPS and PPS are sent in-band before every
 * IDR, with the IDR's timestamp; the same SPS/PPS answer E1/03 on the command link.
 *
 * The picture is generated, not encoded: a Constrained Baseline stream whose IDR pictures are made
 * of I_PCM macroblocks (raw samples: a moving gradient, colour changing per IDR) and whose other
 * pictures are P slices with every macroblock skipped (a copy of the last IDR). This is a
 * syntactically valid H.264 stream that a decoder accepts, built with an exp-Golomb bit writer.
 */
final class RtpVideoSender {

    static final int PAYLOAD_TYPE = 96;
    static final int CLOCK_RATE = 90000;
    static final int MAX_PAYLOAD = 1400;
    /** One IDR (with SPS/PPS in front) every this many pictures. */
    static final int GOP = 10;

    private final int width;
    private final int height;
    private final int fps;
    private final int mbCols;
    private final int mbRows;
    private final byte[] sps;
    private final byte[] pps;
    private final Random random = new Random();

    private final Object lock = new Object();
    private DatagramSocket socket;
    private Thread thread;
    private volatile InetSocketAddress target;
    private volatile boolean running;

    private int rtpSeq = random.nextInt(0x10000);
    private int rtpTimestamp = random.nextInt();
    private final int ssrc = random.nextInt();
    private int picture;
    private int idrCount;
    private volatile long packetsSent;
    private volatile long picturesSent;

    RtpVideoSender(int width, int height, int fps) {
        if (width <= 0 || height <= 0 || width % 16 != 0 || height % 16 != 0) {
            throw new IllegalArgumentException("video size must be positive multiples of 16: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.fps = Math.max(1, fps);
        this.mbCols = width / 16;
        this.mbRows = height / 16;
        this.sps = buildSps();
        this.pps = buildPps();
    }

    /** SPS NAL unit (header byte 0x67, no start code). */
    byte[] sps() {
        return sps.clone();
    }

    /** PPS NAL unit (header byte 0x68, no start code). */
    byte[] pps() {
        return pps.clone();
    }

    int width() {
        return width;
    }

    int height() {
        return height;
    }

    boolean isStreaming() {
        return running && target != null;
    }

    InetSocketAddress target() {
        return target;
    }

    long packetsSent() {
        return packetsSent;
    }

    long picturesSent() {
        return picturesSent;
    }

    /**
     * Streams to {@code to}; starts the stream, or moves it to a new address. A new target starts
     * at an IDR. Asking again for the same target changes nothing (E1/01 is repeated by the app).
     */
    void streamTo(InetSocketAddress to) throws IOException {
        synchronized (lock) {
            if (running && to.equals(target)) {
                return;
            }
            if (socket == null) {
                socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            }
            picture = 0;
            target = to;
            if (!running) {
                running = true;
                thread = new Thread(this::loop, "drone-standin-rtp");
                thread.setDaemon(true);
                thread.start();
            }
        }
    }

    /** Stops streaming; {@link #streamTo} may start it again. */
    void stopStream() {
        Thread t;
        synchronized (lock) {
            running = false;
            target = null;
            t = thread;
            thread = null;
        }
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    void close() {
        stopStream();
        synchronized (lock) {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        }
    }

    private void loop() {
        long periodNanos = 1_000_000_000L / fps;
        long next = System.nanoTime();
        while (running) {
            InetSocketAddress to = target;
            if (to != null) {
                try {
                    sendPicture(to);
                } catch (IOException e) {
                    // the app's port may be closed for a moment; keep the clock going
                }
            }
            next += periodNanos;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    return;
                }
            } else {
                next = System.nanoTime();
            }
        }
    }

    private void sendPicture(InetSocketAddress to) throws IOException {
        int ts;
        int index;
        synchronized (lock) {
            index = picture++;
            ts = rtpTimestamp;
            rtpTimestamp += CLOCK_RATE / fps;
        }
        if (index % GOP == 0) {
            byte[] idr = buildIdr(idrCount++);
            sendNal(to, sps, ts, false);
            sendNal(to, pps, ts, false);
            sendNal(to, idr, ts, true);
        } else {
            sendNal(to, buildPSkip(index % GOP), ts, true);
        }
        picturesSent++;
    }

    /** One NAL unit as a single-NAL packet or as FU-A fragments; marker on the last packet if {@code last}. */
    private void sendNal(InetSocketAddress to, byte[] nal, int ts, boolean last) throws IOException {
        if (nal.length <= MAX_PAYLOAD) {
            sendRtp(to, nal, 0, nal.length, null, ts, last);
            return;
        }
        byte nalHeader = nal[0];
        byte indicator = (byte) ((nalHeader & 0xE0) | 28);
        int pos = 1;
        while (pos < nal.length) {
            int n = Math.min(MAX_PAYLOAD - 2, nal.length - pos);
            boolean start = pos == 1;
            boolean end = pos + n == nal.length;
            byte fuHeader = (byte) ((start ? 0x80 : 0) | (end ? 0x40 : 0) | (nalHeader & 0x1F));
            sendRtp(to, nal, pos, n, new byte[]{indicator, fuHeader}, ts, last && end);
            pos += n;
        }
    }

    private void sendRtp(InetSocketAddress to, byte[] data, int off, int len, byte[] prefix, int ts, boolean marker)
            throws IOException {
        int pre = prefix == null ? 0 : prefix.length;
        byte[] p = new byte[12 + pre + len];
        int seq;
        synchronized (lock) {
            seq = rtpSeq;
            rtpSeq = (rtpSeq + 1) & 0xFFFF;
        }
        p[0] = (byte) 0x80;                                   // V=2, P=0, X=0, CC=0
        p[1] = (byte) ((marker ? 0x80 : 0) | PAYLOAD_TYPE);
        p[2] = (byte) (seq >>> 8);
        p[3] = (byte) seq;
        p[4] = (byte) (ts >>> 24);
        p[5] = (byte) (ts >>> 16);
        p[6] = (byte) (ts >>> 8);
        p[7] = (byte) ts;
        p[8] = (byte) (ssrc >>> 24);
        p[9] = (byte) (ssrc >>> 16);
        p[10] = (byte) (ssrc >>> 8);
        p[11] = (byte) ssrc;
        if (prefix != null) {
            System.arraycopy(prefix, 0, p, 12, pre);
        }
        System.arraycopy(data, off, p, 12 + pre, len);
        DatagramSocket s = socket;
        if (s != null) {
            s.send(new DatagramPacket(p, p.length, to));
            packetsSent++;
        }
    }

    // ---------------------------------------------------------------- H.264 bitstream

    private byte[] buildSps() {
        Bits b = new Bits();
        b.u(8, 66);           // profile_idc: Baseline
        b.u(8, 0xC0);         // constraint_set0/1 (Constrained Baseline), reserved zero bits
        b.u(8, 30);           // level_idc 3.0
        b.ue(0);              // seq_parameter_set_id
        b.ue(0);              // log2_max_frame_num_minus4 -> frame_num is 4 bits
        b.ue(2);              // pic_order_cnt_type 2: output order = decoding order
        b.ue(1);              // max_num_ref_frames
        b.u(1, 0);            // gaps_in_frame_num_value_allowed_flag
        b.ue(mbCols - 1);     // pic_width_in_mbs_minus1
        b.ue(mbRows - 1);     // pic_height_in_map_units_minus1
        b.u(1, 1);            // frame_mbs_only_flag
        b.u(1, 1);            // direct_8x8_inference_flag
        b.u(1, 0);            // frame_cropping_flag
        b.u(1, 0);            // vui_parameters_present_flag
        b.trailing();
        return nal(0x67, b.bytes());
    }

    private byte[] buildPps() {
        Bits b = new Bits();
        b.ue(0);              // pic_parameter_set_id
        b.ue(0);              // seq_parameter_set_id
        b.u(1, 0);            // entropy_coding_mode_flag: CAVLC
        b.u(1, 0);            // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);              // num_slice_groups_minus1
        b.ue(0);              // num_ref_idx_l0_default_active_minus1
        b.ue(0);              // num_ref_idx_l1_default_active_minus1
        b.u(1, 0);            // weighted_pred_flag
        b.u(2, 0);            // weighted_bipred_idc
        b.se(0);              // pic_init_qp_minus26
        b.se(0);              // pic_init_qs_minus26
        b.se(0);              // chroma_qp_index_offset
        b.u(1, 0);            // deblocking_filter_control_present_flag
        b.u(1, 0);            // constrained_intra_pred_flag
        b.u(1, 0);            // redundant_pic_cnt_present_flag
        b.trailing();
        return nal(0x68, b.bytes());
    }

    /** IDR picture: one I slice of I_PCM macroblocks. */
    private byte[] buildIdr(int idrIndex) {
        Bits b = new Bits();
        b.ue(0);                      // first_mb_in_slice
        b.ue(7);                      // slice_type: I (all slices)
        b.ue(0);                      // pic_parameter_set_id
        b.u(4, 0);                    // frame_num
        b.ue(idrIndex & 0xFFFF);      // idr_pic_id (differs between consecutive IDRs)
        b.u(1, 0);                    // no_output_of_prior_pics_flag
        b.u(1, 0);                    // long_term_reference_flag
        b.se(0);                      // slice_qp_delta
        int shift = idrIndex * 7;
        int cb = 128 + ((idrIndex * 37) % 80) - 40;
        int cr = 128 - ((idrIndex * 53) % 80) + 40;
        for (int my = 0; my < mbRows; my++) {
            for (int mx = 0; mx < mbCols; mx++) {
                b.ue(25);             // mb_type I_PCM
                b.alignZero();        // pcm_alignment_zero_bit
                for (int y = 0; y < 16; y++) {
                    for (int x = 0; x < 16; x++) {
                        int px = mx * 16 + x;
                        int py = my * 16 + y;
                        b.u(8, 16 + ((px + py + shift) * 219 / (width + height)) % 220);
                    }
                }
                for (int i = 0; i < 64; i++) {
                    b.u(8, cb);
                }
                for (int i = 0; i < 64; i++) {
                    b.u(8, cr);
                }
            }
        }
        b.trailing();
        return nal(0x65, b.bytes());
    }

    /** Non-IDR reference picture: one P slice in which every macroblock is skipped. */
    private byte[] buildPSkip(int frameNum) {
        Bits b = new Bits();
        b.ue(0);                      // first_mb_in_slice
        b.ue(5);                      // slice_type: P (all slices)
        b.ue(0);                      // pic_parameter_set_id
        b.u(4, frameNum & 0xF);       // frame_num
        b.u(1, 0);                    // num_ref_idx_active_override_flag
        b.u(1, 0);                    // ref_pic_list_modification_flag_l0
        b.u(1, 0);                    // adaptive_ref_pic_marking_mode_flag
        b.se(0);                      // slice_qp_delta
        b.ue(mbCols * mbRows);        // mb_skip_run: all of them
        b.trailing();
        return nal(0x41, b.bytes());
    }

    /** NAL header byte + RBSP with emulation-prevention bytes inserted. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(rbsp.length + 16);
        out.write(header);
        int zeros = 0;
        for (byte value : rbsp) {
            int v = value & 0xFF;
            if (zeros >= 2 && v <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(v);
            zeros = v == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    /** MSB-first bit writer with exp-Golomb codes. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur;
        private int n;

        void u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                bit((value >>> i) & 1);
            }
        }

        void ue(int value) {
            int code = value + 1;
            int len = 32 - Integer.numberOfLeadingZeros(code);
            u(len - 1, 0);
            u(len, code);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void alignZero() {
            while (n != 0) {
                bit(0);
            }
        }

        void trailing() {
            bit(1);
            alignZero();
        }

        private void bit(int b) {
            cur = (cur << 1) | b;
            if (++n == 8) {
                out.write(cur);
                cur = 0;
                n = 0;
            }
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
