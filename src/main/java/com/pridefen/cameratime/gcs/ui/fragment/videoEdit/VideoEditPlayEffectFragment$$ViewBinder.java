/*
 * Looks up the content panel and both speed labels in the given source and stores them in the
 * target fragment. Clicks on either label go through a debouncing listener to the fragment's
 * single onClick method. unbind clears all three fields.
 */
package com.pridefen.cameratime.gcs.ui.fragment.videoEdit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

@SuppressWarnings("all")
public class VideoEditPlayEffectFragment$$ViewBinder<T extends VideoEditPlayEffectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // The quoted text names the field in the error report if the required view cannot be found.
      view = finder.findRequiredView(source, R.id.video_effect_content, "field 'videoEffectContent'");
      target.videoEffectContent = finder.castView(view, R.id.video_effect_content, "field 'videoEffectContent'");
      view = finder.findRequiredView(source, R.id.speed_normal, "field 'speedNormal' and method 'onClick'");
      target.speedNormal = finder.castView(view, R.id.speed_normal, "field 'speedNormal'");
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
      view = finder.findRequiredView(source, R.id.speed_fast_normal, "field 'speedFastNormal' and method 'onClick'");
      target.speedFastNormal = finder.castView(view, R.id.speed_fast_normal, "field 'speedFastNormal'");
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
  }

  @Override
  public void unbind(T target) {
      // Clearing the references after the view is gone stops the fragment from holding the old
      // view tree.
      target.videoEffectContent = null;
      target.speedNormal = null;
      target.speedFastNormal = null;
  }
}
