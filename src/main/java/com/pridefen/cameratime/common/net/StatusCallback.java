/*
 * The base OkHttpUtils callback: it reads the body as a string, checks its status field for a
 * session-invalid code, and passes the raw string on as the parsed response. An empty body becomes
 * null. parseStatus is protected so that SessionStringCallback can reuse it together with its
 * logout behaviour.
 */
package com.pridefen.cameratime.common.net;

import android.text.TextUtils;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * < 通用返回
 */
public abstract class StatusCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int i) throws IOException {
        return parseString(response, i);
    }

    public String parseString(Response response, int i) throws IOException {
        String result = response.body().string();
        if (!TextUtils.isEmpty(result)) {
            LogUtils.logDebug("okhttp", "result=" + result);
            try {
                // The status value is not kept here; the call is made for its logout step. Because
                // parseStatus catches JSONException itself, a body that is not JSON still passes
                // through unchanged.
                parseStatus(result);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    protected int parseStatus(String json) {
        // 0 is returned when the body is not JSON or has no integer status field.
        int status = 0;
        try {
            JSONObject mJson2 = new JSONObject(json);
            status = mJson2.getInt("status");
            //登录过期
            if (UserUtils.isSessionInvalidCode(status)) {
                UserUtils.logout();
                AppDialogs.showToast(AppDialogs.getString2(R.string.str_login_out));
                EventBus.getDefault().post(new EventCenter<>(318));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            status = 0;
        }
        return status;
    }
}
