/*
 * This is the second sign-up step: the user types the code sent to the phone number passed in the
 * intent, and the screen either posts the code for checking or asks for a new one. onCreate starts
 * a five-minute ResendCountDownTimer that keeps the resend row disabled and shows the seconds
 * left; when the timer ends the row is enabled again. next() and resend() each show a loading
 * dialog, post through HttpClient2 with this activity as the second argument, and pass the
 * response string to onVerifyCodeResult or onResendResult. Those two close the dialog and branch
 * on the returned status. The back button and the back key both go through confirmExit.
 */
package com.pridefen.cameratime.activity;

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
import com.pridefen.cameratime.utils.JsonUtils;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.NetworkUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.corelibrary.utils.AnalyticsAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 输入验证码
 */
public class SignUpVerificationCodeActivity extends BaseActivity {

    @Bind(R.id.get_verify_code_back)//返回
            ImageView getVerifyCodeBack;
    @Bind(R.id.get_verify_code_next)//下一步
            TextView getVerifyCodeNext;
    @Bind(R.id.et_input_verify_code)//输入验证码
            EditText etInputVerifyCode;
    @Bind(R.id.tv_time_remaining)//剩余时间
            TextView tvTimeRemaining;
    @Bind(R.id.ll_is_resend_request)//重发验证码请求
            LinearLayout llIsResendRequest;

    /**
     * Created and started once in onCreate, started again after a successful resend, and cancelled
     * in onDestroy.
     */
    private ResendCountDownTimer resendTimer;
    private MaterialDialog resendDialog;//重发验证码dialog
    private MaterialDialog verifyDialog;//输入验证码dialog
    private String phoneNum;//手机号
    /**
     * Holds this activity; it is set in onCreate and passed as the owner of the exit dialog.
     */
    SignUpVerificationCodeActivity activity;

    /**
     * 回退按钮
     */
    @OnClick(R.id.get_verify_code_back)
    public void back() {
        confirmExit();
    }

