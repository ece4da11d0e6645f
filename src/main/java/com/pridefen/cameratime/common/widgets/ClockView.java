package com.pridefen.cameratime.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ClockView extends View {

    /**
     * Nothing here changes sweepAngle from 0, so the arc draws nothing until it is changed.
     */
    private float sweepAngle = 0;
    private int maxValue = 10 * 1000;

    private RectF arcRect;
    private Paint backgroundPaint;
    private Paint progressPaint;

    private float backgroundAlpha = 0;

    private int r = 0;

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        me.lxw.dtl.b.b.a(context);
        initPaints();
    }

    private void initPaints() {
        int STROKE_WITH = me.lxw.dtl.b.b.a(10);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        // Only the alpha byte is set, which gives black at the given opacity; for example 0.5
        // becomes alpha 127.
        backgroundPaint.setColor(((int) (255 * backgroundAlpha))<<24);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(STROKE_WITH);
        progressPaint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        maxValue = max;
    }

    public void setBackGroundAlpha(float alpha) {
        backgroundAlpha = alpha;
        if(backgroundPaint != null) {
            backgroundPaint.setColor(((int) (255 * backgroundAlpha))<<24);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The radius and arc rect are computed once, on the first draw, from the width then; later
        // size changes are not picked up.
        if (r == 0) {
            r = getWidth() / 2;
            int d = me.lxw.dtl.b.b.a(20);

            // Simplifies to d and 2r - d, which insets the arc by d on every side.
            int left = r - (r - d);
            int top = r - (r - d);
            int right = r + (r - d);
            int bottom = r + (r - d);

            arcRect = new RectF(left, top, right, bottom);
        }

        canvas.drawCircle(r, r, r, backgroundPaint);
        canvas.drawArc(arcRect, -90, sweepAngle, false, progressPaint);
    }

}
