/*
 * A concrete BaseTask for user-related requests, all of which return MyZeroMainModel. Callers fill
 * the public fields, choose the endpoint with setRequestCode and the HTTP method with
 * setRequestType (110 for GET), then start the task. The request code drives both appendParams and
 * getUrlForCode. Fields left unset go into the map as null and are dropped by BaseTask before
 * signing, so they are simply not sent.
 */
package com.pridefen.cameratime.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.config.UserApiEndpoints;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.MyZeroMainModel;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyZeroRequestTask extends BaseTask<MyZeroMainModel> {
    private final String className2;
    private Context appContext;
    /**
     * Must match a case in getUrlForCode; a code with no URL makes BaseTask throw
     * IllegalArgumentException on the pool thread.
     */
    private int requestCode;

    public String uid;
    public String phone;
    public String password;
    public boolean followFlag = false;
    public String followUid;
    public boolean mpaiFlag = false;

    // 个人资料
    public String nickname;
    public String mobile;
    public String realName;
    public String address;
    public String sex;

    public String targetId; // 作品、回复等的 id
    public String maxId;
    public String limit;
    public String flag;

    public MyZeroRequestTask(Context context) {
        super(context);
        className2 = this.getClass().getSimpleName();
        // The application context is kept here, while the context passed in goes to BaseTask.
        appContext = context.getApplicationContext();
    }

    /**
     * Both setters return this, so a call such as new
     * MyZeroRequestTask(ctx).setRequestCode(19).setRequestType(1) can be chained.
     */
    public MyZeroRequestTask setRequestType(int type) {
        this.requestType = type;
        return this;
    }

    public MyZeroRequestTask setRequestCode(int code) {
        this.requestCode = code;
        return this;
    }

    @Override
    protected Map<String, String> appendParams(Map<String, String> params) {
        switch (requestCode) {
            case 110:
                params.put("phone", phone);
                params.put("password", password);
                break;
            case 19:
                params.put("uid", uid);
                params.put("follow_uid", followUid);
                // A followFlag of true sends "1" and false sends "2".
                params.put("flag", followFlag ? "1" : "2");
                break;

            // Codes 11 and 23 send the same parameters but go to different URLs.
            case 11:
            case 23:
                params.put("uid", uid);
                break;
            case 15:
                params.put("uid", uid);
                params.put("nname", nickname);
                params.put("rname", realName);
                params.put("mobile", mobile);
                params.put("address", address);
                params.put("sex", sex);
                break;
            case 17:
                params.put("uid", uid);
                params.put("mpai_id", targetId);
                // Code 17 sends flag "1" or "2", taken from mpaiFlag.
                params.put("flag", mpaiFlag ? "1" : "2");
                break;
            case 18:
                params.put("uid", uid);
                params.put("mpai_id", targetId);
                params.put("flag", mpaiFlag ? "1" : "2");
                break;
            case 20:
                params.put("uid", uid);
                params.put("findid", targetId);
                break;
            case 16:
                params.put("uid", uid);
                params.put("max_id", maxId);
                params.put("limit", limit);
                break;
            case 13:
                params.put("uid", uid);
                params.put("max_id", maxId);
                params.put("limit", limit);
                break;
            case 21:
                params.put("uid", uid);
                params.put("mpid", targetId);
                params.put("flag", flag);
                break;
            case 22:
                params.put("uid", uid);
                params.put("rid", targetId);
                break;
            case 12:
                params.put("uid", uid);
                break;
            // Codes with no case here, such as 10, leave the map empty. That map is not signed,
            // and a POST with it sends no request at all.
            default:
                break;
        }
        return params;
    }

    @Override
    protected String getUrl() {
        String url = getUrlForCode(requestCode);
        return url;
    }

    /**
     * 根据请求码返回接口地址
     * @param code
     * @return
     */
    private String getUrlForCode(int code) {
        // A code with no case leaves url null, which BaseTask rejects before sending anything.
        String url = null;
        switch (code) {
            case 110:
                url = ApiEndpoints.loginUrl;                // 登录
                break;
            case 19:
                url = UserApiEndpoints.followUrl;           // 关注
                break;
            case 11:
                url = UserApiEndpoints.homepageUrl;
                break;
            case 18:
                url = UserApiEndpoints.likeUrl;
                break;
            case 20:
                url = UserApiEndpoints.deleteMpaiUrl;
                break;
            case 15:
                url = UserApiEndpoints.editUserInfoUrl;     //编辑个人信息
                break;
            case 17:
                url = UserApiEndpoints.favoriteUrl;
                break;
            case 10:
                url = UserApiEndpoints.getUserUrl;
                break;
            case 13:
                url = UserApiEndpoints.favListUrl;
                break;
            case 16:
                url = UserApiEndpoints.mpaiListUrl;
                break;
            case 21:
                url = UserApiEndpoints.nmpaiGetUrl;
                break;
            case 12:
                url = UserApiEndpoints.getUserInfoUrl;
                break;
            case 22:
                url = UserApiEndpoints.deleteReplyUrl;
                break;
            case 23:
                url = UserApiEndpoints.nmpaiHomepageUrl;
                break;
            default:
                break;
        }
        return url;
    }


    @Override
    protected void onPrepare() {
    }

    @Override
    protected Class<MyZeroMainModel> getResultClass() {
        return MyZeroMainModel.class;
    }

    @Override
    protected void onRequestSuccess(MyZeroMainModel result) {
        if (null != result) {
            // A status of 0 with non-empty tips shows those tips as a toast. Every other result,
            // including status 0 with empty tips, goes to handleLoginExpired, which acts only on
            // session-invalid codes.
            if (result.status == 0 && !TextUtils.isEmpty(result.tips)) {
                AppDialogs.showToast(result.tips);
            } else {
                handleLoginExpired(result.status, result.tips);
            }
        }

    }

    /***
     * 处理Session过期的，提示登陆状态并且把当前的账户退出登录
     * @param status
     * @param msg
     * @return
     */
    private boolean handleLoginExpired(int status, String msg) {
        // Returns true only when it logged the user out and posted the EventCenter carrying 318.
        if (UserUtils.isSessionInvalidCode(status)) {
            UserUtils.logout();
            AppDialogs.showToastRes(R.string.str_login_out);
            EventBus.getDefault().post(
                    new EventCenter<>(318));
            return true;
        }
        return false;
    }

    @Override
    protected void onRequestError(Exception error, int code) {
        // Only logs, and only when an exception object is supplied; the code alone is not logged.
        if (error != null) {
            LogUtils.logError(className2, error.getMessage());
        }
    }

}
