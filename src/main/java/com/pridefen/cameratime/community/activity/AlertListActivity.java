/*
 * Shows a paged list of alerts for the type passed in by the starting intent. onCreate reads the
 * type and title extras, builds the list views, then requests the first page with max_id 0.
 * Scrolling near the end requests further pages, using the max_id the last response returned. The
 * flags requesting, refreshing and loadingMore, along with hasMore and maxId, are shared by the
 * request, the response handler and the scroll listener. requesting lets only one request run at a
 * time, and the other flags decide whether a page replaces or extends alertItems.
 */
package com.pridefen.cameratime.community.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.HttpApi;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.community.adapter.AlertListAdapter;
import com.pridefen.cameratime.community.bean.AlertItemBean;
import com.pridefen.cameratime.community.bean.AlertListBean;
import com.pridefen.common.ui.recycleview.EndlessRecyclerOnScrollListener;
import com.pridefen.common.ui.recycleview.HeaderAndFooterRecyclerViewAdapter;
import com.pridefen.common.ui.recycleview.LoadingFooter;
import com.pridefen.common.ui.recycleview.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertListActivity extends MyBaseActivity {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Backing list handed to the adapter; it is changed in place and passed to setItems after each
     * page.
     */
    private List<AlertItemBean> alertItems;
    private AlertListAdapter adapter;
    private boolean loadingMore = false;
    private boolean refreshing = false;
    private int pageSize = 20;
    private boolean requesting = false;
    private boolean hasMore = true;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_clear)
    TextView tvClear;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter = null;
    /**
     * Cursor taken from the last successful page's max_id and sent to fetch the next page; 0 asks
     * for the first page.
     */
    private int maxId = 0;
    private String messageType = "";
    private String typeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_list);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            // getStringExtra returns null when an extra is absent, which replaces the empty-string
            // defaults; AlertTypeActivity supplies both keys.
            messageType = getIntent().getStringExtra("messageType");
            typeName = getIntent().getStringExtra("typeName");
        }
        ensureLoadViews();
        loadInitialData();
    }

    private void loadInitialData() {
        showLoadingState();
        refreshing = true;
        requestAlerts(0);
    }

    public void ensureLoadViews() {
        tvTitle.setText(typeName);
        tvClear.setVisibility(View.GONE);
        if (alertItems == null) {
            alertItems = new ArrayList<>();
        }
        // The adapter shares alertItems. The header/footer wrapper set a few lines below replaces
        // it as the RecyclerView's adapter, and the footer states used by the scroll listener are
        // set through the RecyclerView.
        adapter = new AlertListAdapter(this, alertItems);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerFooterAdapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void loadNextPage() {
        loadingMore = true;
        requestAlerts(maxId);
    }

    /**
     * Only one request runs at a time. While requesting is true, a call is dropped with no
     * callback at all, and resetLoadingState clears the flag when either callback arrives.
     */
    private void requestAlerts(int maxId) {
        if (!requesting) {
            requesting = true;
            Map<String, String> param = new HashMap<>();
            param.put("type", messageType);
            param.put("max_id", maxId + "");
            param.put("num", pageSize + "");
            HttpApi.getAlertList(this, param, new HttpApi.ApiCallback<AlertListBean>() {
                @Override
                public void onFailure(String message) {
                    onAlertsError(message);
                }

                @Override
                public void onSuccess(AlertListBean response) {
                    onAlertsLoaded(response);
                }
            });
        }
    }

    /**
     * If items are already on screen, a failure keeps them and only shows a toast; if the list is
     * empty, it switches to the failure state.
     */
    private void onAlertsError(String message) {
        resetLoadingState();
        if (alertItems != null && alertItems.size() > 0) {
            AppDialogs.showToast(message);
        } else {
            showFailureState();
        }
    }

    /**
     * With status 1 and a non-empty page, refreshing replaces the list and loadingMore appends to
     * it. For example, with pageSize 20, a page of 20 items leaves hasMore true, so the next
     * scroll to the end sends the returned max_id. A page of 7 sets hasMore false, and the next
     * scroll shows the end footer instead. Any other status only resets the loading state.
     */
    private void onAlertsLoaded(AlertListBean response) {
        resetLoadingState();
        if (response != null) {
            LogUtils.logError("AlertListBean response = " + response.toString());
        }
        if (response != null && response.getStatus() == 1) {
            if (response.getData().getList().size() > 0) {
                List<AlertItemBean> currentList = null;
                if (refreshing) {
                    refreshing = false;
                    loadingMore = false;
                    alertItems.clear();
                    currentList = response.getData().getList();
                    alertItems.addAll(currentList);
                } else if (loadingMore) {
                    loadingMore = false;
                    currentList = response.getData().getList();
                    alertItems.addAll(currentList);
                }
                adapter.setItems(alertItems);
                hasMore = currentList.size() >= pageSize;
                maxId = response.getData().getMax_id();
            } else {
                // An empty page keeps any items already shown and toasts the server's tips; with
                // no items it shows the empty state.
                if (alertItems != null && alertItems.size() > 0) {
                    AppDialogs.showToast(response.getTips());
                } else {
                    showEmptyState();
                }
            }
        }
    }

    @Override
    public void onRetry() {
        showLoadingState();
        loadNextPage();
    }

    /**
     * Runs first on every response, so the loading view is hidden, a new request may start and the
     * footer leaves Loading before any branch is taken.
     */
    private void resetLoadingState() {
        hideLoadState();
        requesting = false;
        RecyclerViewUtils.setFooterState(recyclerView, LoadingFooter.LoadingFooterState.Normal);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        HttpClient.cancelRequests(this);
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    /**
     * Called by the endless scroll listener near the bottom of the list. A footer already in
     * Loading means a page is on its way, so it waits. Otherwise it either shows the Loading
     * footer and asks for the next page or, once hasMore is false, shows the end footer and sends
     * nothing.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View currentView) {
            super.onLoadNextPage(currentView);
            if (RecyclerViewUtils.getFooterState(recyclerView) == LoadingFooter.LoadingFooterState.Loading) {
                LogUtils.logError("the state is Loading, just wait...");
                return;
            }
            if (hasMore) {
                LogUtils.logError("Loading more ...");
                RecyclerViewUtils.setFooterViewState(AlertListActivity.this, recyclerView, 0, LoadingFooter.LoadingFooterState.Loading, null);
                loadNextPage();
            } else {
                LogUtils.logError("the end ...");
                RecyclerViewUtils.setFooterViewState(AlertListActivity.this, recyclerView, 0, LoadingFooter.LoadingFooterState.TheEnd, null);
            }
        }
    };
}
