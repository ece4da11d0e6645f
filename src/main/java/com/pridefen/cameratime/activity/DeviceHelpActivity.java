/*
 * Shows a three-page swipeable help guide whose pages are fixed layouts, each with a
 * NetworkImageView loading a bundled mipmap, plus a cancel button that closes the screen. onCreate
 * sets the content view before initViews, which needs the views it looks up by id.
 */
package com.pridefen.cameratime.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.widgets.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * DeviceHelpActivity 设备帮助引导页
 *
 */
public class DeviceHelpActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView cancelButton;

    private ViewPager viewPager;

    private List<View> helpViews;

    @Override
    public void initViews() {
        cancelButton = (ImageView) findViewById(R.id.image_cancel);
        cancelButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // A limit of 3 covers every other page of the three, so once created each page stays
        // attached while swiping.
        viewPager.setOffscreenPageLimit(3);

        // The page views are inflated once with no parent and reused, so the adapter adds and
        // removes these same instances.
        helpViews = new ArrayList<View>();
        LayoutInflater inflater1 = LayoutInflater.from(this);
        View view1 = inflater1.inflate(R.layout.view_action_help_item0, null);
        ((NetworkImageView) view1.findViewById(R.id.image_top1)).loadResource(R.mipmap.help_top0);
        LayoutInflater inflater2 = LayoutInflater.from(this);
        View view2 = inflater2.inflate(R.layout.view_action_help_item1, null);
        ((NetworkImageView) view2.findViewById(R.id.image_top1)).loadResource(R.mipmap.help_top1);
        LayoutInflater inflater3 = LayoutInflater.from(this);
        View view3 = inflater3.inflate(R.layout.view_action_help_item2, null);
        ((NetworkImageView) view3.findViewById(R.id.image_top2)).loadResource(R.mipmap.help_top2);
        helpViews.add(view1);
        helpViews.add(view2);
        helpViews.add(view3);

        // instantiateItem returns the page view itself as its key, which is why isViewFromObject
        // compares by identity; destroyItem detaches the view at that position.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(helpViews.get(position));
            }

            @Override
            public int getCount() {
                return helpViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(helpViews.get(position));
                return helpViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel image is registered with this listener, so other ids fall through.
        switch (v.getId()) {
            case R.id.image_cancel:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_help);
        initViews();
    }
}
