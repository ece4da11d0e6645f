package com.pridefen.cameratime.common.utils;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

//回放gps时 读取本地检验的大文件。
public class GpsFileReader {

    private static GpsFileReader instance;

    public static synchronized GpsFileReader getInstance() {
        if (instance == null)
            instance = new GpsFileReader();

        return instance;
    }

    private InputStream inputStream = null;
    private List pendingData = new ArrayList();
    private MyApplication application;

    public  synchronized void  readFile(MyApplication application, File file){
        // Each read fills up to 5 KB and parses the whole buffer; bytes left over from a previous
        // longer read are parsed again.
        byte[] tempbytes = new byte[1024*5];
        this.application = application;
        try {
            inputStream = new FileInputStream(file);
            while (inputStream.read(tempbytes) !=-1){
                // Flag stays set while the file is read and is cleared only when the stream
                // closes.
                CameraState.isGpsDataSending = true;
                parsePackets(tempbytes);
            }
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                    inputStream = null;
                    LogUtils.logDebug("gps  读取完毕");
                    CameraState.isGpsDataSending = false;
                } catch (IOException e1) {

                }
            }
        }
    }

    private synchronized void parsePackets(byte[] buffer) {
        // Only the packets of the latest chunk are kept. CameraState.gpsPacketIndex is reset to 0 and
        // used as the send index.
        pendingData.clear();

        int point = 0;

        for (byte b : buffer) {
            point++;
            // A header is 181, 98, 19; length is read from bytes 4 and 5 after 181, total size is
            // length plus 8. A header near the end of the buffer overruns and throws, and readFile
            // ends.
            if (toUnsigned(b) == 181 && buffer[point] == 98 && buffer[point + 1] == 19) {
                byte[] dump = new byte[8 + ByteUtils.bytesToInt(buffer[point + 3], buffer[point + 4])];
                System.arraycopy(buffer, point - 1, dump, 0, dump.length);
                pendingData.add(dump);
            }
        }
        LogUtils.logDebug("gps  发送");
        CameraState.frameWidth = 0;
        CameraState.gpsPacketIndex = 0;
        ThreadPoolManager.getInstance().scheduleFrame(readerTask);
    }
    private  void sendNext(List list) {
        // Sends one packet per scheduled run; the pool is shut down after the last one is sent.
        application.uavParaManager.sendRawPayload((byte[]) list.get(CameraState.gpsPacketIndex++));
        if (CameraState.gpsPacketIndex == list.size()) {
            ThreadPoolManager.getInstance().shutdownScheduledPool();
        }
    }
    private Runnable readerTask = new Runnable() {
        @Override
        public void run() {
            try {
                android.os.Process
                        .setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
                sendNext(pendingData);
            } catch (Exception e) {
                LogUtils.logError(e.getMessage());
            }
        }
    };
    private static int toUnsigned(byte b) {
        // Returns 0 for non-negative bytes, so only bytes with the high bit set can match 181.
        return (b < 0) ? b + 256 : 0;
    }
}
