/*
 * Runs the phone side of a UDP link to the aircraft. Received packets go down a chain of command
 * handlers. A tick-driven loop sends stick-channel frames, time sync, heartbeat checks,
 * video-stream requests and a periodic event. EventBus events change the shared flags needRtpSend
 * and wifiMode and arm a one-second overdue watchdog. Public setters store stick values, and
 * sendChannels reads them on every tick. Each send method builds one frame in a PacketBuffer; most
 * take their 16-bit sequence number from one shared atomic counter.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.common.utils.LocationUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.FacDebugBean;
import com.pridefen.cameratime.gcs.core.base.UdpSocketBase;
import com.pridefen.cameratime.gcs.ui.bean.HeartAliveModel;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;
import com.pridefen.cameratime.gcs.ui.bean.ZDOverlayData2;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Overrides onTick, handlePacket and stopPolling of UdpSocketBase and sends through its sendBytes,
 * sendCommand and sendCommandWithArg; the constructor also registers the instance on the default
 * EventBus.
 */
public class UavParaGetAndSendManager extends UdpSocketBase {

    /**
     * Written raw by sendBytes during each runCycle pass, right after the time sync, with no
     * PacketBuffer framing, sequence number or checksum step.
     */
    private byte[] packetKey = new byte[] { -96, 5, -32,
            -64, 69 };

    /**
     * Counts onTick calls for sendRtpPeriodic and is reset to 0 on every tenth call.
     */
    private int rtpCounter = 0;

    /**
     * Ticks since the last runCycle pass; a value of 0 makes the pass run at once, as on the very
     * first tick.
     */
    private int cycleCounter;
    /**
     * Number of runCycle passes since the last reset. checkHeartbeat's disconnect branch and
     * resetState set it to 0; updateCameraState compares it with 5, and event 107 requires it to
     * exceed 5.
     */
    private int cameraCheckCount;
    /**
     * Grows by one for each go-home frame and is sent as that frame's stateFlag byte.
     */
    private int frameSeq = 0;

    /**
     * Stick values that sendChannels may copy into the channel frame; 1500 is the centre value
     * used for unset or forced channels. They are volatile, so a setter's write is visible to
     * whichever thread runs onTick without locking.
     */
    private volatile int channel1 = 1500;
    private volatile int channel2 = 1500;
    private volatile int channel3 = 1500;
    private volatile int channel4 = 1500;
    /**
     * Time of the last takeOff call; sendChannels treats the 3000 ms after it as the take-off
     * window. The start value 0 keeps the window closed until the first takeOff.
     */
    private long lastRecvTime = 0;
    /**
     * Static, so every instance and every tracker and white-balance frame read the last rectangle
     * set by updateTrackingRect, in 640x480 space; before any selection the frames carry 0, 0, 1,
     * 1.
     */
    static Rect trackingRect = new Rect(0, 0, 1, 1);//追踪时的矩形区域

    /**
     * Reused by every sendChannelFrame call: its 24 bytes are the whole channel frame, and the
     * frame's length byte is taken from this array's size.
     */
    private byte[] frameBuffer = new byte[24];
    /**
     * Operate mode read from AppSettings at construction and replaced by event 114; sendChannels
     * only tests whether it equals 1.
     */
    private int wifiMode;
    /**
     * True while the app still has to ask for the video stream. Event 15 clears it; events 307 and
     * 80 and heartbeat loss set it. sendRtpPeriodic only sends while it is true, and
     * updateCameraState derives GlobalState.isRunning from it.
     */
    private boolean needRtpSend = true;

    /**
     * Head of the handler list that initCommandChain builds; handlePacket gives every received
     * packet to this object.
     */
    public CommandHandler commandChain;

    /**
     * Shared source of the sequence number of every sequenced frame. getAndIncrement gives
     * concurrent callers distinct values, and the short cast wraps, so the value after 32767 goes
     * out as -32768.
     */
    private AtomicInteger seqCounter = new AtomicInteger(0);

