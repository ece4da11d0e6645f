/*
 * Runs on-screen countdowns by having countdownHandler post delayed messages to itself, one tick
 * per second. Two counters feed three message types: 0 and 2 both step exitCount, and 1 steps
 * readyCount. On each tick the handler decrements a counter, writes it into a TextView and parses
 * that text back. It then either posts the next tick after 1000 ms or, at zero, hides or replaces
 * the text. startExitCountdown starts the message-2 countdown and hideExitCount stops it.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config2.CameraState;

public class CountdownController {
    private TextView countdownText;
    private Animation exitAnimation;
    private Animation goAnimation;

    private RelativeLayout countdownLayout;

    /**
     * Both counters only go down, one step per tick, and stop at zero.
     */
    private int readyCount;
    private int exitCount;
    private boolean showReady;

    private TextView exitCountText;


    /**
     * Both animations are loaded once here and reused on every tick; playExitAnimation resets the
     * exit animation before each start.
     */
    public CountdownController(Context context,
                               TextView countdownText,
                               RelativeLayout countdownLayout,
                               TextView exitCountText) {
        this.countdownText = countdownText;
        this.countdownLayout = countdownLayout;
        this.exitCountText = exitCountText;
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.count_down_exit);
        goAnimation = AnimationUtils.loadAnimation(context, R.anim.count_down__forgo);

    }

    /**
     * Any pending tick is removed first, so calling this again restarts the countdown instead of
     * running two ticks per second. exitCount is set to p + 1 because the first tick decrements
     * before it displays. With p = 3 the text shows 3, 2, 1 and 0, one second apart, and is then
     * hidden. With p = 0 it shows 0 and hides at once.
     */
    public void startExitCountdown(int p, boolean show) {
        showReady = show;
        countdownHandler.removeMessages(2);
        exitCountText.setVisibility(View.VISIBLE);
        exitCount = p + 1;
        countdownHandler.sendEmptyMessage(2);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, and every
     * tick runs there.
     */
    Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    countdownText.setText("" + nextExitCount());
                    // The number is read back from the TextView, so the text must hold only the
                    // integer just written.
                    if (Integer.parseInt(countdownText.getText().toString()) != 0) {
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        countdownLayout.setVisibility(View.GONE);
                        countdownText.setText("");
                        // Reaching zero here also sets CameraState.isFirstLaunch, which other code
                        // reads.
                        CameraState.isFirstLaunch = true;
                    }
                    playExitAnimation();
                    break;
                // At zero the number is replaced by the ready_go string and the go animation plays
                // in place of the exit animation.
                case 1:
                    countdownText.setText("" + nextReadyCount());
                    if (Integer.parseInt(countdownText.getText().toString()) != 0) {
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                        playExitAnimation();
                    } else {
                        countdownText.setText(AppDialogs.getResources2().getString(R.string.ready_go));
                        CameraState.isFirstLaunch = true;
                        playGoAnimation();
                    }
                    break;
                // Message 2 updates only exitCountText and plays no animation. At zero it clears
                // and hides the text, which ends the reposting.
                case 2:
                    exitCountText.setText("" + nextExitCount());
                    if (Integer.parseInt(exitCountText.getText().toString()) != 0) {
                        countdownHandler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        exitCountText.setVisibility(View.GONE);
                        exitCountText.setText("");
                    }
                    break;
            }
        }
    };

    /**
     * Once readyCount reaches zero it stays there, so a further tick returns 0 again.
     */
    private int nextReadyCount() {
        if (readyCount != 0)
            readyCount--;
        return readyCount;
    }

    private int nextExitCount() {
        if (exitCount != 0)
            exitCount--;
        return exitCount;
    }

    /**
     * reset() lets the same Animation instance replay from the start on each tick.
     */
    public void playExitAnimation() {
        exitAnimation.reset();
        countdownText.startAnimation(exitAnimation);
    }

    public void playGoAnimation() {
        exitAnimation.reset();
        countdownText.startAnimation(goAnimation);
        // Fill-after keeps the go animation's end state on countdownText after the animation
        // finishes.
        goAnimation.setFillAfter(true);
    }

    /**
     * Pending ticks are removed before hiding, so no queued tick can write into the hidden text
     * later.
     */
    public void hideExitCount() {
        countdownHandler.removeMessages(2);
        exitCountText.setVisibility(View.GONE);
    }
}
