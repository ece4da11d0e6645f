package com.pridefen.cameratime.gcs.hesper;

import android.os.Bundle;

import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.activity.DeviceSettingsActivity;
import com.pridefen.cameratime.gcs.ui.bean.HeartAliveModel;

/**
 * Settings screen whose RC options follow a single static flag, rcEnabled; being static, the flag
 * outlives this activity instance.
 */
public class HesperSettingActivity extends DeviceSettingsActivity {

    private static boolean rcEnabled = false;

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(EventCenter event) {
        switch (event.getEventCode()) {
            // Event code 1 switches to Wi-Fi mode, code 2 back to RC mode; other codes are
            // ignored.
            case 1:
                rcEnabled = false;
                tryShowWifiList();
                break;
            case 2:
                rcEnabled = true;
                initView();
                break;
        }
    }

    @Override
    public void onCreateExtra(Bundle savedInstanceState) {
        // Opens in the mode the link is in: RC while the drone's heartbeat is alive (what event 2
        // reports), Wi-Fi otherwise.
        rcEnabled = HeartAliveModel.mIsAlive;
        onTabChanged();
    }

    @Override
    public void onTabChanged() {
        if (connectFragment != null) {
            // The signal entry is always hidden, whichever mode is active.
            setViewVisible(connectFragment.mLayoutSettingSingnal, false);
        }
        if (rcEnabled) {
            initView();
        } else {
            tryShowWifiList();
        }
    }

    @Override
    public int getActivityType() {
        return 1;
    }

    // Turns the RC sensor and safety rocker options on and the RC Wi-Fi entry off.
    private void initView() {
        if (rcModeFragment != null) {
            setViewEnabledAlpha(rcModeFragment.rbRcSensor, true);
            setViewEnabledAlpha(rcModeFragment.rbRcSafetyRocker, true);
        }
        if (connectFragment != null) {
            setViewEnabledAlpha(connectFragment.mLayoutSettingRCWifi, false);
        }
    }

    // Turns the RC sensor and safety rocker options off and the RC Wi-Fi entry on.
    private void tryShowWifiList() {
        if (rcModeFragment != null) {
            setViewEnabledAlpha(rcModeFragment.rbRcSensor, false);
            setViewEnabledAlpha(rcModeFragment.rbRcSafetyRocker, false);
        }
        if (connectFragment != null) {
            setViewEnabledAlpha(connectFragment.mLayoutSettingRCWifi, true);
        }
    }
}
