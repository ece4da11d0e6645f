package com.pridefen.cameratime.community.fragment.discovery;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.Bundle;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.community.adapter.DiscoverFragmentAdapter;
import com.pridefen.cameratime.community.fragment.BaseFragment;
import com.pridefen.cameratime.fragment.DiscoveryBaseFragment;
import com.pridefen.cameratime.fragment.LatestFragment;
import com.pridefen.cameratime.gcs.ui.activity.SelectReleaseTypeView;

import java.util.Arrays;
import java.util.List;

/**
 * 发现tab: the Recommended / Latest / Followed pages of DiscoverFragmentAdapter under a tab strip,
 * and the control that opens the publish choice.
 */
public class DiscoveryFragment extends BaseFragment {

    private final List<Fragment> pages = Arrays.<Fragment>asList(
            DiscoveryBaseFragment.newInstance("1"), new LatestFragment(), DiscoveryBaseFragment.newInstance("3"));

    @Override
    protected int getLayoutResId2() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_discovery);
        viewPager.setAdapter(new DiscoverFragmentAdapter(getChildFragmentManager(), pages) {
            @Override
            public Fragment getItem(int position) {
                // A page is built anew each time: added again, it kept the views of its first build.
                return Fragment.instantiate(getContext(), pages.get(position).getClass().getName(), pages.get(position).getArguments());
            }
        });
        ((TabLayout) view.findViewById(R.id.tab_discovery)).setupWithViewPager(viewPager);
        // The publish control: photo, video or flow post (SelectReleaseTypeView → PhotoActivity).
        view.findViewById(R.id.tv_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectReleaseTypeView(getActivity()).showAtBottom(v);
            }
        });
    }
}
