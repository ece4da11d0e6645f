package me.lxw.dtl.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainHandler {
    /**
     * Runs on the main looper, so callbacks and posted runnables run on the UI thread.
     */
    private static Handler handler=new Handler(Looper.getMainLooper(),new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return dispatchMessage(message);
        }
    });

    // message.obj 中依次存放内部消息和其回调
    private static boolean dispatchMessage(Message message){
        boolean ret=false;
        // Expects obj to be an Object[] of {inner Message, Callback}; any other shape throws here.
        Object[] parts=(Object[]) message.obj;
        Message innerMsg=(Message)parts[0];
        Handler.Callback callback=(Handler.Callback)parts[1];
        // With no callback the message counts as not handled.
        if(callback!=null){
            ret=callback.handleMessage(innerMsg);
        }
        return ret;
    }
    /**
     * Causes the Runnable r to be added to the message queue.
     * The runnable will be run on the main thread.
     *
     * @param r The Runnable that will be executed.
     *
     * @return Returns true if the Runnable was successfully placed in to the
     *         message queue.  Returns false on failure, usually because the
     *         looper processing the message queue is exiting.  Note that a
     *         result of true does not mean the Runnable will be processed -- if
     *         the looper is quit before the delivery time of the message
     *         occurs then the message will be dropped.
     */
    public static boolean post(Runnable r) {
        return handler.post(r);
    }

    /**
     * Causes the Runnable r to be added to the message queue, to be run
     * after the specified amount of time elapses.
     * The runnable will be run on the main thread.
     *
     * @param r The Runnable that will be executed.
     * @param delayMillis The delay (in milliseconds) until the Runnable
     *        will be executed.
     *
     * @return Returns true if the Runnable was successfully placed in to the
     *         message queue.  Returns false on failure, usually because the
     *         looper processing the message queue is exiting.  Note that a
     *         result of true does not mean the Runnable will be processed --
     *         if the looper is quit before the delivery time of the message
     *         occurs then the message will be dropped.
     */
    public static boolean postDelayed(Runnable r, long delayMillis){
        return handler.postDelayed(r, delayMillis);
    }

    /**
     * Remove any pending posts of Runnable r that are in the message queue.
     */
    public static void removeCallback(Runnable r){
        handler.removeCallbacks(r);
    }

}
