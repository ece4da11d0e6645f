/*
 * Pull-to-refresh header that shows a rotating image and a status text, driven by the callbacks
 * PtrFrameLayout sends to a PtrUIHandler. The constructor inflates the layout and loads the
 * animation once. Afterwards the frame calls reset, begin, complete and position change. Begin
 * starts the animation and shows the loading text, and complete cancels the animation. Reset puts
 * the pull prompt back. Position changes swap between the pull and release prompts as the header
 * crosses the refresh offset.
 */
package com.pridefen.cameratime.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.utils.ToastUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class AnimorHeaderView extends FrameLayout implements PtrUIHandler {
  private ImageView loadingImage;
  private TextView loadingText;
  Animation loadingAnimation;

  public AnimorHeaderView(Context context) {
    super(context);
    initView();
  }

  public AnimorHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {

    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_ptr_animor_header, this);
    loadingImage = (ImageView) contentView.findViewById(R.id.img_loading);
    loadingText = (TextView) contentView.findViewById(R.id.tv_load);
    initAnimation();
  }

  /**
   * Called from initView before any UI callback can arrive, so the handlers can use
   * loadingAnimation without a null check.
   */
  public void initAnimation(){
    loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ptr_loading);
    // The 5000 ms duration overrides whatever duration the animation resource declares.
    loadingAnimation.setDuration(5000);
  }
  @Override public void onUIReset(PtrFrameLayout frame) {
    loadingAnimation.reset();
    // Reset is where the text goes back to the pull prompt; onUIRefreshComplete only cancels the
    // animation.
    loadingText.setText(ToastUtils.getString(R.string.str_pull_refresh));
  }

  @Override public void onUIRefreshPrepare(PtrFrameLayout frame) {

  }

  @Override public void onUIRefreshBegin(PtrFrameLayout frame) {
    loadingImage.startAnimation(loadingAnimation);
    loadingText.setText(ToastUtils.getString(R.string.str_loading));
  }

  @Override public void onUIRefreshComplete(PtrFrameLayout frame) {
    loadingAnimation.cancel();
  }

  @Override
  public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    int mOffsetToRefresh = frame.getOffsetToRefresh();
    int currentPos = ptrIndicator.getCurrentPosY();
    int lastPos = ptrIndicator.getLastPosY();
    // Moving back up across the offset, for example offset 100, last 105, current 95, restores the
    // pull prompt. This happens only while the finger is down in the prepare state.
    if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
      if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
        loadingText.setText(ToastUtils.getString(R.string.str_pull_refresh));
      }
    } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
      // Crossing downward, for example last 100, current 103, shows the release prompt. Because
      // lastPos uses <=, a move that starts exactly at the offset also counts.
      if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
        loadingText.setText(ToastUtils.getString(R.string.str_free_refresh));
      }
    }

  }
}
