/*
 * Parses a response body into an ImagesBean for the OkHttpUtils Callback, starting at the first
 * opening brace so any text before it is skipped. An empty body gives null, and a parse failure
 * gives a new, empty ImagesBean.
 */
package com.pridefen.cameratime.common.net;

import android.text.TextUtils;

import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.JsonUtil;
import com.pridefen.cameratime.community.bean.ImagesBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * < 通用返回
 */
public abstract class ImagesCallback extends Callback<ImagesBean> {
    @Override
    public ImagesBean parseNetworkResponse(Response response, int i) throws IOException {
        return parseImages(response, i);
    }

    // --解析数据，从第一个 { 开始解析，出错时返回空对象
    public ImagesBean parseImages(Response response, int i) throws IOException {
        // The body can be read only once, so it is kept as a string for both logging and parsing.
        String result = response.body().string();
        LogUtils.logDebug("http onResponse result = " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                // For xx{"a":1}, parsing starts at {"a":1}. With no brace, indexOf returns -1,
                // substring throws, and the catch returns the empty bean.
                String substring = result.substring(result.indexOf("{"));
                ImagesBean posts = JsonUtil.fromJson2(substring, ImagesBean.class);
                return posts;
            } catch (Exception e) {
                e.printStackTrace();
                return new ImagesBean();
            }
        }

        return null;
    }
}
