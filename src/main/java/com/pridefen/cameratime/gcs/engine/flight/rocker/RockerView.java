/*
 * Draws a joystick as a background bitmap with a knob bitmap on top, moves the knob with the
 * finger, and reports the knob's offset and angle to a RockerChangeListener on each redraw. After
 * the first layout, initView scales the bitmaps to the view's height and derives the centre,
 * travel radius and square zone that the move methods clamp against. onTouchEvent chooses the
 * circle limit in moveTowardAngle or the square limit in clampTarget, sets ControlFlags.flag while
 * a finger is down, and snaps the knob back on release. When CameraState.currentTab equals 129,
 * the knob is drawn fixed at the centre and a press runs placeAtEdge to show the hint image.
 */
package com.pridefen.cameratime.gcs.engine.flight.rocker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.pridefen.cameratime.common.state.ControlFlags;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.callback.RockerChangeListener;
import com.pridefen.cameratime.common.utils.BitmapUtils;
import com.pridefen.cameratime.common.utils.LogUtils;

/**
 * 摇杆控件
 * 
 */
public class RockerView extends View {

	private Context context = null;
	private int width = 0; // 宽度
	private int height = 0; // 高度
	
	private int originX = 0; // 中心坐标
	private int originY = 0;
	
	private int centerX = 0; // 中心坐标
	private int centerY = 0;
	
	private int radius = 0; // 半径
	/**
	 * Half-side of the square that limits the knob in coordinate mode; it is radius times sin 45°,
	 * so the square's corners lie on the travel circle.
	 */
	private int zoneRadius = 0; // 有效区域
	private int knobX = 0; // 摇杆球的位置
	private int knobY = 0;
	private int knobHalfSize = 0; // 摇杆球的半径
	/**
	 * Degrees, with 0 straight up, 90 to the right and -90 to the left, as set by the move
	 * methods.
	 */
	private float angle = 0; // 摇杆球所在的角度
	private boolean useAngleMode = true; // 是否使用角度模式

	private float scale = 1; // 图片的拉伸比例
	private int backgroundWidth = 0; // 摇杆宽度
	private Bitmap backgroundBitmap = null;
	private Bitmap knobBitmap = null;
	private Bitmap hintBitmap = null;

	private Paint paint;
	private RockerChangeListener listener = null;

	private int hintX = 0; // 指引范围
	private int hintY = 0;
	private boolean hintVisible = false; // 根据手指触摸的位置确定指引范围是否显示

	private boolean centered = false; 	//摇杆是否已复位到中心

	@SuppressLint("NewApi")
	public RockerView(Context context) {
		super(context);
		this.context = context;
		this.setKeepScreenOn(true);// 屏幕常亮
		paint = new Paint();
		paint.setAntiAlias(true);// 抗锯齿

		this.setFocusable(true); // 设置可获取焦点
		this.setFocusableInTouchMode(true); // 设置可触摸
	}

	@SuppressLint("NewApi")
	public RockerView(Context context, int idBackground, int idKnob,
			int idHint) {
		super(context);
		this.context = context;
		this.setKeepScreenOn(true);// 屏幕常亮
		paint = new Paint();
		paint.setAntiAlias(true);// 抗锯齿

		this.setFocusable(true); // 设置可获取焦点
		this.setFocusableInTouchMode(true); // 设置可触摸

		initView(idBackground, idKnob, idHint); // 初始化
	}

	@SuppressLint("NewApi")
	public RockerView(Context context, AttributeSet attrs) {
		super(context, attrs);// 必须重写，否则解析器无法解析
		this.context = context;
		this.setKeepScreenOn(true);// 屏幕常亮
		paint = new Paint();
		paint.setAntiAlias(true);// 抗锯齿

		this.setFocusable(true); // 设置可获取焦点
		this.setFocusableInTouchMode(true); // 设置可触摸
	}


	// 设置中点位在边角时，摇杆球的坐标
	private void placeAtEdge(int x, int y) {
		// 指引图片的宽高，以及以摇杆球为中心的边界
		int hintW = hintBitmap.getWidth();
		// Needs hintBitmap, which initView sets; with no hint image this throws.
		int hintH = hintBitmap.getHeight();

		// Builds a hint-sized box centred on the knob and tests the touch against the four bands
		// outside it; a touch inside the box or in a corner hides the hint.
		int left = knobX - hintBitmap.getWidth() / 2;
		int right = knobX + hintBitmap.getWidth() / 2;

		int top = knobY - hintBitmap.getHeight() / 2;
		int bottom = knobY + hintBitmap.getHeight() / 2;
		hintX = 0;
		hintY = 0;
		hintVisible = true;

		// Each matched side places the hint against that edge and sends the knob toward it through
		// clampTarget, e.g. for the top band to x knobX and y half a hint below the view's top.
		if (x > left + 0 && x < right && y > 0 && y < top) // 上面
		{
			hintX = left;
			hintY = -10;
			this.clampTarget((hintW >> 1) + left, (hintH >> 1) + 0);
		} else if (x < left && x > 0 && y > top && y < bottom) // 左边
		{
			hintX = -Math.round(10 * scale);
			hintY = top + Math.round(10 * scale);
			this.clampTarget((hintW >> 1) + 0, (hintH >> 1) + top);
		} else if (x > right && x < width && y > top && y < bottom) // 右边
		{
			hintX = width - hintBitmap.getWidth() + Math.round(10 * scale);
			hintY = top + Math.round(10 * scale);
			this.clampTarget((hintW >> 1) + right, bottom - (hintH >> 1));
		} else if (x > left + 0 && x < right && y > bottom && y < height) // 下边
		{
			hintX = left;
			hintY = height - hintBitmap.getHeight();
			this.clampTarget((hintW >> 1) + left, (hintH >> 1) + bottom);
		} else {
			hintVisible = false;
		}
	}

