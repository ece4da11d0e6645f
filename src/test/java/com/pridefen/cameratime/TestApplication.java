package com.pridefen.cameratime;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.model.ImageTaskStore;
import com.pridefen.cameratime.community.service.CommunityService;
import com.pridefen.cameratime.common.utils.DroneUtils;
import com.pridefen.cameratime.common.utils.FlyStatus;
import com.pridefen.cameratime.common.utils.PreferenceUtils;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.utils.WifiBatteryGpsDisplay;
import com.pridefen.cameratime.gcs.engine.WarningManager;
import com.pridefen.cameratime.gcs.ui.bean.HeartAliveModel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;
import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.logging.LogLevel;
import org.jcodec.common.logging.Logger;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as it starts, with its settings pointing the drone link and the community backend (the
 * in-process stand-in, see Backend) at this machine. Robolectric gives the app no native library
 * folder, which Fresco's SoLoader reads: an empty one is set. The host's H.264 decoder
 * (Robolectric's MediaCodec, 512-byte buffers unless configured) gets buffers that hold the drone
 * stand-in's pictures: its key frames are raw (I_PCM) macroblocks, 385 bytes each, so 512 KB takes
 * pictures up to 640x480.
 */
public class TestApplication extends MyApplication {
    /** Ports of the drone stand-in's web and FTP servers (DroneStandIn.Config), saved as the app's settings. */
    public static final int DRONE_WEB_PORT = 18080, DRONE_FTP_PORT = 18021;
    private static final int DECODER_BUFFER = 512 * 1024;
    private static final AtomicLong decodedPictures = new AtomicLong();

    /** Pictures the host's H.264 decoder has put out since this application started. */
    public static long decodedPictures() {
        return decodedPictures.get();
    }

    @Override
    public void onCreate() {
        restartMainThreadDelivery();
        dropLeftSubscribers();
        stopLeftFrameConsumers();
        decodedPictures.set(0);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(DECODER_BUFFER, DECODER_BUFFER, new HostDecoder()));
        // nor its flight store and uploader (a pass left running holds the uploader busy), nor its last heartbeat
        ReflectionHelpers.setStaticField(ImageTaskStore.class, "instance", null);
        ReflectionHelpers.setStaticField(CommunityService.class, "instance", null);
        HeartAliveModel.mReceiveTime = 0;
        HeartAliveModel.mIsAlive = false;
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getAbsolutePath();
        PreferenceUtils.saveValue(this, "droneHost", "127.0.0.1");
        PreferenceUtils.saveValue(this, "droneWebPort", DRONE_WEB_PORT);
        PreferenceUtils.saveValue(this, "droneFtpPort", DRONE_FTP_PORT);
        PreferenceUtils.saveValue(this, "droneFtpBackupHost", "127.0.0.1");
        PreferenceUtils.saveValue(this, "changeServerlinkapi", Backend.server().baseUrl());
        PreferenceUtils.saveValue(this, "changeServerlinkh5", Backend.server().baseUrl());
        restoreStartState();
        super.onCreate();
        keepStartState();
    }

    /**
     * One JVM runs every test, in a sandbox per configuration: each test's application, which
     * Robolectric terminates when the test ends, ends its drone link and its warnings, or the next
     * test's drone would hear them.
     */
    @Override
    public void onTerminate() {
        if (uavParaManager != null) {
            uavParaManager.disconnect();
            EventBus.getDefault().unregister(uavParaManager);
        }
        WarningManager.getInstance().reset();
        super.onTerminate();
    }

    /**
     * The video editor's frame consumer polls until its presenter's running flag is cleared, which
     * nothing does: each editor opened by an earlier test leaves one spinning on a core for as long
     * as the process lives (a new process has none).
     */
    @SuppressWarnings({"deprecation", "removal"})
    private static void stopLeftFrameConsumers() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                if (e.getClassName().endsWith("VideoCuttingPresenter$ConsumerTask")) {
                    t.getKey().stop();
                    break;
                }
            }
        }
    }

    /**
     * The screens and pops of earlier tests that were never destroyed stay registered with the one
     * EventBus and take every event of the link (a new process has none of them); the JVM-wide
     * singletons that register once, when they are made, stay.
     */
    private static void dropLeftSubscribers() {
        EventBus bus = EventBus.getDefault();
        Map<Object, ?> subscribers = ReflectionHelpers.getField(bus, "typesBySubscriber");
        for (Object s : new ArrayList<>(subscribers.keySet())) {
            if (!(s instanceof FlyStatus || s instanceof WifiBatteryGpsDisplay || s.getClass().getEnclosingClass() == DroneUtils.class)) {
                bus.unregister(s);
            }
        }
    }

    /** The app-wide flags (and AppDialogs' last-tap times) as the first test's app started with them: each test's app is a new process. */
    private static Map<Field, Object> startState;

    private static void keepStartState() {
        if (startState != null) {
            return;
        }
        startState = new HashMap<>();
        for (Class<?> type : new Class<?>[]{CameraState.class, GlobalState.class, UserUtils.class, AppDialogs.class}) {
            for (Field f : type.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType().isPrimitive() || f.getType() == String.class)) {
                    f.setAccessible(true);
                    try {
                        startState.put(f, f.get(null));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    private static void restoreStartState() {
        if (startState == null) {
            return;
        }
        for (Map.Entry<Field, Object> e : startState.entrySet()) {
            try {
                e.getKey().set(null, e.getValue());
            } catch (IllegalAccessException x) {
                throw new IllegalStateException(x);
            }
        }
    }

    /**
     * EventBus hands events to main-thread subscribers through one Handler for the whole JVM. A
     * delivery still pending when Robolectric clears the main looper at a test's end leaves that
     * Handler marked busy for ever, and no screen gets an event from the drone link again. Each
     * test starts it afresh, without the previous test's undelivered events.
     */
    private static void restartMainThreadDelivery() {
        try {
            Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
            posterField.setAccessible(true);
            Object poster = posterField.get(EventBus.getDefault());
            Field queueField = poster.getClass().getDeclaredField("queue");
            queueField.setAccessible(true);
            Object queue = queueField.get(poster);
            Method poll = queue.getClass().getDeclaredMethod("poll");
            poll.setAccessible(true);
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            synchronized (poster) {
                while (poll.invoke(queue) != null) {
                    // drop the previous test's events
                }
                active.setBoolean(poster, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("EventBus main-thread poster not found", e);
        }
    }

    /**
     * The host's decoder: jcodec's H.264 decoder, a new one for each configured codec, takes each
     * access unit as the live view queues it (Annex B; the drone sends SPS/PPS in-band before each
     * IDR, which the live view waits for) and each picture it gives goes out as YUV 4:2:0 planar of
     * the configured size.
     */
    private static final class HostDecoder implements ShadowMediaCodec.CodecConfig.Codec {
        private int width, height;
        private H264Decoder decoder;
        private byte[][] planes;

        @Override
        public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            width = format.getInteger(MediaFormat.KEY_WIDTH);
            height = format.getInteger(MediaFormat.KEY_HEIGHT);
            decoder = new H264Decoder();
            Logger.setLevel(LogLevel.ERROR);   // jcodec warns at each I_PCM macroblock (ShadowMBlockDecoderIPCM)
            planes = Picture.create((width + 15) & ~15, (height + 15) & ~15, ColorSpace.YUV420J).getData();
        }

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            Picture p = decoder.decodeFrame(in, planes);
            in.position(in.limit());
            if (p == null) {
                return;
            }
            for (int plane = 0; plane < 3; plane++) {
                int w = plane == 0 ? width : width / 2, h = plane == 0 ? height : height / 2;
                byte[] data = p.getPlaneData(plane);
                for (int row = 0; row < h; row++) {
                    for (int col = 0; col < w; col++) {
                        out.put((byte) (data[row * p.getPlaneWidth(plane) + col] + 128));   // jcodec keeps each sample minus 128
                    }
                }
            }
            decodedPictures.incrementAndGet();
        }
    }
}
