/*
 * Draws a touch pad: a small ball inside a large ring with four arrow images, all drawn around a
 * center point. On press, the center jumps to the finger and the pad fades to full opacity. Each
 * move turns the finger's distance from that center into an offset that is clamped and kept to one
 * axis, then reports it to the listener on a scale around 1500. On release or cancel, the pad goes
 * back to the view's middle, fades to 0.3 and reports 1500 again. The center, the offset and
 * maxOffset are shared state: the touch handling writes them and onDraw reads them.
 */
package com.pridefen.cameratime.gcs.engine.flight.somatosensory;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.gcs.engine.flight.rocker.AlphaFadeAnimator;

public class SomatosensoryView extends View {

    private Context context;

    private Bitmap bgBitmap, circleBitmap, leftBitmap, rightBitmap, topBitmap,bottomBitmap;
    private float bgWidth, bgHeight, circleWidth, circleHeight;
    private float centerX = 0f, centerY = 0f;
    private float offsetX = 0f, offsetY = 0f;
    private float bgRadius = 0f;
    private AlphaFadeAnimator rockerAnimator;
    private float rockerOffset;
    private float offsetRatioX, offsetRatioY;
    private float maxOffset;

    private Paint paint;

    private SensorListener listener;

    public SomatosensoryView(Context context, AttributeSet attr){
        super(context, attr);
        this.context = context;
        loadResources();
    }

