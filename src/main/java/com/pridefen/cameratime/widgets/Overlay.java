/*
 * Overlay drawn over a camera image for choosing a tracking target. The user drags a red box, and
 * the most recently drawn box is reported on release. In internal mode, a tracked region given
 * through setBounds is drawn as a faint green box with corner brackets unless it is marked lost.
 * In external mode, faces from setOverlayData are drawn instead, with the current face highlighted
 * in blue and the others outlined in yellow. A short tap while tracking also reports the face
 * under the touch-down point. Setters use postInvalidate, which may be called from any thread.
 */
package com.pridefen.cameratime.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.app.config.AppConfig;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.ZOOverlayData;
import com.pridefen.cameratime.bean.ZOOverlayData1;

import org.greenrobot.eventbus.EventBus;

public class Overlay extends View{
    private final String TAG = "Overlay";

    /**
     * Decides which setter takes effect: setBounds applies only when this is false, and
     * setOverlayData only when it is true.
     */
    private boolean  externalMode;
    private ZOOverlayData1 overlayData;
    /**
     * Maximum movement in pixels on each axis for a press and release to count as a tap.
     */
    private final int touchSlop = 5;
    private OnTouchActionListener touchListener = null;

    private boolean  tracking = false;
    private boolean  lost     = false;
    private int viewWidth = 0;
    private int viewHeight = 0;

    private int downX = 0;
    private int downY = 0;
    private int currentX= 0;
    private int currentY= 0;
    /**
     * When not tracking, onDraw rewrites these from the drag. When tracking, they hold the
     * setBounds values, or -1 after setBounds in external mode. onTouchEvent reports them on
     * release.
     */
    private int rectLeft =0;
    private int rectTop=0;
    private int rectRight=0;
    private int rectBottom=0;

    private Paint boxPaint = new Paint();
    private Paint highlightPaint = new Paint();

    public Overlay(Context context) {
        super(context);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(5f);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(10f);
        highlightPaint.setColor(Color.RED);
    }
    /**
     * This constructor and the attribute one leave highlightPaint's color unset. drawCorners sets
     * the color on every call, so that does not matter.
     */
    public Overlay(Context context, int width, int height) {
        super(context);

        viewWidth = width;
        viewHeight = height;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(5f);
    }

    public Overlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the face list in place, which also empties the list inside the data object passed to
     * setOverlayData.
     */
    public void reset() {
        downY  = downX  = 0;
        currentX = currentY = 0;
        rectLeft   = rectTop = 0;
        rectRight  = rectBottom = 0;

        if(overlayData != null && overlayData.faceData != null)
            overlayData.faceData.clear();

        this.postInvalidate();
    }

    public void setBounds(int left, int top, int right, int bottom) {
        if(!externalMode){
            this.rectLeft   = left;
            this.rectTop    = top;
            this.rectRight  = right;
            this.rectBottom = bottom;
            this.postInvalidate();
        }
        else
            rectLeft = rectTop = rectRight = rectBottom = -1;
    }

    public void setOverlayData(ZOOverlayData1 data){
        if(externalMode){
            overlayData = data;
            this.postInvalidate();
        }
        else
            overlayData = null;
    }

    public boolean getTracking(){
        return tracking;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Normalises the drag so that left is at most right and top is at most bottom whichever
        // way the finger moved. A drag from (300, 200) to (100, 50) gives the rectangle (100, 50,
        // 300, 200).
        if(!tracking){
            boxPaint.setColor(Color.RED);
            if (downX <= currentX) {
                rectLeft = downX;
                rectRight = currentX;
            } else {
                rectLeft = currentX;
                rectRight = downX;
            }

            if (downY <= currentY) {
                rectTop = downY;
                rectBottom = currentY;
            } else {
                rectTop = currentY;
                rectBottom = downY;
            }

            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeWidth(5f);
            boxPaint.setColor(Color.RED);
            canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, boxPaint);
        }

        if(!externalMode && tracking && !lost){
            boxPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            boxPaint.setStrokeWidth(5f);
            boxPaint.setColor(Color.GREEN);
            boxPaint.setAlpha(20);
            canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, boxPaint);

