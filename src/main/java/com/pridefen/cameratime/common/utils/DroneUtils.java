package com.pridefen.cameratime.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.LocalFtpInfoBean;
import com.pridefen.cameratime.community.bean.UpgradePackageBean;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * State of the connected drone and of its flight-controller firmware ("FTP" upgrade):
 * the firmware version it reported, the upgrade package last offered by the server, the package
 * downloaded to the phone, and the red dot that marks a pending firmware update.
 * Everything is kept in PrefsStore ("share_date"), so it survives restarts.
 */
public class DroneUtils {

    private static final String TAG = "DroneUtils";

    private static final String KEY_FIRMWARE_VERSION = "droneFirmwareVersion";
    private static final String KEY_UPGRADE_PACKAGE = "ftpUpgradePackage";
    private static final String KEY_LOCAL_FTP_INFO = "localFtpInfo_";
    /** Also cleared by the FTP upgrade screen once an upgrade has finished. */
    private static final String KEY_FTP_RED_DOT = "isShowFTPRedDot";
    /** Written by the camera screens from the drone's base-info reply. */
    private static final String KEY_PRODUCT_NAME = "droneProductName";

    /** Take-off is refused at or below this battery percentage, as FlightControlPanel does. */
    private static final int LOW_BATTERY = 10;

