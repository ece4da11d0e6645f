package com.pridefen.common.ui.recycleview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridefen.common.ui.recycleview.LoadingFooter.LoadingFooterState;
import com.pridefen.common.ui.recycleview.LoadingFooter.LoadingState;

/**
 * Reads and sets the {@link LoadingFooter} of a RecyclerView whose adapter is a
 * {@link HeaderAndFooterRecyclerViewAdapter}, with {@link LoadingState} values.
 */
public class FooterStateUtils {

    private FooterStateUtils() {
    }

    /**
     * The footer's state, Normal when the list has no footer.
     */
    public static LoadingState getFooterState(RecyclerView recyclerView) {
        return LoadingState.valueOf(LoadingFooter.stateOf(recyclerView).name());
    }

    /**
     * Sets the state of an existing footer only; no footer is added.
     */
    public static void setFooterState(RecyclerView recyclerView, LoadingState state) {
        LoadingFooter.update(recyclerView, LoadingFooterState.valueOf(state.name()));
    }

    /**
     * Sets the footer's state, adding the footer if needed, and scrolls to it. Nothing is shown
     * while the list holds fewer than pageSize items. errorListener receives taps in NetWorkError.
     */
    public static void setFooterState(Activity activity, RecyclerView recyclerView, int pageSize,
                                      LoadingState state, View.OnClickListener errorListener) {
        LoadingFooter.show(activity, recyclerView, pageSize, LoadingFooterState.valueOf(state.name()),
                null, errorListener, false);
    }
}
