/*
 * Assigns the crop view to CropActivity's clip_image field and connects the complete and
 * left-navigation views to onCropClick and onCloseClick through DebouncingOnClickListener. unbind
 * clears only clip_image, because the two click targets are kept in no field.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.widgets.crop.CropImageLayout;

public class CropActivity$$ViewBinder<T extends CropActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder paramFinder, final T paramT, Object paramObject)
  {
    // Missing views fail here, with the description string naming the field or method.
    paramT.clip_image = ((CropImageLayout)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.clip_image, "field 'clip_image'"), R.id.clip_image, "field 'clip_image'"));
    ((View)paramFinder.findRequiredView(paramObject, R.id.complete, "method 'onCropClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramAnonymousView)
      {
        paramT.onCropClick();
      }
    });
    ((View)paramFinder.findRequiredView(paramObject, R.id.iv_navigation_left, "method 'onCloseClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramAnonymousView)
      {
        paramT.onCloseClick();
      }
    });
  }
  
  @Override
  public void unbind(T paramT)
  {
    paramT.clip_image = null;
  }
}
