/*
 * Glide bitmap transformation that crops a loaded image to its centred square and paints it as a
 * filled circle with transparent corners. transform passes each bitmap to cropToCircle, which
 * reuses a pooled bitmap when one is free.
 */
package com.pridefen.cameratime.common.widgets.glideview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideCircleTransform extends BitmapTransformation {

  public GlideCircleTransform(Context context) {
    super(context);
  }

  @Override
  protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    return cropToCircle(pool, toTransform);
  }

  private static Bitmap cropToCircle(BitmapPool pool, Bitmap source) {
    if (source == null) return null;

    // The side is the shorter edge and the offsets centre the square, so a 200x100 source gives
    // size 100, x 50 and y 0.
    int size = Math.min(source.getWidth(), source.getHeight());
    int x = (source.getWidth() - size) / 2;
    int y = (source.getHeight() - size) / 2;

    Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

    Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    paint.setAntiAlias(true);
    // The radius and centre are both half the side, so a 100 px square gives a circle at (50, 50)
    // with radius 50 touching all four edges.
    float r = size / 2f;
    canvas.drawCircle(r, r, r, paint);
    return result;
  }

  @Override public String getId() {
    return getClass().getName();
  }
}
