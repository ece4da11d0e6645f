/*
 * A StatusCallback variant that also pulls out a session id when the reply's status is 1. It reads
 * the sessid header, parses that header's value as a JSON object and passes the object's sessid
 * field to onSessionReceived. If the header is missing or is not JSON, the resulting exception
 * sets the result to null, so the body is dropped just as an empty one would be.
 */
package com.pridefen.cameratime.common.net;

import android.text.TextUtils;

import com.pridefen.cameratime.common.utils.LogUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * < 通用返回
 */
public abstract class SessionStringCallback extends StatusCallback {
    @Override
    public Object parseNetworkResponse(Response response, int i) throws IOException {
        return parseString(response, i);
    }

    @Override
    public String parseString(Response response, int i) throws IOException {
        String result = response.body().string();
        if (!TextUtils.isEmpty(result)) {
            LogUtils.logDebug("okhttp", "result=" + result);
            try {
                //check session
                int status = parseStatus(result);
                if (status == 1) {
                    JSONObject object = new JSONObject(response.header("sessid"));
                    String sessid = object.getString("sessid");
                    onSessionReceived(sessid);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    public abstract void onSessionReceived(String sessid);
}
