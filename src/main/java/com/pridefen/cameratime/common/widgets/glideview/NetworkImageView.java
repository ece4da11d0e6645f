/*
 * ImageView that loads a resource id or a URL or file path through Glide, using settings stored
 * beforehand by chained with... calls and setBorder. setImage builds one Glide request from those
 * settings: placeholder and error drawables, a circle or rounded-corner transform, a disk cache
 * strategy and a cross-fade. Scale types change during a load. The placeholder's type is set
 * first, and the listener switches to the error type, or back to the saved original type, when the
 * request ends. New settings take effect only on the next load call.
 */
package com.pridefen.cameratime.common.widgets.glideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pridefen.cameratime.common.config2.CameraState;

import java.io.File;

import me.lxw.dtl.util.UiUtils;

public class NetworkImageView extends ImageView {

    /**
     * Chooses the Glide disk cache strategy; setImage maps each value to the DiskCacheStrategy of
     * the same name, though local sources can override it.
     */
    public enum CacheStrategy {
        ALL,
        NONE,
        SOURCE,
        RESULT
    }

    private Drawable errorDrawable;
    private Drawable placeholderDrawable;
    /**
     * The scale type to restore once an image loads; only setScaleType, withScaleType and
     * initAttributes change it, so types applied temporarily during a load never overwrite it.
     */
    private ScaleType originalScaleType = ScaleType.FIT_CENTER;
    private ScaleType placeholderScaleType = ScaleType.FIT_CENTER;
    private ScaleType errorScaleType = ScaleType.CENTER;

    private int placeholderResId = 0, errorResId = 0, overrideWidth, overrideHeight;
    private boolean circleCrop = false;
    /**
     * -1 means no rounded corners; any other value is in dp and is converted to pixels when the
     * transform is built.
     */
    private int roundRadius = -1;
    private int transitionDuration = 300;
    private CacheStrategy diskCacheStrategy = CacheStrategy.SOURCE;

