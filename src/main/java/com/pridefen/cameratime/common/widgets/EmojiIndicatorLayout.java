package com.pridefen.cameratime.common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.DensityUtils;

/**
 * 表情显示指示器
 *
 */

public class EmojiIndicatorLayout extends LinearLayout {

    private int count;

    public EmojiIndicatorLayout(Context context) {
        this(context, null);
    }

    public EmojiIndicatorLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiIndicatorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds every dot; when count is 0 the layout is left empty.
     */
    public void setCount(Context context, int count) {
        this.count = count;
        buildIndicators(context);
    }

    private void buildIndicators(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View view = new View(getContext());
            int size = DensityUtils.dpToPx(context,5.0F);
            LayoutParams layoutParams = new LayoutParams(size, size);
            // Each dot is 5dp, followed by a 10dp gap, including after the last dot.
            layoutParams.rightMargin = size*2;
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.mipmap.pinglun_yeshu_);
            addView(view);
        }
    }

    /**
     * The selector is a 0-based index; a value outside 0 to count-1 leaves every dot unselected.
     * Calling this before setCount has built the dots fails when count is larger than the child
     * count.
     */
    public void selectIndicator(int selector) {
        for(int i = 0; i < count; i++) {
            int resId = selector == i ? R.mipmap.pinglun_yeshu_dangqian : R.mipmap.pinglun_yeshu_;
            getChildAt(i).setBackgroundResource(resId);
        }
    }
}
