/*
 * Fills CommentActivity's bound view fields from its inflated layout and wires the back button,
 * then clears those fields again when the activity unbinds. Each lookup uses findRequiredView,
 * whose description string names the field or method for its error message, and then castView to
 * the field's widget type. bind must run before the activity touches any of these fields.
 */
package com.pridefen.cameratime.community.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class CommentActivity$$ViewBinder<T extends CommentActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder paramFinder, final T paramT, Object paramObject)
  {
    // One lookup serves two bindings, the ivBack field and the back() click handler, so the
    // description names both.
    View view = (View)paramFinder.findRequiredView(paramObject, R.id.iv_back, "field 'ivBack' and method 'back'");
    paramT.ivBack = ((ImageView)paramFinder.castView(view, R.id.iv_back, "field 'ivBack'"));
    // DebouncingOnClickListener forwards through doClick, so a rapid second tap may not call
    // back() a second time.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramAnonymousView)
      {
        paramT.back();
      }
    });
    paramT.tvClear = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.tv_clear, "field 'tvClear'"), R.id.tv_clear, "field 'tvClear'"));
    paramT.recyclerView = ((RecyclerView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'"));
    paramT.img_switch_emoji = ((ImageView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.img_switch_emoji, "field 'img_switch_emoji'"), R.id.img_switch_emoji, "field 'img_switch_emoji'"));
    paramT.rl_comment = ((LinearLayout)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.rl_comment, "field 'rl_comment'"), R.id.rl_comment, "field 'rl_comment'"));
  }
  
  @Override
  public void unbind(T paramT)
  {
    // Only fields are cleared; the click listener stays attached to the view itself.
    paramT.ivBack = null;
    paramT.tvClear = null;
    paramT.recyclerView = null;
    paramT.img_switch_emoji = null;
    paramT.rl_comment = null;
  }
}
