/*
 * Draws a black disc with adjustable alpha that fills the view's width, and over it a white
 * stroked arc that starts at twelve o'clock and sweeps clockwise in proportion to a value out of
 * max. setMax must come before setSweepAngle, because the angle is computed once from the current
 * max and is not recomputed when max changes.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import me.lxw.dtl.util.UiUtils;

public class ClockView extends View {
    /**
     * Must be nonzero, since setSweepAngle divides by it.
     */
    private int max = 10000;
    private RectF arcBounds;
    private float sweepAngle = 0f;
    private int radius = 0;
    private Paint arcPaint;
    private Paint backgroundPaint;
    private float backgroundAlpha = 0f;

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        UiUtils.init(context);
        initPaints();
    }

    private void initPaints() {
        float strokeWidth = UiUtils.scaleInt(10);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        // An alpha in 0..1 goes into the top byte with zero RGB, so the disc is black; 0.5 gives
        // 127 << 24.
        backgroundPaint.setColor((int) (backgroundAlpha * 255) << 24);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        this.max = max;

    }

    public void setBackGroundAlpha(float alpha) {
        backgroundAlpha = alpha;
        if (backgroundPaint != null) {
            backgroundPaint.setColor((int) (backgroundAlpha * 255) << 24);
        }
    }

    public void setSweepAngle(int sweepAngle) {
        // The math is integer before the float store: 5000 of max 10000 gives 5000*360/10000 = 180
        // degrees, and fractions of a degree are dropped.
        this.sweepAngle = sweepAngle * 360 / max;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is computed only on the first draw and only from the width, so later size
        // changes keep the old radius; width 200 and a scaled 20 give radius 100, padding 80 and
        // bounds 20..180.
        if (radius == 0) {
            radius = getWidth() / 2;
            int padding = UiUtils.scaleInt(20);
            padding = radius - padding;
            arcBounds = new RectF(radius - padding, radius - padding, radius + padding, radius + padding);
        }

        canvas.drawCircle(radius, radius, radius, backgroundPaint);
        canvas.drawArc(arcBounds, -90, sweepAngle, false, arcPaint);
    }
}
