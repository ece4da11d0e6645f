/*
 * PtrFrameLayout that always installs an AnimorHeaderView as its header. Both XML-style
 * constructors do this, so layouts using the class need no header setup of their own.
 */
package com.pridefen.cameratime.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CustomPtrFrameLayout extends PtrFrameLayout {

  public CustomPtrFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initHeader();
  }

  public CustomPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initHeader();
  }

  private void initHeader() {
    AnimorHeaderView header = new AnimorHeaderView(getContext());
    // Both steps are needed: setHeaderView places the view, and addPtrUIHandler makes the frame
    // deliver the refresh and position callbacks to it.
    setHeaderView(header);
    addPtrUIHandler(header);
  }
}
