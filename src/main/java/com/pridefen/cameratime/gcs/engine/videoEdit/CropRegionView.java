/*
 * Shows a bitmap from a file, scaled on layout, under a dark mask with a crop rectangle that has
 * corner handles and a grid. On ACTION_DOWN a hit test picks a drag mode. ACTION_MOVE either
 * resizes the crop at the view's aspect ratio, with a floor of 70% of the view, or records a
 * pending move of the crop or the image. ACTION_UP folds the pending deltas into the stored
 * positions. The getters report the crop size adjusted by the bitmap scale and the crop origin
 * relative to the image. setImagePath must run before the first size change, because initCrop
 * reads the bitmap.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pridefen.cameratime.R;

public class CropRegionView extends View {
    private enum DragMode {
        NON, TOPLEFT, TOPRIGHT, BOTTOMLEFT, BOTTOMRIGHT, ALL, IMAGE
    }
    private int viewWidth;
    private Context context;
    private int viewHeight;
    private Paint paint;
    private Bitmap image;
    /**
     * Committed crop bounds in view pixels; a whole-crop drag adds cropDeltaX and cropDeltaY to
     * them only while it is in progress.
     */
    private float cropLeft, cropTop, cropRight, cropBottom;
    private Bitmap cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight;
    /**
     * Hit-test rectangles, rebuilt from the committed crop bounds in each onDraw; they stay null
     * until the first draw with an image, and onTouchEvent dereferences them.
     */
    private RectF rectTopLeft, rectTopRight, rectBottomRight, rectBottomLeft, rectCrop, rectImage;
    private DragMode dragMode;
    /**
     * Committed top-left position of the bitmap in the view; the drag clamps keep it at or below 0
     * on each axis.
     */
    private float imageOffsetX = 0, imageOffsetY = 0;
    private boolean ready;
    /**
     * Screen width minus view width, which getSetWidth adds to the reported width.
     */
    private int widthOffset = 0;
    private float cropDeltaX = 0, cropDeltaY = 0;
    private float imageDeltaX = 0, imageDeltaY = 0;

    //待设置的信息
    private float scale;
    /**
     * Set to 70% of the view size in onSizeChanged; a corner drag cannot shrink the crop below
     * these.
     */
    private float minWidth, minHeight;

    public CropRegionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dragMode = DragMode.NON;
        this.context = context;
        ready = false;
        initPaints();
    }

    /**
     * The width of the top-left bitmap later serves as the touch size for all four corner handles.
     */
    private void initPaints() {
        paint = new Paint();
        Resources res = this.context.getResources();
        cornerTopLeft = BitmapFactory.decodeResource(res, R.mipmap.crop_top_left);
        cornerTopRight = BitmapFactory.decodeResource(res, R.mipmap.crop_top_right);
        cornerBottomLeft = BitmapFactory.decodeResource(res, R.mipmap.crop_bottom_left);
        cornerBottomRight = BitmapFactory.decodeResource(res, R.mipmap.crop_bottom_right);
    }

    /**
     * 刷新手势交互时的各个矩形区域
     */
    private void updateRects() {
        // Each handle is a square of the top-left icon's width. For example, with a 48 px icon and
        // cropRight 1080, both right handles span x from 1032 to 1080. rectImage always covers the
        // whole view, whatever the image offset.
        int toleranceConstant = cornerTopLeft.getWidth();
        rectTopLeft = new RectF(cropLeft, cropTop, cropLeft + toleranceConstant, cropTop + toleranceConstant);
        rectBottomLeft = new RectF(cropLeft, cropBottom - toleranceConstant, cropLeft + toleranceConstant, cropBottom);
        rectTopRight = new RectF(cropRight - cornerTopRight.getWidth(), cropTop, cropRight - cornerTopRight.getWidth() + toleranceConstant, cropTop + toleranceConstant);
        rectBottomRight = new RectF(cropRight - cornerTopRight.getWidth(), cropBottom - toleranceConstant, cropRight - cornerTopRight.getWidth() + toleranceConstant, cropBottom);
        rectCrop = new RectF(cropLeft, cropTop, cropRight, cropBottom);
        rectImage = new RectF(0, 0, viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        minWidth = viewWidth * 0.7f;
        minHeight = viewHeight * 0.7f;
        initCrop();
        invalidate();
    }

    private void initCrop() {
        cropLeft = 0;
        cropTop = 0;
        cropBottom = viewHeight;
        cropRight = viewWidth;
        // For positive widths the ratio is never below 1. For example, a 540 px image on a 1080 px
        // screen takes the else branch and gets scale 2.0.
        if(image.getWidth() >= me.lxw.dtl.util.UiUtils.getScreenWidth()) {
            scale = image.getWidth() / me.lxw.dtl.util.UiUtils.getScreenWidth();
        } else {
            scale = me.lxw.dtl.util.UiUtils.getScreenWidth() / (float) image.getWidth();
        }
        image = com.pridefen.cameratime.common.utils.BitmapUtils.scaleBitmap(image, scale);
        widthOffset = com.pridefen.cameratime.common.config2.CameraState.screenWidth - viewWidth;
        // Until this is set, onDraw paints only the black background.
        ready = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        canvas.drawColor(Color.BLACK);
        if (image != null && ready) {
            updateRects();
            //图片绘制在背景上
            canvas.drawBitmap(image, imageOffsetX + imageDeltaX, imageOffsetY + imageDeltaY, paint);
            //中间矩形遮罩
            paint.setColor(Color.parseColor("#a2000000"));
            paint.setStyle(Paint.Style.FILL);
            Path maskPath = new Path();
            // Inverse even-odd filling paints everything outside the rectangle, so the dark mask
            // covers the area around the crop and leaves the crop clear.
            maskPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            maskPath.addRect(cropLeft + cropDeltaX, cropTop + cropDeltaY, cropRight + cropDeltaX, cropBottom + cropDeltaY, Path.Direction.CW);
            canvas.drawPath(maskPath, paint);
            //四边界拖动图标
            canvas.drawBitmap(cornerTopLeft, cropLeft + cropDeltaX, cropTop + cropDeltaY, paint);
            canvas.drawBitmap(cornerBottomLeft, cropLeft + cropDeltaX, cropBottom + cropDeltaY - cornerBottomLeft.getHeight(), paint);
            canvas.drawBitmap(cornerTopRight, cropRight + cropDeltaX - cornerTopRight.getWidth(), cropTop + cropDeltaY, paint);
            canvas.drawBitmap(cornerBottomRight, cropRight + cropDeltaX - cornerBottomRight.getWidth(), cropBottom + cropDeltaY - cornerBottomRight.getHeight(), paint);

            //拖动边框上的参考线
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            //水平方向4条横线
            int horizontalDistance = (int) (cropBottom - cropTop) / 3;
            canvas.drawLine(cropLeft + cropDeltaX, cropTop + cropDeltaY, cropRight + cropDeltaX, cropTop + cropDeltaY, paint);
            canvas.drawLine(cropLeft + cropDeltaX, cropTop + cropDeltaY + horizontalDistance, cropRight + cropDeltaX, cropTop + cropDeltaY + horizontalDistance, paint);
            canvas.drawLine(cropLeft + cropDeltaX, cropTop + cropDeltaY + horizontalDistance * 2, cropRight + cropDeltaX, cropTop + cropDeltaY + horizontalDistance * 2, paint);
            canvas.drawLine(cropLeft + cropDeltaX, cropTop + cropDeltaY + horizontalDistance * 3, cropRight + cropDeltaX, cropTop + cropDeltaY + horizontalDistance * 3, paint);
            //垂直方向4条竖线
            int verticalDistance = (int) (cropRight - cropLeft) / 3;
            canvas.drawLine(cropLeft + cropDeltaX, cropTop + cropDeltaY, cropLeft + cropDeltaX, cropBottom + cropDeltaY, paint);
            canvas.drawLine(cropLeft + cropDeltaX + verticalDistance, cropTop + cropDeltaY, cropLeft + cropDeltaX + verticalDistance, cropBottom + cropDeltaY, paint);
            canvas.drawLine(cropLeft + cropDeltaX + verticalDistance * 2, cropTop + cropDeltaY, cropLeft + cropDeltaX + verticalDistance * 2, cropBottom + cropDeltaY, paint);
            canvas.drawLine(cropLeft + cropDeltaX + verticalDistance * 3, cropTop + cropDeltaY, cropLeft + cropDeltaX + verticalDistance * 3, cropBottom + cropDeltaY, paint);
        }
    }

    /**
     * decodeFile returns null for an unreadable file, and onDraw then skips the image. Scaling
     * happens only in initCrop, on the next size change.
     */
    public void setImagePath(String path) {
        image = BitmapFactory.decodeFile(path);
        invalidate();
    }

    private float downX;
    private float downY;
    private float moveX;
    private float moveY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down tests run in order, so a later match wins: corners beat the crop body, and the
        // crop body beats the image. Because rectImage spans the whole view, any touch inside the
        // view starts out as IMAGE. A crop equal to the full view moves the image instead of the
        // crop. The method always returns true, so this view receives the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                //图片整体拖动
                if (rectImage.contains(event.getX(), event.getY()))
                    dragMode = DragMode.IMAGE;
                //边框内容全体拖动
                if (rectCrop.contains(event.getX(), event.getY())) {
                    dragMode = DragMode.ALL;
                    //如果边框位于图片整体之内则移动图层而不是边框内部
                    if (rectCrop.equals(rectImage))
                        dragMode = DragMode.IMAGE;
                }
                //四边角拖动局部
                if (rectTopLeft.contains(event.getX(), event.getY()))
                    dragMode = DragMode.TOPLEFT;
                if (rectTopRight.contains(event.getX(), event.getY()))
                    dragMode = DragMode.TOPRIGHT;
                if (rectBottomLeft.contains(event.getX(), event.getY()))
                    dragMode = DragMode.BOTTOMLEFT;
                if (rectBottomRight.contains(event.getX(), event.getY()))
                    dragMode = DragMode.BOTTOMRIGHT;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                handleDrag(event);
                break;
            case MotionEvent.ACTION_UP: {
                //release crop
                cropLeft += cropDeltaX;
                cropTop += cropDeltaY;
                cropRight += cropDeltaX;
                cropBottom += cropDeltaY;
                cropDeltaX = 0;
                cropDeltaY = 0;
                //release image
                imageOffsetX += imageDeltaX;
                imageOffsetY += imageDeltaY;
                imageDeltaX = 0;
                imageDeltaY = 0;
                dragMode = DragMode.NON;
                break;
            }
        }
        invalidate();
        return true;
    }

    private void handleDrag(MotionEvent event) {
        moveX = event.getX();
        moveY = event.getY();
        switch (dragMode) {
            case TOPLEFT:
                // With the view at 1000x2000, right 1000 and bottom 2000, a finger at x=200 gives
                // width 800 and top = 2000 - 2000*800/1000 = 400. If top would go below 0, it is
                // pinned at 0 and left is recomputed from the height to keep the ratio.
                cropLeft = event.getX() <= 0 ? 0 : event.getX();
                cropTop = cropBottom - viewHeight * (cropRight - cropLeft) / viewWidth;
                cropTop = cropTop <= 0 ? 0 : cropTop;
                if (cropTop == 0)
                    cropLeft = cropRight - viewWidth * (cropBottom - cropTop) / viewHeight;
                if ((cropRight - cropLeft) <= minWidth)
                    cropLeft = viewWidth - minWidth - (viewWidth - cropRight);
                if ((cropBottom - cropTop) <= minHeight)
                    cropTop = viewHeight - minHeight - (viewHeight - cropBottom);
                break;

            case TOPRIGHT:
                // This mirrors TOPLEFT: the right edge is clamped to the view width, the top edge
                // follows the aspect ratio, and the right edge is recomputed when the top reaches
                // 0.
                cropRight = event.getX() >= viewWidth ? viewWidth : event.getX();
                cropTop = cropBottom - viewHeight * (cropRight - cropLeft) / viewWidth;
                cropTop = cropTop <= 0 ? 0 : cropTop;
                if (cropTop == 0)
                    cropRight = cropLeft + viewWidth * (cropBottom - cropTop) / viewHeight;
                if ((cropBottom - cropTop) <= minHeight)
                    cropTop = viewHeight - minHeight - (viewHeight - cropBottom);
                if ((cropRight - cropLeft) <= minWidth)
                    cropRight = cropLeft + minWidth;
                break;

            case BOTTOMLEFT:
                // The bottom edge is derived from the top and the new width, and is capped at
                // viewHeight. When it hits that cap, the left edge is recomputed to keep the
                // ratio.
                cropLeft = event.getX() <= 0 ? 0 : event.getX();
                cropBottom = cropTop + viewHeight * (cropRight - cropLeft) / viewWidth;
                cropBottom = cropBottom >= viewHeight ? viewHeight : cropBottom;
                if (cropBottom == viewHeight)
                    cropLeft = cropRight - viewWidth * (cropBottom - cropTop) / viewHeight;
                if ((cropRight - cropLeft) <= minWidth)
                    cropLeft = viewWidth - minWidth - (viewWidth - cropRight);
                if ((cropBottom - cropTop) <= minHeight)
                    cropBottom = cropTop + minHeight;
                break;

            case BOTTOMRIGHT:
                // The right edge follows the finger up to the view width, and the bottom edge
                // follows the ratio and is capped at viewHeight.
                cropRight = event.getX() >= viewWidth ? viewWidth : event.getX();
                cropBottom = cropTop + viewHeight * (cropRight - cropLeft) / viewWidth;
                cropBottom = cropBottom >= viewHeight ? viewHeight : cropBottom;
                if (cropBottom == viewHeight)
                    cropRight = cropLeft + viewWidth * (cropBottom - cropTop) / viewHeight;
                if ((cropRight - cropLeft) <= minWidth)
                    cropRight = cropLeft + minWidth;
                if ((cropBottom - cropTop) <= minHeight)
                    cropBottom = cropTop + minHeight;
                break;
            case ALL:
                // The offset from the down point is clamped so that the crop stays inside the
                // view. For example, with cropLeft 100 and a drag of -150, the delta becomes -100.
                cropDeltaX = moveX - downX;
                cropDeltaY = moveY - downY;
                if (cropLeft + cropDeltaX < 0)
                    cropDeltaX = -cropLeft;
                if (cropTop + cropDeltaY < 0)
                    cropDeltaY = -cropTop;
                if (cropRight + cropDeltaX >= viewWidth)
                    cropDeltaX = viewWidth - cropRight;
                if (cropBottom + cropDeltaY >= viewHeight)
                    cropDeltaY = viewHeight - cropBottom;
                break;
            case IMAGE:
                // The offset is kept between -(imageWidth - viewWidth) and 0. For example, a 1500
                // px wide image in a 1000 px view can sit anywhere from -500 to 0.
                imageDeltaX = moveX - downX;
                imageDeltaY = moveY - downY;
                if ((imageOffsetX + imageDeltaX) > 0)
                    imageDeltaX = -imageOffsetX;
                if ((imageOffsetX + imageDeltaX) < -(image.getWidth() - viewWidth))
                    imageDeltaX = -(image.getWidth() - viewWidth) - imageOffsetX;
                if ((imageOffsetY + imageDeltaY) > 0)
                    imageDeltaY = -imageOffsetY;
                if ((imageOffsetY + imageDeltaY) < -(image.getHeight() - viewHeight))
                    imageDeltaY = -(image.getHeight() - viewHeight) - imageOffsetY;
                break;
            default:
                break;
        }
    }

    /**
     * The bitmap is recycled and cleared here, so setImagePath must be called again if the view is
     * reattached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(image != null) {
            image.recycle();
            image = null;
        }
    }

    /**
     * Divides the crop width by scale when scale is above 1, and multiplies otherwise, then adds
     * widthOffset. For example, a crop 800 wide at scale 2 gives 400 plus widthOffset.
     */
    public int getSetWidth() {//压缩后的宽度
        return scale <= 1 ? (int) ((cropRight - cropLeft) * scale) + widthOffset : (int) ((cropRight - cropLeft) / scale) + widthOffset;
    }

    /**
     * Applies the same scale rule to the crop height, with no offset added.
     */
    public int getSetHeight() {//压缩后的高度
        return (int) (scale <= 1 ? ((cropBottom - cropTop) * scale) : ((cropBottom - cropTop) / scale));
    }

    /**
     * The image offset is at most 0, so subtracting it adds the image's leftward shift. For
     * example, cropLeft 100 with offset -300 gives 400, in scaled bitmap pixels.
     */
    public int getSetX() {//裁剪框左上角相对图片的x坐标
        return (int) (cropLeft - imageOffsetX);
    }

    /**
     * Works like getSetX but on the vertical axis, with the same unscaled result.
     */
    public int getSetY() {
        return (int) (cropTop - imageOffsetY);
    }

}
