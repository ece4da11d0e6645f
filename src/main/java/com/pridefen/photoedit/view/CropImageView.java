/*
 * Draws a crop rectangle over the image beneath it: the four areas outside cropRect are filled
 * with the border colour, and the handle bitmap is stretched over each corner. setCropRect or
 * setCropRectWithRatio fixes boundsRect and an initial cropRect, and touches then drag the whole
 * rect or move one corner. In free mode, meaning a negative ratio, a moved corner is clamped edge
 * by edge. With a ratio, the opposite edge is recomputed and the change is undone if the result
 * leaves the bounds or gets smaller than a handle. Handle rects are placed in draw, so hit tests
 * use the last drawn positions.
 */
package com.pridefen.photoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pridefen.photoedit.R;

/**
 * A view that draws a crop overlay and lets the user move the cropping area
 * or resize it by dragging its corner handles.
 */
public class CropImageView extends View {

	private static int MODE_IDLE = 1;
	private static int MODE_MOVE = 2;
	private static int MODE_RESIZE = 3;
	private Context context;
	private RectF topLeftHandle, topRightHandle, bottomLeftHandle, bottomRightHandle;
	private Bitmap handleBitmap;
	private Paint borderPaint;
	/**
	 * In pixels, both the drawn size of each handle and the smallest width and height a resize may
	 * leave.
	 */
	private int handleSize = 46;
	private int mode = MODE_IDLE;
	private RectF topMask = new RectF();
	private RectF leftMask = new RectF();
	private RectF rightMask = new RectF();
	private RectF bottomMask = new RectF();
	private RectF cropRect = new RectF();
	private Rect handleSrcRect = new Rect();
	/**
	 * Limits for moving and resizing, set only through setCropRect or setCropRectWithRatio.
	 */
	private RectF boundsRect = new RectF();
	/**
	 * cropRect as it was before the current move or resize, restored by clampCropRect and by the
	 * ratio check.
	 */
	private RectF backupRect = new RectF();
	private int activeHandle;
	private float lastX, lastY;
	private float ratio = -1;

	public CropImageView(Context context) {
		super(context);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init( Context context ) {

		this.context = context;
		borderPaint = createBorderPaint(context);
		handleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_rotate);
		// The source rect covers the whole bitmap, so draw scales it into each handleSize square.
		handleSrcRect.set(0, 0, handleBitmap.getWidth(), handleBitmap.getHeight());

		topLeftHandle = new RectF(0, 0, handleSize, handleSize);
		topRightHandle = new RectF(topLeftHandle);
		bottomLeftHandle = new RectF(topLeftHandle);
		bottomRightHandle = new RectF(topLeftHandle);
	}

	public Paint createBorderPaint( Context context ) {
		Paint paint = new Paint();
		paint.setColor(ContextCompat.getColor(context, R.color.default_background_color_id));
		return paint;
	}

	/**
	 * Sets the bounds and a cropping rect of half their size around the same center
	 */
	public void setCropRect( RectF rect ) {
		boundsRect.set(rect);
		cropRect.set(rect);
		// For example, rect 0,0,400,300 gives cropRect 100,75,300,225.
		scaleRectUniform(cropRect, 0.5f);

		invalidate();
	}


	/**
	 * Sets the cropping rect with the given aspect ratio; a negative ratio means free cropping
	 */
	public void setCropRectWithRatio( RectF rect, float ratio ) {

		this.ratio = ratio;

		if ( ratio < 0 ) {
			setCropRect(rect);
		} else {
			boundsRect.set(rect);
			cropRect.set(rect);

			float dx, dy;
			// dx and dy here are the target width and height, with the shorter side halved. A
			// 400x300 rect with ratio 1 gives 150x150, so sx = 0.375, sy = 0.5 and cropRect
			// becomes 125,75,275,225.
			if ( cropRect.width() >= cropRect.height() ) {
				dy = cropRect.height() / 2;
				dx = this.ratio * dy;
			} else {
				dx = rect.width() / 2;
				dy = dx / this.ratio;
			}

			float sx = dx / cropRect.width();
			float sy = dy / cropRect.height();

			scaleRect(cropRect, sx, sy);
			invalidate();
		}
	}

	/**
	 * Scales the provided RectF uniformly around its center
	 */
	private static void scaleRectUniform( RectF r, float scale ) {
		scaleRect(r, scale, scale);
	}

