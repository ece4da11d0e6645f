package com.pridefen.common.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a {@link SimpleAlertDialog}. Built with {@link Builder}; the listener given there (or, if
 * none is given or the fragment was recreated, the target fragment, the parent fragment or the
 * activity) supplies the dialog's view and hears its callbacks.
 */
public class SimpleAlertDialogFragment extends DialogFragment {

    private static final String ARG_DIALOG_TYPE = "dialog_type";
    private static final String ARG_USE_VIEW = "use_view";

    private Object listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int dialogType = args == null ? 0 : args.getInt(ARG_DIALOG_TYPE);
        boolean useView = args != null && args.getBoolean(ARG_USE_VIEW);
        return new SimpleAlertDialog(getActivity(), dialogType, useView, resolveListener());
    }

    private Object resolveListener() {
        if (listener != null) {
            return listener;
        }
        if (getTargetFragment() != null) {
            return getTargetFragment();
        }
        if (getParentFragment() != null) {
            return getParentFragment();
        }
        return getActivity();
    }

    public static class Builder {
        private boolean cancelable = true;
        private Object listener;
        private int dialogType;
        private boolean useView;

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The object implementing the SimpleAlertDialog callbacks it wants.
         */
        public Builder setListener(Object listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Passed to every callback, so one listener can serve several dialogs.
         */
        public Builder setDialogType(int dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        /**
         * When true the dialog shows only the listener's view, without the default buttons.
         */
        public Builder setUseView(boolean useView) {
            this.useView = useView;
            return this;
        }

        public SimpleAlertDialogFragment build() {
            SimpleAlertDialogFragment fragment = new SimpleAlertDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_DIALOG_TYPE, dialogType);
            args.putBoolean(ARG_USE_VIEW, useView);
            fragment.setArguments(args);
            fragment.setCancelable(cancelable);
            fragment.listener = listener;
            return fragment;
        }

        public SimpleAlertDialogFragment create() {
            return build();
        }
    }
}
