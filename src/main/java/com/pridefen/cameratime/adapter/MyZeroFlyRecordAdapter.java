/*
 * Feeds a ViewPager one page per fly-record entry, each page a HolderView showing an item title
 * plus today and total title/description pairs. The constructor fixes the page count from the
 * record list, instantiateItem builds or reuses a holder for a position and fills it from the
 * matching record, and destroyItem removes the page from the container. Holders are cached in a
 * list so revisited positions can reuse an existing view. A page's index selects both its record
 * and the color of its today title.
 */
package com.pridefen.cameratime.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

import java.util.ArrayList;
import java.util.List;

public class MyZeroFlyRecordAdapter extends PagerAdapter {

    /**
     * Defaults to 1 so the pager still shows one page when the record list is empty.
     */
    private int pageCount = 1;

    private Context context;
    private List<RecordData> records;
    private List<HolderView> holders;
    /**
     * Four color resource ids, indexed by page position, used only for the today title text.
     */
    int[] titleColors = new int[]{R.color.myzero_fly_record_today_time_cost, R.color.myzero_fly_record_today_distance, R.color.myzero_fly_record_today_high, R.color.myzero_fly_record_today_times};

    public MyZeroFlyRecordAdapter(Context context, List<RecordData> records) {
        this.context = context;
        this.records = records;
        // Starts empty; holders are added lazily as instantiateItem creates them.
        holders = new ArrayList<>(this.records.size());
        // For example, three records give pageCount 3, while an empty list keeps the default of 1.
        if(this.records != null && this.records.size() > 0) {
            pageCount = this.records.size();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the HolderView returned by instantiateItem, so the cast to View holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Both branches return pageCount, so the count is the record count, or 1 when there are no
        // records.
        return pageCount == 1 ? 1 : pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HolderView holderView = null;
        // Reuses the holder cached at this position when there is one; otherwise a new holder is
        // created and appended to the cache.
        if(position < holders.size()) {
            holderView = holders.get(position);
        }
        if(holderView == null) {
            holderView = new HolderView(context);
            holders.add(holderView);
        }
        // The same position picks both the record and its color; a page with no record is left
        // unbound.
        if(position < records.size()) {
            holderView.bindRecord(records.get(position), titleColors[position]);
        }

        container.addView(holderView);
        return holderView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so a plain identity check
        // matches a page to its object.
        return view == o;
    }

    class HolderView extends FrameLayout {

        private View rootView;

        //item标题
        @Bind(R.id.tv_fly_record_item_title)
        TextView tv_fly_record_item_title;

        //今天飞行记录
        @Bind(R.id.tv_fly_record_title_today)
        TextView tv_fly_record_title_today;

        @Bind(R.id.tv_fly_record_description_today)
        TextView tv_fly_record_description_today;

        //飞行总记录
        @Bind(R.id.tv_fly_record_title_total)
        TextView tv_fly_record_title_total;

        @Bind(R.id.tv_flay_record_description_total)
        TextView tv_flay_record_description_total;

        public HolderView(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            // Inflating with this frame as root attaches the layout to the holder and returns the
            // holder itself, so rootView is this view.
            rootView = LayoutInflater.from(context).inflate(R.layout.flyrecoder_item, this);
            // Must run after inflation, since the binder looks the text views up inside the
            // inflated layout.
            ButterKnife.bind(this, rootView);
        }

        void bindRecord(RecordData recordData, int color) {
            tv_fly_record_item_title.setText(recordData.itemTitle);
            tv_fly_record_title_today.setText(recordData.todayTitle);
            // color is a resource id, not a color value, so it is resolved through getResources
            // before being applied.
            tv_fly_record_title_today.setTextColor(getResources().getColor(color));
            tv_fly_record_description_today.setText(recordData.todayDescription);
            tv_fly_record_title_total.setText(recordData.totalTitle);
            tv_flay_record_description_total.setText(recordData.totalDescription);
        }
    }

    /*
    飞行记录数据模型
     */
    public static class RecordData {
        /**
         * Plain value holder; each string is passed to setText as-is by bindRecord.
         */
        public String itemTitle;
        public String todayTitle;
        public String totalTitle;
        public String todayDescription;
        public String totalDescription;
    }
}
