/*
 * Shows images through Fresco's drawee view, loaded from a file path, a URI string or a resource
 * id. Each loader sets isLocal and then calls setImageUri. That method adds downsampling,
 * progressive rendering and EXIF rotation to the request, then swaps in a new controller that
 * reuses the old one. The downsampling size comes from the view's measured size, capped at 600 by
 * 800 dp, or from a fixed 600 by 800 dp fallback when the view is not measured yet. The
 * placeholder, failure, fade, rounding and scale setters all act on the hierarchy that
 * initHierarchy captures in every constructor, so it is non-null once construction ends.
 */
package com.pridefen.cameratime.widgets;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import me.lxw.dtl.util.UiUtils;

import java.io.File;

public class NetworkImageView extends SimpleDraweeView {

    boolean isLocal = false;
    GenericDraweeHierarchy hierarchy;
    /**
     * Cached after the first load that finds a measured size, and never recomputed, so later size
     * changes do not affect it.
     */
    ResizeOptions resizeOptions;
    /**
     * Used only while resizeOptions is still null, meaning no load has yet seen a measured size.
     */
    ResizeOptions fallbackResizeOptions;
    /**
     * When false, setImageUri attaches no resize options and Fresco decodes the full image.
     */
    private boolean resizeEnabled = true;
    /**
     * Read only when a controller is built, so changing it affects the next load, not the current
     * one.
     */
    private boolean autoPlay = true;

    public NetworkImageView(Context context) {
        super(context);
        initHierarchy();
    }

