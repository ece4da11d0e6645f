package com.pridefen.common.ui.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Calls {@link #onLoadNextPage(View)} with the RecyclerView when scrolling comes to rest with the
 * last item (usually the loading footer) on screen. Subclasses load the next page there; the
 * footer state tells whether a page is already loading.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager == null) {
            return;
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        if (visibleItemCount > 0 && findLastVisibleItemPosition(layoutManager) >= totalItemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * Called with the RecyclerView when the end of the list has been reached. Does nothing here.
     */
    public void onLoadNextPage(View view) {
    }

    /**
     * The highest adapter position among the children inside (or touching) the visible area. A
     * child that only touches it still counts, so that a footer without height (its Normal state)
     * at the end of the list does.
     */
    private static int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        boolean vertical = layoutManager.canScrollVertically();
        int start = vertical ? layoutManager.getPaddingTop() : layoutManager.getPaddingLeft();
        int end = vertical ? layoutManager.getHeight() - layoutManager.getPaddingBottom()
                : layoutManager.getWidth() - layoutManager.getPaddingRight();
        int last = RecyclerView.NO_POSITION;
        for (int index = 0; index < layoutManager.getChildCount(); index++) {
            View child = layoutManager.getChildAt(index);
            int childStart = vertical ? layoutManager.getDecoratedTop(child) : layoutManager.getDecoratedLeft(child);
            int childEnd = vertical ? layoutManager.getDecoratedBottom(child) : layoutManager.getDecoratedRight(child);
            if (childStart <= end && childEnd >= start) {
                last = Math.max(last, layoutManager.getPosition(child));
            }
        }
        return last;
    }
}
