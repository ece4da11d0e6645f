package com.pridefen.cameratime.common.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载中对话框（不确定进度的转圈 + 文字）。可设置 DismissCallback，在对话框关闭时（用户取消或代码调用
 * dismiss）收到通知，例如用来取消正在进行的请求。
 */
public class LoadingProgressDialog extends ProgressDialog {

    public interface DismissCallback {
        void onDismiss();
    }

    public LoadingProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public void setDismissCallback(final DismissCallback callback) {
        setOnDismissListener(callback == null ? null : new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onDismiss();
            }
        });
    }
}
