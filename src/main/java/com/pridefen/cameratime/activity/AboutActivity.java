/*
 * Shows the About screen: contact number, website link, app-update entry with a red dot,
 * service-terms PDF and version text. onCreate sets the layout, binds views through ButterKnife,
 * attaches the update red dot and fills the version time; the @OnClick methods are reached through
 * the binder's click listeners. onClickIcon counts taps and turns on hidden settings in stages,
 * and onDestroy unbinds the views.
 */
package com.pridefen.cameratime.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.utils.FileOps;
import com.pridefen.cameratime.utils.LanguageManager;
import com.pridefen.cameratime.utils.NetworkUtils;
import com.pridefen.cameratime.utils.PreferenceUtils;
import com.pridefen.cameratime.utils.RedDotUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {

    /**
     * 点击返回camera界面
     */
    @Bind(R.id.about_back)
    ImageView aboutBack;
    @Bind(R.id.about_main)
    LinearLayout aboutMain;

    @OnClick(R.id.about_back)
    public void back2CameraActivity() {
        ActivityManager2.getInstance().popToCamera();
    }

    /**
     * 拨打客服电话
     */
    @Bind(R.id.pridefen_phone_num)
    TextView pridefenPhoneNum;

    @OnClick(R.id.pridefen_phone_num)
    public void gotoCallUp() {
        // The number dialled is whatever text the view shows. ACTION_DIAL opens the dialer with
        // the number filled in and needs no permission.
        String phoneNum = pridefenPhoneNum.getText().toString();
        Uri uri = Uri.parse("tel:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    /**
     * 访问官网
     */
    @Bind(R.id.zetotech_web)
    TextView zetotechWeb;

    @OnClick(R.id.zetotech_web)
    public void gotoZerotecWeb() {
        // With no network the tap does nothing and no message is shown.
        if (NetworkUtils.isNetworkAvailable())
            navigateTo(PrideFenWebsiteActivity.class);
    }

    //应用更新
    @Bind(R.id.rl_app_update)
    RelativeLayout rlAppUpdate;

    @OnClick(R.id.rl_app_update)
    public void gotoUPdateApp() {
        RedDotUtils.getInstance().gotoUpdate(this, 2);
    }

    //服务条款
    @Bind(R.id.tv_goto_service_clause)
    TextView tvGotoServiceClause;

    @OnClick(R.id.tv_goto_service_clause)
    public void gotoServiceClause() {
        LanguageManager languageManager = LanguageManager.getInstance();
        String fileName;
        String currentLanguage = languageManager.getLanguage(this);
        // Only the language code "zh" picks the Chinese PDF; every other language falls back to
        // the English one.
        if (currentLanguage.equals("zh")) {
            fileName = "ServiceClause_ZH.pdf";
        } else {
            fileName = "ServiceClause_EN.pdf";
        }
        FileOps.openAsset(this, fileName, "serviceclause");
    }

    @Bind(R.id.gujianVersion)
    TextView gujianVersion;

    @Bind(R.id.tv_version_time)
    TextView tvVersionTime;
    @Bind(R.id.about_update_red_dot)
    ImageView aboutUpdateRedDot;

    @Bind(R.id.iv_app_update)
    TextView ivAppUpdate;

    @Bind(R.id.tv_ota_version)
    TextView tvOtaVersion;

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter event) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView, since the binder looks the ids up in the layout just
        // set.
        ButterKnife.bind(this);
        //显示App更新的小红点
        RedDotUtils.bind(aboutUpdateRedDot);
        String versionTime = NetworkUtils.getVersionTime(this);
        tvVersionTime.setText(versionTime);

    }

    /**
     * clickCount is never reset, so taps add up for the life of this activity instance.
     */
    private int clickCount = 0;

    public void onClickIcon(View view) {
        clickCount++;
        // Thresholds are cumulative and checked on every tap: the 5th tap sets startFlightInfo and
        // posts event 209, and so does each later tap; the 10th and later also set startGesture;
        // from the 15th, each tap also sets startSensor and posts event 213.
        if (clickCount >= 5) {
            PreferenceUtils.put(this, "startFlightInfo", true);
            EventBus.getDefault().post(new EventCenter<>(209));
        }
        if (clickCount >= 10) {
            PreferenceUtils.put(this, "startGesture", true);
        }

        if (clickCount >= 15) {
            PreferenceUtils.put(this, "startSensor", true);
            EventBus.getDefault().post(new EventCenter<>(213));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields through the binder's unbind.
        ButterKnife.unbind(this);
    }
}
