/*
 * Turns touch gestures on the video controller into PlaybackCallback calls. A single tap resets. A
 * mostly horizontal drag sets the locked state. A mostly vertical drag that starts in the left or
 * right fifth of the screen reports a scale amount tagged 1 for left or 2 for right.
 */
package com.pridefen.cameratime.common.widgets.videocontrollerview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pridefen.cameratime.common.utils.AppDialogs;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private Context context;
    private PlaybackCallback callback;

    public SwipeGestureListener(Context context, PlaybackCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        callback.onReset();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Both deltas are measured from the down event e1, so they hold the total drag so far
        // rather than this step's distance. A positive value means the finger moved left or up.
        float velocity = e1.getRawX() - e2.getRawX();
        float velocity2 = e1.getRawY() - e2.getRawY();

        if (Math.abs(velocity) > Math.abs(velocity2)) { // 左右滑动
            if (Math.abs(velocity) > 60) {
                // A rightward drag gives a negative delta and passes true; a leftward drag passes
                // false. onScroll fires on every move, so this repeats once the drag passes 60 px.
                callback.setLocked(velocity < 0);
            }
        } else { // 上下滑动
            if (Math.abs(velocity2) > 60) {

                if (e1.getX() < (1d * AppDialogs.getScreenWidth() / 5)) { // 左边区域上下滑动
                    // For example, a 200 px upward drag on a 2000 px tall screen passes 0.1. Drags
                    // that start in the middle three fifths report nothing.
                    callback.onScale(velocity2 / AppDialogs.getScreenHeight(), 1);
                } else if (e1.getX() > (4d * AppDialogs.getScreenWidth() / 5)) { // 右边区域上下滑动
                    callback.onScale(velocity2 / AppDialogs.getScreenHeight(), 2);
                }
            }
        }
        return true;
    }

}
