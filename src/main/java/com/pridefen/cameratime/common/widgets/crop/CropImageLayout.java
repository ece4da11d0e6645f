/*
 * Stacks a zoomable image view under a mask-and-border view, both filling the layout, so they
 * share one coordinate space. The constructor turns the 20dp default padding into pixels and gives
 * the same value to both children. The padding and ratio setters forward to both children so the
 * visible window and the cropped region match. Image loading and getCroppedBitmap are passed
 * straight to the image view.
 */
package com.pridefen.cameratime.common.widgets.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class CropImageLayout extends RelativeLayout {
	private CropZoomImageView mZoomImageView;
	private CropImageBorderView mBorderImageView;

	/**
	 * 这里的宽度为 屏幕宽度-2*mHorizontalPadding
	 */
	private int mHorizontalPadding = 20;

	public CropImageLayout(Context context) {
		this(context, null);
	}

	public CropImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mZoomImageView = new CropZoomImageView(context);
		mBorderImageView = new CropImageBorderView(context);

		android.view.ViewGroup.LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Because the border view is added last, it draws over the image.
		this.addView(mZoomImageView, mLayoutParams);
		this.addView(mBorderImageView, mLayoutParams);

		// 计算padding的px
		mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding,
				getResources().getDisplayMetrics());

		// Both children must get the same pixel padding, or the drawn window and the crop
		// rectangle would not line up.
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mBorderImageView.setHorizontalPadding(mHorizontalPadding);

	}

	/**
	 * 对外公布设置边距的方法
	 * 
	 * @param mHorizontalPadding
	 */
	public void setHorizontalPadding(int mHorizontalPadding) {
		// Updates this field and passes the padding on to both children.
		this.mHorizontalPadding = mHorizontalPadding;
		// Unlike the constructor, this applies no dp conversion, so callers pass pixels.
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mBorderImageView.setHorizontalPadding(mHorizontalPadding);
	}

	/**
	 * 对外提供剪切出来的图片
	 */
	public Bitmap getCroppedBitmap() {
		return mZoomImageView.getCroppedBitmap();
	}

	public void setImageBitmap(Bitmap bitmap) {
		mZoomImageView.setImageBitmap(bitmap);
	}

	public void setImageResource(int resId) {
		mZoomImageView.setImageResource(resId);
	}

	/**
	 * The string is used as a local file path, which the child decodes directly.
	 */
	public void setImageUrl(String url) {
	    mZoomImageView.setImageUrl(url);
	}
	
	/**
	 * The ratio must reach both children, since the border view uses it to draw and the image view
	 * uses it to fit and crop.
	 */
	public void setScaleX(int ratioX) {
		mBorderImageView.setScaleX(ratioX);
		mZoomImageView.setScaleX(ratioX);
	}
	
	public void setScaleY(int ratioY) {
		mBorderImageView.setScaleY(ratioY);
		mZoomImageView.setScaleY(ratioY);
	}
}
