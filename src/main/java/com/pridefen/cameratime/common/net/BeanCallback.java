/*
 * Turns a string response from the OkHttpUtils callback layer into a BaseHttpBean subclass and
 * sends it to onSuccess, onFailure or the session-expired path. The bean class is found once, in
 * the constructor, from the subclass's generic type argument. handleResponse parses with fastjson
 * first; if that throws, it falls back to org.json to read the tips and status fields. Any status
 * that UserUtils reports as a session-invalid code logs the user out, shows a toast and posts an
 * EventCenter carrying 318.
 */
package com.pridefen.cameratime.common.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.bean.BaseHttpBean;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/*****
 * 通用请求返回
 * 解析json数据
 * @param <T>
 */
public abstract class BeanCallback<T extends BaseHttpBean> extends StringCallback {

    private Class<T> entityClass;

    public BeanCallback() {
        Type bms = getClass().getGenericSuperclass();
        // Needs a direct subclass that fixes T, such as an anonymous new BeanCallback<SomeBean>()
        // {}. Otherwise the ParameterizedType cast fails and construction throws.
        entityClass = (Class<T>) ((ParameterizedType) bms).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String error);

    @Override
    public void onResponse(Object o, int i) {
        // StringCallback delivers the body as a String, so this cast matches what the parent class
        // produces.
        String response = (String) o;
        handleResponse(response, i);
    }

    public void handleResponse(String response, int id) {

        if (response != null) {
            LogUtils.logError("response--", "返回参数：" + "response = " + response);
        }
        T entity = null;
        String failMessage = "";
        // Stays -1 when the fallback cannot read a status, and -1 then leads to onFailure.
        int statue = -1;
        try {
            entity = JSON.parseObject(response, entityClass);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                JSONObject json2 = new JSONObject(response == null ? "" : response);
                // If tips is missing, the JSONException also skips the status read, so statue
                // stays -1.
                failMessage = json2.getString("tips");
                statue = json2.getInt("status");
                if (UserUtils.isSessionInvalidCode(statue)) {
                    logoutAndNotify();
                    onStatusError(statue);
                }
            } catch (JSONException e1) {
                e.printStackTrace();
            }
        }

        if (entity != null) {
            int status = entity.getStatus();
            // 接口通过调用status来判断当前的登陆状态
            if (UserUtils.isSessionInvalidCode(status)) {
                logoutAndNotify();
                onStatusError(status);
            } else {
                onSuccess(entity);
            }
        } else {
            // Reached only when no bean could be built. A session-invalid status read in the
            // fallback ends here without onFailure. Any other case passes the server's tips, or
            // the data_exception string when tips is empty.
            if (UserUtils.isSessionInvalidCode(statue)) {
                logoutAndNotify();
            } else {
                onFailure(TextUtils.isEmpty(failMessage) ? AppDialogs.getString2(R.string.data_exception) : failMessage);
            }
        }
    }

    private void logoutAndNotify() {
        UserUtils.logout();
        AppDialogs.showToastRes(R.string.str_login_out);
        EventBus.getDefault().post(new EventCenter<>(318));
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        if (e != null) {
            LogUtils.logError("", "onError-onError：e :" + e.toString());
        }
        // A call cancelled by tag returns silently, so cancelling never shows the no-internet
        // message.
        if (call.isCanceled()) {
            return;
        }
        onFailure(AppDialogs.getString2(R.string.str_no_internet));
    }

    /**
     * 登陆状态失效时的回调，默认不做处理，重写该方法做出其他处理
     *
     * @param status
     */
    public void onStatusError(int status) {

    }
}
