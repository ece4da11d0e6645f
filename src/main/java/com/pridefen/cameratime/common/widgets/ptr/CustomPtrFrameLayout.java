/*
 * Pull-to-refresh layout whose two constructors each create an AnimorHeaderView, install it as the
 * header and register it as a UI handler, so the header is both shown and given the refresh
 * callbacks.
 */
package com.pridefen.cameratime.common.widgets.ptr;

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
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
