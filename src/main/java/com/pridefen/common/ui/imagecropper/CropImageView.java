package com.pridefen.common.ui.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Shows a bitmap scaled to fit the view with a crop frame over it. Dragging inside the frame moves
 * it; dragging a corner resizes it, keeping the aspect ratio when it is fixed. The area outside
 * the frame is dimmed. {@link #getCroppedImage()} returns the framed part of the bitmap at the
 * bitmap's own resolution.
 */
public class CropImageView extends View {

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int TOP_LEFT = 2;
    private static final int TOP_RIGHT = 3;
    private static final int BOTTOM_LEFT = 4;
    private static final int BOTTOM_RIGHT = 5;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private Bitmap bitmap;
    /** Where the bitmap is drawn, in view coordinates. */
    private final RectF imageRect = new RectF();
    /** The crop frame, in view coordinates, always inside imageRect. */
    private final RectF cropRect = new RectF();

    private boolean fixedAspectRatio = false;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    private int touchMode = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(1.5f * density);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(4 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateImageRect();
        resetCropRect();
        invalidate();
    }

    /**
     * When true the crop frame keeps the ratio set by {@link #setAspectRatio(int, int)}.
     */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCropRect();
        invalidate();
    }

    /**
     * Width to height ratio of the crop frame, e.g. (10, 5) for 2:1. Used while the ratio is fixed.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("aspect ratio values must be greater than 0");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropRect();
        invalidate();
    }

    /**
     * The part of the bitmap inside the crop frame, or null when there is no bitmap.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        if (imageRect.width() <= 0 || imageRect.height() <= 0 || cropRect.isEmpty()) {
            return bitmap;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        int x = clamp(Math.round((cropRect.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int y = clamp(Math.round((cropRect.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        int width = clamp(Math.round(cropRect.width() * scale), 1, bitmap.getWidth() - x);
        int height = clamp(Math.round(cropRect.height() * scale), 1, bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageRect();
        resetCropRect();
    }

    private float ratio() {
        return (float) aspectRatioX / aspectRatioY;
    }

    private float minSize() {
        return 40 * density;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Fits the bitmap into the view's content area, centred.
     */
    private void updateImageRect() {
        imageRect.setEmpty();
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        float scale = Math.min((float) availableWidth / bitmap.getWidth(), (float) availableHeight / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (availableWidth - width) / 2;
        float top = getPaddingTop() + (availableHeight - height) / 2;
        imageRect.set(left, top, left + width, top + height);
    }

    /**
     * Centres a frame of 80% of the image (with the fixed ratio, the largest such frame).
     */
    private void resetCropRect() {
        cropRect.setEmpty();
        if (imageRect.isEmpty()) {
            return;
        }
        float width = imageRect.width() * 0.8f;
        float height = imageRect.height() * 0.8f;
        if (fixedAspectRatio) {
            if (width / height > ratio()) {
                width = height * ratio();
            } else {
                height = width / ratio();
            }
        }
        float left = imageRect.centerX() - width / 2;
        float top = imageRect.centerY() - height / 2;
        cropRect.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        if (cropRect.isEmpty()) {
            return;
        }
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, borderPaint);
        float length = Math.min(20 * density, Math.min(cropRect.width(), cropRect.height()) / 2);
        drawCorner(canvas, cropRect.left, cropRect.top, length, length);
        drawCorner(canvas, cropRect.right, cropRect.top, -length, length);
        drawCorner(canvas, cropRect.left, cropRect.bottom, length, -length);
        drawCorner(canvas, cropRect.right, cropRect.bottom, -length, -length);
    }

    private void drawCorner(Canvas canvas, float x, float y, float dx, float dy) {
        canvas.drawLine(x, y, x + dx, y, cornerPaint);
        canvas.drawLine(x, y, x, y + dy, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || cropRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                if (touchMode == NONE) {
                    return false;
                }
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    moveBy(x - lastX, y - lastY);
                } else if (touchMode != NONE) {
                    resizeTo(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                return true;
            default:
                return touchMode != NONE;
        }
    }

    private int hitTest(float x, float y) {
        float radius = 24 * density;
        boolean nearLeft = Math.abs(x - cropRect.left) <= radius;
        boolean nearRight = Math.abs(x - cropRect.right) <= radius;
        boolean nearTop = Math.abs(y - cropRect.top) <= radius;
        boolean nearBottom = Math.abs(y - cropRect.bottom) <= radius;
        if (nearLeft && nearTop) {
            return TOP_LEFT;
        }
        if (nearRight && nearTop) {
            return TOP_RIGHT;
        }
        if (nearLeft && nearBottom) {
            return BOTTOM_LEFT;
        }
        if (nearRight && nearBottom) {
            return BOTTOM_RIGHT;
        }
        return cropRect.contains(x, y) ? MOVE : NONE;
    }

    private void moveBy(float dx, float dy) {
        dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /**
     * Moves the dragged corner to (x, y); the opposite corner stays where it is.
     */
    private void resizeTo(float x, float y) {
        boolean right = touchMode == TOP_RIGHT || touchMode == BOTTOM_RIGHT;
        boolean bottom = touchMode == BOTTOM_LEFT || touchMode == BOTTOM_RIGHT;
        float anchorX = right ? cropRect.left : cropRect.right;
        float anchorY = bottom ? cropRect.top : cropRect.bottom;
        float maxWidth = right ? imageRect.right - anchorX : anchorX - imageRect.left;
        float maxHeight = bottom ? imageRect.bottom - anchorY : anchorY - imageRect.top;
        float width = right ? x - anchorX : anchorX - x;
        float height = bottom ? y - anchorY : anchorY - y;
        float min = minSize();
        if (fixedAspectRatio) {
            float ratio = ratio();
            width = Math.max(Math.max(width, height * ratio), Math.max(min, min * ratio));
            height = width / ratio;
            if (width > maxWidth) {
                width = maxWidth;
                height = width / ratio;
            }
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio;
            }
        } else {
            width = Math.min(maxWidth, Math.max(min, width));
            height = Math.min(maxHeight, Math.max(min, height));
        }
        float left = right ? anchorX : anchorX - width;
        float top = bottom ? anchorY : anchorY - height;
        cropRect.set(left, top, left + width, top + height);
    }
}
