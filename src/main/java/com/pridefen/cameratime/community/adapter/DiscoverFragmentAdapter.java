/*
 * Supplies the Discover tab's pages to a ViewPager from a fixed fragment list, with three page
 * titles looked up once when the adapter is built.
 */
package com.pridefen.cameratime.community.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;

import java.util.List;

/**
 * 发现tab
 */
public class DiscoverFragmentAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    /**
     * There are three titles, so getPageTitle only works for positions 0 to 2 and the fragment
     * list has to stay within that range.
     */
    String titles[] = {AppDialogs.getString2(R.string.str_recomment), AppDialogs.getString2(R.string.str_latest), AppDialogs.getString2(R.string.str_followed)};

    public DiscoverFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = list;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes the pager drop and rebuild all pages on
        // each notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object ret = super.instantiateItem(container, position);
        return ret;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
