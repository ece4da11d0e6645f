/*
 * Detects the soft keyboard showing and hiding on an Activity by measuring the window's visible
 * display frame on every global layout pass. The first pass records a baseline height. Later
 * passes compare against that baseline, report a shrink or growth of more than 200 pixels to the
 * listener, and then adopt the new height as the baseline. watch() builds the watcher and attaches
 * the listener in one call.
 */
package com.pridefen.cameratime.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

// 通过监听DecorView可见区域高度的变化来判断软键盘的弹出与隐藏
public class KeyboardWatcher {

    private View decorView;
    /**
     * Zero means no height has been measured yet. Changes of 200 or less leave the baseline as it
     * is, so several small steps can add up to one reported change.
     */
    int previousHeight;
    private KeyboardListener listener;

    public KeyboardWatcher(Activity activity) {
        this.decorView = activity.getWindow().getDecorView();
        this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int displayHeight = r.height();
                if (previousHeight == 0) {
                    previousHeight = displayHeight;
                } else if (previousHeight != displayHeight) {
                    if (previousHeight - displayHeight > 200) {
                        //键盘弹出
                        if (listener != null)
                            listener.onKeyboardShown(previousHeight - displayHeight);
                        previousHeight = displayHeight;
                    } else if (displayHeight - previousHeight > 200) {
                        //键盘隐藏
                        if (listener != null)
                            listener.onKeyboardHidden(displayHeight - previousHeight);
                        previousHeight = displayHeight;
                    }

                }
            }
        });

    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }
    public static void watch(Activity activity, KeyboardListener listener) {
        new KeyboardWatcher(activity).setListener(listener);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int delta);
    }
}
