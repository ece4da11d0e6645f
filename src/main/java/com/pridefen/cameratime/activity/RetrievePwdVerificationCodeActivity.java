/*
 * Second step of a password reset. It reads the phone number from the launching intent and starts
 * a five-minute resend countdown. The user can submit the typed code or ask for a new one. next()
 * sends the lowercased code to the verify endpoint, and handleVerifyResult moves to the
 * set-password screen on status 1. resend() clears the stored key and requests a new code for the
 * phone number; it stores any key delivered by the callback. handleResendResult restarts the
 * countdown on status 1. The back key and the back image both open a confirmation dialog instead
 * of leaving directly.
 */
package com.pridefen.cameratime.activity;

import android.content.Intent;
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
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.StatusBean;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.net.HttpClient2;
import com.pridefen.cameratime.net.ResponseCallback;
import com.pridefen.cameratime.net.ResultCallback2;
import com.pridefen.cameratime.utils.JsonUtils;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.NetworkUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 重设密码：输入验证码页
 */
public class RetrievePwdVerificationCodeActivity extends BaseActivity {
    /**
     * Set in onCreate and used only as the owner of the back-confirmation dialog.
     */
    RetrievePwdVerificationCodeActivity thisActivity;

    @Override
    protected boolean isEventBusEnabled() {
        // Event bus is off for this screen, so the handler below is left empty.
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    // 输入验证码的et
    @Bind(R.id.et_retrive_pwd_verify_code)
    EditText etRetrivePwdVerifyCode;
    // next button
    @Bind(R.id.retrive_pwd_get_verify_code_next)
    TextView retrivePwdGetVerifyCodeNext;
    // 当前页上的返回
    @Bind(R.id.back)
    ImageView back;
    // 计时器
    @Bind(R.id.tv_time_remaining)
    TextView tvTimeRemaining;
    // 重新发送验证码的按钮
    @Bind(R.id.ll_is_resend_request)
    LinearLayout llIsResendRequest;
    /**
     * Created and started in onCreate, restarted after a successful resend, and cancelled in
     * onDestroy.
     */
    private ResendCountDownTimer countDownTimer;

    // resend和next按钮都会弹出加载框
    private MaterialDialog resendDialog;
    /**
     * Shown while a verify request is in flight; closed either by handleVerifyResult or by the
     * error callback.
     */
    private MaterialDialog verifyDialog;

    /**
     * Comes from the "phoneNum" intent extra; getStringExtra gives null if the extra is absent,
     * and that value is sent as "phone".
     */
    private String phoneNum; // 手机号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd_verification_code);
        ButterKnife.bind(this);
        thisActivity = this;

        // 获得上一页携带的手机号码
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        // 5 × 60 × 1000 = 300000 ms, ticking once per 1000 ms, so the label counts down from about
        // 300s.
        final long total = 5 * 60 * 1000;
        countDownTimer = new ResendCountDownTimer(total, 1000);
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancelling stops onTick and onFinish from running after unbind has set the views they
        // use to null.
        countDownTimer.cancel();
    }

