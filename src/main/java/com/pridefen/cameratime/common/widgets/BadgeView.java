package com.pridefen.cameratime.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * 可自定义 bag
 * 
 */
public class BadgeView extends TextView {

	/**
	 * These animations are static, so each new BadgeView replaces them for every instance.
	 */
	private static Animation fadeInAnimation, fadeOutAnimation;

	private Context context;
	private View target;
	private int badgePosition;
	private int badgeMargin;
	private int badgeBackgroundColor;
	private boolean visible;
	private ShapeDrawable background;
	private int targetTabIndex;

	public BadgeView(Context context) {
		this(context, (AttributeSet) null, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, View target) {
		this(context, null, android.R.attr.textViewStyle, target, 0);
	}

	public BadgeView(Context context, TabWidget target, int tabIndex) {
		this(context, null, android.R.attr.textViewStyle, target, tabIndex);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null, 0);
	}

	/**
	 * When a target is given, the badge attaches itself to it and stays GONE until show() is
	 * called; without a target it is shown at once.
	 */
	public BadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
		super(context, attrs, defStyle);
		init(context, target, tabIndex);
	}

	private void init(Context context, View target, int tabIndex) {
		this.context = context;
		this.target = target;
		this.targetTabIndex = tabIndex;
		// 默认位置: 右上角
		this.badgePosition = 2;
		this.badgeMargin = dpToPx(5);
		this.badgeBackgroundColor = Color.RED;
		setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dpToPx(5);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(Color.WHITE);
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		fadeInAnimation.setDuration(200);

		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		fadeOutAnimation.setDuration(200);
		this.visible = false;
		if (this.target != null) {
			applyTo(this.target);
		} else {
			show();
		}
	}

	/**
	 * For an ordinary view, the target is replaced in its parent, at the same index and with the
	 * same layout params, by a FrameLayout that holds the target and the badge. The target must
	 * already have a ViewGroup parent.
	 */
	private void applyTo(View target) {
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(context);
		// For a TabWidget, the tab child at targetTabIndex must be a ViewGroup, and the overlay
		// container is added inside it.
		if (target instanceof TabWidget) {
			target = ((TabWidget) target).getChildTabViewAt(targetTabIndex);
			this.target = target;

			((ViewGroup) target).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			this.setVisibility(View.GONE);
			container.addView(this);
		} else {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			group.removeView(target);
			group.addView(container, index, lp);
			container.addView(target);
			this.setVisibility(View.GONE);
			container.addView(this);
			group.invalidate();
		}
	}

	/**
	 * 在目标视图上显示
	 */
	public void show() {
		show(false, null);
	}

	public void hide() {
		hide(false, null);
	}

	private void show(boolean animate, Animation anim) {
		// The rounded red background is applied only if none has been set, so a caller's own
		// background is kept.
		if (getBackground() == null) {
			if (background == null) {
				background = getDefaultBackground();
			}
			setBackgroundDrawable(background);
		}
		applyLayoutParams();

		if (animate) {
			this.startAnimation(anim);
		}
		this.setVisibility(View.VISIBLE);
		this.visible = true;
	}

	/**
	 * Visibility changes before the animation starts; with animate set to true, anim must not be
	 * null.
	 */
	private void hide(boolean animate, Animation anim) {
		this.setVisibility(View.GONE);
		if (animate) {
			this.startAnimation(anim);
		}
		this.visible = false;
	}

	private ShapeDrawable getDefaultBackground() {
		int r = dpToPx(8);
		float radiusArray[] = { r, r, r, r, r, r, r, r };
		RoundRectShape roundRect = new RoundRectShape(radiusArray, null, null);
		ShapeDrawable bgDrawable = new ShapeDrawable(roundRect);
		bgDrawable.getPaint().setColor(badgeBackgroundColor);
		return bgDrawable;
	}

	/**
	 * Margins apply only on the two edges the badge is aligned to. Any position outside 1 to 4
	 * leaves the default gravity.
	 */
	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		// 1 左上, 2 右上, 3 左下, 4 右下
		switch (badgePosition) {
		case 1:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(badgeMargin, badgeMargin, 0, 0);
			break;
		case 2:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, badgeMargin, badgeMargin, 0);
			break;
		case 3:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(badgeMargin, 0, 0, badgeMargin);
			break;
		case 4:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, badgeMargin, badgeMargin);
			break;
		default:
			break;
		}
		setLayoutParams(lp);
	}

	public View getTarget() {
		return target;
	}

	@Override
	public boolean isShown() {
		return visible;
	}

	public int getBadgePosition() {
		return badgePosition;
	}

	/**
	 * Takes effect the next time show() runs, because the layout params are applied only there.
	 */
	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
	}

	public int getBadgeMargin() {
		return badgeMargin;
	}

	public void setBadgeMargin(int badgeMargin) {
		this.badgeMargin = badgeMargin;
	}

	public int getBadgeBackgroundColor() {
		return badgeBackgroundColor;
	}

	/**
	 * Builds a new drawable, but show() uses it only when the view has no background yet.
	 */
	public void setBadgeBackgroundColor(int badgeBackgroundColor) {
		this.badgeBackgroundColor = badgeBackgroundColor;
		background = getDefaultBackground();
	}

	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

}