    public NetworkImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initHierarchy();
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHierarchy();
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHierarchy();
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHierarchy();
    }

    /**
     * Runs in every constructor. It reuses a hierarchy already supplied, for example through the
     * constructor that takes one, or builds a default one. It also sets center-crop as the default
     * scale type, which setScaleType can later override.
     */
    private void initHierarchy() {
        // Initialises UiUtils with the context so the dpToPx calls in ensureResizeOptions can
        // convert dp to pixels.
        UiUtils.init(getContext());
        hierarchy = getHierarchy();
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
        }
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        setHierarchy(hierarchy);
    }

    /**
     * Worked example at density 2, where 600 dp is 1200 px and 800 dp is 1600 px: a measured 1440
     * by 900 px view gives resize options of 1200 by 900. Before measurement both sizes are 0, so
     * the fallback of 1200 by 1600 px is built once and kept.
     */
    private void ensureResizeOptions() {
        if (resizeOptions == null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            //如果当前View 已经显示出来，则直接采样
            if (width > 0 && height > 0) {
                int requestWidth = Math.min(width, UiUtils.dpToPx(600));
                int requestHeight = Math.min(height, UiUtils.dpToPx(800));
                resizeOptions = new ResizeOptions(requestWidth, requestHeight);
            } else if (fallbackResizeOptions == null){
                int fallbackWidth = 0;
                int fallbackHeight = 0;
                if (width > 0 && height > 0) {
                    fallbackWidth = Math.min(width, UiUtils.dpToPx(600));
                    fallbackHeight = Math.min(height, UiUtils.dpToPx(800));
                } else {
                    fallbackWidth = UiUtils.dpToPx(600);
                    fallbackHeight = UiUtils.dpToPx(800);
                }
                fallbackResizeOptions = new ResizeOptions(fallbackWidth, fallbackHeight);
            }
        }
    }

    private void setImageUri(Uri uri) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Runs before the branch below so that a newly measured size takes priority over the
        // fallback from the first load onward.
        ensureResizeOptions();
        if (resizeEnabled) {
            if (resizeOptions != null) {
                builder.setResizeOptions(resizeOptions);
            } else {
                builder.setResizeOptions(fallbackResizeOptions);
            }
        }
        builder.setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true);

        // Passing the old controller lets Fresco reuse it instead of allocating a new one for each
        // load.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(autoPlay)
                .setOldController(getController())
                .setImageRequest(builder.build())
                .build();
        this.setController(controller);
    }

    public void markAsLocal() {
        isLocal = true;
    }

    /**
     * Builds a "res" URI whose path is the resource id, for example res:/2131230720 for that id,
     * so drawables load through the same pipeline and resize settings as network images.
     */
    public void loadResource(int resId) {

        Uri uri = new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                .path(String.valueOf(resId))
                .build();

        isLocal = true;
        setImageUri(uri);
    }

    public void setPlaceholderResource(int resId, ScalingUtils.ScaleType scaleType) {

        Drawable bitmapDrawable = getResources().getDrawable(resId);
        setPlaceholderDrawable(bitmapDrawable, scaleType);
    }

    /**
     * A null scale type uses the overload without a scale type, leaving the hierarchy's
     * placeholder scaling as it is.
     */
    public void setPlaceholderDrawable(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        if (scaleType == null) {
            hierarchy.setPlaceholderImage(drawable);
        } else {
            hierarchy.setPlaceholderImage(drawable, scaleType);
        }
    }

    public void loadUri(String uriString) {

        if (uriString == null) {
            uriString = "";
        }

        Uri uri = null;
        File f = new File(uriString);
        if (f.exists()) {
            uri = new Uri.Builder()
                    .scheme(UriUtil.LOCAL_FILE_SCHEME) //"file"
                    .path(uriString)
                    .build();
            isLocal = true;
        } else {
            uri = Uri.parse(uriString);
            isLocal = false;
        }

        setImageUri(uri);
    }

    /**
     * Call this after a load method has set a controller. The animatable is null until an animated
     * image has loaded, and is null for still images, in which case nothing happens.
     */
    public void startAnimation() {
        Animatable animatable = getController().getAnimatable();
        if (animatable != null) {
            animatable.start();
        }
    }

    public void stopAnimation() {
        Animatable animatable = getController().getAnimatable();
        if (animatable != null) {
            animatable.stop();
        }
    }

    @Override
    protected void doAttach() {
        super.doAttach();
    }

    /**
     * Applies from the next load, because setImageUri reads the flag when it builds a controller.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * If set false, no ResizeOptions are passed down with the image request.
     * @param enable whether ResizeOptions derived from the view size are used
     */
    public void setEnableOption(boolean enable) {
        this.resizeEnabled = enable;
    }

    public void setFadeDuration(int millis) {
        hierarchy.setFadeDuration(millis);
    }

    public void setFailureImage(int resId) {
        Drawable bitmapDrawable = getResources().getDrawable(resId);
        hierarchy.setFailureImage(bitmapDrawable);
    }

    /**
     * These overrides delegate straight to the base view, so they skip the resize, progressive and
     * auto-rotate settings that setImageUri adds.
     */
    @Override
    @Deprecated
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
    }

    @Override
    @Deprecated
    public void setImageURI(Uri uri, Object callerContext) {
        super.setImageURI(uri, callerContext);
    }

    @Override
    @Deprecated
    public void setImageURI(String uriString) {
        super.setImageURI(uriString);
    }

    @Override
    @Deprecated
    public void setImageURI(String uriString, Object callerContext) {
        super.setImageURI(uriString, callerContext);
    }

    /**
     * Both placeholder shortcuts use center-crop to match the default actual-image scale type.
     */
    public void setPlaceholderImage(int resId) {
        setPlaceholderResource(resId, ScalingUtils.ScaleType.CENTER_CROP);
    }

    public void setPlaceholderImage(Drawable drawable) {
        setPlaceholderDrawable(drawable, ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * Reuses the existing rounding params when present, so other rounding settings survive. The
     * params must be set back on the hierarchy for the change to take effect.
     */
    public void setRoundAsCircle(boolean useRounding) {
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setRoundAsCircle(useRounding);
        hierarchy.setRoundingParams(roundingParams);
    }

    public void setScaleType(ScalingUtils.ScaleType scaleType) {
        hierarchy.setActualImageScaleType(scaleType);
    }
}
