/*
 * Connects PicturePreviewActivity's annotated fields to views in the given source and wires one
 * click handler. bind looks up each id through the Finder, casts the view to the field's type and
 * assigns it. findRequiredView throws an exception naming the field when the id is absent. The
 * check-original view gets a DebouncingOnClickListener that calls setTvCheckOriginPic, so rapid
 * repeated taps collapse into one call. unbind clears every bound field, which is why the
 * activity's late callbacks test those fields for null.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

import uk.co.senab.photoview.PhotoView;

public class PicturePreviewActivity$$ViewBinder<T extends PicturePreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.networkImageView = (PhotoView) finder.castView(view = finder.findRequiredView(source, R.id.sdv_content, "field 'networkImageView'"), R.id.sdv_content, "field 'networkImageView'");
    target.networkImageView2 = (PhotoView) finder.castView(view = finder.findRequiredView(source, R.id.sdv_content2, "field 'networkImageView2'"), R.id.sdv_content2, "field 'networkImageView2'");
    target.fail_tv = (TextView) finder.castView(view = finder.findRequiredView(source, R.id.fail_tv, "field 'fail_tv'"), R.id.fail_tv, "field 'fail_tv'");
    target.cover_view = (FrameLayout) finder.castView(view = finder.findRequiredView(source, R.id.cover_view, "field 'cover_view'"), R.id.cover_view, "field 'cover_view'");
    // The description names both the field and the method, so a failed lookup reports both.
    view = finder.findRequiredView(source, R.id.tv_check_origin_pic, "field 'tvCheckOriginPic' and method 'setTvCheckOriginPic'");
    target.tvCheckOriginPic = (TextView) finder.castView(view, R.id.tv_check_origin_pic, "field 'tvCheckOriginPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setTvCheckOriginPic();
      }
    });
    target.ffContainer = (FrameLayout) finder.castView(view = finder.findRequiredView(source, R.id.ff_container, "field 'ffContainer'"), R.id.ff_container, "field 'ffContainer'");
  }

  @Override public void unbind(T target) {
    target.networkImageView = null;
    target.networkImageView2 = null;
    target.fail_tv = null;
    target.cover_view = null;
    target.tvCheckOriginPic = null;
    target.ffContainer = null;
  }
}
