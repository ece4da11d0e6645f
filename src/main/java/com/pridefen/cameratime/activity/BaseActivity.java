package com.pridefen.cameratime.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.pridefen.cameratime.app.config.AppConfig;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.utils.LanguageManager;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base activity that applies the stored language and registers with the event bus and the activity
 * manager.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateLocale();
        // Registration and unregistration depend on the same flag. Subclasses should return a
        // constant value, or unregister may run for a subscriber that was never registered.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        ActivityManager2.getInstance().addActivity(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        ActivityManager2.getInstance().removeActivity(this);
    }


    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventReceived(eventCenter);
        }
    }

    protected abstract boolean isEventBusEnabled();

    protected abstract void onEventReceived(EventCenter eventCenter);

    protected void updateLocale() {
        String language = LanguageManager.getInstance().getLanguage(this);
        // Compares references, not contents. Any string not in the list below falls back to
        // Simplified Chinese.
        if (language != "") {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (language.equals("en")) {
                configuration.locale = Locale.US;
            } else if (language.equals("jp")) {
                configuration.locale = Locale.JAPAN;
            } else if (language.equals("ko")) {
                configuration.locale = Locale.KOREAN;
            } else if (language.equals("hk")) {
                configuration.locale = Locale.TRADITIONAL_CHINESE;
            } else if (language.equals("tw")) {
                configuration.locale = Locale.TRADITIONAL_CHINESE;
            } else {
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
            }
            // Changes the shared Resources configuration, which affects later resource lookups in
            // the process.
            resources.updateConfiguration(configuration, dm);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on resume so a language changed in another screen applies when returning.
        updateLocale();

        AppConfig.isAppVisible = true;
    }

    protected void navigateTo(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }
}
