/*
 * Lists Wi-Fi scan results by SSID in a RecyclerView and reports taps by adapter position to an
 * OnWifiItemClickListener. The caller replaces the list through setScanResults, which redraws it.
 * getScanResult lets the click handler map the reported position back to a ScanResult.
 */
package com.pridefen.cameratime.gcs.ui.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.LogUtils;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<ScanResult> scanResults;
    /**
     * A fixed array of 50 flags, allocated regardless of the number of scan results.
     */
    private boolean[] selectedFlags;//每一项记录是否被选择
    private OnWifiItemClickListener itemClickListener;


    public WifiListAdapter(Context context, List<ScanResult> scanResults) {
        inflater = LayoutInflater.from(context);
        this.scanResults = scanResults;
        selectedFlags = new boolean[50];
    }

    public ScanResult getScanResult(int position) {
        return scanResults.get(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WifiViewHolder(inflater.inflate(R.layout.item_wifi_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The click handler captures the position from bind time, so it reports the index the row
        // had when it was last bound. A listener must be set before the first tap.
        final WifiViewHolder h = (WifiViewHolder) holder;
        h.ssidText.setText(getScanResult(position).SSID);
        h.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });

        LogUtils.logDebug("", "onBindViewHolder = " + position + " " + getScanResult(position).SSID);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return scanResults == null ? 0 : scanResults.size();
    }

    /**
     * A null argument is ignored and the previous results stay on screen.
     */
    public void setScanResults(List<ScanResult> scanResults) {
        if (scanResults != null) {
            this.scanResults = scanResults;
            this.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnWifiItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface OnWifiItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up the SSID text, icon and clickable row layout once per inflated item_wifi_list view.
     */
    static class WifiViewHolder extends RecyclerView.ViewHolder {
        public TextView ssidText;
        public ImageView iconView;
        public RelativeLayout itemLayout;

        public WifiViewHolder(View view) {
            super(view);
            ssidText = (TextView) view.findViewById(R.id.tv_wifi_list_ssid);
            iconView = (ImageView) view.findViewById(R.id.im_wifi_list_icon);
            itemLayout = (RelativeLayout) view.findViewById(R.id.wifilist_item_layout);
        }
    }

}