	// 通过角度模式后，摇杆球控制方式
	private void moveTowardAngle(int x, int y) {
		// 判断摇杆球是否超出可移动范围
		if (Math.sqrt(Math.pow((centerX - x), 2) + Math.pow((centerY - y), 2)) >= radius) {
			// 进入这个if语句表示摇杆已经超出范围，则我们进行角度计算
			double tempRad = angleBetween(centerX, centerY, x, y);// 计算角度
			setKnobByAngle(centerX, centerY, radius, tempRad); // 设置摇杆球位置
			angle = (float) (tempRad * 180 / Math.PI); // 将弧度转换为角度
			// Shifts the radians so that up reads 0: straight above gives -90 then 0, right 0 then
			// 90, below 90 then 180, left 180 then 270, which wraps to -90.
			angle += 90;// 旋转90度
			if (angle > 180) angle -= 360;
		} else {
			// 没有则让摇杆球跟随手指移动
			knobX = x;
			knobY = y;
		}
	}

	// 通过坐标模式后，屏蔽超出范围的位置
	private void clampTarget(int targetX, int targetY) {
		// 判断目标点是否在范围内
		int rangeX = Math.abs(targetX - centerX);
		// Clamps each axis on its own to zoneRadius from the centre. Example: centre 100,
		// zoneRadius 70, target x 190 gives range 90, excess 20, knobX 170.
		int rangeY = Math.abs(targetY - centerY);

		// 目标点在有效区域内
		if (rangeX <= zoneRadius && rangeY <= zoneRadius) {
			knobX = targetX;
			knobY = targetY;
		} else {
			if (rangeX > zoneRadius) {
				rangeX -= zoneRadius;
				if (targetX > centerX) {
					knobX = targetX - rangeX;
				} else {
					knobX = targetX + rangeX;
				}
			} else {
				knobX = targetX;
			}

			if (rangeY > zoneRadius) {
				rangeY -= zoneRadius;
				if (targetY > centerY) {
					knobY = targetY - rangeY;
				} else {
					knobY = targetY + rangeY;
				}
			} else {
				knobY = targetY;
			}

			// 通过角度计算模式
			angle = (float) (angleBetween(centerX, centerY, targetX, targetY) * 180 / Math.PI);
			angle += 90;// 旋转90度
			if (angle > 180) angle -= 360;
		}
	}

	// 计算某点的弧度
	public double angleBetween(float centerX, float centerY, float tarX, float tarY) {
		// Returns radians in [-π, π] from the positive x axis, negative when the target is above
		// the centre in screen coordinates; a target on the centre gives 0/0 and so NaN.
		float distance = (float) Math.sqrt(Math.pow(tarX - centerX, 2) + Math.pow(centerY - tarY, 2));
		float radian = (float) Math.acos((tarX - centerX) / distance);
		return tarY < centerY ? -radian : radian;
	}

	// 让虚拟摇杆的拨杆复位到中心
	public void resetToCenter() {
		ControlFlags.flag = 0;
		knobX = centerX;
		knobY = centerY;
		hintVisible = false;
		angle = 0;
		
		centered = true;
	}

	// 按弧度把摇杆球放到以中心为圆心、radius为半径的圆上
	public void setKnobByAngle(float centerX, float centerY, float radius, double rad) {
		knobX = (int) (centerX + radius * Math.cos(rad));
		knobY = (int) (centerY + radius * Math.sin(rad));
	}

