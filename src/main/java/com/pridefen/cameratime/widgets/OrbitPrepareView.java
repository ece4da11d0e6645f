/*
 * Draws a radius-versus-altitude chart for an orbit flight and lets the user drag an icon onto it
 * to pick orbit parameters, each on a 0 to 10 scale. Touch moves update touchX and touchY and
 * redraw the view. drawOrbit converts the point to radius and altitude on each frame, and the
 * release point is clamped and committed, which sends values to the aircraft only when the radius
 * exceeds 3 m. EventBus position events place a second marker showing the aircraft's current
 * distance from the orbit centre and height above the base altitude. loadBitmaps must run for
 * either icon to appear, and the owner calls unregisterBus to end the subscription made in the
 * constructor.
 */
package com.pridefen.cameratime.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pridefen.cameratime.MyApplication;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.FlyControllerEntity;
import com.pridefen.cameratime.app.config.AppConfig;
import com.pridefen.cameratime.flight.orbitfly.OrbitFlyUtils;
import com.pridefen.cameratime.utils.DensityUtils;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.NetworkUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.corelibrary.util.DisplayUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrbitPrepareView extends View {

    /**
     * This is the width from the measure spec, not the measured width, so all chart geometry
     * ignores the extra 100 dp added in onMeasure.
     */
    private int viewWidth;
    private int viewHeight;
    private Paint blueFillPaint;
    private Paint redFillPaint;
    private float touchX;
    private float touchY;

    private Context context;
    private float radius;
    private float altitude;
    private Paint linePaint;
    private Path path;
    private Paint tickPaint;
    private Paint textPaint;
    private Paint labelPaint;
    private PathEffect dashEffect;
    private int tickLength;
    private int lineWidth;
    private int strokeWidth;
    private int thinLineWidth;

    private float textOffsetX;
    private float textOffsetY;

    private Paint arcPaint;
    private Bitmap iconBitmap;
    private String radiusLabel;
    private String altitudeLabel;
    private MyApplication app;

    /**
     * The last committed drag position, restored when a later release lands at 3 m or less.
     */
    private float savedX;
    private float savedY;
    /**
     * Half the icon bitmap's width, used as the inset on every side of the chart so the icon stays
     * inside the view. It is 0 until loadBitmaps decodes an icon.
     */
    private float iconHalfSize;

    /**
     * The target marker's position on the same 0 to 10 scales. It is set only by position events
     * and clamped in drawTarget.
     */
    private Bitmap targetBitmap;
    private float targetRadius;
    private float targetAltitude;

    public OrbitPrepareView(Context context) {
        this(context, null);
    }

    public OrbitPrepareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrbitPrepareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        app = MyApplication.getInstance();
        // The subscription lasts until unregisterBus is called. onDetachedFromWindow releases only
        // the bitmaps.
        EventBus.getDefault().register(this);
        initPaints();
    }

    private int resolveColor(int colorId) {
        return context.getResources().getColor(colorId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Widens the view by 100 dp past the chart frame, leaving room to the right of the frame,
        // for example for the altitude label drawn 15 px right of the icon.
        setMeasuredDimension(viewWidth + DensityUtils.dp2px(context, 100.0F), viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(iconHalfSize, iconHalfSize, iconHalfSize, viewHeight - iconHalfSize, linePaint);
        canvas.drawLine(iconHalfSize, viewHeight - iconHalfSize, viewWidth - iconHalfSize, viewHeight - iconHalfSize, linePaint);

        // The split at 3/10 of the inner width marks the 3 m radius threshold used by drawOrbit
        // and commitPosition. The red part is below it and the blue part above. For an inner width
        // of 900 px, the split falls 270 px in from the left inset.
        canvas.drawRect(iconHalfSize, iconHalfSize,
                iconHalfSize + (viewWidth - (iconHalfSize) * 2) * 3 / 10,
                viewHeight - iconHalfSize,
                redFillPaint);

        canvas.drawRect(iconHalfSize + (viewWidth - (iconHalfSize) * 2) * 3 / 10,
                iconHalfSize,
                viewWidth - iconHalfSize,
                viewHeight - iconHalfSize,
                blueFillPaint);
        // Six labels give five equal intervals over ten metres, so each tick is 2 m. Only the top
        // label, baseAltitude plus 10, and the bottom label, baseAltitude, are shown.
        String[] altitudeLabels = new String[]{AppConfig.baseAltitude + 10.0F + "m", "", "", "", "", AppConfig.baseAltitude + "m"};
        // The integer halving of lineWidth keeps the last step off the thick axis line. For
        // example, a 500 px inner height and a 3 px line width give (500 - 1) / 5 = 99.8 px per
        // step.
        float altutudeStep = (float) (viewHeight - iconHalfSize * 2 - lineWidth / 2) / (altitudeLabels.length - 1);
        // Stops before the last index because the bottom tick would sit on the horizontal axis.
        // The first tick is drawn at 40% length.
        for (int i = 0; i < altitudeLabels.length - 1; ++i) {
            canvas.drawLine(i == 0 ? (float) (iconHalfSize - tickLength * 0.4) : iconHalfSize - tickLength,
                    iconHalfSize + i * altutudeStep,
                    iconHalfSize,
                    iconHalfSize + i * altutudeStep,
                    tickPaint);
        }

        for (int i = 0; i <= altitudeLabels.length - 1; ++i) {
            canvas.drawText(
                    altitudeLabels[i],
                    (float) 0,
                    (iconHalfSize + textOffsetY + i * altutudeStep),
                    textPaint);
        }

        // Eleven entries give ten 1 m intervals, with labels only at 3 m and 10 m. Ticks start at
        // index 1 because index 0 lies on the vertical axis.
        String[] radiusLabels = new String[]{
                "", "", "", "3m", "",
                "", "", "", "", "",
                "10m"
        };
        float radiusStep = (float) (viewWidth - iconHalfSize * 2 - lineWidth / 2) / (radiusLabels.length - 1);
        for (int i = 1; i <= radiusLabels.length - 1; ++i) {
            canvas.drawLine(iconHalfSize + i * radiusStep,
                    viewHeight - iconHalfSize,
                    iconHalfSize + i * radiusStep,
                    viewHeight - iconHalfSize + tickLength,
                    tickPaint);
        }
            for (int i = 0; i <= radiusLabels.length - 1; ++i) {
            canvas.drawText(radiusLabels[i],
                    iconHalfSize - textOffsetX + i * radiusStep,
                    viewHeight - tickLength,
                    textPaint);
        }

        drawOrbit(canvas);
        drawTarget(canvas);
    }

    /**
     * Maps the touch point onto the chart, rounded to one decimal. For example, with viewWidth
     * 1000, viewHeight 600 and iconHalfSize 50, a touch at (500, 300) gives radius (500 - 50) /
     * 900 × 10 = 5.0 and altitude (600 - 300 - 50) / 500 × 10 = 5.0.
     */
    private void drawOrbit(Canvas canvas) {
        radius = OrbitFlyUtils.round((touchX - iconHalfSize) / (viewWidth - iconHalfSize * 2) * 10, 1);
        altitude = OrbitFlyUtils.round((viewHeight - touchY - iconHalfSize) / (viewHeight - iconHalfSize * 2) * 10, 1);

        // Only above 3 m does the icon get clamped into the frame and get its guide lines and
        // value labels. Between 0 and 3 m only the icon is drawn. At 0 m or less it rests in the
        // bottom-left corner.
        if (radius > 3) {
            // Writes the clamped values back into touchX and touchY, so later frames and any
            // commit see the point on the frame edge.
            if (touchX > viewWidth - iconHalfSize) {
                radius = 10f;
                touchX = viewWidth - iconHalfSize;
            }

            if (touchY < iconHalfSize) {
                altitude = 10f;
                touchY = iconHalfSize;
            }

            if (touchY > viewHeight - iconHalfSize) {
                altitude = 0f;
                touchY = viewHeight - iconHalfSize;
            }

            if (iconBitmap != null) {
                canvas.drawBitmap(iconBitmap, touchX - iconHalfSize, touchY - iconHalfSize, null);
                canvas.drawLine(iconHalfSize, touchY,
                        touchX, touchY, labelPaint);

                canvas.drawText(radiusLabel + "=" + radius + "m", (touchX - iconHalfSize) / 2, touchY - 15, labelPaint);
                canvas.drawLine(touchX, touchY,
                        touchX, viewHeight - iconHalfSize, labelPaint);

                // The chart altitude is relative, so the label adds baseAltitude to show the
                // absolute height.
                float displayAltitude = (float) NetworkUtils.round(altitude + AppConfig.baseAltitude, 1);
                canvas.drawText(altitudeLabel + "=" + displayAltitude + "m", touchX + 15, (viewHeight + touchY) / 2, labelPaint);
            }
        } else if (radius > 0) {
            if (iconBitmap != null) {
                canvas.drawBitmap(iconBitmap, touchX - iconHalfSize, touchY - iconHalfSize, null);
            }
        } else {
            if (iconBitmap != null) {
                canvas.drawBitmap(iconBitmap, 0, viewHeight - iconHalfSize * 2, null);
            }
        }
    }

    /**
     * Clamps both values into 0 to 10 and scales them onto the inner frame. The bitmap's top-left
     * corner sits x px right of the view edge and 2 × iconHalfSize above the height point, so at
     * altitude 0 its top edge is one icon height above the view bottom.
     */
    private void drawTarget(Canvas canvas) {
        if (targetRadius < 0)
            targetRadius = 0f;
        if (targetRadius > 10)
            targetRadius = 10f;
        if (targetAltitude < 0)
            targetAltitude = 0f;
        if (targetAltitude > 10)
            targetAltitude = 10f;

        float x = (float) (targetRadius / 10.0 * (viewWidth - iconHalfSize * 2));
        float y = (float) (targetAltitude / 10.0) * (viewHeight - iconHalfSize * 2);

        if (targetBitmap != null) {
            canvas.drawBitmap(targetBitmap, x, viewHeight - y - iconHalfSize * 2, null);
        }
    }

    /**
     * Loads the two label strings once and converts the dp and sp sizes to pixels for the current
     * display.
     */
    private void initPaints() {
        radiusLabel = ToastUtils.getString(R.string.orbit_radius);
        altitudeLabel = ToastUtils.getString(R.string.orbit_altitude);

        tickLength = DisplayUtils.dp2px(context, 7.0F);
        thinLineWidth = DisplayUtils.dp2px(context, 1.0F);
        lineWidth = DisplayUtils.dp2px(context, 1.7F);
        strokeWidth = DisplayUtils.dp2px(context, 0.5F);

        textOffsetX = DisplayUtils.dp2px(context, 7.0F);
        textOffsetY = DisplayUtils.dp2px(context, 3.0F);

        int textSize = DisplayUtils.sp2px(context, 10.0F);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);

        path = new Path();
        dashEffect = new DashPathEffect(new float[]{20, 10}, 1);

        tickPaint = new Paint();
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(thinLineWidth);
        tickPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(textSize);
        labelPaint.setAntiAlias(true);

        blueFillPaint = new Paint();
        blueFillPaint.setColor(resolveColor(R.color.myBlue));

        redFillPaint = new Paint();
        redFillPaint.setColor(resolveColor(R.color.myRed));

        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(Color.WHITE);
    }

    /**
     * Always returns true so the view keeps receiving the move and up events of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A press alone does not move the icon. Only a drag or a release does.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchX = event.getX();
                touchY = event.getY();

                // Recomputed from the release point, clamped to the frame, before the commit.
                radius = OrbitFlyUtils.round((touchX - iconHalfSize) / (viewWidth - iconHalfSize * 2) * 10, 1);
                altitude = OrbitFlyUtils.round((viewHeight - touchY - iconHalfSize) / (viewHeight - iconHalfSize * 2) * 10, 1);
                if (touchX > viewWidth - iconHalfSize) {
                    radius = 10f;
                    touchX = viewWidth - iconHalfSize;
                }
                if (touchY < iconHalfSize) {
                    altitude = 10f;
                    touchY = iconHalfSize;
                }
                if (touchY > viewHeight - iconHalfSize) {
                    altitude = 0f;
                    touchY = viewHeight - iconHalfSize;
                }

                commitPosition();
                break;
        }
        return true;
    }

    /**
     * Sends radius and altitude in tenths of a metre. For example, 5.0 m and 4.5 m become bytes 50
     * and 45, with a direction flag built from 0, 0, 1, 0.
     */
    public void commitPosition() {
        if (radius > 3) {
            savedX = touchX;
            savedY = touchY;

            byte dir = OrbitFlyUtils.toFlagByte(0, 0, 1, 0);
            // The cast to byte wraps values above 12.7 m; the release point is clamped to the
            // frame first, so values stay within 0 to 10.
            app.uavManager.sendOrbitParams((byte) (radius * 10), (byte) (altitude * 10), dir);
        } else {
            // For a release at 3 m or less, the icon returns to the last committed point if that
            // point lies above 3 m. Otherwise it moves to (0, 0), whose computed radius is not
            // positive, so drawOrbit parks the icon in the bottom-left corner.
            float savedR = OrbitFlyUtils.round(
                    (savedX - iconHalfSize) /
                            (viewWidth - iconHalfSize * 2) * 10, 1);

            LogUtils.debug("TTTTTTTTTTTTTTTTTT", "user2UAVRadius2=" + savedR);

            if (savedR > 3) {
                touchX = savedX;
                touchY = savedY;
            } else {
                touchX = 0;
                touchY = 0;
            }
        }

        invalidate();
    }

    /**
     * Ids of 0 or less skip decoding. Only the icon's width sets iconHalfSize, so this should run
     * before the first draw for the frame insets to match the icon.
     */
    public void loadBitmaps(int resIdIcon, int resIconTarget) {
        if (resIdIcon > 0) {
            iconBitmap = BitmapFactory.decodeResource(context.getResources(), resIdIcon);
            if (iconBitmap != null) {
                iconHalfSize = ((float) iconBitmap.getWidth()) / 2;
            }
        }

        if (resIconTarget > 0) {
            targetBitmap = BitmapFactory.decodeResource(context.getResources(), resIconTarget);
        }
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event code 35 carries a FlyControllerEntity. Other codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(EventCenter event) {
        if (event != null) {
            int eventCode = event.getEventCode();
            Object data = event.getData();

            switch (eventCode) {
                // UAV position update
                case 35:
                    FlyControllerEntity entity = ((FlyControllerEntity) data);
                    float lat = entity.uavLat;
                    float lng = entity.uavLng;

                    // Both values are set on the 0 to 10 chart scale and clamped later in
                    // drawTarget. The altitude is relative to baseAltitude, and the radius is the
                    // distance from the orbit centre to the aircraft.
                    targetAltitude = (float) AppConfig.uavAltitude - AppConfig.baseAltitude;
                    targetRadius = OrbitFlyUtils.distance(
                            AppConfig.orbitCenterLat,
                            AppConfig.orbitCenterLng,
                            lat,
                            lng);

                    invalidate();
                    break;
            }
        }
    }

    /**
     * After detachment both bitmaps are null, so icons are not drawn again until loadBitmaps is
     * called.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (iconBitmap != null) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        if (targetBitmap != null) {
            targetBitmap.recycle();
            targetBitmap = null;
        }
    }
}
