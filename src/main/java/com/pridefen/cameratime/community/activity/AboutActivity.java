/*
 * Shows the about screen: the installed version, an update badge, and entries to check for
 * updates, open the website, dial the shown number and read the terms of service, each reached
 * through a bound click handler. Alongside these, tap counters hide extra behaviour.
 * iconClickCount raises stored feature flags at 5, 10 and 15 icon taps. titleClickState is a small
 * state machine shared by the title, version and icon handlers. An exact tap sequence opens either
 * a dialog that replaces the server addresses and restarts, or one that switches
 * GlobalState.serverEnvironment, and an out-of-order tap resets it to 0.
 */
package com.pridefen.cameratime.community.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LanguageManager;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.PreferenceUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.UpdateManager;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;

public class AboutActivity extends BaseActivity {

    @Bind(R.id.about_back)
    ImageView aboutBack;
    @Bind(R.id.about_main)
    LinearLayout aboutMain;
    @Bind(R.id.pridefen_phone_num)
    TextView pridefenPhoneNum;
    @Bind(R.id.zetotech_web)
    TextView zetotechWeb;
    @Bind(R.id.rl_app_update)
    RelativeLayout rlAppUpdate;
    @Bind(R.id.tv_goto_service_clause)
    TextView tvGotoServiceClause;
    @Bind(R.id.gujianVersion)
    TextView gujianVersion;
    @Bind(R.id.about_update_red_dot)
    ImageView aboutUpdateRedDot;
    @Bind(R.id.tv_version_time)
    TextView tvVersionTime;
    @Bind(R.id.iv_app_update)
    TextView ivAppUpdate;
    @Bind(R.id.tv_ota_version)
    TextView tvOtaVersion;
    @Bind(R.id.tv_about_title)
    TextView tvAboutTitle;
    @Bind(R.id.ibt_app_icon)
    ImageButton ibtAppIcon;
    /**
     * Counts icon taps for the life of this activity instance. It is only ever incremented, so
     * once a threshold is passed, every further tap repeats that threshold's writes.
     */
    private int iconClickCount;
    // progress through the hidden title/version/icon tap sequence that opens the server dialogs
    private int titleClickState;