            drawCorners(canvas, Color.GREEN, rectLeft, rectTop, rectRight, rectBottom);
        }

        // Matches faces to the selected one by id. Each face not selected gets a yellow outline,
        // and the selected one gets a faint blue fill with corner brackets.
        if(overlayData != null && overlayData.faceData != null){
            int newStrokeWidth = 5;
            boxPaint.setStrokeWidth(newStrokeWidth);
            boolean selectedFound = false;

            for (ZOOverlayData overlay : overlayData.faceData) {

                // The shared faceTracked flag is cleared after the loop when the current face is
                // absent, so the event fires again once the selection changes.
                if (overlayData.currentId != overlay.faceId){

                    boxPaint.setStyle(Paint.Style.STROKE);
                    boxPaint.setColor(0xffffff00);
                    canvas.drawRect(overlay.x0, overlay.y0, overlay.x1, overlay.y1, boxPaint);
                } else {
                    selectedFound = true;
                    // Notify once when the selected face becomes tracked
                    if (!AppConfig.faceTracked){
                        AppConfig.faceTracked = true;
                        EventBus.getDefault().post(new EventCenter<>(93));
                    }

                    boxPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    boxPaint.setColor(getResources().getColor(R.color.face_tarck_blue));
                    boxPaint.setAlpha(20);
                    canvas.drawRect(overlay.x0, overlay.y0, overlay.x1, overlay.y1, boxPaint);

                    drawCorners(canvas, getResources().getColor(R.color.face_tarck_blue), overlay.x0, overlay.y0, overlay.x1, overlay.y1);
                }
            }
            if (!selectedFound)
                AppConfig.faceTracked = false;
        }
    }

    /**
     * Each bracket arm is a quarter of the side. For example, a 200 by 120 box gives 50 px
     * horizontal arms and 30 px vertical arms. The vertical arms start 5 px past the edge, half
     * the 10 px stroke, so they meet the outer edge of the horizontal strokes.
     */
    private void drawCorners(Canvas canvas,int color, int left, int top, int right, int bottom) {
        int cornerLenHorizontal = (right - left) / 4;
        int cornerLenVertical = (bottom - top) / 4;

        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(10f);
        highlightPaint.setColor(color);
        canvas.drawLine(left, top, left+ cornerLenHorizontal, top, highlightPaint);
        canvas.drawLine(left, top-5, left, top+ cornerLenVertical, highlightPaint);

        canvas.drawLine(right, top, right-cornerLenHorizontal, top, highlightPaint);
        canvas.drawLine(right, top-5, right, top+ cornerLenVertical, highlightPaint);

        canvas.drawLine(left, bottom+5, left, bottom-cornerLenVertical, highlightPaint);
        canvas.drawLine(left, bottom, left+ cornerLenHorizontal, bottom, highlightPaint);

        canvas.drawLine(right, bottom+5, right, bottom-cornerLenVertical, highlightPaint);
        canvas.drawLine(right, bottom, right-cornerLenHorizontal, bottom, highlightPaint);
    }

    private boolean isWithinTapSlop(int deltaX, int deltaY) {
        return Math.abs(deltaX) <= touchSlop && Math.abs(deltaY) <= touchSlop;
    }

    /**
     * Returns the id of the first face, in list order, that contains the point strictly inside its
     * box. It returns -1 when no face contains the point or there is no face data.
     */
    private int findFaceAt(int x, int y, int startX, int startY) {
        int id = -1;

        if(overlayData != null && overlayData.faceData != null){
            for (ZOOverlayData f : overlayData.faceData) {
                if(x > f.x0 && x< f.x1 && y > f.y0 && y< f.y1){
                    id = f.faceId;
                    break;
                }
            }
        }
        return id;
    }

    /**
     * A press sets both corners of the drag box, and a move updates the current corner and
     * redraws. Returning true keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            downX = currentX=(int)event.getX();
            downY = currentY=(int)event.getY();
            invalidate();
        }
        else if(event.getAction() ==  MotionEvent.ACTION_MOVE) {
            currentX=(int)event.getX();
            currentY=(int)event.getY();
            invalidate();
        }
        else if(event.getAction() ==  MotionEvent.ACTION_UP) {
            // A face is chosen only for a tap while tracking. A region is reported on every
            // release, with width and height taken from the rectangle fields.
            if (touchListener != null) {
                if(tracking && isWithinTapSlop(currentX - downX, currentY - downY))
                    touchListener.onFaceSelected(findFaceAt(downX, downY, downY, currentY));

                touchListener.onRegionSelected(rectLeft, rectTop, rectRight - rectLeft, rectBottom - rectTop);
            }
        }

        return true;
    }

    public void setLost(boolean populated){
        lost = populated;
    }

    public void setMode(boolean external){
        externalMode = external;
    }

    public void setOnTouchActionListener(OnTouchActionListener listener) {
        touchListener = listener;
    }

    public void setTracking(boolean isTracking) {
        tracking = isTracking;
    }

    /**
     * Receives the region selected on release, given as its top-left corner plus width and height,
     * and the face id from a tap, which is -1 when no face was hit.
     */
    public interface OnTouchActionListener{
        void onRegionSelected(int x, int y, int width, int height);
        void  onFaceSelected(int id);
    }
}
