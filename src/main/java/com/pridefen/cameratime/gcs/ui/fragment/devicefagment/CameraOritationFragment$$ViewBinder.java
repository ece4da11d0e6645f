/*
 * Binds the orientation fragment's views: an image, a label and a tip for each of the two panels,
 * each panel's clickable container, and the save text, each looked up by id and cast to its
 * field's type, with an exception if either step fails. unbind clears all nine fields.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class CameraOritationFragment$$ViewBinder<T extends CameraOritationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.ivUavTail = finder.castView((View) finder.findRequiredView(source, R.id.iv_uav_tail, "field 'ivUavTail'"), R.id.iv_uav_tail, "field 'ivUavTail'");
    target.tvUavTail = finder.castView((View) finder.findRequiredView(source, R.id.tv_uav_tail, "field 'tvUavTail'"), R.id.tv_uav_tail, "field 'tvUavTail'");
    target.tvUavTailTips = finder.castView((View) finder.findRequiredView(source, R.id.tv_uav_tail_tips, "field 'tvUavTailTips'"), R.id.tv_uav_tail_tips, "field 'tvUavTailTips'");
    target.rlUavTail = finder.castView((View) finder.findRequiredView(source, R.id.rl_uav_tail, "field 'rlUavTail'"), R.id.rl_uav_tail, "field 'rlUavTail'");
    target.ivUavHead = finder.castView((View) finder.findRequiredView(source, R.id.iv_uav_head, "field 'ivUavHead'"), R.id.iv_uav_head, "field 'ivUavHead'");
    target.tvUavHead = finder.castView((View) finder.findRequiredView(source, R.id.tv_uav_head, "field 'tvUavHead'"), R.id.tv_uav_head, "field 'tvUavHead'");
    target.tvUavHeadTips = finder.castView((View) finder.findRequiredView(source, R.id.tv_uav_head_tips, "field 'tvUavHeadTips'"), R.id.tv_uav_head_tips, "field 'tvUavHeadTips'");
    target.rlUavHead = finder.castView((View) finder.findRequiredView(source, R.id.rl_uav_head, "field 'rlUavHead'"), R.id.rl_uav_head, "field 'rlUavHead'");
    // The save view is both stored in a field and given a click handler, so it is looked up once
    // and used for both.
    view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'save'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    // DebouncingOnClickListener ignores further clicks until the main thread has run its reset
    // step, so a rapid double tap calls save only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the nine fields are reset to null; the click listener set on the save view stays on
    // that view.
    target.ivUavTail = null;
    target.tvUavTail = null;
    target.tvUavTailTips = null;
    target.rlUavTail = null;
    target.ivUavHead = null;
    target.tvUavHead = null;
    target.tvUavHeadTips = null;
    target.rlUavHead = null;
    target.save = null;
  }
}
