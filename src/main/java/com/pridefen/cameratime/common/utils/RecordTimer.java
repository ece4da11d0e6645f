/*
 * Drives a recording clock shown in a TextView, together with a blinking ImageView. startTiming
 * records the start time, sets running, and launches one of five background tickers chosen by
 * type; each ticker sends the handler a message with its own what code every 100 ms until running
 * turns false. The handler recomputes elapsed time on each message and shows it as minutes:seconds
 * or seconds.tenths. The limited modes post EventCenter(69) on EventBus when the display reads
 * 10.0, 30.0, 60.0 or 0:40. Message 0 separately toggles the blink view once a second and
 * reschedules itself.
 */
package com.pridefen.cameratime.common.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于显示录像计时的小类
 */
public class RecordTimer {
    /**
     * Read by the ticker loops, each of which exits at its next check once this is false.
     */
    public boolean running = false;
    private TextView timeView;
    private ImageView blinkView;
    /**
     * Flipped by toggleBlink. Starting at true means the first blink message shows the view.
     */
    boolean blinkVisible = true;
    private long startTime, elapsedTime;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the RecordTimer, and all view updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                elapsedTime = System.currentTimeMillis() - startTime;
                timeView.setText(formatMinSec(elapsedTime));
            } else if (msg.what == 2) {
                elapsedTime = System.currentTimeMillis() - startTime;
                // Example: 10234 ms formats as "10.2", which is shown as "10.0", so the event
                // fires. Every time from 10000 to 10599 ms reads "10.0", so the event can post on
                // several consecutive ticks.
                String time = formatSeconds(elapsedTime);
                if (time.equals("10.1") || time.equals("10.2") || time.equals("10.3") || time.equals("10.4") || time.equals("10.5")) {
                    time = "10.0";
                    timeView.setText(time);
                } else {
                    timeView.setText(formatSeconds(elapsedTime));
                }
                if (timeView.getText().toString().equals("10.0")) {
                    EventBus.getDefault().post(new EventCenter<>(69));
                }
            } else if (msg.what == 3) {
                elapsedTime = System.currentTimeMillis() - startTime;
                String time = formatSeconds(elapsedTime);
                if (time.equals("30.1") || time.equals("30.2") || time.equals("30.3") || time.equals("30.4") || time.equals("30.5")) {
                    time = "30.0";
                    timeView.setText(time);
                } else {
                    timeView.setText(formatSeconds(elapsedTime));
                }
                if (timeView.getText().toString().equals("30.0")) {
                    EventBus.getDefault().post(new EventCenter<>(69));
                }
            } else if (msg.what == 4) {
                elapsedTime = System.currentTimeMillis() - startTime;
                String time = formatSeconds(elapsedTime);
                if (time.equals("60.1") || time.equals("60.2") || time.equals("60.3") || time.equals("60.4") || time.equals("60.5")) {
                    time = "60.0";
                    timeView.setText(time);
                } else {
                    timeView.setText(formatSeconds(elapsedTime));
                }
                if (timeView.getText().toString().equals("60.0")) {
                    EventBus.getDefault().post(new EventCenter<>(69));
                }
            } else if (msg.what == 5) {
                elapsedTime = System.currentTimeMillis() - startTime;
                // formatMinSec drops the tenths, so the display reads "0:40" for each tick from
                // 40000 to 40999 ms, and the event can post on each of those ticks.
                String time = formatMinSec(elapsedTime);
                if (time.equals("0:40")) {
                    timeView.setText("0:40");
                } else {
                    timeView.setText(formatMinSec(elapsedTime));
                }
                if (timeView.getText().toString().equals("0:40")) {
                    EventBus.getDefault().post(new EventCenter<>(69));
                }
            } else {
                // toggleBlink returns the new state: true hides the view and false shows it, so
                // the view alternates each second.
                if (toggleBlink()) {
                    blinkView.setVisibility(View.INVISIBLE);
                } else {
                    blinkView.setVisibility(View.VISIBLE);
                }
                // Rescheduling here keeps the blink going until stop() removes message 0.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    public RecordTimer(TextView timeView, ImageView blinkView) {
        this.timeView = timeView;
        this.blinkView = blinkView;
    }

    /**
     * A type other than 1 to 5 starts no ticker, so only the blink runs.
     */
    public void startTiming(int type) {
        startTime = System.currentTimeMillis();
        running = true;
        if (type == 1) {
            ThreadPoolManager.getInstance().executeCached(new ClockTicker());
        } else if (type == 2) {
            ThreadPoolManager.getInstance().executeCached(new Limit10Ticker());
        } else if (type == 3) {
            ThreadPoolManager.getInstance().executeCached(new Limit30Ticker());
        } else if (type == 4) {
            ThreadPoolManager.getInstance().executeCached(new Limit60Ticker());
        } else if (type == 5) {
            ThreadPoolManager.getInstance().executeCached(new Limit40Ticker());
        }
        // Starts the blink cycle at once; it then repeats every 1000 ms.
        handler.sendEmptyMessage(0);
    }

    public boolean toggleBlink() {
        blinkVisible = !blinkVisible;
        return blinkVisible;
    }

    public void stop() {
        running = false;
        blinkView.setVisibility(View.INVISIBLE);
        // Clearing pending messages keeps queued ticks and blinks from changing the views after
        // stopping.
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
    }

    private String formatMinSec(long elapsedTime) {
        // Example: 65000 ms gives sec 65, then min 1 and sec 5, shown as "1:05". Because of min %
        // 60, the minutes wrap back to 0 after an hour.
        long ms = elapsedTime % 1000 / 100;
        String time;
        long sec = elapsedTime / 1000;
        long min = sec / 60;
        sec = sec % 60;
        time = String.format("%01d:%02d", min % 60, sec);
        return time;
    }

    private String formatSeconds(long elapsedTime) {
        // Example: 9876 ms gives sec 9 and tenths 8, shown as "09.8". Seconds are padded to two
        // digits but not capped.
        long ms = elapsedTime % 1000 / 100;
        String time;
        long sec = elapsedTime / 1000;
        time = String.format("%02d.%01d", sec, ms);
        return time;
    }

    /**
     * The tickers differ only in their what code: 1 for this plain clock, and 2, 3, 4 and 5 for
     * the 10, 30, 60 and 40 second displays.
     */
    public class ClockTicker implements Runnable {
        @Override
        public void run() {
            while (running) {
                try {
                    // The 100 ms sleep sets the tick rate. An exception is logged and the loop
                    // continues while running stays true.
                    Thread.sleep(100);
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    LogUtils.logError(e.getMessage());
                }
            }
        }
    }

    public class Limit10Ticker implements Runnable {
        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(100);
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    LogUtils.logError(e.getMessage());
                }
            }
        }
    }

    public class Limit30Ticker implements Runnable {
        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(100);
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    LogUtils.logError(e.getMessage());
                }
            }
        }
    }

    public class Limit60Ticker implements Runnable {
        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(100);
                    Message message = handler.obtainMessage();
                    message.what = 4;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    LogUtils.logError(e.getMessage());
                }
            }
        }
    }

    public class Limit40Ticker implements Runnable {
        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(100);
                    Message message = handler.obtainMessage();
                    message.what = 5;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    LogUtils.logError(e.getMessage());
                }
            }
        }
    }
}
