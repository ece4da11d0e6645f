package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.utils.VerifyCodeGenerator;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.ResetPasswordActivity;
import com.pridefen.cameratime.community.activity.RetrievePwdAccountActivity;
import com.pridefen.cameratime.community.activity.RetrievePwdSetPwdActivity;
import com.pridefen.cameratime.community.activity.RetrievePwdVerificationCodeActivity;
import com.pridefen.cameratime.community.activity.SettingActivity;
import com.pridefen.cameratime.community.activity.SignUpPhoneNumberActivity;
import com.pridefen.cameratime.community.activity.SignUpSetPwdActivity;
import com.pridefen.cameratime.community.activity.SignUpVerificationCodeActivity;
import com.pridefen.cameratime.community.fragment.LoginFirstFragment;
import com.pridefen.utility.datastore.StringFileStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Jobs AC1–AC5 through the account screens against the backend stand-in, and the refusals the
 * screens and the server make. Each test uses its own phone number (the server keeps its state).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final BackendServer server = Backend.server();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        Backend.mobileDataOnly();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** AC1: Mine tab → log in; session and user id are kept, the phone is prefilled next time. */
    @Test
    public void logInFromMineTab() {
        String phone = "13800000001";
        String uid = server.addUser(phone, "secret1");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rl_mine);
        ShadowLooper.idleMainLooper();
        shown(main).getView().findViewById(R.id.btn_jump_login).performClick();
        ShadowLooper.idleMainLooper();
        LogInActivity login = startNext(LogInActivity.class);

        type(login, R.id.et_get_phone_number, phone);
        type(login, R.id.et_getpwd, "secret1");
        click(login, R.id.tv_sign_in);
        Backend.waitFor("login screen closes", login::isFinishing);

        assertTrue(UserUtils.isLoggedIn());
        assertEquals(server.loginSession(phone), UserUtils.getToken());
        assertEquals(uid, UserUtils.getUserId());
        assertEquals(server.loginSession(phone), server.lastRequest("/user/getuser").sessionId());
        LogInActivity again = start(LogInActivity.class, null);
        assertEquals(phone, text(again, R.id.et_get_phone_number));
    }

    /** AC1: an empty phone or password is refused by the screen; no request goes out. */
    @Test
    public void emptyFieldsAreRefusedWithoutRequest() {
        int before = count("/sign/login");
        LogInActivity login = start(LogInActivity.class, null);
        type(login, R.id.et_get_phone_number, "");
        click(login, R.id.tv_sign_in);
        assertEquals(login.getString(R.string.register_input_account_tips), toast());

        type(login, R.id.et_get_phone_number, "13800000002");
        type(login, R.id.et_getpwd, "");
        click(login, R.id.tv_sign_in);
        assertEquals(login.getString(R.string.please_input_login_pwd), toast());
        idle(300);
        assertEquals(before, count("/sign/login"));
        assertFalse(login.isFinishing());
    }

    /** AC1: a wrong password shows the server's tips, then the screen's own message; no session. */
    @Test
    public void wrongPasswordShowsServerTipsAndStaysLoggedOut() {
        String phone = "13800000003";
        server.addUser(phone, "secret3");
        LogInActivity login = start(LogInActivity.class, null);
        type(login, R.id.et_get_phone_number, phone);
        type(login, R.id.et_getpwd, "");
        click(login, R.id.tv_sign_in);
        final List<String> toasts = toastLog();

        type(login, R.id.et_getpwd, "wrong33");
        click(login, R.id.tv_sign_in);
        Backend.waitFor("login reply", () -> toasts.size() >= 2);

        assertEquals("wrong account or password", toasts.get(0));
        assertEquals(login.getString(R.string.account_or_pwd_wrong), toasts.get(1));
        assertFalse(UserUtils.isLoggedIn());
        assertEquals("", UserUtils.getToken());
        assertNull(server.loginSession(phone));
        assertFalse(login.isFinishing());
    }

    /** AC2: sign up from the login screen: terms agreed, phone → SMS code → password. */
    @Test
    public void signUpWithSmsCode() {
        String phone = "13800000004";
        SignUpPhoneNumberActivity phoneStep = openSignUp();
        click(phoneStep, R.id.iv_is_agree_register_protocol);
        type(phoneStep, R.id.et_get_phone_num, phone);
        click(phoneStep, R.id.enter_phone_num_next);
        assertEquals(phoneStep.getString(R.string.agree_pridefen_protocol_first), dialogText());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, count("/sign/getPhoneStatus", phone));
        click(phoneStep, R.id.iv_is_agree_register_protocol);

        SignUpVerificationCodeActivity code = sendCode(phoneStep, phone);
        type(code, R.id.et_input_verify_code, server.lastSmsCode(phone));
        click(code, R.id.get_verify_code_next);
        Backend.waitFor("code screen closes", code::isFinishing);
        SignUpSetPwdActivity setPwd = startNext(SignUpSetPwdActivity.class);

        type(setPwd, R.id.et_set_pwd, "newpass4");
        click(setPwd, R.id.sign_up_complete);
        Backend.waitFor("password screen closes", setPwd::isFinishing);
        assertEquals("newpass4", server.password(phone));
    }

    /** AC2: a wrong SMS code is refused; the screen stays and the number is not registered. */
    @Test
    public void wrongSmsCodeIsRefused() {
        String phone = "13800000005";
        SignUpVerificationCodeActivity code = sendCode(openSignUp(), phone);
        String sent = server.lastSmsCode(phone);
        String wrong = sent.substring(0, 5) + (char) ('0' + (sent.charAt(5) - '0' + 1) % 10);
        type(code, R.id.et_input_verify_code, wrong);
        click(code, R.id.get_verify_code_next);
        Backend.waitFor("code refused", () -> code.getString(R.string.code_wrong).equals(toast()));
        assertFalse(code.isFinishing());
        assertNull(nextStarted());
        assertNull(server.user(phone));
    }

    /** AC3: forgotten password: phone + the screen's image code → SMS code → new password. */
    @Test
    public void retrieveForgottenPassword() {
        String phone = "13800000006";
        server.addUser(phone, "oldpass6");
        LogInActivity login = start(LogInActivity.class, null);
        click(login, R.id.tv_retrieve_pwd);
        RetrievePwdAccountActivity account = startNext(RetrievePwdAccountActivity.class);

        int before = count("/sign/getpasswd");
        type(account, R.id.et_retrive_pwd_get_phone, phone);
        String captcha = VerifyCodeGenerator.getInstance().getCode();
        type(account, R.id.et_get_random_code, captcha + "x");
        click(account, R.id.retrieve_pwd_phone_next);
        assertEquals(account.getString(R.string.verify_code_wrong), toast());
        assertEquals(before, count("/sign/getpasswd"));

        type(account, R.id.et_get_random_code, captcha.toUpperCase());
        click(account, R.id.retrieve_pwd_phone_next);
        Backend.waitFor("account screen closes", account::isFinishing);
        RetrievePwdVerificationCodeActivity code =
                startNext(RetrievePwdVerificationCodeActivity.class);
        type(code, R.id.et_retrive_pwd_verify_code, server.lastSmsCode(phone));
        click(code, R.id.retrive_pwd_get_verify_code_next);
        Backend.waitFor("code screen closes", code::isFinishing);
        RetrievePwdSetPwdActivity setPwd = startNext(RetrievePwdSetPwdActivity.class);

        type(setPwd, R.id.et_retrive_pwd_set_pwd, "newpass6");
        click(setPwd, R.id.retrieve_pwd_complete);
        Backend.waitFor("password screen closes", setPwd::isFinishing);
        assertEquals("newpass6", server.password(phone));
    }

    /** AC4: Settings → change password while logged in; afterwards the user must log in again. */
    @Test
    public void changePasswordWhileLoggedIn() {
        String phone = "13800000007";
        logIn(phone, "oldpass7");
        SettingActivity settings = start(SettingActivity.class, null);
        assertTrue(settings.findViewById(R.id.setting_find_password).isShown());
        click(settings, R.id.setting_find_password);
        ResetPasswordActivity reset = startNext(ResetPasswordActivity.class);

        type(reset, R.id.et_old, "oldpass7");
        type(reset, R.id.et_new, "newpass7");
        type(reset, R.id.et_repeat, "newpass7");
        click(reset, R.id.btn_complete);
        Backend.waitFor("reset screen closes", reset::isFinishing);

        assertEquals("newpass7", server.password(phone));
        assertEquals("password changed", toast());
        assertFalse(UserUtils.isLoggedIn());
        assertEquals(LogInActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** AC5: Settings → log out: the server ends the session, the app forgets the user. */
    @Test
    public void logOutFromSettings() {
        String phone = "13800000008";
        logIn(phone, "secret8");
        String session = server.loginSession(phone);
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.btn_login_out);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(settings.isFinishing());
        assertEquals(settings.getString(R.string.setting_login_out_ok), toast());
        assertFalse(UserUtils.isLoggedIn());
        assertEquals("", UserUtils.getToken());
        Backend.waitFor("logout reaches the server", () -> !server.isSessionValid(session));
        assertEquals(session, server.lastRequest("/sign/loginout").sessionId());
    }

    /** AC5: logging out empties the cached profile of the user who logged out. */
    @Test
    public void logOutEmptiesUsersProfileCache() {
        logIn("13800000010", "secret10");
        String cache = UserUtils.getUserId() + "_cache_person_data";
        StringFileStore.writeStringToFile(cache, RuntimeEnvironment.getApplication(), "{\"user\":{}}");
        UserUtils.logout();
        assertEquals("", StringFileStore.readStringFromFile(cache, RuntimeEnvironment.getApplication()));
    }

    /** AC5: a session the server has expired logs the user out on the next request. */
    @Test
    public void expiredSessionLogsOutOnNextRequest() {
        String phone = "13800000009";
        logIn(phone, "secret9");
        server.expireSession(server.loginSession(phone));
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, null);
        type(reset, R.id.et_old, "secret9");
        type(reset, R.id.et_new, "newpass9");
        type(reset, R.id.et_repeat, "newpass9");
        click(reset, R.id.btn_complete);
        Backend.waitFor("forced logout closes the screen", reset::isFinishing);

        assertFalse(UserUtils.isLoggedIn());
        assertEquals("", UserUtils.getToken());
        assertEquals(reset.getString(R.string.str_login_out), toast());
        assertEquals("secret9", server.password(phone));
    }

    // ---- helpers ----

    /** Logs in through the login screen (the path of AC1). */
    private void logIn(String phone, String password) {
        server.addUser(phone, password);
        LogInActivity login = start(LogInActivity.class, null);
        type(login, R.id.et_get_phone_number, phone);
        type(login, R.id.et_getpwd, password);
        click(login, R.id.tv_sign_in);
        Backend.waitFor("login", login::isFinishing);
        assertTrue(UserUtils.isLoggedIn());
    }

    /** Login screen → "sign up": the phone step, its terms agreed from the start. */
    private SignUpPhoneNumberActivity openSignUp() {
        LogInActivity login = start(LogInActivity.class, null);
        click(login, R.id.tv_sign_up);
        return startNext(SignUpPhoneNumberActivity.class);
    }

    /** Phone step → confirm the number → the code screen; the SMS is sent. */
    private SignUpVerificationCodeActivity sendCode(SignUpPhoneNumberActivity phoneStep, String phone) {
        type(phoneStep, R.id.et_get_phone_num, phone);
        click(phoneStep, R.id.enter_phone_num_next);
        String confirm = phoneStep.getString(R.string.send_verify_code_to) + phone;
        Backend.waitFor("confirm dialog", () -> confirm.equals(dialogText()));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Backend.waitFor("phone screen closes", phoneStep::isFinishing);
        assertNotNull(server.lastSmsCode(phone));
        SignUpVerificationCodeActivity code = startNext(SignUpVerificationCodeActivity.class);
        assertEquals(phone, code.getIntent().getStringExtra("phoneNum"));
        return code;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Starts the activity the app asked for last, checking its class. */
    private <T extends Activity> T startNext(Class<T> type) {
        ShadowLooper.idleMainLooper();
        Intent next = nextStarted();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertTrue(f instanceof LoginFirstFragment);
                return f;
            }
        }
        throw new AssertionError("no fragment shown");
    }

    /**
     * Clicks a control as a user finds it, by the word it shows (an image control by its
     * description), and runs the main looper: ButterKnife re-enables clicks through a posted task.
     */
    private static void click(Activity a, int id) {
        View control = a.findViewById(id);
        assertTrue(a.getResources().getResourceEntryName(id) + " shows no word", showsWord(control));
        control.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean showsWord(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0
                || v.getContentDescription() != null && v.getContentDescription().length() > 0) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsWord(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the dialog shown last (the sending dialogs have none). */
    private static String dialogText() {
        TextView content = dialog() == null ? null : dialog().getContentView();
        return content == null ? null : content.getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static TextView toastView() {
        assertNotNull("no toast shown", ShadowToast.getLatestToast());
        return ShadowToast.getLatestToast().getView().findViewById(R.id.txtToast);
    }

    private static String toast() {
        return toastView().getText().toString();
    }

    /** Every text the app's toast shows from now on (it reuses one toast for all messages). */
    private static List<String> toastLog() {
        final List<String> texts = new ArrayList<>();
        toastView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        return texts;
    }

    private int count(String path) {
        return count(path, null);
    }

    /** Requests the server received on a path (with this phone, if given). */
    private int count(String path, String phone) {
        int n = 0;
        for (BackendServer.Request r : server.requests()) {
            if (r.path.equals(path) && (phone == null || phone.equals(r.param("phone")))) {
                n++;
            }
        }
        return n;
    }

    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
