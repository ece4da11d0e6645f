/*
 * Builds MaterialDialogs whose action buttons keep their text case instead of showing all
 * capitals, and lets a caller observe window focus changes. The constructor runs
 * AppInitializer.init with the context before any dialog is built, and build returns a
 * CapsFreeDialog.
 */
package com.pridefen.cameratime.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewTreeObserver;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.utils.AppInitializer;

public class MaterialDialogBuilderL extends MaterialDialog.Builder {

    public MaterialDialogBuilderL(@NonNull Context context) {
        super(context);
      AppInitializer.init(context);
    }

    @Override
    public MaterialDialog build() {
        return new CapsFreeDialog(this);
    }

    public class CapsFreeDialog extends MaterialDialog {

        protected CapsFreeDialog(MaterialDialog.Builder builder) {
            super(builder);

            // Each button is checked for null because a dialog may be built without it.
            if (positiveButton != null) positiveButton.setAllCapsCompat(false);
            if (neutralButton != null) neutralButton.setAllCapsCompat(false);
            if (negativeButton != null) negativeButton.setAllCapsCompat(false);
        }

        private ViewTreeObserver.OnWindowFocusChangeListener mWindowFocusListener;

        public void setWindowFocusListener(ViewTreeObserver.OnWindowFocusChangeListener l) {
            mWindowFocusListener = l;
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            if (mWindowFocusListener != null) {
                mWindowFocusListener.onWindowFocusChanged(hasFocus);
            }
        }
    }
}
