/*
 * Shows flight records in a list split into day sections. Incoming records are rewritten into one
 * flat list in which a header entry comes before each run of same-day records, and each record
 * gets a number within its day. The view type, the layout choice and the binding all read the
 * isDateItem flag on that flat list. Tapping a record with usable coordinates opens a map at that
 * point; otherwise a toast is shown.
 */
package com.pridefen.cameratime.community.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.community.activity.MapActivity;
import com.pridefen.cameratime.community.bean.FlyRecordBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FlyRecodeAdapter extends RecyclerView.Adapter {

    /**
     * After grouping, this holds the flattened list rather than the list passed in, and all
     * positions index into it.
     */
    private List<FlyRecordBean.DataBean.ListBean> records;
    private DecimalFormat dateFormat = new DecimalFormat("#.000");

    public FlyRecodeAdapter(List<FlyRecordBean.DataBean.ListBean> records) {
        this.records = records;
        groupRecordsByDate();
    }

    /**
     * Grouping must happen before the refresh, because the item count and the view types are read
     * from the grouped list.
     */
    public void setRecords(List<FlyRecordBean.DataBean.ListBean> records) {
        this.records = records;
        groupRecordsByDate();
        notifyDataSetChanged();
    }

    /**
     * 分组成日期部分和记录部分
     */
    private void groupRecordsByDate() {
        List<FlyRecordBean.DataBean.ListBean> dataBeen = new ArrayList<>();
        // Null or empty input returns early and leaves records as given, so getItemCount reports
        // zero.
        if (records == null || records.size() == 0) {
            return;
        }

        FlyRecordBean.DataBean.ListBean bean;
        FlyRecordBean.DataBean.ListBean dateBean;

        String previousDace = "";

        // Only the immediately preceding record's day is compared. Records on the same day
        // therefore share one header only when they are adjacent; a day that reappears later gets
        // a second header.
        int indexForEachDay = 1;
        for (int i = 0; i < records.size(); i++) {
            bean = records.get(i);
            // Null entries are dropped and take no number.
            if (bean != null) {
                String s = bean.getFlydate();
                // The part before the first space is taken as the day, so a time after it does not
                // affect grouping.
                String[] strings = s.split(" ");
                // Example: records on days A, A, B become [header A, record 1, record 2, header B,
                // record 1], which is five rows from three records.
                if (!previousDace.equals(strings[0])) {
                    dateBean = new FlyRecordBean.DataBean.ListBean();
                    dateBean.setFlydate(strings[0]);
                    dateBean.setDateItem(true);
                    dataBeen.add(dateBean);
                    indexForEachDay = 1;
                }
                // The number is written onto the caller's own record objects, and the counter
                // resets to 1 at every header.
                bean.setItemNo(String.valueOf(indexForEachDay++));
                dataBeen.add(bean);
                previousDace = strings[0];
            }
        }
        records = dataBeen;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView;
        // Type 0 marks a header row and uses the date layout. Any other type uses the record
        // layout, and both are wrapped in the same holder class.
        if (viewType == 0) {
            contentView = View.inflate(parent.getContext(), R.layout.layout_fly_record_item_date, null);

        } else {
            contentView = View.inflate(parent.getContext(), R.layout.layout_fly_record_item, null);
        }
        return new FlyRecordHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (records == null || records.size() <= 0) {
            return;
        }
        FlyRecordHolder viewHolder = (FlyRecordHolder) holder;
        if (records.get(position).isDateItem()) {
            String time = records.get(position).getFlydate();
            // The hyphens are spaced out, so "Y-M-D" shows as "Y - M - D".
            viewHolder.dateView.setText(time.replace("-", " - "));
        } else {
            if (!TextUtils.isEmpty(records.get(position).getFlytime())) {
                viewHolder.durationView.setText(records.get(position).getFlytime() + "");
            } else {
                viewHolder.durationView.setText("0");
            }


            viewHolder.numView.setText(records.get(position).getItemNo());
            String lat = records.get(position).getLat();
            String lon = records.get(position).getLon();
            String flydistance = records.get(position).getFlydistance();
            // A missing distance, or the literal text "null", shows as 0.
            if (TextUtils.isEmpty(flydistance) || "null".equals(flydistance)) {
                viewHolder.distanceView.setText("0");
            } else {
                viewHolder.distanceView.setText(flydistance);
            }
            viewHolder.unitView.setText(AppDialogs.getFormattedString(R.string.fly_distance_with_unit, "m"));
            // Coordinates are unusable when either one is empty, "null" in any case, or "-". Such
            // rows get the grey icon, and bindClick repeats the same test when the row is tapped.
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon) || "null".equalsIgnoreCase(lat) || "null".equalsIgnoreCase(lon) || "-".equals(lat) || "-".equals(lon)) {
                viewHolder.iconView.setBackgroundResource(R.mipmap.bangdan_weizhi_hui);
            } else {
                viewHolder.iconView.setBackgroundResource(R.mipmap.bangdan_weizhi);
            }
            // The listener is re-attached on every bind, so a recycled row opens the record it
            // currently shows.
            viewHolder.bindClick(records.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public int getItemViewType(int position) {
        return records.get(position).isDateItem() ? 0 : 1;
    }

    public class FlyRecordHolder extends RecyclerView.ViewHolder {
        public TextView durationView;
        public TextView distanceView;
        public TextView unitView;
        public TextView dateView;
        public TextView numView;
        public ImageView iconView;

        public FlyRecordHolder(View itemView) {
            super(itemView);
            durationView = (TextView) itemView.findViewById(R.id.fly_record_duration);
            distanceView = (TextView) itemView.findViewById(R.id.fly_record_distance);
            unitView = (TextView) itemView.findViewById(R.id.item_fly_disance_with_unit);
            dateView = (TextView) itemView.findViewById(R.id.fly_record_date);
            numView = (TextView) itemView.findViewById(R.id.fly_num);
            iconView = (ImageView) itemView.findViewById(R.id.iv_position_icon);
        }

        public void bindClick(final FlyRecordBean.DataBean.ListBean bean) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String lat = bean.getLat();
                    String lon = bean.getLon();
                    if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon) || "null".equalsIgnoreCase(lat) || "null".equalsIgnoreCase(lon) || "-".equals(lat) || "-".equals(lon)) {
                        AppDialogs.showToastRes(R.string.ai_ya_ya);
                        return;
                    }
                    // The coordinates reach MapActivity as double extras under "lat" and "lon".
                    Intent intent = new Intent(v.getContext(), MapActivity.class);
                    intent.putExtra("lat", Double.parseDouble(lat));
                    intent.putExtra("lon", Double.parseDouble(lon));
                    v.getContext().startActivity(intent);
                }
            });
        }

    }
}
