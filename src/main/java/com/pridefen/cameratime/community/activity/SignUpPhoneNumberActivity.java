/*
 * First sign-up step: the user enters a phone number, accepts the registration terms and asks for
 * a verification code. onCreate clears the stored token and starts with the terms accepted. Next
 * validates the number and the agreement, then checkPhoneRegistered asks the server about the
 * number and keeps the session token it returns. Only status 1 leads to a confirmation dialog
 * whose Sure button calls sendVerifyCode, and only status 1 from that request opens
 * SignUpVerificationCodeActivity with the number. Back, by button or key, goes through
 * UserUtils.showLogoutDialog with the back_sign_tips text instead of closing directly.
 */
package com.pridefen.cameratime.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.net.RequestManager;
import com.pridefen.cameratime.common.net.SessionStringCallback;
import com.pridefen.cameratime.common.net.StatusCallback;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.InputValidator;
import com.pridefen.cameratime.common.utils.JsonUtil;
import com.pridefen.cameratime.common.utils.LanguageManager;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.StatusBean;
import com.pridefen.utility.core.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SignUpPhoneNumberActivity extends BaseActivity {

    @Bind(R.id.enter_phone_num_next)
    TextView enterPhoneNumNext;
    @Bind(R.id.enter_phone_num_back)
    ImageView enterPhoneNumBack;
    @Bind(R.id.et_get_phone_num)
    EditText etGetPhoneNum;
    @Bind(R.id.iv_is_agree_register_protocol)
    ImageView ivIsAgreeRegisterProtocol;
    @Bind(R.id.service_clause)
    LinearLayout tvServiceClause;
    private boolean protocolAgreed;//是否同意注册协议
    /**
     * Progress dialog for the registration check; held in a field so handleCheckResponse or the
     * error callback can close it.
     */
    private MaterialDialog registerDialog;
    /**
     * Same role for the send-code request.
     */
    private MaterialDialog sendCodeDialog;
    /**
     * Number captured on Next; reused as the request parameter, in the confirm dialog text and as
     * the extra for the next screen.
     */
    private String phoneNum;

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    /**
     * Set in onCreate; showBackDialog passes it as the dialog's activity.
     */
    SignUpPhoneNumberActivity activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_phone_number);
        // Clears the token on entry so a token from before this screen is not kept.
        UserUtils.setToken("");
        ButterKnife.bind(this);
        // Icon and protocolAgreed start in step; switchIsAgreeRegisterProtocol always flips both
        // together.
        ivIsAgreeRegisterProtocol.setImageResource(R.mipmap.agree);
        protocolAgreed = true;
        activityContext = this;
    }

    @OnClick(R.id.service_clause)
    public void gotoServiceClause() {
        String url;
        String serviceClauseUrl = ApiEndpoints.termsOfServiceUrl;
        String languageCode = LanguageManager.getInstance().getLanguageCode();
        // Only a code equal to zh picks service_cn.html; every other code gets service_en.html,
        // each appended to termsOfServiceUrl.
        if (languageCode.equals("zh")) {
            url = serviceClauseUrl + "service_cn.html";
        } else {
            url = serviceClauseUrl + "service_en.html";
        }
        // from is 1, not ShowWebPageActivity.FROM_SPLASH_AD (2), so closing the terms page just
        // returns here instead of opening MainActivity.
        ShowWebPageActivity.start(this, url, false, 1);
    }

    @OnClick(R.id.iv_is_agree_register_protocol)
    public void switchIsAgreeRegisterProtocol() {
        if (protocolAgreed) {
            ivIsAgreeRegisterProtocol.setImageResource(R.mipmap.disagree);
            protocolAgreed = false;
        } else {
            ivIsAgreeRegisterProtocol.setImageResource(R.mipmap.agree);
            protocolAgreed = true;
        }
    }

    @OnClick(R.id.enter_phone_num_next)
    public void gotoGetVerificatonCode() {
        phoneNum = etGetPhoneNum.getText().toString();
        // Empty input shows a hint; a non-empty value that fails isPhoneNumber reaches no branch
        // and shows nothing.
        if ("".equals(phoneNum)) {
            AppDialogs.showToastRes(R.string.register_input_account_tips);
        } else if (InputValidator.isPhoneNumber(phoneNum)) {
            // With the terms declined only the reminder dialog appears and no request is made.
            if (!protocolAgreed) {
                showProtocolDialog();
            } else {
                try {
                    // A failure here is logged and ignored, so the check request still goes out.
                    NetworkUtils.routeToPreferredNetwork(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                checkPhoneRegistered();
            }

        }
    }

    private void checkPhoneRegistered() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNum);
        // Offline, no dialog appears and no request is made.
        if (NetworkUtils2.isNetworkConnected()) {
            registerDialog = AppDialogs.showSendingDialog(this);
            // The token is cleared right before the request, so afterwards the only token stored
            // is the one this check hands back in onSessionReceived.
            UserUtils.setToken("");
            RequestManager.getInstance().getWithParams(ApiEndpoints.phoneStatusUrl, this, params, new SessionStringCallback() {
                @Override
                public void onSessionReceived(String token) {
                    UserUtils.setToken(token);
                }

                @Override
                public void onResponse(Object response, int id) {
                    handleResponse((String) response, id);
                }

                public void handleResponse(String response, int id) {
                    handleCheckResponse(response);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Any network error goes to onConnectionTimeout along with this request's
                    // dialog.
                    AppDialogs.onConnectionTimeout(registerDialog);
                }
            });
        }
    }

    /**
     * Reminder shown when Next is tapped with the terms declined; neither button changes
     * protocolAgreed, so the user must tap the agree icon before Next proceeds.
     */
    private void showProtocolDialog() {
        new MaterialDialogBuilderL(this)
                .content(R.string.agree_pridefen_protocol_first).cancelable(false)
                .positiveText(R.string.Sure).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        }).negativeText(R.string.Cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        }).show();
    }


    /**
     * Asks the user to confirm the number after the check returns status 1; Sure sends the code,
     * Cancel leaves the user on this screen.
     */
    private void showConfirmPhoneDialog() {
        new MaterialDialogBuilderL(this)
                .content(AppDialogs.getString2(R.string.send_verify_code_to) + phoneNum)
                .cancelable(false)
                .positiveText(R.string.Sure).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                sendVerifyCode();
            }
        }).negativeText(R.string.Cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        }).show();

    }

    /**
     * Same offline rule as checkPhoneRegistered; here the token is not cleared, so the one stored
     * by the check stays in place.
     */
    private void sendVerifyCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNum);

        if (NetworkUtils2.isNetworkConnected()) {
            sendCodeDialog = AppDialogs.showSendingDialog(this);
            RequestManager.getInstance().getWithParams(ApiEndpoints.signUrl, this, params, new StatusCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    handleResponse((String) response, id);
                }

                public void handleResponse(String response, int id) {
                    handleSendCodeResponse(response);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    AppDialogs.onConnectionTimeout(sendCodeDialog);
                }
            });
        }
    }

    private void handleCheckResponse(String response) {
        int code;
        if (registerDialog != null) {
            // The dialog is cancelled before parsing so it closes whatever the result.
            registerDialog.cancel();
        }
        try {
            StatusBean statusBean = JsonUtil.fromJson2(response, StatusBean.class);
            code = statusBean.getStatus();
        } catch (Exception e) {
            e.printStackTrace();
            // Unparseable JSON becomes -1 and falls into the non-success branch.
            code = -1;
        }
        // Status 1 continues to the confirm dialog; every other status, 202 included, shows the
        // registered toast.
        if (1 == code) {
            showConfirmPhoneDialog();
        } else {
            if (202 == code) {//手机号已经注册
                AppDialogs.showToastRes(R.string.registed);
            } else {
                AppDialogs.showToastRes(R.string.registed);
            }
        }
    }

    private void handleSendCodeResponse(String response) {
        int code;
        if (sendCodeDialog != null) {
            sendCodeDialog.cancel();
        }

        try {
            StatusBean statusBean = JsonUtil.fromJson2(response, StatusBean.class);
            code = statusBean.getStatus();
        } catch (Exception e) {
            e.printStackTrace();
            code = -1;
        }
        if (1 == code) {
            //注册账号发送验证码成功
            AppDialogs.showToastRes(R.string.verify_code_send_sucess);
            // The number travels as the phoneNum extra, and the new screen is started before the
            // top activity is finished.
            Intent intent = new Intent(this, SignUpVerificationCodeActivity.class);
            intent.putExtra("phoneNum", phoneNum);
            startActivity(intent);
            ActivityStack.getInstance().finishTopActivity();
        } else {
            if (204 == code) {//发送验证码失败

                AppDialogs.showToastRes(R.string.send_fail);
            } else if (223 == code) {
                AppDialogs.showToastRes(R.string.sms_overtime_tips3);
            } else {
                AppDialogs.showToastRes(R.string.send_fail);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Requests were made with this activity passed to RequestManager; cancelRequests(this)
        // cancels those still pending when the screen goes away.
        RequestManager.getInstance().cancelRequests(this);
    }

    @OnClick(R.id.enter_phone_num_back)
    public void back() {
        showBackDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        // Only the first back event of a press opens the dialog; key repeats and every other key
        // return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showBackDialog();
            isConsumed = true;
        }
        return isConsumed;
    }

    private void showBackDialog() {
        UserUtils.showLogoutDialog(activityContext, AppDialogs.getString2(R.string.back_sign_tips));
    }
}
