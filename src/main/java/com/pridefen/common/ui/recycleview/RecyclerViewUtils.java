package com.pridefen.common.ui.recycleview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridefen.common.ui.recycleview.LoadingFooter.LoadingFooterState;

/**
 * Reads and sets the {@link LoadingFooter} of a RecyclerView whose adapter is a
 * {@link HeaderAndFooterRecyclerViewAdapter}. The setState and setViewState names do the same.
 */
public class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    /**
     * The footer's state, Normal when the list has no footer.
     */
    public static LoadingFooterState getFooterState(RecyclerView recyclerView) {
        return LoadingFooter.stateOf(recyclerView);
    }

    public static LoadingFooterState getFooterViewState(RecyclerView recyclerView) {
        return getFooterState(recyclerView);
    }

    /**
     * Sets the state of an existing footer only; no footer is added.
     */
    public static void setFooterState(RecyclerView recyclerView, LoadingFooterState state) {
        LoadingFooter.update(recyclerView, state);
    }

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooterState state) {
        setFooterState(recyclerView, state);
    }

    /**
     * Sets the footer's state, adding the footer if needed, and scrolls to it. Nothing is shown
     * while the list holds fewer than pageSize items. errorListener receives taps in NetWorkError.
     */
    public static void setFooterState(Activity activity, RecyclerView recyclerView, int pageSize,
                                      LoadingFooterState state, View.OnClickListener errorListener) {
        setFooterState(activity, recyclerView, pageSize, state, null, errorListener);
    }

    /**
     * As the five-argument form; endText replaces the default text of TheEnd.
     */
    public static void setFooterState(Activity activity, RecyclerView recyclerView, int pageSize,
                                      LoadingFooterState state, String endText,
                                      View.OnClickListener errorListener) {
        LoadingFooter.show(activity, recyclerView, pageSize, state, endText, errorListener, false);
    }

    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize,
                                          LoadingFooterState state, View.OnClickListener errorListener) {
        setFooterState(activity, recyclerView, pageSize, state, null, errorListener);
    }
}