    /**
     * Both callbacks return false, so Glide still shows its error drawable or the loaded image
     * itself; they only adjust the scale type, and the error type is used only when an error
     * drawable exists.
     */
    private RequestListener<Object, GlideDrawable> requestListener = new RequestListener<Object, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
            if (errorDrawable != null) {
                setOriginScaleType(errorScaleType);
            }
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            setOriginScaleType(originalScaleType);
            return false;
        }
    };

    private int borderColor = 0;
    private int borderWidth = 0;

    public NetworkImageView(Context context) {
        super(context);
        initAttributes();
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes();
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes();
    }

    private void initAttributes() {
        UiUtils.init(getContext());
        // Field initialisers run after the ImageView constructor, which may already have applied a
        // scale type from XML, so the current type is read back here.
        originalScaleType = getScaleType();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        originalScaleType = scaleType;
    }

    public NetworkImageView withScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        originalScaleType = scaleType;
        return this;
    }

    public NetworkImageView withCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
        return this;
    }

    public NetworkImageView withDiskCacheStrategy(CacheStrategy cacheStrategy){
        this.diskCacheStrategy = cacheStrategy;
        return this;
    }

    public NetworkImageView withRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
        return this;
    }

    public void setBorder(int color, int width) {
        this.borderColor = color;
        this.borderWidth = width;
    }

    public NetworkImageView withTransitionDuration(int duration) {
        transitionDuration = duration;
        return this;
    }

    public void setAutoPlay(boolean autoPlay) {

    }

    public void play() {

    }

    public void pause() {

    }

    public NetworkImageView withErrorDrawable(Drawable errorDrawable, ScaleType errStatus) {
        this.errorDrawable = errorDrawable;
        this.errorScaleType = errStatus;
        return this;
    }

    public NetworkImageView withErrorResource(int errorResId) {
        return withErrorResource(errorResId, ScaleType.CENTER);
    }

    public NetworkImageView withErrorResource(int errorResId, ScaleType errorScaleType) {
        Drawable errorDrawable;
        // The drawable is reloaded only when the id changes; with the same id the drawable already
        // held is reused.
        if (this.errorResId == errorResId) {
            errorDrawable = this.errorDrawable;
        } else {
            this.errorResId = errorResId;
            errorDrawable = getResources().getDrawable(errorResId);
        }
        return withErrorDrawable(errorDrawable, errorScaleType);
    }

    public NetworkImageView withPlaceholderDrawable(Drawable placeholderDrawable, ScaleType placeholderScaleType) {
        this.placeholderDrawable = placeholderDrawable;
        this.placeholderScaleType = placeholderScaleType;
        return this;
    }

    public NetworkImageView withPlaceholderResource(int placeholderResId) {
        return withPlaceholderResource(placeholderResId, ScaleType.CENTER_CROP);
    }

    public NetworkImageView withPlaceholderResource(int placeholderResId, ScaleType placeholderScaleType) {
        Drawable placeholderDrawable;
        if (this.placeholderResId == placeholderResId) {
            placeholderDrawable = this.placeholderDrawable;
        } else {
            this.placeholderResId = placeholderResId;
            placeholderDrawable = getResources().getDrawable(placeholderResId);
        }
        return withPlaceholderDrawable(placeholderDrawable, placeholderScaleType);
    }

    public void loadResource(int resId) {
        setImage(resId);
    }

    public void loadUrl(String imgUrl) {
        setImage(imgUrl);
    }

    private void setImage(Object source) {
        // A load is dropped when the view belongs to an activity that is finishing or destroyed,
        // since Glide.with rejects destroyed activities.
        if (getContext() instanceof Activity && (((Activity) getContext()).isFinishing() || ((Activity) getContext()).isDestroyed())) return;

        setOriginScaleType(placeholderScaleType);
        // 本地视频优先使用同名缩略图
        if (source instanceof String && ((String) source).indexOf(CameraState.getVideoFolderName()) > 0) {
            String thumbPath = ((String) source).replace(".mp4", "_thumb.jpg");
            if (new File(thumbPath).exists()) {
                source = ((String) source).replace(".mp4", "_thumb.jpg");
            }
        }

        DrawableRequestBuilder<Object> requestBuilder = Glide.with(getContext()).load(source);
        requestBuilder.placeholder(placeholderDrawable).error(errorDrawable).listener(requestListener);
        // A size override applies only when both dimensions are non-zero.
        if (overrideWidth != 0 && overrideHeight != 0) {

            requestBuilder.override(overrideWidth, overrideHeight);
        }

        if (circleCrop) {
          requestBuilder.transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())});
        }

        if (roundRadius != -1) {
            // The round radius and border width are taken as dp and converted to pixels before
            // they reach GlideRoundTransform.
            requestBuilder.transform(new BitmapTransformation[]{new GlideRoundTransform(getContext(), UiUtils.dpToPx(roundRadius), borderColor, UiUtils.dpToPx(borderWidth))});
        }

        DiskCacheStrategy cacheStrategy;
        // Order matters: ALL always wins. Otherwise NONE is forced for resource ids and for
        // strings naming an existing file, so a local path with the default SOURCE setting is not
        // cached on disk. Only other sources get RESULT or SOURCE, and a null setting falls to
        // SOURCE.
        if (diskCacheStrategy == CacheStrategy.ALL) {
            cacheStrategy = DiskCacheStrategy.ALL;
        } else if (diskCacheStrategy == CacheStrategy.NONE || (source instanceof Integer) || (source instanceof String && new File((String) source).exists())) {
            cacheStrategy = DiskCacheStrategy.NONE;
        } else if (diskCacheStrategy == CacheStrategy.RESULT) {
            cacheStrategy = DiskCacheStrategy.RESULT;
        } else if (diskCacheStrategy == CacheStrategy.SOURCE) {
            cacheStrategy = DiskCacheStrategy.SOURCE;
        } else {
            cacheStrategy = DiskCacheStrategy.SOURCE;
        }

        requestBuilder.diskCacheStrategy(cacheStrategy);

        requestBuilder.crossFade(transitionDuration);
        requestBuilder.into(this);
    }

    /**
     * Changes the displayed scale type through the parent without touching originalScaleType,
     * unlike the overridden setScaleType.
     */
    private void setOriginScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }
}
