/*
 * Base for fragments that cover their content with one placeholder for loading, empty,
 * no-followers, no-productions and load-failure states. Each show method inflates the
 * layout_load_failure stub on first use and then reuses one TextView, changing its text, color and
 * background. The text's first color is kept and restored by the loading and failure states, while
 * the empty states use gray. The failure text retries through onRetry2 when the network is
 * available, and the view references are dropped in onDestroyView so that a new view inflates its
 * own stub.
 */
package com.pridefen.cameratime.community.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;

public abstract class MyBaseFragment extends BaseFragment {

    /**
     * Protected so subclasses can replace the text right after a show call, as the fly-record list
     * does for its empty state.
     */
    protected TextView emptyTextView;
    private NetworkImageView retryImage;
    private View placeholderView;
    /**
     * The layout's own text color, read once when the text view is first found.
     */
    private int textColor;

    public void showEmpty(View view) {
        ensureFailureViews(view);
        emptyTextView.setText(AppDialogs.getString2(R.string.str_load_empty));
        // Clearing the background removes the retry shape that showLoadFailure may have set.
        emptyTextView.setBackground(null);
        emptyTextView.setTextColor(getResources().getColor(R.color.color_zero_msg_info_gray));
        placeholderView.setVisibility(View.VISIBLE);
    }

    public void showNoFollowers(View view) {
        ensureFailureViews(view);
        emptyTextView.setText(AppDialogs.getString2(R.string.followed_tips_no_followers));
        emptyTextView.setBackground(null);
        emptyTextView.setTextColor(getResources().getColor(R.color.color_zero_msg_info_gray));
        placeholderView.setVisibility(View.VISIBLE);
    }

    public void showNoProductions(View view) {
        ensureFailureViews(view);
        emptyTextView.setText(AppDialogs.getString2(R.string.friend_no_productions));
        emptyTextView.setTextColor(getResources().getColor(R.color.color_zero_msg_info_gray));
        emptyTextView.setBackground(null);
        placeholderView.setVisibility(View.VISIBLE);
    }


    public void showLoading(View view) {
        ensureFailureViews(view);
        emptyTextView.setText(AppDialogs.getString2(R.string.str_loading));
        // Restores the original color after an empty state turned it gray.
        emptyTextView.setTextColor(textColor);
        emptyTextView.setBackground(null);
        placeholderView.setVisibility(View.VISIBLE);
    }

    public void showLoadFailure(View view) {
        ensureFailureViews(view);
        emptyTextView.setText(AppDialogs.getString2(R.string.str_load_again));
        emptyTextView.setBackground(getResources().getDrawable(R.drawable.load_again_text_shape));
        emptyTextView.setTextColor(textColor);
        emptyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, a no-internet toast is shown instead of calling onRetry2.
                if (!NetworkUtils2.isNetworkAvailable()) {
                    AppDialogs.showToast(AppDialogs.getString2(R.string.str_no_internet));
                    return;
                }

                onRetry2();
            }
        });
        placeholderView.setVisibility(View.VISIBLE);
    }

    /**
     * 重新加载数据
     */
    public void onRetry2() {

    }

    /**
     * 隐藏提示布局
     */
    public void hidePlaceholder() {
        // Null until a show method has inflated the stub, so hiding before any show does nothing.
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }

    public void hideFailurePlaceholder() {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }


    private void ensureFailureViews(View view) {
        // A ViewStub can inflate only once, so inflating happens only while placeholderView is
        // null; the layout must provide the layout_load_failure stub, and the inflated view must
        // provide iv_load_again and tv_load_again.
        if (placeholderView == null) {
            ViewStub stub = (ViewStub) view.findViewById(R.id.layout_load_failure);
            placeholderView = stub.inflate();
            retryImage = (NetworkImageView) placeholderView.findViewById(R.id.iv_load_again);
            retryImage.loadResource(R.drawable.load_failed_image_bg);
        }
        if (emptyTextView == null) {
            emptyTextView = (TextView) placeholderView.findViewById(R.id.tv_load_again);
            textColor = emptyTextView.getCurrentTextColor();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view so that the next onViewCreated inflates the stub from the new
        // layout instead of using views from the destroyed one.
        placeholderView = null;
        retryImage = null;
        emptyTextView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
