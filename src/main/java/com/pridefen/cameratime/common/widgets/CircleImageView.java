package com.pridefen.cameratime.common.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pridefen.cameratime.R;

@SuppressLint("NewApi")
public class CircleImageView extends ImageView {
	/**
	 * The default border width
	 */
	private int borderWidth = 1;
	/**
	 * The default border color
	 */
	private int borderColor = Color.WHITE;
	
	private Paint bitmapPaint;
	private Paint borderPaint;
	
	private Bitmap bitmap;
	private BitmapShader shader;
	
	private int contentWidth;
	private int contentHeight;
	
	
	public CircleImageView(Context context) {
		super(context);
		initPaints();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, 0, 0);
		// Styleable indexes 0 and 1 are read as border width and border color.
		this.borderWidth = ta.getDimensionPixelSize(0, borderWidth);
		this.borderColor = ta.getColor(1, borderColor);
		ta.recycle();
		initPaints();
	}
	
	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		this.borderWidth = ta.getDimensionPixelSize(0, borderWidth);
		this.borderColor = ta.getColor(1, borderColor);
		ta.recycle();
		initPaints();
	}

	private void initPaints(){
		this.bitmapPaint = new Paint();
		this.bitmapPaint.setAntiAlias(true);
		
		this.borderPaint = new Paint();
		// Must run after borderPaint is created, because setBorderColor does nothing while
		// borderPaint is null.
		this.setBorderColor(this.borderColor);
		this.borderPaint.setAntiAlias(true);
		
		// Software layer rendering for the whole view.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, this.borderPaint);
	}
	
	/**
	 * Set the border width
	 * @param width
	 */
	public void setBorderWidth(int width) {
		this.borderWidth = width;
		this.invalidate();
	}
	
	/**
	 * Set the border color
	 * @param color
	 */
	public void setBorderColor(int color) {
		if (this.borderPaint != null) {
			this.borderPaint.setColor(color);
		}
			
		this.invalidate();
	}
	
	private void loadBitmap() {
		Drawable drawable = getDrawable();
		if(drawable instanceof BitmapDrawable) {
			this.bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			this.bitmap = null;
		}
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		this.loadBitmap();
		if(this.bitmap != null) {
			// A new scaled bitmap and shader are created on every draw so the image fills the
			// canvas; non-bitmap drawables draw nothing.
			this.shader = new BitmapShader(Bitmap.createScaledBitmap(this.bitmap, canvas.getWidth(), canvas.getHeight(), false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			this.bitmapPaint.setShader(this.shader);
			
			// The radius comes from the width alone, so non-square views are drawn as a circle
			// sized to their width. Both circles are inset by 4px.
			int radius = this.contentWidth / 2;
			canvas.drawCircle(this.borderWidth + radius, this.borderWidth + radius, radius + this.borderWidth - 4.0f, this.borderPaint);
			canvas.drawCircle(this.borderWidth + radius, this.borderWidth + radius, radius - 4.0f, this.bitmapPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = this.measureWidth(widthMeasureSpec);
		int height = this.measureHeight(heightMeasureSpec, widthMeasureSpec);
		// The content size is the measured size minus the border on both sides; for example width
		// 100 with border 1 gives 98.
		this.contentWidth = width - this.borderWidth * 2;
		this.contentHeight = height - this.borderWidth * 2;
		this.setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int specSize = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		specSize = MeasureSpec.getSize(measureSpec);
		// In any mode other than EXACTLY, the size falls back to the previous content size plus
		// the border on both sides; the content size is 0 on the first pass.
		if(mode != MeasureSpec.EXACTLY) {
			specSize = this.contentWidth + this.borderWidth * 2;
		}
		
		return specSize;
	}
	
	private int measureHeight(int measureSpecHeight, int measureSpecWidth) {
		int specSize = 0;
		int mode = MeasureSpec.getMode(measureSpecHeight);
		specSize = MeasureSpec.getSize(measureSpecHeight);
		if(mode != MeasureSpec.EXACTLY) {
			specSize = this.contentHeight;
		}
		
		// The returned height is 2px taller than the spec size or the content height.
		return (specSize + 2);
	}
}
