/*
 * Connects a VolumeControllViewPop to four required views of its layout by id, storing each in the
 * target field of the same name. It wires no click listeners; the pop sets the back button's
 * listener itself. unbind nulls the four fields.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class VolumeControllViewPop$$ViewBinder<T extends com.pridefen.cameratime.gcs.ui.widgets.VolumeControllViewPop> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_volume_controll, "field 'iv_volume_controll'");
    target.iv_volume_controll = finder.castView(view, R.id.iv_volume_controll, "field 'iv_volume_controll'");
    view = finder.findRequiredView(source, R.id.tv_result_tips, "field 'tv_result_tips'");
    target.tv_result_tips = finder.castView(view, R.id.tv_result_tips, "field 'tv_result_tips'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
    // The volume_number view is stored in the field spelled volume_numbler. The cast must match
    // that field's CustomVolumeShape type.
    view = finder.findRequiredView(source, R.id.volume_number, "field 'volume_numbler'");
    target.volume_numbler = finder.castView(view, R.id.volume_number, "field 'volume_numbler'");
  }

  @Override public void unbind(T target) {
    target.iv_volume_controll = null;
    target.tv_result_tips = null;
    target.btn_back = null;
    target.volume_numbler = null;
  }
}
