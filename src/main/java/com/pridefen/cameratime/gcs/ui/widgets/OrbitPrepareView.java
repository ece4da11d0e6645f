/*
 * Draws a 10 m by 10 m radius/altitude chart on which the user drags a marker to choose an orbit,
 * and shows the aircraft's position on the same chart. Touch events update touchX/touchY and
 * request redraws. onDraw turns the touch point into radius and altitude (0–10, one decimal) and
 * draws guide lines and labels, while event 35 updates uavDistance/uavHeight for the aircraft
 * icon. On release, commitOrbit sends the values when the radius is above 3 m, and otherwise snaps
 * the marker back to the last committed point or parks it. Bitmaps and padding are set on attach,
 * and the bitmaps are released on detach.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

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

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.DensityUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.MathUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrbitPrepareView extends View {
    public final String className = getClass().getSimpleName();
    /**
     * When true, the aircraft icon is drawn at the chosen radius and altitude instead of its
     * reported position; commitOrbit clears it.
     */
    private boolean orbitEnabled = false;
    private Context context;
    private int width, height;
    private int tickLength;
    private int thinStroke;
    private float padding;
    private Paint axisPaint, tickPaint, labelPaint, orbitPaint, bluePaint, redPaint;
    private Path path;
    private PathEffect dashEffect;

    private float labelOffset, labelGap;

    private Bitmap touchBitmap;
    private Bitmap uavBitmap;
    private Paint gridPaint;
    private int gridStroke;
    private int thickStroke;

    private MyApplication app;

    private float touchX, touchY;//按下的点
    private float uavDistance, uavHeight;//飞行器的位置

    /**
     * Recomputed from touchX on every drawOrbit and on ACTION_UP, so commitOrbit and the
     * orbit-enabled branch of the event handler read the value from the latest touch.
     */
    private float radius;//轨迹的半径，单位m
    private float altitude;//轨迹的高度，单位m
    /**
     * Touch point of the last committed orbit; commitOrbit moves the marker back here when a later
     * release falls at 3 m or less.
     */
    private float savedX, savedY;//上次存储的位置

    private String altitudeLabel;
    private String radiusLabel;

    public OrbitPrepareView(Context context) {
        this(context, null);
    }

    public OrbitPrepareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrbitPrepareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.app = MyApplication.getInstance();
        // Registered here; unregistered on detach and registered again on attach.
        EventBus.getDefault().register(this);
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            int eventCode = eventCenter.getEventCode();
            Object data = eventCenter.getData();
            switch (eventCode) {
                case 35: {//飞控位置更新
                    // Event 35 must carry a FlyControllerEntity, or this cast throws.
                    FlyControllerEntity flyModel = (FlyControllerEntity) data;
                    float uavLat = flyModel.uavLat;
                    float uavLng = flyModel.uavLng;
                    float altitude1 = (float) CameraState.zoomScale;
                    // In orbit mode the icon sits on the chosen orbit point. Otherwise its height
                    // is CameraState.zoomScale minus CameraState.shutterSpeed, matching the Y axis
                    // whose bottom label is shutterSpeed. Its distance is measured from the point
                    // held in CameraState.brightness/contrast to the aircraft's latitude and
                    // longitude.
                    if (isOrbitEnabled()) {
                        uavHeight = altitude;
                        uavDistance = radius;
                    } else {
                        uavHeight = altitude1 - CameraState.shutterSpeed;
                        uavDistance = MathUtils.distanceMeters(CameraState.brightness, CameraState.contrast, uavLat, uavLng);
                    }
                    // drawUav clamps both values to 0–10 before plotting.
                    invalidate();
                }
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The width and height fields keep the spec sizes used by every drawing formula, while the
        // measured width adds 100 dp, so that strip lies to the right of the drawn chart.
        setMeasuredDimension(DensityUtils.dpToPx(context, 100) + width, height);
    }

    private void initView() {
        radiusLabel = AppDialogs.getString2(R.string.orbit_radius);
        altitudeLabel = AppDialogs.getString2(R.string.orbit_altitude);
        //初始化数值
        tickLength = DensityUtils.dpToPx(context, 7);
        thinStroke = DensityUtils.dpToPx(context, 1);
        thickStroke = DensityUtils.dpToPx(context, 1.7f);
        gridStroke = DensityUtils.dpToPx(context, 0.5f);
        labelOffset = DensityUtils.dpToPx(context, 7);
        labelGap = DensityUtils.dpToPx(context, 3);
        int labelSize = AppDialogs.spToPx(10);

        axisPaint = new Paint();
        axisPaint.setColor(Color.WHITE);
        axisPaint.setStrokeWidth(thickStroke);
        axisPaint.setAntiAlias(true);

        path = new Path();
        dashEffect = new DashPathEffect(new float[]{20.0f, 10.0f}, 1);

        tickPaint = new Paint();
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(thinStroke);
        tickPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(labelSize);
        labelPaint.setAntiAlias(true);

        orbitPaint = new Paint();
        orbitPaint.setColor(Color.WHITE);
        orbitPaint.setTextSize(labelSize);
        orbitPaint.setAntiAlias(true);

        bluePaint = new Paint();
        bluePaint.setColor(getColor2(R.color.myBlue));

        redPaint = new Paint();
        redPaint.setColor(getColor2(R.color.myRed));

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);//空心矩形
        gridPaint.setStrokeWidth(gridStroke);
        gridPaint.setColor(Color.WHITE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画坐标轴
        //Y轴
        canvas.drawLine(padding, padding, padding, height - padding, axisPaint);
        //X轴
        canvas.drawLine(padding, height - padding, width - padding, height - padding, axisPaint);

        //画红色矩形
        canvas.drawRect(padding, padding, padding + (width - padding * 2) * 3 / 10, height - padding, redPaint);

        //画蓝色矩形
        canvas.drawRect(padding + (width - padding * 2) * 3 / 10, padding, width - padding, height - padding, bluePaint);

        // Six labels for five intervals: index 0 sits at the top as shutterSpeed+10 m and index 5
        // at the bottom as shutterSpeed m. Example: shutterSpeed 2 gives "12.0m" at the top and
        // "2.0m" at the bottom.
        String[] heightLabels = {CameraState.shutterSpeed + 10.0f + "m", "", "", "", "", CameraState.shutterSpeed + "m"};
        //画Y刻度
        float deltaHeight = (height - padding * 2 - thickStroke / 2) / 5f;
        // Ticks for i 0–4 only, since the sixth position is the X axis itself; the top tick is
        // drawn at 40% length.
        for (int i = 0; i <= 4; ++i) {
            canvas.drawLine(i == 0 ? (float) (padding - tickLength * 0.4) : (padding - tickLength),
                            (padding + deltaHeight * i), padding, (padding + deltaHeight * i),
                            tickPaint);
        }
        for (int i = 0; i <= 5; ++i) {
            // Labels start at x 0, left of the axis, and are shifted down by labelGap to sit
            // beside each tick.
            canvas.drawText(heightLabels[i], 0, padding + labelGap + i * deltaHeight,
                            labelPaint);
        }

        //画X刻度
        String[] radiusLabels = {"", "", "", "3m", "", "", "", "", "", "", "10m"};
        // Ten intervals of 1 m each; only 3 m, the orbit threshold, and 10 m are labelled.
        float deltaRadius = (width - padding * 2 - thickStroke / 2) / 10f;
        for (int i = 1; i <= 10; ++i) {
            canvas.drawLine(padding + i * deltaRadius, height - padding,
                            padding + i * deltaRadius, height - padding + tickLength,
                            tickPaint);
        }
        for (int i = 0; i <= 10; ++i) {
            // labelOffset starts each label 7 dp left of its tick.
            canvas.drawText(radiusLabels[i], padding - labelOffset + i * deltaRadius,
                            height - tickLength, labelPaint);
        }
        //显示手指触摸点、飞行距离
        drawOrbit(canvas);

        //画无人机图标
        drawUav(canvas);
    }

    private void drawOrbit(Canvas canvas) {
        // Maps the touch point to metres: x across padding..width-padding gives 0–10, and y is
        // inverted so the bottom is 0. Example: width 1000, padding 25, touchX 500 gives
        // 475/950*10 = 5.0; height 600, touchY 200 gives 375/550*10 ≈ 6.8.
        radius = MathUtils.roundFloat((touchX - padding) / (width - padding * 2) * 10, 1);
        altitude = MathUtils.roundFloat((height - touchY - padding) / (height - padding * 2) * 10, 1);
        // Above 3 m the marker, guide lines and labels are drawn. The clamps below write the
        // clamped position back to touchX/touchY, so a drag past an edge pins the marker there.
        if (radius > 3.0f) {
            if (touchX > width - padding) {
                touchX = width - padding;
                radius = 10.0f;
            }
            if (touchY < padding) {
                touchY = padding;
                altitude = 10.0f;
            }
            if (touchY > height - padding) {
                touchY = height - padding;
                altitude = 0;
            }
            if (touchBitmap != null) {
                // padding is half the marker's width, so subtracting it centres the marker
                // horizontally on the touch point.
                canvas.drawBitmap(this.touchBitmap, touchX - padding, touchY - padding, null);
                canvas.drawLine(padding, touchY, touchX, touchY, orbitPaint);

                canvas.drawText(radiusLabel + '=' + radius + 'm', (touchX - padding) / 2,
                                touchY - 15, orbitPaint);
                canvas.drawLine(touchX, touchY, touchX, height - padding, orbitPaint);
                // The shown altitude adds CameraState.shutterSpeed to match the Y axis labels,
                // while altitude itself stays in 0–10 for commitOrbit. This local shadows the
                // field, so the next line uses this.height.
                float height = MathUtils.roundFloat(altitude + CameraState.shutterSpeed, 1);
                canvas.drawText(altitudeLabel + '=' + height + 'm', touchX + 15, (this.height + touchY) / 2, orbitPaint);
            }
        } else if (radius > 0) {//刚按下显示刚按下的那个点
            if (touchBitmap != null) {
                canvas.drawBitmap(this.touchBitmap, touchX - padding, touchY - padding, null);
            }
        } else {
            // Zero or negative radius, including after commitOrbit resets touch to (0, 0), parks
            // the marker at the chart's bottom-left corner.
            if (touchBitmap != null) {
                canvas.drawBitmap(this.touchBitmap, 0, height - padding * 2, null);
            }
        }
    }

    private void drawUav(Canvas canvas) {
        // Both values are clamped to the 0–10 m chart range and written back to the fields.
        if (uavDistance < 0) {
            uavDistance = 0;
        }
        if (uavDistance > 10) {
            uavDistance = 10;
        }
        if (uavHeight < 0) {
            uavHeight = 0;
        }
        if (uavHeight > 10) {
            uavHeight = 10;
        }
        // Example: uavDistance 5, width 1000, padding 25 gives deltaX 0.5*950 = 475. deltaX is
        // measured from 0, not from padding.
        float deltaX = (float) (uavDistance / 10.0 * (width - padding * 2));
        float deltaY = (float) (uavHeight / 10.0) * (height - padding * 2);
        if (uavBitmap != null) {
            canvas.drawBitmap(this.uavBitmap, deltaX, height - deltaY - padding * 2, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_DOWN changes nothing; the touch point only moves on move and up.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchX = ev.getX();
                touchY = ev.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                //保留一位小数
                touchX = ev.getX();
                touchY = ev.getY();
                // Clamped to the right, top and bottom edges before converting, so radius is at
                // most 10 and altitude stays in 0–10, which keeps radius*10 and altitude*10 within
                // a byte in commitOrbit.
                if (touchX > width - padding) {
                    touchX = width - padding;
                }
                if (touchY < padding) {
                    touchY = padding;
                }
                if (touchY > height - padding) {
                    touchY = height - padding;
                }
                radius = MathUtils.roundFloat((touchX - padding) / (width - padding * 2) * 10, 1);
                altitude = MathUtils.roundFloat((height - touchY - padding) / (height - padding * 2) * 10, 1);
                commitOrbit();
                break;
        }
        // Consuming every event keeps move and up events coming to this view.
        return true;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already registers, and EventBus rejects registering the same subscriber
        // twice, so the first attach must skip it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Loaded here, as detach recycles them; the chart's margin is half the touch marker.
        touchBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.orbit_uav_user);
        uavBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.orbit_uav_self);
        // Every position formula depends on padding, so a different marker image changes the chart
        // margins.
        padding = touchBitmap.getWidth() / 2f;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (touchBitmap != null) {
            touchBitmap.recycle();
            touchBitmap = null;
        }
        if (uavBitmap != null) {
            uavBitmap.recycle();
            uavBitmap = null;
        }
    }

    private int getColor2(int resId) {
        return context.getResources().getColor(resId);
    }

    public boolean isOrbitEnabled() {
        return orbitEnabled;
    }

    public void setmIsEnableOrbit(boolean mIsEnableOrbit) {
        this.orbitEnabled = mIsEnableOrbit;
    }

    /**
     * Commits only above 3 m. It clears orbit mode, remembers the point, and sends radius and
     * altitude as tenths of a metre (5.0 m → 50, 6.8 m → 68) with the flag byte from packBits4. It
     * also stores the radius in CameraState.currentZoom.
     */
    public void commitOrbit() {
        if (radius > 3) {
            setmIsEnableOrbit(false);

            savedX = touchX;
            savedY = touchY;
            byte checkRule = MathUtils.packBits4((byte) 0, (byte) 0, (byte) 1, (byte) 0);
            app.uavParaManager.sendOrbitParams((byte) (radius * 10), (byte) (altitude * 10), checkRule);
            CameraState.currentZoom = radius;
        } else {
            // Otherwise the saved point is converted back to a radius. If that point was a
            // committed orbit (above 3 m), the marker returns there. If not, touch is reset to (0,
            // 0), which drawOrbit turns into a negative radius and the parked marker.
            float user2UAVRadius2 = MathUtils.roundFloat((savedX - padding) / (width - padding * 2) * 10, 1);
            LogUtils.logError("TTTTTTTTTTTTTTTTTT", "user2UAVRadius2=" + user2UAVRadius2);
            if (user2UAVRadius2 > 3.0f) {
                touchX = savedX;
                touchY = savedY;
            } else {
                touchX = 0;
                touchY = 0;
            }
        }
        // Redraws so the marker shows the committed, restored or parked position.
        invalidate();
    }
}
