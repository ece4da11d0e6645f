/*
 * Last sign-up step: the user picks a password and it is posted to the register endpoint.
 * gotoSignIn hands the typed text to submitPassword, which checks it locally, shows a progress
 * dialog and sends the request. handleRegisterResponse closes the dialog and, on status 1, asks
 * ActivityStack to finish the top activity; otherwise it shows a failure toast. Back, by button or
 * key, goes through UserUtils.showLogoutDialog like the phone-number step.
 */
package com.pridefen.cameratime.community.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.net.RequestManager;
import com.pridefen.cameratime.common.net.StatusCallback;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.InputValidator;
import com.pridefen.cameratime.common.utils.JsonUtil;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.StatusBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SignUpSetPwdActivity extends BaseActivity {

    @Bind(R.id.sign_up_complete)
    TextView signUpComplete;
    @Bind(R.id.set_pwd_back)
    ImageView setPwdBack;
    @Bind(R.id.et_set_pwd)
    EditText etSetPwd;
    /**
     * Shown while the register request runs; closed by handleRegisterResponse or passed to
     * onConnectionTimeout on error.
     */
    private MaterialDialog progressDialog;

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    /**
     * Set in onCreate and passed to the back dialog.
     */
    public SignUpSetPwdActivity activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_set_pwd);
        ButterKnife.bind(this);
        activityContext = this;
    }

    @OnClick(R.id.sign_up_complete)
    public void gotoSignIn() {
        String mPassword = etSetPwd.getText().toString();
        submitPassword(mPassword);
    }

    /**
     * Checks run in order: empty text, then InputValidator.isValidPassword; only a password
     * passing both is sent, as the sole parameter.
     */
    public void submitPassword(String password) {
        if ("".equals(password)) {
            AppDialogs.showToastRes(R.string.please_input_pwd);
        } else if (!InputValidator.isValidPassword(password)) {
            AppDialogs.showToastRes(R.string.please_input_616_pwd);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("password", password);
            // Offline, the call ends with no dialog and no request.
            if (NetworkUtils2.isNetworkConnected()) {
                // The dialog is stored before the request so both callbacks can close it.
                progressDialog = AppDialogs.showSendingDialog(this);
                RequestManager.getInstance().post(ApiEndpoints.registerUrl, this, params, new StatusCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        handleRegisterResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppDialogs.onConnectionTimeout(progressDialog);
                        LogUtils.logError("e", "e==" + e.toString());

                    }
                });
            }
        }
    }

    private void handleRegisterResponse(String response) {
        int code;
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // Logs the raw server reply before parsing, so it is recorded even when parsing fails.
        LogUtils.logError("str", "str==" + response);


        try {
            StatusBean statusBean = JsonUtil.fromJson2(response, StatusBean.class);
            code = statusBean.getStatus();
        } catch (Exception e) {
            e.printStackTrace();
            // Unparseable JSON counts as -1, a failure.
            code = -1;
        }
        // Status 1 means registration succeeded; 209, -1 and every other status show sign_fail.
        if (1 == code) {
            ActivityStack.getInstance().finishTopActivity();
        } else {
            if (209 == code) {

                AppDialogs.showToastRes(R.string.sign_fail);
            } else {
                AppDialogs.showToastRes(R.string.sign_fail);
            }
        }
    }

    @OnClick(R.id.set_pwd_back)
    public void back() {
        showBackDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        // Only the first back event opens the dialog; repeats and other keys return false and
        // never reach super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showBackDialog();
            isConsumed = true;
        }
        return isConsumed;
    }

    private void showBackDialog() {
        UserUtils.showLogoutDialog(activityContext, AppDialogs.getString2(R.string.back_sign_tips));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancels the register request still pending for this activity, after the view fields are
        // unbound.
        RequestManager.getInstance().cancelRequests(this);
    }
}
