/*
 * Listens for two system broadcasts, a Wi-Fi network-state change and a connectivity change, and
 * turns them into shared flags and EventBus events. When Wi-Fi connects, it reads the third octet
 * of the assigned IPv4 address. That value sets GlobalState.isRemoteControllerWifi and decides
 * whether an EventCenter with code 227 or 228 is posted. When connectivity changes, it passes the
 * active network to NetworkUtils, updates CameraState.isConnectedWifi and posts codes 1 or 0, and
 * possibly 118. Each branch checks the intent action on its own, so one intent only runs the
 * branch that matches it.
 */
package com.pridefen.cameratime.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.utility.core.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络状态变化的广播接收器
 */
public class NetStateReceiver extends BroadcastReceiver {

    /**
     * Wi-Fi connect broadcasts that arrive within 500 ms of the last handled one are dropped. A
     * burst of CONNECTED broadcasts on this instance therefore posts a single event.
     */
    private long lastWifiChangeTime;//上次wifi变化的时间

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // 网络配置状态改变
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);//获取网络状态
            if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // 连接网络
                WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                int ip = mWifiInfo.getIpAddress();
                if (ip != 0 && System.currentTimeMillis() - lastWifiChangeTime > 500) {
                    lastWifiChangeTime = System.currentTimeMillis();
                    //如果是局域网ip，表示连接到的是飞机或者是遥控器
                    if (((ip >> 16) & 0xff) == 1) {
                        LogUtils.logDebug("wifi", "连接到飞机" + mWifiInfo.getSSID());
                        GlobalState.isRemoteControllerWifi = false;
                        EventBus.getDefault().post(new EventCenter<>(227));
                    } else if (((ip >> 16) & 0xff) == 2) {
                        //如果是连接到遥控器设备
                        LogUtils.logDebug("wifi", "连接到遥控器" + mWifiInfo.getSSID());
                        GlobalState.isRemoteControllerWifi = true;
                        EventBus.getDefault().post(new EventCenter<>(228));
                    } else {
                        //连接到其他设备
                        LogUtils.logDebug("wifi", "连接到 其他" + mWifiInfo.getSSID());
                        GlobalState.isRemoteControllerWifi = false;
                        EventBus.getDefault().post(new EventCenter<>(227));
                    }
                }
            }
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // 网络连接状态改变
            LogUtils.logError("NetStateReceiver-+-onReceive");

            ConnectivityManager connectivityManager = (ConnectivityManager) context
				    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected()) {
					try {
						// Any failure inside NetworkUtils.onNetworkChanged is only printed, so the
						// flag update and the events below still happen.
						NetworkUtils.onNetworkChanged(context, info);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The flag is cleared only when the active network is Wi-Fi and
					// CameraState.isConnected is true. Every other connected network, mobile data
					// included, sets it to true.
					if (info.getType() == ConnectivityManager.TYPE_WIFI && CameraState.isConnected) {
						CameraState.isConnectedWifi = false;
					} else {
						CameraState.isConnectedWifi = true;
					}
					EventBus.getDefault().post(new EventCenter<>(1));
				} else {
					EventBus.getDefault().post(new EventCenter<>(0));
				}
				// This runs for any non-null active network, connected or not, so code 118 can
				// follow either code 1 or code 0.
				if (NetworkUtils2.isDataConnected()) {
					EventBus.getDefault().post(new EventCenter<>(118));
				}
			}
        }
    }

}