	/**
	 * Scales the provided RectF around its center
	 */
	private static void scaleRect( RectF r, float sx, float sy ) {
		// c_x and c_y are the width and height, and each edge moves by half the size change. A
		// width of 400 with sx 0.5 moves left in by 100 and right in by 100.
		float c_x = r.width();
		float c_y = r.height();

		float dx = (sx * c_x - c_x) / 2;
		float dy = (sy * c_y - c_y) / 2;

		r.left -= dx;
		r.top -= dy;
		r.right += dx;
		r.bottom += dy;
	}

	@Override
	public void draw( Canvas canvas ) {
		super.draw(canvas);
		int width = getWidth();
		int height = getHeight();

		if ( width > 0 && height > 0 ) {
			// Top and bottom span the full width, while left and right fill only between
			// cropRect's top and bottom, so the four masks do not overlap.
			topMask.set(0, 0, width, cropRect.top);
			leftMask.set(0, cropRect.top, cropRect.left, cropRect.bottom);
			rightMask.set(cropRect.right, cropRect.top, width, cropRect.bottom);
			bottomMask.set(0, cropRect.bottom, width, height);

			// Draw the parts of the view outside the crop area, this
			// creates the overlay that covers the non-crop area of the image
			canvas.drawRect(topMask, borderPaint);
			canvas.drawRect(leftMask, borderPaint);
			canvas.drawRect(rightMask, borderPaint);
			canvas.drawRect(bottomMask, borderPaint);

			// Half the handle size, 23 for 46, so each handle is centred on its corner.
			int r = handleSize >> 1;
			topLeftHandle.set(cropRect.left - r, cropRect.top - r, cropRect.left + r, cropRect.top + r);
			topRightHandle.set(cropRect.right - r, cropRect.top - r, cropRect.right + r, cropRect.top + r);
			bottomLeftHandle.set(cropRect.left - r, cropRect.bottom - r, cropRect.left + r, cropRect.bottom + r);
			bottomRightHandle.set(cropRect.right - r, cropRect.bottom - r, cropRect.right + r, cropRect.bottom + r);

			canvas.drawBitmap(handleBitmap, handleSrcRect, topLeftHandle, null);
			canvas.drawBitmap(handleBitmap, handleSrcRect, topRightHandle, null);
			canvas.drawBitmap(handleBitmap, handleSrcRect, bottomLeftHandle, null);
			canvas.drawBitmap(handleBitmap, handleSrcRect, bottomRightHandle, null);
		}
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		// handled keeps super's result unless the down lands on a handle or inside the rect. When
		// a down goes unconsumed, View delivers no further events of that gesture.
		boolean handled = super.onTouchEvent(event);
		int action = event.getAction();
		float motionX = event.getX();
		float motionY = event.getY();

		switch ( action & MotionEvent.ACTION_MASK ) {
			case MotionEvent.ACTION_DOWN:
				// determine which mode is the user in (move or resize)
				{
					int handle = hitTestHandle(motionX, motionY);
					// Handles are tested first, so a touch on a handle resizes even where the
					// handle overlaps the rect.
					if ( handle > 0 ) {
						activeHandle = handle;
						mode = MODE_RESIZE;
						handled = true;
					} else if ( cropRect.contains(motionX, motionY) ) {
						// user is touching inside the croprect
						mode = MODE_MOVE;
						handled = true;
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if ( mode == MODE_RESIZE ) {
					resizeCropRect(motionX, motionY);
				} else if ( mode == MODE_MOVE ) {
					moveCropRect(motionX - lastX, motionY - lastY);
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = MODE_IDLE;
				break;
		}

		// Updated for every action, so each move delta runs from the previous event and the first
		// starts at the down point.
		lastX = motionX;
		lastY = motionY;

		return handled;
	}

	/**
	 * Translates by the delta, then pushes back by however far each edge passed the bounds. With
	 * bounds left 0, a rect whose left lands at -10 is shifted by +10. If the rect is wider than
	 * the bounds, the right check runs last and wins.
	 */
	private void moveCropRect( float dx, float dy ) {
		backupRect.set(cropRect);
		translateRect(cropRect, dx, dy);

		float dx1 = boundsRect.left - cropRect.left;
		if ( dx1 > 0 ) {
			translateRect(cropRect, dx1, 0);
		}

		float dx2 = boundsRect.right - cropRect.right;
		if ( dx2 < 0 ) {
			translateRect(cropRect, dx2, 0);
		}

		float dy1 = boundsRect.top - cropRect.top;
		if ( dy1 > 0 ) {
			translateRect(cropRect, 0, dy1);
		}

		float dy2 = boundsRect.bottom - cropRect.bottom;
		if ( dy2 < 0 ) {
			translateRect(cropRect, 0, dy2);
		}

		invalidate();
	}

	private static final void translateRect( RectF r, float dx, float dy ) {
		r.left += dx;
		r.right += dx;
		r.top += dy;
		r.bottom += dy;
	}

	/**
	 * The touch point becomes the active corner directly rather than adding a delta. Handles 1 to
	 * 4 are top-left, top-right, bottom-left and bottom-right.
	 */
	private void resizeCropRect( float x, float y ) {
		backupRect.set(cropRect);
		switch ( activeHandle ) {
			case 1:
				cropRect.left = x;
				cropRect.top = y;
				break;

			case 2:
				cropRect.right = x;
				cropRect.top = y;
				break;

			case 3:
				cropRect.left = x;
				cropRect.bottom = y;
				break;

			case 4:
				cropRect.right = x;
				cropRect.bottom = y;
				break;
		}

		if ( ratio < 0 ) {
			clampCropRect();
			invalidate();
		} else {
			switch ( activeHandle ) {
				case 1:
				case 2:
					// Top handles keep the finger's top and recompute the bottom from the width,
					// and bottom handles do the opposite. With ratio 2 and width 200, the height
					// becomes 100.
					cropRect.bottom = cropRect.top + (cropRect.right - cropRect.left) / ratio;
					break;

				case 3:
				case 4:
					cropRect.top = cropRect.bottom - (cropRect.right - cropRect.left) / ratio;
					break;
			}

			// Any edge outside the bounds or a side below handleSize rejects the whole step,
			// restoring the rect from before it.
			if ( cropRect.left < boundsRect.left || cropRect.right > boundsRect.right || cropRect.top < boundsRect.top || cropRect.bottom > boundsRect.bottom || cropRect.width() < handleSize || cropRect.height() < handleSize ) {
				cropRect.set(backupRect);
			}
			invalidate();
		}

	}

	/**
	 * First restores both edges of any axis that fell below handleSize, then clips each edge to
	 * the bounds. With bounds 0..400, a left edge dragged to -20 becomes 0.
	 */
	private void clampCropRect() {
		if ( cropRect.width() < handleSize ) {
			cropRect.left = backupRect.left;
			cropRect.right = backupRect.right;
		}

		if ( cropRect.height() < handleSize ) {
			cropRect.top = backupRect.top;
			cropRect.bottom = backupRect.bottom;
		}

		if ( cropRect.left < boundsRect.left ) cropRect.left = boundsRect.left;

		if ( cropRect.right > boundsRect.right ) cropRect.right = boundsRect.right;

		if ( cropRect.top < boundsRect.top ) cropRect.top = boundsRect.top;

		if ( cropRect.bottom > boundsRect.bottom ) cropRect.bottom = boundsRect.bottom;
	}


	/**
	 * Gets the handle index that is at the x,y position. Returns -1 if the
	 * position does not hit any handle
	 *
	 * @return int, possible values: -1 = no handle hit, 1 = top-left handle, 2 =
	 * top-right handle, 3 = bottom-left handle, 4 = bottom-right handle
	 */
	private int hitTestHandle( float x, float y ) {
		if ( topLeftHandle.contains(x, y) ) {
			return 1;
		} else if ( topRightHandle.contains(x, y) ) {
			return 2;
		} else if ( bottomLeftHandle.contains(x, y) ) {
			return 3;
		} else if ( bottomRightHandle.contains(x, y) ) {
			return 4;
		} else {
			return -1;
		}
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Gets a copy of the current cropping rect
	 */
	public RectF getCropRect() {
		// A new RectF, so changes by the caller do not reach this view.
		return new RectF(cropRect);
	}

	public float getRatio() {
		return ratio;
	}

	/**
	 * Only stores the ratio. cropRect keeps its shape until the next resize applies it.
	 */
	public void setRatio( float ratio ) {
		this.ratio = ratio;
	}
}
