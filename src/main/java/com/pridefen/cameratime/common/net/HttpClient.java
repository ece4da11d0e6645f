/*
 * Builds and sends HTTP requests through OkHttpUtils against the configured API base URL. Each
 * request method first routes the process to the preferred network, then composes the full URL and
 * a header map holding the session token and a version tag. Form and parameterised calls also add
 * a signed parameter map, and every call runs with the caller's tag so cancelRequests can drop it
 * later. The version tag reads and then clears the shared CameraState.netMode. So setNetMode,
 * refreshModeFromSetting or refreshModeFromDevice must run just before the request meant to carry
 * that mode; only the first header map built afterwards sees it.
 */
package com.pridefen.cameratime.common.net;

import android.support.annotation.NonNull;

import com.pridefen.cameratime.common.config.AppConfig2;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.DroneUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.ParamSignUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.util.HashMap;
import java.util.Map;

import com.pridefen.utility.core.NetworkUtils;

/**
 * desc   : Http 客户端封装
 */

public class HttpClient {
    // post 请求
    public static void postForm(Object tag, String requestPath, Map<String, String> params, BeanCallback callBack) {
        // Network routing runs before the builder is created, so the request goes out on the
        // preferred network.
        initHttpClient();
        // buildHeaders is evaluated while this chain is built, which consumes any pending netMode
        // for this request.
        OkHttpUtils//
                .post()//
                .url(buildUrl(requestPath))//
                .headers(buildHeaders())
                .params(signParams(params))//
                .tag(tag)//
                .build()//
                .execute(callBack);
    }

    // get 请求
    public static void getRequest(Object tag, String requestPath, BeanCallback callBack) {
        // Same sequence as postForm, but with no parameters and no signature.
        initHttpClient();
        OkHttpUtils//
                .get()//
                .url(buildUrl(requestPath))//
                .headers(buildHeaders())//
                .tag(tag)//
                .build()//
                .execute(callBack);
    }

    // get 带参数请求
    public static void getWithParams(Object tag, String requestPath, Map<String, String> params, BeanCallback callBack) {
        initHttpClient();
        // Query parameters are signed the same way as form parameters, so the server receives sign
        // and time here too.
        OkHttpUtils//
                .get()//
                .url(buildUrl(requestPath))//
                .headers(buildHeaders())//
                .params(signParams(params))//
                .tag(tag)//
                .build()//
                .execute(callBack);
    }

    // 下载文件
    public static void downloadFile(Object tag, String url, FileCallBack fileCallBack) {
        // The url is used as given: no base URL is prefixed and no signature is added, but the
        // headers (and so the netMode consumption) still apply.
        initHttpClient();
        OkHttpUtils//
                .get()//
                .url(url)//
                .headers(buildHeaders())//
                .tag(tag)//
                .build()//
                .execute(fileCallBack);
    }

    // 取消网络请求
    public static void cancelRequests(Object tag) {
        // Cancels every pending request started with this tag, so callers should keep the tag they
        // passed to the request methods.
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    // 设置参数签名
    public static Map<String, String> signParams(Map<String, String> params) {
        // The signature covers only the caller's entries sorted by key; sign and time are added
        // after it, so neither is part of what was signed.
        String sign = ParamSignUtils.sign(ParamSignUtils.sortByKey(params));
        // The caller's map is modified in place and returned, so reusing the same map for a second
        // request carries the old sign and time into the next signature.
        params.put("sign", sign);
        params.put("time", currentTimestamp());
        // Only the keys are logged, not the values.
        LogUtils.logError("请求参数统一封装：" + params.keySet().toString());
        return params;
    }

    @NonNull
    private static String currentTimestamp() {
        // Whole seconds since the epoch as a decimal string; for example 123456789 ms gives
        // "123456".
        return System.currentTimeMillis() / 1000 + "";
    }

    //设置头信息
    public static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // The session token goes out as sendsessid and is deliberately left out of the log below.
        headers.put("sendsessid", UserUtils.getToken());
        headers.put("v", buildVersionTag());

        // 会话标识不写入日志
        LogUtils.logError("headers:", "{v=" + headers.get("v") + "}");

        return headers;
    }

    // 构建完整的url
    public static String buildUrl(String requestPath) {
        // Plain concatenation with no separator added, so the base URL and requestPath together
        // must supply exactly one slash.
        String requestUrl = AppConfig2.apiBaseUrl + requestPath;
        LogUtils.logError("请求Url:" + requestUrl);
        return requestUrl;
    }


    private static void initHttpClient() {
        NetworkUtils.routeToPreferredNetwork(MyApplication.getAppContext());
    }

    /**
     * Format is "2-<language+1>-<flag>-<serverEnvironment>-<mode>". For example, language 0,
     * environment 2 and mode 5 give "2-1-<flag>-2-5". The mode is cleared here, so the next call
     * sends 0 unless it is set again.
     */
    public static String buildVersionTag() {
        int language = UserUtils.getLanguageCode("language");
        int tag = CameraState.netMode;
        CameraState.netMode = 0;
        return "2-" +
                (language + 1) + "-" +
                NetworkUtils2.toFlag(AppDialogs.getCoordSetting()) + "-" +
                GlobalState.serverEnvironment + "-" +
                tag + "";
    }

    // arg 取值为 0、4、5、6，其他值不处理
    public static void setNetMode(int arg) {

        // The chosen value stays in the shared CameraState until the next buildVersionTag reads
        // and clears it; an unlisted value such as 3 leaves the previous mode in place.
        switch (arg) {
            case 0:
                CameraState.netMode = 0;
                break;
            case 4:
                CameraState.netMode = 4;
                break;
            case 5:
                CameraState.netMode = 5;
                break;
            case 6:
                CameraState.netMode = 6;
                break;
            default:
                break;
        }
    }

    /**
     * Maps the stored display name to a mode: 0, 5, 6 or 4. The default name and any unmatched
     * name both fall back to defaultNetMode.
     */
    public static void refreshModeFromSetting() {
        // The first matching name wins, so if two of these constants held equal strings the
        // earlier branch would decide the mode.
        String value = CameraState.deviceDisplayName;
        if (CameraState.deviceName.equals(value)) {
            CameraState.netMode = 0;
        } else if (CameraState.deviceSsidPrefix.equals(value)) {
            CameraState.netMode = 5;
        } else if (CameraState.bleNamePrefix.equals(value)) {
            CameraState.netMode = 6;
        } else if (CameraState.hesperProductName.equals(value)) {
            CameraState.netMode = 4;
        } else if (CameraState.defaultDeviceName.equals(value)) {
            CameraState.netMode = CameraState.defaultNetMode;
        } else {
            CameraState.netMode = CameraState.defaultNetMode;
        }
    }

    /**
     * Uses the same name-to-mode table as refreshModeFromSetting, but keyed on the currently
     * connected device name; the two chains need to stay in step.
     */
    public static void refreshModeFromDevice() {
        String value = DroneUtils.getConnectedDeviceName();
        if (CameraState.deviceName.equals(value)) {
            CameraState.netMode = 0;
        } else if (CameraState.deviceSsidPrefix.equals(value)) {
            CameraState.netMode = 5;
        } else if (CameraState.bleNamePrefix.equals(value)) {
            CameraState.netMode = 6;
        } else if (CameraState.hesperProductName.equals(value)) {
            CameraState.netMode = 4;
        } else if (CameraState.defaultDeviceName.equals(value)) {
            CameraState.netMode = CameraState.defaultNetMode;
        } else {
            CameraState.netMode = CameraState.defaultNetMode;
        }
    }

}
