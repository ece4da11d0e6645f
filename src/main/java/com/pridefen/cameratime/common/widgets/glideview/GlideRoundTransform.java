/*
 * Glide bitmap transformation that draws a loaded image at its own size with rounded corners. When
 * a positive stroke width is given, it also draws a one-colour border along the rounded edge. Only
 * the four-argument constructor can create the border paint. drawRounded paints the image through
 * a shader first and then strokes the border on top.
 */
package com.pridefen.cameratime.common.widgets.glideview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideRoundTransform extends BitmapTransformation {

    private float radius = 0f;
    /**
     * 边框宽度
     */
    private float strokeWidth = 0;
    /**
     * 边框画笔
     */
    private Paint borderPaint;

    public GlideRoundTransform(android.content.Context context, int cornerRadius, int color, int strokWidth) {
        super(context);
        this.radius = cornerRadius;
        // A zero or negative width leaves borderPaint null, and that null is what turns the border
        // off in drawRounded.
        if (strokWidth > 0) {
            this.strokeWidth =strokWidth;
            borderPaint = new Paint();
            borderPaint.setDither(true);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(color);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(strokWidth);
        }
    }

    public GlideRoundTransform(android.content.Context context, int cornerRadius) {
        super(context);
        this.radius = cornerRadius;
    }

    public GlideRoundTransform(android.content.Context context) {
        // The default corner radius is 4, used as pixels when drawing.
        this(context, 4);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return drawRounded(pool, toTransform);
    }

    private Bitmap drawRounded(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius, radius, paint);
        if (borderPaint != null) {
            // A stroke is centred on its path, so the rectangle is inset and the radius reduced by
            // half the width to keep the border inside the bitmap on the image's edge; radius 12
            // with width 4 draws at inset 2 with radius 10.
            canvas.drawRoundRect(new RectF(strokeWidth/2f, strokeWidth/2f, source.getWidth() - strokeWidth/2f
                    , source.getHeight() - strokeWidth/2f), radius-strokeWidth/2f, radius-strokeWidth/2f, borderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        // The rounded radius is part of the id Glide uses for caching, so transforms with
        // different radii get different keys.
        return getClass().getName() + Math.round(radius);
    }
}
