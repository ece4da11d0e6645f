/*
 * Settings screen that sends every item click through one handler, which switches on the view id.
 * The items cover language, guide pages, a guide reset, password reset, support and feedback
 * pages, an about page, cache clearing and logout. onCreate binds the views, fills in the cache
 * size label and the update badge, and registers the activity with ActivityStack, which onDestroy
 * undoes. onResume hides the find-password item and the logout button unless the user status is 1,
 * and the two support items hide them as well when no one is logged in. Cache clearing and logout
 * each run from a confirmation dialog, and onDialogButtonClick carries the same two actions for
 * SimpleAlertDialog button callbacks.
 */
package com.pridefen.cameratime.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LanguageManager;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.UpdateManager;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.SetingItemCommon;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.common.ui.dialog.SimpleAlertDialog;
import com.pridefen.utility.core.FileUtils;
import com.pridefen.utility.core.NetworkUtils;
import com.pridefen.utility.datastore.FileManager;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置主界面
 */
public class SettingActivity extends MyBaseActivity implements SimpleAlertDialog.AlertDialogListener {



    /***找回密码***/
    @Bind(R.id.setting_find_password)
    SetingItemCommon mSettingFindPassword;
    /***退出登录***/
    TextView loginOutButton;
    /*** 清理缓存 */
    @Bind(R.id.setting_clear_cache)
    SetingItemCommon mSettingClearCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        ButterKnife.bind(this);

        // Must follow ButterKnife.bind because it writes to mSettingClearCache. It also sets
        // loginOutButton, which onResume and onItemClick rely on.
        ensureLoadViews();

