package com.pridefen.cameratime.common.activity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.config.UserApiEndpoints;
import com.pridefen.cameratime.common.net.RequestManager;
import com.pridefen.cameratime.common.net.StatusCallback;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.bean.BaseHttpBean;
import com.pridefen.cameratime.community.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 社区接口门面：发现列表、消息、评论、点赞、关注、举报、飞行记录与排行、视频地址。
 * <p>
 * Every call is a signed form POST through {@link RequestManager} (session headers included) to
 * the backend, tagged with the caller's tag so {@link #cancelRequests(Object)} can drop it. The
 * reply is parsed with fastjson into the type argument of the {@link ApiCallback} subclass and
 * delivered on the main thread. Any parsed reply goes to onSuccess, whatever its status, except
 * an expired session, which logs out and goes to onStateNotOK.
 */
public class HttpApi {

    /**
     * 发现列表（标签页）
     * params: type=2, keyid (tag id), max_id, num
     */
    public static <T> void getDiscoveryList(Object tag, Map<String, String> params, ApiCallback<T> callback) {
        post(ApiEndpoints.discoveryListUrl, tag, params, callback);
    }

    /**
     * 消息分类列表
     * params: uid, max_id, num
     */
    public static <T> void getAlertTypeList(Object tag, Map<String, String> params, ApiCallback<T> callback) {
        post(ApiEndpoints.alertTypeListUrl, tag, params, callback);
    }

    /**
     * 某类消息列表
     * params: type, max_id, num
     */
    public static <T> void getAlertList(Object tag, Map<String, String> params, ApiCallback<T> callback) {
        post(ApiEndpoints.alertListUrl, tag, params, callback);
    }

    /**
     * 删除某类消息
     * params: uid, type
     */
    public static <T> void deleteAlertType(Object tag, Map<String, String> params, ApiCallback<T> callback) {
        post(ApiEndpoints.deleteAlertTypeUrl, tag, params, callback);
    }

    /**
     * 删除单条消息
     * params: uid, nid
     */
    public static <T> void deleteNotification(Object tag, Map<String, String> params, ApiCallback<T> callback) {
        post(ApiEndpoints.deleteNotificationUrl, tag, params, callback);
    }

    /**
     * 清空全部消息
     * params: uid
     */
    public static <T> void deleteAllAlerts(Object tag, Map<String, String> params, ApiCallback<T> callback) {
        post(ApiEndpoints.deleteAllAlertsUrl, tag, params, callback);
    }

    /**
     * 评论列表
     * params: uid, mpai_id, max_id, limit
     */
    public static <T> void getCommentList(Object tag, Map<String, String> params, ApiCallback<T> callback) {
        post(ApiEndpoints.replyListUrl, tag, params, callback);
    }

    /**
     * 发表评论；带 ruid 时为回复该用户
     * params: uid, mpai_id, content, [ruid]
     */
    public static <T> void replyComment(Object tag, Map<String, String> params, ApiCallback<T> callback) {
        post(ApiEndpoints.replyUrl, tag, params, callback);
    }

    /**
     * 点赞 / 取消点赞
     * params: uid, mpai_id, flag (1 like, 2 unlike)
     */
    public static <T> void likeAlert(Object tag, Map<String, String> params, ApiCallback<T> callback) {
        post(UserApiEndpoints.likeUrl, tag, params, callback);
    }

    /**
     * 关注 / 取消关注
     * params: uid, follow_uid, flag (1 follow, 2 unfollow)
     */
    public static <T> void followUser(Object tag, Map<String, String> params, ApiCallback<T> callback) {
        post(UserApiEndpoints.followUrl, tag, params, callback);
    }

    /**
     * 举报
     * params: uid, mpai_id
     */
    public static <T> void reportAlert(Object tag, Map<String, String> params, ApiCallback<T> callback) {
        post(ApiEndpoints.reportUrl, tag, params, callback);
    }

    /**
     * 视频各清晰度地址
     * params: uid, mpid, flag=2, vway
     */
    public static <T> void getVideoUrl(Object tag, Map<String, String> params, ApiCallback<T> callback) {
        post(UserApiEndpoints.nmpaiGetUrl, tag, params, callback);
    }

    /**
     * 当前用户的飞行记录（用户由会话确定）
     * params: max_time, limit
     */
    public static <T> void getUserFlyList(Object tag, Map<String, String> params, ApiCallback<T> callback) {
        post(ApiEndpoints.flyListUrl, tag, params, callback);
    }

