/*
 * Pages a fixed list of already-built views. Each page's key object is the view itself, so
 * isViewFromObject is an identity check, and showing or dropping a page simply attaches or
 * detaches that view.
 */
package com.pridefen.cameratime.community.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public MyViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    //获得当前界面数
    @Override
    public int getCount() {
        return views.size();
    }

    //判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inserted at child index 0, and the same instance is returned as the page
        // key.
        container.addView(views.get(position), 0);
        return views.get(position);
    }
}
