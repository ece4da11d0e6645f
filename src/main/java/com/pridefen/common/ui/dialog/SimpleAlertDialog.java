package com.pridefen.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Dialog whose content comes from its listener: a {@link ViewCreator}, {@link CustomViewCallback}
 * or {@link ViewProvider} supplies the view for the dialog type. Without such a view (and unless
 * the dialog is view-only) the dialog shows Cancel and OK buttons, reported to an
 * {@link AlertDialogListener} or {@link ButtonCallback}; either button then dismisses the dialog.
 * An {@link OnDialogShownListener} hears each time the dialog is shown. Every callback gets the
 * dialog type, which callers also use as a request code. Shown through
 * {@link SimpleAlertDialogFragment}.
 */
public class SimpleAlertDialog extends Dialog {

    /**
     * Button clicks. Implement either pair: onDialogButtonClick / onDialogCancel, or
     * onAlertButtonClick / onAlertNegativeClick (the first pair passes on to the second).
     */
    public interface AlertDialogListener {
        default void onDialogButtonClick(SimpleAlertDialog dialog, int requestCode, View view) {
            onAlertButtonClick(dialog, requestCode, view);
        }

        default void onDialogCancel(SimpleAlertDialog dialog, int requestCode, View view) {
            onAlertNegativeClick(dialog, requestCode, view);
        }

        default void onAlertButtonClick(SimpleAlertDialog dialog, int requestCode, View view) {
        }

        default void onAlertNegativeClick(SimpleAlertDialog dialog, int requestCode, View view) {
        }
    }

    public interface ButtonCallback {
        void onPositiveClick(SimpleAlertDialog dialog, int requestCode, View view);

        void onNegativeClick(SimpleAlertDialog dialog, int requestCode, View view);
    }

    public interface ViewCreator {
        View createDialogView(SimpleAlertDialog dialog, int dialogType);
    }

    public interface CustomViewCallback {
        View onCreateCustomView(SimpleAlertDialog dialog, int dialogType);
    }

    public interface ViewProvider {
        View onCreateView(SimpleAlertDialog dialog, int dialogType);
    }

    public interface OnDialogShownListener {
        void onDialogShown(SimpleAlertDialog dialog, int dialogType, View contentView);
    }

    private final int dialogType;
    private final boolean useView;
    private final Object listener;
    private View contentView;

    SimpleAlertDialog(Context context, int dialogType, boolean useView, Object listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialogType = dialogType;
        this.useView = useView;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = createCustomView();
        if (contentView == null && !useView) {
            contentView = createButtonBar();
        }
        if (contentView != null) {
            setContentView(contentView);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listener instanceof OnDialogShownListener) {
            ((OnDialogShownListener) listener).onDialogShown(this, dialogType, contentView);
        }
    }

    private View createCustomView() {
        if (listener instanceof ViewCreator) {
            return ((ViewCreator) listener).createDialogView(this, dialogType);
        }
        if (listener instanceof CustomViewCallback) {
            return ((CustomViewCallback) listener).onCreateCustomView(this, dialogType);
        }
        if (listener instanceof ViewProvider) {
            return ((ViewProvider) listener).onCreateView(this, dialogType);
        }
        return null;
    }

    private View createButtonBar() {
        Context context = getContext();
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.END);
        Button negative = new Button(context);
        negative.setText(android.R.string.cancel);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchButton(false, v);
            }
        });
        Button positive = new Button(context);
        positive.setText(android.R.string.ok);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchButton(true, v);
            }
        });
        bar.addView(negative, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(positive, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return bar;
    }

    private void dispatchButton(boolean positive, View view) {
        if (listener instanceof AlertDialogListener) {
            AlertDialogListener alertListener = (AlertDialogListener) listener;
            if (positive) {
                alertListener.onDialogButtonClick(this, dialogType, view);
            } else {
                alertListener.onDialogCancel(this, dialogType, view);
            }
        }
        if (listener instanceof ButtonCallback) {
            ButtonCallback callback = (ButtonCallback) listener;
            if (positive) {
                callback.onPositiveClick(this, dialogType, view);
            } else {
                callback.onNegativeClick(this, dialogType, view);
            }
        }
        dismiss();
    }
}
