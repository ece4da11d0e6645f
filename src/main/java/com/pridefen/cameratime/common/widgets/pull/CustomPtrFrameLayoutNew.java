package com.pridefen.cameratime.common.widgets.pull;

import android.content.Context;
import android.util.AttributeSet;

import com.pridefen.cameratime.common.widgets.ptr.AnimorHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh frame that installs an AnimorHeaderView as its header in every constructor,
 * so layouts need not declare one.
 */
public class CustomPtrFrameLayoutNew extends PtrFrameLayout{
    public CustomPtrFrameLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }
    public CustomPtrFrameLayoutNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }
    private void initHeader() {
        AnimorHeaderView myHeaderView = new AnimorHeaderView(getContext());
        setHeaderView(myHeaderView);
        // The same instance is both header and UI handler, so it receives the pull progress it
        // displays.
        addPtrUIHandler(myHeaderView);
    }
}
