/*
 * Animates one margin of a View by running a ValueAnimator from `from` to `to` and adding each
 * value to a fixed base margin. The left, top and right variants differ only in which field of
 * MarginLayoutParams they write. Each frame rereads the view's current layout params, changes one
 * margin and sets them back, which requests a new layout. The view's layout params must be
 * ViewGroup.MarginLayoutParams, or the cast throws on the first frame.
 */
package com.pridefen.cameratime.common.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ViewMarginAnimator {

    /**
     * The margin becomes leftMargin plus the animated value. With from 0, to 100 and leftMargin
     * 20, it moves from 20 to 120 over time milliseconds. The animator runs on the calling
     * thread's looper, so this should be called from the thread that owns the view.
     */
    public static void animateLeftMargin(int from,int to,final View view,final int leftMargin,long time){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from,to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer integer = (Integer) animation.getAnimatedValue();
                // The params are read again each frame instead of captured once, so changes other
                // code makes to the other margins are kept.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // The base value is added on every frame, not accumulated, so frames that are
                // dropped or repeated cannot drift the margin.
                marginLayoutParams.leftMargin = leftMargin + integer;
                view.setLayoutParams(marginLayoutParams);
            }
        });
        valueAnimator.setDuration(time);
        valueAnimator.start();
    }

    /**
     * Same scheme as animateLeftMargin, applied to topMargin: the final margin is topMargin + to.
     */
    public static void animateTopMargin(int from,int to,final View view,final int topMargin,long time){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from,to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer integer = (Integer) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams.topMargin =  topMargin +integer;
                view.setLayoutParams(marginLayoutParams);
            }
        });
        valueAnimator.setDuration(time);
        valueAnimator.start();
    }

    /**
     * Same scheme applied to rightMargin; a negative range such as 0 to -50 moves the margin down
     * from rightMargin to rightMargin - 50.
     */
    public static void animateRightMargin(int from,int to,final View view,final int rightMargin,long time){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from,to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer integer = (Integer) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams.rightMargin = rightMargin +  integer;
                view.setLayoutParams(marginLayoutParams);
            }
        });
        valueAnimator.setDuration(time);
        valueAnimator.start();
    }
}
