/*
 * Shows an image through a matrix so the user can pan, pinch and double-tap zoom it under a crop
 * window, then renders that window to a bitmap. On the first global layout with a drawable, it
 * computes a fit scale as minScale, derives the double-tap and maximum scales from it, and centres
 * the image. Touches go first to a double-tap detector, which posts a ScaleAnimator that steps
 * every 16 ms, then to the pinch detector (onScale), then to centroid-based dragging. Each path
 * edits the one shared matrix, calls constrainTranslation and applies the matrix with
 * setImageMatrix. Padding and ratio must be set before that first layout, because verticalPadding
 * is computed there.
 */
package com.pridefen.cameratime.common.widgets.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import me.lxw.dtl.util.UiUtils;

public class CropZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener,
		ViewTreeObserver.OnGlobalLayoutListener {
	private static final String TAG = CropZoomImageView.class.getSimpleName();
	/**
	 * Static, so every instance shares it, and each instance's first layout overwrites it.
	 */
	private static float zoomedScale = 1.0f;
	public static float  maxScale = 4.0f;            // 最大的缩放倍数
	/**
	 * Scratch buffer that getScale fills on every call.
	 */
	private final float[] matrixValues = new float[9];  // 存放矩阵的9个值
	private final Matrix matrix = new Matrix();         // 图片的变换矩阵
	private GestureDetector gestureDetector;            // 手势识别类,识别双击放大,双击缩小,滑动等手势
	private ScaleGestureDetector scaleDetector = null;  // 缩放手势识别类,识别双指缩放

	private int lastPointerCount;       // 上次有几个指点接触屏幕
	private float lastTouchX;           // 上次触摸的手指的中心点X
	private float lastTouchY;           // 上次触摸的手指的中心点Y
	private int horizontalPadding;
	private int verticalPadding;
	private int touchSlop;              // 最小的识别为滑动的距离
	/**
	 * True until onGlobalLayout has fitted a drawable once; after that the fitting never runs
	 * again.
	 */
	private boolean initialized = true; // 是否第一次加载图片
	private boolean animating;          // 是否正在缩放过程中
	private boolean dragging;           // 是否正在拖动图片
	private int ratioX = 1;
	private int ratioY = 1;

	public CropZoomImageView(Context context) {
		this(context, null);
	}

	public CropZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		UiUtils.init(getContext().getApplicationContext());
		this.setScaleType(ScaleType.MATRIX);

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			// 双击事件
			@Override
			public boolean onDoubleTap(MotionEvent event) {
				
					// The flag blocks a second double tap while a ScaleAnimator is still running;
					// the animator clears it when it ends.
					if (!animating) {
						float focusX = event.getX();
						float focusY = event.getY();
						// Example: with minScale 0.5, zoomedScale is 1.0. A tap at 0.5 animates up
						// to 1.0, and a tap at 1.0 or above animates back to 0.5.
						if (getScale() < zoomedScale) {
							postDelayed(new ScaleAnimator(zoomedScale, focusX, focusY), 16);
							animating = true;
						} else {
							postDelayed(new ScaleAnimator(minScale, focusX, focusY), 16);
							animating = true;
						}
					}
				// Returning true makes onTouch stop for this event, so the tap is not also handled
				// as a drag.
				return true;
			}
		});

		scaleDetector = new ScaleGestureDetector(context, this);
		setOnTouchListener(this);
	}

	/**
	 * Maps the EXIF orientation to clockwise degrees. Other values, such as mirrored ones, and any
	 * read failure give 0.
	 */
	private int getExifRotation(String imgPath) {
		try {
			ExifInterface exif = new ExifInterface(imgPath);
			// 读取图片中相机方向信息
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int digree = 0;
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			}
			return digree;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 两次识别滑动的最小距离
	 * 
	 * @param dx
	 *            X轴移动的距离
	 * @param dy
	 *            Y轴移动的距离
	 */
	private boolean exceedsTouchSlop(float dx, float dy) {
		// Compares the straight-line distance between two successive move events, not the distance
		// from the first touch.
		return Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
	}

	/**
	 * 约束移动的距离
	 */
	private void constrainTranslation() {
		// Corrects only an axis where the image spans the window (the 0.01 absorbs float
		// rounding). On that axis, an edge that has moved inside the window is pulled back to the
		// window edge. Example: left at 100 with padding 60 gives dx = -40. If both the left and
		// right checks fire, the right one wins, because dx is overwritten.
		float dx = 0, dy = 0;
		RectF matrixRectF = getMatrixRectF();
		// 屏幕的小边作为裁剪区域的边长
		int cropWidth = Math.min(getWidth(), getHeight());
		int cropHeight = Math.max(getWidth(), getHeight());
		// 图片的宽度大于等于裁剪区域宽度时，移动时不能露出黑边
		if (matrixRectF.width() + 0.01 >= cropWidth - 2 * horizontalPadding) {
			// 移动后图片左边出现黑边，向左移动，保证图片左边不出现黑边
			if (matrixRectF.left > horizontalPadding) {
				dx = -matrixRectF.left + horizontalPadding;
			}
			// 移动后图片右边出现黑边，向右移动，保证图片右边不出现黑边
			if (matrixRectF.right < cropWidth - horizontalPadding) {
				dx = cropWidth - horizontalPadding - matrixRectF.right;
			}
		}
		// 图片的高度大于等于裁剪区域高度时，移动时不能露出黑边
		if (matrixRectF.height() + 0.01 >= cropHeight - 2 * verticalPadding) {
			// 移动后图片上边出现黑边，向上移动，保证图片上边不出现黑边
			if (matrixRectF.top > verticalPadding) {
				dy = -matrixRectF.top + verticalPadding;
			}
			// 移动后图片下边出现黑边，向下移动，保证图片下边不出现黑边
			if (matrixRectF.bottom < cropHeight - verticalPadding) {
				dy = cropHeight - verticalPadding - matrixRectF.bottom;
			}
		}
		// Both corrections go in one translation; dx and dy stay 0 when no edge intrudes.
		matrix.postTranslate(dx, dy);
	}

	/**
	 * 获得图片当前的缩放尺寸
	 */
	private RectF getMatrixRectF() {
		// The local shadows the field but is the same object. With no drawable, the result is an
		// empty rect at the origin.
		Matrix matrix = this.matrix;
		RectF rectF = new RectF();
		Drawable d = getDrawable();
		if (null != d) {
			rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rectF);
		}
		return rectF;
	}

	public Bitmap getCroppedBitmap() {
		// Renders only this view, not the sibling mask, into an offscreen bitmap and then cuts out
		// the window. Example: width 1080, padding 60 and ratio 4:3 give a 960x720 cut at (60,
		// verticalPadding). ARGB_4444 stores 4 bits per channel.
		Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		draw(new Canvas(bmp));
		return Bitmap.createBitmap(bmp, horizontalPadding, verticalPadding, getWidth() - 2 * horizontalPadding,
		(getWidth() - 2 * horizontalPadding)* ratioY / ratioX);
	}

	/**
	 * 获取当前图片的缩放倍数
	 */
	public final float getScale() {
		// Reading only the X scale is enough because every postScale on this matrix uses the same
		// factor on both axes and the matrix is never rotated.
		matrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Adding the listener here and removing it on detach keeps it tied to the attached window.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		if (initialized) {
			Drawable drawable = getDrawable();
			if (drawable != null) {
				int width = getWidth(); // 得到控件的宽和高
				int height = getHeight();
				// 屏幕的小边作为裁剪区域的边长
				int cropWidth = Math.min(width, height);
				int cropHeight = Math.max(width, height);
				// Same formula as the border view uses. Example: 1080x1920, padding 60, ratio 1:1
				// gives (1920 - 960) / 2 = 480.
				verticalPadding = (cropHeight - (cropWidth - 2 * horizontalPadding) * ratioY / ratioX) / 2;
				int bitmapWidth = drawable.getIntrinsicWidth();
				int bitmapHeight = drawable.getIntrinsicHeight();
				float scale = 1.0f;
				// 当图片的宽小于裁剪区域宽度，高大于裁剪区域高度时，使用宽度放大缩放倍数
				if (bitmapWidth < cropWidth - 2 * horizontalPadding && bitmapHeight > cropHeight - 2 * verticalPadding) {
					scale = (1.0f * cropWidth - 2 * horizontalPadding) / bitmapWidth;
				}
				// 当图片的宽大于裁剪区域宽度，高小于裁剪区域高度时，使用高度放大缩放倍数
				else if (bitmapHeight < cropHeight - 2 * verticalPadding && bitmapWidth > cropWidth - 2 * horizontalPadding) {
					scale = (1.0f * cropHeight - 2 * verticalPadding) / bitmapHeight;
				}
				// 当图片的宽小于裁剪区域宽度，高小于裁剪区域高度时，取宽高缩放倍数中的较大值
				else if (bitmapWidth < cropWidth - 2 * horizontalPadding
						&& bitmapHeight < cropHeight - 2 * verticalPadding) {
					scale = Math.max((1.0f * cropWidth - 2 * horizontalPadding) / bitmapWidth, (1.0f * cropHeight - 2 * verticalPadding)
							/ bitmapHeight);
				}
				// 当图片的宽大于裁剪区域宽度，高大于裁剪区域高度时，取宽高缩放倍数中的较大值
				else if (bitmapWidth > cropWidth - 2 * horizontalPadding
						&& bitmapHeight > cropHeight - 2 * verticalPadding) {
					// Example: a 4000x3000 image gives max(0.24, 0.32) = 0.32, so it becomes
					// 1280x960; one side fits the window exactly and the other covers it.
					scale = Math.max((1.0f * cropWidth - 2 * horizontalPadding) / bitmapWidth, (1.0f * cropHeight - 2 * verticalPadding)
							/ bitmapHeight);
				}
				// The fitted scale is the zoom-out floor; a double tap targets twice it and a
				// pinch is capped at four times it.
				minScale = scale;
				zoomedScale = minScale * 2;
				maxScale = minScale * 4;
				// 平移图片到屏幕中心
				matrix.postTranslate((cropWidth - bitmapWidth) / 2, (cropHeight - bitmapHeight) / 2);
				// 缩放图片到屏幕中心
				matrix.postScale(scale, scale, cropWidth / 2, cropHeight / 2);
				// The translation centres the unscaled image, and the scale about the point
				// (cropWidth/2, cropHeight/2) then keeps it centred at the new size.
				setImageMatrix(matrix);
				initialized = false;
			}
		}
	}

	/**
	 * Stays 1.0 until the first fitting sets it, and the double-tap handler reads it too.
	 */
	private float   minScale = 1.0f;// 最小的缩放倍数
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// 当前图片缩放值
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();   // 两次手势识别的缩放倍数
		if (getDrawable() == null)
			return true;
		// 缩放范围控制
		if (scale < maxScale && scaleFactor > 1.0f || scale > minScale && scaleFactor < 1.0f) {
			// Zooms in only below maxScale and out only above minScale, and clamps the factor so
			// the result lands exactly on the bound. Example: scale 3.8, max 4.0 and factor 1.1
			// give 4.18, so the factor becomes 4.0 / 3.8, about 1.053.
			if (scaleFactor * scale < minScale) {
				scaleFactor = minScale / scale;
			}
			if (scaleFactor * scale > maxScale) {
				scaleFactor = maxScale / scale;
			}
			matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
			constrainTranslation();// 伴隨缩放后，平移图片，用以自动适应边界
			setImageMatrix(matrix);
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true lets the detector go on delivering onScale.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 双击处理放大和缩小事件
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		// 双指缩放
		scaleDetector.onTouchEvent(event);// 一个 ScaleGestureDetector可以处理多个触摸点
		
		// 移动处理中间变量
		float x = 0, y = 0;
		// 手指的数量
		final int pointerCount = event.getPointerCount();
		// 手指落在屏幕的坐标中心点
		for (int i = 0; i < pointerCount; i++) {
			// Uses the average of all pointers, so when a finger lands or lifts the centre jumps,
			// which the reset below handles.
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		// 当手指的数量发生改变时，重置拖动
		if (pointerCount != lastPointerCount) {
			// Restarting from the new centre stops the jump from turning into a sudden pan.
			dragging = false;
			lastTouchX = x;
			lastTouchY = y;
		}
		lastPointerCount = pointerCount;
		// getAction() is not masked, so pointer down and up events carry index bits and match
		// neither case.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastTouchX;
			float dy = y - lastTouchY;

			if (!dragging) {
				// 判断是否是拖动行为：通过两次移动的距离大于一定值。
				dragging = exceedsTouchSlop(dx, dy);
			}
			// 处理拖动行为：图片缩放后的尺寸不大于裁剪区域时，该方向不移动
			if (dragging && getDrawable() != null) {
				RectF rectF = getMatrixRectF();

				// On an axis where the scaled image fits inside the window, the drag is dropped.
				if (rectF.width() <= getWidth() - 2 * horizontalPadding) {
					dx = 0;
				}
				if (rectF.height() <= getHeight() - 2 * verticalPadding) {
					dy = 0;
				}
				matrix.postTranslate(dx, dy);
				constrainTranslation();
				setImageMatrix(matrix);
			}
			// Updated on every move, even before dragging starts, so the slop test always measures
			// the last step only.
			lastTouchX = x;
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zeroing the count forces a reset of the start point when the next gesture begins.
			lastPointerCount = 0;
			break;
		}
		return true;
	}

	public void setHorizontalPadding(int mHorizontalPadding) {
		this.horizontalPadding = mHorizontalPadding;
	}

	public void setImageUrl(String url) {
	    int degree = getExifRotation(url);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this fills outWidth and outHeight without allocating
        // pixels.
        BitmapFactory.decodeFile(url,options);
        //因为我们只想得到图片的一些信息但是不需要整张图片完整信息，因此可以将opt.intJustDecodeBounds设置成true,
        //然后，将图片的信息读取出来
        options.inJustDecodeBounds = false;//读完信息之后一定要设置成false，否则还是无法得到图片
        //将图片的像素压缩
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;
        // Example: a 1080 px screen gives limits of 640 wide and 480 high. A 4000x3000 image
        // samples at (int)(4000 / 640) = 6. Square images use the width limit.
        int min = Math.min(UiUtils.getScreenWidth(),600);
        float maxImgHeight = min * 0.8f;
        min = Math.min(UiUtils.getScreenWidth(),800);
        float maxImgWidth = min * 0.8f;
        int tmpScale = 1;
        if(imgWidth >= imgHeight && imgWidth > maxImgWidth)
            tmpScale = (int) (options.outWidth / maxImgWidth);
        else if(imgWidth < imgHeight && imgHeight > maxImgHeight)
            tmpScale = (int) (options.outHeight / maxImgHeight);
        // A power-of-two rounding may be applied by the decoder; the guard keeps the value at
        // least 1.
        options.inSampleSize = tmpScale > 0 ? tmpScale : 1;//设置图片缩放比例
        Bitmap bit = BitmapFactory.decodeFile(url, options);
        // If decoding fails, the current image is left as it is.
        if(bit == null)
            return;
        //旋转图片
        Matrix matrix = new Matrix();
        // A local matrix that only rotates the decoded pixels; the view's matrix is separate.
        matrix.postRotate(degree);
        Bitmap newbit = Bitmap.createBitmap(bit,0,0,bit.getWidth(),bit.getHeight(),matrix,true);
        // createBitmap can return the same instance when no transform is needed (degree 0), so the
        // source is recycled only when a new bitmap was made.
        if(bit!=newbit)
            bit.recycle();
		// The fitting in onGlobalLayout runs only while initialized is still true, so an image set
		// after the first fit keeps the current matrix.
		this.setImageBitmap(newbit);
	}
	
	/**
	 * An int overload beside View's float setScaleX. The ratio is read in onGlobalLayout and
	 * getCroppedBitmap.
	 */
	public void setScaleX(int ratioX) {
		this.ratioX = ratioX;
	}

	public void setScaleY(int ratioY) {
		this.ratioY = ratioY;
	}

    /**
     * Each run scales by 7% about the tap point, re-posts itself every 16 ms until it passes the
     * target, then corrects to the exact target.
     */
    private class ScaleAnimator implements Runnable {
        private float targetScale;      // 目标缩放倍数
        private float scaleStep;        // 缩放步长
        private float focusX;
        private float focusY;

        public ScaleAnimator(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // The direction is fixed here from the scale at the moment of the tap.
            if (getScale() < this.targetScale) {
                scaleStep = 1.07f;
            } else {
                scaleStep = 0.93f;
            }
        }

        @Override
        public void run() {
            matrix.postScale(scaleStep, scaleStep, focusX, focusY);
            constrainTranslation();         // 伴随缩放动态矫正图片位置，满足自适应坐标
            setImageMatrix(matrix);
            float scale = getScale();
            if (((scaleStep > 1.0f) && (scale < targetScale))// 尚未达到目标缩放倍数时，继续执行下次缩放
                    || ((scaleStep < 1.0f) && (targetScale < scale))) {
                postDelayed(this, 16);
            } else { // 如果缩放后大小偏移，则强制改正图片大小，并结束动画
                // Example: from 0.5 toward 1.0, eleven steps reach about 1.053, so delta is about
                // 0.95 and the final scale is exactly 1.0.
                float deltaScale = targetScale / scale;
                matrix.postScale(deltaScale, deltaScale, focusX, focusY);
                constrainTranslation();
                setImageMatrix(matrix);
                // Clearing the flag lets the next double tap start a new animation.
                animating = false;
            }
        }
    }
}
