/*
 * Draws a drag-to-select rectangle, a tracked target box and face boxes over another view, and
 * reports touches through OnTouchActionListener. When not tracking, touches set the down/move
 * points and onDraw turns them into a normalized left/top/right/bottom, which ACTION_UP reports
 * through onRectChanged; a tap while tracking also reports the face under it. mode chooses
 * rectangle data (false, fed by setRect) or face data (true, fed by setFaceInfo), and each setter
 * ignores its data in the other mode. Drawing the selected face also sets the shared
 * CameraState.isSyncing flag and posts EventCenter 93 when it turns on.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.bean.ZOOverlayData;
import com.pridefen.cameratime.gcs.ui.bean.ZOOverlayData1;

import org.greenrobot.eventbus.EventBus;

public class Overlay extends View {
    private final String className = "Overlay";
    /**
     * Largest movement in pixels on either axis that still counts as a tap.
     */
    private final int clickSlop = 5;

    private OnTouchActionListener listener = null;

    private boolean tracking = false;
    private boolean lost = false;
    /**
     * false accepts setRect data, true accepts setFaceInfo data.
     */
    private boolean mode;

    private int initialWidth = 0;
    private int initialHeight = 0;
    private int downX = 0;
    private int downY = 0;
    private int moveX = 0;
    private int moveY = 0;
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;
    private Paint boxPaint = new Paint();
    private ZOOverlayData1 faceInfo;
    private Paint cornerPaint = new Paint();

    /**
     * Only this constructor configures cornerPaint, but drawCorners sets its style, width and
     * colour on every call anyway.
     */
    public Overlay(Context context) {
        super(context);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(5);

        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(10);
        cornerPaint.setColor(Color.RED);
    }

    public Overlay(Context context, int initialWidth, int initialHeight) {
        super(context);
        this.initialWidth = initialWidth;
        this.initialHeight = initialHeight;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(5);
    }

    public Overlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchActionListener(OnTouchActionListener l) {
        listener = l;
    }

    public void setTracking(boolean t) {
        tracking = t;
    }

    public boolean getTracking() {
        return tracking;
    }

    public void setLost(boolean t) {
        lost = t;
    }

    /**
     * In face mode the rectangle is set to -1 and no redraw is posted.
     */
    public void setRect(int l, int t, int r, int b) {
        if (!mode) {
            left = l;
            top = t;
            right = r;
            bottom = b;

            // postInvalidate lets this be called off the UI thread.
            postInvalidate();
        } else {
            left = -1;
            top = -1;
            right = -1;
            bottom = -1;
        }
    }

    public void setFaceInfo(ZOOverlayData1 info) {
        if (mode) {
            faceInfo = info;
            postInvalidate();
        } else {
            faceInfo = null;
        }
    }

    /**
     * Clears the rectangle and touch points. The face list is cleared in place, which empties the
     * list held by the object passed to setFaceInfo.
     */
    public void reset() {
        left = 0;
        downX = 0;
        top = 0;
        downY = 0;
        right = 0;
        moveX = 0;
        bottom = 0;
        moveY = 0;
        if (null != faceInfo && null != faceInfo.faceData) {
            faceInfo.faceData.clear();
        }
        postInvalidate();
    }

    public void setMode(boolean mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Down sets both points to the same spot, so the first draw is an empty rectangle.
            downX = moveX = (int) event.getX();
            downY = moveY = (int) event.getY();
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveX = (int) event.getX();
            moveY = (int) event.getY();
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                // A tap is judged from the displacement between the down point and the last move
                // point.
                if (tracking && isTap(moveX - downX, moveY - downY)) {
                    listener.onFaceSelected(findFaceAt(downX, downY, downY, moveY));
                }
                // Reports x, y, width, height from the fields last set in onDraw or setRect.
                // Example: a drag from (100, 200) to (40, 260) gives onRectChanged(40, 200, 60,
                // 60).
                listener.onRectChanged(left, top, right - left, bottom - top);
            }
        }
        return true;
    }

    /**
     * Example: dx 3, dy -4 is a tap; dx 6 is not.
     */
    private boolean isTap(int dx, int dy) {
        if (Math.abs(dx) <= clickSlop && Math.abs(dy) <= clickSlop) {
            return true;
        } else {
            return false;
        }
    }

    //找出坐标所对应的人脸id号，找不到时返回-1

    private int findFaceAt(int x0, int y0, int x1, int y1) {
        // Returns the first face whose box strictly contains (x0, y0); a point on an edge matches
        // no face.
        if (null != faceInfo && null != faceInfo.faceData) {
            for (ZOOverlayData data : faceInfo.faceData) {
                if (x0 > data.x0 && x0 < data.x1 &&
                        y0 > data.y0 && y0 < data.y1) {
                    return data.faceId;
                }

            }
        }
        return -1;
    }

    /**
     * Needs faceInfo and its list to be non-null; onDraw calls it only after checking both.
     */
    private boolean containsFace(int faceId) {
        for (ZOOverlayData data : faceInfo.faceData) {
            if (data.faceId == faceId) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While not tracking, the drag points are normalized so left ≤ right and top ≤ bottom;
        // these are the fields ACTION_UP reports.
        if (!tracking) {
            boxPaint.setColor(Color.RED);
            if (downX <= moveX) {
                left = downX;
                right = moveX;
            } else {
                left = moveX;
                right = downX;
            }
            if (downY <= moveY) {
                top = downY;
                bottom = moveY;
            } else {
                top = moveY;
                bottom = downY;
            }

            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeWidth(5);
            boxPaint.setColor(Color.RED);
            canvas.drawRect(left, top, right, bottom, boxPaint);
        }
        // The tracked rectangle is a translucent green fill (alpha 20 of 255) with corner marks.
        if (!mode && tracking && !lost) {
            boxPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            boxPaint.setStrokeWidth(5);
            boxPaint.setColor(Color.GREEN);
            boxPaint.setAlpha(20);
            canvas.drawRect(left, top, right, bottom, boxPaint);
            drawCorners(canvas, Color.GREEN, left, top, right, bottom);
        }
        // Nothing more to draw without face data.
        if (null == faceInfo || null == faceInfo.faceData) {
            return;
        }

        boxPaint.setStrokeWidth(5);
        for (ZOOverlayData rect : faceInfo.faceData) {
            if (faceInfo.currentId == rect.faceId) {
                // Posts event 93 once per change into the syncing state. The flag is reset only
                // when the selected face is no longer in the list.
                if (!CameraState.isSyncing) {
                    CameraState.isSyncing = true;
                    EventBus.getDefault().post(new EventCenter(93));
                }
                boxPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                boxPaint.setColor(getResources().getColor(R.color.face_tarck_blue));
                boxPaint.setAlpha(20);
                canvas.drawRect(rect.x0, rect.y0, rect.x1, rect.y1, boxPaint);
                drawCorners(canvas, getResources().getColor(R.color.face_tarck_blue), rect.x0, rect.y0, rect.x1, rect.y1);
            } else {
                // isSyncing is cleared only when a non-selected face is drawn and the current id
                // is absent from the list, so an empty list leaves it unchanged.
                if (CameraState.isSyncing && !containsFace(faceInfo.currentId)) {
                    CameraState.isSyncing = false;
                }
                boxPaint.setStyle(Paint.Style.STROKE);
                boxPaint.setColor(Color.YELLOW);
                canvas.drawRect(rect.x0, rect.y0, rect.x1, rect.y1, boxPaint);
            }
        }
    }

    /**
     * Draws an L at each corner with arms a quarter of the box's width and height. Vertical arms
     * extend 5 px past the corner, half the 10 px stroke, so they cover the end of the horizontal
     * arm. Example: a 200×120 box gets 50 px and 30 px arms.
     */
    private void drawCorners(Canvas canvas, int color, int x0, int y0, int x1, int y1) {
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(10);
        cornerPaint.setColor(color);
        //左上
        canvas.drawLine(x0, y0, x0 + (x1 - x0) / 4 , y0, cornerPaint);
        canvas.drawLine(x0, y0 - 5, x0 , y0 + (y1 - y0) / 4, cornerPaint);
        //右上
        canvas.drawLine(x1, y0, x1 -  (x1 - x0) / 4, y0, cornerPaint);
        canvas.drawLine(x1, y0 - 5, x1 , y0 + (y1 - y0) / 4, cornerPaint);
        //左下
        canvas.drawLine(x0, y1 + 5, x0 , y1 -  (y1 - y0) / 4, cornerPaint);
        canvas.drawLine(x0, y1, x0 + (x1 - x0) / 4 , y1, cornerPaint);
        //右下
        canvas.drawLine(x1, y1 + 5, x1 , y1 -  (y1 - y0) / 4, cornerPaint);
        canvas.drawLine(x1, y1, x1 -  (x1 - x0) / 4, y1, cornerPaint);
    }

    /**
     * onFaceSelected receives -1 when no face contains the tap.
     */
    public interface OnTouchActionListener {
        public void onFaceSelected(int faceId);

        public void onRectChanged(int x, int y, int width, int height);
    }
}
