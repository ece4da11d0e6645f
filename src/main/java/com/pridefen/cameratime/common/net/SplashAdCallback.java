/*
 * Parses the splash-ad HTTP response body into a SplashAdBean and returns null when the body is
 * empty or cannot be parsed, leaving the remaining callback methods to subclasses.
 */
package com.pridefen.cameratime.common.net;

import android.text.TextUtils;

import com.pridefen.cameratime.common.utils.JsonUtil;
import com.pridefen.cameratime.community.bean.SplashAdBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 开屏广告回调
 */

public abstract class SplashAdCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws IOException {
        return parseSplashAd(response, id);
    }

    public SplashAdBean parseSplashAd(Response response, int id) throws IOException {
        // The body can be read only once, so it is captured here before any checks.
        String string = response.body().string();
        SplashAdBean adBean = null;
        if (TextUtils.isEmpty(string)) return null;
        try {
            // Any parse exception is printed and swallowed, so malformed JSON also ends with a
            // null result.
            adBean = JsonUtil.fromJson2(string, SplashAdBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adBean;
    }
}
