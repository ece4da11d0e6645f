/*
 * Base for popups whose content view is passed in as the first constructor argument (named
 * anchor). That view also supplies the context and is the view searched by findView. The
 * constructor sets up closing on outside touches and then calls applyOptions (only with non-empty
 * options), initViews, initListeners and initData, in that order. All of these run before any
 * subclass constructor body or subclass field initializer.
 */
package com.pridefen.cameratime.common.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

public abstract class BasePopup<T> extends PopupWindow {
    protected Context context;
    protected View anchorView;
    protected List<T> items;

    public BasePopup(View anchor, int width, int height, boolean focus, List<T> items) {
        this(anchor, width, height, focus, items, new Object[0]);
    }

    public BasePopup(View anchor, int width, int height, boolean focus, List<T> items, Object... args) {
        super(anchor, width, height, focus);
        this.anchorView = anchor;
        this.context = anchor.getContext();

        // A null list is not replaced, so items stays null.
        if (items != null) {
            this.items = items;
        }

        // applyOptions runs before initViews, so options can affect how the views are built.
        if (args != null && args.length > 0) {
            applyOptions(args);
        }

        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);

        // Touches outside the window dismiss it and are consumed; all other events go on to normal
        // handling.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        // These run inside the constructor, so a subclass field that has an initializer is reset
        // after these calls. Fields assigned here must be declared without an initializer.
        initViews();
        initListeners();
        initData();
    }

    public View findView(int id) {
        // Looks up the id inside the view passed to the constructor, which PopupWindow uses as the
        // popup's content.
        return anchorView.findViewById(id);
    }

    public abstract void initViews();

    protected abstract void applyOptions(Object... args);

    public abstract void initListeners();

    public abstract void initData();
}
