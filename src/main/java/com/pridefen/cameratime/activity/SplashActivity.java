/*
 * Shows a full-screen splash image, then after a two-second delay opens the main screen,
 * optionally the camera screen as well, and closes itself. While the delay runs, onCreate does
 * startup work on the main thread: app initialization, loading stored block data, the
 * version-change check and starting the connection monitor. The decoded bitmap belongs to this
 * activity and is recycled in onDestroy. A repeated launcher start, when this activity is not the
 * task root, finishes before any layout or startup work runs.
 */
package com.pridefen.cameratime.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.config.constant.AppConfig;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.manager.AnalyticsManager;
import com.pridefen.cameratime.utils.AppInitializer2;
import com.pridefen.cameratime.utils.BlockDataStore;
import com.pridefen.cameratime.utils.ConnectionMonitor;
import com.pridefen.cameratime.utils.NetworkUtils;
import com.pridefen.cameratime.utils.PrefUtils;

public class SplashActivity extends BaseActivity {
    @Bind(R.id.img_splash_bg)
    ImageView img_splash_bg;

    private Bitmap splashBitmap;
    private int versionCode;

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

        if (!isTaskRoot()) { //解决当APP处于已经打开但没有启动完成时，点击APP图标重新启动APP时出现多个SplashActivity实例的问题
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Decoded once and kept in a field so onDestroy can recycle it; if onCreate returned early
        // above, the field stays null and the recycle is skipped.
        splashBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.splash_bg);
        img_splash_bg.setImageBitmap(splashBitmap);

        // The delayed task is posted before the startup calls below, so the two-second wait counts
        // from here. Those calls run synchronously first; if they take longer than the delay,
        // navigation follows as soon as they finish.
        enterMainAfterDelay();
        AppInitializer2.initialize();
        BlockDataStore.load();
        handleVersionChange();
        initSettings();
    }

    // On a new version code, store it and reset the forced 2G switch
    private void handleVersionChange() {
        versionCode = NetworkUtils.getVersionCode(this);
        // A missing key yields the default 0, so a first install also counts as a change. For
        // example, stored 0 and current 5 stores 5, clears the 2G preference and runs the upgrade
        // reset.
        int localVersionCode = (int) PrefUtils.get(this, AppConfig.KEY_VERSION_CODE, 0);
        if (localVersionCode != versionCode) {
            PrefUtils.put(this, AppConfig.KEY_VERSION_CODE, versionCode);
            PrefUtils.remove(this, "userforceswicth2g");
            NetworkUtils.resetAfterUpgrade(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
        }
        ButterKnife.unbind(this);
    }

    private void enterMainAfterDelay() {
        // The Handler is created on the main thread in onCreate, so the posted task runs on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateTo(MainActivity.class);
                // The camera screen opens only when the extra is present and true, and is started
                // right after the navigation to MainActivity.
                if (getIntent().hasExtra("isStartPreview") && getIntent().getBooleanExtra("isStartPreview", false)) {
                    Intent intent = new Intent(SplashActivity.this, CameraActivity.class);
                    startActivity(intent);
                }
                // Finishing after both starts removes the splash screen, so going back does not
                // return to it.
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.onPagePause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.onPageResume(this);
    }

    /**
     * Monitoring is started on the shared instance before the first refresh call.
     */
    private void initSettings() {
        ConnectionMonitor.getInstance().startMonitoring();
        ConnectionMonitor.getInstance().refreshState();
    }
}
