/*
 * Supplies a base Fragment that inflates the layout id a subclass returns, then wires an optional
 * MultiStateView whose error view's retry button calls onRetry, and lets subclasses switch that
 * view between empty, error and content states. While resumed, it listens for connectivity
 * broadcasts through a receiver registered in onResume and unregistered in onPause; the receiver
 * and a ConnectivityManager are created lazily and reused. The host activity is cached from
 * onAttach to onDetach and exposed through getBaseActivity.
 */
package com.pridefen.cameratime.community.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.community.activity.BaseFragmentActivity;
import com.pridefen.common.ui.layouts.MultiStateView;

/**
 * Fragment基类 包含资源文件Id方法
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    protected BaseFragmentActivity activity;
    private MultiStateView multiStateView;
    private TextView resultStatusText;
    private ImageView bgImage;
    protected LayoutInflater inflater;
    private Button retryButton = null;
    private NetworkChangeReceiver networkReceiver;
    private ConnectivityManager connectivityManager;
    private View noNetView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

            this.inflater = inflater;
            //inflate layout
            final int layoutResId = getLayoutResId2();
            // A zero id cannot be inflated, so it is rejected here with an
            // IllegalArgumentException instead of failing inside the inflater.
            if (layoutResId == 0) {
                throw new IllegalArgumentException(
                        "getLayoutResId() returned 0, which is not allowed.");
            }
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        // Layouts without a MultiStateView are allowed; showEmpty, showError and showContent then
        // do nothing.
        if (multiStateView != null) {
            final View errorView = multiStateView.getView(MultiStateView.ViewState.ERROR);
            if (errorView != null){
                // Within this class only this retry button is given RetryClickListener, so a press
                // reaches onRetry.
                retryButton = (Button) errorView.findViewById(R.id.btn_retry);
                retryButton.setOnClickListener(new RetryClickListener());
            }
        }
        // Looked up only while still null; once a view has been found, later calls keep it.
        if (noNetView == null) {
            noNetView = view.findViewById(R.id.noNetView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver is registered only while the
        // fragment is resumed.
        registerNetworkReceiver(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkReceiver(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseFragmentActivity; any other Activity makes this cast throw
        // ClassCastException.
        this.activity = (BaseFragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    /**
     * 返回Fragment的布局资源Id，不能为0
     *
     * @return Layout ID
     */
    protected abstract int getLayoutResId2();


    /**
     * 网络状态改变广播接收者
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // connectivityManager is assigned in registerNetworkReceiver before the receiver is
            // registered, so it is set by the time a broadcast arrives.
            final String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable() && info.isConnected()) {
                }
            }
        }
    }

    /**
     * 按钮点击监听器
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Dispatches on the clicked view's id: the noNetView case does nothing, and iv_close
            // hides noNetView when it was found.
            switch (v.getId()) {
                case R.id.btn_retry:
                    onRetry();
                    break;
                case R.id.noNetView:
                    break;
                case R.id.iv_close:
                    if (noNetView != null) {
                        noNetView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Empty by default; subclasses override it to reload after the retry button is pressed.
     */
    protected void onRetry() {

    }

    public void registerNetworkReceiver(final Context context) {
        // The receiver and the ConnectivityManager are created once and reused across resume
        // cycles, so unregisterNetworkReceiver always passes the same receiver instance that was
        // registered.
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
        }
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each call registers again, so each needs a matching unregisterNetworkReceiver on the
        // same context; Android throws IllegalArgumentException when unregistering a receiver that
        // is not registered.
        context.registerReceiver(networkReceiver, filter);
    }

    public void unregisterNetworkReceiver(final Context context) {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
        }
    }

    protected void showEmpty(String emptyStr, int resId) {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            // The status text and background image are looked up once and cached; the text is made
            // visible only on that first lookup.
            if (resultStatusText == null) {
                resultStatusText = (TextView) multiStateView.findViewById(R.id.tv_result_status);
                if(resultStatusText != null) {
                    resultStatusText.setVisibility(View.VISIBLE);
                }
            }
            if (bgImage == null) {
                bgImage = (ImageView) multiStateView.findViewById(R.id.iv_bg);
            }
            // A null or empty message falls back to the common_no_data string; the image resource
            // is applied in either case.
            if (!TextUtils.isEmpty(emptyStr)) {
                resultStatusText.setText(emptyStr);
                bgImage.setImageResource(resId);
            } else {
                resultStatusText.setText(AppDialogs.getString2(R.string.common_no_data));
                bgImage.setImageResource(resId);
            }
        }
    }

    protected void showError() {
        // The state switches here and in showContent silently do nothing when the layout has no
        // MultiStateView.
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    protected void showContent() {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    protected BaseFragmentActivity getBaseActivity() {
        return activity;
    }

}
