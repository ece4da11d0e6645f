package com.pridefen.cameratime.common.utils;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * App-level helpers: internet checks for the app context, app version, unit and date formatting,
 * APK install, and the two header records written at the start of a flight log.
 * Connectivity itself is decided by com.pridefen.utility.core.NetworkUtils and NetworkUtils.
 */
public class NetworkUtils2 {

    private static final String TAG = "NetworkUtils2";
    private static final String ACTION_INSTALL_STATUS = "com.pridefen.cameratime.INSTALL_STATUS";

    /** Registered once, on the first install; it starts the system's confirmation screen. */
    private static BroadcastReceiver installStatusReceiver;

    // ===================== 网络状态 =====================

    /**
     * True when the internet can be reached. While the phone is joined to the drone's Wi-Fi this
     * needs a mobile network as well (see com.pridefen.utility.core.NetworkUtils).
     */
    public static boolean isNetworkAvailable() {
        Context context = MyApplication.getAppContext();
        if (context == null) {
            return false;
        }
        try {
            return com.pridefen.utility.core.NetworkUtils.isNetworkAvailable(context);
        } catch (Exception e) {
            LogUtils.logError(TAG, "isNetworkAvailable: " + e.getMessage());
            return false;
        }
    }

    /** Same check as isNetworkAvailable. */
    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    /** Same check as isNetworkAvailable; the upload flows call it before each server step. */
    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    /** Same check as isNetworkAvailable; it is made after routing to the preferred network. */
    public static boolean isNetworkReady() {
        return isNetworkAvailable();
    }

    /** Same check as isNetworkAvailable; NetStateReceiver posts event 118 when it holds. */
    public static boolean isDataConnected() {
        return isNetworkAvailable();
    }

    /** Same check as isNetworkAvailable. */
    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    /** Same check as isNetworkAvailable. */
    public static boolean checkNetwork() {
        return isNetworkAvailable();
    }

    /**
     * 0 none, 1 wifi, 2 mobile, as in NetworkUtils.getNetworkType.
     */
    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /**
     * Asks again for the preferred network route (mobile data while the drone's Wi-Fi is joined),
     * e.g. after the network type changed since the last launch.
     */
    public static void resetNetworkMode(Context context) {
        try {
            com.pridefen.utility.core.NetworkUtils.routeToPreferredNetwork(context);
        } catch (Exception e) {
            LogUtils.logError(TAG, "resetNetworkMode: " + e.getMessage());
        }
    }

    /**
     * Chinese app language ("zh") selects the domestic share targets and their order.
     */
    public static boolean isDomesticMode() {
        return "zh".equals(LanguageManager.getInstance().getLanguageCode());
    }

    // ===================== 应用信息 =====================

    /**
     * The app's versionCode, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * The app's versionName, e.g. "2.2.6", or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * The app version sent with flight statistics ("app" field): the versionName.
     */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when one of this app's processes is in the foreground.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName != null && process.processName.startsWith(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the "isfirststart" flag (AppDialogs.isFirstStart), so the camera screen shows the
     * quick-start guide again on its next start.
     */
    public static void resetGuideState(Context context) {
        PreferenceUtils.removeValue(context, "isfirststart");
    }

    // ===================== 格式转换 =====================

    /**
     * Converts the drone's height field (centimetres) to metres with one decimal, e.g. 1234 gives
     * 12.3.
     */
    public static double convertHeight(int heightCm) {
        return Math.round(heightCm / 10.0) / 10.0;
    }

    /** Same conversion as convertHeight, used by the Dobby screen. */
    public static double toMeters(int heightCm) {
        return convertHeight(heightCm);
    }

