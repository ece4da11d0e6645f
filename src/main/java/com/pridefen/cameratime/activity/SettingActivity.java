/*
 * Settings screen. On create it shows the cache size and the update red dot, and registers with
 * ActivityManager2; on destroy it unregisters. On each resume it hides find-password and logout
 * unless the login type is 1. Every tap goes through one onItemClick switch on the view id.
 * Depending on the item, it closes the screen, opens the guide PDF, resets the guide flag, or
 * opens another screen, and two items require the user to be logged in. Logout and cache clearing
 * ask first in a MaterialDialog. onAlertPositiveClick runs the same two actions for
 * SimpleAlertDialog callbacks, matched by request codes 11 and 12.
 */
package com.pridefen.cameratime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.app.config.AppConfig;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.utils.FileOps;
import com.pridefen.cameratime.utils.LanguageManager;
import com.pridefen.cameratime.utils.NetworkUtils;
import com.pridefen.cameratime.utils.RedDotUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.SetingItemCommon;
import com.pridefen.common.ui.dialog.SimpleAlertDialog;
import com.pridefen.corelibrary.utils.FileSizeFormatter;
import com.pridefen.corelibrary.datastore.CacheUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
public class SettingActivity extends MyBaseActivity implements SimpleAlertDialog.OnAlertClickListener{
    @Bind(R.id.setting_find_password)
    SetingItemCommon mSettingFindPassword;
    @Bind(R.id.btn_login_out)
    Button mBtnLoginOut; // 退出登录按钮
    @Bind(R.id.setting_clear_cache)
    SetingItemCommon mSettingClearCache;

