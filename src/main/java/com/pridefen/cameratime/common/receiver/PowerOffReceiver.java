/*
 * On device shutdown, the byte counts TrafficStats reports since boot are added to running totals
 * kept in PrefsStore under "4GFlow" and "wifiFlow". Because of this, the totals keep growing
 * across reboots. Mobile traffic is the mobile receive bytes plus the mobile transmit bytes. The
 * second figure is all traffic minus that mobile amount.
 */
package com.pridefen.cameratime.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;

/**
 * 关机时记录流量
 */
public class PowerOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logError("PowerOffReceiver-onReceive");
        String action = intent.getAction();

        // 只处理关机事件
        if (Intent.ACTION_SHUTDOWN.equals(action)) {
            // 读取已记录的流量
            long local4GFlow = (Long) PrefsStore.getValue(AppDialogs.getAppContext(), "4GFlow", 0l);
            long localWifiFlow = (Long) PrefsStore.getValue(AppDialogs.getAppContext(), "wifiFlow", 0l);

            // Example: if the stored "4GFlow" is 1000 and mobile rx/tx are 300 and 200, then 1500
            // is saved. The wifi total is built the same way from the total counters minus those
            // 500 bytes.
            long newly4GFlow = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
            newly4GFlow += local4GFlow;
            long newlyWifiFlow = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()
                    - (TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes());
            newlyWifiFlow += localWifiFlow;
            // 存储当前流量
            PrefsStore.saveValue(AppDialogs.getAppContext(), "4GFlow", newly4GFlow);
            PrefsStore.saveValue(AppDialogs.getAppContext(), "wifiFlow", newlyWifiFlow);

        }
    }
}