    /**
     * Formats a time in ms as "yyyy-MM-dd HH:mm" in the phone's time zone; version stamps in
     * seconds are passed multiplied by 1000.
     */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * "1" for a set flag and "0" otherwise, as written into the request version tag.
     */
    public static String toFlag(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * Picks the release notes for the app language from the server's "records" JSON
     * ({"zh-Hans": "...", "en": "..."}): Chinese for zh, hk and tw, English otherwise, and the
     * other one when that text is missing. Text that is not JSON is returned as it is.
     */
    public static String formatRecords(String records) {
        if (TextUtils.isEmpty(records)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(records);
            String code = LanguageManager.getInstance().getLanguageCode();
            boolean chinese = "zh".equals(code) || "hk".equals(code) || "tw".equals(code);
            String preferred = json.optString(chinese ? "zh-Hans" : "en");
            return !TextUtils.isEmpty(preferred) ? preferred : json.optString(chinese ? "en" : "zh-Hans");
        } catch (Exception e) {
            return records;
        }
    }

    // ===================== 安装包 =====================

    /**
     * Hands the APK to the system installer through a PackageInstaller session (no file URI is
     * shared, so it works from app-private storage). The copy runs on a worker thread; the system
     * then asks the user to confirm. Failures are only logged.
     */
    public static void installApk(Context context, final File apkFile) {
        if (context == null || apkFile == null || !apkFile.exists()) {
            LogUtils.logError(TAG, "installApk: no apk file");
            return;
        }
        final Context appContext = context.getApplicationContext();
        registerInstallStatusReceiver(appContext);
        ThreadPoolManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                writeAndCommit(appContext, apkFile);
            }
        });
    }

    private static void writeAndCommit(Context context, File apkFile) {
        PackageInstaller.Session session = null;
        try {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params =
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setSize(apkFile.length());
            int sessionId = installer.createSession(params);
            session = installer.openSession(sessionId);
            try (InputStream in = new FileInputStream(apkFile);
                 OutputStream out = session.openWrite("update.apk", 0, apkFile.length())) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                session.fsync(out);
            }
            Intent status = new Intent(ACTION_INSTALL_STATUS).setPackage(context.getPackageName());
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 31) {
                // The installer adds the status extras, so the intent must stay mutable.
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            PendingIntent pending = PendingIntent.getBroadcast(context, sessionId, status, flags);
            session.commit(pending.getIntentSender());
        } catch (Exception e) {
            LogUtils.logError(TAG, "installApk: " + e.getMessage());
            if (session != null) {
                session.abandon();
            }
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    private static synchronized void registerInstallStatusReceiver(Context context) {
        if (installStatusReceiver != null) {
            return;
        }
        installStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirm != null) {
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(confirm);
                    }
                } else if (status != PackageInstaller.STATUS_SUCCESS) {
                    LogUtils.logError(TAG, "install failed: " + status + " "
                            + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_INSTALL_STATUS);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(installStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(installStatusReceiver, filter);
        }
    }

    // ===================== 航迹记录头 =====================

    /**
     * Record 0 of a flight log: the local wall-clock time in ms (UTC plus the zone offset) when
     * the log starts, 8 bytes little-endian like the time-sync command. Framed like a data-block
     * frame: A0, length, CA, id (2 bytes, high first), payload, checksum.
     */
    public static byte[] buildPacketId0() {
        long now = System.currentTimeMillis();
        long local = now + TimeZone.getDefault().getOffset(now);
        byte[] payload = new byte[8];
        for (int i = 0; i < 8; i++) {
            payload[i] = (byte) (local >>> (8 * i));
        }
        return buildRecord(0, payload);
    }

    /**
     * Record 250 of a flight log: the app's versionCode, 4 bytes high first, so the log tells
     * which app version wrote it. Same framing as buildPacketId0.
     */
    public static byte[] buildPacketId250() {
        int versionCode = getVersionCode(MyApplication.getAppContext());
        byte[] payload = new byte[]{
                (byte) (versionCode >>> 24), (byte) (versionCode >>> 16),
                (byte) (versionCode >>> 8), (byte) versionCode};
        return buildRecord(250, payload);
    }

    private static byte[] buildRecord(int id, byte[] payload) {
        // 3 header bytes, 2 id bytes, the payload and the checksum.
        byte[] frame = new byte[6 + payload.length];
        frame[0] = (byte) 0xA0;
        frame[1] = (byte) frame.length;
        frame[2] = (byte) 0xCA;
        frame[3] = (byte) (id >>> 8);
        frame[4] = (byte) id;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        byte sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        frame[frame.length - 1] = sum;
        return frame;
    }
}
