/*
 * Base page that lays a status panel over its content for empty, loading and load-failed states.
 * The panel is inflated once from the ViewStub R.id.layout_load_failure in the given content view
 * and kept until onDestroyView. The three show methods each set the text and background, then make
 * the panel visible. hideStatusView hides it again. Only the failure state wires a click that
 * checks the network and then calls onRetry2, which subclasses override.
 */
package com.pridefen.cameratime.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.NetworkUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.widgets.NetworkImageView;

/**
 * 说明：带加载状态页面的基类
 */
public abstract class MyBaseFragment extends BaseFragment {

    /**
     * Image in the status panel, loaded with the failure picture when the panel is first inflated.
     */
    private NetworkImageView statusImage;
    /**
     * Protected so subclasses can change the status message after a show call.
     */
    protected TextView statusText;
    /**
     * The inflated panel; null means the stub has not been inflated yet for the current view.
     */
    private View failureView;

    /**
     * A ViewStub can be inflated only once, and after that it is gone from the hierarchy, so the
     * inflated view is cached. contentView must still contain the stub on the first call.
     */
    private void ensureStatusView(View contentView) {
        if (failureView == null) {
            ViewStub failureStub = (ViewStub) contentView.findViewById(R.id.layout_load_failure);
            failureView = failureStub.inflate();

            statusImage = (NetworkImageView) failureView.findViewById(R.id.iv_load_again);
            statusImage.loadResource(R.drawable.load_failed_image_bg);
        }

        // Checked on its own so the text view is looked up again if it was cleared while
        // failureView was not.
        if (statusText == null) {
            statusText = (TextView) failureView.findViewById(R.id.tv_load_again);
        }
    }

    /**
     * 显示没有数据页面
     */
    public void showEmptyPage(View contentView) {
        LogUtils.debug("显示没有数据页面:" + contentView);

        ensureStatusView(contentView);
        statusText.setText(ToastUtils.getString(R.string.str_load_empty));
        // The empty state has no button-like background, unlike the loading and failure states.
        statusText.setBackground(null);
        failureView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载中
     */
    public void showLoadingPage(View contentView) {
        LogUtils.debug("显示加载中页面:" + contentView);

        ensureStatusView(contentView);
        statusText.setText(ToastUtils.getString(R.string.str_loading));
        statusText.setBackground(getResources().getDrawable(R.drawable.load_again_text_shape));
        failureView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载失败
     */
    public void showFailurePage(View contentView) {
        LogUtils.debug("显示加载失败页面:" + contentView);

        ensureStatusView(contentView);
        statusText.setText(ToastUtils.getString(R.string.str_load_again));
        statusText.setBackground(getResources().getDrawable(R.drawable.load_again_text_shape));
        // Tapping retries only on the failure page. Without a network it shows a toast and does
        // not call onRetry2.
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(ToastUtils.getString(R.string.str_no_internet));
                    return;
                }
                onRetry2();
            }
        });
        failureView.setVisibility(View.VISIBLE);
    }

    /**
     * No-op by default; subclasses override it to reload after the retry tap.
     */
    public void onRetry2() {
    }

    /**
     * 隐藏状态页面
     */
    public void hideStatusView() {
        // Safe to call before any show method, because then nothing has been inflated.
        if (failureView != null) {
            failureView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the next view re-inflate its own stub, instead of touching views
        // from the destroyed hierarchy.
        failureView = null;
        statusImage = null;
        statusText = null;
    }

}
