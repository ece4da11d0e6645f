/*
 * Connects ShareEditActivity to its inflated layout: bind finds each view by id, casts it into the
 * activity's matching field, and routes the send button's clicks to the activity's tvSendShare
 * method; unbind clears those same fields.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class ShareEditActivity$$ViewBinder<T extends ShareEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.et_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.img_shara_pic, "field 'imgSharaPic'");
    target.imgSharaPic = finder.castView(view, R.id.img_shara_pic, "field 'imgSharaPic'");
    view = finder.findRequiredView(source, R.id.tv_send_share, "field 'tvSendShare' and method 'tvSendShare'");
    target.tvSendShare = finder.castView(view, R.id.tv_send_share, "field 'tvSendShare'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a rapid double tap calls tvSendShare once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.tvSendShare();
      }
    });
  }

  @Override public void unbind(final T target) {
    target.tvContent = null;
    target.imgSharaPic = null;
    target.tvSendShare = null;
  }
}