    /**
     * 飞行排行
     * params: type (rank type: 1 last 30 days, 0 all time); sort is sent as "sort"
     * (0 total flight time, otherwise total distance)
     */
    public static <T> void getFlyRank(Object tag, Map<String, String> params, int sort, ApiCallback<T> callback) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("sort", String.valueOf(sort));
        post(ApiEndpoints.flyRankUrl, tag, params, callback);
    }

    /**
     * 粉丝 / 关注列表
     * params: uid, type (1 fans, 2 followings)
     */
    public static <T> void getFansList(Object tag, Map<String, String> params, ApiCallback<T> callback) {
        post(UserApiEndpoints.fansListUrl, tag, params, callback);
    }

    /**
     * 按 tag 取消请求；被取消的请求不再回调
     */
    public static void cancelRequests(Object tag) {
        RequestManager.getInstance().cancelRequests(tag);
    }

    private static <T> void post(String url, Object tag, Map<String, String> params, final ApiCallback<T> callback) {
        // signParams adds sign and time to the map in place, so a copy is signed and the caller's
        // map can be reused for the next page.
        Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        RequestManager.getInstance().post(url, tag, form, new ApiStatusCallback<T>(callback));
    }

    /**
     * Keeps the body as a string on the worker thread (no toast or logout there) and does the
     * status check and parsing in onResponse, which runs on the main thread.
     */
    private static class ApiStatusCallback<T> extends StatusCallback {
        private final ApiCallback<T> callback;

        ApiStatusCallback(ApiCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public Object parseNetworkResponse(Response response, int i) throws java.io.IOException {
            String result = response.body().string();
            return TextUtils.isEmpty(result) ? null : result;
        }

        @Override
        public void onResponse(Object o, int id) {
            if (callback == null) {
                return;
            }
            String response = (String) o;
            LogUtils.logError("response--", "返回参数：" + "response = " + response);
            if (response == null) {
                callback.onFailure(AppDialogs.getString2(R.string.data_exception));
                return;
            }

            int status = -1;
            String tips = "";
            try {
                JSONObject json = new JSONObject(response);
                status = json.optInt("status", -1);
                tips = json.optString("tips", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 登录过期
            if (UserUtils.isSessionInvalidCode(status)) {
                UserUtils.logout();
                AppDialogs.showToastRes(R.string.str_login_out);
                EventBus.getDefault().post(new EventCenter<>(318));
                callback.onStateNotOK(status);
                return;
            }

            T entity = null;
            try {
                entity = JSON.parseObject(response, callback.getEntityType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (entity == null) {
                callback.onFailure(TextUtils.isEmpty(tips) ? AppDialogs.getString2(R.string.data_exception) : tips);
                return;
            }
            try {
                callback.onSuccess(entity);
            } catch (Exception e) {
                // A reply that parses but lacks the fields the caller reads (for example a null
                // list) ends as a failure instead of a crash.
                e.printStackTrace();
                callback.onFailure(TextUtils.isEmpty(tips) ? AppDialogs.getString2(R.string.data_exception) : tips);
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if (e != null) {
                LogUtils.logError("", "onError-onError：e :" + e.toString());
            }
            // A cancelled call reports nothing.
            if (callback == null || (call != null && call.isCanceled())) {
                return;
            }
            callback.onFailure(AppDialogs.getString2(R.string.str_no_internet));
        }
    }

    /**
     * 接口回调。须以匿名子类直接给出具体类型，如 new HttpApi.ApiCallback&lt;FooBean&gt;() {...}，
     * 回复按该类型解析。
     */
    public static abstract class ApiCallback<T> {

        private final Type entityType;

        public ApiCallback() {
            Type type = BaseHttpBean.class;
            Type superType = getClass().getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                // A type variable (a generic subclass) cannot be parsed into; the plain bean is
                // used then.
                if (argument instanceof Class || argument instanceof ParameterizedType) {
                    type = argument;
                }
            }
            entityType = type;
        }

        Type getEntityType() {
            return entityType;
        }

        public abstract void onSuccess(T response);

        public abstract void onFailure(String error);

        /**
         * 登录状态失效（已退出登录）时回调，默认交给 onErrorCode
         */
        public void onStateNotOK(int status) {
            onErrorCode(status);
        }

        /**
         * 登录状态失效时的回调，默认不做处理
         */
        public void onErrorCode(int status) {
        }
    }
}
