/*
 * Draws a stack of rounded bars centred in the view, whose count of one to five follows the level
 * passed to setVolumeLevel. The constructor reads styled attributes once, and onDraw sets up the
 * paint before drawBars stacks the bars upward from just below the centre, each offset by
 * barSpacing.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pridefen.cameratime.R;

public class CustomVolumeShape extends View {
    private Paint paint;
    private Rect bounds;
    private int barWidth;
    private int barCount = 1;
    private int barSpacing;
    private int barColor;
    private int cornerRadius;

    public CustomVolumeShape(Context context) {
        this(context, null);
    }

    public CustomVolumeShape(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVolumeShape(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomVolumeShape, defStyleAttr, 0);

        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            // Cases match attribute indices by their raw values 1 to 4, and any other index is
            // ignored; an attribute absent from the layout leaves its field at zero, so an unset
            // color draws transparent bars.
            switch (attr) {
                case 1:
                    barWidth = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics()));
                    break;
                case 2:
                    cornerRadius = a.getInt(attr, 20);
                    break;
                case 3:
                    barColor = a.getColor(attr, Color.GREEN);
                    break;
                case 4:
                    barSpacing = a.getInt(attr, 20);
                    break;
                default:
                    break;
            }
        }
        // The TypedArray is returned here after all reads; nothing reads it afterwards.
        a.recycle();

        paint = new Paint();
        bounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setStrokeWidth(barWidth);
        paint.setStyle(Paint.Style.FILL);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int startX = viewWidth / 2;
        int startY = viewHeight / 2;

        drawBars(canvas, startX, startY);
    }

    private void drawBars(Canvas canvas, int startX, int startY) {
        paint.setColor(barColor);
        for (int i = 0; i < barCount; i++) {
            // Each bar is a fixed 40 px wide and 10 px tall, not sized from barWidth; with
            // barSpacing 20, bar 2 spans startY-30 to startY-20.
            RectF rect = new RectF(
                    startX - 20,
                    startY + 10 - (barSpacing * i),
                    startX + 20,
                    startY + 20 - (barSpacing * i)
            );
            canvas.drawRoundRect(rect, 20.0F, 15.0F, paint);
        }
    }

    /**
     * Maps the level in steps of five: 0..5 gives one bar, 6..10 two, and so on up to 21..25 five,
     * while negative levels or levels above 25 also give five.
     */
    public void setVolumeLevel(int level) {
        // 根据音量级别确定显示的条数
        if (level >= 0 && level <= 5) {
            barCount = 1;
        } else if (level > 5 && level <= 10) {
            barCount = 2;
        } else if (level > 10 && level <= 15) {
            barCount = 3;
        } else if (level > 15 && level <= 20) {
            barCount = 4;
        } else if (level > 20 && level <= 25) {
            barCount = 5;
        } else {
            barCount = 5;
        }
        // Schedules a redraw so the new bar count shows, and can be called from any thread.
        postInvalidate();
    }
}
