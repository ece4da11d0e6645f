/*
 * Pages over a fixed list of ready-made views: instantiateItem puts a view into the container at
 * index 0 and returns that view as the page key, and destroyItem removes it again by position.
 */
package com.pridefen.cameratime.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

	private List<View> v;

	public MyViewPagerAdapter(List<View> v) {
		this.v = v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView(v.get(position));
	}

	@Override
	public int getCount() {
		return v.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		container.addView(v.get(position), 0);
		return v.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Page keys are the views themselves, so identity is the match.
		return view == object;
	}

}
