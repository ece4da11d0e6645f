/*
 * Supplies ViewPager pages, one per banner, each inflated from layout_img and loading the banner's
 * image URL with a placeholder. The inflated view itself is the page key: isViewFromObject
 * compares by identity, and destroyItem removes that same view from the container.
 */
package com.pridefen.cameratime.community.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.activity.ShowWebPageActivity;
import com.pridefen.cameratime.community.bean.BannerListBean;

import java.util.HashMap;
import java.util.List;

/**
 * Pager of banner images. A tap on a banner that has a link logs an analytics event and opens the
 * link in ShowWebPageActivity.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<BannerListBean.BannerData> banners;
    private int count;
    private boolean looping;

    public BannerPagerAdapter(Context context, List<BannerListBean.BannerData> banners) {
        this.context = context;
        this.banners = banners;
        count = banners == null ? 0 : banners.size();
        looping=false;
    }

    @Override
    public int getCount() {
        // Reads the list size on each call, so a null list gives zero pages.
        return banners == null ? 0 : banners.size();
    }


    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final BannerPagerAdapter.PageHolder holder = new BannerPagerAdapter.PageHolder();
        // The view is inflated without a parent and then added to the container by hand, since the
        // pager expects instantiateItem to attach the page itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_img, null);
        container.addView(itemView);
        holder.image = (NetworkImageView) itemView.findViewById(R.id.img);
        holder.image.withPlaceholderResource(R.mipmap.icon_default_holder);
        holder.image.loadUrl(banners.get(position).getIurl());
        /**
         * 进入跳转链接
         */
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String judge_url=banners.get(position).getUrl();
                // A null or empty URL makes the tap do nothing; otherwise the "54appBanner" event
                // with a bannerUrl parameter is reported before the page opens, with false passed
                // to start.
                if (!TextUtils.isEmpty(judge_url)) {
					LogUtils.logError("!!@@:judge_url = "+judge_url);
					HashMap<String,String> hashMap=new HashMap<>();
					hashMap.put("bannerUrl",judge_url);
					AnalyticsUtils.reportEventWithParams("54appBanner",hashMap);
                    ShowWebPageActivity.start(context,judge_url,false);
                }
            }
        });

        return itemView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // 设置是否循环
    public BannerPagerAdapter setLooping(boolean looping) {
        // Returns the adapter so the call can be chained after the constructor.
        this.looping = looping;
        return this;
    }

    private static class PageHolder {
        NetworkImageView image;
    }
}
