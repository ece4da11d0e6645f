/*
 * Binds the banner row of the discovery list: a looping, auto-scrolling pager of banners with one
 * dot indicator per banner. bind takes the banner list from the item, and when it is non-empty
 * setupBanners rebuilds the dots, gives the pager a new looping adapter and starts scrolling every
 * five seconds. PageChangeListener then moves the selected dot as pages change.
 */
package com.pridefen.cameratime.community.adapter.holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.DensityUtils;
import com.pridefen.cameratime.common.widgets.autoviewpager.AutoScrollViewPager;
import com.pridefen.cameratime.community.adapter.BannerPagerAdapter;
import com.pridefen.cameratime.community.bean.BannerListBean;
import com.pridefen.cameratime.community.bean.DiscoveryItemBean;

import java.util.ArrayList;
import java.util.List;

public class DisBannerViewHolder extends DisCoveryBaseHolder {

  /**
   * Kept across binds: if an item has no banner bean the previous list stays, and setup is skipped
   * only when the list is null or empty.
   */
  private List<BannerListBean.BannerData> banners;

  private AutoScrollViewPager slideshowView;

  private BannerPagerAdapter bannerPagerAdapter;

  private Context context;

  private int bannerCount = 1;

  /**
   * One dot per banner in page order; onPageSelected indexes into it.
   */
  private List<View> dotViews;

  private LinearLayout dotLayout;

  public DisBannerViewHolder(View itemView, Context context) {
    // Passing true makes the base constructor skip all post view lookups, so only the dot layout
    // and pager are found here.
    super(itemView, true);
    this.context = context;
    dotLayout = (LinearLayout) itemView.findViewById(R.id.layout_dot);
    slideshowView = (AutoScrollViewPager) itemView.findViewById(R.id.slideshowView);
  }

  /**
   * Overrides the base bind without calling it, because the base fields are null for a banner
   * holder.
   */
  @Override public void bind(DiscoveryItemBean itemBean, int source) {
    if (itemBean.getBannerListBean() != null) {
      banners = itemBean.getBannerListBean().getData();
    }
    if (banners != null && banners.size() > 0) {
      setupBanners();
    }
  }

  private void setupBanners() {
    bannerCount = banners.size();
    dotViews = new ArrayList<>();
    // Old dots are removed first so rebinding a recycled holder doesn't pile up indicators.
    dotLayout.removeAllViews();
    for (int i = 0; i < bannerCount; i++) {
      ImageView pageView = new ImageView(context);

      // The first dot starts selected with no margin; each later dot gets a 9 dp left margin as
      // spacing.
      if (i == 0) {
        pageView.setBackgroundResource(R.drawable.banner_dot_selected);
      } else {
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtils.dpToPx(context, 9), 0, 0, 0);
        pageView.setLayoutParams(layoutParams);

        pageView.setBackgroundResource(R.drawable.banner_dot_default);
      }
      dotLayout.addView(pageView);
      dotViews.add(pageView);
    }
    // With looping on, page positions can run past the banner count, which is why onPageSelected
    // folds them back with a modulo.
    bannerPagerAdapter = new BannerPagerAdapter(context, banners).setLooping(true);
    slideshowView.setAdapter(bannerPagerAdapter);
    slideshowView.setOnPageChangeListener(new PageChangeListener());
    slideshowView.setInterval(5 * 1000);
    slideshowView.startAutoScroll();
    // A single dot is cleared after setup, but the pager still keeps its adapter and auto-scroll.
    if (bannerCount <= 1) {
      dotLayout.removeAllViews();
    }
  }

  private class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override public void onPageScrolled(int i, float v, int i1) {

    }

    @Override public void onPageSelected(int i) {
      // Example: with 3 dots, page 7 gives index 1, so the second dot is selected and the other
      // two reset.
      int index = i % dotViews.size();
      for (int position = 0; position < dotViews.size(); position++) {
        if (position == index) {
          dotViews.get(index).setBackgroundResource(R.drawable.banner_dot_selected);
        } else {
          dotViews.get(position).setBackgroundResource(R.drawable.banner_dot_default);
        }
      }
    }

    @Override public void onPageScrollStateChanged(int i) {
    }
  }
}
