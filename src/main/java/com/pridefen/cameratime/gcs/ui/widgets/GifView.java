package com.pridefen.cameratime.gcs.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop with {@link Movie}. A resource that does not decode as
 * a GIF (e.g. a still PNG) is shown as a normal image instead.
 */
public class GifView extends ImageView {

    private Movie movie;
    /** Uptime at which the current loop started; 0 until the first frame is drawn. */
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts playing the GIF with the given raw or drawable resource id from its first frame.
     */
    public void setMovieResource(int resId) {
        movie = null;
        movieStart = 0;
        InputStream in = null;
        try {
            in = getResources().openRawResource(resId);
            movie = Movie.decodeStream(in);
        } catch (Exception e) {
            movie = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            movie = null;
            setImageResource(resId);
            return;
        }
        setImageDrawable(null);
        // Software layer: Movie.draw is not supported on a hardware canvas on older releases.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = movie.width() + getPaddingLeft() + getPaddingRight();
        int h = movie.height() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        if (duration <= 0) {
            duration = 1000;
        }
        movie.setTime((int) ((now - movieStart) % duration));

        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(availW / (float) movie.width(), availH / (float) movie.height());
        if (scale <= 0) {
            scale = 1f;
        }
        float left = getPaddingLeft() + (availW - movie.width() * scale) / 2f;
        float top = getPaddingTop() + (availH - movie.height() * scale) / 2f;
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