    /**
     * 进入下一个界面
     */
    @OnClick(R.id.get_verify_code_next)
    public void next() {
        try {
            AnalyticsAgent.trackPage(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty field shows a prompt and sends nothing, but a field of only spaces is not
        // treated as empty and is posted as is. With no network neither branch runs, so the click
        // does nothing.
        String code = etInputVerifyCode.getText().toString();
        Map<String, String> paramsCode = new HashMap<>();
        paramsCode.put("code", code);

        if ("".equals(code)) {
            ToastUtils.showToast(R.string.retrive_input_verify_code);
        } else if (NetworkUtils.isNetworkAvailable()) {
            verifyDialog = ToastUtils.showLoadingDialog(SignUpVerificationCodeActivity.this);
            // onResponse casts the response to String and forwards it to onSuccess. A failed call
            // only closes the loading dialog, so the user stays on this screen.
            HttpClient2.getInstance().post("https://api.example/sign/verifyCode?", this, paramsCode, new ResponseCallback() {


                public void onSuccess(String response, int id) {
                    onVerifyCodeResult(response);

                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.dismissDialogOnError(verifyDialog);
                }

                @Override
                public void onResponse(Object response, int id) {
                    onSuccess((String) response, id);
                }
            });
        }
    }


    /**
     * 校验验证码回调
     *
     * @param str
     */
    private void onVerifyCodeResult(String str) {
        ToastUtils.dismissDialog(verifyDialog);
        // Status 1 opens the password step and 205 and 214 show their own messages. Any other
        // status falls back to the same message as 214.
        StatusBean statusBean = JsonUtils.fromJson(str, StatusBean.class);
        int status = statusBean.getStatus();
        if (1 == status) {//成功
            // The next screen is started before finishAll runs on the ActivityManager2 singleton.
            navigateTo(SignUpSetPwdActivity.class);
            ActivityManager2.getInstance().finishAll();
        } else if (205 == status) {//过期
            ToastUtils.showToast(R.string.code_dated);
        } else if (214 == status) {// 错误
            ToastUtils.showToast(R.string.code_wrong);
        } else {
            ToastUtils.showToast(R.string.code_wrong);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_verification_code);
        ButterKnife.bind(this);
        activity = this;
        phoneNum = getIntent().getStringExtra("phoneNum");
        // 默认是剩余时间为5分钟
        resendTimer = new ResendCountDownTimer(5 * 60 * 1000, 1000);
        resendTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancelling here stops onTick and onFinish from running after the views are released. The
        // HttpClient2 cancel call receives the same object that each post was given.
        resendTimer.cancel();
        HttpClient2.getInstance().cancel(this);

    }


    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    @Override
    protected boolean isEventBusEnabled() {
        // Returns false; onEventReceived above is empty in any case.
        return false;
    }


    /**
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event of a press opens the exit dialog and is consumed. Repeats
        // and all other keys return false without reaching the superclass implementation.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        }
        return false;
    }

    /**
     * 退出确认
     */
    private void confirmExit() {
        UserUtils.showExitDialog(activity, ToastUtils.getString(R.string.back_sign_tips));
    }

    /**
     * 重发验证码
     */
    @OnClick(R.id.ll_is_resend_request)
    public void resend() {
        try {
            AnalyticsAgent.trackPage(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        // phoneNum comes from the intent extra read in onCreate; if that extra was absent, the
        // value sent is null.
        map.put("phone", phoneNum);
        LogUtils.d("resend-请求参数:" + map.toString());
        if (NetworkUtils.isNetworkAvailable()) {
            resendDialog = ToastUtils.showLoadingDialog(SignUpVerificationCodeActivity.this);
            // As in next(), a failed request only closes the dialog, and with no network nothing
            // is sent and no dialog is shown.
            HttpClient2.getInstance().post("https://api.example/sign?", this, map, new ResponseCallback() {

                public void onSuccess(String response, int id) {
                    onResendResult(response);

                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.dismissDialogOnError(resendDialog);
                }

                @Override
                public void onResponse(Object response, int id) {
                    onSuccess((String) response, id);
                }

            });
        }
    }

    /**
     * 重发验证码回调函数
     *
     * @param str
     */
    private void onResendResult(String str) {
        if (resendDialog != null) {
            resendDialog.cancel();
        }
        LogUtils.d("str", "str==" + str);
        // Status 1 restarts the timer from the full 300000 ms and reports success. 223 has its own
        // message, while 204 and any other value show the failure message.
        StatusBean statusBean = JsonUtils.fromJson(str, StatusBean.class);
        int status = statusBean.getStatus();
        if (1 == status) {
            resendTimer.start();
            ToastUtils.showToast(R.string.get_code_success);
        } else if (204 == status) {
            ToastUtils.showToast(R.string.get_code_fail);
        } else if (223 == status) {
            ToastUtils.showToast(R.string.sms_overtime_tips3);
        } else {
            ToastUtils.showToast(R.string.get_code_fail);
        }
    }

    /**
     * 重新发送验证码倒计时
     */
    class ResendCountDownTimer extends CountDownTimer {
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enabling the row here is what lets the user tap resend again. The label changes
            // to the resend text and the row's background changes colour.
            llIsResendRequest.setEnabled(true);
            tvTimeRemaining.setText(ToastUtils.getString(R.string.resend));
            llIsResendRequest.setBackgroundColor(getResources().getColor(R.color.press_grey));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The null check skips ticks after unbind has cleared the fields. Each tick keeps the
            // row disabled and shows whole seconds: 125400 ms becomes 125400 / 1000 = 125, shown
            // as 125s.
            if (tvTimeRemaining != null) {
                llIsResendRequest.setEnabled(false);
                tvTimeRemaining.setText(millisUntilFinished / 1000 + "s");
            }
        }
    }
}
