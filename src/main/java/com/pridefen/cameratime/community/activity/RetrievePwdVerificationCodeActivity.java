/*
 * Second step of password retrieval: the user types the code sent to a phone number, and the
 * screen either checks it with the server or asks for a new one. onCreate reads the phone number
 * from the intent and starts a 300-second countdown that keeps the resend row disabled. next sends
 * the typed code; resend sends the phone number and restarts the countdown on success. Both
 * requests show a sending dialog that the matching result handler or the error callback closes,
 * and each handler turns the numeric status in the JSON reply into a navigation or a toast. The
 * back icon and the hardware back key both open a confirmation dialog instead of leaving directly.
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
import com.pridefen.cameratime.common.net.SessionStringCallback;
import com.pridefen.cameratime.common.net.StatusCallback;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.JsonUtil;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.StatusBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class RetrievePwdVerificationCodeActivity extends BaseActivity {

    RetrievePwdVerificationCodeActivity activity;

    @Bind(R.id.et_retrive_pwd_verify_code)
    EditText etRetrivePwdVerifyCode;
    @Bind(R.id.retrive_pwd_get_verify_code_next)
    TextView retrivePwdGetVerifyCodeNext;
    @Bind(R.id.tv_time_remaining)
    TextView tvTimeRemaining;
    @Bind(R.id.ll_is_resend_request)
    LinearLayout llIsResendRequest;
    @Bind(R.id.back)
    ImageView back;

    // 手机号
    private String phoneNumber;

    /**
     * Created and started in onCreate, restarted by a successful resend and cancelled in
     * onDestroy.
     */
    private ResendCountDownTimer countDownTimer;

    /**
     * Each field holds the sending dialog of its own request so that the result handler or the
     * error callback can close it.
     */
    private MaterialDialog requestDialog, resendDialog;

    /**
     * Returns false for the base class's event bus switch; onEventReceived below is left empty to
     * match.
     */
    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter e) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd_verification_code);
        ButterKnife.bind(this);
        activity = this;

        phoneNumber = getIntent().getStringExtra("phoneNum");

        // 300000 ms total with a 1000 ms interval: the resend row stays disabled for five minutes
        // and the label counts down once a second.
        countDownTimer = new ResendCountDownTimer(300000, 1000);
        countDownTimer.start();
    }

    /**
     * 下一步按钮
     */
    @OnClick(R.id.retrive_pwd_get_verify_code_next)
    public void next() {
        // The code is lowercased before sending. Only an exactly empty string is caught here, so a
        // code made of spaces still goes to the server.
        String verifyCode = etRetrivePwdVerifyCode.getText().toString().toLowerCase();
        if ("".equals(verifyCode)) {
            AppDialogs.showToastRes(R.string.retrive_input_verify_code);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("passcode", verifyCode);
            // Without a connection nothing happens at all: no dialog and no toast.
            if (NetworkUtils2.isNetworkConnected()) {
                requestDialog = AppDialogs.showSendingDialog(this);
                // Only the passcode is sent; the phone number is not part of this request.
                RequestManager.getInstance().getWithParams(ApiEndpoints.verifyPassCodeUrl, this, params, new StatusCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleVerifyResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppDialogs.onConnectionTimeout(requestDialog);
                    }

                    public void handleVerifyResponse(String response, int id) {
                        handleVerifyResult(response);
                    }
                });
            }
        }
    }

    /**
     * 重新发送按钮
     */
    @OnClick(R.id.ll_is_resend_request)
    public void resend() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        if (NetworkUtils2.isNetworkConnected()) {
            resendDialog = AppDialogs.showSendingDialog(this);
            // The stored token is emptied before the request and then replaced in
            // onSessionReceived with the session the callback reports.
            UserUtils.setToken("");
            RequestManager.getInstance().getWithParams(ApiEndpoints.getPasswordUrl, this, params, new SessionStringCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    handleResendResponse((String) response, id);
                }

                @Override
                public void onSessionReceived(String session) {
                    UserUtils.setToken(session);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    AppDialogs.onConnectionTimeout(resendDialog);
                    AppDialogs.showToastRes(R.string.get_code_fail);
                }

                public void handleResendResponse(String response, int id) {
                    handleResendResult(response);
                }
            });
        }
    }

    /**
     * 处理验证结果
     */
    private void handleVerifyResult(String str) {
        if (requestDialog != null) {
            requestDialog.cancel();
        }
        // Stays -1 if parsing throws, and -1 falls through to the final branch, which shows the
        // code_wrong toast.
        int issuccess = -1;
        try {
            issuccess = JsonUtil.fromJson2(str, StatusBean.class).getStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Status 1 opens the set-password screen and then finishes the top activity of
        // ActivityStack. Status 205 shows the code_dated toast, and 214 or any other status shows
        // code_wrong.
        if (1 == issuccess) {
            navigateTo(RetrievePwdSetPwdActivity.class);
            ActivityStack.getInstance().finishTopActivity();
        } else if (205 == issuccess) {
            AppDialogs.showToastRes(R.string.code_dated);
        } else if (214 == issuccess) {
            AppDialogs.showToastRes(R.string.code_wrong);
        } else {
            AppDialogs.showToastRes(R.string.code_wrong);
        }
    }

    /**
     * 处理重发结果
     */
    private void handleResendResult(String str) {
        if (resendDialog != null) {
            resendDialog.cancel();
        }
        LogUtils.logError("str", "str==" + str);
        int issuccess = -1;
        try {
            issuccess = JsonUtil.fromJson2(str, StatusBean.class).getStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status 1 restarts the countdown from the full 300 seconds, which disables resend again.
        // Status 223 shows sms_overtime_tips3, while 204, a parse failure (-1) or any other status
        // shows get_code_fail.
        if (1 == issuccess) {
            // 计时器倒计时
            countDownTimer.start();
            AppDialogs.showToastRes(R.string.get_code_success);
        } else if (204 == issuccess) {
            AppDialogs.showToastRes(R.string.get_code_fail);
        } else if (223 == issuccess) {
            AppDialogs.showToastRes(R.string.sms_overtime_tips3);
        } else {
            AppDialogs.showToastRes(R.string.get_code_fail);
        }
    }

    /**
     * 剩余时间
     */
    class ResendCountDownTimer extends CountDownTimer {
        //参数依次为总时长,和计时的时间间隔
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时完毕时触发
        @Override
        public void onFinish() {
            // Runs once the 300 seconds are up: the row becomes clickable again and the label
            // switches from the seconds count to the resend text.
            llIsResendRequest.setEnabled(true);
            tvTimeRemaining.setText(AppDialogs.getString2(R.string.resend));
            llIsResendRequest.setBackgroundColor(getResources().getColor(R.color.press_grey));
        }

        //计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            // Applied again on every tick so the row stays disabled for the whole countdown,
            // including after a restart from handleResendResult.
            llIsResendRequest.setEnabled(false);
            if (tvTimeRemaining != null) {
                // Integer division drops the fraction, so 299600 ms left shows "299s". The null
                // check covers ticks that arrive after unbind has cleared the field.
                tvTimeRemaining.setText((millisUntilFinished / 1000) + "s");
            }
        }

    }

    /**
     * 回退按钮
     */
    @OnClick(R.id.back)
    public void back() {
        showBackDialog();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key opens the dialog and is consumed; repeats and
        // all other keys return false as unhandled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            showBackDialog();
            return true;
        }
        return false;
    }

    private void showBackDialog() {
        UserUtils.showLogoutDialog(activity, AppDialogs.getString2(R.string.back_retrieve_pwd_tips));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep touching
        // views whose fields unbind has just cleared.
        countDownTimer.cancel();
    }
}
