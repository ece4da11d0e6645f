/*
 * Shows a swipeable pager of network images whose URLs, page count and starting page come from the
 * launching Intent extras "array", "sum" and "position". initView builds an anonymous PagerAdapter
 * that creates one NetworkImageView per page on demand and records it in imageViews by position.
 * When the pager drops a page, the adapter removes that same recorded view. The back image
 * finishes the activity, and onDestroy strips the pager's child views.
 */
package com.pridefen.cameratime.community.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;

public class PreviewActivity extends BaseFragmentActivity implements View.OnClickListener {

	private PagerAdapter adapter;
	private ViewPager viewPager;
	private String[] imageUrls;
	private int sum;
	private ImageView backButton;
	/**
	 * Indexed by page position and sized to sum, so each slot holds the view most recently created
	 * for that page.
	 */
	private NetworkImageView[] imageViews;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		initView();
	}
	
	public void initView() {
		imageUrls = getIntent().getStringArrayExtra("array");
		sum = getIntent().getIntExtra("sum", 0);
		type = getIntent().getStringExtra("type");
		// Sized from the "sum" extra, which getCount also returns, so every position the pager
		// asks for fits this array; a missing "sum" defaults to 0 and the pager shows no pages.
		imageViews = new NetworkImageView[sum];
		viewPager = (ViewPager) findViewById(R.id.id_viewpager);
		backButton = (ImageView) findViewById(R.id.image_left);
		backButton.setOnClickListener(this);

		adapter = new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				NetworkImageView imageView = new NetworkImageView(getApplicationContext());
				imageView.withDiskCacheStrategy(NetworkImageView.CacheStrategy.NONE);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.withPlaceholderResource(R.mipmap.grid_default, ImageView.ScaleType.FIT_CENTER);
				// With a single page, a missing "array" extra still produces a view and passes
				// null to loadUrl; with more pages, imageUrls must be non-null and hold at least
				// sum entries.
				if (sum == 1) {
					if (imageUrls != null) {
						imageView.loadUrl(imageUrls[position]);
					} else {
						imageView.loadUrl(null);
					}
				} else {
					imageView.loadUrl(imageUrls[position]);
				}

					container.addView(imageView);
				// Recorded so destroyItem can remove the exact view added to the container here.
				imageViews[position] = imageView;
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Removes the view recorded for this position; it is the same view instantiateItem
				// returned for it.
				container.removeView(imageViews[position]);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Pages are keyed by their view, so a page matches only the identical view object.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return sum;
			}
		};
		viewPager.setAdapter(adapter);
		// Falls back to the first page when no "position" extra was passed.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewPager.destroyDrawingCache();
		viewPager.clearAnimation();
		viewPager.removeAllViews();
		Runtime.getRuntime().gc();
	}
}
