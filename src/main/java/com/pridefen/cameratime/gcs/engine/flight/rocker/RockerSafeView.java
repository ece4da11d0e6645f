/*
 * Draws a round pad made of four wedges and reports which wedge a touch-down lands in. init
 * decodes every bitmap and scales it to the rocker_width dimension, then builds four 90-degree
 * wedge regions and a centre disc around the origin. onTouchEvent moves the touch point into that
 * origin, and selectSector picks a wedge. On a hit the view fades up, redraws with that wedge
 * highlighted and notifies the SensorListener; UP or CANCEL reverses these steps. setSensorMode
 * chooses which arrow bitmaps onDraw uses; detaching recycles every bitmap and attaching reloads
 * them.
 */
package com.pridefen.cameratime.gcs.engine.flight.rocker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.BitmapUtils;
import com.pridefen.cameratime.common.utils.AppDialogs;

public class RockerSafeView extends View {
	
	/**
	 * type is the wedge index set by selectSector; onPressStateChanged receives false when a wedge
	 * is pressed and true when it is released.
	 */
	public interface SensorListener {
		void onSectorStateChanged(int type, boolean pressed); 
		void onPressStateChanged(boolean state);
	}

	private Context context;
	private Paint paint;
	private Bitmap circleBitmap;
	private Bitmap sectorNormalBitmap;
	private Bitmap sectorSelectedBitmap;
	private Bitmap sensorLeftArrow;
	private Bitmap sensorRightArrow;
	private Bitmap sensorTopArrow;
	private Bitmap sensorBottomArrow;
	private Bitmap safeLeftArrow;
	private Bitmap safeRightArrow;
	private Bitmap safeTopArrow;
	private Bitmap safeBottomArrow;
	private float centerX = 0;
	private float centerY = 0;
	private float rocketOffset;
	/**
	 * -1 means no wedge; otherwise 0 top, 1 right, 2 bottom, 3 left, numbered clockwise, which is
	 * the direction onDraw rotates.
	 */
	private int selectedSector = -1;
	private Path bottomLeftPath;
	private Path topLeftPath;
	private Path topRightPath;
	private Path bottomRightPath;
	private Path centerPath;
	private Region bottomLeftRegion;
	private Region topLeftRegion;
	private Region topRightRegion;
	private Region bottomRightRegion;
	private Region centerRegion;
	private RectF outerBounds;
	private RectF centerBounds;
	private Boolean sensorMode = false;
	private AlphaFadeAnimator alphaAnimator;
	/**
	 * Alpha used while nothing is pressed; a press fades the view to 1.0 and a release fades it
	 * back.
	 */
	private float idleAlpha = 0.4f;
	/**
	 * 30 dp in pixels, subtracted from the touch y in selectSector.
	 */
	private int topInset;
	private SensorListener sensorListener;
	/**
	 * True only when the current touch-down hit a wedge, so touches that start in the centre or
	 * outside the circle send no callbacks on release.
	 */
	private boolean touched = false;
	private int controlMode;