    /**
     * final fields with constant initializers are compile-time constants, which is what lets them
     * serve as case labels in onAlertPositiveClick.
     */
    final int logoutRequestCode = 11;
    final int clearCacheRequestCode = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        ButterKnife.bind(this);
        refreshCacheSize();
        // Paired with removeActivity in onDestroy.
        ActivityManager2.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager2.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any login type other than 1 hides both items. Nothing here makes them visible again, so
        // they stay hidden for this screen's life.
        if (1 != UserUtils.getLoginType()){
            mSettingFindPassword.setVisibility(View.GONE);
            mBtnLoginOut.setVisibility(View.GONE);
        }
    }

    private void refreshCacheSize() {
        // The update red dot is refreshed along with the cache size.
        ImageView setting_update_red_dot = (ImageView) findViewById(R.id.update_red_dot);
        RedDotUtils.updateRedDot(setting_update_red_dot);

        // 获取cache中的内容大小
        long dataSize = CacheUtils.getCacheSize(UserUtils.getCurrentUser(), getFilesDir());
        String dataSizeString = "";
        // A size of 0 or 1 leaves the label empty; anything larger is formatted for display, for
        // example as a size with a unit.
        if (dataSize > 1) {
            dataSizeString = FileSizeFormatter.format(this.getApplicationContext(), dataSize);
        }
        mSettingClearCache.setSecondTextMore(dataSizeString);
    }

    @OnClick({R.id.iv_navigation_left, R.id.setting_quick_guide, R.id.setting_reset_guide, R.id.setting_language, R.id.setting_find_password, R.id.malfunction_service,
            R.id.suggestion_feedback, R.id.setting_clear_cache, R.id.setting_about, R.id.btn_login_out})
    public void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.iv_navigation_left :
                // Posts event code 305 with value 0 before closing; the reset-guide confirmation
                // posts the same event.
                EventBus.getDefault().post(new EventCenter<>(305, 0));
                finish();
                break;
            case R.id.setting_quick_guide :
                String guideName;
                String language = LanguageManager.getInstance().getLanguage(this);
                // An exact "zh" opens the Chinese guide PDF and any other language opens the
                // English one; the file is opened from the "guide" location.
                if(language.equals("zh")){
                    guideName = "DobbyGuide_ZH.pdf";
                }
                else {
                    guideName = "DobbyGuide_EN.pdf";
                }
                FileOps.openFile(SettingActivity.this, guideName, "guide");
                break;

            case R.id.setting_reset_guide : // 重新设定快速入门引导开关

                // The guide flag is reset only after the user agrees. Agreeing also sets
                // RESULT_OK, posts event 305 and closes the screen; cancelling leaves everything
                // as it was.
                ToastUtils.showConfirmDialog(this, R.string.reset_guide_note, R.string.agree
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 重新设定快速入门引导开关
                                NetworkUtils.resetGuide(SettingActivity.this);

                                Intent returnIntent = new Intent();
                                setResult(RESULT_OK,returnIntent);
                                EventBus.getDefault().post(new EventCenter<>(305, 0));
                                finish();
                            }
                 },R.string.cancle);
                break;
            case R.id.setting_language: // 语种设置
                 // When language switching is disabled in AppConfig, this tap does nothing.
                 if (!AppConfig.LANGUAGE_SWITCH_DISABLED) {navigateTo(LanguageSetActivity.class);}
                break;
            case R.id.setting_find_password:
                Intent intent3 = new Intent(getApplicationContext(), ResetPasswordActivity.class);
                startActivity(intent3);
                break;
            case R.id.malfunction_service:
                // 已登陆用户才能使用该功能
                if(!UserUtils.isLoggedIn()){
                    ToastUtils.showToast(R.string.unlogin_please_login);
                }else{
                    navigateTo(MalfunctionServiceActivity.class);
                }
                break;
            case R.id.suggestion_feedback: // 建议反馈： 跳转至反馈界面
                // 已登陆用户才能使用建议反馈
                if(!UserUtils.isLoggedIn()){
                    ToastUtils.showToast(R.string.unlogin_please_login);
                }else {
                    navigateTo(SuggestionFeedbackActivity.class);
                }
                break;
            case R.id.setting_clear_cache: // 清除缓存
                showClearCacheDialog();
                break;
            case R.id.setting_about: // 关于
                Intent intent1 = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_login_out:
                // 退出登录
                showLogoutDialog();
                break;

        }
    }

    private void showLogoutDialog() {
        // Only the positive button logs out, shows a toast and closes the screen; the negative
        // button just dismisses the dialog.
        new MaterialDialog.Builder(this).content(getString(R.string.setting_dialog_login_out_body))
                .cancelable(false) // prevents dismissal of the dialog when a touch outside happens
                .positiveText(android.R.string.ok).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                // 清除登录信息
                UserUtils.logout();

                ToastUtils.showToastText(getString(R.string.setting_login_out_ok));

                finish();

            }
        }).negativeText(android.R.string.cancel).show();
    }

    private void showClearCacheDialog() {
        new MaterialDialog.Builder(this).content(getString(R.string.setting_dialog_clear_cache_body))
                .cancelable(false) // prevents dismissal of the dialog when a touch outside happens
                .positiveText(android.R.string.ok).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // 获取cache中的内容大小
                long dataSize = CacheUtils.getCacheSize(UserUtils.getCurrentUser(), getFilesDir());
                // The size is read again at confirm time. Clearing runs only when it is above 1,
                // so an empty cache shows no toast and keeps its label.
                if (dataSize > 1) {
                    // 清除cache
                    CacheUtils.clearCache(UserUtils.getCurrentUser(), getFilesDir());
                    ToastUtils.showToastText(getString(R.string.setting_clear_cache_ok));
                    // The label is set to the fixed text "0MB" instead of being formatted again.
                    mSettingClearCache.setSecondTextMore("0MB");
                }
            }
        }).negativeText(android.R.string.cancel).show();
    }

    @Override
    public void onAlertPositiveClick(SimpleAlertDialog dialog, int requestCode, View v) {
        // Does the same work as the two MaterialDialog confirmations, chosen by the request code
        // the dialog was opened with. Any other code is ignored.
        switch (requestCode) {
            case logoutRequestCode:
                // 清除登录信息
                UserUtils.logout();
                ToastUtils.showToastText(getString(R.string.setting_login_out_ok));

                finish();
                break;
            case clearCacheRequestCode:
                // 获取cache中的内容大小
                long dataSize = CacheUtils.getCacheSize(UserUtils.getCurrentUser(), getFilesDir());
                if (dataSize > 1) {
                    // 清除cache
                    CacheUtils.clearCache(UserUtils.getCurrentUser(), getFilesDir());
                    ToastUtils.showToastText(getString(R.string.setting_clear_cache_ok));
                    mSettingClearCache.setSecondTextMore("0MB");
                }
                break;
        }
    }

    /**
     * Declining either alert needs no action.
     */
    @Override
    public void onAlertNegativeClick(SimpleAlertDialog dialog, int requestCode, View v) {}

}
