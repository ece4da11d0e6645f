/*
 * Second step of sign-up. The user enters the code sent to the phone number passed in the
 * "phoneNum" intent extra, and the screen either checks that code or asks for a new one. onCreate
 * starts a five-minute ResendCodeTimer whose ticks show the seconds left and keep the resend row
 * disabled; when it finishes, the row is enabled again. next sends the typed code to the
 * verification endpoint, and onVerifyCodeResponse turns the returned status into navigation or a
 * toast. resend sends the phone number to the sign endpoint, and onResendCodeResponse restarts the
 * timer on success. The back button and the hardware back key both show a confirmation dialog
 * instead of leaving directly.
 */
package com.pridefen.cameratime.community.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.JsonUtil;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.StatusBean;
import com.pridefen.utility.core.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SignUpVerificationCodeActivity extends BaseActivity {
    @Bind(R.id.get_verify_code_back)
    ImageView getVerifyCodeBack;
    @Bind(R.id.get_verify_code_next)
    TextView getVerifyCodeNext;
    @Bind(R.id.et_input_verify_code)
    EditText etInputVerifyCode;
    @Bind(R.id.tv_time_remaining)
    TextView tvTimeRemaining;
    @Bind(R.id.ll_is_resend_request)
    LinearLayout llIsResendRequest;
    /**
     * Holds this same instance, for showExitDialog to pass as the dialog's host.
     */
    SignUpVerificationCodeActivity activity;
    private MaterialDialog progressDialogConfirm;//注册-输入收到的验证码后-请求确认验证码
    private MaterialDialog resendDialog; //重发验证码
    private String phoneNum; //电话号码
    private ResendCodeTimer resendTimer; //重发验证码计时器
    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_verification_code);
        ButterKnife.bind(this);
        activity = this;
        phoneNum = getIntent().getStringExtra("phoneNum");
        // 300000 ms with 1000 ms ticks gives a 300 s countdown; a first tick at 299998 ms left
        // displays "299s".
        resendTimer = new ResendCodeTimer(300000, 1000);
        resendTimer.start();
    }

    //下一步(校验验证码)
    @OnClick(R.id.get_verify_code_next)
    public void next() {
        // Any exception from routing is printed and ignored, so the request still goes out on the
        // default network.
        try {
            NetworkUtils.routeToPreferredNetwork(SignUpVerificationCodeActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String verifyCode = etInputVerifyCode.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("code", verifyCode);
        // Only an exactly empty entry is rejected here; spaces are not trimmed, so " " is sent as
        // the code.
        if ("".equals(verifyCode)) {
            AppDialogs.showToastRes(R.string.retrive_input_verify_code);
            return;
        }

        // When offline, next returns without a dialog or a request.
        if (!NetworkUtils2.isNetworkConnected()) {
            return;
        }
        // The dialog is kept in a field so both onVerifyCodeResponse and onError can close it.
        progressDialogConfirm = AppDialogs.showSendingDialog(SignUpVerificationCodeActivity.this);
        // Passes this activity with the request, the same object onDestroy later passes to
        // cancelRequests.
        RequestManager.getInstance().getWithParams(ApiEndpoints.verifyCodeUrl, SignUpVerificationCodeActivity.this, map, new StatusCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error, the dialog goes to onConnectionTimeout instead of through
                // the status handling.
                AppDialogs.onConnectionTimeout(progressDialogConfirm);
            }

            public void handleResponse(String str, int ack) {
                onVerifyCodeResponse(str);
            }
        });
    }

    @OnClick(R.id.ll_is_resend_request)
    public void resend() {
        try {
            NetworkUtils.routeToPreferredNetwork(SignUpVerificationCodeActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phoneNum);
        // Logs the outgoing parameters, including the phone number.
        LogUtils.logError("resend-请求参数:" + map.toString());
        if (!NetworkUtils2.isNetworkConnected()) {
            return;
        }
        resendDialog = AppDialogs.showSendingDialog(SignUpVerificationCodeActivity.this);
        // Asks the sign endpoint again with only the phone number; onResendCodeResponse handles
        // the reply.
        RequestManager.getInstance().getWithParams(ApiEndpoints.signUrl, SignUpVerificationCodeActivity.this, map, new StatusCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                AppDialogs.onConnectionTimeout(resendDialog);
            }

            public void handleResponse(String str, int ack) {
                onResendCodeResponse(str);
            }
        });
    }

    /**
     * Closes the progress dialog first. It then reads the status from the JSON reply and keeps -1
     * when parsing throws, so a malformed reply falls into the final branch.
     */
    private void onVerifyCodeResponse(String str) {
        AppDialogs.dismissDialog(progressDialogConfirm);
        int status = -1;
        try {
            status = JsonUtil.fromJson2(str, StatusBean.class).getStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status 1 opens SignUpSetPwdActivity and then asks ActivityStack to finish its top
        // activity.
        if (1 == status) {
            //验证成功
            navigateTo(SignUpSetPwdActivity.class);
            ActivityStack.getInstance().finishTopActivity();
        } else if (205 == status) {
            AppDialogs.showToastRes(R.string.code_dated);
        } else if (214 == status) {
            AppDialogs.showToastRes(R.string.code_wrong);
        } else {
            AppDialogs.showToastRes(R.string.code_wrong);
        }
    }

    /**
     * Cancels the resend dialog whenever it exists, before parsing, so the dialog closes whatever
     * the status turns out to be.
     */
    private void onResendCodeResponse(String str) {
        if (resendDialog != null) {
            resendDialog.cancel();
        }

        LogUtils.logError("str", "str==" + str);
        int status = -1;
        try {
            status = JsonUtil.fromJson2(str, StatusBean.class).getStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status 1 restarts the countdown from 300 s, so the next tick disables the resend row
        // again.
        if (1 == status) {
            // 重新开始倒计时
            resendTimer.start();
            AppDialogs.showToastRes(R.string.get_code_success);
        } else if (204 == status) {
            AppDialogs.showToastRes(R.string.get_code_fail);
        } else if (223 == status) {
            AppDialogs.showToastRes(R.string.sms_overtime_tips3);
        } else {
            AppDialogs.showToastRes(R.string.get_code_fail);
        }
    }

    //返回前弹出提示对话框
    @OnClick(R.id.get_verify_code_back)
    public void back() {
        showExitDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press opens the dialog and is consumed. Repeated back
        // events and every other key return false without calling the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return false;
    }

    private void showExitDialog() {
        // The dialog's buttons and what they do are handled inside UserUtils.showLogoutDialog;
        // this screen passes only the back_sign_tips message.
        UserUtils.showLogoutDialog(activity, AppDialogs.getString2(R.string.back_sign_tips));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancelling the timer stops further onTick and onFinish calls after the views have been
        // unbound just above.
        resendTimer.cancel();
        // Drops requests tagged with this activity so their callbacks do not run against a
        // destroyed screen.
        RequestManager.getInstance().cancelRequests(this);
    }

    /**
     * Inner class, so its callbacks reach the activity's bound views and resources directly.
     */
    class ResendCodeTimer extends CountDownTimer {

        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At the end of the countdown, the resend row becomes clickable, the label changes to
            // the resend text and the row background turns grey.
            llIsResendRequest.setEnabled(true);
            tvTimeRemaining.setText(AppDialogs.getString2(R.string.resend));
            llIsResendRequest.setBackgroundColor(getResources().getColor(R.color.press_grey));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // tvTimeRemaining is null after unbind, so a tick that arrives then changes nothing.
            if (tvTimeRemaining != null) {
                llIsResendRequest.setEnabled(false);
                // Integer division truncates: 4999 ms left shows "4s".
                tvTimeRemaining.setText(millisUntilFinished / 1000 + "s");
            }
        }
    }
}
