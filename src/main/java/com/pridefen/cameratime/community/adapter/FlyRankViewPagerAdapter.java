/*
 * Serves a list of ready-made fragments as the pages of a two-tab pager, with tab titles read once
 * from string resources when the adapter is built. As a FragmentStatePagerAdapter, it lets
 * off-screen fragments be destroyed and restores their saved state later.
 */
package com.pridefen.cameratime.community.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;

import java.util.List;

public class FlyRankViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page i takes titles[i] as its tab label.
     */
    String[] titles = {
            AppDialogs.getString2(R.string.fly_rank_30days),
            AppDialogs.getString2(R.string.fly_rank_all)
    };

    private final List<Fragment> fragments;

    public FlyRankViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list yields no pages instead of failing.
        return null == fragments ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
