/*
 * Queues outgoing command bytes on a background HandlerThread and resends each one every second
 * until a reply cancels it or its retries run out. The Message what is the command's key: while a
 * delayed copy is queued, hasPendingCommand returns true, and reply handlers use this to tell a
 * live command from a stale one.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.common.utils.LogUtils;

public class CommandSender {
    /**
     * Static, so every instance uses the handler made by the last constructor call.
     */
    private static SendHandler handler;
    private static MyApplication app;

    private static class SenderHolder {
        private static final CommandSender INSTANCE = new CommandSender();
    }

    public static CommandSender getInstance() {
        return SenderHolder.INSTANCE;
    }

    public CommandSender() {
        HandlerThread thread = new HandlerThread("sendCommand");
        thread.start();
        handler = new SendHandler(thread.getLooper());
    }

    public static void init(MyApplication myApplication) {
        CommandSender.getInstance();
        app = myApplication;
    }

    public void sendCmd(Message msg) {
        LogUtils.logDebug("ZOCmdSendLoop", "ZOCmdSendLoop -> sendCmd " + ByteUtils.toHexString((byte[]) msg.obj));
        if (handler != null) {
            // Five attempts: the deliveries with arg1 5, 4, 3, 2 and 1 each send, and the delivery
            // that reaches 0 ends the cycle about five seconds after the first send. msg.obj must
            // be a byte array.
            msg.arg1 = 5;
            handler.sendMessage(msg);
        }
    }

    public void cancelCommand(int i) {
        if (handler != null && handler.hasMessages(i)) {
            handler.removeMessages(i);
        }
    }

    public boolean hasPendingCommand(int i) {
        return handler != null && handler.hasMessages(i);
    }

    // Resends the command every second until its retries run out or it is cancelled
    private static class SendHandler extends Handler {
        public SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1-- == 0) {
                if (handler.hasMessages(msg.what)) {
                    handler.removeMessages(msg.what);
                }
            } else {
                // Queued before sending, so the command stays pending even when no application or
                // manager is available yet. The copy already carries the decremented count.
                handler.sendMessageDelayed(Message.obtain(msg), 1000);
                MyApplication a = app != null ? app : MyApplication.getInstance(); // init() may not have run
                if (a == null || a.uavParaManager == null) {
                    return;
                }
                if (msg.arg2 != 0) {
                    a.uavParaManager.sendCommandTo((byte[]) msg.obj, msg.arg2);
                } else {
                    a.uavParaManager.sendCommand((byte[]) msg.obj);
                }
            }

        }
    }

}