    /**
     * Sets the overdue flag one second after the last event 107. The handler has no Looper
     * argument, so it binds to the Looper of the thread that builds this manager.
     */
    private Handler wifiDelayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only code handled and the only one this class schedules; any other
            // code has no effect.
            switch (msg.what) {
                case 0:
                    // Raised once a full second passes without a new event 107 rescheduling this
                    // message; event 94 is then posted so listeners can read the flag.
                    CameraState.isWarningFrameOverdue = true;
                    LogUtils.logDebug("isCheckWifiDelay  " + cameraCheckCount);
                    EventBus.getDefault().post(new EventCenter<>(94));
                    break;
            }
        }
    };

    @Override
    public void stopPolling() {
        super.stopPolling();

    }

    public UavParaGetAndSendManager(Context mContext) {
        super();
        wifiMode = AppSettings.getOperateMode(mContext);
        // Registration makes onEventMainThread live from this point. The chain is built last, and
        // handlePacket dereferences commandChain without a null check, so no packet may be
        // delivered before the constructor returns.
        EventBus.getDefault().register(this);
        initCommandChain();
    }

    /**
     * 责任链
     */
    private void initCommandChain() {
        // Links fourteen handlers through setNext in this order: block data, flight controller,
        // camera, heartbeat, warning, aircraft, auth key, mode, upgrade, track overlay,
        // stabilization, param, factory debug, exposure. Only the head is kept in a field; each
        // later handler is reachable only through its predecessor, so inserting one means rewiring
        // the setNext calls on both sides of it.
        commandChain = new BlockDataCmdHandler();
        FlyControllerHandler flyControllerHandler = new FlyControllerHandler();
        commandChain.setNext(flyControllerHandler);

        CommandHandler cameraHandler = new CameraCommandHandler();
        flyControllerHandler.setNext(cameraHandler);

        CommandHandler heartBeatHandler = new HeartbeatCmdHandler();
        cameraHandler.setNext(heartBeatHandler);

        CommandHandler warningHandler = new WarningHandler();
        heartBeatHandler.setNext(warningHandler);

        CommandHandler aircraftHandler = new AircraftCmdHandler();
        warningHandler.setNext(aircraftHandler);

        CommandHandler authKeyhandler = new AuthKeyHandler();
        aircraftHandler.setNext(authKeyhandler);

        CommandHandler modeHandler = new ModeCommandHandler();
        authKeyhandler.setNext(modeHandler);

        CommandHandler upgradeHandler = new UpgradeCmdHandler();
        modeHandler.setNext(upgradeHandler);

        CommandHandler trackHandler = new TrackOverlayCmdHandler();
        upgradeHandler.setNext(trackHandler);

        CommandHandler stabilizationhandler = new StabilizationHandler();
        trackHandler.setNext(stabilizationhandler);

        CommandHandler paramhandler = new ParamCmdHandler();
        stabilizationhandler.setNext(paramhandler);

        CommandHandler factoryDebugHandler = new FactoryDebugHandler();
        paramhandler.setNext(factoryDebugHandler);

        CommandHandler exposureHandler = new ExposureCommandHandler();
        factoryDebugHandler.setNext(exposureHandler);
    }

    /**
     * Subscribed with EventBus's default thread mode, so despite its name it runs on the thread
     * that posts the event; the event codes are plain integers agreed with the posting code.
     */
    @Subscribe
    public void onEventMainThread(EventCenter center) {
        // A null event is ignored.
        if (center == null) {
            return;
        }
        int code = center.getEventCode();
        Object data = center.getData();
        switch (code) {
            // Code 15 marks the stream as received; this stops sendRtpPeriodic's repeats and lets
            // updateCameraState report running after its first passes.
            case 15:
                LogUtils.logInfo("rtp_", "CODE_GET_SPS_PPS success");
                needRtpSend = false;
                break;
            // Code 307 asks for the stream again, taking the same lock that checkHeartbeat uses
            // when it sets this flag.
            case 307:
                synchronized (this) {
                    needRtpSend= true;
                }
                break;

            // Code 13 sends the capture frame, then the video-toggle frame, then the record-start
            // frame only while CameraState.isConnected; each is a separate sequenced frame, sent
            // in that order.
            case 13:
                sendCapture();
                sendVideoToggle();
                if (CameraState.isConnected) {
                    sendRecordStart();
                }
                break;

            // The cast unboxes the payload, so it must be an Integer: null throws
            // NullPointerException and any other type throws ClassCastException.
            case 114:
                wifiMode = (int) data;
                break;
            // Code 214 requests the stream at once with the current port, outside the ten-tick
            // rhythm of sendRtpPeriodic and regardless of needRtpSend.
            case 214:
                sendStartRtp((short) CameraState.udpPort);
                break;
            case 107:
                // Arms the overdue check only after more than five runCycle passes. The removal first
                // keeps at most one delayed message pending.
                if (cameraCheckCount > 5) {
                    // runCycle passes fall on ticks 1, 21, 41 and so on, so the sixth pass, on
                    // tick 101, is the first after which this branch can run.
                    wifiDelayHandler.removeCallbacksAndMessages(null);
                    CameraState.isWarningFrameOverdue = false;
                    // Example: with events 107 at 0 ms and 800 ms, the first message is removed at
                    // 800 ms and the flag rises at 1800 ms unless another event comes first.
                    // Because each event also clears the flag, it stays true only across a gap
                    // longer than one second.
                    wifiDelayHandler.sendEmptyMessageDelayed(0, 1000);
                }
                break;
            // Code 80 resets link state: the stream is requested again on the next tenth tick
            // while the heartbeat is alive, the last aircraft time string is emptied, and
            // CameraState.isRecordAudio is turned on.
            case 80:
                needRtpSend = true;
                HeartAliveModel.lastUavTime = "";
                CameraState.isRecordAudio = true;
                break;

            default:
                break;
        }
    }

    @Override
    public void handlePacket(final SocketPacketEntity packet) {
        // Every incoming packet enters at the block-data handler; whether it moves further down
        // the list is decided inside the handlers.
        commandChain.handle(packet);
    }

    /**
     * Tick count for emitPeriodicEvent; a value of 0 means fire now, the same scheme as
     * cycleCounter.
     */
    private int eventCycleCounter = 0;

    @Override
    public void onTick() {
        // Order per tick: the 20-tick cycle runs first, so on the very first tick the time sync
        // and heartbeat check go out before the first channel frame. The channel frame, the
        // 10-tick stream request and the 99-tick event follow.
        runCycle();
        sendChannels();
        sendRtpPeriodic();
        emitPeriodicEvent();
    }

    private void emitPeriodicEvent() {
        // Fires on the first call and then whenever the counter has reached 99. The reset to 0 is
        // followed by the increment below, so events go out on ticks 1, 100, 199 and so on: every
        // 99 ticks.
        if (eventCycleCounter >= 99 || eventCycleCounter == 0) {
            eventCycleCounter = 0;
            EventBus.getDefault().post(new EventCenter<>(134));
        }
        ++eventCycleCounter;
    }

    private void runCycle() {
        // The same scheme with 20: passes run on ticks 1, 21, 41 and so on. cameraCheckCount is
        // incremented after checkHeartbeat, so a disconnect that zeroes it leaves it at 1 when
        // updateCameraState reads it.
        if (cycleCounter >= 20 || cycleCounter == 0) {
            cycleCounter = 0;
            syncTimeToUav();
            sendBytes(packetKey);
            checkHeartbeat();
            bindLocalSocket();
            cameraCheckCount++;
            updateCameraState();
            // Runs on every pass, so the app version and product code reach the aircraft once per
            // 20 ticks, not just once after connecting.
            sendAppVersion();
        }
        ++cycleCounter;
    }

    private void updateCameraState() {
        LogUtils.logInfo("LogUtil", "checkCameraIsOpen = " + cameraCheckCount);
        // Passes with a count below five always report running; from the fifth on, running means
        // the stream request is no longer pending. Example: after a disconnect zeroes the count,
        // passes 1 to 4 report true even with needRtpSend set, and pass 5 reports false until
        // event 15 clears it.
        if (cameraCheckCount >= 5) {
            if (!needRtpSend) {
                GlobalState.isRunning = true;
            } else {
                GlobalState.isRunning = false;
            }
        } else {
            GlobalState.isRunning = true;
        }
    }

    /**
     * Public, and also run on every runCycle pass, so while return-to-phone is on, the phone's
     * position goes out once per 20 ticks. The coordinate getter is called once for each argument.
     */
    public void bindLocalSocket() {
            // Sends the go-home packet only while return-to-phone is on. The command byte is 0 when
            // the saved location setting was on and 1 otherwise. Coordinate index 1 goes in as
            // longitude and index 0 as latitude, and the int cast drops any fractional part.
            if (GlobalState.isReturningToPhone) {
                sendGoHome(frameSeq++, GlobalState.savedLocationEnabled ? 0 : 1,
                        (int) LocationUtils.getCoordinates()[1],
                        (int) LocationUtils.getCoordinates()[0]);
            }
    }

    private void sendRtpPeriodic() {
        // Incremented before the test, so unlike the other counters the first request waits for
        // the tenth tick: requests fall on ticks 10, 20, 30 and so on.
        ++rtpCounter;
        if (rtpCounter >= 10) {
            rtpCounter = 0;
            // Needs both a live heartbeat and a pending request. Heartbeat loss leaves needRtpSend
            // true, so requests resume on the first tenth tick after checkHeartbeat sees the link
            // again.
            if (HeartAliveModel.mIsAlive && needRtpSend) {
                LogUtils.logError("rtp 发送");
                sendStartRtp((short) CameraState.udpPort);
            }
        }
    }

    private void syncTimeToUav() {
        // Adds the default zone's offset so the aircraft receives local wall-clock time in
        // milliseconds. For UTC+8 that adds 28,800,000 ms. Nothing is sent while hasTakenOff
        // is set.
        if (!CameraState.hasTakenOff) {
            long now = System.currentTimeMillis();
            TimeZone timeZone = TimeZone.getDefault();
            // getOffset(now) includes any daylight-saving shift in force at that instant, so the
            // value sent follows the phone's clock through a DST change.
            int offset = timeZone.getOffset(now);
            now += offset;
            sendTimeSync(now);
        }
    }

    /**
     * Grows by one on every tick and goes into channel 8's slot; nothing here resets it. The frame
     * carries only its low 16 bits, so 65,537 goes out as 00 01.
     */
    private int wifiDelayCount = 0;
    /**
     * Passed into the frame in all five branches, unlike channels 1 to 4; resetChannel7 puts it
     * back to 1500.
     */
    private volatile int channel7 = 1500;


    private void sendChannels() {
        ++wifiDelayCount;
        LogUtils.logInfo("rc", "wifiDelayCh8 = " + wifiDelayCount);
        // Only takeOff sets lastRecvTime, so this is true for 3000 ms after a take-off command and
        // false otherwise; it is tested before every other branch.
        boolean active = (System.currentTimeMillis() - lastRecvTime) < 3000;
        if (active) {
            // During the take-off window channel 3 is forced to 1500 while channels 1, 2 and 4
            // stay live.
            sendChannelFrame(channel1, channel2, 1500,
                    channel4, 1500,
                    1500, channel7, wifiDelayCount, 1500,
                    1500);
        } else if (wifiMode == 1 && !CameraState.isSensorControlActive && CameraState.isTakingPhoto) {
            // Operate mode 1 without sensor control while a photo is being taken: only channels 3
            // and 4 pass through, and 1 and 2 are centred.
            sendChannelFrame(1500,
                    1500, channel3, channel4,
                    1500, 1500,
                    channel7, wifiDelayCount, 1500, 1500);
        } else if (wifiMode == 1 && !CameraState.isSensorControlActive && !CameraState.isTakingPhoto) {
            // The same mode with no photo in progress: all four sticks are centred, so the stick
            // setters have no effect here, and only channels 7 and 8 still vary.
            sendChannelFrame(1500,
                    1500,
                    1500,
                    1500,
                    1500,
                    1500,
                    channel7,
                    wifiDelayCount, 1500,
                    1500);
        } else if (GlobalState.isReturningToPhone) {
            // Returning to the phone centres channel 4 and keeps channels 1 to 3.
            sendChannelFrame(channel1, channel2, channel3,
                    1500, 1500, 1500,
                    channel7,
                    wifiDelayCount, 1500, 1500);
        } else {
            // Default case: all four sticks are live. Channels 5, 6, 9 and 10 are 1500 in every
            // branch.
            sendChannelFrame(channel1, channel2, channel3, channel4, 1500,
                    1500, channel7, wifiDelayCount, 1500,
                    1500);
        }
        // Outside the take-off window the stick state is mirrored into CameraState.isDownloading;
        // inside it, the flag keeps its last value.
        if (!active) {
            updateRcActive();
        }
    }

    private boolean updateRcActive() {
        // Any stick away from 1500 counts as input. Example: channel1 1500 and channel2 1620 give
        // noInput false, so isDownloading becomes true and true is returned; sendChannels does not
        // read the returned value.
        boolean noInput = channel1 == 1500
                && channel2 == 1500
                && channel3 == 1500
                && channel4 == 1500;
        if (noInput) {
            CameraState.isDownloading = false;
        } else {
            CameraState.isDownloading = true;
        }
        return !noInput;
    }

    private void applyChecksum(byte[] dataBuff) {
        // Null or empty buffers are left alone; otherwise the last byte is overwritten with
        // ByteUtils.checksum of the array, so the last slot must hold no payload.
        if (dataBuff != null && dataBuff.length != 0) {
            dataBuff[dataBuff.length - 1] = ByteUtils.checksum(dataBuff);
        }
    }

    public void sendChannelFrame(int ch1, int ch2, int ch3, int ch4,
                                 int ch5, int ch6, int ch7, int ch8, int ch9, int ch10) {

        // Writes into the shared frameBuffer. Bytes 0 to 2 are the header, 3 to 22 the ten
        // channels, and 23 the checksum.
        byte[] buffer = frameBuffer;
        // -96 is 0xA0, the same lead byte the PacketBuffer frames write as 160; byte 1 is the
        // array length, 24.
        buffer[0] = -96;
        buffer[1] = (byte) frameBuffer.length;
        buffer[2] = 1;
        // Each channel goes high byte first. Example: 1500 is 0x05DC, so bytes 3 and 4 become 05
        // and DC; a value above 65535 loses its upper bits.
        buffer[3] = (byte) (ch1 >>> 8
                & 255);
        buffer[4] = (byte) (ch1
                & 255);
        buffer[5] = (byte) (ch2 >>> 8
                & 255);
        buffer[6] = (byte) (ch2
                & 255);
        buffer[7] = (byte) (ch3 >>> 8
                & 255);
        buffer[8] = (byte) (ch3
                & 255);
        buffer[9] = (byte) (ch4 >>> 8
                & 255);
        buffer[10] = (byte) (ch4
                & 255);
        buffer[11] = (byte) (ch5 >>> 8
                & 255);
        buffer[12] = (byte) (ch5
                & 255);
        buffer[13] = (byte) (ch6 >>> 8
                & 255);
        buffer[14] = (byte) (ch6
                & 255);
        buffer[15] = (byte) (ch7 >>> 8
                & 255);
        buffer[16] = (byte) (ch7
                & 255);
        // Channels 8 to 10 skip the & 255 on the high byte; the byte cast keeps only the low 8
        // bits anyway, so the bytes come out the same.
        buffer[17] = (byte) (ch8 >>> 8);
        buffer[18] = (byte) (ch8
                & 255);
        buffer[19] = (byte) (ch9 >>> 8);
        buffer[20] = (byte) (ch9
                & 255);
        buffer[21] = (byte) (ch10 >>> 8);
        buffer[22] = (byte) (ch10
                & 255);
        // The checksum is computed only after all channel bytes are in place, and before the send.
        applyChecksum(buffer);
        sendBytes(buffer);
    }

    /**
     * 检查心跳包发送时间 和收到时间
     */
    private void checkHeartbeat() {
        // The send time is stored first, so elapsed is the gap since HeartAliveModel.mReceiveTime,
        // which nothing in this class writes.
        HeartAliveModel.mSendTime = System.currentTimeMillis();
        long elapsed = HeartAliveModel.mSendTime - HeartAliveModel.mReceiveTime;
        // There are three bands: under 3000 ms means alive, over 4000 ms means disconnected, and
        // 3000 to 4000 ms, or a negative gap, means lost but not yet disconnected. Example: with a
        // reception at 10,000 ms, a check at 12,500 ms is alive, at 13,500 ms lost and at 14,500
        // ms disconnected.
        if (elapsed < 3000L && elapsed >= 0L
        ) {
            // Only the change from not alive to alive asks for the stream again; event 2 is posted
            // on every alive pass.
            boolean wasAlive = HeartAliveModel.mIsAlive;
            HeartAliveModel.mIsAlive = true;
            // 接收到心跳包，通知界面心跳存在
            EventBus.getDefault().post(new EventCenter<>(2));
            synchronized (this) {
                if (!wasAlive) {
                    LogUtils.logDebug("rtp = 1  当心跳连接断开，需要重新发送rtp");
                    needRtpSend = true;
                }
            }
        } else if (HeartAliveModel.mSendTime - HeartAliveModel.mReceiveTime > 4000) {
            // Zeroing the count returns updateCameraState to its first-passes behaviour and blocks
            // event 107 until more than five passes have run again. This branch does not change
            // mIsAlive.
            cameraCheckCount = 0;
            // 断开连接
            EventBus.getDefault().post(new EventCenter<>(8));
        } else {
            // The 3000 to 4000 ms band marks the link dead, requests the stream and empties the
            // aircraft time string, under the same lock the event handlers use.
            synchronized (this) {
                LogUtils.logDebug("rtp = 2  当心跳连接断开，需要重新发送rtp");
                HeartAliveModel.mIsAlive = false;
                needRtpSend = true;
                HeartAliveModel.lastUavTime = "";
            }
        }
    }

    /**
     * The setters only store values; on the next tick sendChannels decides which of them reach the
     * frame. setChannel1And2 and updateChannel1And2 do the same thing.
     */
    public void setChannel1And2(int ch1, int ch2) {
        channel1 = ch1;
        channel2 = ch2;
    }

    public void setChannel3(int ch3) {
        channel3 = ch3;
    }

    public void setChannel1(int ch1) {
        channel1 = ch1;
    }

    public void setChannel2(int ch2) {
        channel2 = ch2;
    }

    public void setChannel4(int ch4) {
        channel4 = ch4;
    }

    public void setChannel7(int ch7) {
        this.channel7 = ch7;
    }

    public void resetChannel7() {
        channel7 = 1500;
    }

    public void setChannel3And4(int ch3, int ch4) {
        channel3 = ch3;
        channel4 = ch4;
    }

    public void updateChannel1And2(int ch1, int ch2) {
        channel1 = ch1;
        channel2 = ch2;
    }

    public void setChannel2And4(int ch2, int ch4) {
        channel2 = ch2;
        channel4 = ch4;
    }

    /**
     * Arguments follow the method name: channel 3 first, then channel 1.
     */
    public void setChannel3And1(int ch3, int ch1) {
        channel3 = ch3;
        channel1 = ch1;
    }

    /**
     * The argument order is channel 3, 1, 2, 4, not numeric order.
     */
    public void setChannels(int ch3, int ch1, int ch2, int ch4) {
        channel3 = ch3;
        channel1 = ch1;
        channel2 = ch2;
        channel4 = ch4;
    }

    /**
     * Maps a rectangle in 640x480 tracking space back to view pixels by dividing by the scales
     * updateTrackingRect stored. Example: a 1280x960 view gave scales of 0.5, so a left edge of
     * 100 becomes 200. A trackState of 0 or below marks the target as lost.
     */
    public ZDOverlayData2 toOverlayData(int frameId, Rect rect, int trackState) {
        ZDOverlayData2 data = new ZDOverlayData2();
        data.frameId = frameId;
        data.rect = new Rect();
        data.rect.left = (int) (rect.left / GlobalState.trackScaleX);
        data.rect.top = (int) (rect.top / GlobalState.trackScaleY);
        data.rect.right = (int) (rect.right / GlobalState.trackScaleX);
        data.rect.bottom = (int) (rect.bottom / GlobalState.trackScaleY);
        data.lost = trackState <= 0;
        return data;
    }

    /**
     * 将选中区域换算到 640x480 坐标下作为追踪区域
     */
    public boolean updateTrackingRect(Rect rect, Rect viewRect) {
        boolean updated;
        // A view with no width or height leaves trackingRect and both scales untouched and returns
        // false. Example: a 1280x720 view gives scales of 0.5 and about 0.667, so a selection at
        // left 400, top 300 becomes 200, 200; the int casts truncate toward zero.
        if (viewRect.width() > 0 && viewRect.height() > 0) {
            // GlobalState keeps the two scale factors (TrackOverlayCmdHandler reads them)
            GlobalState.trackScaleX = 640.0F / viewRect.width();
            GlobalState.trackScaleY = 480.0F / viewRect.height();
            int left = (int) (rect.left * GlobalState.trackScaleX);
            int top = (int) (rect.top * GlobalState.trackScaleY);
            int right = (int) (rect.right * GlobalState.trackScaleX);
            int bottom = (int) (rect.bottom * GlobalState.trackScaleY);
            // A new Rect replaces the shared one instead of mutating it; the tracker and
            // white-balance frames read this field at the moment they are built.
            trackingRect = new Rect();
            trackingRect.left = left;
            trackingRect.top = top;
            trackingRect.right = right;
            trackingRect.bottom = bottom;
            updated = true;
        } else {
            updated = false;
        }
        return updated;
    }

    /************************************* 发送相关命令 ********************************************************************/
    /**
     * 发送监听rtp
     */
    public void sendStartRtp(short mUdpPort) {
        // Layout of the sequenced frames below: lead byte 160, total length, function byte,
        // sub-command, the 16-bit sequence, the payload, and a final byte left for fillChecksum.
        // The length includes the checksum: here 6 header bytes, plus 2 port bytes, plus 1, gives
        // 9.
        byte len = 9;
        int len_1 = 160;
        int func = 225;
        byte seq = 1;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        // The port goes low byte first. Ports above 32767 arrive negative after the short cast,
        // but the masks still give the right bytes: 40000 goes out as 40 9C.
        packetBuffer.putLowByte(mUdpPort & 255);
        packetBuffer.putLowByte(mUdpPort >>> 8
                & 255);

        packetBuffer.fillChecksum();
        // Most sequenced frames register their sequence with setIndex and pass true to
        // sendCommand; the fixed frames skip both and pass false.
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
        LogUtils.logInfo("rtp_", "sendStartRtpCommand = " + ByteUtils.toHexString(packetBuffer.getBuffer()));
    }

    /**
     * 时间同步命令
     */
    public void sendTimeSync(long currentTimeMillis) {
        // 15 bytes: the 6-byte header, the 8-byte time written by putLong, and the checksum.
        // Sub-command -62 is 0xC2, under function 224.
        byte len = 15;
        int len_1 = 160;
        int func = 224;
        byte seq = -62;
        short sequence = (short) seqCounter.getAndIncrement();

        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putLong(currentTimeMillis);

        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 录像开始和结束的命令
     */
    public void sendRecordStart() {
        // A header-only frame of 6 bytes plus the checksum; the sub-command 3 alone selects the
        // action.
        byte len = 7;
        int len_1 = 160;
        int func = 225;
        byte seq = 3;
        short sequence = (short) seqCounter.getAndIncrement();

        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 同步心跳包
     */
    public void sendSyncPing() {
        // Unsequenced fixed frame: 160 and 7, then 68 written four times, then the checksum. No
        // sequence is drawn, so seqCounter is untouched, and sendCommand gets false.
        byte len = 7;
        int len_1 = 160;
        byte func = 68;
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(func);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
    }

    /**
     * 同步时间到飞机 只是心跳包
     */
    public void sendTimestampPing() {
        // The same shape as sendSyncPing with 70; takeOff sends this frame, and the log line
        // records the local send time.
        byte len = 7;
        int len_1 = 160;
        byte func = 70;

        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(func);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
        LogUtils.logError("time", "time==" + System.currentTimeMillis());
    }

    /**
     * 发送设置飞机重启命令
     */
    public void sendRebootRequest() {
        // Function 57 followed by four zero bytes, unsequenced; 8 bytes including the checksum.
        byte len = 8;
        byte len_0 = 0;
        int len_1 = 160;
        byte func = 57;
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(len_0);
        packetBuffer.putLowByte(len_0);
        packetBuffer.putLowByte(len_0);
        packetBuffer.putLowByte(len_0);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
    }


    public void sendCameraMode(byte mode) {
        // A single mode byte after the header, 8 bytes in all; the mode is written as a signed
        // byte without range checks.
        byte len = 8;
        int len_1 = 160;
        int func = 225;
        byte seq = 9;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putByte(mode);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 控制云台yaw俯仰的命令
     */
    public void sendGimbalSpeed(byte pitch, byte yaw) {
        // Pitch, then yaw, each as one signed byte; 9 bytes in total.
        byte len = 9;
        int len_1 = 160;
        int func = 225;
        byte seq = 5;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putByte(pitch);
        packetBuffer.putByte(yaw);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * A volume key pressed on the camera screen (up 1 0, down 0 1). E1/05 above sets a camera base
     * parameter; this is E1/02, the camera sub-command the parser acknowledges that no other
     * frame here sends.
     */
    public void sendVolumeKey(byte up, byte down) {
        short sequence = (short) seqCounter.getAndIncrement();
        // Builds the same 9-byte layout with literals instead of named locals; 9 appears both as
        // the buffer size and as the length byte, and the two must change together if the payload
        // changes.
        PacketBuffer packetBuffer = new PacketBuffer(9);
        packetBuffer.putLowByte(160);
        packetBuffer.putLowByte(9);
        packetBuffer.putLowByte(225);
        packetBuffer.putByte((byte) 2);
        packetBuffer.putShort(sequence);
        packetBuffer.putByte(up);
        packetBuffer.putByte(down);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 发送拍照命令
     */
    public void sendCapture() {
        // Sub-command 4 with no payload; event 13 sends it before the video toggle.
        byte len = 7;
        int len_1 = 160;
        int func = 225;
        byte seq = 4;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 开始录制视频和停止录制视频
     */
    public void sendVideoToggle() {
        // Sub-command 17 under function 225; sendRecordStop uses 17 under function 255, so the
        // function byte alone tells the two apart.
        byte len = 7;
        int len_1 = 160;
        int func = 225;
        byte seq = 17;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 发送开关追踪命令
     */
    public void sendTrackerSwitch(byte mode, byte algorityType) {
        // The mode byte, then the algorithm-type byte, after the usual header.
        byte len = 9;
        int len_1 = 160;
        int func = 225;
        byte seq = 16;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putByte(mode);
        packetBuffer.putByte(algorityType);

        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 发送控制数字化的命令
     */
    public void sendZoomParams(byte zoomValue) {
        // Sub-command 6 under 225 with one zoom byte; sendRgbColorOff also uses 6, but under
        // function 81.
        byte len = 8;
        int len_1 = 160;
        int func = 225;
        byte seq = 6;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putByte(zoomValue);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 发送控制曝光值的命令
     */
    public void sendExposure(byte up) {
        // Sub-command 7 carries one signed byte.
        byte len = 8;
        int len_1 = 160;
        int func = 225;
        byte seq = 7;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putByte(up);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 发送关闭追踪命令
     */
    public void sendTrackingOff() {
        // Sub-command 8 with no payload. This is a sequenced 225 frame, unlike the unsequenced
        // function 35, 36 and 37 tracker frames further down.
        byte len = 7;
        int len_1 = 160;
        int func = 225;
        byte seq = 8;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 发送音频录制命令
     */
    public void sendAudioMode(byte mode) {
        // Sub-command 14 with a single mode byte; clearFlyInfo sends this frame unchanged, so a
        // layout change here affects both.
        byte len = 8;
        int len_1 = 160;
        int func = 225;
        byte seq = 14;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putByte(mode);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * Clears one of the flight controller's flight-info records (the telemetry and factory pages
     * send 0, 1 and 2) with the sequenced E1/0E frame of sendAudioMode: its reply is the one
     * CameraCommandHandler posts as event 210, the pages' clear result.
     */
    public void clearFlyInfo(byte index) {
        sendAudioMode(index);
    }

    /**
     * 发送拍照命令
     */
    public void sendPhotoShoot() {
        // Sub-command 11 with no payload; a separate frame from sendCapture's sub-command 4.
        byte len = 7;
        int len_1 = 160;
        int func = 225;
        byte seq = 11;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 发送wifi消息
     */
    public void sendWifiCredentials(String ssid, String password) {
        // String.getBytes uses the platform default charset, UTF-8 on Android, so the lengths are
        // byte counts: a 4-character SSID containing one two-byte character is 5 bytes. The total
        // is 6 header bytes, a length byte and the SSID, a length byte and the password, and the
        // checksum.
        byte[] ssidBytes = ssid.getBytes();
        byte[] passwordBytes = password.getBytes();
        int len = ssidBytes.length + 8 + 1 + passwordBytes.length;
        int len_1 = 160;
        int func = 224;
        byte seq = -61;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putLowByte(ssidBytes.length);
        packetBuffer.putBytes(ssidBytes);
        packetBuffer.putLowByte(passwordBytes.length);
        packetBuffer.putBytes(passwordBytes);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 开始led亮灯
     */
    public void sendLedToggle() {
        // The shortest frame here: 160, 5, function 5, value 1 and the checksum, with no sequence.
        byte len = 5;
        int len_1 = 160;
        byte func = 5;
        byte seq = 1;
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putByte(func);
        packetBuffer.putLowByte(seq);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
    }

    /**
     * 发送检测wifi延时命令
     */
    public void sendWifiDelay(byte delayState) {
        // Function 224, sub-command -56, and one state byte; sequenced like the other 224 frames.
        byte len = 8;
        int len_1 = 160;
        int func = 224;
        byte seq = -56;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putByte(delayState);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 清除飞控那边记录飞行数据的信息
     */
    public void sendClearState() {
        // Function 53 followed by four zero bytes, unsequenced; palmLanding sends exactly this
        // frame.
        byte len = 8;
        byte len_0 = 0;
        int len_1 = 160;
        byte func = 53;
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(len_0);
        packetBuffer.putLowByte(len_0);
        packetBuffer.putLowByte(len_0);
        packetBuffer.putLowByte(len_0);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
    }

    /**
     * 发送格式化sd卡的命令
     */
    public void sendFormatStorage() {
        // Function 81, sub-command 21, no payload; the sequence is the only part that varies.
        byte len = 7;
        int len_1 = 160;
        byte func = 81;
        byte seq = 21;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 发送校准的命令
     */
    public void sendCalibrate() {
        // The payload is four bytes of 44 followed by two zero bytes, with the local before reused
        // for both values; 13 bytes including the checksum.
        byte len = 13;
        int len_1 = 160;
        byte func = 81;
        byte seq = 44;
        short sequence = (short) seqCounter.getAndIncrement();
        byte before = 44;
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putLowByte(before);
        packetBuffer.putLowByte(before);
        packetBuffer.putLowByte(before);
        packetBuffer.putLowByte(before);

        before = 0;
        packetBuffer.putLowByte(before);
        packetBuffer.putLowByte(before);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 查询飞控版本的命令
     */
    public void sendFlightVersionQuery() {
        // Function 255, sub-command 0. Unlike most sequenced frames, it goes through
        // sendCommandWithArg with 9000, as sendFirmwareChunk does.
        byte len = 7;
        int len_1 = 160;
        int func = 255;
        byte seq = 0;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommandWithArg(packetBuffer, true, 9000);
        LogUtils.logInfo("&|||&MoreFTPUpgradePresenter", "getFlightVersion = " + ByteUtils.toHexString(packetBuffer.getBuffer()));
    }

    /**
     * 发送升级固件的命令
     */
    public void sendFirmwareChunk(byte[] data, byte[] dataSize) {
        byte len = 7;
        int len_1 = 160;
        int func = 255;
        byte seq = 1;
        short sequence = (short) seqCounter.getAndIncrement();
        // The buffer size is the data plus dataSize plus 7; for example, a 256-byte chunk with a
        // 4-byte size field makes a 267-byte buffer, and that same value is passed as the length
        // byte.
        int len_temp = data.length + len + dataSize.length;
        PacketBuffer packetBuffer = new PacketBuffer(len_temp);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len_temp);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putBytes(data);
        packetBuffer.putBytes(dataSize);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommandWithArg(packetBuffer, true, 9000);
    }

    /**
     * 发送关闭飞控电源的命令
     */
    public void sendPowerOff() {
        // Function 255, sub-command 18, no payload.
        byte len = 7;
        int len_1 = 160;
        int func = 255;
        byte seq = 18;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 发送停止录制视频命令
     */
    public void sendRecordStop() {
        // Function 255, sub-command 17, no payload; compare sendVideoToggle's 225/17.
        byte len = 7;
        int len_1 = 160;
        int func = 255;
        byte seq = 17;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 开始led亮灯
     */
    public void sendLedToggleCode() {
        // Function 255, sub-command 16; sendLedToggle is a different frame, with no sequence.
        byte len = 7;
        int len_1 = 160;
        int func = 255;
        byte seq = 16;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 设置打开传感器的命令
     */
    public void sendSensorOn() {
        // Function 224 with sub-commands -60, -55 and -54 for sensor on, off and reset; none of
        // the three carries a payload.
        byte len = 7;
        int len_1 = 160;
        int func = 224;
        byte seq = -60;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 设发送传感器出错的命令
     */
    public void sendSensorOff() {
        byte len = 7;
        int len_1 = 160;
        int func = 224;
        byte seq = -55;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 发送传感器复称的命令
     */
    public void sendSensorReset() {
        byte len = 7;
        int len_1 = 160;
        int func = 224;
        byte seq = -54;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 配置追踪参数
     */
    public void sendTrackerConfig(byte trackType, int calibX) {
        // Unsequenced tracker layout shared by functions 35, 36 and 37: the four edges of
        // trackingRect, the 640 and 480 reference size, a 4-byte int, the condition byte, the
        // algorithm byte and a trailing 21. The rectangle comes from the static field, so
        // updateTrackingRect must run first, or the 0, 0, 1, 1 start rectangle is sent.
        byte len = 22;
        int len_1 = 160;
        byte func = 35;
        byte condition = 1;
        byte algorityType = trackType;
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putByte(func);

        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.left));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.top));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.right));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.bottom));
        packetBuffer.putBytes(ByteUtils.toBytes((short) 640));
        packetBuffer.putBytes(ByteUtils.toBytes((short) 480));
        // calibX fills the int slot here; the Lock, Prepare and Stop variants put their short
        // trackType there, widened to int.
        packetBuffer.putBytes(ByteUtils.intToBytes(calibX));
        packetBuffer.putLowByte(condition);
        packetBuffer.putByte(algorityType);
        packetBuffer.putLowByte(21);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
        LogUtils.logInfo("send", "startTracker " + "var3 = " + ByteUtils.toHexString(packetBuffer.getBuffer()));
    }

    /**
     * 停止追踪的发送命令
     */
    public void sendTrackerLock(short trackType, byte algorityType) {

        // Function 35 with condition 0, the counterpart of sendTrackerConfig's condition 1.
        byte len = 22;
        int len_1 = 160;
        byte func = 35;
        byte condition = 0;
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putByte(func);

        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.left));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.top));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.right));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.bottom));
        packetBuffer.putBytes(ByteUtils.toBytes((short) 640));
        packetBuffer.putBytes(ByteUtils.toBytes((short) 480));
        packetBuffer.putBytes(ByteUtils.intToBytes(trackType));
        packetBuffer.putLowByte(condition);
        packetBuffer.putByte(algorityType);
        packetBuffer.putLowByte(21);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
    }

    /**
     * 准备追踪的发送命令
     */
    public void sendTrackerPrepare(short trackType, byte algorithm) {

        // Function 37 with condition 1; sendTrackerStop sends the same layout with condition 0.
        byte len = 22;
        int len_1 = 160;
        byte func = 37;
        byte condition = 1;
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putByte(func);

        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.left));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.top));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.right));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.bottom));
        packetBuffer.putBytes(ByteUtils.toBytes((short) 640));
        packetBuffer.putBytes(ByteUtils.toBytes((short) 480));
        packetBuffer.putBytes(ByteUtils.intToBytes(trackType));
        packetBuffer.putLowByte(condition);
        packetBuffer.putByte(algorithm);
        packetBuffer.putLowByte(21);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
        LogUtils.logInfo("send", "startTracker " + "var3 = " + ByteUtils.toHexString(packetBuffer.getBuffer()));
    }

    /**
     * 取消准备追踪的发送命令
     */
    public void sendTrackerStop(short trackType, byte algorithm) {

        // Function 37, condition 0, otherwise identical to sendTrackerPrepare.
        byte len = 22;
        int len_1 = 160;
        byte func = 37;
        byte condition = 0;
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putByte(func);

        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.left));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.top));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.right));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.bottom));
        packetBuffer.putBytes(ByteUtils.toBytes((short) 640));
        packetBuffer.putBytes(ByteUtils.toBytes((short) 480));
        packetBuffer.putBytes(ByteUtils.intToBytes(trackType));
        packetBuffer.putLowByte(condition);
        packetBuffer.putByte(algorithm);
        packetBuffer.putLowByte(21);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
    }

    /**
     * 开始追踪的发送命令
     */
    public void sendTrackerRun(int calibX, byte trackType) {

        // Function 36 with condition 1; sendTrackerReset is the same frame with condition 0.
        byte len = 22;
        int len_1 = 160;
        byte func = 36;
        byte condition = 1;
        byte algorityType = trackType;

        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putByte(func);

        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.left));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.top));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.right));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.bottom));
        packetBuffer.putBytes(ByteUtils.toBytes((short) 640));
        packetBuffer.putBytes(ByteUtils.toBytes((short) 480));
        packetBuffer.putBytes(ByteUtils.intToBytes(calibX));

        packetBuffer.putLowByte(condition);
        packetBuffer.putByte(algorityType);
        packetBuffer.putLowByte(21);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
        LogUtils.logInfo("send", "startTracker " + "var3 = " + ByteUtils.toHexString(packetBuffer.getBuffer()));
    }

    /**
     * 停止追踪的发送命令
     */
    public void sendTrackerReset(int calibX, byte trackType) {

        byte len = 22;
        int len_1 = 160;
        byte func = 36;
        byte condition = 0;
        byte algorityType = trackType;
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putByte(func);

        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.left));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.top));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.right));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.bottom));
        packetBuffer.putBytes(ByteUtils.toBytes((short) 640));
        packetBuffer.putBytes(ByteUtils.toBytes((short) 480));
        packetBuffer.putBytes(ByteUtils.intToBytes(calibX));

        packetBuffer.putLowByte(condition);
        packetBuffer.putByte(algorityType);
        packetBuffer.putLowByte(21);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
        LogUtils.logInfo("send", "startTracker " + "var3 = " + ByteUtils.toHexString(packetBuffer.getBuffer()));
    }

    /**
     * 发送控制图像传感器增益的命令
     */
    public void sendGain(float gain) {
        // Function 81, sub-command 49, then the 4-byte float from ByteUtils.toBytes; 11 bytes in
        // all.
        byte len = 11;
        int len_1 = 160;
        byte func = 81;
        byte seq = 49;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putBytes(ByteUtils.toBytes(gain));
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * Function 152, sub-command 3, and one flag byte.
     */
    public void sendStateFlag(byte flag) {
        byte len = 8;
        int len_1 = 160;
        int func = 152;
        byte seq = 3;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putByte(flag);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 发送白平衡的指令到相机
     */
    public void sendWhiteBalance(byte enable) {
        // Payload: 480 as a short, the type byte, a zero, the four edges of trackingRect, and 640
        // as a short. It shares function 81, sub-command 22 with sendRgbColor, sendGainValue,
        // sendExposureValue and sendPanTilt, which differ only in payload.
        byte len = 21;
        int len_1 = 160;
        byte func = 81;
        byte seq = 22;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putBytes(ByteUtils.toBytes((short) 480));
        packetBuffer.putByte(enable);//白平衡类型
        packetBuffer.putLowByte(0);
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.left));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.top));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.right));
        packetBuffer.putBytes(ByteUtils.toBytes((short) trackingRect.bottom));
        packetBuffer.putBytes(ByteUtils.toBytes((short) 640));
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    public void sendDataBlock(short channel, byte[] data) {
        // Forwards unchanged to sendDataBlockRaw.
        sendDataBlockRaw(channel, data);
    }

    public void sendDataBlockRaw(short channel, byte[] data) {
        // Unsequenced function 202 frame: the channel as a short from ByteUtils.toBytes, then the
        // data; the length is the data plus 6. A null data array throws at data.length before any
        // buffer is built.
        int len = 6 + data.length;
        int len_1 = 160;
        int func = 202;

        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putBytes(ByteUtils.toBytes(channel));
        packetBuffer.putBytes(data);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
    }

    public synchronized void sendRawPayload(byte[] dataBuff) {
        // Synchronized on this instance, the same monitor as the needRtpSend blocks. The frame is
        // function 63 followed by the caller's bytes; each call also adds one to
        // CameraState.frameWidth.
        int len = 4 + dataBuff.length;
        int len_1 = 160;
        int func_v1 = 63;

        PacketBuffer pkt_buff = new PacketBuffer(len);
        pkt_buff.putLowByte(len_1);
        pkt_buff.putLowByte(len);
        pkt_buff.putLowByte(func_v1);
        pkt_buff.putBytes(dataBuff);
        pkt_buff.fillChecksum();

        sendCommand(pkt_buff, false);
        ++CameraState.frameWidth;
    }

    /**
     * Orbit radius and height (0.1 m units) and direction picked on OrbitPrepareView: the
     * three-byte 51/16 frame that HesperHighFunctionMenuPop.sendOrbitCommand builds through
     * sendRgbColor (the legacy manager's sendCircleCommand).
     */
    public void sendOrbitParams(byte radius, byte altitude, byte direction) {
        sendRgbColor(radius, altitude, direction);
    }

    /**
     * 开启系统灯光RGB模式并关灯、灭灯
     */
    public void sendRgbColorOff() {
        // Function 81, sub-command 6, with four bytes of 166; sendLightHigh sends sub-command 5
        // with four bytes of 165.
        byte len = 11;
        int len_1 = 160;
        byte func = 81;
        byte seq = 6;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putLowByte(166);
        packetBuffer.putLowByte(166);
        packetBuffer.putLowByte(166);
        packetBuffer.putLowByte(166);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    public void sendLightHigh() {
        byte len = 11;
        int len_1 = 160;
        byte func = 81;
        byte seq = 5;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putLowByte(165);
        packetBuffer.putLowByte(165);
        packetBuffer.putLowByte(165);
        packetBuffer.putLowByte(165);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    public void sendRgbColor(byte r, byte g, byte b) {
        // Three signed bytes after the header, under function 81, sub-command 22; sendOrbitParams
        // routes its radius, height and direction through here.
        byte len = 21;
        int len_1 = 160;
        byte func = 81;
        byte seq = 22;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putByte(r);
        packetBuffer.putByte(g);
        packetBuffer.putByte(b);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 开灯
     */
    public void sendLightLow() {
        // Function 190 with the byte 20 repeated four times, unsequenced; sendMotorLow is the same
        // frame with 18.
        byte len = 8;
        int len_1 = 160;
        int func = 190;
        byte seq = 20;
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(seq);
        packetBuffer.putLowByte(seq);
        packetBuffer.putLowByte(seq);
        packetBuffer.putLowByte(seq);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
    }

    /**
     * 控制电机力道的指令
     */
    public void sendMotorLow() {
        byte len = 8;
        int len_1 = 160;
        int func = 190;
        byte seq = 18;
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(seq);
        packetBuffer.putLowByte(seq);
        packetBuffer.putLowByte(seq);
        packetBuffer.putLowByte(seq);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
    }

    /**
     * 发送相机类APP版本名和APP协议号的命令
     */
    public void sendAppVersion() {
        String str = "2.2.6";
        // The version string is split on dots into at most four bytes, so 2.2.6 gives 2, 2, 6, 0.
        // Each part must fit in a byte, and there can be no more than four parts, since version
        // has four slots.
        String[] temp = str.split("\\.");
        byte[] version = new byte[4];
        if (temp != null) {
            int length = temp.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    version[i] = (byte) Integer.parseInt(temp[i]);
                }
            }
        }
        // The protocol byte is the current productCode, sent with the version every runCycle.
        int proto = GlobalState.productCode;
        // The frame is 16 bytes: header, priv 0, proto, four version bytes, index 0, ver_prive 1,
        // platform 0 and the checksum. It is sent with true but without setIndex.
        byte index = 0;
        byte len = 16;
        int len_1 = 160;
        byte func = 81;
        int seq = 223;
        short sequence = (short) seqCounter.getAndIncrement();
        byte priv = 0;
        byte ver_prive = 1;
        byte platform = 0;
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.putLowByte(priv);
        packetBuffer.putLowByte(proto);
        packetBuffer.putBytes(version);
        packetBuffer.putLowByte(index);
        packetBuffer.putLowByte(ver_prive);
        packetBuffer.putLowByte(platform);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, true);
        LogUtils.logError("sendAppTypeVersion", "sendAppTypeVersion：data = " + ByteUtils.toHexString(packetBuffer.getBuffer()) + "     " + sequence);
    }

    /**
     * 调节图像传感器增益
     * actionCtrlFlags 命令控制标识
     * lumaGain 增益值
     */
    public void sendGainValue(int actionCtrlFlags, float lumaGain){
        // Payload: the low byte of the flags, then 1, 0x20 and 0, then the 4-byte float gain.
        // sendExposureValue builds the same frame with the exposure time in the float slot.
        byte len = 21;
        int len_1 = 0xA0;
        byte func = (byte)0x51;
        byte seq = 22;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);

        packetBuffer.putLowByte(actionCtrlFlags);//actionCtrlFlags
        packetBuffer.putLowByte(1);
        packetBuffer.putLowByte(0x20);
        packetBuffer.putLowByte(0);
        packetBuffer.putBytes(ByteUtils.toBytes(lumaGain));//lumaGain
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    public void sendExposureValue(int actionCtrlFlags, float exposureTime){
        byte len = 21;
        int len_1 = 0xA0;
        byte func = (byte)0x51;
        byte seq = 22;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);

        packetBuffer.putLowByte(actionCtrlFlags);//actionCtrlFlags
        packetBuffer.putLowByte(1);
        packetBuffer.putLowByte(0x20);
        packetBuffer.putLowByte(0);
        packetBuffer.putBytes(ByteUtils.toBytes(exposureTime));
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);

    }

    /**
     * 发送工厂调试参数
     */
    public void sendFactoryDebug(FacDebugBean bean) {
        // A different layout from the frames that lead with 160: the length 18 comes first, then
        // -66 and 1, three values converted by ByteUtils.toBytes, the low byte of factoryDebugC4
        // and 17; there is no sequence. A null bean throws before the send.
        byte len = 18;
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len);
        packetBuffer.putByte((byte) -66);
        packetBuffer.putByte((byte) 1);
        packetBuffer.putBytes(ByteUtils.toBytes(bean.factoryDebugF1));
        packetBuffer.putBytes(ByteUtils.toBytes(bean.factoryDebugF2));
        packetBuffer.putBytes(ByteUtils.toBytes(bean.factoryDebugF3));
        packetBuffer.putLowByte(bean.factoryDebugC4);
        packetBuffer.putLowByte(17);
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
    }

    public void sendStabAutoLum() {
        // Function 81 sub-commands 18 and 19, with no payload, select the modes of sendStabAutoLum
        // and sendStabNotAutoLum.
        byte len = 7;
        int len_1 = 0xA0;
        byte func = (byte)0x51;
        int seq = 18;
        short sequence = (short)seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    public void sendStabNotAutoLum(){
        byte len = 7;
        int len_1 = 0xA0;
        byte func = (byte)0x51;
        int seq = 19;
        short sequence = (short)seqCounter.getAndIncrement();

        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putLowByte(seq);
        packetBuffer.putShort(sequence);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 发送机械云台角度控制
     */
    public void sendPanTilt(int i, int pitch) {
        // Payload: the key, the pitch value and a fixed 128, each as one byte.
        byte len = 21;
        int len_1 = 0xA0;
        byte func = (byte)0x51;
        byte seq = 22;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);

        packetBuffer.putLowByte(i);//key
        packetBuffer.putLowByte(pitch);//value 俯仰角
        packetBuffer.putLowByte(128);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 设置遥控器通道值
     */
    public void sendRcSettings(byte channelIndex, byte channelValue){
        // Function 0x33 frame with no sequence: the channel index, then the value widened to
        // short. Widening keeps the sign, so a byte of -56 becomes the short -56 (0xFFC8), not
        // 200.
        int setLen = 11;
        int len_1 = 0xA0;
        byte func = (byte)0x33;
        byte key = channelIndex;
        short value = (short)channelValue;
        PacketBuffer packetBuffer = new PacketBuffer(setLen);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(setLen);
        packetBuffer.putLowByte(func);

        packetBuffer.putByte(key);//key
        packetBuffer.putShort(value);//value
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
    }

    /**
     * 第一、二、四个值按低字节、高字节发送，第三、五个值只发送低字节
     */
    public void sendGimbalTrim(int value1, int value2, int value3, int value4, int value5) {
        // Values 1, 2 and 4 go low byte first, the opposite of sendChannelFrame: 1500 becomes DC
        // 05. 15 bytes in all: 6 header bytes, 8 payload bytes and the checksum.
        int setLen = 15;
        int len_1 = 0xA0;
        byte func = (byte)0x51;
        byte seq = 64;
        short sequence = (short) seqCounter.getAndIncrement();
        PacketBuffer packetBuffer = new PacketBuffer(setLen);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(setLen);
        packetBuffer.putLowByte(func);
        packetBuffer.putByte(seq);
        packetBuffer.putShort(sequence);

        packetBuffer.putLowByte(value1 & 0xFF);
        packetBuffer.putLowByte((value1 >> 8) & 0xFF);
        packetBuffer.putLowByte(value2 & 0xFF);
        packetBuffer.putLowByte(value2 >> 8 & 0xFF);
        packetBuffer.putLowByte(value3 & 0xFF);
        packetBuffer.putLowByte(value4 & 0xFF);
        packetBuffer.putLowByte(value4 >> 8 & 0xFF);
        packetBuffer.putLowByte(value5 & 0xFF);
        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * 发送返航命令
     */
    public void sendGoHome(int stateFlag, int command, int longitude, int latitude){
        LogUtils.logError("sendGoHome  lon = " + longitude + " lat = " + latitude);
        // Unsequenced function 73 frame: the state flag and the command as one byte each, then
        // longitude and latitude as 4-byte ints via putInt; 14 bytes including the checksum.
        byte setLen = 14;
        byte func = 73;
        PacketBuffer packetBuffer = new PacketBuffer(setLen);
        packetBuffer.putLowByte(160);
        packetBuffer.putLowByte(setLen);
        packetBuffer.putByte(func);
        packetBuffer.putLowByte(stateFlag);
        packetBuffer.putLowByte(command);
        packetBuffer.putInt(longitude);//longitude
        packetBuffer.putInt(latitude);//latitude
        packetBuffer.fillChecksum();
        sendCommand(packetBuffer, false);
    }

    /**
     * 发送wifi名称和密码
     */
    public void sendNetworkConfig(String nw, String pw) {
        //SSID
        byte[] ssid = nw.getBytes();
        //password
        byte[] password = pw.getBytes();

        // Uses lead byte 0xCC instead of 160 and function 2, with no sub-command or sequence field
        // in the bytes; the sequence is still drawn and given to setIndex. Each string becomes
        // default-charset bytes preceded by its length.
        int func_v2 = 2;

        int len = 7;
        int len_1 = 0xCC;

        len += ssid.length;
        len += 1;
        len += password.length;
        short sequence = (short) seqCounter.getAndIncrement();


        PacketBuffer packetBuffer = new PacketBuffer(len);
        packetBuffer.putLowByte(len_1);
        packetBuffer.putLowByte(len);
        packetBuffer.putLowByte(func_v2);

        int dataLen = ssid.length;
        packetBuffer.putLowByte(dataLen);
        packetBuffer.putBytes(ssid);

        dataLen = password.length;
        packetBuffer.putLowByte(dataLen);
        packetBuffer.putBytes(password);

        packetBuffer.fillChecksum();
        packetBuffer.setIndex(sequence);
        sendCommand(packetBuffer, true);
    }

    /**
     * Clears the camera count and the overdue flag, and cancels any pending overdue message, so a later
     * event 107 must wait for more than five cycles again.
     */
    public void resetState() {
        cameraCheckCount = 0;
        CameraState.isWarningFrameOverdue = false;
        wifiDelayHandler.removeCallbacksAndMessages(null);
    }

    /*
     * Flight commands of the camera screens, the flight panel and the voice commands. Each method
     * names the evidence its frame rests on; README ("Flight command frames") lists them.
     */

    /**
     * One-key take-off: the fixed frame A0 07 46 46 46 46 (sendTimestampPing), then channel 3
     * (throttle) is held at 1500 for 3 s (sendChannels' lastRecvTime window). Evidence: the
     * legacy manager's 0x46 sender is the only code that stamps the 3-s window that centres
     * channel 3, the window this manager keeps on lastRecvTime, which nothing else sets.
     */
    public void takeOff() {
        // The window opens after the frame is sent; a second call restarts it for another 3000 ms.
        sendTimestampPing();
        lastRecvTime = System.currentTimeMillis();
    }

    /**
     * Take-off confirmed inside a no-fly zone (FlightControlPanel.startTakeOff(true)): the same
     * take-off frame. The panel's direct path differs only on the app's side (no angle picker, no
     * burst-mode flag); no other take-off frame exists in either manager.
     */
    public void takeOffDirectly() {
        takeOff();
    }

    /**
     * Land: the fixed frame A0 07 44 44 44 44 (sendSyncPing). Evidence, inferred: it is the only
     * other frame of the take-off frame's form (one id repeated four times, no sequence), it has
     * no caller in either tree, and the gcs comments give the two the same "sync/heartbeat" name;
     * 0x46 / 0x44 are ASCII 'F' / 'D'.
     */
    public void land() {
        sendSyncPing();
    }

    /**
     * Ground landing of the Dobby choice dialog: the land frame. Evidence: Hesper's land() and
     * Dobby's ground landing report the same analytics event, "61downonground".
     */
    public void groundLanding() {
        land();
    }

    /**
     * Palm landing: A0 08 35 00 00 00 00 (the frame of sendClearState). Evidence: the legacy
     * manager sends this frame as sendHandGrabCommand and logs it under its voice tag as
     * "手抓" (hand grab).
     */
    public void palmLanding() {
        sendClearState();
    }

    /*
     * No frame in either manager or reply decoder is tied to the flip or to telling the aircraft
     * that recording started or stopped: these only log (README, "Flight command frames").
     */

    public void startTurnOver() {
        // Logs only; no frame is built and seqCounter is untouched, as in the two record
        // notifications below.
        LogUtils.logError("uav", "startTurnOver: no command frame known, nothing sent");
    }

    public void notifyRecordStarted() {
        LogUtils.logError("uav", "notifyRecordStarted: no command frame known, nothing sent");
    }

    public void notifyRecordStopped() {
        LogUtils.logError("uav", "notifyRecordStopped: no command frame known, nothing sent");
    }
}