    /**
     * Only the first press of back is handled (a held key with repeat count above 0 is not), and
     * it opens the confirm dialog instead of closing. Every other key returns false without
     * calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showBackConfirm();
            return true;
        }
        return false;
    }

    @OnClick(R.id.back)
    public void back() {
        showBackConfirm();
    }
    @OnClick(R.id.ll_is_resend_request)
    public void resend() {
        Map<String, String> parmas = new HashMap<>();
        // 请求重新发送验证码
        parmas.put("phone", phoneNum);
        // With no network nothing happens at all: no loading dialog and no toast.
        if (NetworkUtils.isNetworkAvailable()) {
            resendDialog = ToastUtils.showLoadingDialog(this);

            // 清空上次获取的key
            UserUtils.saveKey("");

            // The new code is requested for phoneNum; the response goes to handleResendResult and
            // any key to onKeyReceived.
            HttpClient2.getInstance().request("https://api.example/sign/getpasswd?", this, parmas,
                new ResultCallback2() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a failed request the loading dialog is closed and a get-code failure
                        // toast is shown; the countdown is left as it was.
                        ToastUtils.dismissDialog(resendDialog);
                        ToastUtils.showToast(R.string.get_code_fail);
                    }

                    @Override
                    public void onResponse(String str, int id) {
                        handleResendResult(str);
                    }

                        @Override
                        public void onKeyReceived(String key) {
                            // Replaces the empty key saved just before the request.
                            UserUtils.saveKey(key);
                        }

                });
        }
    }


    // 验证输入的验证码; 成功后进入设置密码页面
    @OnClick(R.id.retrive_pwd_get_verify_code_next)
    public void next() {


        // 请求服务器验证验证码
        String passCode = etRetrivePwdVerifyCode.getText().toString().toLowerCase();

        // Empty input only shows a prompt toast and sends nothing.
        if ("".equals(passCode)) {
            ToastUtils.showToast(R.string.retrive_input_verify_code);
        }else {
            Map<String, String> parmas = new HashMap<>();
            parmas.put("passcode",passCode);
            // As in resend(), no network means no request and no message.
            if (NetworkUtils.isNetworkAvailable()) {
                verifyDialog = ToastUtils.showLoadingDialog(this);
                HttpClient2.getInstance().request("https://api.example/sign/verifyPassCode?",this,parmas,new ResponseCallback(){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error only closes the dialog; no toast is shown.
                        ToastUtils.dismissDialog(verifyDialog);
                    }

                    @Override
                    public void onResponse(String str, int id) {
                        handleVerifyResult(str);
                    }
                });
            }
        }
    }

    /**
     * Maps the server status: 1 goes to the set-password screen, 205 shows the expired-code toast,
     * and 214 or any other value shows the wrong-code toast.
     */
    private void handleVerifyResult(String str) {
        if (verifyDialog != null) {
            verifyDialog.cancel();
        }
        StatusBean statusBean = JsonUtils.fromJson(str, StatusBean.class);
        int status = statusBean.getStatus();
        if (1 == status) {
            // Opens the set-password screen, then asks ActivityManager2 to finish the current
            // activity.
            navigateTo(RetrievePwdSetPwdActivity.class);
            ActivityManager2.getInstance().finishCurrentActivity();
        } else if (205 == status) {
            ToastUtils.showToast(R.string.code_dated);
        } else if (214 == status) {
            ToastUtils.showToast(R.string.code_wrong);
        } else {
            ToastUtils.showToast(R.string.code_wrong);
        }
    }

    // 解析重新发送验证码的服务器回调结果
    private void handleResendResult(String str) {
        if (resendDialog != null) {
            resendDialog.cancel();
        }
        LogUtils.log("str", "str==" + str);
        // Status 1 restarts the timer and confirms. 223 shows the over-limit SMS tip. 204 and any
        // other value show the get-code failure toast.
        StatusBean statusBean = JsonUtils.fromJson(str, StatusBean.class);
        int status = statusBean.getStatus();
        if (1 == status) {
            // start() on a running CountDownTimer resets it to the full 300 s, and onTick disables
            // the resend row again.
            countDownTimer.start();
            ToastUtils.showToast(R.string.get_code_success);
        } else if (204 == status) {
            ToastUtils.showToast(R.string.get_code_fail);
        } else if (223 == status) {
            ToastUtils.showToast(R.string.sms_overtime_tips3);
        } else { // 否则提示获取验证码失败
            ToastUtils.showToast(R.string.get_code_fail);
        }
    }

    private void showBackConfirm() {
        // Shows the shared back-confirmation dialog with this flow's own message.
        UserUtils.showBackConfirmDialog(thisActivity, ToastUtils.getResString(R.string.back_retrieve_pwd_tips));
    }

    //重新发送验证码倒计时
    class ResendCountDownTimer extends CountDownTimer {

        /**
         * An inner class so its callbacks can reach the activity's bound views and resources.
         */
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Runs on every tick, so the resend row stays disabled for the whole countdown.
            llIsResendRequest.setEnabled(false);
            if (tvTimeRemaining != null) {
                // l is the milliseconds left, and integer division floors it; for example, 299500
                // ms shows "299s".
                tvTimeRemaining.setText(l / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the resend row is enabled again, the label shows the resend
            // text, and the row turns grey.
            llIsResendRequest.setEnabled(true);
            tvTimeRemaining.setText(ToastUtils.getResString(R.string.resend));
            llIsResendRequest.setBackgroundColor(getResources().getColor(R.color.press_grey));
        }
    }
}
