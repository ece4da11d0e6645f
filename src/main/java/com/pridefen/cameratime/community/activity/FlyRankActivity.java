/*
 * Ranking screen with two text tabs above one ViewPager. Picking a tab swaps the pager between two
 * prebuilt adapters, each holding two FlyRankFragment pages set up only by their sort_type and
 * rank_type arguments. The TabLayout is re-linked to the pager after every swap, and a posted task
 * then widens its tabs by reflection. currentTab starts at -1 so the first selectTab call from
 * onCreate is not skipped. The tips button opens FlyRankIntroduceActivity, and back finishes.
 */
package com.pridefen.cameratime.community.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.community.adapter.FlyRankViewPagerAdapter;
import com.pridefen.cameratime.community.fragment.FlyRankFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 *  排行榜主界面
 */
public class FlyRankActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tab30Days, tabTotal;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Both are built once in initFragments and reused; selectTab only switches which one the pager
     * shows.
     */
    private FlyRankViewPagerAdapter days30Adapter,totalAdapter;

    public final int tab30DaysIndex = 0;
    public final int tabTotalIndex = 1;

    private int currentTab = - 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_rank);
        initViews();
        initFragments();
        // initViews and initFragments must run first, since selectTab uses the tab views, the
        // pager and both adapters.
        selectTab(tab30DaysIndex);
    }

    /**
     * The 30-day adapter gets rank_type 1 then rank_type 0, both with sort_type 0. The total
     * adapter gets sort_type 1 first, then sort_type 0, both with rank_type 0.
     */
    private void initFragments() {
        List<Fragment> days30Fragments = new ArrayList<>();
        FlyRankFragment days30 = new FlyRankFragment(), total = new FlyRankFragment();
        Bundle bundle30Days = new Bundle();
        bundle30Days.putInt("sort_type", 0);
        bundle30Days.putInt("rank_type", 1);
        days30.setArguments(bundle30Days);
        days30Fragments.add(days30);

        Bundle totalDays = new Bundle();
        totalDays.putInt("sort_type", 0);
        totalDays.putInt("rank_type", 0);

        total.setArguments(totalDays);
        days30Fragments.add(total);

        days30Adapter = new FlyRankViewPagerAdapter(getSupportFragmentManager(), days30Fragments);

        List<Fragment> totalFragments = new ArrayList<>();
        FlyRankFragment featured = new FlyRankFragment(), newest = new FlyRankFragment();

        Bundle bundleFeatured = new Bundle();
        bundleFeatured.putInt("sort_type", 0);
        bundleFeatured.putInt("rank_type", 0);

        Bundle bundleNewest = new Bundle();
        bundleNewest.putInt("sort_type", 1);
        bundleNewest.putInt("rank_type", 0);
        featured.setArguments(bundleFeatured);
        newest.setArguments(bundleNewest);

        totalFragments.add(newest);
        totalFragments.add(featured);

        totalAdapter = new FlyRankViewPagerAdapter(getSupportFragmentManager(), totalFragments);
    }

    private void initViews() {
        View tips = findViewById(R.id.fly_rank_tips);
        View back = findViewById(R.id.fly_record_rank_back);

        tab30Days = (TextView) findViewById(R.id.fly_rank_30days);
        tabTotal = (TextView) findViewById(R.id.fly_rank_total);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout_flyRank);
        viewPager = (ViewPager) findViewById(R.id.viewPager_flyRank);

        back.setOnClickListener(this);
        tab30Days.setOnClickListener(this);
        tabTotal.setOnClickListener(this);
        tips.setOnClickListener(this);
    }

    /***
     * 设置tablayout间距
     */
    public void setTabIndicatorPadding(TabLayout tabs, int leftDip, int rightDip) {
        // Reads the TabLayout's private mTabStrip field by reflection; if the field does not exist
        // or cannot be read, the stack trace is printed and the tabs are left as they are.
        Class<?> tabStrip = tabs.getClass();
        Field tabStripField = null;
        try {
            tabStripField = tabStrip.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (tabStripField != null) {
            tabStripField.setAccessible(true);

            LinearLayout tabStripLinearLayout = null;
            try {
                tabStripLinearLayout = (LinearLayout) tabStripField.get(tabs);
                // Margins convert dip to pixels with the system display metrics; for example,
                // 40dip at density 2.0 gives 80px on each side of every tab.
                int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
                int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

                for (int i = 0; i < tabStripLinearLayout.getChildCount(); i++) {
                    View tabView = tabStripLinearLayout.getChildAt(i);

                    // This padding is in raw pixels, 30 on each side regardless of density.
                    tabView.setPadding(30, 0, 30, 0);

                    // Zero width with weight 1 gives each tab an equal share of the strip's width,
                    // replacing whatever layout params the tab had.
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

                    llp.leftMargin = left;
                    llp.rightMargin = right;
                    tabView.setLayoutParams(llp);

                    tabView.invalidate();
                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void selectTab(int tabIndex) {
        // Tapping the tab that is already selected does nothing, keeping the current adapter and
        // page.
        if (currentTab == tabIndex) {
            return;
        }
        currentTab = tabIndex;
        switch (currentTab) {
            case tab30DaysIndex:
                tab30Days.setTextColor(getResources().getColor(R.color.color_text_checked));
                tabTotal.setTextColor(getResources().getColor(R.color.color_666666));
                viewPager.setAdapter(days30Adapter);
                break;
            case tabTotalIndex:
                tabTotal.setTextColor(getResources().getColor(R.color.color_text_checked));
                tab30Days.setTextColor(getResources().getColor(R.color.color_666666));
                viewPager.setAdapter(totalAdapter);
                totalAdapter.notifyDataSetChanged();
                break;
        }
        // setupWithViewPager rebuilds the tabs from the newly set adapter, so it has to follow
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // Posted to run after the current tab rebuild finishes, so the reflection changes reach
        // the new tab views.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabIndicatorPadding(tabLayout, 40, 40);
            }
        });

    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        switch (viewID) {
            case R.id.fly_record_rank_back:
                finish();
                break;

            case R.id.fly_rank_tips:
                Intent intent = new Intent(this, FlyRankIntroduceActivity.class );
                startActivity(intent);
                break;

            case R.id.fly_rank_total:
                selectTab(tabTotalIndex);
                break;

            case R.id.fly_rank_30days:
                selectTab(tab30DaysIndex);
                break;
        }
    }
}
