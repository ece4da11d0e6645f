/*
 * Fetches a server message and shows it in a dialog, starting the request as soon as it is
 * constructed. Only a device language of zh sends the request, and the reply's title, content and
 * creation time go to showMessageDialog. Two preferences decide whether the dialog appears:
 * noShowMessage, set by the negative button, and messagetime, the creation time of the last
 * message shown.
 */
package com.pridefen.cameratime.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.MessageBean;
import com.pridefen.cameratime.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.net.ResultCallback3;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 用来展示服务器发送的消息
 * 网络请求、解析、弹出显示框
 */

public class ShowServerMessageUtil {
    private Context context;

    public ShowServerMessageUtil(Context context) {
        this.context = context;
        fetchMessage();
    }

    private void fetchMessage() {
        String phoneLanguage = LanguageManager.getInstance().getLanguage(context);
        if (phoneLanguage.equals("zh")) {
            OkHttpUtils
                    .get()
                    .url("http://api.example/message")
                    .build()
                    .execute(new ResultCallback3<MessageBean>() {
                        // Request failures are ignored, so no dialog appears.
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(MessageBean response, int id) {
                            // Any exception, such as a missing data object, is only logged.
                            try {
                                String title = response.getData().getTitle();
                                String content = response.getData().getContent();
                                String time = response.getData().getCreate_time();
                                showMessageDialog(context, title,content,time);
                            } catch (Exception e) {
                                LogUtils.error(e.getMessage());
                            }
                        }
                    });
        }
    }


    private void showMessageDialog(Context context, String title, String content,String createTime) {

        boolean ifNotShowAgain;

            ifNotShowAgain = (boolean) PreferenceUtils.get(context, "noShowMessage", false);

        // The dialog is skipped only when noShowMessage is set and the stored time matches. With
        // the flag set and messagetime t1, a message from t1 is skipped, while one from t2 is
        // shown and t2 is stored.
        if(!ifNotShowAgain || !createTime.equals(PreferenceUtils.get(context,"messagetime",""))){
            // Not cancelable, so back presses and outside taps do not close it.
            MaterialDialog dialog = new MaterialDialogBuilderL(context)
                    .title(title)
                    .cancelable(false)
                    .customView(R.layout.dialog_msg_customview, true)
                    .negativeText(R.string.nomore_note)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Nothing here clears the flag, so after this, only a message with a
                            // new creation time is shown.
                            PreferenceUtils.put(context,"noShowMessage",true);
                        }
                    })
                    .positiveText(R.string.close)
                    .build();
            View customViewLayout = dialog.getCustomView();
            TextView msg_content = (TextView) customViewLayout.findViewById(R.id.msg_content);
            msg_content.setText(content);
            dialog.show();
            // Stored on every showing, which is what lets a repeated message be recognised later.
            PreferenceUtils.put(context,"messagetime",createTime);

        }
    }
}
