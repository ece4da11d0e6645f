/*
 * Adds long-press and short-tap handling to a view through a touch listener. A press schedules a
 * task on the given handler after delay ms; release cancels it and reports a tap, unless the long
 * press already fired with disableTapOnLong set. tapEnabled is one static flag, so every view set
 * up here shares this state.
 */
package com.pridefen.cameratime.common.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class LongPressHelper {

    public static boolean tapEnabled = true;

    public static void setLongPressListener(final Handler handler, View view, final long delay, final boolean disableTapOnLong, final View.OnLongClickListener longClickListener, final ShortTapListener tapListener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private Runnable longPressTask = new Runnable() {
                @Override
                public void run() {
                    if (longClickListener != null) {
                        // Suppresses the tap that the coming ACTION_UP would report; e.g. with
                        // delay 500 and a 700 ms hold, the long click fires at 500 ms and no tap
                        // follows.
                        if (disableTapOnLong) {
                            tapEnabled = false;
                        }
                        longClickListener.onLongClick(view);
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Removing first ensures that a repeated down never leaves two tasks
                        // queued.
                        handler.removeCallbacks(longPressTask);
                        handler.postDelayed(longPressTask, delay);
                        break;
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(longPressTask);
                        if (tapListener != null && tapEnabled) {
                            tapListener.onTap();
                        }
                        // Reset on every release so the next press starts with taps allowed.
                        tapEnabled = true;
                        break;
                    // Cancel and move events land here, so a pending long-press task stays queued.
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed; for a view that is not clickable
                // its own onTouchEvent also returns false on ACTION_DOWN, so no ACTION_UP reaches
                // this listener.
                return false;
            }
        });
    }

    public interface ShortTapListener {
        void onTap();
    }
}
