/*
 * Launch screen whose flow is driven by a SplashContract.Presenter. onCreate constructs a
 * SplashPresenter with this view and then calls five presenter steps in a fixed order: load the
 * ad, show the splash, apply settings, check the network type and release resources. The activity
 * offers window and image methods for the presenter to call. setTransparentStatusBar lets content
 * draw under transparent system bars, and finishIfDuplicateLauncher closes a second launcher copy.
 * showAdImage and showDefaultImage switch between the ad container and the plain background. A tap
 * on the skip text cancels the presenter's jump and opens MainActivity; a tap on the ad image is
 * handed entirely to the presenter.
 */
package com.pridefen.cameratime.community.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.callback.SplashContract;
import com.pridefen.cameratime.community.splash.SplashPresenter;

import java.io.File;

/**
 * 功能说明：启动页
 */
public class SplashActivity extends BaseActivity implements SplashContract.SplashView {
    @Bind(R.id.niv_adpic)
    ImageView nivAdpic;
    @Bind(R.id.tv_jump_ad)
    TextView tvJumpAd;
    @Bind(R.id.img_splash_bg)
    ImageView imgSplashBg;
    @Bind(R.id.ll_splash_ad)
    LinearLayout llSplashAd;

    /**
     * Only setPresenter assigns this field, and it must be non-null before onCreate calls
     * loadSplashAd.
     */
    private SplashContract.Presenter presenter;

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the presenter registers itself through setPresenter
        new SplashPresenter(this);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // The presenter steps run after setContentView and bind, so any view methods they call
        // find the views already bound.
        presenter.loadSplashAd();
        presenter.showSplash();
        presenter.initSettings();
        presenter.checkNetworkType();
        presenter.releaseResources();
    }


    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        // A null argument is ignored, and the earlier presenter is kept.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void setTransparentStatusBar() {
        // Below API 21 this does nothing. Above it, the translucent flags are cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added so that setStatusBarColor and
        // setNavigationBarColor take effect, while the layout flags let the content extend under
        // both bars.
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void finishIfDuplicateLauncher() {
        // Acts only when this activity is not the root of its task and was started by a launcher
        // MAIN intent, as when the launcher icon is tapped again while the app's task already
        // exists.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                this.finish();
            }
        }
    }

    public void showAdImage(File imgFile) {
        // A null file leaves both views as they were and loads nothing.
        if (imgFile != null) {
            // Shows the ad container and hides the plain background so that only one of them is
            // visible.
            llSplashAd.setVisibility(View.VISIBLE);
            imgSplashBg.setVisibility(View.GONE);

            // 使用glide缩放图片到屏幕大小
            Glide
                    .with(this)
                    .load(imgFile.getAbsolutePath())
                    .override(AppDialogs.getScreenWidth(), AppDialogs.getScreenHeight())
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.WHITE))
                    .error(new ColorDrawable(Color.WHITE))
                    .into(nivAdpic);
        }
    }

    /**
     * Shows the plain background and hides the ad container, the reverse of showAdImage.
     */
    public void showDefaultImage(int resId) {
        llSplashAd.setVisibility(View.GONE);
        imgSplashBg.setVisibility(View.VISIBLE);
        // 使用glide缩放图片到屏幕大小
        Glide
                .with(this)
                .load(Integer.valueOf(resId))
                .override(AppDialogs.getScreenWidth(), AppDialogs.getScreenHeight())
                .centerCrop()
                .placeholder(resId)
                .error(resId)
                .into(imgSplashBg);
    }

    /**
     * 广告跳过按钮
     */
    @OnClick(R.id.tv_jump_ad)
    public void setTvJumpAd() {
        // Returns early when the previous click was too recent, so rapid taps do not open
        // MainActivity twice.
        if (AppDialogs.isRecentlyClicked()) {
            return;
        }
        // Cancels the presenter's pending jump before this method opens MainActivity itself and
        // finishes.
        presenter.cancelJump();
        navigateTo(MainActivity.class);
        finish();
    }

    /**
     * 点击广告图片
     */
    @OnClick(R.id.niv_adpic)
    public void setNivAdpic() {
        presenter.onAdClick();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