    /**
     * Settings screens that hold the firmware upgrade page. Named rather than referenced, so this
     * utility does not pull the whole settings UI into everything that uses it.
     */
    private static final String DOBBY_SETTINGS = "com.pridefen.cameratime.gcs.dobby.DobbySettingActivity";
    private static final String HESPER_SETTINGS = "com.pridefen.cameratime.gcs.hesper.HesperSettingActivity";

    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)(\\.\\d+)?");

    private static Context appContext;

    private static Context context() {
        Context app = MyApplication.getAppContext();
        return app != null ? app : appContext;
    }

    /**
     * Keeps the application context and brings the firmware red dot in line with the stored
     * drone version and server package.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        FlightTracker.start();
        refreshRedDot();
    }

    // ===================== 固件版本 =====================

    /**
     * Stores the flight-controller firmware version the drone reported (e.g. 2.33).
     */
    public static void saveVersion(float version) {
        Context context = context();
        if (context == null) {
            return;
        }
        PrefsStore.saveValue(context, KEY_FIRMWARE_VERSION, version);
        refreshRedDot();
    }

    /**
     * Firmware version of the drone connected last, or 0 when no drone has reported one yet.
     */
    public static float getFirmwareVersion() {
        return (float) PrefsStore.getValue(context(), KEY_FIRMWARE_VERSION, 0.0f);
    }

    /** The flight-controller board's firmware version; same value as getFirmwareVersion. */
    public static float getBoardVersion() {
        return getFirmwareVersion();
    }

    /** The Dobby's firmware version sent to and compared with the server; same as getFirmwareVersion. */
    public static float getDobbyVersion() {
        return getFirmwareVersion();
    }

    /**
     * Reads a version name such as "2.33", "V2.33" or "2.33.1" as a number (2.33); only the
     * first two parts count. Returns 0 when no number is found.
     */
    public static float parseVersion(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return 0;
        }
        Matcher matcher = VERSION_PATTERN.matcher(versionName);
        if (!matcher.find()) {
            return 0;
        }
        try {
            return Float.parseFloat(matcher.group());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ===================== 当前飞机 =====================

    /**
     * Product name of the drone connected last (e.g. "DOBBY" or "HESPER"), or
     * CameraState.defaultDeviceName when none has reported one.
     */
    public static String getCurrentDroneName() {
        String name = (String) PrefsStore.getValue(context(), KEY_PRODUCT_NAME, CameraState.defaultDeviceName);
        return TextUtils.isEmpty(name) ? CameraState.defaultDeviceName : name;
    }

    /**
     * Product name of the drone whose link is up now; CameraState.defaultDeviceName while no drone
     * is connected.
     */
    public static String getConnectedDeviceName() {
        return CameraState.isDroneConnected ? getCurrentDroneName() : CameraState.defaultDeviceName;
    }

    /**
     * Name and firmware version of the drone connected last, e.g. "DOBBY 2.33", for logs.
     */
    public static String getCurrentDrone() {
        return getCurrentDroneName() + " " + getFirmwareVersion();
    }

    /**
     * True while the link to the drone is up and its firmware version is known.
     */
    public static boolean isDroneReady() {
        return CameraState.isDroneConnected && getFirmwareVersion() > 0;
    }

    /**
     * Battery check before a take-off: with no battery reading since the drone connected, or at
     * or below {@value #LOW_BATTERY}%, it tells the user and returns false.
     */
    public static boolean isSafeToFly(Activity activity) {
        int battery = FlightTracker.batteryPercentage;
        if (battery <= LOW_BATTERY) {
            showTip(activity, R.string.low_battery_no_takeoff);
            return false;
        }
        return true;
    }

    /**
     * The no-fly zone limit can only be judged from live status frames, i.e. while the drone is
     * connected.
     */
    public static boolean isLimitEnabled() {
        return CameraState.isDroneConnected;
    }

    /**
     * No flight limit of its own is known. A no-fly zone alert is judged after this check, by the
     * panel's warning-34 branch (the dialog with the zone's countdown), so it is not refused here.
     */
    public static boolean isLimited(Activity activity) {
        return false;
    }

    private static void showTip(Activity activity, int resId) {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    // ===================== 固件升级包 =====================

    /**
     * Directory for the firmware files of one product type, ending with "/"; it is created when
     * missing.
     */
    public static String getFtpDirectory(int otypeId) {
        String dir = CameraState.filesRootPath + "version/ftp/" + otypeId + "/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Keeps the server's latest package description, so the upgrade screen can work offline.
     */
    public static void saveUpgradePackage(UpgradePackageBean upgradePackage) {
        Context context = context();
        if (context == null || upgradePackage == null) {
            return;
        }
        PrefsStore.saveValue(context, KEY_UPGRADE_PACKAGE, new Gson().toJson(upgradePackage));
        refreshRedDot();
    }

    /**
     * The package stored by saveUpgradePackage, or null when there is none.
     */
    public static UpgradePackageBean getSavedUpgradePackage() {
        String json = (String) PrefsStore.getValue(context(), KEY_UPGRADE_PACKAGE, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UpgradePackageBean.class);
        } catch (Exception e) {
            LogUtils.logError(TAG, "saved upgrade package unreadable: " + e.getMessage());
            return null;
        }
    }

    /**
     * Records the package just downloaded and checked: its version, type, md5, size, product type
     * and the drone it is meant for (the drone connected last).
     */
    public static void saveLocalFtpInfo(UpgradePackageBean upgradePackage) {
        Context context = context();
        if (context == null || upgradePackage == null || upgradePackage.data == null) {
            return;
        }
        int otypeId = upgradePackage.data.otypeId;
        LocalFtpInfoBean info = new LocalFtpInfoBean();
        info.localFtpVersion = parseVersion(upgradePackage.data.versionName);
        info.localFtpType = upgradePackage.data.type;
        info.localFtpMd5 = upgradePackage.data.md5;
        info.localFtpSize = new File(getFtpDirectory(otypeId) + upgradePackage.data.filename).length();
        info.localFtpOtypeId = otypeId;
        info.localFtpProductName = getCurrentDroneName();
        PrefsStore.saveValue(context, KEY_LOCAL_FTP_INFO + otypeId, new Gson().toJson(info));
    }

    /**
     * The downloaded package of this product type, or null when none was saved.
     */
    public static LocalFtpInfoBean getLocalFtpInfo(int otypeId) {
        String json = (String) PrefsStore.getValue(context(), KEY_LOCAL_FTP_INFO + otypeId, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, LocalFtpInfoBean.class);
        } catch (Exception e) {
            LogUtils.logError(TAG, "local ftp info unreadable: " + e.getMessage());
            return null;
        }
    }

    /**
     * True when the package's file is already on the phone and its md5 matches, so it does not
     * have to be downloaded again.
     */
    public static boolean isFtpFileDownloaded(UpgradePackageBean upgradePackage) {
        if (upgradePackage == null || upgradePackage.data == null
                || TextUtils.isEmpty(upgradePackage.data.filename) || TextUtils.isEmpty(upgradePackage.data.md5)) {
            return false;
        }
        File file = new File(getFtpDirectory(upgradePackage.data.otypeId) + upgradePackage.data.filename);
        return file.exists() && Md5Utils.verifyFileMd5(file, upgradePackage.data.md5)
                && getLocalFtpInfo(upgradePackage.data.otypeId) != null;
    }

    // ===================== 小红点 =====================

    /**
     * True when the server offers firmware newer than the version of the drone connected last.
     * Without a known drone version nothing is offered, as on the upgrade screen.
     */
    public static boolean hasNewAgps() {
        UpgradePackageBean upgradePackage = getSavedUpgradePackage();
        if (upgradePackage == null || upgradePackage.data == null) {
            return false;
        }
        float droneVersion = getFirmwareVersion();
        return droneVersion != 0 && parseVersion(upgradePackage.data.versionName) > droneVersion;
    }

    /**
     * The stored firmware red-dot flag.
     */
    public static boolean shouldShowRedDot() {
        return (boolean) PrefsStore.getValue(context(), KEY_FTP_RED_DOT, false);
    }

    /**
     * Shows the view when the firmware red dot is set, and hides it (keeping its space) otherwise.
     */
    public static void showRedDot(View redDot) {
        if (redDot != null) {
            redDot.setVisibility(shouldShowRedDot() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private static void refreshRedDot() {
        Context context = context();
        if (context != null) {
            PrefsStore.saveValue(context, KEY_FTP_RED_DOT, hasNewAgps());
        }
    }

    /**
     * When newer firmware is available, asks whether to update and opens the upgrade page of the
     * current drone's settings screen.
     */
    public static void showUpdateDialog(final Context context) {
        if (context == null || !hasNewAgps()) {
            return;
        }
        UpgradePackageBean.VersionInfo offered = getSavedUpgradePackage().data;
        // A package the server marks as forced (force 1) gets the forced-update dialog instead.
        if (offered.force == 1) {
            AppDialogs.showForceUpdateDialog(context, offered.records == null ? "" : offered.records);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.ota_need_update)
                .setCancelable(false)
                .setPositiveButton(R.string.ota_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean hesper = "currentCheckedHesper".equals(CameraState.currentDeviceType);
                        Intent intent = new Intent().setClassName(context, hesper ? HESPER_SETTINGS : DOBBY_SETTINGS);
                        // Page 4 is "more"; its tab 0 is the firmware (FTP) upgrade.
                        intent.putExtra("deviceWhichFragment", 4);
                        intent.putExtra("otherWhichFragment", 0);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    /**
     * Keeps the latest battery level (event 35) from the EventBus. Registered once, by init.
     * Public only because EventBus invokes it by reflection.
     */
    public static final class FlightTracker {
        /** -1 until the first flight-controller frame arrives. */
        static volatile int batteryPercentage = -1;

        private static FlightTracker instance;

        private FlightTracker() {
        }

        static synchronized void start() {
            if (instance == null) {
                instance = new FlightTracker();
                EventBus.getDefault().register(instance);
            }
        }

        @Subscribe
        public void onEvent(EventCenter event) {
            if (event == null) {
                return;
            }
            Object data = event.getData();
            switch (event.getEventCode()) {
                case 35:
                    if (data instanceof FlyControllerEntity) {
                        batteryPercentage = ((FlyControllerEntity) data).batteryPercentage;
                    }
                    break;
                case 8:
                    // Link lost: the readings belong to a drone that is gone.
                    batteryPercentage = -1;
                    break;
                default:
                    break;
            }
        }
    }
}
