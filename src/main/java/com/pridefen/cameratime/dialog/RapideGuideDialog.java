/*
 * Shows a seven-page swipeable guide in a dialog, with a row of seven dots that follows the
 * current page. The constructor sets the content layout first, because initDots and initPages both
 * look up views in it. The pager adapter serves the views already inflated into pageViews, and the
 * page-change listener repaints the dots held in dotViews. A button on the last page closes the
 * dialog. The dot list and the page list are built separately, so their sizes must stay equal for
 * every page to have a dot.
 */
package com.pridefen.cameratime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RapideGuideDialog extends Dialog {

    /**
     * Kept so views can be created and inflated after super() has run.
     */
    private Context context;

    private ViewPager viewPager;
    //引导页视图集合
    private List<View> pageViews;
    private LinearLayout dotLayout;
    private List<View> dotViews;

    public RapideGuideDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.rapide_guide_dialog);
        this.context = context;
        initDots();
        initPages();
    }

    /**
     * Clears any dots already in the layout, then adds seven images. Dot 0 starts selected and has
     * no margin. Each later dot sits 10 dp to the right of the one before it.
     */
    private void initDots() {
        dotViews = new ArrayList<>();
        dotLayout = (LinearLayout) findViewById(R.id.layout_dot);
        dotLayout.removeAllViews();
        // The count 7 must match the number of pages added in initPages.
        for (int i = 0; i < 7; i++) {
            ImageView imageView = new ImageView(context);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.guide_dot_selected);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtils.dpToPx(context, 10.0f), 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
                imageView.setBackgroundResource(R.drawable.guide_dot_default);
            }
            dotLayout.addView(imageView);
            dotViews.add(imageView);
        }
    }

    private void initPages() {
        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // With seven pages, a limit of 8 keeps every page attached, so no page is torn down and
        // added again while the user swipes.
        viewPager.setOffscreenPageLimit(8);
        pageViews = new ArrayList<>();
        // The pages are inflated without a parent because the adapter adds each one to the pager
        // itself.
        View view0 = LayoutInflater.from(context).inflate(R.layout.layout_rapide_guide0, null);
        View view1 = LayoutInflater.from(context).inflate(R.layout.layout_rapide_guide1, null);
        View view2 = LayoutInflater.from(context).inflate(R.layout.layout_rapide_guide2, null);
        View view3 = LayoutInflater.from(context).inflate(R.layout.layout_rapide_guide3, null);
        View view4 = LayoutInflater.from(context).inflate(R.layout.layout_rapide_guide4, null);
        View view5 = LayoutInflater.from(context).inflate(R.layout.layout_rapide_guide5, null);
        View view6 = LayoutInflater.from(context).inflate(R.layout.layout_rapide_guide6, null);

        pageViews.add(view0);
        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
        pageViews.add(view4);
        pageViews.add(view5);
        pageViews.add(view6);
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);

        // Only the last page holds this button, so that layout must contain btn_fly or
        // findViewById returns null here.
        view6.findViewById(R.id.btn_fly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            // Every dot is reset on each selection, so one dot shows as selected when the position
            // is in range. For position 2, dot 2 gets the selected drawable and dots 0, 1 and 3 to
            // 6 get the default one.
            for (int i = 0; i < dotViews.size(); i++) {
                if (i == position) {
                    dotViews.get(position).setBackgroundResource(R.drawable.guide_dot_selected);
                } else {
                    dotViews.get(i).setBackgroundResource(R.drawable.guide_dot_default);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity test is enough because instantiateItem returns the page view itself as
            // the key.
            return (arg0 == arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in pageViews, so instantiateItem can add the
            // same view again later.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }
}
