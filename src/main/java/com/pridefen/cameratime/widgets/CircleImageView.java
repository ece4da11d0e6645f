/*
 * Draws the drawable's bitmap clipped to a circle with a ring behind it. Border width and colour
 * come from the first two entries of the styleable array, or keep the defaults. onMeasure derives
 * the inner size from the measured size minus the border, and onDraw uses the inner width alone
 * for both circles. Only a BitmapDrawable is drawn; other drawables leave the view empty.
 */
package com.pridefen.cameratime.widgets;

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

/**
 * 自定义圆形图片
 */
@SuppressLint("NewApi") public class CircleImageView extends ImageView {
    /**
     * Default of 1 pixel, since the styled read returns pixels.
     */
    private int borderWidth = 1;
    private int borderColor = Color.WHITE;
    private Bitmap bitmap;
    private Paint fillPaint;
    private Paint borderPaint;
    /**
     * Set by onMeasure; onDraw takes the circle's diameter from the width only.
     */
    private int innerWidth;
    private int innerHeight;
    private BitmapShader shader;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, 0, 0);
        // Indices 0 and 1 are positions in R.styleable.CircleImageView, so they depend on the
        // order of its attributes.
        borderWidth = typedArray.getDimensionPixelSize(0,
                borderWidth);
        borderColor = typedArray.getColor(1, borderColor);
        typedArray.recycle();
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView,
                defStyle, 0);
        borderWidth = typedArray.getDimensionPixelSize(0,
                borderWidth);
        borderColor = typedArray.getColor(1, borderColor);
        typedArray.recycle();
        init();
    }

    /**
     * An EXACTLY spec wins. Any other mode uses innerWidth from the previous measure pass plus the
     * border on both sides; innerWidth is 0 before the first pass.
     */
    private int measureWidth(int widthSpec) {
        int mode = MeasureSpec.getMode(widthSpec);
        int res = MeasureSpec.getSize(widthSpec);
        if (mode != MeasureSpec.EXACTLY) {
            res = innerWidth + borderWidth * 2;
        }
        return res;
    }

    /**
     * In a non-exact mode this falls back to the previous innerHeight, and 2 is added in every
     * mode. Example: EXACTLY 100 measures 102, and with a 1px border innerHeight becomes 100.
     */
    private int measureHeight(int heightMeasureSpec, int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int res = MeasureSpec.getSize(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            res = innerHeight;
        }
        res += 2;
        return res;
    }

    private void init() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        borderPaint = new Paint();
        // borderPaint must exist first, because setBorderColor skips a null paint.
        setBorderColor(borderColor);
        borderPaint.setAntiAlias(true);
        
        // 关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
    }

    private void loadBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = null;
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        loadBitmap();
        if (bitmap != null) {
            // The bitmap is scaled to the whole canvas so the clamped shader covers the view box;
            // a new bitmap and shader are made on every draw.
            Bitmap clipBitmap = Bitmap.createScaledBitmap(bitmap, canvas.getWidth(),
                    canvas.getHeight(), false);
            shader = new BitmapShader(clipBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            fillPaint.setShader(shader);

            // Example: width 100 and border 1 give circle1 49 and centre (50, 50). The border disc
            // has radius 46 and the image disc 45, so a 1px ring shows around the image.
            int circle1 = innerWidth / 2;
            canvas.drawCircle(circle1 + borderWidth, circle1 + borderWidth, circle1 + borderWidth
                    - 4.0f, borderPaint);
            canvas.drawCircle(circle1 + borderWidth, circle1 + borderWidth, circle1 - 4.0f,
                    fillPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec, widthMeasureSpec);
        // The inner size excludes the border on both sides.
        innerWidth = width - borderWidth * 2;
        innerHeight = height - borderWidth * 2;
        setMeasuredDimension(width, height);
    }

    public void setBorderColor(int borderColor) {
        // Only the paint changes; the borderColor field keeps its old value.
        if (borderPaint != null)
            borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        // Takes effect in onDraw at once, but measuring uses it only on the next layout pass.
        this.borderWidth = borderWidth;
        invalidate();
    }
}
