/*
 * Wraps a View in a fluent helper over the support library's ViewPropertyAnimatorCompat.
 * whenPreDrawn delays work until the view is about to draw, so a caller can set a starting
 * translation before anything is shown. animate() returns a Builder that sets translation,
 * duration, delay and start or end callbacks on the view's animator. A ListenerAdapter created
 * with each Builder passes the animator's events to whatever callbacks that Builder holds when
 * each event fires.
 */
package com.pridefen.cameratime.common.widgets.videocontrollerview;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewAnimator {

    View view;

    public ViewAnimator(View object) {
        this.view = object;
    }

    public static ViewAnimator of(View view) {
        return new ViewAnimator(view);
    }

    public static class AnimatorCallbacks {
        public interface OnReadyCallback {
            void onReady(ViewAnimator source);
        }

        public interface OnStartCallback {
            void onStart();
        }

        public interface OnEndCallback {
            void onEnd();
        }

        public interface OnCancelCallback {
            void onCancel();
        }
    }

    /**
     * Runs the callback once, just before the view's next draw, after layout has been done.
     * Returning false cancels that frame's drawing, so the view is not shown before the callback
     * sets its starting position. The listener removes itself first so that it fires only once.
     */
    public void whenPreDrawn(AnimatorCallbacks.OnReadyCallback callback) {
        final AnimatorCallbacks.OnReadyCallback cb = callback;
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if (view == null) {
                            return false;
                        }
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (cb != null) {
                            cb.onReady(ViewAnimator.this);
                        }
                        return false;
                    }
                });
    }

    /**
     * Moves the view at once without animating. It does nothing when there is no view and returns
     * this so calls can be chained.
     */
    public ViewAnimator setTranslationY(float translationY) {
        if (view != null) {
            ViewCompat.setTranslationY(view, translationY);
        }
        return this;
    }

    public Builder animate() {
        return new Builder(this);
    }

    public static class Builder {

        final ViewPropertyAnimatorCompat animator;

        final ViewAnimator host;

        AnimatorCallbacks.OnStartCallback startCallback;

        AnimatorCallbacks.OnEndCallback endCallback;

        AnimatorCallbacks.OnCancelCallback cancelCallback;

        Builder(ViewAnimator host) {
            animator = ViewCompat.animate(host.view);
            this.host = host;

            // The adapter keeps this Builder and reads its callback fields only when an event
            // fires. So onStart and onEnd still take effect when they are set after the rest of
            // the animation is configured.
            animator.setListener(new ListenerAdapter(this));
        }

        public Builder translationY(float translationY) {
            animator.translationY(translationY);
            return this;
        }

        /**
         * Jumps the view to originalY at once and then animates it to newY. For example,
         * translateThen(300, 0) slides the view up 300 px into its laid-out position.
         */
        public Builder translateThen(float originalY, float newY) {
            host.setTranslationY(originalY);
            return translationY(newY);
        }

        public Builder setDuration(long duration) {
            animator.setDuration(duration);
            return this;
        }

        public Builder setStartDelay(long delay) {
            animator.setStartDelay(delay);
            return this;
        }

        public Builder onEnd(AnimatorCallbacks.OnEndCallback callback) {
            this.endCallback = callback;
            return this;
        }

        public Builder onStart(AnimatorCallbacks.OnStartCallback callback) {
            this.startCallback = callback;
            return this;
        }

        /**
         * Starts a chain on another view and returns that view's Builder. Later calls in the chain
         * then apply to object, not to this Builder's view.
         */
        public Builder andAnimate(View object) {
            ViewAnimator nv = new ViewAnimator(object);
            nv.animate().setStartDelay(animator.getStartDelay());
            return nv.animate();
        }
    }

    /**
     * Links the animator's listener interface to the Builder's optional callbacks. An event is
     * passed on only when the Builder and the matching callback are both non-null.
     */
    static class ListenerAdapter implements ViewPropertyAnimatorListener {

        Builder b;

        public ListenerAdapter(Builder b) {
            this.b = b;
        }

        @Override
        public void onAnimationCancel(View v) {
            if (b != null && b.cancelCallback != null) {
                b.cancelCallback.onCancel();
            }
        }

        @Override
        public void onAnimationEnd(View v) {
            if (b != null && b.endCallback != null) {
                b.endCallback.onEnd();
            }
        }

        @Override
        public void onAnimationStart(View v) {
            if (b != null && b.startCallback != null) {
                b.startCallback.onStart();
            }
        }
    }
}
