/*
 * Builds and sends the app's fixed-layout control frames to the aircraft, runs a per-tick loop for
 * stick channels, heartbeat and periodic syncs, and decodes incoming packets. Most builders fill
 * either the shared packet array and commandId through fillHeader and fillChecksum, or a local
 * frame through writeHeader and writeChecksum. Either way the layout is the same: header bytes at
 * 0 to 2, a sub-command at 3, a two-byte sequence at 4 and 5, the payload, then a checksum in the
 * last byte. Sequenced frames draw numbers from one AtomicInteger and are also added to the shared
 * CommandQueue. onPacketReceived routes each packet by command id to decoders, listeners and
 * EventBus events, while onEventMainThread changes the sync flags that onTick reads.
 */
package com.pridefen.cameratime.manager;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.FlyControllerEntity;
import com.pridefen.cameratime.bean.HeartAliveModel;
import com.pridefen.cameratime.bean.LoopCmdModel;
import com.pridefen.cameratime.bean.SokectPacketEntity;
import com.pridefen.cameratime.bean.ZDOverlayData2;
import com.pridefen.cameratime.bean.ZOWarningMdel;
import com.pridefen.cameratime.callback.PacketListener;
import com.pridefen.cameratime.callback.StatusCallback;
import com.pridefen.cameratime.global.config.AppConfig;
import com.pridefen.cameratime.global.config.ControlState;
import com.pridefen.cameratime.net.BaseCommandManager;
import com.pridefen.cameratime.utils.BlockDataStore;
import com.pridefen.cameratime.utils.ByteUtils;
import com.pridefen.cameratime.utils.DeviceUtils;
import com.pridefen.cameratime.utils.LogUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The constructor registers each instance with EventBus. onTick, onPacketReceived and onStop
 * override BaseCommandManager hooks, and sendPacket and sendToPort are inherited from that class.
 */
