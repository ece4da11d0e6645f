/*
 * Shows one picture full screen from the list in the "ImageUrlObj" extra, using only the first
 * entry's small, big and large URLs. The screen uses two PhotoViews. If the large image is already
 * cached, it goes straight into the second view. Otherwise the small image fills the first view,
 * the big one fills the second, and a button offers the original. Pressing that button loads the
 * large URL into the second view while a registered listener posts the progress percentage to the
 * button. On success the cover and the first view are hidden; on failure a failure label appears.
 * A tap on either view closes the screen.
 */
package com.pridefen.cameratime.community.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.GlideProgressUtil;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.community.bean.DiscoveryItemBean;
import com.pridefen.cameratime.community.bean.EventCenter;

import java.util.List;

import me.lxw.dtl.util.MainHandler;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PicturePreviewActivity extends BaseActivity {

	@Bind(R.id.sdv_content)         PhotoView  networkImageView;
	@Bind(R.id.sdv_content2)        PhotoView  networkImageView2;
	@Bind(R.id.fail_tv)             TextView   fail_tv;
	@Bind(R.id.cover_view)          FrameLayout cover_view;
	@Bind(R.id.tv_check_origin_pic) TextView   tvCheckOriginPic;
	@Bind(R.id.ff_container)        FrameLayout ffContainer;

	/**
	 * Opts out of the base class's EventBus handling, which is why onEventReceived is left empty.
	 */
	@Override
	protected boolean isEventBusEnabled() {
		return false;
	}

	@Override
	protected void onEventReceived(EventCenter event) {

	}

	private String          smallImageUrl;
	private String          bigImageUrl;
	private String			largeImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_picture_preview);
		ButterKnife.bind(this);
		if (getIntent() != null) {
			@SuppressWarnings("unchecked")
			List<DiscoveryItemBean.ImageUrl> imageUrlObj = (List<DiscoveryItemBean.ImageUrl>) getIntent().getSerializableExtra("ImageUrlObj");
			if (imageUrlObj != null) {
				// An empty list leaves all three URLs null and loads nothing, but the log line
				// below still runs.
				if (imageUrlObj.size() > 0) {
					DiscoveryItemBean.ImageUrl imageUrl = imageUrlObj.get(0);
					smallImageUrl = imageUrl.getSurl();
					bigImageUrl = imageUrl.getBurl();
					largeImageUrl = imageUrl.getLurl();

					loadImages();
				}

				LogUtils.logDebug("PicturePreviewActivity surl=" + smallImageUrl + "  burl=" + bigImageUrl + "  lurl=" + largeImageUrl);
			}

		}
	}

	private void loadImages() {
		networkImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
		networkImageView2.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
		if (GlideProgressUtil.isCached(largeImageUrl)) {//已经有缓存了直接显示大图
			tvCheckOriginPic.setVisibility(View.GONE);
			Glide.with(this)
                    .load(largeImageUrl)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(networkImageView2);
		} else {//否则显示小图带有查看原图
			// In this branch the button keeps its layout visibility and only receives its label.
			tvCheckOriginPic.setText(R.string.look_origin_pic);
			// SOURCE stores only the downloaded original on disk, not resized copies, so later
			// loads of the same URL can reuse it.
			Glide.with(this)
                    .load(smallImageUrl)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .into(networkImageView);
			Glide.with(this)
                    .load(bigImageUrl)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .into(networkImageView2);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Runtime.getRuntime().gc();
		// Nulls every bound field, so callbacks that arrive after this point see null views and
		// return early.
		ButterKnife.unbind(this);
		// Puts back a GlideUrl loader without this screen's progress listener.
		Glide.get(this).register(com.bumptech.glide.load.model.GlideUrl.class, java.io.InputStream.class,
				new com.bumptech.glide.integration.okhttp.OkHttpUrlLoader.Factory());

	}

	@OnClick(R.id.tv_check_origin_pic)
	public void setTvCheckOriginPic() {
		// Ignores the tap when AppDialogs.isRecentlyClicked reports a recent click. This comes on
		// top of the binder's debouncing.
		if (AppDialogs.isRecentlyClicked()){
			return;
		}
		loadOriginImage();
	}

	private void loadOriginImage() {
		// Resets the label so progress visibly starts from 0 before the first callback.
		tvCheckOriginPic.setText("0%");
		GlideProgressUtil.ProgressListener listener = new GlideProgressUtil.ProgressListener() {
			@Override
			public void onProgress(long bytesRead, long totalBytes, boolean isDone) {
				// Integer percent from the byte counts. For example, 512 of 2048 bytes gives 51200
				// / 2048 = 25. The 100L keeps the multiplication in long range for large files.
				final int percent = (int) ((100L * bytesRead) / totalBytes);
				// Progress arrives off the main thread, so the label update is posted to the main
				// handler.
				MainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The request is bound to the application context and can outlive this
						// screen, so unbind may already have cleared the field.
						if (tvCheckOriginPic == null){
							return;
						}
						if (isFinishing()){
							return;
						}
						// At 100 the label is hidden instead of being left showing "100%".
						if (percent == 100){
							tvCheckOriginPic.setVisibility(View.GONE);
						}
						tvCheckOriginPic.setText(percent +"%");

					}
				});
			}
		};
		// Registered before the request below so that its download is reported.
		GlideProgressUtil.registerProgressListener(getApplicationContext(), listener);

		// Using the application context keeps the request alive beyond this screen's lifecycle.
		// That is why the target's callbacks check isFinishing and null fields.
		Glide.with(getApplicationContext())
				.load(largeImageUrl)
				.override(AppDialogs.getScreenWidth(), AppDialogs.getScreenHeight())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(createOriginTarget());
	}

	@NonNull
	private GlideDrawableImageViewTarget createOriginTarget() {
		return new GlideDrawableImageViewTarget(networkImageView2){

			@Override
			public void onResourceReady(GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super GlideDrawable> glideAnimation) {
				// super puts the drawable into networkImageView2 before the early return, so the
				// image is shown even when the rest is skipped.
				super.onResourceReady(resource,glideAnimation);
				if (isFinishing() || cover_view == null || networkImageView == null){
					return;
				}
				// Hiding the cover and the first view leaves only the original in
				// networkImageView2 visible.
				cover_view.setVisibility(View.GONE);
				networkImageView.setVisibility(View.GONE);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);

				if (isFinishing() || fail_tv == null || tvCheckOriginPic == null){
					return;
				}
				// A failure shows the failure label and removes the button, so the original cannot
				// be requested again from this screen.
				fail_tv.setVisibility(View.VISIBLE);
				tvCheckOriginPic.setVisibility(View.GONE);
			}
		};
	}
}
