/*
 * Pages fly-record summaries, one page per FlyRecordData entry. Each page is a HolderView frame
 * that inflates its own layout and binds five text views through ButterKnife. Created pages are
 * kept in holderViews and reused when the pager asks for a position again, so destroying a page
 * only detaches it. Each page colours its today title from the colors table by position.
 */
package com.pridefen.cameratime.community.adapter;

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


    private List<FlyRecordData> dataList;
    private Context context;
    /**
     * Stays 1 for an empty list, so the pager then shows one page with nothing bound; otherwise it
     * equals the list size.
     */
    private int count = 1;

    private List<HolderView> holderViews;
    /**
     * Four colour resource ids, indexed by page position.
     */
    int[] colors = {R.color.myzero_fly_record_today_time_cost, R.color.myzero_fly_record_today_distance, R.color.myzero_fly_record_today_high, R.color.myzero_fly_record_today_times};

    static public class FlyRecordData {
        public String itemTitle;
        public String todayTitle;
        public String todayDescription;
        public String totalTitle;
        public String totalDescription;
    }

    public MyZeroFlyRecordAdapter(Context context, List<FlyRecordData> dataList) {
        this.context = context;
        this.dataList = dataList;
        holderViews = new ArrayList<>(this.dataList.size());
        if (null != this.dataList && this.dataList.size() > 0) {
            count = this.dataList.size();
        }
    }

    @Override
    public int getCount() {
        // Returns count in every case, because the branch yields 1 only when count is already 1.
        return count != 1 ? count : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the holder stays in holderViews for reuse.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HolderView holderView = null;
        int actualPosition = position;
        // A cached holder is reused only if the cache already reaches this position. A new holder
        // is appended at the end, so it lands at index position only when all lower positions were
        // created first.
        if (actualPosition < holderViews.size()) {
            holderView = holderViews.get(actualPosition);
        }
        if (null == holderView) {
            holderView = new HolderView(context);
            holderViews.add(holderView);
        }

        // colors holds resource ids, resolve them to actual color values
        if (actualPosition < dataList.size()) {
            // Reached only for positions inside the list, which leaves the lone page of an empty
            // list unbound.
            holderView.bindData(dataList.get(actualPosition), context.getResources().getColor(colors[position]));
        }
        container.addView(holderView);

        return holderView;
    }


    class HolderView extends FrameLayout {
        @Bind(R.id.tv_fly_record_item_title)
        TextView tv_fly_record_item_title;
        @Bind(R.id.tv_fly_record_title_today)
        TextView tv_fly_record_title_today;
        @Bind(R.id.tv_fly_record_description_today)
        TextView tv_fly_record_description_today;
        @Bind(R.id.tv_fly_record_title_total)
        TextView tv_fly_record_title_total;
        @Bind(R.id.tv_flay_record_description_total)
        TextView tv_flay_record_description_total;
        private View rootView;

        public HolderView(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            // The layout is inflated into this frame and attached to it, so the returned root is
            // the frame itself and ButterKnife searches beneath it.
            rootView = LayoutInflater.from(context).inflate(R.layout.flyrecoder_item, this);
            ButterKnife.bind(this, rootView);
        }

        void bindData(FlyRecordData data, int color) {
            tv_fly_record_item_title.setText(data.itemTitle);
            tv_fly_record_title_today.setText(data.todayTitle);
            // Only the today title takes the page colour; the other texts keep their layout
            // styling.
            tv_fly_record_title_today.setTextColor(color);
            tv_fly_record_description_today.setText(data.todayDescription);
            tv_fly_record_title_total.setText(data.totalTitle);
            tv_flay_record_description_total.setText(data.totalDescription);
        }
    }


}
