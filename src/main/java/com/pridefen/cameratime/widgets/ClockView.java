/*
 * Draws a translucent dark disc with a white arc that starts at 12 o'clock and runs clockwise.
 * setProgress turns a value into degrees against maxProgress and schedules a redraw. The geometry
 * is computed once, on the first draw, from the view width.
 */
package com.pridefen.cameratime.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import me.lxw.dtl.util.ImageFileUtils;

public class ClockView extends View {
    /**
     * 弧形画笔
     */
    private Paint progressPaint;
    /**
     * 底色画笔
     */
    private Paint backgroundPaint;
    /**
     * 绘制范围
     */
    private RectF arcBounds;
    /**
     * 圆半径
     */
    private int radius = 0;
    /**
     * 数据最大值
     */
    private int maxProgress = 10000;
    /**
     * 圆弧的角度
     */
    private float sweepAngle = 0;

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ImageFileUtils.init(context);
        initPaints();
    }

    private void initPaints() {
        // The arc stroke is 10dp, converted to pixels.
        float stroke = ImageFileUtils.dpToPx(10);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0x8c000000);
        
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * 数据更新
     */
    public void setProgress(int progress) {
        // Integer maths: 2500 of 10000 gives 90, and small values truncate to 0. The product
        // overflows above about 5.96 million. setMax must come first, because the angle is fixed
        // here.
        sweepAngle = progress * 360 / maxProgress;
        // postInvalidate can be called from any thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of 0 marks the geometry as not computed yet. The view is assumed square, and a
        // later size change keeps the first values.
        if (radius == 0) {
            radius = getWidth() / 2;
            int arcRadius = radius - ImageFileUtils.dpToPx(20);
            arcBounds = new RectF(radius - arcRadius, radius - arcRadius, radius + arcRadius, radius
                    + arcRadius);
        }
        // 绘制底色
        canvas.drawCircle(radius, radius, radius, backgroundPaint);
        // 绘制进度
        canvas.drawArc(arcBounds, -90f, sweepAngle, false, progressPaint);
    }

    /**
     * 重要:对表盘设置最大值
     */
    public void setMax(int max) {
        // No redraw; the new maximum is used only by the next setProgress.
        this.maxProgress = max;
    }
}
