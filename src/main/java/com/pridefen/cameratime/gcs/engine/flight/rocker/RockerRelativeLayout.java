/*
 * Moves two RockerView children to wherever a touch lands and then returns them to their home
 * positions. A one-time global-layout listener finds the children by id and dims them.
 * onInterceptTouchEvent records each rocker's home position on the first touch-down and centres
 * the rocker on the finger. ACTION_UP, every layout pass and refreshPositions all go through
 * restorePositions to put the rockers back. The method always returns the superclass result, so
 * this class does not take the gesture away from its children.
 */
package com.pridefen.cameratime.gcs.engine.flight.rocker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config2.CameraState;

public class RockerRelativeLayout extends RelativeLayout {
	
	/**
	 * -1 means not measured yet; onLayout keeps these up to date after the first pass.
	 */
	private int layoutWidth = -1;
	private int layoutHeight = -1;
	
	/**
	 * Home positions are captured on the first ACTION_DOWN rather than at layout time, and a
	 * negative value means not captured yet.
	 */
	private float leftDefaultX = -1;
	private float leftDefaultY = -1;
	private int leftWidth = -1;
	private int leftHeight = -1;
	private RockerView leftRocker;

	private float rightDefaultX = -1;
	private float rightDefaultY = -1;
	private int rightWidth = -1;
	private int rightHeight = -1;
	private RockerView rightRocker;

	public RockerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// The listener is removed at once, so the child lookup runs only on the first
				// global layout.
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				
				layoutWidth = getWidth();
				layoutHeight = getHeight();
				
				int count = getChildCount();
				for (int i = 0; i < count; i++) {
					View v = getChildAt(i);
					// Children with other ids are ignored; if an id is absent, that rocker stays
					// null and every branch below skips it.
					if (v.getId() == R.id.rv_throttle_left) {
						leftRocker = (RockerView) v;
						leftRocker.setAlpha(0.3f);
					} else if (v.getId() == R.id.rv_throttle_right) {
						rightRocker = (RockerView) v;
						rightRocker.setAlpha(0.3f);
					}
				}
				
			}
		});

	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// in this state the rockers are not moved to the touch point
		if (CameraState.currentTab == 129) {
			return super.onInterceptTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				float x = event.getX();
				float y = event.getY();
				
				if (leftRocker != null) {
					// Captured only once, so later touch-downs do not record a position that an
					// earlier touch already moved.
					if (leftDefaultX < 0 || leftDefaultY < 0) {
						leftDefaultX = leftRocker.getX();
						leftDefaultY = leftRocker.getY();
					}
					
					if (leftWidth < 0 || leftHeight < 0) {
						leftWidth = leftRocker.getWidth();
						leftHeight = leftRocker.getHeight();
					}

					// A zero size means the rocker has not been laid out yet, so it stays where it
					// is.
					if (leftWidth > 0 && leftHeight > 0) {
						
						// Centres the rocker on the touch; leftWidth/2 is integer division, so a
						// width of 201 gives an offset of 100.
						float newX = x - leftWidth/2;
						float newY = y - leftHeight/2;
						
						// For the left rocker only the right edge is clamped: with layoutWidth
						// 1000 and width 200, a touch at x = 950 gives newX = 800 instead of 850.
						if (x > layoutWidth - leftWidth/2) {
							newX = layoutWidth - leftWidth;
						}
						
						leftRocker.setX(newX);
						leftRocker.setY(newY);
					}
				}
				
				if (rightRocker != null) {
					if (rightDefaultX < 0 || rightDefaultY < 0) {
						rightDefaultX = rightRocker.getX();
						rightDefaultY = rightRocker.getY();
					}
					
					if (rightWidth < 0 || rightHeight < 0) {
						rightWidth = rightRocker.getWidth();
						rightHeight = rightRocker.getHeight();
					}
					
					if (rightWidth > 0 && rightHeight > 0) {
						
						float newX = x - rightWidth/2;
						float newY = y - rightHeight/2;
						
						// For the right rocker only the left edge is clamped: a touch at x = 40
						// with width 200 gives -60, which becomes 0; y is not clamped for either
						// rocker.
						if (newX< 0) {
							newX = 0;
						}
						
						rightRocker.setX(newX);
						rightRocker.setY(newY);
					}
				}
				
				
			}
			break;
			case MotionEvent.ACTION_UP:
				restorePositions();
				break;
		}
		
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Keeps layoutWidth current after a resize, because the right-edge clamp above uses it.
		layoutWidth = r - l;
		layoutHeight = b - t;
		
		// Every layout pass snaps the rockers home, including a pass that happens mid-gesture.
		restorePositions();
	}
	
	/**
	 * Public entry point that sends both rockers home without waiting for a layout pass or a
	 * finger lift.
	 */
	public void refreshPositions() {
		restorePositions();
	}
	
	/**
	 * A captured coordinate of exactly 0 fails the > 0 test, so a rocker whose home is on the
	 * layout edge is not moved back.
	 */
	private void restorePositions() {
		if (leftRocker != null)
		if (leftDefaultX > 0 && leftDefaultY > 0) {
			leftRocker.setX(leftDefaultX);
			leftRocker.setY(leftDefaultY);
		}
		if (rightRocker != null)
		if (rightDefaultX > 0 && rightDefaultY > 0) {
			rightRocker.setX(rightDefaultX);
			rightRocker.setY(rightDefaultY);
		}
	}
}