	public void initView(int background, int knob, int hint) {
		
		LogUtils.logDebug("RockerView  initView： ");
		
		// A resource id of 0 or less skips that image and leaves its bitmap null.
		if (hint > 0) hintBitmap = BitmapFactory.decodeResource(context.getResources(), hint);

		if (background > 0) {
			backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), background);
			if (backgroundBitmap != null) backgroundWidth = backgroundBitmap.getWidth();
		}
		
		if (knob > 0) knobBitmap = BitmapFactory.decodeResource(context.getResources(), knob);

		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				RockerView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				
				// The view is square, with its side taken from the layout params height, so it
				// needs a fixed pixel height to pass the width check below.
				height = getLayoutParams().height;
				width = height;
				
				if (hintBitmap != null){
					// Reads backgroundBitmap, so a hint image also requires a background image.
					backgroundWidth = backgroundBitmap.getWidth();
					//按背景图的比例缩放指引范围的图片
					scale = (float)width / backgroundWidth;
					hintBitmap = BitmapUtils.scaleBitmap(hintBitmap, scale);
				}

				if (width > 0 && backgroundWidth > 0) {			
					scale = (float)width / backgroundWidth;
					// 适配背景图片
					if (backgroundBitmap != null) backgroundBitmap = BitmapUtils.scaleBitmap(backgroundBitmap, scale);
					if (knobBitmap != null) knobBitmap = BitmapUtils.scaleBitmap(knobBitmap, scale);
					
					// Both images are needed for the geometry below; without either, the centre
					// and radii stay 0.
					if (backgroundBitmap == null || knobBitmap == null)
						return;

					centerX = width / 2;
					centerY = width / 2;

					radius = backgroundBitmap.getWidth() / 2; // 初始化布局半径
					knobHalfSize = knobBitmap.getWidth() / 2;// 初始化摇杆球半径
					// Keeps the whole knob inside the background. Example: width 300, background
					// 200 gives scale 1.5, background 300, knob 60 becomes 90, radius 150 - 45 =
					// 105, zoneRadius 74.
					radius = radius - knobHalfSize;

					zoneRadius = (int) (Math.sin(Math.PI / 4) * radius); // sin45 保证拖杆进入
															// zoneRadius
															// 外围时小圆不会触边
					knobX = originX = centerX;
					knobY = originY = centerY;

					invalidate(); // 重绘控件
				}
			}

		});
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Recycled bitmaps are nulled so onDraw skips them; drawing them again needs a new
		// initView call.
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (knobBitmap != null) {
			knobBitmap.recycle();
			knobBitmap = null;
		}
		if (hintBitmap != null) {
			hintBitmap.recycle();
			hintBitmap = null;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		try{
			// 判断是否需要画出指引范围的图片
			if (hintVisible && hintBitmap != null)
				canvas.drawBitmap(hintBitmap, hintX, hintY, null);

			// 画出摇杆的背景图
			if (backgroundBitmap != null)
				canvas.drawBitmap(backgroundBitmap, 0, 0, null);
			
			// 画出摇杆可以推动的小球
			if (knobBitmap != null){

				// In this tab the knob is always drawn centred on the background, whatever knobX
				// and knobY hold.
				if(CameraState.currentTab == 129) {
					canvas.drawBitmap(knobBitmap, 
							backgroundBitmap.getWidth()/2 - knobBitmap.getWidth()/2, 
							backgroundBitmap.getHeight()/2 - knobBitmap.getHeight()/2, 
							null);
				}
				else {
					canvas.drawBitmap(knobBitmap, 
							knobX - knobHalfSize, 
							knobY - knobHalfSize, 
							null);
				}	
			}
				
			// 回调监听
			if (listener != null) {
				float px, py;
				// Scales offsets so the mode's limit reads ±1: knob 105 px right with radius 105
				// gives px 1; in coordinate mode, the square edge at zoneRadius gives 1. This runs
				// on every redraw, not only when the knob moves.
				if (useAngleMode) {
					px = (float) (knobX - originX) / radius;
					py = (float) (knobY - originY) / radius;
				} else {
					px = (float) (knobX - originX) / zoneRadius;
					py = (float) (knobY - originY) / zoneRadius;
				}

				listener.onRockerChanged(this, px, py, angle);// 回调所有可能的值
			}
		}catch(Exception e){

		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reports the fields set by the initView layout listener, so the view measures 0 by 0
		// until then.
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared on every event, so a hint placed on a press shows only until the next event.
		hintVisible = false; // 设置指引范围的图片是不可见
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			ControlFlags.flag = 1;//标记摇杆正在被触摸，抬起或复位时清零

			if(CameraState.currentTab == 129) {
				placeAtEdge((int) event.getX(), (int) event.getY());
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			
			//在此模式下，摇杆不跟随移动
			if(CameraState.currentTab != 129) {
				// 移动时
				int x = (int) event.getX(); // 获取X轴上的坐标
				int y = (int) event.getY(); // 获取Y轴上的坐标
				if (useAngleMode) {
					// 使用角度模式
					moveTowardAngle(x, y);
				} else {
					// 使用坐标模式
					clampTarget(x, y);
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			ControlFlags.flag = 0;

			// 抬起时,摇杆球回到中心点
			knobX = originX;
			knobY = originY;
			hintVisible = false;
			angle = 0;
		}

		invalidate();
		// Consumes the press so this view keeps getting the moves and release of the same gesture.
		return true;
	}

	// 设置回调函数
	public void setOnRockerChanged(RockerChangeListener listener) {
		this.listener = listener;
	}

}
