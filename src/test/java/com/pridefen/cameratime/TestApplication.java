package com.pridefen.cameratime;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.PreferenceUtils;

/**
 * The app as it starts, with its settings pointing the drone link at this machine.
 */
public class TestApplication extends MyApplication {
    @Override
    public void onCreate() {
        PreferenceUtils.saveValue(this, "droneHost", "127.0.0.1");
        super.onCreate();
    }
}
