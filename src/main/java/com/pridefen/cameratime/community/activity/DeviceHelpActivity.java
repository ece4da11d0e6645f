/*
 * Shows three fixed help pages in a swipeable pager, each with one image loaded from app
 * resources, plus a close button that finishes the activity. initViews inflates all pages up front
 * and keeps them in pageViews. The inline adapter then adds those views to the pager and removes
 * them by position.
 */
package com.pridefen.cameratime.community.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class DeviceHelpActivity extends BaseFragmentActivity implements View.OnClickListener{
    private ImageView closeButton;
    private ViewPager viewPager;
    private List<View> pageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_help);
        initViews();
    }


    public void initViews() {
        closeButton = (ImageView) findViewById(R.id.image_cancel);
        closeButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // With only three pages, a limit of 3 keeps every page attached, so pages are normally not
        // destroyed and re-added while swiping.
        viewPager.setOffscreenPageLimit(3);

        // Pages appear in the order they are added to this list, and getCount follows its size.
        pageViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.view_action_help_item0, null);
        NetworkImageView nivTop1 = (NetworkImageView)view.findViewById(R.id.image_top1);
        nivTop1.withScaleType(ImageView.ScaleType.FIT_CENTER).loadResource(R.mipmap.help_top0);
        View view1 = inflater.inflate(R.layout.view_action_help_item1, null);
        NetworkImageView nivBottom1 = (NetworkImageView)view1.findViewById(R.id.image_top1);
        nivBottom1.withScaleType(ImageView.ScaleType.FIT_CENTER).loadResource(R.mipmap.help_top1);
        View view2 = inflater.inflate(R.layout.view_action_help_item2, null);
        NetworkImageView nivBottom4 = (NetworkImageView)view2.findViewById(R.id.image_top2);
        nivBottom4.withScaleType(ImageView.ScaleType.FIT_CENTER).loadResource(R.mipmap.help_top2);

        pageViews.add(view);
        pageViews.add(view1);
        pageViews.add(view2);

        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough to match a view to its page.
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Removes the same view instance that instantiateItem added, so the page can be
                // added again later without re-inflating.
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        });

        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_cancel:
                finish();
                break;
        }
    }
}
