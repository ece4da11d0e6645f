package com.pridefen.common.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that shows one of four states: the content, or a loading, error or empty view.
 * A child whose android:tag is "loading", "error" or "empty" (any case) is the view of that
 * state; every other child is content. Only the views of the current state are visible; the
 * initial state is CONTENT.
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, ERROR, EMPTY
    }

    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view shown in the given state (the first content child for CONTENT), or null if the
     * layout has none.
     */
    public View getView(ViewState state) {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (stateOf(child) == state) {
                return child;
            }
        }
        return null;
    }

    public void setViewState(ViewState state) {
        if (state == null) {
            state = ViewState.CONTENT;
        }
        viewState = state;
        for (int index = 0; index < getChildCount(); index++) {
            applyVisibility(getChildAt(index));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Views of other states start hidden; views of the current state keep their visibility.
        if (stateOf(child) != viewState) {
            child.setVisibility(View.GONE);
        }
    }

    private void applyVisibility(View child) {
        child.setVisibility(stateOf(child) == viewState ? View.VISIBLE : View.GONE);
    }

    private static ViewState stateOf(View child) {
        Object tag = child.getTag();
        if (tag instanceof String) {
            String name = ((String) tag).trim();
            for (ViewState state : ViewState.values()) {
                if (state != ViewState.CONTENT && state.name().equalsIgnoreCase(name)) {
                    return state;
                }
            }
        }
        return ViewState.CONTENT;
    }
}
