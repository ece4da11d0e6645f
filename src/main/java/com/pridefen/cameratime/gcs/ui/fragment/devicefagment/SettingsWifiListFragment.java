/*
 * Lists nearby Wi-Fi networks from the device's Wi-Fi scan and refreshes them every three seconds
 * through a Handler that holds the fragment weakly. The list sits in a RecyclerView wrapped by a
 * header-and-footer adapter. Tapping a network asks the host activity for the password page with
 * that network's SSID, and the footer asks it for the connect page. The host activity must be a
 * DeviceSettingsActivity for either tap to work. One WifiScanHandler at a time is kept in a static
 * field shared by every instance.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.activity.DeviceSettingsActivity;
import com.pridefen.cameratime.gcs.ui.adapter.WifiListAdapter;
import com.pridefen.common.ui.recycleview.HeaderAndFooterRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsWifiListFragment extends Fragment {

    private RecyclerView recyclerView;
    private WifiManager wifiManager;
    /**
     * Starts null and is replaced on each scan. The item click reads it by position, so positions
     * match the list last given to the adapter.
     */
    private List<ScanResult> scanResults;
    private WifiListAdapter wifiAdapter;
    /**
     * Static, so a new instance can cancel the previous instance's loop before starting its own.
     */
    private static WifiScanHandler wifiHandler;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter event) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //多语言适配
        LocaleUtils.applyLanguage(getActivity());
        View view = UiUtils.inflateView(R.layout.fragment_setting_wifilist, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        // Drops pending scans of an earlier instance, whose handler would otherwise keep
        // rescheduling itself.
        if (wifiHandler != null) wifiHandler.removeCallbacksAndMessages(null);
        wifiHandler = new WifiScanHandler(this);
        setupRecyclerView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        // Stops the loop only when the handler still belongs to this instance, so a newer
        // fragment's loop keeps running.
        if (wifiHandler != null && wifiHandler.fragmentRef.get() == this) wifiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(SettingsWifiListFragment.this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(SettingsWifiListFragment.this.getClass().getSimpleName());
    }

    private void setupRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // scanResults is still null here; the adapter gets real data from the first scanWifi.
        wifiAdapter = new WifiListAdapter(getActivity(), scanResults);
        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(wifiAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
        // Inflated against the RecyclerView without attaching, so it gets the list's layout
        // params; the wrapper then adds it as the footer.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_foot_wifilist, recyclerView, false);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeviceSettingsActivity) getActivity()).showConnectWifiFragment();
            }
        });
        headerAndFooterRecyclerViewAdapter.addFooterView(footView);
        wifiAdapter.setOnItemClickListener(new WifiListAdapter.OnWifiItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ((DeviceSettingsActivity) getActivity()).showInputPwFragment(AppDialogs.getFormattedString
                        (R.string.Setting_Connect_To, new Object[]{scanResults.get(position).SSID}), scanResults.get(position).SSID);
            }
        });
        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        // Must come after wifiManager is set, because message 0 calls scanWifi.
        wifiHandler.sendEmptyMessage(0);
    }

    public void scanWifi() {
        // startScan only requests a new scan. getScanResults returns the latest finished results,
        // so networks found now show up on a later tick.
        wifiManager.startScan();
        scanResults = wifiManager.getScanResults();
        for (ScanResult result : scanResults) {
            LogUtils.logDebug("result", "result = " + result.SSID);
        }
        // Hands the adapter the new list and redraws every row.
        wifiAdapter.setScanResults(scanResults);
        wifiAdapter.notifyDataSetChanged();
    }

    public static class WifiScanHandler extends Handler {
        /**
         * The weak reference lets the fragment be collected while messages are still queued.
         */
        WeakReference<SettingsWifiListFragment> fragmentRef;

        public WifiScanHandler(SettingsWifiListFragment fragment) {
            fragmentRef = new WeakReference<SettingsWifiListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A cleared reference skips only the scan; the message is still rescheduled
                    // below.
                    if (fragmentRef.get() != null)
                        fragmentRef.get().scanWifi();
                    // Schedules itself again every 3000 ms until the fragment's view is destroyed
                    // or a newer fragment takes over the handler.
                    sendEmptyMessageDelayed(0, 3000);
                    break;
            }
        }
    }
}