    /**
     * Answers false to the base class's event-bus switch. The posts in onClickIcon go through
     * EventBus.getDefault(), which needs no registration.
     */
    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout. It must also come before the two calls below, which use bound fields.
        ButterKnife.bind(this);
        //设置小红点
        UpdateManager.showNewBadge(aboutUpdateRedDot);
        //设置安装包的版本号
        String versionInfo = NetworkUtils2.getVersionName(this);
        tvVersionTime.setText(versionInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are paired by the same simple class name in onResume and
        // onPause.
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
        AnalyticsUtils.onResumeTracking(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
        AnalyticsUtils.onPauseTracking(this);
    }


    @OnClick(R.id.about_back)
    public void back2CameraActivity() {
        // Closes the top entry of the shared ActivityStack instead of calling finish() on this
        // instance.
        ActivityStack.getInstance().finishTopActivity();
    }

    @Override
    protected void onEventReceived(EventCenter event) {

    }

    @OnClick(R.id.rl_app_update)
    public void gotoUPdateApp() {
        // Skips the check when AppDialogs reports a recent click, so a quick double tap starts
        // only one update request. Pending requests are cancelled in onDestroy.
        if (!AppDialogs.isRecentlyClicked()) {
            UpdateManager.getInstance().checkUpdate(this, 2);
        }

    }

    @OnClick(R.id.zetotech_web)
    public void gotoZerotecWeb() {
        // Without a network the tap does nothing and shows no message.
        if (NetworkUtils2.isNetworkAvailable()) {
            navigateTo(ZOWebsiteActivity.class);
        }

    }

    @OnClick(R.id.pridefen_phone_num)
    public void gotoCallUp() {
        String num = pridefenPhoneNum.getText().toString();
        // ACTION_DIAL opens the dialer with the number filled in and needs no permission. The
        // number is whatever the TextView shows.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num)));
    }

    @OnClick(R.id.tv_goto_service_clause)
    public void gotoServiceClause() {
        // A page name is appended to the base URL. Language code "zh" gives service_cn.html, and
        // any other code gives service_en.html.
        String serverUrl = ApiEndpoints.termsOfServiceUrl;
        if (LanguageManager.getInstance().getLanguageCode().equals("zh")) {
            serverUrl += "service_cn.html";
        } else {
            serverUrl += "service_en.html";
        }
        ShowWebPageActivity.start(this, serverUrl, false, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UpdateManager.getInstance().cancelRequests();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.ibt_app_icon)
    public void onClickIcon() {
        iconClickCount++;
        // Thresholds use >=, not ==. The 5th tap saves the flight-info flag and posts event 209.
        // The 10th does that and also saves the gesture flag. The 15th does all of these and also
        // saves the sensor flag and posts event 213. Every later tap repeats all of them.
        if (iconClickCount >= 5) {
            PrefsStore.saveValue(this, "startFlightInfo", true);
            EventBus.getDefault().post(new EventCenter(209));
        }
        if (iconClickCount >= 10) {
            PrefsStore.saveValue(this, "startGesture", true);
        }
        if (iconClickCount >= 15) {
            PrefsStore.saveValue(this, "startSensor", true);
            EventBus.getDefault().post(new EventCenter(213));
        }
        // The icon tap is also a step of the hidden sequence. It advances only from state 3 or 4,
        // so it can come once (3 to 4) before the final version tap, or twice (3 to 5) on the
        // mode-dialog path. From any other state it resets to 0.
        if (titleClickState == 3 || titleClickState == 4) {
            titleClickState++;
        } else {
            titleClickState = 0;
        }
    }

    /**
     * Assigned after the server dialog is built, and read by that dialog's positive callback at
     * click time. It is null until the dialog has been opened once.
     */
    EditText serverH5Input;
    EditText serverApiInput;

    @OnClick(R.id.tv_about_title)
    public void tvAboutTitle() {
        // The title tap is always the first step. From 0 it moves to 1, and from any other state
        // it resets to 0, which also abandons a sequence in progress.
        if (titleClickState == 0) {
            titleClickState++;
        } else {
            titleClickState = 0;
        }
    }

    @OnClick(R.id.tv_version_time)
    public void setTvVersionTime() {

        // Worked sequences: title (0→1), version (1→2), version (2→3), icon (3→4), version (4→5)
        // opens the server-address dialog. Title, version, version, icon, icon (4→5), version
        // (5→6) opens the server-mode dialog. A version tap in state 0 or 3 resets to 0.
        if (titleClickState == 1 || titleClickState == 2 || titleClickState == 4 || titleClickState == 5) {
            titleClickState++;
            // Both checks follow the increment, and each dialog branch resets the state to 0
            // first, so the state 6 check cannot also fire right after a 5.
            if (titleClickState == 5) {
                titleClickState = 0;
                // autoDismiss(false) keeps the dialog open after a button press, so each callback
                // dismisses it explicitly. An invalid address therefore leaves the dialog up with
                // the toast shown.
                MaterialDialog dialog = new MaterialDialogBuilderL(this)
                        .autoDismiss(false)
                        .customView(R.layout.dialog_edit_server, true)
                        .negativeText(R.string.Cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .positiveText("确定并重启")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (serverH5Input == null || serverApiInput == null) return;
                                String serverH5 = serverH5Input.getText().toString().trim();
                                String serverApi = serverApiInput.getText().toString().trim();
                                if (!TextUtils.isEmpty(serverH5) && !TextUtils.isEmpty(serverApi) && serverH5.startsWith("http://") && serverApi.startsWith("http://")) {
                                    PreferenceUtils.saveValue(AboutActivity.this, "changeServerlinkh5", serverH5);
                                    PreferenceUtils.saveValue(AboutActivity.this, "changeServerlinkapi", serverApi);
                                    dialog.dismiss();
                                    AppDialogs.startSplashActivity(AboutActivity.this, false);
                                    System.exit(0);
                                } else {
                                    AppDialogs.showToast("任一地址不能为空且以http://开头");
                                }
                            }
                        })
                        .build();
                // The inputs are taken from the built dialog's custom view before show(), so both
                // fields are set before any button can be pressed.
                serverH5Input = (EditText) dialog.getCustomView().findViewById(R.id.et_h5);
                serverApiInput = (EditText) dialog.getCustomView().findViewById(R.id.et_api);
                dialog.show();
            }
            if (titleClickState == 6) {
                titleClickState = 0;
                MaterialDialog dialog = new MaterialDialogBuilderL(this)
                        .autoDismiss(false)
                        .customView(R.layout.dialog_edit_server_mode, true)
                        .negativeText(R.string.Cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                String mode = serverModeInput.getText().toString().trim();
                                // Only the two exact codes change GlobalState.serverEnvironment, to 0
                                // or 2. Any other text closes the dialog with no change and no
                                // message.
                                if ("examplecorp-0".equals(mode)) {
                                    GlobalState.serverEnvironment = 0;
                                    AppDialogs.showToast("正式环境设置成功");
                                } else if ("examplecorp-2".equals(mode)) {
                                    GlobalState.serverEnvironment = 2;
                                    AppDialogs.showToast("内测环境设置成功");
                                }
                                dialog.dismiss();
                            }
                        })
                        .build();
                // Assigned here, before show(). The positive callback above reads it without a
                // null check.
                serverModeInput = (EditText) dialog.getCustomView().findViewById(R.id.et_server_mode);
                dialog.show();
            }
        } else {
            titleClickState = 0;
        }


    }

    EditText serverModeInput;

    private int facClickCount;

    /**
     * Takes a View, the signature an android:onClick handler uses. From the fifth call on, each
     * call saves the factory flight-info flag again, because the counter is never reset.
     */
    public void onClickFactory(View view) {
        facClickCount++;
        if (facClickCount >= 5) {
            PrefsStore.saveValue(this, "startFlightInfoFac", true);
        }
    }
}
