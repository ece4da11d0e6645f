/*
 * Sends one of several user and post requests, with apiCode picking both the URL and the
 * parameters, and reports the outcome through toasts. A caller sets the public fields that request
 * needs, then calls setApiCode, optionally setRequestCode, and then startTask. Fields left null or
 * empty are dropped before sending. A reply with status 0 and tips shows those tips, and any other
 * status is checked for an expired login, which logs the user out.
 */
package com.pridefen.cameratime.net;

import android.content.Context;
import android.text.TextUtils;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.MyZeroMainModel;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.corelibrary.log.ErrorReporter;

import java.util.Map;

/**
 * 用来实现用户信息、收藏、点赞、关注等网络请求
 */

public class MyZeroRequestTask extends BaseTask<MyZeroMainModel> {

    /**
     * Read in addParams on the pool thread, so these fields must be set before startTask.
     */
    public String userId;
    public String address;
    public String mobile;
    public String nickname;
    public String realName;
    public String sex;
    public String followUid;
    /**
     * Sent as flag 1 when true and 2 when false for apiCode 19, and the like field does the same
     * for 18.
     */
    public boolean follow = false;
    public String maxId;
    public String limit;
    public String mpaiId;
    public String mpaiFlag;
    public boolean like = false;
    public String phone;
    public String password;
    private final String tag2 = this.getClass().getSimpleName();
    private Context appContext;
    /**
     * Picks the URL and the parameters but not GET or POST, which depends only on requestCode.
     */
    private int apiCode;

    public MyZeroRequestTask(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
    }

    // 登录失效时退出登录并提示
    private boolean handleLogout(int status, String message) {
        boolean result = false;
        // Returns true only for an expired login, after logging out and showing the logout toast.
        if (UserUtils.isLoginExpired(status)) {
            UserUtils.logout();
            ToastUtils.show(R.string.str_login_out);
            result = true;
        }
        return result;
    }

    /**
     * An unlisted code such as 14 gives a null URL, which makes the base request throw
     * IllegalArgumentException.
     */
    private String buildUrl(int apiCode) {
        String url = null;
        switch (apiCode) {
            case 10:
                url = "http://api.example/user/getuser";
                break;
            case 11:
                url = "http://api.example/usernew/homepage";
                break;
            case 12:
                url = "http://api.example/usernew/getUInfo";
                break;
            case 13:
                url = "http://api.example/usernew/favList";
                break;
            case 15:
                url = "http://api.example/usernew/editUInfo";
                break;
            case 16:
                url = "http://api.example/nmpai/mpaiList";
                break;
            case 17:
                url = "http://api.example/mpai/favorite";
                break;
            case 18:
                url = "http://api.example/mpai/like";
                break;
            case 19:
                url = "http://api.example/usernew/follow";
                break;
            case 20:
                url = "http://api.example/mpai/del";
                break;
            case 21:
                url = "http://api.example/nmpai/getUrl";
                break;
            case 22:
                url = "http://api.example/mpai/delReply";
                break;
            case 23:
                url = "http://api.example/nmpai/homepage";
                break;
            case 110:
                url = "http://api.example/sign/login";
                break;
        }
        return url;
    }

    public MyZeroRequestTask setApiCode(int apiCode) {
        this.apiCode = apiCode;
        return this;
    }

    @Override
    protected String getUrl() {
        return buildUrl(apiCode);
    }

    @Override
    protected Map<String, String> addParams(Map<String, String> params) {
        // For example, apiCode 13 with userId "5", maxId null and limit "20" puts three entries,
        // then the null max_id is removed, so only uid and limit are sent.
        switch (apiCode) {
            // Code 10 adds nothing, so it is sent with no parameters and no encryption.
            case 10:
                break;
            case 11:
            case 23:
                params.put("uid", userId);
                break;
            case 12:
                params.put("uid", userId);
                break;
            case 13:
                params.put("uid", userId);
                params.put("max_id", maxId);
                params.put("limit", limit);
                break;
            case 15:
                params.put("uid", userId);
                params.put("nname", nickname);
                params.put("rname", realName);
                params.put("mobile", mobile);
                params.put("address", address);
                params.put("sex", sex);
                break;
            case 16:
                params.put("uid", userId);
                params.put("max_id", maxId);
                params.put("limit", limit);
                break;
            case 17:
                params.put("uid", userId);
                params.put("mpai_id", mpaiId);
                // Code 17 always sends flag 2, whatever like holds.
                params.put("flag", "2");
                break;
            case 18:
                params.put("uid", userId);
                params.put("mpai_id", mpaiId);
                params.put("flag", like ? "1" : "2");
                break;
            case 19:
                params.put("uid", userId);
                params.put("follow_uid", followUid);
                params.put("flag", follow ? "1" : "2");
                break;
            case 20:
                params.put("uid", userId);
                params.put("findid", mpaiId);
                break;
            case 21:
                params.put("uid", userId);
                params.put("mpid", mpaiId);
                params.put("flag", mpaiFlag);
                break;
            case 22:
                params.put("uid", userId);
                params.put("rid", mpaiId);
                break;
            // The credentials go to buildGetUrl when requestCode is 110, and into the POST body
            // otherwise.
            case 110:
                params.put("phone", phone);
                params.put("password", password);
                break;
        }
        return params;
    }


    @Override
    protected void onBeforeRequest() {

    }

    @Override
    protected void onSuccess(MyZeroMainModel result) {
        if (result != null) {
            // Tips are shown only for status 0; a nonzero status goes to handleLogout and its tips
            // are not shown.
            if (result.status == 0 && !TextUtils.isEmpty(result.tips)) {
                ToastUtils.show(result.tips);
            } else {
                handleLogout(result.status, result.tips);
            }
        }
    }

    @Override
    protected void onFailure(Exception exception, int errorCode) {
        // Only an exception is reported and errorCode is not looked at, while BaseTask's
        // onPostExecute always passes a null exception.
        if (exception != null) {
            ErrorReporter.report(exception, tag2);
        }
    }

    @Override
    protected Class<MyZeroMainModel> getModelClass() {
        return MyZeroMainModel.class;
    }

    /**
     * requestCode is a protected field in BaseTask, and returning this lets the setters chain
     * before startTask.
     */
    public MyZeroRequestTask setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
