/*
 * Hides device-specific rows of the inherited settings screen: onTabChanged hides one
 * drone-fragment layout and two connect-fragment layouts, and onCreateExtra runs it once so they
 * start hidden.
 */
package com.pridefen.cameratime.gcs.dobby;

import android.os.Bundle;

import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.gcs.ui.activity.DeviceSettingsActivity;

public class DobbySettingActivity extends DeviceSettingsActivity {
    @Override
    public void onCreateExtra(Bundle savedInstanceState) {
        // Applies the hiding at creation as well as on later tab switches.
        onTabChanged();
    }

    @Override
    public void onTabChanged() {
        // Either fragment may not exist yet, so each is null-checked before its layouts are
        // touched.
        if (droneFragment != null) {
            setViewVisible(droneFragment.mLayoutHunter, false);
            LogUtils.logDebug("setting", "settingsDroneFragment.mLayoutHunter, false");
        }

        if (connectFragment != null) {
            setViewVisible(connectFragment.mLayoutSettingRCWifi, false);
            setViewVisible(connectFragment.mLayoutConnectRCWifi, false);
        }
    }

    @Override
    public int getActivityType() {
        return 0;
    }
}
