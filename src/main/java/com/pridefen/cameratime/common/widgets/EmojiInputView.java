package com.pridefen.cameratime.common.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pridefen.cameratime.common.config.AppConfig2;
import com.pridefen.cameratime.common.utils.DensityUtils;
import com.pridefen.cameratime.common.utils.EmojiFormatUtil;
import com.pridefen.cameratime.community.adapter.EmojiGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Text input with an emoji panel below it. The panel pages through AppConfig2.emojiDrawableIds,
 * 21 per page (EmojiGridAdapter), with an EmojiIndicatorLayout for the current page. A picked emoji
 * is inserted at the cursor as its tag ("#emoji0101_1") shown as an image span, the format that
 * EmojiFormatUtil reads back.
 */
public class EmojiInputView extends LinearLayout {

    /** Told whether the emoji panel (true) or the soft keyboard (false) is now the input. */
    public interface OnEmojiKeyboardShowListener {
        void onKeyboardShowChanged(boolean isEmojiShow);
    }

    private static final int PAGE_SIZE = 21;

    private final EditText editText;
    private final LinearLayout emojiPanel;
    private final ViewPager emojiPager;
    private final EmojiIndicatorLayout indicator;
    private OnEmojiKeyboardShowListener emojiShowListener;
    /** Container that hosts this view; re-laid out when the panel opens or closes. */
    private View scrollView;
    private boolean emojiShowing;

    public EmojiInputView(Context context) {
        this(context, null);
    }

    public EmojiInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        editText = new EditText(context);
        editText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text while the panel is open switches back to the keyboard.
                if (emojiShowing) {
                    hideEmoji();
                }
            }
        });
        addView(editText);

        emojiPanel = new LinearLayout(context);
        emojiPanel.setOrientation(VERTICAL);
        emojiPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        emojiPanel.setVisibility(GONE);

        emojiPager = new ViewPager(context);
        emojiPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 150.0F)));
        emojiPanel.addView(emojiPager);

        indicator = new EmojiIndicatorLayout(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
        indicatorParams.topMargin = DensityUtils.dpToPx(context, 5.0F);
        indicatorParams.bottomMargin = DensityUtils.dpToPx(context, 5.0F);
        indicator.setLayoutParams(indicatorParams);
        emojiPanel.addView(indicator);
        addView(emojiPanel);

        setupPager(context);
    }

    private void setupPager(Context context) {
        int total = AppConfig2.emojiDrawableIds.length;
        final int pageCount = (total + PAGE_SIZE - 1) / PAGE_SIZE;
        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            GridView grid = new GridView(context);
            grid.setNumColumns(7);
            grid.setGravity(Gravity.CENTER);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setVerticalSpacing(DensityUtils.dpToPx(context, 10.0F));
            grid.setAdapter(new EmojiGridAdapter(context, pageCount, i, i == pageCount - 1));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object tag = view.getTag();
                    if (tag instanceof Integer) {
                        insertEmoji((Integer) tag);
                    }
                }
            });
            pages.add(grid);
        }
        emojiPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicator.setCount(context, pageCount);
        if (pageCount > 0) {
            indicator.selectIndicator(0);
        }
        emojiPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.selectIndicator(position);
            }
        });
    }

    private void insertEmoji(int drawableId) {
        String tag = "#" + getResources().getResourceEntryName(drawableId);
        SpannableString emoji = new SpannableString(tag);
        emoji.setSpan(new EmojiFormatUtil.ResourceImageSpan(getContext(), drawableId), 0, tag.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    /** Key events arrive at the inner text field, so the listener is attached there. */
    @Override
    public void setOnKeyListener(OnKeyListener l) {
        editText.setOnKeyListener(l);
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    public void setOnEmojiKeyboardShowChangeLisenter(OnEmojiKeyboardShowListener listener) {
        this.emojiShowListener = listener;
    }

    /** Hides the soft keyboard and opens the emoji panel. */
    public void showEmoji() {
        editText.requestFocus();
        InputMethodManager imm = inputMethodManager();
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Opened after the keyboard has gone so the window does not jump twice.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                emojiPanel.setVisibility(VISIBLE);
                relayoutContainer();
            }
        }, 100);
        setEmojiShowing(true);
    }

    /** Closes the emoji panel and brings the soft keyboard back. */
    public void hideEmoji() {
        emojiPanel.setVisibility(GONE);
        relayoutContainer();
        editText.requestFocus();
        InputMethodManager imm = inputMethodManager();
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        setEmojiShowing(false);
    }

    public void showEmojiKeyboard() {
        showEmoji();
    }

    public void hideEmojiKeyboard() {
        hideEmoji();
    }

    public boolean isEmojiShowing() {
        return emojiShowing;
    }

    private void setEmojiShowing(boolean showing) {
        emojiShowing = showing;
        if (emojiShowListener != null) {
            emojiShowListener.onKeyboardShowChanged(showing);
        }
    }

    private void relayoutContainer() {
        if (scrollView != null) {
            scrollView.requestLayout();
        }
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
