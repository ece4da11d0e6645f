/*
 * Copies the seven view references that HorizontalMenuPop declares with @Bind out of an inflated
 * layout, and clears them again. ButterKnife.bind(this, view) in HorizontalMenuPop.show2 drives
 * bind and passes the popup's root view as source; unbind sets every field back to null.
 */
package com.pridefen.cameratime.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class HorizontalMenuPop$$ViewBinder<T extends com.pridefen.cameratime.dialog.HorizontalMenuPop> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_round_video, "field 'ivRoundVideo'");
    target.ivRoundVideo = finder.castView(view, R.id.iv_round_video, "field 'ivRoundVideo'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    view = finder.findRequiredView(source, R.id.iv_dsp, "field 'iv_dsp'");
    target.iv_dsp = finder.castView(view, R.id.iv_dsp, "field 'iv_dsp'");
    view = finder.findRequiredView(source, R.id.iv_mbzz, "field 'iv_mbzz'");
    target.iv_mbzz = finder.castView(view, R.id.iv_mbzz, "field 'iv_mbzz'");
    view = finder.findRequiredView(source, R.id.iv_rlsb, "field 'iv_rlsb'");
    target.iv_rlsb = finder.castView(view, R.id.iv_rlsb, "field 'iv_rlsb'");
    view = finder.findRequiredView(source, R.id.iv_fgt, "field 'iv_fgt'");
    target.iv_fgt = finder.castView(view, R.id.iv_fgt, "field 'iv_fgt'");
    view = finder.findRequiredView(source, R.id.iv_yjfh, "field 'iv_yjfh'");
    target.iv_yjfh = finder.castView(view, R.id.iv_yjfh, "field 'iv_yjfh'");
  }

  @Override
  public void unbind(T target) {
    target.ivRoundVideo = null;
    target.tv_back = null;
    target.iv_dsp = null;
    target.iv_mbzz = null;
    target.iv_rlsb = null;
    target.iv_fgt = null;
    target.iv_yjfh = null;
  }
}
