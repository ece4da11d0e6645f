/*
 * Darkens everything outside a central crop window with a translucent fill and outlines that
 * window with a stroked border. The window's width is the view width minus the horizontal padding
 * on each side, and its height follows the ratioY/ratioX ratio. The vertical padding is recomputed
 * on each draw, so padding and ratio set before the next draw take effect then.
 */
package com.pridefen.cameratime.common.widgets.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CropImageBorderView extends View {
	/**
	 * 边框的颜色，默认为白色
	 */
	private int borderColor = Color.parseColor("#FFFFFF");
	/**
	 * 边框宽度 ,默认为1dp
	 */
	private int borderWidth = 1;
	/**
	 * The window height is cropWidth * ratioY / ratioX in integer arithmetic, so ratioX must not
	 * be zero.
	 */
	private int ratioX = 1;
	private int ratioY = 1;
	private int horizontalPadding;
	private int verticalPadding;
	private int cropWidth;
	private Paint borderPaint;

	public CropImageBorderView(Context context) {
		this(context, null);
	}

	public CropImageBorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropImageBorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Turns the 1dp default into pixels, so from here on the field holds pixels.
		borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources()
				.getDisplayMetrics());
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: width 1080 and padding 60 give cropWidth 960. With ratioX 4 and ratioY 3 the
		// height is 720, so a 1920-high view gets verticalPadding (1920 - 720) / 2 = 600.
		cropWidth = getWidth() - 2 * horizontalPadding;
		verticalPadding = (getHeight() - cropWidth * ratioY / ratioX) / 2;
		borderPaint.setColor(Color.parseColor("#aa000000"));
		borderPaint.setStyle(Paint.Style.FILL);
		// 左边的矩形
		canvas.drawRect(0, 0, horizontalPadding, getHeight(), borderPaint);
		// 右边的矩形
		canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), borderPaint);
		// 上边的矩形
		canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, verticalPadding, borderPaint);

		// 下面的矩形
		canvas.drawRect(horizontalPadding, getHeight() - verticalPadding, getWidth() - horizontalPadding, getHeight(),
				borderPaint);
		// The paint is shared with the mask fills above, so its colour, width and style must be
		// reset before the outline is drawn.
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(horizontalPadding, verticalPadding, getWidth() - horizontalPadding, getHeight() - verticalPadding,
				borderPaint);

	}

	public void setHorizontalPadding(int mHorizontalPadding) {
		this.horizontalPadding = mHorizontalPadding;
	}

	/**
	 * This takes an int, so it overloads View's float setScaleX instead of overriding it; it does
	 * not invalidate, and the value is read on the next draw.
	 */
	public void setScaleX(int ratioX) {
		this.ratioX = ratioX;
	}

	public void setScaleY(int ratioY) {
		this.ratioY = ratioY;
	}
}
