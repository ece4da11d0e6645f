/*
 * Parses a response body into a MessageBean through JsonUtil.fromJson2. It returns null both for
 * an empty body and when parsing fails, so subclasses cannot tell those two cases apart.
 */
package com.pridefen.cameratime.common.net;

import android.text.TextUtils;

import com.pridefen.cameratime.common.utils.JsonUtil;
import com.pridefen.cameratime.community.bean.MessageBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * < 通用返回
 */
public abstract class MessageCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int i) throws IOException {
        return parseMessage(response, i);
    }

    // --解析数据，出错时返回 null
    public MessageBean parseMessage(Response response, int i) throws IOException {
        String result = response.body().string();
        if (!TextUtils.isEmpty(result)) {
            try {
                MessageBean searchTag = JsonUtil.fromJson2(result, MessageBean.class);
                return searchTag;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }
}
