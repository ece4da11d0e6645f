/*
 * A thin wrapper over OkHttpUtils that adds HttpClient headers to every request, signs parameter
 * maps with HttpClient.signParams, and tags each call with orderNo so that cancelRequests can
 * cancel it later. The public get, getWithParams, post and postFile methods each hand off to the
 * matching do method. Any exception while building a request is printed and swallowed, so in that
 * case the callback is never called.
 */
package com.pridefen.cameratime.common.net;

import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.ParamSignUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.Map;

public class RequestManager {
    public static RequestManager instance;

    public static RequestManager getInstance() {
        // Created lazily on the first call, with no locking.
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * @param url
     * @param orderNo
     * @param map
     */
    public void getWithParams(String url, Object orderNo, Map<String, String> map, StatusCallback statusCallback) {
        LogUtils.logError("ssessid-有参数的get请求，需签名");
        doGetWithParams(url, orderNo, map, statusCallback);
    }

    public void doGetWithParams(String url, Object orderNo, Map<String, String> map, StatusCallback statusCallback) {
        try {
            // The signed map is turned into a query string by ParamSignUtils and appended directly
            // to url, with no separator added here.
            String paramsStr = ParamSignUtils.toQueryString(HttpClient.signParams(map));
            url = url + paramsStr;
            OkHttpUtils.get().headers(HttpClient.buildHeaders()).url(url).tag(orderNo).build().execute(statusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param url
     * @param orderNo
     * @param callback
     */
    public void get(String url, Object orderNo, Callback callback) {
        doGet(url, orderNo, callback);
    }

    public void doPost(String url, Object orderNo, Map<String, String> map, final StatusCallback statusCallback) {
        try {
            @SuppressWarnings(""
                    + "unchecked")
            PostFormBuilder post = OkHttpUtils.post().headers(HttpClient.buildHeaders())
                    .url(url).tag(orderNo);
            // The signed parameters are sent as form fields.
            post.params(HttpClient.signParams(map)).build().execute(statusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param url
     * @param orderNo
     * @param map
     * @param statusCallback
     */
    public void post(String url, Object orderNo, Map<String, String> map, final StatusCallback statusCallback) {
        doPost(url, orderNo, map, statusCallback);
    }

    public void doPostFile(String url, Object orderNo, Map<String, String> map, String key, String fileName, File file, final StatusCallback statusCallback) {
        try {
            @SuppressWarnings("unchecked")
            PostFormBuilder post = OkHttpUtils.post().headers(HttpClient.buildHeaders())
                    .url(url).tag(orderNo);
            // The file is added as a multipart part under key and fileName, alongside the signed
            // parameters.
            post.params(HttpClient.signParams(map))
                    .addFile(key, fileName, file).build()
                    .execute(statusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postFile(String url, Object orderNo, Map<String, String> map, String key, String fileName, File file, final StatusCallback statusCallback) {
        doPostFile(url, orderNo, map, key, fileName, file, statusCallback);
    }


    public void doGet(String url, Object orderNo, Callback statusCallback) {
        try {
            // Unlike doGetWithParams, nothing is signed here: the url is sent exactly as given,
            // with only the headers added.
            GetBuilder post = OkHttpUtils.get().headers(HttpClient.buildHeaders()).url(url).tag(orderNo);
            post.build().execute(statusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按 tag 取消请求
     *
     * @param orderNo
     */
    public void cancelRequests(Object orderNo) {
        // Cancels every in-flight request created with this same tag.
        OkHttpUtils.getInstance().cancelTag(orderNo);
    }

}
