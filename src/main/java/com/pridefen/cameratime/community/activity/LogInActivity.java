/*
 * A phone-and-password login screen, with links to registration and password recovery. gotoSignIn
 * validates the inputs and starts a login request. A status of 1 stores the account and session
 * token, and then a second request fetches the user profile; its success registers the push alias,
 * posts event 310 and closes the screen. The loading dialog opened by the first request stays up
 * until the second request ends, and loginInProgress blocks a new login meanwhile. Each network
 * callback returns early once onDestroy has cleared activeInstance.
 */
package com.pridefen.cameratime.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.config.NavigationState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.config2.DeviceInfo;
import com.pridefen.cameratime.common.net.MyZeroRequestTask;
import com.pridefen.cameratime.common.push.PushManager;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.InputValidator;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.Md5Utils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.MyZeroMainModel;
import com.pridefen.cameratime.community.service.CommunityManager;

import org.greenrobot.eventbus.EventBus;

public class LogInActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared first thing in onDestroy. The request callbacks check it for
     * null before touching views or dialogs.
     */
    LogInActivity activeInstance;
    @Bind(R.id.tv_sign_in)
    TextView tvSignIn;
    @Bind(R.id.tv_sign_up)
    TextView tvSignUp;
    @Bind(R.id.tv_retrieve_pwd)
    TextView tvRetrievePwd;
    @Bind(R.id.et_get_phone_number)
    EditText etGetPhoneNumber;
    @Bind(R.id.et_getpwd)
    EditText etGetpwd;
    @Bind(R.id.back)
    ImageView back;
    private String phoneNumber;
    private String password;
    /**
     * The two flags alternate. Code 2 is handled only while loginEventPending is set and code 8
     * only while logoutEventPending is set; each clears its own flag and re-arms the other. A
     * repeated 2 therefore does nothing until an 8 has arrived.
     */
    private boolean loginEventPending = true;
    private boolean logoutEventPending = true;
    /**
     * True from the login request's onPrepare until stopLoading runs; requestLogin does nothing
     * while it is set.
     */
    private boolean loginInProgress = false;
    private MyZeroRequestTask loginTask;
    private MaterialDialog loadingDialog;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, LogInActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }



    @Override
    protected void onEventReceived(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case 2:
                if (loginEventPending) {
                    loginEventPending = false;
                    logoutEventPending = true;
                    CameraState.isDroneConnected = true;
                }
                break;
            case 8:
                if (logoutEventPending) {
                    logoutEventPending = false;
                    loginEventPending = true;
                    CameraState.isDroneConnected = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //清除登录信息
        UserUtils.setToken("");
        ButterKnife.bind(this);
        activeInstance = this;
        // A successful login saves its phone number under "UserID", so the field is prefilled with
        // the last account used.
        String userId = (String) PrefsStore.getValue(this, "UserID", "");
        etGetPhoneNumber.setText(userId);
        AppDialogs.hidePassword(etGetpwd);
        CameraState.isRotated = AppDialogs.isFirstUseLogin(this);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN. Checking for a repeat count of 0
        // finishes once per press, and the event still passes to the superclass.
        if (event.getKeyCode() == 4 && event.getAction() == 0 && event.getRepeatCount() == 0) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        activeInstance = null;
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.back)
    public void back(){
        finish();
    }

    @OnClick(R.id.tv_sign_in)
    public void gotoSignIn() {
        // The checks run in order and stop at the first failure. An empty phone or an empty
        // password each show a toast, an invalid phone returns with no toast here, and an invalid
        // password shows a toast. With no network, nothing is sent.
        phoneNumber = etGetPhoneNumber.getText().toString();
        password = etGetpwd.getText().toString();
        if ("".equals(phoneNumber)) {
            AppDialogs.showToastRes(R.string.register_input_account_tips);
            return;
        }
        if (!InputValidator.isValidPhone(phoneNumber)) {
            return;
        }
        if ("".equals(password)) {
            AppDialogs.showToastRes(R.string.please_input_login_pwd);
            return;
        }
        if (!InputValidator.isValidPassword(password)) {
            AppDialogs.showToastRes(R.string.please_input_right_pwd);
        } else if (NetworkUtils2.isNetworkAvailable()) {
            requestLogin();
        }
    }

    @OnClick(R.id.tv_sign_up)
    public void gotoSignUp() {
        // flowType is a shared static value set before navigating: sign-up stores "register" and
        // recovery stores "retrive".
        NavigationState.flowType = "register";
        navigateTo(SignUpPhoneNumberActivity.class);
    }

    @OnClick(R.id.tv_retrieve_pwd)
    public void gotoRetrievePwd() {
        NavigationState.flowType = "retrive";
        navigateTo(RetrievePwdAccountActivity.class);
    }

    private void showLoadingDialog() {
        loginInProgress = true;
        loadingDialog = AppDialogs.showMessageProgressDialog(this, AppDialogs.getString2(R.string.logining));
    }

    /**
     * Clears the in-progress flag so that another login can start, and closes the dialog if one
     * was shown. The timeout toast appears only when isErrorOccur is true.
     */
    private void stopLoading(boolean isErrorOccur) {
        loginInProgress = false;
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        if (isErrorOccur) {
            AppDialogs.showToastRes(R.string.conn_timeout);
        }
    }

    private void requestLogin() {
        if (!loginInProgress) {
            // The task is built on the application context. handleLoginStatus later reads the
            // session id from this same task, which was started with setSaveSession(true).
            loginTask = new MyZeroRequestTask(getApplicationContext()) {
                @Override
                protected void onPrepare() {
                    showLoadingDialog();
                }

                @Override
                protected void onRequestSuccess(MyZeroMainModel model) {
                    if (activeInstance == null) {
                        return;
                    }
                    super.onRequestSuccess(model);
                    // The dialog is not closed here on success. Status 1 keeps it open for
                    // fetchUserInfo, and every other status closes it in handleLoginStatus.
                    handleLoginStatus(model.status);
                }

                @Override
                protected void onRequestError(Exception error, int errcode) {
                    if (activeInstance == null) {
                        return;
                    }
                    super.onRequestError(error, errcode);
                    stopLoading(true);
                }
            };
            loginTask.phone = phoneNumber;
            loginTask.password = password;
            loginTask.setSaveSession(true);
            loginTask.setRequestCode(110).setRequestType(111).startOnPool();
        }
    }

    private void handleLoginStatus(final int status) {
        if (1 == status) {
            LogUtils.logError("登录成功：1 == status");
            UserUtils.setUserStatus(1);
            DeviceInfo.userAccount = phoneNumber;
            PrefsStore.saveValue(this, "UserID", phoneNumber);

            // A session id wrapped as JSON is cut down to its value. For {"sessid":"abc"} the
            // colon is at 9 and the length is 16, so substring(11, 14) gives abc, dropping both
            // quotes and the brace. Any other non-empty id is stored as is, and an empty one
            // leaves the token untouched.
            String sessionId = loginTask.getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                if (sessionId.startsWith("{\"sessid\":")) {
                    sessionId = sessionId.substring(sessionId.indexOf(":") + 2, sessionId.length() - 2);
                }
                UserUtils.setToken(sessionId);
            }

            CommunityManager.ensureFlightRecord();
            fetchUserInfo();
        } else if (210 == status) {
            stopLoading(false);
            AppDialogs.showToastRes(R.string.account_unregister_tips);
        } else {
            stopLoading(false);
            LogUtils.logError("status:" + status);
            AppDialogs.showToastRes(R.string.account_or_pwd_wrong);
        }
    }

    private void fetchUserInfo() {
        // Runs only after a status-1 login. Its onPrepare is empty because the loading dialog from
        // the login request is still showing.
        MyZeroRequestTask requestTask = new MyZeroRequestTask(getApplicationContext()) {
            @Override
            protected void onPrepare() {
            }

            @Override
            protected void onRequestSuccess(MyZeroMainModel model) {
                if (activeInstance == null) {
                    return;
                }
                super.onRequestSuccess(model);
                // Any successful response closes the dialog and finishes the screen, even when the
                // model, its data or the uid is empty. Only a non-empty uid stores the user id,
                // stores totalTime keyed by the uid, sets the push alias and posts event 310.
                stopLoading(false);
                if (model != null && model.data != null) {
                    LogUtils.logError("loginModel", model.toString());
                    MyZeroMainModel userModel = model.data;
                    if (!TextUtils.isEmpty(userModel.uid)) {
                        UserUtils.setUserId(userModel.uid);
                        UserUtils.putLong(userModel.uid, userModel.totalTime);
                        AnalyticsUtils.endEventTiming(userModel.uid);
                        // push alias is the md5 of the uid plus a salt
                        String alias = Md5Utils.md5OfString(userModel.uid + "PUSH_ALIAS_SALT_PLACEHOLDER");
                        PushManager.getInstance().setAlias(LogInActivity.this.getApplicationContext(), alias);
                        EventBus.getDefault().post(new EventCenter(310));
                    }
                }
                LogInActivity.this.finish();
            }

            @Override
            protected void onRequestError(Exception error, int errcode) {
                if (activeInstance == null) {
                    return;
                }
                super.onRequestError(error, errcode);
                // On error the screen stays open with the timeout toast, while the status and
                // token set in handleLoginStatus remain in place.
                stopLoading(true);
            }
        };
        requestTask.setRequestCode(10).setRequestType(110).startOnPool();
    }
}
