/*
 * Binds the delay radio group and five radio buttons of TabDelayPhotoFragment's layout to its
 * fields, with no click wiring. findRequiredView throws if any of the ids is missing. unbind nulls
 * the same six fields and is reached through the fragment's onDestroyView.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.view.View;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TabDelayPhotoFragment$$ViewBinder<T extends TabDelayPhotoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // castView casts each found view to its field's type, so a layout element of another type
    // fails here rather than at first use.
    target.rgDelayPhoto = finder.castView((View) finder.findRequiredView(source, R.id.rg_delay_photo, "field 'rgDelayPhoto'"), R.id.rg_delay_photo, "field 'rgDelayPhoto'");
    target.rb2 = finder.castView((View) finder.findRequiredView(source, R.id.rb_2, "field 'rb2'"), R.id.rb_2, "field 'rb2'");
    target.rb3 = finder.castView((View) finder.findRequiredView(source, R.id.rb_3, "field 'rb3'"), R.id.rb_3, "field 'rb3'");
    target.rb4 = finder.castView((View) finder.findRequiredView(source, R.id.rb_4, "field 'rb4'"), R.id.rb_4, "field 'rb4'");
    target.rb5 = finder.castView((View) finder.findRequiredView(source, R.id.rb_5, "field 'rb5'"), R.id.rb_5, "field 'rb5'");
    target.rb6 = finder.castView((View) finder.findRequiredView(source, R.id.rb_6, "field 'rb6'"), R.id.rb_6, "field 'rb6'");
  }

  @Override public void unbind(T target) {
    target.rgDelayPhoto = null;
    target.rb2 = null;
    target.rb3 = null;
    target.rb4 = null;
    target.rb5 = null;
    target.rb6 = null;
  }
}
