/*
 * Extends the Material Dialogs builder so that each dialog it builds is a NoCapsDialog, whose
 * positive, neutral and negative buttons show their labels in the case given rather than forced to
 * upper case. The builder passes its context to LocaleUtils.applyLanguage once on creation, and
 * the dialog can forward window focus changes to one optional listener.
 */
package com.pridefen.cameratime.common.widgets.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewTreeObserver;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.common.utils.LocaleUtils;

/**
 * Builds dialogs whose action buttons keep their text case.
 */
public class MaterialDialogBuilderL extends MaterialDialog.Builder {

    public MaterialDialogBuilderL(@NonNull Context context) {
        super(context);
        LocaleUtils.applyLanguage(context);
    }

    @Override
    public MaterialDialog build() {
        return new NoCapsDialog(this);
    }

    public class NoCapsDialog extends MaterialDialog {

        private ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener;

        public void setWindowFocusListener(ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener) {
            this.windowFocusListener = windowFocusListener;
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // The parent handles the focus change first, and the listener, if one was set, is told
            // afterwards.
            super.onWindowFocusChanged(hasFocus);
            if (windowFocusListener != null) {
                windowFocusListener.onWindowFocusChanged(hasFocus);
            }
        }

        protected NoCapsDialog(MaterialDialog.Builder builder) {
            super(builder);
            // Each button is looked up and checked for null, since a dialog may have no such
            // action; this runs after super(builder) has set up the dialog.
            if (getActionButton(DialogAction.POSITIVE) != null) {
                getActionButton(DialogAction.POSITIVE).setAllCapsCompat(false);
            }
            if (getActionButton(DialogAction.NEUTRAL) != null) {
                getActionButton(DialogAction.NEUTRAL).setAllCapsCompat(false);
            }
            if (getActionButton(DialogAction.NEGATIVE) != null) {
                getActionButton(DialogAction.NEGATIVE).setAllCapsCompat(false);
            }
        }
    }
}
