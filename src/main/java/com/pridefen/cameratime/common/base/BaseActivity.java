/*
 * Abstract base Activity that applies the saved language on create and on every resume, and keeps
 * itself in ActivityStack from onCreate to onDestroy. Subclasses choose EventBus registration
 * through isEventBusEnabled and receive non-null EventCenter posts on the main thread through
 * onEventReceived.
 */
package com.pridefen.cameratime.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.community.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateLocale();
        // isEventBusEnabled is read again in onDestroy, so it must return the same value for the
        // activity's whole life, or register and unregister fall out of step.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        ActivityStack.getInstance().addActivity(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        ActivityStack.getInstance().removeActivity(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventReceived(eventCenter);
        }
    }

    protected abstract boolean isEventBusEnabled();

    protected abstract void onEventReceived(EventCenter eventCenter);

    protected void updateLocale() {
        LocaleUtils.applyLanguage(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the saved language each time the activity returns to the foreground.
        updateLocale();
    }

    protected void navigateTo(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }
}
