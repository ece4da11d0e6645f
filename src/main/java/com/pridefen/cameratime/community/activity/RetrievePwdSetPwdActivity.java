/*
 * Final step of password recovery: the user enters a new password. setRetrievePwdComplete
 * validates it and posts it as "password" to ApiEndpoints.setPasswordUrl while a sending dialog
 * shows. handleModifyResponse closes the dialog and parses the status; status 1 closes the top
 * activity in ActivityStack, and any other status shows the modify-failed toast. The back arrow
 * and the hardware back key go through the same confirmation dialog as the account step.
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
import com.pridefen.cameratime.common.net.ResponseCallback;
import com.pridefen.cameratime.common.utils.InputValidator;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.JsonUtil;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.StatusBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 设置新密码
 */
public class RetrievePwdSetPwdActivity extends BaseActivity {
    /**
     * Holds this instance for the back-confirmation dialog.
     */
    RetrievePwdSetPwdActivity selfActivity;
    @Bind(R.id.retrieve_pwd_back)
    ImageView retrievePwdBack;
    @Bind(R.id.et_retrive_pwd_set_pwd)
    EditText etRetrivePwdSetPwd;
    @Bind(R.id.retrieve_pwd_complete)
    TextView retrievePwdComplete;
    private MaterialDialog loadingDialog;


    @Override
    protected boolean isEventBusEnabled() {
        // Opts out of BaseActivity's EventBus handling, leaving onEventReceived empty.
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd_set_pwd);
        ButterKnife.bind(this);
        selfActivity = this;
    }


    @OnClick(R.id.retrieve_pwd_complete)
    public void setRetrievePwdComplete() {
        String pwd = etRetrivePwdSetPwd.getText().toString();
        // The raw text is used untrimmed, so leading or trailing spaces count as part of the
        // password.
        if ("".equals(pwd)) {
            AppDialogs.showToastRes(R.string.please_input_pwd);
        } else if (!InputValidator.isValidPassword(pwd)) {
            AppDialogs.showToastRes(R.string.please_input_more_6_pwd);
        } else {
            // 修改密码
            Map<String, String> params = new HashMap<String, String>();
            params.put("password", pwd);
            // With no network, nothing is sent and no dialog or message appears.
            if (NetworkUtils2.isNetworkAvailable()) {
                // Kept in a field so both the error path and handleModifyResponse can close it.
                loadingDialog = AppDialogs.showSendingDialog(this);
                RequestManager.getInstance().post(ApiEndpoints.setPasswordUrl, this, params, new ResponseCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On error only the dialog closes; no message is shown and the screen
                        // stays open for another try.
                        AppDialogs.dismissDialog(loadingDialog);

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        handleModifyResponse(response);

                    }

                });
            }

        }
    }

    private void handleModifyResponse(String str) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        // Stays -1 if parsing throws, which lands in the final branch.
        int status = -1;
        try {
            StatusBean tm = JsonUtil.fromJson2(str, StatusBean.class);
            status = tm.getStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only status 1 succeeds; 211 and every other value, including -1, show the same failure
        // toast.
        if (1 == status) {
            ActivityStack.getInstance().finishTopActivity();
        } else if (211 == status) {
            AppDialogs.showToastRes(R.string.modify_pwd_fail);

        } else {
            AppDialogs.showToastRes(R.string.modify_pwd_fail);
        }
    }


    @OnClick(R.id.retrieve_pwd_back)
    public void back() {
        showBackConfirm();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first back press to show the confirmation; repeats and other keys
        // return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showBackConfirm();
            return true;
        }

        return false;
    }

    private void showBackConfirm() {
        UserUtils.showLogoutDialog(selfActivity, AppDialogs.getString2(R.string.back_retrieve_pwd_tips));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound view references once the activity is destroyed.
        ButterKnife.unbind(this);
    }

}
