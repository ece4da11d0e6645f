/*
 * Fades a view's alpha from one value to another over a given time, keeping one animator per
 * instance. Each call cancels the fade still running, so a quick press and release does not leave
 * two animators writing alpha to the same view.
 */
package com.pridefen.cameratime.gcs.engine.flight.rocker;

import android.animation.ValueAnimator;
import android.view.View;

public class AlphaFadeAnimator {

    public ValueAnimator animator = null;
    public void fadeView(final View view, float formAlpha, float toAlpha, long duration){

        // Cancelling before replacing stops the old fade from overwriting the new alpha on later
        // frames.
        if(animator != null)
            animator.cancel();
        animator = ValueAnimator.ofFloat(formAlpha, toAlpha);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(view != null){
                    float value = (Float) animation.getAnimatedValue();
                    view.setAlpha(value);
                }
            }
        });

        animator.setDuration(duration);
        animator.setTarget(view);
        animator.setRepeatCount(0);
        animator.start();

    }
}
