package com.pridefen.cameratime.gcs.core.base;

import android.os.Message;
import android.util.Log;

import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.gcs.core.cmd.CommandSender;
import com.pridefen.cameratime.gcs.core.cmd.PacketBuffer;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * UDP command link to the drone.
 *
 * {@link #connect} binds a local UDP port and starts three background threads: a receive thread
 * that reassembles frames and passes each one to {@link #handlePacket}, a tick thread that calls
 * {@link #onTick} every {@value #TICK_INTERVAL_MS} ms (the subclass sends the stick frame, the
 * heartbeat every 20 ticks, and so on), and a send thread, so that no socket call ever runs on the
 * caller's thread (Android forbids network calls on the main thread).
 *
 * The link never throws into its callers: an unknown host, a busy local port, an unreachable
 * network or a refused send is logged and retried (host lookup and socket opening every
 * {@value #RETRY_INTERVAL_MS} ms); the heartbeat of the subclass keeps going out and decides
 * whether the drone counts as alive.
 *
 * Commands sent with {@code queued = true} go through {@link CommandSender}: sent at once and again
 * every second, five sends in all, until a reply handler calls {@code cancelCommand(seq)}. The
 * message id is the frame's sequence number as the reply handlers decode it from bytes 4..5
 * (unsigned 16 bit).
 */
public abstract class UdpSocketBase {

    private static final String TAG = "UdpSocketBase";

    /** One tick of {@link #onTick}: about 20 stick frames and one heartbeat per second. */
    public static final long TICK_INTERVAL_MS = 50;
    /** Delay between attempts to resolve the host or open the socket. */
    static final long RETRY_INTERVAL_MS = 1000;
    private static final int RECEIVE_TIMEOUT_MS = 500;
    private static final int MAX_DATAGRAM = 4096;
    private static final int MAX_SEND_QUEUE = 512;
    /** Repeated errors of one kind are logged at most this often. */
    private static final long ERROR_LOG_INTERVAL_MS = 5000;

    private final Object lock = new Object();
    /** The current link, or null when disconnected. */
    private volatile Link link;
    private volatile boolean polling;

    /** Called every {@value #TICK_INTERVAL_MS} ms on the tick thread while the link is up. */
    public abstract void onTick();

    /** Called on the receive thread with each whole frame received from the drone. */
    public abstract void handlePacket(SocketPacketEntity packet);

    /**
     * Starts the link: binds {@code localPort} (any free port if it is taken), sends to
     * {@code host:remotePort} and starts the tick. A link already running is stopped first.
     * Returns at once; the host is resolved on the link's own thread. Never throws.
     */
    public void connect(String host, int remotePort, int localPort) {
        synchronized (lock) {
            stopLink();
            Link l = new Link(host, remotePort, localPort);
            link = l;
            polling = true;
            try {
                l.start();
            } catch (RuntimeException e) {
                Log.e(TAG, "cannot start the drone link", e);
                l.stop();
                link = null;
            }
        }
        Log.i(TAG, "drone link " + host + ":" + remotePort + ", local port " + localPort);
    }

    /** Stops the tick, the receive and send threads, and closes the socket. Never throws. */
    public void disconnect() {
        synchronized (lock) {
            stopLink();
        }
    }

    /** Stops the periodic {@link #onTick} calls; the socket keeps receiving. */
    public void stopPolling() {
        polling = false;
    }

    /** Sends a frame to the drone's command port as it is. */
    public void sendBytes(byte[] data) {
        Link l = link;
        if (l != null) {
            l.enqueue(data, 0);
        }
    }

    /** Sends a frame to the drone's command port as it is (the retry loop of CommandSender). */
    public void sendCommand(byte[] data) {
        sendBytes(data);
    }

    /** Sends a frame to another port of the drone (9000 for the upgrade commands). */
    public void sendCommandTo(byte[] data, int port) {
        Link l = link;
        if (l != null) {
            l.enqueue(data, port);
        }
    }

    /**
     * Sends a built frame. With {@code queued} it is resent every second until the reply handler
     * cancels sequence {@code packet.getIndex()}, five sends at most.
     */
    public void sendCommand(PacketBuffer packet, boolean queued) {
        sendCommandWithArg(packet, queued, 0);
    }

    /** As {@link #sendCommand(PacketBuffer, boolean)}, to drone port {@code port} (0 = command port). */
    public void sendCommandWithArg(PacketBuffer packet, boolean queued, int port) {
        if (packet == null || packet.getBuffer() == null) {
            return;
        }
        byte[] data = packet.getBuffer();
        if (!queued) {
            if (port != 0) {
                sendCommandTo(data, port);
            } else {
                sendBytes(data);
            }
            return;
        }
        try {
            Message msg = Message.obtain();
            msg.what = packet.getIndex() & 0xFFFF;
            msg.obj = data;
            msg.arg2 = port;
            CommandSender.getInstance().sendCmd(msg);
        } catch (RuntimeException e) {
            Log.e(TAG, "command queue unavailable, sending once", e);
            if (port != 0) {
                sendCommandTo(data, port);
            } else {
                sendBytes(data);
            }
        }
    }

    private void stopLink() {
        Link l = link;
        link = null;
        if (l != null) {
            l.stop();
        }
    }

    private void tick() {
        if (polling) {
            onTick();
        }
    }

    /** One connect() session: its socket, its threads and its state. */
    private final class Link {
        final String host;
        final int remotePort;
        final int localPort;
        volatile boolean active = true;
        volatile InetAddress remote;
        volatile DatagramSocket socket;
        final LinkedBlockingQueue<OutFrame> sendQueue = new LinkedBlockingQueue<>(MAX_SEND_QUEUE);
        final FrameAssembler assembler = new FrameAssembler();
        final Map<String, Long> lastErrorLog = new HashMap<>();
        Thread receiveThread;
        Thread tickThread;
        Thread sendThread;
        long lastResolve;

        Link(String host, int remotePort, int localPort) {
            this.host = host;
            this.remotePort = remotePort;
            this.localPort = localPort;
        }

        void start() {
            receiveThread = newThread("uav-link-receive", new Runnable() {
                @Override
                public void run() {
                    receiveLoop();
                }
            });
            sendThread = newThread("uav-link-send", new Runnable() {
                @Override
                public void run() {
                    sendLoop();
                }
            });
            tickThread = newThread("uav-link-tick", new Runnable() {
                @Override
                public void run() {
                    tickLoop();
                }
            });
            receiveThread.start();
            sendThread.start();
            tickThread.start();
        }

        void stop() {
            DatagramSocket s;
            synchronized (this) {
                active = false;
                s = socket;
                socket = null;
            }
            if (s != null) {
                s.close();
            }
            sendQueue.clear();
            interrupt(receiveThread);
            interrupt(sendThread);
            interrupt(tickThread);
        }

        void enqueue(byte[] data, int port) {
            if (data == null || !active) {
                return;
            }
            // Copied: the callers reuse their buffers (the stick frame is rebuilt every tick).
            if (!sendQueue.offer(new OutFrame(data.clone(), port))) {
                logRateLimited("queue", "send queue full, frame dropped", null);
            }
        }

        // ---------------------------------------------------------------- threads

        private void tickLoop() {
            while (active) {
                long start = System.nanoTime();
                try {
                    tick();
                } catch (Throwable t) {
                    if (t instanceof VirtualMachineError) {
                        throw (VirtualMachineError) t;
                    }
                    logRateLimited("tick", "onTick failed", t);
                }
                // Sleeps the rest of the tick; a clock that stands still (test sandboxes) or jumps
                // gives a full or an empty sleep, never a growing one.
                long spent = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                long wait = TICK_INTERVAL_MS - Math.min(Math.max(spent, 0), TICK_INTERVAL_MS);
                if (wait > 0 && !sleepMillis(wait)) {
                    return;
                }
            }
        }

        private void sendLoop() {
            while (active) {
                OutFrame item;
                try {
                    item = sendQueue.take();
                } catch (InterruptedException e) {
                    return;
                }
                byte[] data = item.data;
                int port = item.port;
                DatagramSocket s = socket;
                InetAddress addr = remote;
                if (s == null || addr == null) {
                    logRateLimited("nosocket", "link to " + host + " not open yet, frame dropped", null);
                    continue;
                }
                try {
                    s.send(new DatagramPacket(data, data.length, addr, port != 0 ? port : remotePort));
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug(TAG, "send " + ByteUtils.toHexString(data));
                    }
                } catch (IOException | RuntimeException e) {
                    if (active) {
                        logRateLimited("send", "send to " + host + " failed: " + e, null);
                    }
                }
            }
        }

        private void receiveLoop() {
            byte[] buf = new byte[MAX_DATAGRAM];
            while (active) {
                if (remote == null) {
                    resolve();
                }
                DatagramSocket s = socket;
                if (s == null) {
                    s = open();
                    if (s == null) {
                        if (!sleepMillis(RETRY_INTERVAL_MS)) {
                            return;
                        }
                        continue;
                    }
                }
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(p);
                } catch (SocketTimeoutException e) {
                    continue;
                } catch (IOException | RuntimeException e) {
                    if (!active) {
                        return;
                    }
                    logRateLimited("receive", "receive failed, reopening: " + e, null);
                    closeSocket(s);
                    if (!sleepMillis(RETRY_INTERVAL_MS)) {
                        return;
                    }
                    continue;
                }
                String ip = p.getAddress() != null ? p.getAddress().getHostAddress() : "";
                List<byte[]> frames = assembler.push(ip + ":" + p.getPort(), p.getData(),
                        p.getOffset(), p.getLength());
                for (byte[] frame : frames) {
                    dispatch(frame, ip, p.getPort());
                }
            }
        }

        private void dispatch(byte[] frame, String ip, int port) {
            SocketPacketEntity packet = new SocketPacketEntity();
            packet.blockdata = frame;
            packet.commondID = frame[2] & 0xFF;
            packet.ip = ip;
            packet.port = port;
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug(TAG, "receive " + ByteUtils.toHexString(frame));
            }
            try {
                handlePacket(packet);
            } catch (Throwable t) {
                if (t instanceof VirtualMachineError) {
                    throw (VirtualMachineError) t;
                }
                logRateLimited("handle" + packet.commondID,
                        "frame " + ByteUtils.toHexString(frame) + " not handled", t);
            }
        }

        // ---------------------------------------------------------------- socket

        private void resolve() {
            long now = System.currentTimeMillis();
            if (lastResolve != 0 && Math.abs(now - lastResolve) < RETRY_INTERVAL_MS) {
                return;
            }
            lastResolve = now;
            if (host == null || host.trim().isEmpty()) {
                logRateLimited("resolve", "no drone host set", null);
                return;
            }
            try {
                remote = InetAddress.getByName(host);
            } catch (IOException | RuntimeException e) {
                logRateLimited("resolve", "cannot resolve drone host " + host + ": " + e, null);
            }
        }

        /** Binds the local port (or any free port if it is taken); null on failure. */
        private DatagramSocket open() {
            DatagramSocket s;
            try {
                try {
                    s = new DatagramSocket(new InetSocketAddress(localPort));
                } catch (SocketException busy) {
                    logRateLimited("bind", "local port " + localPort + " unavailable (" + busy
                            + "), using a free port", null);
                    s = new DatagramSocket();
                }
                s.setSoTimeout(RECEIVE_TIMEOUT_MS);
            } catch (IOException | RuntimeException e) {
                logRateLimited("open", "cannot open the drone link socket: " + e, null);
                return null;
            }
            synchronized (this) {
                if (!active) {
                    s.close();
                    return null;
                }
                socket = s;
            }
            Log.i(TAG, "drone link socket bound to port " + s.getLocalPort());
            return s;
        }

        private void closeSocket(DatagramSocket s) {
            synchronized (this) {
                if (socket == s) {
                    socket = null;
                }
            }
            s.close();
        }

        private void logRateLimited(String key, String msg, Throwable t) {
            long now = System.currentTimeMillis();
            synchronized (lastErrorLog) {
                Long last = lastErrorLog.get(key);
                if (last != null && Math.abs(now - last) < ERROR_LOG_INTERVAL_MS) {
                    return;
                }
                lastErrorLog.put(key, now);
            }
            Log.w(TAG, msg, t);
        }
    }

    /** A frame waiting for the send thread; port 0 = the command port. */
    private static final class OutFrame {
        final byte[] data;
        final int port;

        OutFrame(byte[] data, int port) {
            this.data = data;
            this.port = port;
        }
    }

    private static Thread newThread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void interrupt(Thread t) {
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
        }
    }

    private static boolean sleepMillis(long ms) {
        try {
            Thread.sleep(ms);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Cuts the received byte stream of each sender into frames (0xA0, length byte, ..., checksum).
     * A datagram normally holds one whole frame and is delivered as it is; several frames in one
     * datagram are split by their length bytes, and a frame split over datagrams is joined. While
     * searching for frame starts in joined or packed data, the checksum (sum of all bytes but the
     * last) confirms a candidate; bytes that fit no frame are dropped.
     */
    static final class FrameAssembler {
        static final int HEADER = 0xA0;
        static final int MIN_FRAME = 4;
        /** A partial frame older than this is dropped. */
        static final long STALE_MS = 1000;

        private final Map<String, byte[]> pending = new HashMap<>();
        private final Map<String, Long> pendingTime = new HashMap<>();

        List<byte[]> push(String source, byte[] data, int offset, int length) {
            List<byte[]> out = new ArrayList<>(1);
            if (length <= 0) {
                return out;
            }
            long now = System.currentTimeMillis();
            byte[] held = pending.remove(source);
            Long heldAt = pendingTime.remove(source);
            if (held != null && (heldAt == null || Math.abs(now - heldAt) > STALE_MS)) {
                held = null;
            }
            // The usual case, and also a fresh frame that supersedes a stale partial one.
            if (length >= MIN_FRAME && (data[offset] & 0xFF) == HEADER
                    && (data[offset + 1] & 0xFF) == length) {
                if (held != null) {
                    LogUtils.logDebug(TAG, "dropped " + held.length + " bytes of an incomplete frame");
                }
                byte[] frame = new byte[length];
                System.arraycopy(data, offset, frame, 0, length);
                if (frame[length - 1] != ByteUtils.checksum(frame)) {
                    LogUtils.logDebug(TAG, "checksum mismatch, delivered anyway: " + ByteUtils.toHexString(frame));
                }
                out.add(frame);
                return out;
            }
            byte[] buf;
            if (held != null) {
                buf = new byte[held.length + length];
                System.arraycopy(held, 0, buf, 0, held.length);
                System.arraycopy(data, offset, buf, held.length, length);
            } else {
                buf = new byte[length];
                System.arraycopy(data, offset, buf, 0, length);
            }
            int pos = 0;
            while (pos < buf.length) {
                if ((buf[pos] & 0xFF) != HEADER) {
                    pos++;
                    continue;
                }
                if (buf.length - pos < 2) {
                    break;
                }
                int len = buf[pos + 1] & 0xFF;
                if (len < MIN_FRAME) {
                    pos++;
                    continue;
                }
                if (buf.length - pos < len) {
                    break;
                }
                byte[] frame = new byte[len];
                System.arraycopy(buf, pos, frame, 0, len);
                if (frame[len - 1] == ByteUtils.checksum(frame)) {
                    out.add(frame);
                    pos += len;
                } else {
                    pos++;
                }
            }
            if (pos < buf.length) {
                byte[] rest = new byte[buf.length - pos];
                System.arraycopy(buf, pos, rest, 0, rest.length);
                pending.put(source, rest);
                pendingTime.put(source, now);
            }
            return out;
        }
    }
}
