package com.pridefen.cameratime.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.pridefen.cameratime.R;

/**
 * Type codes: getNetworkType returns 0 for none, 1 for wifi, 2 for mobile; getNetworkTypeCode
 * returns -1 for none, 1 for wifi, 0 for mobile.
 */
public class NetworkUtils {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isConnected(Context context) {
        return com.pridefen.utility.core.NetworkUtils.isNetworkAvailable(context);
    }

    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String wifiName = wifiInfo.getSSID();
        // Android reports the SSID in double quotes when it is UTF-8, so the quotes are stripped;
        // other values are returned as they are.
        if (wifiName != null && wifiName.startsWith("\"") && wifiName.endsWith("\"")) {
            wifiName = wifiName.substring(1, wifiName.length() - 1);
        }
        return wifiName;
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null)
            return 0;
        else {
            // Mobile is checked first, so wifi is reported only when the helper also reports no
            // mobile network.
            if (ni.getType() == 0 || com.pridefen.utility.core.NetworkUtils.isMobileNetworkAvailable(context))
                return 2;	//2G/3G/4G网络
            else if (ni.getType() == 1)
                return 1;	//wifi
            else
                return 0;
        }
    }

    public static int getNetworkTypeCode(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null)
            return -1;
        else {
            int nType = ni.getType();
            ni.getSubtype();
            if (nType == 0 || com.pridefen.utility.core.NetworkUtils.isMobileNetworkAvailable(context))
                return 0;	//2G/3G/4G网络
            else if (nType == 1)
                return 1;	//wifi
            else
                return -1;
        }
    }

    public static boolean is5GSupported(Context context) {
        boolean result = false;
        String brand = Build.BRAND.toLowerCase().trim();
        String model = Build.MODEL.toLowerCase().trim();

        LogUtils.logDebug("wifi  当前手机 brand:"+brand+"|||model: "+model);

        // An item matches when it contains the model, the model contains it, or the brand contains
        // it. An empty item matches every phone.
        String[] items = context.getResources().getStringArray(R.array.isEnable5g_array);

        for (String item : items) {
            item = item.toLowerCase().trim();

            if (item.contains(model) || model.contains(item) || brand.contains(item)) {

                LogUtils.logDebug("wifi  当前手机支持5");

                result = true;

                break;
            }
        }

        return result;
    }
}
