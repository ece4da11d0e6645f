/*
 * Moves a left and a right RockerView to the finger on each touch-down, then puts them back where
 * they started on finger-up and on every layout. After the first global layout it finds the two
 * children by id. On the first down it records each rocker's start position and size, which
 * resetPositions later reads. Touch events are only watched here: each path returns the superclass
 * result, so the children still get the gesture.
 */
package com.pridefen.cameratime.flight.rocker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.activity.FlyControlModeActivity;

/**
 * 双摇杆控件布局
 */
public class RockerRelativeLayout extends RelativeLayout {
	
	/**
	 * Own size in pixels; -1 until the layout listener or onLayout fills it.
	 */
	private int width = -1, height = -1;
	
	/**
	 * Where each rocker sat before the first drag, with -1 meaning not yet recorded; the rocker
	 * sizes use -1 the same way.
	 */
	private float leftOriginX = -1, leftOriginY = -1;
	private int leftWidth = -1, leftHeight = -1;
	private float rightOriginX = -1, rightOriginY = -1;
	private int rightWidth = -1, rightHeight = -1;
	
	private RockerView leftRocker;
	private RockerView rightRocker;

	@SuppressWarnings("deprecation")
	public RockerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// Removed at once so the child lookup runs a single time; children added later are
				// not picked up.
				RockerRelativeLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				width = RockerRelativeLayout.this.getWidth();
				height = RockerRelativeLayout.this.getHeight();
				//双摇杆控件一定要设定在一个固定的父布局里面，然后去抓左右摇杆。这样在复位摇杆的时候才不会出问题
				final int N = RockerRelativeLayout.this.getChildCount();
				for (int i = 0; i < N; i++) {
					View v = RockerRelativeLayout.this.getChildAt(i);
					if(v.getId() == R.id.rv_throttle_left){
						leftRocker = (RockerView) v;
					}else if(v.getId() == R.id.rv_throttle_right){
						rightRocker = (RockerView) v;
					}
				}
			}
		});
	}

	//将虚拟摇杆复位到屏幕中
	public void reposition(){
		resetPositions();
	}

	/**
	 * 将虚拟摇杆复位到屏幕中
	 */
	private void resetPositions() {
		if(leftRocker != null){
			// Restores only once both coordinates were recorded as positive, so a rocker whose
			// origin is 0 on either axis stays where it is.
			if(leftOriginX > 0 && leftOriginY > 0){
				leftRocker.setX(leftOriginX);
				leftRocker.setY(leftOriginY);
			}
		}
		if(rightRocker != null){
			if(rightOriginX > 0 && rightOriginY > 0){
				rightRocker.setX(rightOriginX);
				rightRocker.setY(rightOriginY);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//判断是主控设置还是双摇杆设置
		if(FlyControlModeActivity.gestureMode == 129){
			return super.onInterceptTouchEvent(ev);
		}
		//这里我们在遇到手指触摸事件的时候直接进行处理
		//因为默认情况下父布局是不发出事件的
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			float eventX = ev.getX();
			float eventY = ev.getY();
			
			//1.这里我们将左摇杆拖动到手指触摸的位置
			if(leftRocker != null){
				if(leftOriginX < 0 || leftOriginY < 0){
					leftOriginX = leftRocker.getX();
					leftOriginY = leftRocker.getY();
				}
				if(leftWidth < 0 || leftHeight < 0){
					leftWidth = leftRocker.getWidth();
					leftHeight = leftRocker.getHeight();
				}
				
				if(leftWidth > 0 && leftHeight > 0){
					//计算触摸点位于摇杆的哪个位置上
					float setX = eventX - leftWidth / 2;
					float setY = eventY - leftHeight / 2;
					
					//x坐标预先补偿一下，避免遇到屏幕边缘时出现问题无法处理
					if(eventX > width - leftWidth / 2){
						setX = width - leftWidth;
					}
					
					leftRocker.setX(setX);
					leftRocker.setY(setY);
				}
			}
			
			//2.这里我们将右摇杆拖动到手指触摸的位置
			if(rightRocker != null){
				if(rightOriginX < 0 || rightOriginY < 0){
					rightOriginX = rightRocker.getX();
					rightOriginY = rightRocker.getY();
				}
				if(rightWidth < 0 || rightHeight < 0){
					rightWidth = rightRocker.getWidth();
					rightHeight = rightRocker.getHeight();
				}
				if(rightWidth > 0 && rightHeight > 0){
					//计算触摸点位于摇杆的哪个位置上
					float setX = eventX - rightWidth / 2;
					float setY = eventY - rightHeight / 2;
					
					//x坐标预先补偿一下，避免遇到屏幕边缘时出现问题无法处理
					if(eventX < rightWidth / 2){
						setX = 0;
					}
					
					rightRocker.setX(setX);
					rightRocker.setY(setY);
				}
			}
			
			break;
		// Only ACTION_UP resets here; after ACTION_CANCEL the rockers stay at the touch point
		// until the next layout.
		case MotionEvent.ACTION_UP:
			//2.触摸事件结束，复位两个摇杆的位置
			resetPositions();
			break;
		default:
			break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		width = r - l;
		height = b - t;
		//初始化或者屏幕尺寸发生变化的时候，复位一下摇杆的位置
		resetPositions();
	}
}
