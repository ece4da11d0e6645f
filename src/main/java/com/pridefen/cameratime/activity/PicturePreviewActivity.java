/*
 * Shows one remote image full screen with zoom, first as a low-resolution Fresco image and then as
 * the full image loaded by Glide. The two URLs come from the "imgUrl" and "lowImgUrl" intent
 * extras. Download progress comes from an OkHttp network interceptor that wraps each response body
 * in ProgressResponseBody. Each read of that body reports the running byte count to a
 * ProgressListener, which drives the ClockView. When the full image arrives, the cover, clock and
 * low-resolution view are hidden; tapping the photo or the cover closes the activity.
 */
package com.pridefen.cameratime.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.widgets.ClockView;

import java.io.IOException;
import java.io.InputStream;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图预览
 */
public class PicturePreviewActivity extends Activity {

    private ClockView progressClock; //加载进度
    private ImageView contentImage;//预览图
    private SimpleDraweeView previewImage;//低清预览图
    private PhotoViewAttacher photoAttacher;
    private View coverView;//覆盖视图
    private View failView;//提示图片加载失败
    private String imageUrl; //原图url
    private String lowImageUrl;//低清图url
    private Bitmap bitmap;
    private String imageWidth;
    private String imageHeight;

    /**
     * Must run after onCreate reads the extras, because it starts both image requests.
     */
    private void initViews() {

        progressClock = (ClockView) findViewById(R.id.clock);
        // The clock shows a percentage from 0 to 100.
        progressClock.setMax(100);
        coverView = findViewById(R.id.cover_view);
        failView = findViewById(R.id.fail_tv);
        contentImage = (ImageView) findViewById(R.id.sdv_content);
        coverView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        previewImage = (SimpleDraweeView) findViewById(R.id.sdv_content_preview);
        // Adds pinch and double-tap zoom to the full-size image; a tap on the photo itself
        // finishes the activity.
        photoAttacher = new PhotoViewAttacher(contentImage);
        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }

            @Override
            public void onOutsidePhotoTap() {

            }
        });

        // Both the placeholder and the low-resolution image are fitted inside the view without
        // cropping.
        GenericDraweeHierarchy genericDraweeHierarchy =
                new GenericDraweeHierarchyBuilder(getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .build();
        previewImage.setHierarchy(genericDraweeHierarchy);
        ImageRequest imageRequest = ImageRequest.fromUri(lowImageUrl);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .build();
        previewImage.setController(controller);
        loadImage();

    }

    private void loadImage() {
        // A fresh client per load, with the progress interceptor added before it is handed to
        // Glide.
        final OkHttpClient client = new OkHttpClient();
        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                // Multiplies before dividing in long arithmetic. Example: 524288 of 2097152 bytes
                // gives 100*524288/2097152 = 25.
                int progress = (int) (100 * bytesRead / contentLength);
                if (progressClock.getVisibility() == View.GONE) {
                    // This callback runs on the thread reading the body, so the visibility change
                    // is posted to the view's thread.
                    progressClock.post(new Runnable() {
                        @Override
                        public void run() {
                            progressClock.setVisibility(View.VISIBLE);
                        }
                    });
                }
                progressClock.setProgress(progress);
            }
        };
        client.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Wraps every network response body, so progress is reported as Glide consumes the
                // stream.
                Response response = chain.proceed(chain.request());
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), progressListener))
                        .build();
            }
        });
        // Registering the loader replaces Glide's global GlideUrl loader, so network loads in the
        // app go through this client until onDestroy puts back a default one.
        Glide.get(this)
                .register(GlideUrl.class, InputStream.class,
                        new OkHttpUrlLoader.Factory(client));
        // Requests the image at a quarter of the screen width and height, with disk caching set to
        // ALL.
        Glide.with(this).load(imageUrl).override(ToastUtils.getScreenWidth() / 4,
                ToastUtils.getScreenHeight() / 4).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new GlideDrawableImageViewTarget(
                        contentImage) {

                    @Override
                    public void onResourceReady(
                            GlideDrawable resource,
                            GlideAnimation<? super GlideDrawable> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        int width = resource.getIntrinsicWidth();
                        int height = resource.getIntrinsicHeight();
                        // Ratio of the image's height/width to the screen's height/width. Example:
                        // a 1000x4000 image on a 1080x1920 screen gives 4000*1080/(1000*1920) =
                        // 2.25.
                        float scale = height * 1.0f * ToastUtils.getScreenWidth()
                                / (width * 1.0f * ToastUtils.getScreenHeight());
                        // Uses the ratio or its inverse, whichever is at least 1, but never less
                        // than 3. The example above gives 3 with levels 1, 1.5, 3; a 4000x500
                        // image gives about 14.2 with levels 1, 7.1, 14.2.
                        float max = Math.max(3, scale < 1 ? 1 / scale : scale);
                        photoAttacher.setMaximumScale(max);
                        // The three levels stay ascending, because max is at least 3 and so max/2
                        // is at least 1.5.
                        photoAttacher.setScaleLevels(1f, max / 2, max);
                        coverView.setVisibility(View.GONE);
                        progressClock.setVisibility(View.GONE);
                        previewImage.setVisibility(View.GONE);
                        photoAttacher.update();

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // On failure the cover and low-resolution image stay visible and the
                        // failure text is shown.
                        progressClock.setVisibility(View.GONE);
                        failView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picture_preview);
        if (getIntent() != null) {
            imageUrl = getIntent().getStringExtra("imgUrl");
            lowImageUrl = getIntent().getStringExtra("lowImgUrl");
            lowImageUrl = getIntent().getStringExtra("lowImgUrl");
            imageWidth = getIntent().getStringExtra("imgWidth");
            imageHeight = getIntent().getStringExtra("imgHeight");
            LogUtils.log("imgWidth " + imageWidth + "  imgHeight  " + imageHeight);
        }
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        Glide.get(this)
                .register(GlideUrl.class, InputStream.class,
                        new OkHttpUrlLoader.Factory());
        // Clears Glide's memory cache when the screen closes.
        Glide.get(this).clearMemory();
        Runtime.getRuntime().gc();
    }

    /**
     * Passes through the original body's content type and length, but routes every read through a
     * byte-counting source.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody originalBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody originalBody,
                                    ProgressListener progressListener) {
            this.originalBody = originalBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return originalBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return originalBody.contentLength();
        }

        @Override
        public BufferedSource source() throws IOException {
            // Built once and cached, so repeated source() calls share one stream and one running
            // total.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(originalBody.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long rc = super.read(sink, byteCount);
                    // A read of -1 marks end of stream: it adds nothing to the total and is the
                    // one call reported with done set.
                    totalBytesRead += rc != -1 ? rc : 0;
                    progressListener.onProgress(totalBytesRead,
                            originalBody.contentLength(), rc == -1);
                    return rc;
                }
            };
        }
    }

    interface ProgressListener {
        void onProgress(long progress, long total, boolean done);
    }
}
