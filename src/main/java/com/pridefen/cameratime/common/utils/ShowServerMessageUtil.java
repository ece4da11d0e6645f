/*
 * Fetches a notice from the server and shows it in a dialog, skipping a notice the user has asked
 * not to see again. Constructing the object immediately issues a GET to ApiEndpoints.messageUrl,
 * but only when LanguageManager reports the "zh" language code. The MessageCallback response is
 * cast to MessageBean. With a non-zero status, its title, content and create time go to
 * showMessageDialog. Two PrefsStore keys control repeats: "messagetime" holds the create time of
 * the last notice shown, and "noShowMessage" is set by the dialog's negative button. Request
 * errors are ignored.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.net.MessageCallback;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.bean.MessageBean;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 服务端通知展示工具
 */
public class ShowServerMessageUtil {

    private Context context;

    public ShowServerMessageUtil(final Context pContext) {
        super();
        this.context = pContext;
        // The request starts from the constructor, so creating an instance is the whole call. The
        // dialog appears later, from the HTTP callback.
        requestServerMessage();
    }

    /**
     * 访问服务器 查询服务器消息
     */
    private void requestServerMessage() {
        // 如果当前语言是中文, 则向服务器请求消息
        if (LanguageManager.getInstance().getLanguageCode().equals("zh")) {
            OkHttpUtils
                    .get()
                    .url(ApiEndpoints.messageUrl)
                    .build()
                    .execute(new MessageCallback() {

                        @Override
                        public void onResponse(Object response, int id) {
                            MessageBean bean = (MessageBean) response;
                            showMessage(bean, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        public void showMessage(MessageBean bean, int id) {
                            // A null bean or a status of 0 shows nothing. A null getData() throws
                            // inside the try, and the exception is only logged.
                            if (bean != null && bean.getStatus() != 0) {
                                try {
                                    String title = bean.getData().getTitle();
                                    String content = bean.getData().getContent();
                                    String create_time = bean.getData().getCreate_time();

                                    showMessageDialog(context, title, content, create_time);
                                } catch (Exception e) {
                                    LogUtils.logError(e.getMessage());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 展示服务器消息弹框
     *
     * @param context    当前界面上下文
     * @param title      标题
     * @param content    通知内容
     * @param createTime 通知创建时间
     */
    private void showMessageDialog(Context context, String title, String content, String createTime) {
        //    判断是否已展示过重复数据
        boolean noShowMessage = (boolean) PrefsStore.getValue(context, "noShowMessage", false);
        // A notice is skipped only when both conditions hold: the user pressed the negative button
        // on some earlier notice, and this createTime equals the stored one. Example: flag true,
        // stored "A", new notice "B" is shown. A null createTime throws here only when the flag is
        // true, and the try in showMessage catches it.
        if (noShowMessage && createTime.equals(PrefsStore.getValue(context, "messagetime", ""))) {
            return;
        }
        // 设置标题
        MaterialDialog materialDialog =
                new MaterialDialogBuilderL(context).title(title)
                        .cancelable(false)
                        // 设置弹框内容
                        .customView(R.layout.dialog_msg_customview, true)
                        .negativeText(R.string.nomore_note)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            // The flag is never cleared in this class. After one press, a notice
                            // is hidden only while its create time matches the last one shown, and
                            // a new create time still appears.
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                // 以后不再提醒
                                PrefsStore.saveValue(context, "noShowMessage", true);
                            }
                        })
                        .positiveText(R.string.close).build();
        TextView contentText = (TextView) materialDialog.getCustomView().findViewById(R.id.msg_content);
        contentText.setText(content);
        materialDialog.show();
        // Saved after the dialog is shown, so the next request can compare its create time against
        // this one.
        PrefsStore.saveValue(context, "messagetime", createTime);
    }
}
