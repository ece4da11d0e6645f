/*
 * Checks a server for a newer device OS version and, when there is one, shows a red dot or a
 * dialog that leads to the settings screen. checkOsVersion fetches the version info and caches it
 * as JSON under "serverOSversion". It also sets the "isShowOSRedDot" flag. showOsUpdateDialog
 * reads that cached entry and compares it with the stored "dobbyOSversion" before showing a
 * dialog. Until checkOsVersion has stored a result, showOsUpdateDialog does nothing. The shown
 * dialog is kept in a static field so dismissUpdateDialog can close it later.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.gcs.dobby.DobbySettingActivity;
import com.pridefen.cameratime.gcs.ui.bean.DobbyOSVersionInfo;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 系统检测更新 （有更新则显示小红点，选择更新弹框）
 *
 */

public class OsUpdateUtils {

    /**
     * Holds the most recent dialog built by showOsUpdateDialog; each new showing replaces it.
     */
    private static MaterialDialog updateDialog;

    public static void checkOsVersion(final Context context) {
        // A failed request is ignored, so the cached version and red-dot flag keep their previous
        // values.
        HttpRequestManager.getInstance().request(ApiEndpoints.versionUrl, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response res) throws IOException {
                String ret = res.body().string();
                try {
                    String newVersion = "";
                    if (!TextUtils.isEmpty(ret)) {
                        final JSONObject jsonResult = new JSONObject(ret);
                        // The version object sits two levels down, under "data" and then "xitong",
                        // and each level is re-parsed from string form.
                        JSONObject jsonObject = new JSONObject(jsonResult.getString("data"));
                        newVersion = jsonObject.getString("xitong");
                    }

                    // Empty text skips all updates. A missing key throws inside the try, so
                    // nothing is saved unless every field parsed.
                    if (!TextUtils.isEmpty(newVersion)) {
                        final JSONObject jsonResult = new JSONObject(newVersion);

                        DobbyOSVersionInfo versionInfo = new DobbyOSVersionInfo();
                        versionInfo.md5 = jsonResult.getString("md5");
                        versionInfo.systemVersion = jsonResult.getLong("version");
                        versionInfo.downLoadUrl = jsonResult.getString("storeurl");
                        versionInfo.fileName = jsonResult.getString("filename");
                        versionInfo.fileSize = jsonResult.getInt("filesize");

                        String updateVersion = new Gson().toJson(versionInfo);

                        // The whole object is cached as JSON so showOsUpdateDialog can rebuild it
                        // later without another request.
                        PrefsStore.saveValue(MyApplication.getAppContext(), "serverOSversion", updateVersion);
                        long local_os_ver = (long) PrefsStore.getValue(context, "dobbyOSversion", 0L);
                        // 0 is the default when no local version is stored, and it suppresses the
                        // red dot. For example, server 12 with local 0 gives false, and server 12
                        // with local 10 gives true.
                        if (versionInfo.systemVersion > local_os_ver && local_os_ver != 0) {
                            PrefsStore.saveValue(context, "isShowOSRedDot", true);
                        } else {
                            PrefsStore.saveValue(context, "isShowOSRedDot", false);
                        }
                    }

                } catch (Exception e) {
                    if (e != null){
                        LogUtils.logDebug(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 显示系统更新提示框
     */
    public static void showOsUpdateDialog(final Context context) {
        // Reads the JSON that checkOsVersion cached; an empty string means no check has completed
        // yet.
        String ucVersionStr = (String) PrefsStore.getValue(MyApplication.getAppContext(), "serverOSversion", "");
        if (!TextUtils.isEmpty(ucVersionStr))

        {
            DobbyOSVersionInfo versionInfo = null;
            try {
                // If the cached JSON cannot be parsed, the error is logged, versionInfo stays
                // null, and no dialog or flag change follows.
                versionInfo = new Gson().fromJson(ucVersionStr, DobbyOSVersionInfo.class);
            } catch (Exception e) {
                LogUtils.logError("tag", e.getMessage());
            }

            if (versionInfo != null)

            {
                long local_os_ver = (long) PrefsStore.getValue(context, "dobbyOSversion", 0L);
                // Uses the same comparison as checkOsVersion, so the dialog and the red-dot flag
                // agree.
                if (versionInfo.systemVersion > local_os_ver && local_os_ver != 0)
                {
                    // With cancelable(false), only the buttons close the dialog. The first
                    // content("") call is replaced by the second one.
                    updateDialog = new MaterialDialogBuilderL(context)
                            .content("")
                            .content(AppDialogs.getString2(R.string.ota_need_update) + "\n" + AppDialogs.getString2(R.string.ota_wifi_please_tips))
                            .cancelable(false)
                            .positiveText(R.string.ota_update)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // 跳转到设置 更新固件
                                    Intent intent = new Intent(context, DobbySettingActivity.class);
                                    intent.putExtra("deviceWhichFragment", 4);
                                    intent.putExtra("otherWhichFragment", 1);
                                    context.startActivity(intent);
                                }
                            }).negativeText(R.string.Cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                // The negative button has an empty callback; it only closes the
                                // dialog.
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                }
                            }).show();

                    // The red dot stays on while an update is pending, even after the dialog is
                    // shown.
                    PrefsStore.saveValue(context, "isShowOSRedDot", true);
                } else

                {
                    PrefsStore.saveValue(context, "isShowOSRedDot", false);
                }
            }
        }

    }

    public static void dismissUpdateDialog() {
        // Does nothing when no dialog has been built yet or the last one is already closed.
        if (updateDialog != null && updateDialog.isShowing()){
            updateDialog.dismiss();
        }
    }
}