public class UavParaGetAndSendManager extends BaseCommandManager {
    // scale factors from the preview size to the 640x480 tracker frame
    private static float scaleX = 0.0F;
    private static float scaleY = 0.0F;
    /**
     * Static, so every instance shares one tracking rectangle in 640x480 coordinates.
     * updateTrackRect replaces it and every tracker frame builder reads it. The 0,0,1,1 default
     * gives right and bottom a value of at least 1 before any update.
     */
    static Rect trackRect = new Rect(0, 0, 1, 1);
    /**
     * Scratch frame shared by the builders that use fillHeader and fillChecksum. Each of them
     * allocates a fresh array here, so one frame must be fully built and sent before another such
     * builder runs; they must not run concurrently.
     */
    private byte[] packet;
    public StatusCallback statusCallback;
    /**
     * Created on the first addListener call. Until then it is null, and packets that would go to
     * listeners are only stored.
     */
    private ArrayList<PacketListener> listeners;
    public int status = 0;
    /**
     * onTick resends the short parameter every 10 ticks only while the link is alive and both this
     * flag and paramSyncEnabled are true. Event 15 clears this flag; the stale-link branch of
     * checkHeartbeat and event 80 set it again.
     */
    public boolean needParamSync = true;
    /**
     * Cleared by event 14; nothing in this class sets it back to true.
     */
    public boolean paramSyncEnabled = true;
    /**
     * Cleared by event 34 and set again by the 3 to 4 s stale-link branch of checkHeartbeat.
     */
    public boolean isStreamEnabled = true;
    /**
     * Source of the sequence numbers written at bytes 4 and 5. getAndIncrement gives each
     * sequenced frame its own value even when several threads send at once.
     */
    private AtomicInteger sequence = new AtomicInteger(0);
    private FlightStatusMsg flightStatusMsg = null;
    private UpgradeFirmwareRevMsg upgradeMsg = null;
    private ZOFaceTrackRecMsg faceTrackMsg = null;
    private GimbalMsg gimbalMsg = null;
    /**
     * Sent unchanged by sendHeartbeat on every heartbeat cycle, so it never passes through
     * fillHeader and carries no sequence number.
     */
    private byte[] heartbeatPacket = {-96, 5, -32, -64, 69};
    /**
     * Handler() binds to the Looper of the thread that constructs this manager, so the constructor
     * must run on a thread that has one. Packet 72 handling schedules message 0 after 1 s, and
     * each such packet first removes the pending message. wifiDelayChecked therefore turns true,
     * and event 94 is posted, only after 1 s passes without a new 72 packet.
     */
    private Handler wifiDelayHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                AppConfig.wifiDelayChecked = true;
                LogUtils.debug("isCheckWifiDelay  " + UavParaGetAndSendManager.this.heartbeatCount);
                EventBus.getDefault().post(new EventCenter<>(94));
            }
        }
    };
    /**
     * Current stick values, volatile because the setters can run on threads other than the one
     * calling onTick, which reads them. 1500 is the value updateStickActive treats as idle.
     */
    private volatile int channel1 = 1500;
    private volatile int channel2 = 1500;
    private volatile int channel3 = 1500;
    private volatile int channel4 = 1500;
    /**
     * Set only by sendTimeSync. sendChannels compares the current time against it to hold channel
     * 3 at 1500 for 3 s afterwards.
     */
    private long lastTimeSyncTime = 0L;
    /**
     * Counters for onTick's three periods: 10 ticks for the parameter resend, 20 for the heartbeat
     * cycle and 99 for event 134.
     */
    private int paramSyncCounter = 0;
    private int tickCounter = 0;
    /**
     * Counts heartbeat cycles. It is reset when the link has been silent for over 4 s or by
     * resetWifiDelay, and it must exceed 5 before packet 72 starts the Wi-Fi delay timer.
     */
    private int heartbeatCount = 0;
    private int statusEventCounter = 0;
    /**
     * Command id that fillHeader reads at the moment it runs, so each builder assigns it just
     * before calling fillHeader.
     */
    private int commandId = -1;
    private CommandQueue commandQueue;
    /**
     * Chooses which sticks sendChannels passes through. It comes from DeviceUtils in the
     * constructor and is replaced by event 114.
     */
    private int uavType;
    private Context context;

    /**
     * The status and upgrade decoders are created here. The face-track and gimbal decoders are
     * made on their first packet. EventBus registration happens here, so events can arrive as soon
     * as construction ends.
     */
    public UavParaGetAndSendManager(Context context) {
        this.flightStatusMsg = new FlightStatusMsg();
        this.upgradeMsg = new UpgradeFirmwareRevMsg(context);
        this.commandQueue = CommandQueue.getInstance();
        this.uavType = DeviceUtils.getUavType();
        EventBus.getDefault().register(this);
        this.context = context;
    }

    /**
     * Sends local wall-clock milliseconds rather than UTC: the zone offset at the current instant
     * is added, e.g. a zone at UTC+8 adds 28,800,000 ms. It goes out as a sequenced command 224
     * frame through sendTimestamp.
     */
    private void syncLocalTime() {
        this.sendTimestampAsync(System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis()));
    }

    /**
     * Builds one channel frame per tick. Within 3 s of sendTimeSync, channels 1, 2 and 4 pass
     * through while channel 3 and the extra six stay at 1500, and stickActive is not refreshed.
     * Otherwise, uavType 1 with ControlState.restricted false sends only channels 3 and 4 when
     * verticalOnly is set, or all 1500 when it is not. Every other case sends all four sticks.
     */
    private void sendChannels() {
        if (System.currentTimeMillis() - this.lastTimeSyncTime < 3000L) {
            this.sendChannelsPacket(this.channel1, this.channel2, 1500, this.channel4, 1500, 1500, 1500, 1500, 1500, 1500);
        } else {
            if (this.uavType == 1 && !ControlState.restricted && ControlState.verticalOnly) {
                this.sendChannelsPacket(1500, 1500, this.channel3, this.channel4, 1500, 1500, 1500, 1500, 1500, 1500);
            } else if (this.uavType == 1 && !ControlState.restricted && !ControlState.verticalOnly) {
                this.sendChannelsPacket(1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500);
            } else {
                this.sendChannelsPacket(this.channel1, this.channel2, this.channel3, this.channel4, 1500, 1500, 1500, 1500, 1500, 1500);
            }
            // Refreshes AppConfig.stickActive from the stored channels, not from the values just
            // sent. A uavType 1 frame of all 1500 therefore still reports active when channel1
            // holds, say, 1600.
            this.updateStickActive();
        }
    }

    /**
     * Returns whether any of the four stored channels differs from 1500 and publishes the same
     * value to AppConfig.stickActive. sendChannels uses only the AppConfig side effect.
     */
    private boolean updateStickActive() {
        boolean active = false;
        if (this.channel1 == 1500 && this.channel2 == 1500 && this.channel3 == 1500 && this.channel4 == 1500) {
            AppConfig.stickActive = false;
        } else {
            AppConfig.stickActive = true;
            active = true;
        }
        return active;
    }

    /**
     * Writes element 0 of ByteUtils.intToBytes for 160, for the array length and for commandId
     * into the three header bytes. It must run after packet is allocated, since the length byte
     * comes from packet.length, and after commandId is assigned. Example: a 9-byte frame gets the
     * length value 9.
     */
    private void fillHeader() {
        if (this.packet != null && this.packet.length >= 2) {
            this.packet[0] = ByteUtils.intToBytes(160)[0];
            this.packet[1] = ByteUtils.intToBytes(this.packet.length)[0];
            this.packet[2] = ByteUtils.intToBytes(this.commandId)[0];
        }
    }

    /**
     * Stores ByteUtils.checksum of the whole array in its last byte, so it must run after every
     * other byte is written. In these builders the last slot is still zero from allocation when
     * the checksum reads it.
     */
    private void fillChecksum() {
        if (this.packet != null && this.packet.length != 0) {
            this.packet[this.packet.length - 1] = ByteUtils.checksum(this.packet);
        }
    }

    /**
     * Judges the link by the time since HeartAliveModel.mReceiveTime. A gap under 3000 ms marks
     * the link alive and posts event 2. A gap over 4000 ms resets heartbeatCount and posts 8
     * without touching mIsAlive. A gap from 3000 to 4000 ms, or a negative gap, marks the link
     * dead and re-arms parameter sync and streaming. Example: a receive at 10,000 and a send at
     * 13,500 give 3,500, the middle branch; a send at 15,000 gives 5,000, the over-4000 branch.
     */
    private void checkHeartbeat() {
        HeartAliveModel.mSendTime = System.currentTimeMillis();
        long interval = HeartAliveModel.mSendTime - HeartAliveModel.mReceiveTime;
        if (interval < 3000L && interval >= 0L) {
            HeartAliveModel.mIsAlive = true;
            EventBus.getDefault().post(new EventCenter<>(2));
        } else if (HeartAliveModel.mSendTime - HeartAliveModel.mReceiveTime > 4000L) {
            this.heartbeatCount = 0;
            EventBus.getDefault().post(new EventCenter<>(8));
        } else {
            // Groups the four resets on this manager's monitor, the same lock that the
            // synchronized sendRawPacket takes.
            synchronized (this) {
                HeartAliveModel.mIsAlive = false;
                this.needParamSync = true;
                this.isStreamEnabled = true;
                HeartAliveModel.lastUavTime = "";
            }
        }
    }

    /**
     * Sequenced 9-byte command 225 frame with sub-command 5 and two payload bytes at 6 and 7. Like
     * every sequenced builder, it adds the frame with its sequence to CommandQueue before sending.
     */
    private void sendCommand5(int seq, byte first, byte second) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[9];
        this.commandId = 225;
        this.fillHeader();
        this.packet[3] = 5;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.packet[6] = first;
        this.packet[7] = second;
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    /**
     * 21-byte command 81 frame, sub-command 22, with three payload bytes at 6 to 8, zeros through
     * byte 19 and the checksum at 20. sendCommand22Value fills the same layout.
     */
    private void sendCircleCommand(int seq, byte first, byte second, byte third) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[21];
        this.commandId = 81;
        this.fillHeader();
        this.packet[3] = 22;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.packet[6] = first;
        this.packet[7] = second;
        this.packet[8] = third;
        // New arrays already hold zeros; these writes set the unused payload bytes explicitly.
        this.packet[9] = 0;
        this.packet[10] = 0;
        this.packet[11] = 0;
        this.packet[12] = 0;
        this.packet[13] = 0;
        this.packet[14] = 0;
        this.packet[15] = 0;
        this.packet[16] = 0;
        this.packet[17] = 0;
        this.packet[18] = 0;
        this.packet[19] = 0;
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
        LogUtils.debug("sendircleCData=", Arrays.toString(this.packet));
    }

    /**
     * 15 bytes in all: 6 header and sequence bytes, the 8 bytes from ByteUtils.longToBytes at 6 to
     * 13 in the order that helper returns them, and the checksum at 14.
     */
    private void sendTimestamp(int seq, long timestamp) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] timeBytes = ByteUtils.longToBytes(timestamp);
        this.packet = new byte[15];
        this.commandId = 224;
        this.fillHeader();
        this.packet[3] = -62;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.packet[6] = timeBytes[0];
        this.packet[7] = timeBytes[1];
        this.packet[8] = timeBytes[2];
        this.packet[9] = timeBytes[3];
        this.packet[10] = timeBytes[4];
        this.packet[11] = timeBytes[5];
        this.packet[12] = timeBytes[6];
        this.packet[13] = timeBytes[7];
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    /**
     * Packs two strings back to back with no separator or length field between them. The length is
     * both byte arrays plus 7. Example: strings of 2 and 3 bytes give a 12-byte frame, with the
     * first string at 6 and 7, the second at 8 to 10 and the checksum at 11.
     */
    private void sendStringPair(int seq, String first, String second) {
        int index = 0;
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] firstBytes = ByteUtils.stringToBytes(first);
        byte[] secondBytes = ByteUtils.stringToBytes(second);
        this.packet = new byte[firstBytes.length + 7 + secondBytes.length];
        this.commandId = 224;
        this.fillHeader();
        this.packet[3] = -61;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        for (int i = 0; i < firstBytes.length; i++) {
            this.packet[i + 6] = firstBytes[i];
        }
        for (; index < secondBytes.length; index++) {
            this.packet[firstBytes.length + 6 + index] = secondBytes[index];
        }
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    /**
     * 9-byte command 225 frame, sub-command 1, with the two bytes from ByteUtils.shortToBytes at 6
     * and 7. onTick and event 214 send AppConfig.paramValue through here.
     */
    private void sendShortParam(int seq, short value) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] valueBytes = ByteUtils.shortToBytes(value);
        this.packet = new byte[9];
        this.commandId = 225;
        this.fillHeader();
        this.packet[3] = 1;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.packet[6] = valueBytes[0];
        this.packet[7] = valueBytes[1];
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    /**
     * Builds the upgrade frame in a local array with id -1, leaving the shared packet untouched.
     * The two arrays are copied back to back from byte 6, with position tracking the next free
     * slot; e.g. 4 and 10 bytes give 21 bytes with the checksum at 20. The frame goes to port 9000
     * through sendToPort rather than sendPacket.
     */
    private void startUpgrade(int seq, byte[] first, byte[] second) {
        int secondIndex = 0;
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] frame = new byte[first.length + 7 + second.length];
        this.writeHeader(frame, (byte) -1);
        frame[3] = 1;
        frame[4] = seqBytes[0];
        frame[5] = seqBytes[1];
        int position = 6;
        int firstLength = first.length;
        int firstIndex = 0;
        while (firstIndex < firstLength) {
            frame[position] = first[firstIndex];
            firstIndex++;
            position++;
        }
        int secondLength = second.length;
        while (secondIndex < secondLength) {
            frame[position] = second[secondIndex];
            secondIndex++;
            position++;
        }
        this.writeChecksum(frame);
        this.commandQueue.add(new LoopCmdModel(frame, seq));
        this.sendToPort(frame, 9000);
        LogUtils.info("upgrade", "startUpgrade = " + ByteUtils.toHexString(frame));
    }

    /**
     * Same header as fillHeader but for any array and an explicit id. The id is widened to int
     * before intToBytes, so -1 is passed as int -1.
     */
    private void writeHeader(byte[] frame, byte id) {
        if (frame != null && frame.length >= 2) {
            frame[0] = ByteUtils.intToBytes(160)[0];
            frame[1] = ByteUtils.intToBytes(frame.length)[0];
            frame[2] = ByteUtils.intToBytes((int) id)[0];
        }
    }

    /**
     * 9-byte command 225 frame, sub-command 16, with two payload bytes at 6 and 7.
     */
    private void sendModeParam(int seq, byte first, byte second) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[9];
        this.commandId = 225;
        this.fillHeader();
        this.packet[3] = 16;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.packet[6] = first;
        this.packet[7] = second;
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    /**
     * 8-byte local frame with id -31, sub-command 9 and one payload byte at 6; the checksum lands
     * at 7.
     */
    private void sendCommand9(int seq, byte value) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] frame = new byte[8];
        this.writeHeader(frame, (byte) -31);
        frame[3] = 9;
        frame[4] = seqBytes[0];
        frame[5] = seqBytes[1];
        frame[6] = value;
        this.writeChecksum(frame);
        this.commandQueue.add(new LoopCmdModel(frame, seq));
        this.sendPacket(frame);
    }

    /**
     * Local-array counterpart of fillChecksum, with the same rule that it runs after every other
     * byte is written.
     */
    private void writeChecksum(byte[] frame) {
        if (frame != null && frame.length != 0) {
            frame[frame.length - 1] = ByteUtils.checksum(frame);
        }
    }

    /**
     * 8-byte command 225 frame, sub-command 6, with one payload byte at 6.
     */
    private void sendSubModeByte(int seq, byte value) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[8];
        this.commandId = 225;
        this.fillHeader();
        this.packet[3] = 6;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.packet[6] = value;
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    /**
     * 8-byte command 225 frame, sub-command 7, with one payload byte at 6.
     */
    private void sendSubModeSeven(int seq, byte value) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[8];
        this.commandId = 225;
        this.fillHeader();
        this.packet[3] = 7;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.packet[6] = value;
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    /**
     * 8-byte command 224 frame, sub-command -56, with one payload byte at 6.
     */
    private void sendFlagByte(int seq, byte value) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[8];
        this.commandId = 224;
        this.fillHeader();
        this.packet[3] = -56;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.packet[6] = value;
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    /**
     * 7-byte command 225 frame, sub-command 4, with no payload: header, sub-command, sequence and
     * checksum only.
     */
    private void sendCommand4(int seq) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[7];
        this.commandId = 225;
        this.fillHeader();
        this.packet[3] = 4;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    /**
     * 7-byte command 225 frame, sub-command 17, with no payload.
     */
    private void sendCommand17(int seq) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[7];
        this.commandId = 225;
        this.fillHeader();
        this.packet[3] = 17;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    /**
     * 7-byte command 225 frame, sub-command 11, with no payload.
     */
    private void sendCommand11(int seq) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[7];
        this.commandId = 225;
        this.fillHeader();
        this.packet[3] = 11;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    /**
     * 7-byte command 81 frame, sub-command 21, with no payload.
     */
    private void sendCommand21(int seq) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[7];
        this.commandId = 81;
        this.fillHeader();
        this.packet[3] = 21;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    /**
     * 13-byte command 81 frame, sub-command 44, with 44 repeated at 6 to 9 and zeros at 10 and 11.
     * The log line prints the finished bytes in hex.
     */
    private void sendPatPat(int seq) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[13];
        this.commandId = 81;
        this.fillHeader();
        this.packet[3] = 44;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.packet[6] = 44;
        this.packet[7] = 44;
        this.packet[8] = 44;
        this.packet[9] = 44;
        this.packet[10] = 0;
        this.packet[11] = 0;
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
        LogUtils.info("voice", "\u62cd\u62cd\uff1adata = " + ByteUtils.toHexString(this.packet));
    }

    /**
     * Version request with id -1 sent to port 9000. It is sent first and queued afterwards, and
     * its LoopCmdModel gets the extra argument 10 that the ordinary queue entries omit.
     */
    private void requestFlightVersion(int seq) {
        LogUtils.info("upgrade", "getFlightVersion");
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] frame = new byte[7];
        this.writeHeader(frame, (byte) -1);
        frame[3] = 0;
        frame[4] = seqBytes[0];
        frame[5] = seqBytes[1];
        this.writeChecksum(frame);
        this.sendToPort(frame, 9000);
        this.commandQueue.add(new LoopCmdModel(frame, seq, 10));
        LogUtils.info("upgrade", "getFlightVersion = " + ByteUtils.toHexString(frame));
    }

    /**
     * Same request with id -2. queryFlightVersions sends both requests with one sequence number.
     */
    private void requestSecondaryVersion(int seq) {
        LogUtils.info("upgrade", "getFlightVersion");
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] frame = new byte[7];
        this.writeHeader(frame, (byte) -2);
        frame[3] = 0;
        frame[4] = seqBytes[0];
        frame[5] = seqBytes[1];
        this.writeChecksum(frame);
        this.sendToPort(frame, 9000);
        this.commandQueue.add(new LoopCmdModel(frame, seq, 10));
        LogUtils.info("upgrade", "getFlightVersion = " + ByteUtils.toHexString(frame));
    }

    /**
     * 7-byte id -1 frame, sub-command 18, sent through sendPacket rather than to port 9000.
     */
    private void sendSnapshot(int seq) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] frame = new byte[7];
        this.writeHeader(frame, (byte) -1);
        frame[3] = 18;
        frame[4] = seqBytes[0];
        frame[5] = seqBytes[1];
        this.writeChecksum(frame);
        this.commandQueue.add(new LoopCmdModel(frame, seq));
        this.sendPacket(frame);
    }

    /**
     * Uses id -1 with sub-command 17, unlike sendCommand17, which uses command 225 with the same
     * sub-command.
     */
    private void sendUpgradeCommand17(int seq) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] frame = new byte[7];
        this.writeHeader(frame, (byte) -1);
        frame[3] = 17;
        frame[4] = seqBytes[0];
        frame[5] = seqBytes[1];
        this.writeChecksum(frame);
        this.commandQueue.add(new LoopCmdModel(frame, seq));
        this.sendPacket(frame);
    }

    /**
     * 7-byte id -32 frame, sub-command -60, with no payload.
     */
    private void sendCommandC4(int seq) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] frame = new byte[7];
        this.writeHeader(frame, (byte) -32);
        frame[3] = -60;
        frame[4] = seqBytes[0];
        frame[5] = seqBytes[1];
        this.writeChecksum(frame);
        this.commandQueue.add(new LoopCmdModel(frame, seq));
        this.sendPacket(frame);
    }

    /**
     * 7-byte id -32 frame, sub-command -55, with no payload.
     */
    private void sendRecordStartCommand(int seq) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] frame = new byte[7];
        this.writeHeader(frame, (byte) -32);
        frame[3] = -55;
        frame[4] = seqBytes[0];
        frame[5] = seqBytes[1];
        this.writeChecksum(frame);
        this.commandQueue.add(new LoopCmdModel(frame, seq));
        this.sendPacket(frame);
    }

    /**
     * 7-byte id -32 frame, sub-command -54, with no payload.
     */
    private void sendPhoto(int seq) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] frame = new byte[7];
        this.writeHeader(frame, (byte) -32);
        frame[3] = -54;
        frame[4] = seqBytes[0];
        frame[5] = seqBytes[1];
        this.writeChecksum(frame);
        this.commandQueue.add(new LoopCmdModel(frame, seq));
        this.sendPacket(frame);
    }

    /**
     * 7-byte id -31 frame, sub-command 8, with no payload.
     */
    private void sendPhoto2(int seq) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] frame = new byte[7];
        this.writeHeader(frame, (byte) -31);
        frame[3] = 8;
        frame[4] = seqBytes[0];
        frame[5] = seqBytes[1];
        this.writeChecksum(frame);
        this.commandQueue.add(new LoopCmdModel(frame, seq));
        this.sendPacket(frame);
    }

    /**
     * 11-byte command 81 frame, sub-command 6, with -90 repeated at bytes 6 to 9.
     */
    private void sendOneKeyReturn(int seq) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[11];
        this.commandId = 81;
        this.fillHeader();
        this.packet[3] = 6;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.packet[6] = -90;
        this.packet[7] = -90;
        this.packet[8] = -90;
        this.packet[9] = -90;
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
        LogUtils.info("voice", "\u4e00\u952e\u8fd4\u822a\uff1adata = " + ByteUtils.toHexString(this.packet));
    }

    /**
     * 11-byte command 81 frame, sub-command 5, with -91 repeated at bytes 6 to 9.
     */
    private void sendHover(int seq) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[11];
        this.commandId = 81;
        this.fillHeader();
        this.packet[3] = 5;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.packet[6] = -91;
        this.packet[7] = -91;
        this.packet[8] = -91;
        this.packet[9] = -91;
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
        LogUtils.info("voice", "\u60ac\u505c\uff1adata = " + ByteUtils.toHexString(this.packet));
    }

    /**
     * Maps a 640x480 tracker rectangle back to preview coordinates by dividing by the scales set
     * in the last successful updateTrackRect, so that call must have run first. Example: with
     * scaleX 0.5, left 100 becomes 200. A trackState of 0 or less marks the overlay lost.
     */
    public ZDOverlayData2 buildOverlay(int frameId, Rect rect, int trackState) {
        ZDOverlayData2 data = new ZDOverlayData2();
        data.frameId = frameId;
        data.rect = new Rect();
        data.rect.left = (int) (rect.left / scaleX);
        data.rect.top = (int) (rect.top / scaleY);
        data.rect.right = (int) (rect.right / scaleX);
        data.rect.bottom = (int) (rect.bottom / scaleY);
        data.lost = trackState <= 0;
        return data;
    }

    /**
     * Each counter fires on its first call and then once per period. tickCounter is 0 on call 1
     * and 20 on call 21, so the heartbeat work runs every 20 ticks. paramSyncCounter is
     * incremented before its check and fires on calls 10, 20 and so on. statusEventCounter fires
     * on calls 1, 100 and 199, once every 99 ticks.
     */
    @Override
    public void onTick() {
        // every 20 ticks: time sync, heartbeat and link check
        if (this.tickCounter >= 20 || this.tickCounter == 0) {
            this.tickCounter = 0;
            // syncLocalTime sends a timestamp command, not sendTimeSync, so it does not open the 3
            // s window in sendChannels.
            if (!AppConfig.timeSyncDisabled) {
                this.syncLocalTime();
            }
            this.sendHeartbeat();
            // Runs right after the send and measures the gap since the last heartbeat received,
            // not since this send.
            this.checkHeartbeat();
            this.heartbeatCount++;
        }
        this.tickCounter++;
        // Runs on every tick, so channel frames go out at the full tick rate while the other work
        // is divided down.
        this.sendChannels();
        this.paramSyncCounter++;
        if (this.paramSyncCounter >= 10) {
            this.paramSyncCounter = 0;
            // Resends only while the link is alive and neither event 15 nor event 14 has switched
            // sync off.
            if (HeartAliveModel.mIsAlive && this.needParamSync && this.paramSyncEnabled) {
                this.sendShortParamAsync((short) AppConfig.paramValue);
            }
        }
        if (this.statusEventCounter >= 99 || this.statusEventCounter == 0) {
            this.statusEventCounter = 0;
            EventBus.getDefault().post(new EventCenter<>(134));
        }
        this.statusEventCounter++;
    }

    /**
     * Each ...Async wrapper takes the next sequence number and passes it to the private builder,
     * so callers never choose sequence numbers, unlike with the public sendCommand3(int).
     */
    public void sendCommand9Async(byte value) {
        this.sendCommand9(this.sequence.getAndIncrement(), value);
    }

    public void sendByteParamAsync(byte first, byte second) {
        this.sendCommand5(this.sequence.getAndIncrement(), first, second);
    }

    public void sendThreeByteAsync(byte first, byte second, byte third) {
        this.sendCircleCommand(this.sequence.getAndIncrement(), first, second, third);
    }

    /**
     * 11-byte command 81 frame, sub-command 49, with the four bytes from ByteUtils.floatToBytes at
     * 6 to 9.
     */
    public void sendFloatParamAsync(float value) {
        int seq = this.sequence.getAndIncrement();
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] valueBytes = ByteUtils.floatToBytes(value);
        this.packet = new byte[11];
        this.commandId = 81;
        this.fillHeader();
        this.packet[3] = 49;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.packet[6] = valueBytes[0];
        this.packet[7] = valueBytes[1];
        this.packet[8] = valueBytes[2];
        this.packet[9] = valueBytes[3];
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    /**
     * Takes a sequence number chosen by the caller. sendCommand3Async and event 13 pass the next
     * counter value.
     */
    public void sendCommand3(int seq) {
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[7];
        this.commandId = 225;
        this.fillHeader();
        this.packet[3] = 3;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    /**
     * Tracker frame with id 36 and flag byte 1, built in a ByteBuffer of exactly 22 bytes. It
     * holds three header bytes, the rectangle and 640x480 size as six short values, the frame id
     * as an int, then the flag, the mode and a placeholder that the checksum replaces.
     * ByteBuffer.put throws BufferOverflowException if the helpers return more than fits. Only
     * this builder raises right and bottom to at least 1. The frame is neither sequenced nor
     * queued.
     */
    public void sendTrackerStartAsync(int frameId, byte mode) {
        ByteBuffer buffer = ByteBuffer.allocate(22);
        buffer.put((byte) -96);
        buffer.put((byte) 22);
        buffer.put((byte) 36);
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.left));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.top));
        buffer.put(ByteUtils.shortToBufferBytes((short) (trackRect.right < 1 ? 1 : trackRect.right)));
        buffer.put(ByteUtils.shortToBufferBytes((short) (trackRect.bottom < 1 ? 1 : trackRect.bottom)));
        buffer.put(ByteUtils.shortToBufferBytes((short) 640));
        buffer.put(ByteUtils.shortToBufferBytes((short) 480));
        buffer.put(ByteUtils.intToBufferBytes(frameId));
        buffer.put((byte) 1);
        buffer.put(mode);
        buffer.put((byte) 21);
        byte[] frame = buffer.array();
        // The checksum is taken over the whole buffer, with the placeholder 21 still at index 21,
        // and then overwrites it. array() returns the buffer's backing array, so the send below
        // sees the checksum.
        frame[21] = ByteUtils.checksum(frame);
        this.sendPacket(buffer.array());
        LogUtils.info("send", "startTracker var3 = " + ByteUtils.toHexString(frame));
    }

    /**
     * Only stores the values; the next onTick sends them in its channel frame. updateRollAndPitch
     * does the same.
     */
    public void sendRollAndPitch(int channel1, int channel2) {
        this.channel1 = channel1;
        this.channel2 = channel2;
    }

    /**
     * Takes channel3 first, then channels 1, 2 and 4.
     */
    public void setAllChannels(int channel3, int channel1, int channel2, int channel4) {
        this.channel3 = channel3;
        this.channel1 = channel1;
        this.channel2 = channel2;
        this.channel4 = channel4;
    }

    /**
     * Packs ten channel values as big-endian 16-bit pairs after the 3-byte header with id 1: 3 +
     * 20 + 1 checksum makes 24 bytes. Example: 1500 is 0x05DC, giving bytes 5 and -36. Values
     * outside 0 to 65535 lose their upper bits. The frame is neither sequenced nor queued, since
     * onTick rebuilds it on every call.
     */
    public void sendChannelsPacket(int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, int value9, int value10) {
        byte[] frame = new byte[24];
        this.writeHeader(frame, (byte) 1);
        frame[3] = (byte) (value1 >>> 8 & 0xff);
        frame[4] = (byte) (value1 & 0xff);
        frame[5] = (byte) (value2 >>> 8 & 0xff);
        frame[6] = (byte) (value2 & 0xff);
        frame[7] = (byte) (value3 >>> 8 & 0xff);
        frame[8] = (byte) (value3 & 0xff);
        frame[9] = (byte) (value4 >>> 8 & 0xff);
        frame[10] = (byte) (value4 & 0xff);
        frame[11] = (byte) (value5 >>> 8 & 0xff);
        frame[12] = (byte) (value5 & 0xff);
        frame[13] = (byte) (value6 >>> 8 & 0xff);
        frame[14] = (byte) (value6 & 0xff);
        frame[15] = (byte) (value7 >>> 8 & 0xff);
        frame[16] = (byte) (value7 & 0xff);
        // Without the mask the byte cast still keeps the same low 8 bits, so these pairs match the
        // ones above.
        frame[17] = (byte) (value8 >>> 8);
        frame[18] = (byte) (value8 & 0xff);
        frame[19] = (byte) (value9 >>> 8);
        frame[20] = (byte) (value9 & 0xff);
        frame[21] = (byte) (value10 >>> 8);
        frame[22] = (byte) (value10 & 0xff);
        this.writeChecksum(frame);
        this.sendPacket(frame);
    }

    public void sendTimestampAsync(long timestamp) {
        this.sendTimestamp(this.sequence.getAndIncrement(), timestamp);
    }

    /**
     * Each payload is stored through BlockDataStore before the dispatch on commondID. Status,
     * upgrade, face-track and gimbal decoders are created here when null. Event 80 also nulls
     * upgradeMsg, so the next upgrade packet gets a fresh one. Ids 35, 36 and 37 go to the
     * face-track decoder with the current scales, and any id not listed goes to the registered
     * listeners.
     */
    @Override
    public void onPacketReceived(SokectPacketEntity entity) {
        int index = 0;
        if (entity.blockdata != null) {
            BlockDataStore.save(this.context, entity.blockdata);
        }
        if (entity.commondID == 1) {
            FlyControllerEntity flyData = new FlyControllerEntity();
            // Copies at most 1024 bytes into a zero-filled buffer. The fixed-offset reads below
            // reach byte 96 and get zeros instead of running past a short payload.
            byte[] data = new byte[1024];
            for (; entity.blockdata != null && index < entity.blockdata.length && index < data.length; index++) {
                data[index] = entity.blockdata[index];
            }
            flyData.uavLat = ByteUtils.bytesToFloat(ByteUtils.subBytes(data, 3, 4));
            flyData.uavLng = ByteUtils.bytesToFloat(ByteUtils.subBytes(data, 7, 4));
            flyData.dstLng = ByteUtils.bytesToFloat(ByteUtils.subBytes(data, 11, 4));
            flyData.dstLat = ByteUtils.bytesToFloat(ByteUtils.subBytes(data, 15, 4));
            // Converts radians to degrees using 3.141 for pi; e.g. 1.5705 gives 90.0.
            flyData.direction = ByteUtils.bytesToFloat(ByteUtils.subBytes(data, 19, 4)) * 180.0F / 3.141F;
            flyData.gpsNumber = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 23, 1), 1);
            flyData.year = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 24, 1), 1);
            flyData.month = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 25, 1), 1);
            flyData.day = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 26, 1), 1);
            flyData.hour = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 27, 1), 1);
            flyData.minute = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 28, 1), 1);
            flyData.second = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 29, 1), 1);
            flyData.wayPointsNumber = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 30, 1), 1);
            flyData.manuallyRudder = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 31, 1), 1);
            flyData.manuallyAileron = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 32, 1), 1);
            flyData.manuallyElevator = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 33, 1), 1);
            flyData.manuallyAccelerator = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 34, 1), 1);
            flyData.realRudder = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 35, 1), 1);
            flyData.realAileron = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 36, 1), 1);
            flyData.realElevator = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 37, 1), 1);
            flyData.realAccelerator = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 38, 1), 1);
            flyData.speedY = ByteUtils.bytesToSignedInt(ByteUtils.subBytes(data, 39, 2), 2);
            flyData.bootTime = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 41, 2), 2);
            flyData.reserved1 = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 43, 1), 1);
            flyData.reserved2 = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 44, 1), 1);
            // High and low parts of the distance and speed values come from non-adjacent offsets
            // and are kept in separate fields; this method does not combine them.
            flyData.distanceFromStartPointHighBit = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 45, 1), 1);
            flyData.radiusPtzToPoint = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 46, 1), 1);
            flyData.height = ByteUtils.bytesToShort(ByteUtils.subBytes(data, 47, 2));
            flyData.speedGpsX = ByteUtils.bytesToShort(ByteUtils.subBytes(data, 49, 2));
            flyData.distanceFromStartPointLowBit = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 51, 1), 1);
            flyData.batteryPercentage = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 52, 1), 1);
            flyData.shakingCoefficient = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 53, 1), 1);
            flyData.flyGearsMode = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 54, 1), 1);
            flyData.shockCoefficient = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 55, 1), 1);
            flyData.temperature = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 56, 1), 1);
            flyData.rightAcceleration = ByteUtils.bytesToShort(ByteUtils.subBytes(data, 57, 2));
            flyData.backAcceleration = ByteUtils.bytesToShort(ByteUtils.subBytes(data, 59, 2));
            flyData.pitchAngle = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 61, 4), 4);
            flyData.rollAngle = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 65, 4), 4);
            flyData.flyControlVoltage = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 69, 2), 2);
            flyData.downAcceleration = ByteUtils.bytesToShort(ByteUtils.subBytes(data, 71, 2));
            flyData.currentTaskId = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 73, 1), 1);
            flyData.currentFlyMode = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 74, 1), 1);
            flyData.flyTotalTime = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 75, 2), 2);
            flyData.warningFlag = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 77, 1), 1);
            flyData.speedDHeightBit = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 78, 1), 1);
            flyData.medianRudder = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 79, 1), 1);
            flyData.medianAileron = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 80, 1), 1);
            flyData.medianElevator = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 81, 1), 1);
            flyData.speedXHighBit = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 82, 1), 1);
            flyData.dstHeight = ByteUtils.bytesToShort(ByteUtils.subBytes(data, 83, 2));
            flyData.reserved3 = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 85, 3), 3);
            flyData.speedDLowBit = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 88, 1), 1);
            flyData.flyTime = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 89, 2), 2);
            flyData.ptzStatus = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 91, 1), 1);
            flyData.speedXLowBit = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 92, 1), 1);
            flyData.speedGpsY = ByteUtils.bytesToShort(ByteUtils.subBytes(data, 93, 2));
            flyData.version = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 95, 2), 2);
            EventBus.getDefault().post(new EventCenter<>(35, flyData));
            // Event 50 carries the raw byte at 30, the same byte decoded as wayPointsNumber, and
            // event 108 decodes byte 23 again, the gpsNumber value.
            EventBus.getDefault().post(new EventCenter<>(50, Byte.valueOf(data[30])));
            EventBus.getDefault().post(new EventCenter<>(108, Integer.valueOf(ByteUtils.bytesToInt(ByteUtils.subBytes(data, 23, 1), 1))));
            if (this.listeners != null) {
                for (PacketListener listener : this.listeners) {
                    listener.onFlyControllerData(flyData);
                }
            }
        } else if (entity.commondID == 225) {
            if (this.flightStatusMsg == null) {
                this.flightStatusMsg = new FlightStatusMsg();
            }
            // Ids 225, 224, 81 and 152 all feed the one FlightStatusMsg, each through its own
            // handler.
            this.flightStatusMsg.handleFlyData(entity.blockdata);
        } else if (entity.commondID == 224) {
            if (this.flightStatusMsg == null) {
                this.flightStatusMsg = new FlightStatusMsg();
            }
            this.flightStatusMsg.handleExtendedFlyData(entity.blockdata);
        } else if (entity.commondID == 72) {
            // The warning model is built from the whole entity. Byte 5 is posted separately, as
            // event 126, only when the payload is long enough to hold it.
            EventBus.getDefault().post(new EventCenter<>(107, new ZOWarningMdel(entity)));
            if (entity.blockdata != null && entity.blockdata.length > 5) {
                EventBus.getDefault().post(new EventCenter<>(126, Byte.valueOf(entity.blockdata[5])));
            }
            // Needs more than five heartbeat cycles since the last reset. Each 72 packet restarts
            // the 1 s timer, so wifiDelayChecked stays false while these packets keep arriving.
            if (this.heartbeatCount > 5) {
                this.wifiDelayHandler.removeCallbacksAndMessages(null);
                AppConfig.wifiDelayChecked = false;
                this.wifiDelayHandler.sendEmptyMessageDelayed(0, 1000L);
            }
        } else if (entity.commondID == 81) {
            if (this.flightStatusMsg == null) {
                this.flightStatusMsg = new FlightStatusMsg();
            }
            this.flightStatusMsg.handleModeData(entity.blockdata);
        } else if (entity.commondID == 128) {
            // Requires a payload of at least 24 bytes with flag 1 at byte 3. The 20 bytes from
            // offset 4 are decoded, saved through DeviceUtils and posted as event 135.
            if (entity.blockdata != null && entity.blockdata.length >= 24 && entity.blockdata[3] == 1) {
                byte[] snBytes = new byte[20];
                System.arraycopy(entity.blockdata, 4, snBytes, 0, 20);
                AppConfig.flightSn = ByteUtils.bytesToString(snBytes);
                DeviceUtils.saveFlightSn(AppConfig.flightSn);
                EventBus.getDefault().post(new EventCenter<>(135, AppConfig.flightSn));
                LogUtils.debug("filghtSN", "filghtSN" + AppConfig.flightSn);
            }
        } else if (entity.commondID == 5) {
            if (entity.blockdata != null && entity.blockdata.length > 3) {
                // Posts byte 3 as event 42 only when the payload has more than three bytes.
                EventBus.getDefault().post(new EventCenter<>(42, Byte.valueOf(entity.blockdata[3])));
            }
        } else if (entity.commondID == 255) {
            if (this.upgradeMsg == null) {
                this.upgradeMsg = new UpgradeFirmwareRevMsg(this.context);
            }
            this.upgradeMsg.handleResponse(entity.blockdata);
        } else if (entity.commondID == 254) {
            if (this.upgradeMsg == null) {
                this.upgradeMsg = new UpgradeFirmwareRevMsg(this.context);
            }
            this.upgradeMsg.handleSecondaryResponse(entity.blockdata);
        } else if (entity.commondID != 35 && entity.commondID != 36 && entity.commondID != 37) {
            if (entity.commondID == 152) {
                if (this.flightStatusMsg == null) {
                    this.flightStatusMsg = new FlightStatusMsg();
                }
                this.flightStatusMsg.handleStatusData(entity.blockdata);
            } else if (entity.commondID == 192) {
                if (this.gimbalMsg == null) {
                    this.gimbalMsg = new GimbalMsg();
                }
                this.gimbalMsg.handlePacket(entity.blockdata);
            } else if (this.listeners != null) {
                for (PacketListener listener : this.listeners) {
                    listener.onPacket(entity);
                }
            }
        } else {
            if (this.faceTrackMsg == null) {
                this.faceTrackMsg = new ZOFaceTrackRecMsg(this.context);
            }
            this.faceTrackMsg.handlePacket(entity.blockdata, scaleX, scaleY);
        }
    }

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    /**
     * Creates the list on first use. The same listener can be added twice and is then called
     * twice, and this class has no way to remove one.
     */
    public void addListener(PacketListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>(5);
            this.listeners.add(listener);
        } else {
            this.listeners.add(listener);
        }
    }

    public void sendStringPairAsync(String first, String second) {
        this.sendStringPair(this.sequence.getAndIncrement(), first, second);
    }

    public void sendShortParamAsync(short value) {
        this.sendShortParam(this.sequence.getAndIncrement(), value);
    }

    /**
     * Tracker frame with id 35 and flag 1. The short frame id is widened to int, so it fills the
     * same field as in the start frames. Right and bottom are sent without clamping.
     */
    public void sendTrackerStopFlagged(short frameId, byte mode) {
        ByteBuffer buffer = ByteBuffer.allocate(22);
        buffer.put((byte) -96);
        buffer.put((byte) 22);
        buffer.put((byte) 35);
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.left));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.top));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.right));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.bottom));
        buffer.put(ByteUtils.shortToBufferBytes((short) 640));
        buffer.put(ByteUtils.shortToBufferBytes((short) 480));
        buffer.put(ByteUtils.intToBufferBytes(frameId));
        buffer.put((byte) 1);
        buffer.put(mode);
        buffer.put((byte) 21);
        buffer.array()[21] = ByteUtils.checksum(buffer.array());
        byte[] frame = buffer.array();
        this.sendPacket(frame);
        LogUtils.info("send", "startTracker var3 = " + ByteUtils.toHexString(frame));
    }

    /**
     * Wraps any payload under id 63: 3 header bytes, the payload from byte 3 and the checksum
     * last, so the length is the payload size plus 4. The length byte is a plain cast, so a
     * 300-byte total is written as 44. Each call increments AppConfig.rawPacketCount.
     */
    public synchronized void sendRawPacket(byte[] payload) {
        int index = 0;
        int length = payload.length + 4;
        byte[] frame = new byte[length];
        frame[0] = -96;
        frame[1] = (byte) length;
        frame[2] = 63;
        for (; index < payload.length; index++) {
            frame[index + 3] = payload[index];
        }
        this.writeChecksum(frame);
        this.sendPacket(frame);
        AppConfig.rawPacketCount++;
    }

    public void startUpgradeAsync(byte[] first, byte[] second) {
        this.startUpgrade(this.sequence.getAndIncrement(), first, second);
    }

    /**
     * Converts a preview-space rectangle to the 640x480 tracker frame and keeps the scales for
     * buildOverlay and face tracking. Example: a 1280x720 preview gives scaleX 0.5 and scaleY
     * about 0.667, so left 200 becomes 100 and top 360 becomes 240. With a preview width or height
     * of zero or less, it returns false and leaves trackRect and the scales unchanged.
     */
    public boolean updateTrackRect(Rect rect, Rect previewRect) {
        boolean updated;
        if (previewRect.width() > 0 && previewRect.height() > 0) {
            scaleX = 640.0F / previewRect.width();
            scaleY = 480.0F / previewRect.height();
            int left = (int) (rect.left * scaleX);
            int top = (int) (rect.top * scaleY);
            int right = (int) (rect.right * scaleX);
            int bottom = (int) (rect.bottom * scaleY);
            trackRect = new Rect();
            trackRect.left = left;
            trackRect.top = top;
            trackRect.right = right;
            trackRect.bottom = bottom;
            updated = true;
        } else {
            updated = false;
        }
        return updated;
    }

    /**
     * 7-byte id -1 query with sub-command 16. It is built in the shared packet with writeHeader
     * and finished with fillChecksum on that same array, then queued with the extra argument 10,
     * as the version requests are.
     */
    public void sendDeviceQuery() {
        int seq = this.sequence.getAndIncrement();
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[7];
        this.writeHeader(this.packet, (byte) -1);
        this.packet[3] = 16;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq, 10));
        this.sendPacket(this.packet);
    }

    public void sendSubModeByteAsync(byte value) {
        this.sendSubModeByte(this.sequence.getAndIncrement(), value);
    }

    public void sendModeParamAsync(byte first, byte second) {
        this.sendModeParam(this.sequence.getAndIncrement(), first, second);
    }

    /**
     * Like the other channel setters, it only stores the value; onTick sends it on its next call.
     */
    public void setChannel3(int channel3) {
        this.channel3 = channel3;
    }

    /**
     * Same layout as sendTrackerStartAsync with id 36, but with flag byte 0, and right and bottom
     * are sent without clamping.
     */
    public void sendTrackerStart(int frameId, byte mode) {
        ByteBuffer buffer = ByteBuffer.allocate(22);
        buffer.put((byte) -96);
        buffer.put((byte) 22);
        buffer.put((byte) 36);
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.left));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.top));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.right));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.bottom));
        buffer.put(ByteUtils.shortToBufferBytes((short) 640));
        buffer.put(ByteUtils.shortToBufferBytes((short) 480));
        buffer.put(ByteUtils.intToBufferBytes(frameId));
        buffer.put((byte) 0);
        buffer.put(mode);
        buffer.put((byte) 21);
        byte[] frame = buffer.array();
        frame[21] = ByteUtils.checksum(frame);
        this.sendPacket(buffer.array());
        LogUtils.info("send", "startTracker var3 = " + ByteUtils.toHexString(frame));
    }

    public void setChannel3And4(int channel3, int channel4) {
        this.channel3 = channel3;
        this.channel4 = channel4;
    }

    /**
     * Id 35 with flag byte 0; unlike the flagged variant, it writes no log line.
     */
    public void sendTrackerStop(short frameId, byte mode) {
        ByteBuffer buffer = ByteBuffer.allocate(22);
        buffer.put((byte) -96);
        buffer.put((byte) 22);
        buffer.put((byte) 35);
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.left));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.top));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.right));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.bottom));
        buffer.put(ByteUtils.shortToBufferBytes((short) 640));
        buffer.put(ByteUtils.shortToBufferBytes((short) 480));
        buffer.put(ByteUtils.intToBufferBytes(frameId));
        buffer.put((byte) 0);
        buffer.put(mode);
        buffer.put((byte) 21);
        buffer.array()[21] = ByteUtils.checksum(buffer.array());
        this.sendPacket(buffer.array());
    }

    public void sendCommand3Async() {
        this.sendCommand3(this.sequence.getAndIncrement());
    }

    public void sendSubModeSevenAsync(byte value) {
        this.sendSubModeSeven(this.sequence.getAndIncrement(), value);
    }

    public void setChannel1(int channel1) {
        this.channel1 = channel1;
    }

    public void updateRollAndPitch(int channel1, int channel2) {
        this.channel1 = channel1;
        this.channel2 = channel2;
    }

    /**
     * Tracker frame with id 37 and flag byte 1.
     */
    public void sendTrackerStartShort(short frameId, byte mode) {
        ByteBuffer buffer = ByteBuffer.allocate(22);
        buffer.put((byte) -96);
        buffer.put((byte) 22);
        buffer.put((byte) 37);
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.left));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.top));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.right));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.bottom));
        buffer.put(ByteUtils.shortToBufferBytes((short) 640));
        buffer.put(ByteUtils.shortToBufferBytes((short) 480));
        buffer.put(ByteUtils.intToBufferBytes(frameId));
        buffer.put((byte) 1);
        buffer.put(mode);
        buffer.put((byte) 21);
        buffer.array()[21] = ByteUtils.checksum(buffer.array());
        byte[] frame = buffer.array();
        this.sendPacket(frame);
        LogUtils.info("send", "startTracker var3 = " + ByteUtils.toHexString(frame));
    }

    /**
     * 7-byte frame with id 68 and 68 in bytes 3 to 5. It carries no sequence and is not added to
     * CommandQueue.
     */
    public void sendHoldCommand() {
        this.packet = new byte[7];
        this.commandId = 68;
        this.fillHeader();
        this.packet[3] = 68;
        this.packet[4] = 68;
        this.packet[5] = 68;
        this.fillChecksum();
        this.sendPacket(this.packet);
    }

    public void sendFlagByteAsync(byte value) {
        this.sendFlagByte(this.sequence.getAndIncrement(), value);
    }

    public void setChannel2(int channel2) {
        this.channel2 = channel2;
    }

    public void setChannel2And4(int channel2, int channel4) {
        this.channel2 = channel2;
        this.channel4 = channel4;
    }

    /**
     * Tracker frame with id 37 and flag byte 0, sent without a log line.
     */
    public void sendTrackerStop22(short frameId, byte mode) {
        ByteBuffer buffer = ByteBuffer.allocate(22);
        buffer.put((byte) -96);
        buffer.put((byte) 22);
        buffer.put((byte) 37);
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.left));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.top));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.right));
        buffer.put(ByteUtils.shortToBufferBytes((short) trackRect.bottom));
        buffer.put(ByteUtils.shortToBufferBytes((short) 640));
        buffer.put(ByteUtils.shortToBufferBytes((short) 480));
        buffer.put(ByteUtils.intToBufferBytes(frameId));
        buffer.put((byte) 0);
        buffer.put(mode);
        buffer.put((byte) 21);
        buffer.array()[21] = ByteUtils.checksum(buffer.array());
        this.sendPacket(buffer.array());
    }

    public void sendCommand4Async() {
        this.sendCommand4(this.sequence.getAndIncrement());
    }

    /**
     * 8-byte command 152 frame, sub-command 3, with one payload byte at 6.
     */
    public void sendModeEightAsync(byte value) {
        int seq = this.sequence.getAndIncrement();
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[8];
        this.commandId = 152;
        this.fillHeader();
        this.packet[3] = 3;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.packet[6] = value;
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    public void setChannel4(int channel4) {
        this.channel4 = channel4;
    }

    public void setChannel3And1(int channel3, int channel1) {
        this.channel3 = channel3;
        this.channel1 = channel1;
    }

    public void sendCommand17Async() {
        this.sendCommand17(this.sequence.getAndIncrement());
    }

    /**
     * 8-byte local frame with id -31, sub-command 14 and one payload byte at 6.
     */
    public void sendModeFourteen(byte value) {
        int seq = this.sequence.getAndIncrement();
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        byte[] frame = new byte[8];
        this.writeHeader(frame, (byte) -31);
        frame[3] = 14;
        frame[4] = seqBytes[0];
        frame[5] = seqBytes[1];
        frame[6] = value;
        this.writeChecksum(frame);
        this.commandQueue.add(new LoopCmdModel(frame, seq));
        this.sendPacket(frame);
    }

    /**
     * value is cast to a byte, so only its low 8 bits are sent; byte 8 is fixed at 32.
     */
    public void sendCommand22Value(int value) {
        int seq = this.sequence.getAndIncrement();
        byte[] seqBytes = ByteUtils.toSequenceBytes(seq);
        this.packet = new byte[21];
        this.commandId = 81;
        this.fillHeader();
        this.packet[3] = 22;
        this.packet[4] = seqBytes[0];
        this.packet[5] = seqBytes[1];
        this.packet[6] = (byte) value;
        this.packet[7] = 0;
        this.packet[8] = 32;
        this.packet[9] = 0;
        this.packet[10] = 0;
        this.packet[11] = 0;
        this.packet[12] = 0;
        this.packet[13] = 0;
        this.packet[14] = 0;
        this.packet[15] = 0;
        this.packet[16] = 0;
        this.packet[17] = 0;
        this.packet[18] = 0;
        this.packet[19] = 0;
        this.fillChecksum();
        this.commandQueue.add(new LoopCmdModel(this.packet, seq));
        this.sendPacket(this.packet);
    }

    public void sendCommand11Async() {
        this.sendCommand11(this.sequence.getAndIncrement());
    }

    /**
     * Sends the prebuilt heartbeatPacket. onTick calls this every 20 ticks, followed by
     * checkHeartbeat.
     */
    public void sendHeartbeat() {
        LogUtils.info("send", "mHeartBeat -> sendCmd " + ByteUtils.toHexString(this.heartbeatPacket));
        this.sendPacket(this.heartbeatPacket);
    }

    /**
     * 5-byte frame with id 5, value 1 at byte 3 and the checksum at 4; it has no sequence.
     */
    public void sendIdleCommand() {
        this.packet = new byte[5];
        this.commandId = 5;
        this.fillHeader();
        this.packet[3] = 1;
        this.fillChecksum();
        this.sendPacket(this.packet);
    }

    /**
     * 8-byte frame with id 53 and zeros at bytes 3 to 6; it is neither sequenced nor queued.
     */
    public void sendHandGrabCommand() {
        this.packet = new byte[8];
        this.commandId = 53;
        this.fillHeader();
        this.packet[3] = 0;
        this.packet[4] = 0;
        this.packet[5] = 0;
        this.packet[6] = 0;
        this.fillChecksum();
        this.sendPacket(this.packet);
        LogUtils.info("voice", "\u624b\u6293 data = " + ByteUtils.toHexString(this.packet));
    }

    public void sendCommand21Async() {
        this.sendCommand21(this.sequence.getAndIncrement());
    }

    public void sendVoiceSignalAsync() {
        this.sendPatPat(this.sequence.getAndIncrement());
    }

    /**
     * Both requests carry the same sequence number, so one counter value covers the pair.
     */
    public void queryFlightVersions() {
        int seq = this.sequence.getAndIncrement();
        this.requestFlightVersion(seq);
        this.requestSecondaryVersion(seq);
    }

    public void sendSnapshotAsync() {
        this.sendSnapshot(this.sequence.getAndIncrement());
    }

    public void sendUpgradeCommand17Async() {
        this.sendUpgradeCommand17(this.sequence.getAndIncrement());
    }

    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            int eventCode = eventCenter.getEventCode();
            Object data = eventCenter.getData();
            switch (eventCode) {
                case 13:
                    this.sendCommand4Async();
                    this.sendCommand17Async();
                    if (AppConfig.needCommand3) {
                        this.sendCommand3Async();
                    }
                    break;
                case 14:
                    this.paramSyncEnabled = false;
                    break;
                case 15:
                    this.needParamSync = false;
                    if (this.statusCallback != null) {
                        // flightStatusMsg is created in the constructor and never set to null in
                        // this class; the callback receives its result code and message.
                        this.statusCallback.onStatus(this.flightStatusMsg.getResultCode(), this.flightStatusMsg.getResultMessage());
                    }
                    break;
                case 34:
                    this.isStreamEnabled = false;
                    break;
                case 80:
                    this.needParamSync = true;
                    HeartAliveModel.lastUavTime = "";
                    AppConfig.restartRtp = true;
                    this.upgradeMsg = null;
                    LogUtils.debug("RESTARTRTP ");
                    break;
                case 114:
                    // The payload must be an Integer; any other type throws ClassCastException,
                    // and null throws NullPointerException on unboxing.
                    this.uavType = (Integer) data;
                    break;
                case 214:
                    this.sendShortParamAsync((short) AppConfig.paramValue);
                    break;
                default:
                    break;
            }
        }
    }

    public void sendCommandC4Async() {
        this.sendCommandC4(this.sequence.getAndIncrement());
    }

    public void sendRecordStart() {
        this.sendRecordStartCommand(this.sequence.getAndIncrement());
    }

    public void sendPhotoAsync() {
        this.sendPhoto(this.sequence.getAndIncrement());
    }

    /**
     * 7-byte frame with id 70 and 70 in bytes 3 to 5. It records the send time, so sendChannels
     * holds channel 3 at 1500 for the next 3 s.
     */
    public void sendTimeSync() {
        this.packet = new byte[7];
        this.commandId = 70;
        this.fillHeader();
        this.packet[3] = 70;
        this.packet[4] = 70;
        this.packet[5] = 70;
        this.fillChecksum();
        this.sendPacket(this.packet);
        this.lastTimeSyncTime = System.currentTimeMillis();
        LogUtils.debug("time", "time==" + System.currentTimeMillis());
    }

    /**
     * 8-byte frame with id 57 and zeros at bytes 3 to 6; it is neither sequenced nor queued.
     */
    public void sendResetCommand() {
        this.packet = new byte[8];
        this.commandId = 57;
        this.fillHeader();
        this.packet[3] = 0;
        this.packet[4] = 0;
        this.packet[5] = 0;
        this.packet[6] = 0;
        this.fillChecksum();
        this.sendPacket(this.packet);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clears the heartbeat count, so packet 72 does not start the timer again until more than five
     * heartbeat cycles have run, and it cancels any pending timer message.
     */
    public void resetWifiDelay() {
        this.heartbeatCount = 0;
        AppConfig.wifiDelayChecked = false;
        this.wifiDelayHandler.removeCallbacksAndMessages(null);
    }

    public void sendPhotoAsync2() {
        this.sendPhoto2(this.sequence.getAndIncrement());
    }

    public void sendOneKeyReturnAsync() {
        this.sendOneKeyReturn(this.sequence.getAndIncrement());
    }

    public void sendHoverAsync() {
        this.sendHover(this.sequence.getAndIncrement());
    }

    /**
     * 8-byte frame with id 190 and 20 in bytes 3 to 6. It is not sequenced, and the finished bytes
     * are logged in hex.
     */
    public void sendSnCommand() {
        this.packet = new byte[8];
        this.commandId = 190;
        this.fillHeader();
        this.packet[3] = 20;
        this.packet[4] = 20;
        this.packet[5] = 20;
        this.packet[6] = 20;
        this.fillChecksum();
        this.sendPacket(this.packet);
        LogUtils.info("SN", "SN\uff1adata = " + ByteUtils.toHexString(this.packet));
    }
}
