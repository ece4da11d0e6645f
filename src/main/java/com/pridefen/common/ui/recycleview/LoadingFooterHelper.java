package com.pridefen.common.ui.recycleview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridefen.common.ui.recycleview.LoadingFooter.LoadingFooterState;

/**
 * Reads and sets the loading footer of a RecyclerView whose adapter is a
 * {@link HeaderAndFooterRecyclerViewAdapter}, with the states of {@link LoadingFooter.LoadingState}
 * or, for the comment list, {@link MyCommentLoadingFooter.FooterState} (a {@link MyCommentLoadingFooter}
 * is added then).
 */
public class LoadingFooterHelper {

    private LoadingFooterHelper() {
    }

    /**
     * The footer's state: a {@link MyCommentLoadingFooter.FooterState} for a comment footer, a
     * {@link LoadingFooter.LoadingState} for any other, null when the list has no footer. The
     * caller's variable or comparison gives the type.
     */
    @SuppressWarnings("unchecked")
    public static <S extends Enum<S>> S getFooterState(RecyclerView recyclerView) {
        LoadingFooter footer = LoadingFooter.find(recyclerView);
        if (footer == null) {
            return null;
        }
        if (footer instanceof MyCommentLoadingFooter) {
            return (S) ((MyCommentLoadingFooter) footer).getFooterState();
        }
        return (S) LoadingFooter.LoadingState.valueOf(footer.getState().name());
    }

    /**
     * Sets the state of an existing footer only; no footer is added.
     */
    public static void setFooterState(RecyclerView recyclerView, LoadingFooter.LoadingState state) {
        LoadingFooter.update(recyclerView, LoadingFooterState.valueOf(state.name()));
    }

    public static void setFooterState(RecyclerView recyclerView, MyCommentLoadingFooter.FooterState state) {
        LoadingFooter.update(recyclerView, LoadingFooterState.valueOf(state.name()));
    }

    /**
     * Sets the footer's state, adding the footer if needed, and scrolls to it. Nothing is shown
     * while the list holds fewer than pageSize items. errorListener receives taps in NetWorkError.
     */
    public static void setFooterState(Activity activity, RecyclerView recyclerView, int pageSize,
                                      LoadingFooter.LoadingState state, View.OnClickListener errorListener) {
        LoadingFooter.show(activity, recyclerView, pageSize, LoadingFooterState.valueOf(state.name()),
                null, errorListener, false);
    }

    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.LoadingState state, View.OnClickListener errorListener) {
        setFooterState(activity, recyclerView, pageSize, state, errorListener);
    }

    /**
     * As {@link #setFooterState(Activity, RecyclerView, int, LoadingFooter.LoadingState, View.OnClickListener)},
     * with a comment footer.
     */
    public static void updateFooter(Activity activity, RecyclerView recyclerView, int pageSize,
                                    MyCommentLoadingFooter.FooterState state, View.OnClickListener errorListener) {
        LoadingFooter.show(activity, recyclerView, pageSize, LoadingFooterState.valueOf(state.name()),
                null, errorListener, true);
    }
}
