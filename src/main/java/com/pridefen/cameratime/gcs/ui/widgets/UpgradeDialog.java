/*
 * Modal progress dialog with a progress bar, a status line, an animated loading image and a single
 * button that cancels it. Status text changes are posted to the main thread through one shared
 * runnable. The progress methods update the bar directly on the calling thread.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import me.lxw.dtl.util.MainHandler;

public class UpgradeDialog extends MaterialDialog implements Handler.Callback {

    private ProgressBar progressBar;
    private TextView statusText;

    public UpgradeDialog(@NonNull Context context) {
        // Touching outside does not close the dialog. The positive button, labelled with the
        // Cancel string, cancels it.
        super(new MaterialDialogBuilderL(context).canceledOnTouchOutside(false)
                .customView(R.layout.dialog_upload_update, true)
                .positiveText(R.string.Cancel)
                .onPositive(new SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.cancel();
                    }
                }));
        // Views are looked up only after super has set up the custom layout.
        progressBar = (ProgressBar) findViewById(R.id.pb_app_download);
        statusText = (TextView) findViewById(R.id.tv_which_mode);
        NetworkImageView upload = (NetworkImageView) findViewById(R.id.upload_wait);
        upload.loadResource(R.mipmap.mt_liutu_loading);
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false marks every message as unhandled.
        return false;
    }

    /**
     * Holds the latest text until updateTextRunnable runs on the main thread. If text is set twice
     * before it runs, both posts show the second value.
     */
    private String pendingText;

    private Runnable updateTextRunnable = new Runnable() {
        @Override
        public void run() {
            statusText.setText(pendingText);
        }
    };

    /**
     * 设置进度对话框上的文字
     */
    public void setText(String text) {
        pendingText = text;
        MainHandler.post(updateTextRunnable);
    }

    /**
     * 设置进度对话框上的文字，包含参数
     *
     * @param text 带%s的文字资源id
     * @param args args替换%s的内容
     */
    public void setFormattedText(int text, Object... args) {
        // The string is formatted on the caller's thread; only the view update is posted.
        pendingText = AppDialogs.getFormattedString(text, args);
        MainHandler.post(updateTextRunnable);
    }

    public void setDownloadProgress(int curProgress, int maxProgress) {
        // The max is set before the progress so the new value is checked against the new max. For
        // example, with an old max of 100, setting progress 150 first would clamp it to 100;
        // setting max 200 first keeps 150.
        progressBar.setMax(maxProgress);
        progressBar.setProgress(curProgress);
    }
}
