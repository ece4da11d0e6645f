/*
 * Base activity that registers each instance with ActivityStack for its lifetime and reapplies the
 * app language on create and on resume. It also offers a shared overlay for empty, loading and
 * failed-load states. The overlay is inflated from a ViewStub the first time any show method runs.
 * Subclasses override onRetry to reload when the retry text is tapped.
 */
package com.pridefen.cameratime.community.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;

public class MyBaseActivity extends BaseFragmentActivity {

    private View loadFailureLayout;
    /**
     * Color the retry text had when it was first found. The loading and failure states restore it
     * after the empty state has set the text gray.
     */
    private int defaultTextColor;
    protected TextView loadAgainText;
    protected NetworkImageView loadAgainImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        LocaleUtils.applyLanguage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, not only on create, so a language change made while this
        // activity was in the background is picked up.
        LocaleUtils.applyLanguage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    public void showEmptyState() {
        ensureLoadViews();
        loadAgainText.setText(AppDialogs.getString2(R.string.str_load_empty));
        loadAgainText.setBackground(null);
        loadAgainText.setTextColor(getResources().getColor(R.color.color_zero_msg_info_gray));
        loadFailureLayout.setVisibility(View.VISIBLE);
    }

    public void showLoadingState() {
        ensureLoadViews();
        loadAgainText.setText(AppDialogs.getString2(R.string.str_loading));
        loadAgainText.setTextColor(defaultTextColor);
        loadAgainText.setBackground(null);
        loadFailureLayout.setVisibility(View.VISIBLE);
    }

    public void showFailureState() {
        ensureLoadViews();
        loadAgainText.setText(AppDialogs.getString2(R.string.str_load_again));
        loadAgainText.setTextColor(defaultTextColor);
        loadAgainText.setBackground(getResources().getDrawable(R.drawable.load_again_text_shape));
        loadAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, a tap shows a no-internet toast and does nothing else, so
                // onRetry runs only while a network is available.
                if (!NetworkUtils2.isNetworkAvailable()) {
                    AppDialogs.showToast(AppDialogs.getString2(R.string.str_no_internet));
                } else {
                    onRetry();
                }
            }
        });
        loadFailureLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Empty by default. Subclasses that use showFailureState override it to reload.
     */
    public void onRetry() {
    }

    public void hideLoadState() {
        // Null until a show method has run, because the stub is inflated only on demand.
        if (loadFailureLayout != null)
            loadFailureLayout.setVisibility(View.GONE);
    }

    /**
     * A ViewStub can be inflated only once, so the inflated layout is cached and reused. The text
     * lookup is guarded separately from the inflation.
     */
    private void ensureLoadViews() {
        if (loadFailureLayout == null) {
            loadFailureLayout = ((ViewStub) findViewById(R.id.layout_load_failure)).inflate();
            loadAgainImage = (NetworkImageView) loadFailureLayout.findViewById(R.id.iv_load_again);
            loadAgainImage.loadResource(R.drawable.load_failed_image_bg);
        }
        if (loadAgainText == null) {
            loadAgainText = (TextView) loadFailureLayout.findViewById(R.id.tv_load_again);
            defaultTextColor = loadAgainText.getCurrentTextColor();
        }
    }
}
