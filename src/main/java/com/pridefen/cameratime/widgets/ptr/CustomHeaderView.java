/*
 * Pull-to-refresh header that swaps between a static image and an auto-playing animated image
 * loaded through Fresco. The animated view is visible only between refresh begin and refresh
 * complete or reset. The static view is shown the rest of the time. Position changes are ignored.
 */
package com.pridefen.cameratime.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.LogUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CustomHeaderView extends FrameLayout implements PtrUIHandler {
  private SimpleDraweeView liveLoadingView;
  private ImageView staticLoadingView;

  /**
   * This is a static field, so it is built when the class is first loaded.
   * MyApplication.getAppContext() must already return a context at that point.
   */
  private static final String imageUri =
      "res://" + MyApplication.getAppContext()
          .getPackageName() + "/2130903132";

  public CustomHeaderView(Context context) {
    super(context);
    initView();
  }

  public CustomHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    LogUtils.logDebug("IMAGE_URI = " + imageUri);
    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_ptr_header, this);
    liveLoadingView = (SimpleDraweeView) contentView.findViewById(R.id.live_loading);
    staticLoadingView = (ImageView) contentView.findViewById(R.id.loading_static);
    // With autoplay enabled, the animation runs whenever the drawee has loaded it and is visible.
    // The callbacks below only toggle visibility.
    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).build();
    liveLoadingView.setController(controller);
  }

  @Override public void onUIReset(PtrFrameLayout frame) {
    liveLoadingView.setVisibility(View.GONE);
    staticLoadingView.setVisibility(View.VISIBLE);
  }

  @Override public void onUIRefreshPrepare(PtrFrameLayout frame) {

  }

  @Override public void onUIRefreshBegin(PtrFrameLayout frame) {
    liveLoadingView.setVisibility(View.VISIBLE);
    staticLoadingView.setVisibility(View.GONE);
  }

  @Override public void onUIRefreshComplete(PtrFrameLayout frame) {
    liveLoadingView.setVisibility(View.GONE);
    staticLoadingView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
  }

}
