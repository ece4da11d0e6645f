package com.pridefen.cameratime;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app as it starts, with its settings pointing the drone link and the community backend (the
 * in-process stand-in, see Backend) at this machine. Robolectric gives the app no native library
 * folder, which Fresco's SoLoader reads: an empty one is set.
 */
public class TestApplication extends MyApplication {
    /** Ports of the drone stand-in's web and FTP servers (DroneStandIn.Config), saved as the app's settings. */
    public static final int DRONE_WEB_PORT = 18080, DRONE_FTP_PORT = 18021;

    @Override
    public void onCreate() {
        // One JVM runs every test: the previous test's application would keep its drone link.
        if (instance != null && instance.uavParaManager != null) {
            instance.uavParaManager.disconnect();
            EventBus.getDefault().unregister(instance.uavParaManager);
        }
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getAbsolutePath();
        PreferenceUtils.saveValue(this, "droneHost", "127.0.0.1");
        PreferenceUtils.saveValue(this, "droneWebPort", DRONE_WEB_PORT);
        PreferenceUtils.saveValue(this, "droneFtpPort", DRONE_FTP_PORT);
        PreferenceUtils.saveValue(this, "droneFtpBackupHost", "127.0.0.1");
        PreferenceUtils.saveValue(this, "changeServerlinkapi", Backend.server().baseUrl());
        PreferenceUtils.saveValue(this, "changeServerlinkh5", Backend.server().baseUrl());
        super.onCreate();
    }
}