	public RockerSafeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer division, so an odd size drops the half pixel: a width of 301 gives a centre of
		// 150.
		centerX = w / 2;
		centerY = h / 2;
	}

	private void init() {
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		paint = new Paint();
		
		topInset = AppDialogs.dpToPx(30.0f);
		
		Resources r = context.getResources();
		
		circleBitmap = BitmapFactory.decodeResource(r, R.mipmap.rocker_safe_circle);
		int originCircleBitmapWidth = r.getDimensionPixelSize(R.dimen.rocker_width);
		// Ratio of the target width to the decoded width; for example, a 300 px target and a 600
		// px decoded image give 0.5. Every bitmap uses this same factor, so all of them stay in
		// proportion to the circle.
		float scaleFactor = (float) originCircleBitmapWidth / (float) circleBitmap.getWidth();
		circleBitmap = BitmapUtils.scaleBitmap(circleBitmap, scaleFactor);

		sectorNormalBitmap = BitmapUtils.scaleBitmap(
		    BitmapFactory.decodeResource(r, R.mipmap.rocker_safe_sector_unselected), scaleFactor);
		sectorSelectedBitmap = BitmapUtils.scaleBitmap(
		    BitmapFactory.decodeResource(r, R.mipmap.rocker_safe_sector_selected), scaleFactor);

		rocketOffset = r.getDimensionPixelSize(R.dimen.rocket_offset);

		float radius = circleBitmap.getWidth() / 2;

		float radiusHelp =
		    (float) (Math.cos(45.0) * centerX);
		// All shapes are built around (0,0), which becomes the drawn centre after onDraw's
		// translate, so touch points must be shifted the same way before the region tests.
		outerBounds = new RectF(-radius, -radius, radius, radius);
		bottomLeftPath = new Path();
		bottomLeftPath.lineTo(-radiusHelp, radiusHelp);
		// The arc starts a new contour; the lineTo to the origin and the implicit close back to
		// the arc's start turn it into a pie wedge. Android measures angles clockwise from the +x
		// axis, so 135 to 225 is the left wedge.
		bottomLeftPath.addArc(outerBounds, 135, 90);
		bottomLeftPath.lineTo(0, 0);

		topLeftPath = new Path();
		topLeftPath.lineTo(-radiusHelp, -radiusHelp);
		topLeftPath.addArc(outerBounds, 225, 90);
		topLeftPath.lineTo(0, 0);

		topRightPath = new Path();
		topRightPath.lineTo(radiusHelp, -radiusHelp);
		topRightPath.addArc(outerBounds, 315, 90);
		topRightPath.lineTo(0, 0);

		bottomRightPath = new Path();
		bottomRightPath.lineTo(radiusHelp, radiusHelp);
		bottomRightPath.addArc(outerBounds, 45, 90);
		bottomRightPath.lineTo(0, 0);

		bottomLeftRegion = new Region();
		// All four arcs are already added, so using outerBounds as the output here no longer
		// changes their shapes; each clip region is the bounding box of its own wedge.
		bottomLeftPath.computeBounds(outerBounds, true);
		bottomLeftRegion.setPath(bottomLeftPath, new Region((int) outerBounds.left,
		    (int) outerBounds.top, (int) outerBounds.right, (int) outerBounds.bottom));
		
		topLeftRegion = new Region();
		topLeftPath.computeBounds(outerBounds, true);
		topLeftRegion.setPath(topLeftPath, new Region((int) outerBounds.left,
		    (int) outerBounds.top, (int) outerBounds.right, (int) outerBounds.bottom));
		
		topRightRegion = new Region();
		topRightPath.computeBounds(outerBounds, true);
		topRightRegion.setPath(topRightPath, new Region((int) outerBounds.left,
		    (int) outerBounds.top, (int) outerBounds.right, (int) outerBounds.bottom));
		
		bottomRightRegion = new Region();
		bottomRightPath.computeBounds(outerBounds, true);
		bottomRightRegion.setPath(bottomRightPath, new Region((int) outerBounds.left,
		    (int) outerBounds.top, (int) outerBounds.right, (int) outerBounds.bottom));
		
		// The centre disc has 0.4 of the circle's radius, for example 60 px for a 150 px radius.
		// selectSector tests it first, so it takes priority over the wedges.
		float rc = (float) ((double) radius * 0.4);
		centerBounds = new RectF(-rc, -rc, rc, rc);
		centerPath = new Path();
		centerPath.addCircle(0, 0, (float) ((double) radius * 0.4),
		    Path.Direction.CW);
		centerRegion = new Region();
		centerPath.computeBounds(centerBounds, true);
		centerRegion.setPath(centerPath, new Region((int) centerBounds.left,
		    (int) centerBounds.top, (int) centerBounds.right, (int) centerBounds.bottom));
		sensorLeftArrow = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(r, R.mipmap.sensor_mode_left_controll_left), scaleFactor);
		sensorRightArrow = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(r, R.mipmap.sensor_mode_left_controll_right), scaleFactor);
		sensorTopArrow = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(r, R.mipmap.sensor_mode_left_controll_top), scaleFactor);
		sensorBottomArrow = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(r, R.mipmap.sensor_mode_left_controll_bottom), scaleFactor);
		
		safeLeftArrow = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(r, R.mipmap.safe_mode_left_controll_left), scaleFactor);
		safeRightArrow = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(r, R.mipmap.safe_mode_left_controll_right), scaleFactor);
		safeTopArrow = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(r, R.mipmap.safe_mode_left_controll_top), scaleFactor);
		safeBottomArrow = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(r, R.mipmap.safe_mode_left_controll_bottom), scaleFactor);

		alphaAnimator = new AlphaFadeAnimator();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only circleBitmap is checked, but detaching nulls every bitmap together, so a null here
		// means all of them must be rebuilt; init also creates a new Paint and animator.
		if (circleBitmap == null) {
			init();
		}
		setAlpha(idleAlpha);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Moves the origin to the view's centre, lowered by rocketOffset, so the origin-centred
		// bitmaps are drawn there.
		canvas.translate(centerX, centerY + rocketOffset);

		// draw bg circle bitmap
		canvas.drawBitmap(circleBitmap, -(circleBitmap.getWidth() / 2),
		    -(circleBitmap.getHeight() / 2), paint);

		// scale canvas for scaling bitmap
		canvas.scale(0.98f, 0.98f);
		
		// Every sector bitmap is drawn at the same spot, with a 90-degree clockwise turn after
		// each one. Four turns add up to 360 degrees, so the arrows below are drawn with no
		// rotation.
		for (int i = 0; i < 4; i++) {
			if (i == selectedSector) {
				canvas.drawBitmap(sectorSelectedBitmap,
				    -(sectorSelectedBitmap.getWidth() / 2), -(sectorSelectedBitmap.getHeight() / 2),
				    paint);
			}  
			else {
				canvas.drawBitmap(sectorNormalBitmap,
				    -(sectorNormalBitmap.getWidth() / 2),
				    -(sectorNormalBitmap.getHeight() / 2), paint);
			}
			canvas.rotate(90, 0, 0);
		}
		
		// For a 300 px circle and a 40 px arrow, a = 130, so the left arrow spans -130 to -90 and
		// the right arrow spans 90 to 130. b centres each arrow on its axis, and the vertical
		// arrows reuse the same numbers with x and y swapped.
		float a = circleBitmap.getWidth()/2 - sensorLeftArrow.getWidth()/2;
		float b = sensorLeftArrow.getHeight()/2;
		// The horizontal arrows always follow sensorMode. The vertical arrows follow it when
		// controlMode is 0 and use the other set otherwise.
		if (sensorMode) {
			if (controlMode == 0) {
				canvas.drawBitmap(sensorLeftArrow, -a, -b, paint);
				canvas.drawBitmap(sensorRightArrow, a-sensorLeftArrow.getWidth(), -b, paint);
				canvas.drawBitmap(sensorTopArrow, -b, -a, paint);
				canvas.drawBitmap(sensorBottomArrow, -b, a-sensorLeftArrow.getWidth(), paint);
			} else {
				canvas.drawBitmap(sensorLeftArrow, -a, -b, paint);
				canvas.drawBitmap(sensorRightArrow, a-sensorLeftArrow.getWidth(), -b, paint);
				canvas.drawBitmap(safeTopArrow, -b, -a, paint);
				canvas.drawBitmap(safeBottomArrow, -b, a-sensorLeftArrow.getWidth(), paint);
			}
		} else {
			if (controlMode == 0) {
				canvas.drawBitmap(safeLeftArrow, -a, -b, paint);
				canvas.drawBitmap(safeRightArrow, a-sensorLeftArrow.getWidth(), -b, paint);
				canvas.drawBitmap(safeTopArrow, -b, -a, paint);
				canvas.drawBitmap(safeBottomArrow, -b, a-sensorLeftArrow.getWidth(), paint);
			} else {
				canvas.drawBitmap(safeLeftArrow, -a, -b, paint);
				canvas.drawBitmap(safeRightArrow, a-sensorLeftArrow.getWidth(), -b, paint);
				canvas.drawBitmap(sensorTopArrow, -b, -a, paint);
				canvas.drawBitmap(sensorBottomArrow, -b, a-sensorLeftArrow.getWidth(), paint);
			}
		}
		
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Truncated to int because Region.contains takes integer coordinates.
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Sets touched and selectedSector only on a wedge hit; a touch in the centre or
			// outside the circle leaves them unchanged.
			selectSector(x, y);

			if (touched) {
				invalidate();
				// Fades from idleAlpha to fully opaque over 100 ms.
				alphaAnimator.fadeView(this, idleAlpha, 1.0f, 100L);
				if (sensorListener != null) {
					sensorListener.onPressStateChanged(false);
					sensorListener.onSectorStateChanged(selectedSector, true);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (touched) {
				invalidate();
				alphaAnimator.fadeView(this, 1.0f, idleAlpha, 100L);
				if (sensorListener != null) {
					sensorListener.onPressStateChanged(true);
					sensorListener.onSectorStateChanged(selectedSector, false);
				}
				touched = false;
			}
			// Cleared on every release, even when no wedge was hit.
			selectedSector = -1;
			break;
		}
		// The whole gesture is always consumed; MOVE is ignored, and CANCEL releases the press
		// the same way as UP.
		return true;
	}

	private void selectSector(int x, int y) {
		// Moves the touch into the path coordinates: if the view is 300x300 and topInset is 90 px,
		// a touch at (150, 200) becomes (0, -40), which lies inside a 60 px centre disc.
		int cx = (int) centerX;
		int cy = (int) centerY;

		int ix = x - cx;
		int iy = y - topInset - cy;

		if (centerRegion.contains(ix, iy)) {
			// touches inside the centre circle select no sector
			return ;
		} else {
			// The regions are tested in this order, so a point on a shared edge goes to the first
			// match; a point outside the circle matches none of them.
			if (bottomLeftRegion.contains(ix, iy)) {
				selectedSector = 3;
				touched = true;
				return;
			}

			if (topLeftRegion.contains(ix, iy)) {
				selectedSector = 0;
				touched = true;
				return;
			}

			if (topRightRegion.contains(ix, iy)) {
				selectedSector = 1;
				touched = true;
				return;
			}

			if (bottomRightRegion.contains(ix, iy)) {
				selectedSector = 2;
				touched = true;
				return;
			}

		}
	}

	/** 是否为传感器模式，显示不同的resource */
	public void setSensorMode(boolean sensorMode, int controlMode) {
		// onDraw reads both fields to pick the arrows, so the view must be redrawn.
		this.sensorMode = sensorMode;
		this.controlMode = controlMode;
		invalidate();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Bitmaps are recycled and nulled here; onAttachedToWindow reloads them when the view is
		// attached again.
		if (circleBitmap != null) {
			circleBitmap.recycle();
			circleBitmap = null;
		}
		if (sectorNormalBitmap != null) {
			sectorNormalBitmap.recycle();
			sectorNormalBitmap = null;
		}
		if (sectorSelectedBitmap != null) {
			sectorSelectedBitmap.recycle();
			sectorSelectedBitmap = null;
		}
		if (sensorLeftArrow != null) {
			sensorLeftArrow.recycle();
			sensorLeftArrow = null;
		}
		if (sensorRightArrow != null) {
			sensorRightArrow.recycle();
			sensorRightArrow = null;
		}
		if (sensorTopArrow != null) {
			sensorTopArrow.recycle();
			sensorTopArrow = null;
		}
		if (sensorBottomArrow != null) {
			sensorBottomArrow.recycle();
			sensorBottomArrow = null;
		}
		
		if (safeLeftArrow != null) {
			safeLeftArrow.recycle();
			safeLeftArrow = null;
		}
		if (safeRightArrow != null) {
			safeRightArrow.recycle();
			safeRightArrow = null;
		}
		if (safeTopArrow != null) {
			safeTopArrow.recycle();
			safeTopArrow = null;
		}
		if (safeBottomArrow != null) {
			safeBottomArrow.recycle();
			safeBottomArrow = null;
		}
		
	}

	/**
	 * Clears any press without calling the listener and sets the idle alpha directly instead of
	 * fading to it.
	 */
	public void reset() {
		touched = false;
		selectedSector = -1;
		this.setAlpha(idleAlpha);
		invalidate();
	}
	
	/**
	 * Holds a single listener; a later call replaces it, and null stops all callbacks.
	 */
	public void setOnSensorLinstener(SensorListener listener) {
		sensorListener = listener;
	}
}