    private void loadResources(){
        paint = new Paint();
        Resources res = context.getResources();
        // 大背景
        bgBitmap = BitmapFactory.decodeResource(res, R.mipmap.sensor_mode_left_controll_bg);
        bgWidth = bgBitmap.getWidth();
        bgHeight = bgBitmap.getHeight();
        bgRadius = bgWidth / 2f;
        // 小圆球
        circleBitmap = BitmapFactory.decodeResource(res, R.mipmap.sensor_mode_left_controll_circle);
        circleWidth = circleBitmap.getWidth();
        circleHeight = circleBitmap.getHeight();
        leftBitmap = BitmapFactory.decodeResource(res, R.mipmap.sensor_mode_left_controll_left);
        rightBitmap = BitmapFactory.decodeResource(res, R.mipmap.sensor_mode_left_controll_right);
        topBitmap = BitmapFactory.decodeResource(res, R.mipmap.sensor_mode_left_controll_top);
        bottomBitmap = BitmapFactory.decodeResource(res, R.mipmap.sensor_mode_left_controll_bottom);
        rockerAnimator = new AlphaFadeAnimator();
        // Extra vertical shift, applied only in onDraw, so the pad is drawn this many pixels below
        // its logical center.
        rockerOffset = (float) res.getDimensionPixelSize(R.dimen.rocket_offset);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 0.3 is the idle look; release and resetPosition restore it.
        setAlpha(0.3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After the translate, every bitmap is placed relative to the pad center, so changing the
        // center moves the whole pad.
        canvas.translate(centerX, centerY+rockerOffset);
        // 画小圆
        canvas.drawBitmap(circleBitmap, -circleWidth / 2f + offsetX, -circleHeight / 2f + offsetY, paint);
        // 画外部大圆
        canvas.drawBitmap(bgBitmap, -bgWidth / 2f, -bgHeight / 2f, paint);
        // d is the distance from the center to the outer edge of an arrow, minus half an arrow
        // width. With a ring 200 wide and arrows 40 wide, d = 100 - 20 = 80. The left arrow then
        // spans -80 to -40 and the right arrow 40 to 80. The top and bottom arrows reuse the left
        // arrow's size.
        float d = bgWidth / 2f - leftBitmap.getWidth() /2;  // 移动距离
        float l = leftBitmap.getHeight() /2;
        canvas.drawBitmap(leftBitmap,-d,-l,paint);
        canvas.drawBitmap(rightBitmap,d-leftBitmap.getWidth(),-l,paint);
        canvas.drawBitmap(topBitmap,-l,-d,paint);
        canvas.drawBitmap(bottomBitmap,-l,d-leftBitmap.getWidth(),paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // w / 2 is integer division, so an odd width of 301 gives a center of 150.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getAction();
        switch (eventAction){
            case MotionEvent.ACTION_DOWN: // 手指触摸按下
                centerX = event.getX();
                centerY = event.getY();
                invalidate(); // 重绘
                // The fade to full opacity lasts 100 ms; fadeView cancels the fade-out if it is
                // still running.
                rockerAnimator.fadeView(this,0.3f,1.0f,100);
                offsetX = offsetY = 0f;
                if(listener != null){
                    // 1500 is the neutral value the move branch also produces for a zero offset.
                    listener.onOffsetChanged(1500, 1500);
                    listener.onPressedChanged(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:  // 手指弹起时
                // The center comes from the measured size rather than the last touch, so the next
                // move is measured from the middle again.
                centerX = getMeasuredWidth() / 2;
                centerY = getMeasuredHeight() / 2;
                invalidate();
                rockerAnimator.fadeView(this,1.0f,0.3f,100);
                offsetX = offsetY = 0f;
                if(listener != null){
                    listener.onOffsetChanged(1500, 1500);
                    listener.onPressedChanged(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: // 手指移动时
                updateOffset(event);
                if(listener != null){
                    // maxOffset was just updated by updateOffset, so the ratio lies between -1 and
                    // 1.
                    offsetRatioX = offsetX/maxOffset;
                    offsetRatioY = offsetY/maxOffset;
                    LogUtils.logError("circleOffsetX="+ offsetRatioX *400.0f + 1500 +"circleOffsetY="+ offsetRatioY *400.0f + 1500);
                    // Maps the ratio onto 1100..1900. With maxOffset 70 and offsetX 35, the ratio
                    // is 0.5, giving 0.5*400+1500 = 1700. A full left push gives 1100.
                    listener.onOffsetChanged((int)(offsetRatioX *400.0f + 1500.0f),(int)(offsetRatioY *400.0f + 1500.0f));
                }
                invalidate();
                break;

        }
        return true;

    }


    /**
     * Frees the six bitmaps loaded in the constructor and sets them to null so they are not
     * recycled twice.
     */
    protected void onDetachedFromWindow() { //释放bitmap
        super.onDetachedFromWindow();
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }

        if (circleBitmap != null) {
            circleBitmap.recycle();
            circleBitmap = null;
        }
        if (leftBitmap != null) {
            leftBitmap.recycle();
            leftBitmap = null;
        }
        if (rightBitmap != null) {
            rightBitmap.recycle();
            rightBitmap = null;
        }
        if (topBitmap != null) {
            topBitmap.recycle();
            topBitmap = null;
        }
        if (bottomBitmap != null) {
            bottomBitmap.recycle();
            bottomBitmap = null;
        }
    }

    /**
     * Does the same as a release, but sets alpha at once with no fade and does not notify the
     * listener.
     */
    public void resetPosition() {
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        offsetX = offsetY = 0f;
        setAlpha(0.3f);
        invalidate();
    }
    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnSensorLinstener(SensorListener l) {
        listener = l;
    }

    public interface SensorListener {
        void onOffsetChanged(int offsetX, int offsetY);//这里回调小圆球偏移换算后的值

        void onPressedChanged(boolean isAutoReset);//按下时为false，松手后为true
    }

    private void updateOffset(MotionEvent event) {
        // The center here is the point where the finger went down, so the offset is measured from
        // the press point.
        offsetX = event.getX() - centerX;//小圆球中心相对触摸起点的偏移
        offsetY = event.getY() - centerY;
        // The ball may travel until its edge meets the ring edge. With a ring 200 wide and a ball
        // 60 wide, maxOffset = 100 - 30 = 70, truncated to a whole pixel.
        maxOffset = (int) (bgRadius - circleWidth / 2f);
        if (Math.abs(offsetX) >= maxOffset) {
            offsetX = offsetX > 0 ? maxOffset : -maxOffset;
        }
        if (Math.abs(offsetY) >= maxOffset) {
            offsetY = offsetY > 0 ? maxOffset : -maxOffset;
        }
        // Only the larger axis is kept, so (30, -20) becomes (30, 0). On a tie, Y is kept and X is
        // set to zero.
        if (Math.abs(offsetX) > Math.abs(offsetY)) {
            offsetY = 0;
        } else {
            offsetX = 0;
        }
    }
}
