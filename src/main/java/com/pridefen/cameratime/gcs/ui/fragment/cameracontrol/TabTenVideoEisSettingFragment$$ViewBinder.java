/*
 * Connects the eight views of TabTenVideoEisSettingFragment and sends every click to the
 * fragment's single onClick(View). The eight views are the Next and Cancel buttons and the six
 * angle images rb0 to rb5. bind finds each required view, stores it in the matching field and
 * attaches a debouncing listener; unbind clears all eight fields. Because one handler receives
 * every click, the fragment tells them apart by view id.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class TabTenVideoEisSettingFragment$$ViewBinder<T extends TabTenVideoEisSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when an id is missing from the layout, so
    // all eight ids must be present.
    view = finder.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onClick'");
    target.tvNext = finder.castView(view, R.id.tv_next, "field 'tvNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        // Passes the clicked view itself so onClick can switch on its id.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    // The six image ids are bound in index order. The fragment builds its rbArray from these
    // fields in the same order, so index i in its angle tables refers to rb_i.
    view = finder.findRequiredView(source, R.id.rb_0, "field 'rb0' and method 'onClick'");
    target.rb0 = finder.castView(view, R.id.rb_0, "field 'rb0'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_1, "field 'rb1' and method 'onClick'");
    target.rb1 = finder.castView(view, R.id.rb_1, "field 'rb1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_2, "field 'rb2' and method 'onClick'");
    target.rb2 = finder.castView(view, R.id.rb_2, "field 'rb2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_3, "field 'rb3' and method 'onClick'");
    target.rb3 = finder.castView(view, R.id.rb_3, "field 'rb3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_4, "field 'rb4' and method 'onClick'");
    target.rb4 = finder.castView(view, R.id.rb_4, "field 'rb4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_5, "field 'rb5' and method 'onClick'");
    target.rb5 = finder.castView(view, R.id.rb_5, "field 'rb5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    // Nulls the same eight fields bound above; the fragment must not touch them until they are
    // bound again.
    target.tvNext = null;
    target.tvCancel = null;
    target.rb0 = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.rb4 = null;
    target.rb5 = null;
  }
}
