package com.pridefen.common.ui.recycleview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * List footer for paged loading. Normal shows nothing (the footer has no height), Loading shows a
 * spinner, TheEnd shows an end text and NetWorkError shows a retry text; a tap in NetWorkError goes
 * to the error listener given with the state. The views are built in code.
 */
public class LoadingFooter extends LinearLayout {

    public enum LoadingFooterState {
        Normal, TheEnd, Loading, NetWorkError
    }

    /**
     * Same states as {@link LoadingFooterState}, under the name some screens use.
     */
    public enum LoadingState {
        Normal, TheEnd, Loading, NetWorkError
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private final int verticalPadding;
    private LoadingFooterState state = LoadingFooterState.Normal;
    private String endText;
    private View.OnClickListener errorListener;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        verticalPadding = dp(12);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(8);
        addView(progressBar, progressParams);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.GRAY);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == LoadingFooterState.NetWorkError && errorListener != null) {
                    errorListener.onClick(v);
                }
            }
        });
        setState(LoadingFooterState.Normal);
    }

    public LoadingFooterState getState() {
        return state;
    }

    public void setState(LoadingFooterState state) {
        this.state = state == null ? LoadingFooterState.Normal : state;
        switch (this.state) {
            case Loading:
                show(true, isChinese() ? "正在加载..." : "Loading...");
                break;
            case TheEnd:
                show(false, endText != null ? endText : getDefaultEndText());
                break;
            case NetWorkError:
                show(false, isChinese() ? "网络异常，点击重试" : "Network error, tap to retry");
                break;
            default:
                progressBar.setVisibility(GONE);
                textView.setVisibility(GONE);
                setPadding(0, 0, 0, 0);
                break;
        }
        setClickable(this.state == LoadingFooterState.NetWorkError);
    }

    protected String getDefaultEndText() {
        return isChinese() ? "没有更多了" : "No more";
    }

    protected boolean isChinese() {
        Locale locale = getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }

    private void show(boolean progress, String text) {
        progressBar.setVisibility(progress ? VISIBLE : GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
        setPadding(0, verticalPadding, 0, verticalPadding);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /* ---- shared by RecyclerViewUtils, LoadingFooterHelper and the other footer utilities ---- */

    private static HeaderAndFooterRecyclerViewAdapter wrapperOf(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof HeaderAndFooterRecyclerViewAdapter ? (HeaderAndFooterRecyclerViewAdapter) adapter : null;
    }

    /**
     * The LoadingFooter among the footers of the list's HeaderAndFooterRecyclerViewAdapter, or
     * null if the list has none.
     */
    static LoadingFooter find(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter wrapper = wrapperOf(recyclerView);
        if (wrapper != null) {
            for (View footer : wrapper.getFooterViews()) {
                if (footer instanceof LoadingFooter) {
                    return (LoadingFooter) footer;
                }
            }
        }
        return null;
    }

    /**
     * Sets the state of the list's footer, adding a footer first if there is none, and scrolls to
     * it. Nothing happens when the activity is finishing, when the list's adapter is not a
     * HeaderAndFooterRecyclerViewAdapter, or when the list holds fewer than pageSize items (a
     * single short page needs no footer).
     */
    static void show(Activity activity, RecyclerView recyclerView, int pageSize,
                     LoadingFooterState state, String endText,
                     View.OnClickListener errorListener, boolean commentFooter) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter wrapper = wrapperOf(recyclerView);
        if (wrapper == null || wrapper.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footer = find(recyclerView);
        boolean added = false;
        if (footer == null) {
            footer = commentFooter ? new MyCommentLoadingFooter(activity) : new LoadingFooter(activity);
            added = true;
        }
        footer.errorListener = errorListener;
        footer.endText = endText;
        footer.setState(state);
        if (added) {
            wrapper.addFooterView(footer);
        }
        recyclerView.scrollToPosition(wrapper.getItemCount() - 1);
    }

    /**
     * Sets the state of the list's existing footer; a list without one is left alone.
     */
    static void update(RecyclerView recyclerView, LoadingFooterState state) {
        LoadingFooter footer = find(recyclerView);
        if (footer != null) {
            footer.setState(state);
        }
    }

    /**
     * The state of the list's footer, Normal when it has none.
     */
    static LoadingFooterState stateOf(RecyclerView recyclerView) {
        LoadingFooter footer = find(recyclerView);
        return footer == null ? LoadingFooterState.Normal : footer.getState();
    }
}
