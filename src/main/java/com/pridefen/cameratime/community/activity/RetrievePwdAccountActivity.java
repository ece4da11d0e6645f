/*
 * First step of password recovery: the user types a phone number and the code shown in an
 * on-screen image. VerifyCodeGenerator draws the image and checkCode holds its text. next compares
 * the typed code against checkCode before requestVerifyCode sends the phone to
 * ApiEndpoints.getPasswordUrl. The session delivered with the reply is saved as the token. Status
 * 1 opens RetrievePwdVerificationCodeActivity with the phone and closes the top activity. Both the
 * back arrow and the hardware back key ask for confirmation instead of leaving.
 */
package com.pridefen.cameratime.community.activity;

import android.content.Intent;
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
import com.pridefen.cameratime.common.net.SessionStringCallback;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.VerifyCodeGenerator;
import com.pridefen.cameratime.common.utils.InputValidator;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.utils.JsonUtil;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.StatusBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 找回密码界面
 *
 */
public class RetrievePwdAccountActivity extends BaseActivity {

    /**
     * Holds this instance for the back-confirmation dialog.
     */
    RetrievePwdAccountActivity selfActivity;

    @Bind(R.id.retrive_pwd_account_back)
    ImageView retrivePwdAccountBack;
    @Bind(R.id.et_retrive_pwd_get_phone)
    EditText etRetrivePwdGetPhone;
    @Bind(R.id.retrieve_pwd_phone_next)
    TextView retrievePwdPhoneNext;
    @Bind(R.id.et_get_random_code)
    EditText etGetRandomCode;
    @Bind(R.id.iv_random_code)
    ImageView ivRandomCode;

    private String checkCode; // 验证码
    /**
     * Blocks a second request while one is pending; both onError and the response path reset it.
     */
    private boolean requesting = false;
    private String phone;
    private MaterialDialog loadingDialog;

    @Override
    protected boolean isEventBusEnabled() {
        // Opts out of BaseActivity's EventBus handling, which is why onEventReceived is empty.
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd_account);
        // Starts the flow with an empty token so only the session from this flow's reply is kept.
        UserUtils.setToken("");
        ButterKnife.bind(this);
        selfActivity = this;

        // The image must be generated before getCode, which reads the code of the image just
        // drawn.
        ivRandomCode.setImageBitmap(VerifyCodeGenerator.getInstance().generateBitmap());
        checkCode = VerifyCodeGenerator.getInstance().getCode();
        LogUtils.logError("checkCode", "checkCode==" + checkCode);
    }


    @OnClick(R.id.iv_random_code)
    public void getRandomCode() {
        ivRandomCode.setImageBitmap(VerifyCodeGenerator.getInstance().generateBitmap());
        // Each redraw replaces checkCode, so only the code in the latest image is accepted.
        checkCode = VerifyCodeGenerator.getInstance().getCode();
        LogUtils.logError("checkCode", "checkCode==" + checkCode);
    }

    @OnClick(R.id.retrieve_pwd_phone_next)
    public void next() {
        //找回密码
        String random_code = etGetRandomCode.getText().toString().toLowerCase();
        // Only the typed code is lowercased; checkCode is compared exactly as generated.
        LogUtils.logError("checkCode", "checkCode==" + random_code);
        phone = etRetrivePwdGetPhone.getText().toString();
        // Checks run in order: empty phone, phone format, empty code, code match, network. For
        // example, input "AB12" against a checkCode of "ab12" matches, because the input becomes
        // "ab12".
        if ("".equals(phone)) {
            AppDialogs.showToastRes(R.string.register_input_account_tips);
        } else if (InputValidator.isValidPhone(phone)) {
            if ("".equals(random_code)) {
                AppDialogs.showToastRes(R.string.please_input_verify_code);
            } else if (!random_code.equals(checkCode)) {
                AppDialogs.showToastRes(R.string.verify_code_wrong);
            } else if (NetworkUtils2.isNetworkAvailable()) {
                requestVerifyCode();
            }
        }
    }

    /**
     * 验证验证码
     */
    private void requestVerifyCode() {
        // While a request is pending, further taps on next send nothing.
        if (!requesting) {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            requesting = true;
            loadingDialog = AppDialogs.showSendingDialog(this);
            // Cleared again right before the call so the stored token ends up being only the
            // session this request returns.
            UserUtils.setToken("");
            RequestManager.getInstance().getWithParams(ApiEndpoints.getPasswordUrl, this, params, new SessionStringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    requesting = false;
                    // The error path closes the dialog but shows no message.
                    AppDialogs.dismissDialog(loadingDialog);

                }

                @Override
                public void onResponse(Object response, int id) {
                    handleResponse((String) response, id);
                }

                public void handleResponse(String response, int id) {
                    requesting = false;
                    handleVerifyResponse(response);

                }

                @Override
                public void onSessionReceived(String session) {
                    // Stores the session delivered with the reply as the user token.
                    UserUtils.setToken(session);
                }
            });
        }
    }

    /**
     * 处理请求验证码
     *
     * @param str 返回结果
     */
    private void handleVerifyResponse(String str) {
        LogUtils.logError("str", "str==" + str);
        // Stays -1 if the body cannot be parsed, which falls through to the last branch.
        int status = -1;
        // Closing the dialog before parsing means it closes on every outcome, including a parse
        // failure.
        AppDialogs.dismissDialog(loadingDialog);
        try {
            StatusBean tm = JsonUtil.fromJson2(str, StatusBean.class);
            status = tm.getStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status 1 moves on; 210, 204 and 223 each show their own toast; any other value,
        // including -1 from a parse failure, shows the same toast as 210.
        if (1 == status) {
            AppDialogs.showToastRes(R.string.verify_success);
            Intent data = new Intent(this, RetrievePwdVerificationCodeActivity.class);
            data.putExtra("phoneNum", phone);
            startActivity(data);
            // Runs after startActivity, closing whichever activity ActivityStack reports on top.
            ActivityStack.getInstance().finishTopActivity();
        } else if (210 == status) {
            AppDialogs.showToastRes(R.string.account_unregister_tips);
        } else if (204 == status) {
            AppDialogs.showToastRes(R.string.get_code_fail);
        } else if (223 == status) {
            AppDialogs.showToastRes(R.string.sms_overtime_tips3);
        } else {
            AppDialogs.showToastRes(R.string.account_unregister_tips);
        }

    }

    @OnClick(R.id.retrive_pwd_account_back)
    public void back() {
        showBackConfirm();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first back press to show the confirmation; repeated back events and
        // all other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showBackConfirm();
            return true;
        }

        return false;
    }

    private void showBackConfirm() {
        // Reuses the logout dialog with a message specific to password recovery.
        UserUtils.showLogoutDialog(selfActivity, AppDialogs.getString2(R.string.back_retrieve_pwd_tips));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound view references once the activity is destroyed.
        ButterKnife.unbind(this);
    }

}