        // Registered with ActivityStack here and removed again in onDestroy.
        ActivityStack.getInstance().push(this);
    }

    private void ensureLoadViews() {
        loginOutButton = (TextView) findViewById(R.id.btn_login_out);
        ImageView redDot = (ImageView) findViewById(R.id.update_red_dot);
        UpdateManager.showNewBadge(redDot);

        String cache = "";
        // Size of the current user's files under the app files directory. A size of 0 or 1 leaves
        // the label empty; anything larger is shown through FileUtils.formatSize.
        long cacheSize = FileManager.totalSizeOfFiles(UserUtils.getUserId(), this.getFilesDir());
        if (cacheSize > 1) {
            cache = FileUtils.formatSize(getApplicationContext(), cacheSize);
        }
        mSettingClearCache.setSecondTextMore(cache);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
        AnalyticsUtils.onResumeTracking(this);
        // Called on every resume and again at the start of each click in onItemClick.
        NetworkUtils.routeToPreferredNetwork(MyApplication.getAppContext());

        // Any user status other than 1 hides find-password and logout. Nothing in this class makes
        // them visible again, so they stay hidden until the activity is recreated.
        if (1 != UserUtils.getUserStatus()) {
            mSettingFindPassword.setVisibility(View.GONE);
            loginOutButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
        AnalyticsUtils.onPauseTracking(this);
    }


    @OnClick({R.id.iv_navigation_left, R.id.setting_language, R.id.setting_reset_guide,
            R.id.setting_quick_guide, R.id.malfunction_service, R.id.suggestion_feedback,
            R.id.setting_clear_cache, R.id.setting_find_password, R.id.setting_about,
            R.id.btn_login_out})
    public void onItemClick(View view) {
        NetworkUtils.routeToPreferredNetwork(MyApplication.getAppContext());
        // Only the find-password branch uses mine.
        Intent mine = null;
        switch (view.getId()) {
            // 回退
            case R.id.iv_navigation_left:
                // Posts event code 305 on the default EventBus before finishing; the reset-guide
                // confirmation posts the same code.
                EventBus.getDefault().post(new EventCenter<>(305));
                finish();
                break;
            case R.id.setting_language:
                // Language settings are not opened while CameraState.hasTakenOff is set.
                if (!CameraState.hasTakenOff) {
                    launchActivity(LanguageSetActivity.class);
                }
                break;
            case R.id.setting_quick_guide:
                // handbookUrl gets a page suffix per language code: zh 1.html, en 2.html, jp
                // 3.html, ko 4.html, tw 5.html, hk 6.html, fr 7.html. Any other code, such as de,
                // opens handbookUrl with no suffix.
                String url = ApiEndpoints.handbookUrl;
                String language = LanguageManager.getInstance().getLanguageCode();
                if (language.equals("zh")) {
                    url = url + "1.html";
                } else if (language.equals("en")) {
                    url = url + "2.html";
                } else if (language.equals("jp")) {
                    url = url + "3.html";
                } else if (language.equals("ko")) {
                    url = url + "4.html";
                } else if (language.equals("tw")) {
                    url = url + "5.html";
                } else if (language.equals("hk")) {
                    url = url + "6.html";
                } else if (language.equals("fr")) {
                    url = url + "7.html";
                }
                ShowWebPageActivity.start(this, url, false,1);
                break;
            case R.id.setting_reset_guide:
                // Nothing is reset until the Sure button is pressed. Then the guide state is
                // reset, RESULT_OK is set with an empty intent, event 305 is posted and the screen
                // finishes.
                AppDialogs.showDialogWithButtons(this, R.string.Setting_Reset_Sure,
                        R.string.Sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NetworkUtils2.resetGuideState(SettingActivity.this);
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                EventBus.getDefault().post(new EventCenter<>(305));
                                finish();
                            }
                        }, R.string.Cancel);
                break;
            case R.id.setting_find_password:
                mine = (new Intent(getApplicationContext(), ResetPasswordActivity.class));
                startActivity(mine);
                break;
            case R.id.malfunction_service:
                // A logged-out user gets a toast, and the find-password and logout entries are
                // hidden, just as onResume does for a status other than 1.
                if (!UserUtils.isLoggedIn()) {
                    AppDialogs.showToastRes(R.string.unlogin_please_login);
                    mSettingFindPassword.setVisibility(View.GONE);
                    loginOutButton.setVisibility(View.GONE);
                } else {
                    launchActivity(MalfunctionServiceActivity.class);
                }
                break;
            case R.id.suggestion_feedback:
                if (!UserUtils.isLoggedIn()) {
                    AppDialogs.showToastRes(R.string.unlogin_please_login);
                    mSettingFindPassword.setVisibility(View.GONE);
                    loginOutButton.setVisibility(View.GONE);
                } else {
                    launchActivity(SuggestionFeedbackActivity.class);
                }
                break;
            case R.id.setting_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.setting_about:
                startActivity(new Intent(getApplicationContext(), AboutActivity.class));
                break;
            case R.id.btn_login_out:
                showLogoutDialog();
                break;
        }
    }

    /***
     * 退出登录对话框
     */
    private void showLogoutDialog() {
        // Not cancelable, so only Sure or Cancel closes it, and only Sure logs out.
        new MaterialDialog.Builder(this).content(getString(R.string.setting_dialog_login_out_body))
                .cancelable(false)
                .positiveText(R.string.Sure)
                .onPositive(new MaterialDialog.SingleButtonCallback(){
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which){
                        UserUtils.logout();
                        AppDialogs.showToast(getString(R.string.setting_login_out_ok));
                        // 清空极光别名

                        JPushInterface.setAlias(getApplicationContext(), "", new
                                TagAliasCallback() {
                                    @Override
                                    public void gotResult(int arg0, String arg1, Set<String> arg2) {
                                        if (arg0 == 0) {
                                            LogUtils.logDebug("JPush", "setAlias success " + arg1);
                                        }
                                    }
                                });
                        finish();
                    }
                })
                .negativeText(R.string.Cancel)
                .show();




    }

    /***
     * 清理缓存对话框
     */
    private void showClearCacheDialog() {
        new MaterialDialog.Builder(this).content(getString(R.string
                .setting_dialog_clear_cache_body))
                .cancelable(false)
                .positiveText(R.string.Sure)
                .onPositive(new MaterialDialog.SingleButtonCallback(){
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which){
                        // 缓存大小大于1时才清理
                        long cacheSize = FileManager.totalSizeOfFiles(UserUtils.getUserId(),
                                SettingActivity.this.getFilesDir());
                        if (cacheSize > 1) {
                            FileManager.clearFiles(UserUtils.getUserId(), SettingActivity.this
                                    .getFilesDir());
                            // After clearing, the label is set to the literal text 0MB rather than
                            // a recomputed size. When the size is 0 or 1, nothing is cleared and
                            // no toast appears.
                            AppDialogs.showToast(getString(R.string.setting_clear_cache_ok));
                            // 更新缓存大小文字
                            mSettingClearCache.setSecondTextMore("0MB");
                        }

                    }
                })
                .negativeText(R.string.Cancel)
                .show();


    }

    /**
     * A cancel from a SimpleAlertDialog needs no action here.
     */
    @Override
    public void onDialogCancel(SimpleAlertDialog dialog, int action, View v) {

    }

    @Override
    public void onDialogButtonClick(SimpleAlertDialog dialog, int action, View v) {
        // Action 11 logs out like the dialog's Sure button but does not change the JPush alias.
        // Action 12 repeats the cache-clearing steps of showClearCacheDialog, and any other code
        // does nothing.
        switch (action) {
            case 11:
                UserUtils.logout();
                AppDialogs.showToast(getString(R.string.setting_login_out_ok));
                finish();
                break;
            case 12:
                // 缓存大小大于1时才清理
                long cacheSize = FileManager.totalSizeOfFiles(UserUtils.getUserId(), this
                        .getFilesDir());
                if (cacheSize > 1) {
                    FileManager.clearFiles(UserUtils.getUserId(), this.getFilesDir());
                    AppDialogs.showToast(getString(R.string.setting_clear_cache_ok));
                    // 更新缓存大小文字
                    mSettingClearCache.setSecondTextMore("0MB");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry pushed in onCreate.
        ActivityStack.getInstance().removeActivity(this);
    }


}
