package com.pridefen.cameratime.common.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the adapter's tag views left to right, wrapping to a new row when a row is full.
 * A tap reports the tag to the {@link OnTagClickListener} and, depending on the checked mode,
 * toggles its selection (reported to the {@link OnTagSelectListener}; selected views have
 * {@link View#setSelected(boolean)} set, so selector backgrounds show the state). An adapter that
 * implements {@link TagSelectionPolicy} chooses which tags start out selected.
 */
public class FlowTagLayout extends ViewGroup {

    /** Taps do not select. */
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    /** At most one tag is selected; tapping another moves the selection. */
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    /** Any number of tags toggle independently. */
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    public interface OnTagClickListener {
        void onTagClick(FlowTagLayout parent, View view, int position);
    }

    public interface OnTagSelectListener {
        /** selectedList holds the selected positions in ascending order. */
        void onTagSelected(FlowTagLayout parent, List<Integer> selectedList);
    }

    /**
     * Implemented by an adapter to tell which positions start out selected when the tags are
     * (re)loaded: the first such position in single mode, all of them in multi mode.
     */
    public interface TagSelectionPolicy {
        boolean isSelectable(int position);
    }

    /**
     * Both roles in one type: an adapter implements it for {@link #isSelectable(int)}, a caller
     * can pass it as the select listener. Each side only overrides the method it needs.
     */
    public interface TagSelectable extends OnTagSelectListener, TagSelectionPolicy {
        @Override
        default boolean isSelectable(int position) {
            return false;
        }

        @Override
        default void onTagSelected(FlowTagLayout parent, List<Integer> selectedList) {
        }
    }

    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadViews();
        }

        @Override
        public void onInvalidated() {
            reloadViews();
        }
    };
    private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
    private final SparseBooleanArray checkedTags = new SparseBooleanArray();
    private OnTagClickListener onTagClickListener;
    private OnTagSelectListener onTagSelectListener;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        checkedTags.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reloadViews();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /** One of FLOW_TAG_CHECKED_NONE (0), FLOW_TAG_CHECKED_SINGLE (1), FLOW_TAG_CHECKED_MULTI (2). */
    public void setTagCheckedMode(int mode) {
        this.tagCheckMode = mode;
    }

    public int getTagCheckedMode() {
        return tagCheckMode;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.onTagSelectListener = listener;
    }

    /** Clears every selection without notifying the listener. */
    public void clearAllOption() {
        checkedTags.clear();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    private void reloadViews() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        checkedTags.clear();
        boolean singleSet = false;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            final View child = adapter.getView(i, null, this);
            if (adapter instanceof TagSelectionPolicy
                    && ((TagSelectionPolicy) adapter).isSelectable(i)) {
                if (tagCheckMode == FLOW_TAG_CHECKED_MULTI
                        || (tagCheckMode == FLOW_TAG_CHECKED_SINGLE && !singleSet)) {
                    checkedTags.put(i, true);
                    singleSet = true;
                }
            }
            child.setSelected(checkedTags.get(i, false));
            addView(child, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(child, position);
                }
            });
        }
    }

    private void onTagTapped(View child, int position) {
        if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE || tagCheckMode == FLOW_TAG_CHECKED_MULTI) {
            boolean checked = checkedTags.get(position, false);
            if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
                // A single-choice tag stays selected when tapped again.
                if (!checked) {
                    clearAllOption();
                    checkedTags.put(position, true);
                    child.setSelected(true);
                }
            } else {
                checkedTags.put(position, !checked);
                child.setSelected(!checked);
            }
            if (onTagSelectListener != null) {
                onTagSelectListener.onTagSelected(this, getSelectedPositions());
            }
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(this, child, position);
        }
    }

    private List<Integer> getSelectedPositions() {
        List<Integer> selected = new ArrayList<>();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (checkedTags.get(i, false)) {
                    selected.add(i);
                }
            }
        }
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        usedWidth = Math.max(usedWidth, lineWidth) + getPaddingLeft() + getPaddingRight();
        usedHeight += lineHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(usedWidth, widthMode == MeasureSpec.AT_MOST ? widthSize : usedWidth),
                heightMode == MeasureSpec.EXACTLY ? heightSize : Math.min(usedHeight, heightMode == MeasureSpec.AT_MOST ? heightSize : usedHeight));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
