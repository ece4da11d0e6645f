/*
 * Lists the user's alert types, one row per type, with pull-to-refresh, paging on scroll and a
 * button that deletes all alerts. Requests go through requestAlertTypes, which runs one at a time
 * under the requesting flag. refreshing makes a response replace alertTypes, loadingMore makes it
 * extend them, and maxId serves as the paging cursor. Every response ends in resetLoadingState and
 * updateClearButton, so the pull header, footer and clear button follow the list's state. Tapping
 * a type opens AlertListActivity with that type's id and name.
 */
package com.pridefen.cameratime.community.activity;

import android.content.Intent;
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
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.activity.HttpApi;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.ptr.CustomPtrFrameLayout;
import com.pridefen.cameratime.community.adapter.AlertTypeAdapter;
import com.pridefen.cameratime.community.bean.AlertTypeBean;
import com.pridefen.cameratime.community.bean.AlertTypeItemBean;
import com.pridefen.cameratime.community.bean.BaseHttpBean;
import com.pridefen.common.ui.recycleview.EndlessRecyclerOnScrollListener;
import com.pridefen.common.ui.recycleview.HeaderAndFooterRecyclerViewAdapter;
import com.pridefen.common.ui.recycleview.LoadingFooter;
import com.pridefen.common.ui.recycleview.RecyclerViewUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertTypeActivity extends MyBaseActivity implements View.OnClickListener {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_clear)
    TextView tvClear;
    /**
     * Shared with the adapter and changed in place. Its size decides whether the clear button is
     * active, and whether errors show as a toast or as a full-screen state.
     */
    private List<AlertTypeItemBean> alertTypes;
    private AlertTypeAdapter adapter;
    private boolean loadingMore = false;
    private boolean refreshing = false;
    private int pageSize = 20;
    private boolean requesting = false;
    private boolean hasMore = true;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter = null;
    private int maxId = 0;
    /**
     * True while a delete-all request is in flight, so further taps on the clear button send
     * nothing.
     */
    private boolean clearing = false;
    private int titleColor;
    private int hintColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        ButterKnife.bind(this);
        ensureLoadViews();
        loadInitialData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause are keyed by the same simple class name, so the
        // two pair up.
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
        AnalyticsUtils.onResumeTracking(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
        AnalyticsUtils.onPauseTracking(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        HttpClient.cancelRequests(this);
    }

    @OnClick(R.id.iv_back)
    public void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the activity finishes, MainActivity is started whenever its static isAlive flag is
        // false, so backing out of this screen leads to MainActivity.
        if (!MainActivity.isAlive) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Only tv_clear is routed here, and only while updateClearButton has attached this
        // listener, that is, while the list has items.
        switch (v.getId()) {
            case R.id.tv_clear:
                clearAll();
                break;
        }
    }

    private void loadInitialData() {
        showLoadingState();
        refreshData();
    }

    public void ensureLoadViews() {
        titleColor = getResources().getColor(R.color.color_text_333333);
        hintColor = getResources().getColor(R.color.color_text_999999);
        // The clear button starts grey with no click listener and becomes active only after a load
        // returns items.
        tvClear.setTextColor(hintColor);
        if (alertTypes == null) {
            alertTypes = new ArrayList<>();
        }
        adapter = new AlertTypeAdapter(this, alertTypes);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerFooterAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        // Two scroll listeners are added: one pages, and the other tells the adapter about every
        // scroll-state change.
        recyclerView.addOnScrollListener(new ScrollRefreshListener());
        adapter.setItemClickListener(new AlertTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, AlertTypeItemBean alertItem) {
                if (alertItem != null) {
                    Intent intent = new Intent(AlertTypeActivity.this, AlertListActivity.class);
                    // These extra keys must match the ones AlertListActivity reads in onCreate;
                    // the type is sent as its string form.
                    intent.putExtra("messageType", alertItem.getType() + "");
                    intent.putExtra("typeName", alertItem.getType_name());
                    startActivity(intent);
                }
                // hide the red dot on the tapped item
                if (v != null) {
                    // The dot is looked up inside the tapped row, so only that row changes; a row
                    // without iv_red_dot is left as it is.
                    View dotView = v.findViewById(R.id.iv_red_dot);
                    if (dotView != null) {
                        dotView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // refreshLayout must be assigned here, before any request finishes, because
        // resetLoadingState calls stopRefresh on it.
        refreshLayout = (CustomPtrFrameLayout) findViewById(R.id.refresh_view);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passing recyclerView as the content lets a pull start a refresh only when the
                // list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request starts 100 ms after the pull, and only if the header is still
                // refreshing then, so a pull cancelled within that window sends nothing.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout.isRefreshing()) {
                            refreshData();
                        }
                    }
                }, 100);
            }

            // not a PtrHandler method in ultra-ptr 1.0.11 (no @Override)
            public void a() {
                adapter.onScrollChanged();
            }
        });
    }

    private void stopRefresh() {
        // refreshComplete is called only while a refresh is running, so responses to initial or
        // load-more requests leave the header alone.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * refreshing is set only when no request runs; otherwise requestAlertTypes drops the call and
     * the flag stays as it was.
     */
    private void refreshData() {
        if (!requesting) {
            refreshing = true;
        }
        requestAlertTypes(0);
    }

    /**
     * As in refreshData, loadingMore is set only when the request will be sent, and maxId asks for
     * the page after the last one received.
     */
    private void loadMore() {
        if (!requesting) {
            loadingMore = true;
        }
        requestAlertTypes(maxId);
    }

    private void requestAlertTypes(int maxId) {
        if (!requesting) {
            requesting = true;
            Map<String, String> param = new HashMap<>();
            param.put("uid", UserUtils.getUserId());
            param.put("max_id", maxId + "");
            param.put("num", pageSize + "");
            HttpApi.getAlertTypeList(this, param, new HttpApi.ApiCallback<AlertTypeBean>() {
                @Override
                public void onFailure(String message) {
                    onLoadError(message);
                }

                @Override
                public void onSuccess(AlertTypeBean response) {
                    onAlertTypesLoaded(response);
                }
            });
        }
    }

    /**
     * Both paging flags are cleared so the next response is not handled as part of the failed
     * refresh or load-more.
     */
    private void onLoadError(String message) {
        resetLoadingState();
        refreshing = false;
        loadingMore = false;
        if (alertTypes != null && alertTypes.size() > 0) {
            AppDialogs.showToast(message);
        } else {
            showFailureState();
        }
        updateClearButton();
    }

    /**
     * For example, with pageSize 20, a refresh returning 20 types replaces the list and keeps
     * hasMore true, so scrolling to the end sends the returned max_id. A load-more returning 5
     * appends them and sets hasMore false, so the next scroll shows the end footer. A status other
     * than 1 changes no data, but the flags are still cleared and the clear button is updated.
     */
    private void onAlertTypesLoaded(AlertTypeBean response) {
        resetLoadingState();
        if (response != null) {
            LogUtils.logError("AlertTypeBean response = " + response.toString());
        }
        if (response != null && response.getStatus() == 1) {
            if (response.getData().getList().size() > 0) {
                List<AlertTypeItemBean> currentList = null;
                if (refreshing) {
                    refreshing = false;
                    alertTypes.clear();
                    currentList = response.getData().getList();
                    alertTypes.addAll(currentList);
                }
                if (loadingMore) {
                    loadingMore = false;
                    currentList = response.getData().getList();
                    alertTypes.addAll(currentList);
                }
                adapter.setItems(alertTypes);
                hasMore = currentList.size() >= pageSize;
                maxId = response.getData().getMax_id();
            } else {
                // An empty page with status 1 calls showEmptyState, unless it answers a
                // load-more request.
                if (response.getData().getList().size() == 0 && response.getStatus() == 1) {
                    // hasMore false stops further paging; for a load-more, the list already on
                    // screen stays as it is.
                    hasMore = false;
                    if (!loadingMore) {
                        showEmptyState();
                    }
                } else if (alertTypes != null && alertTypes.size() > 0) {
                    AppDialogs.showToast(response.getTips());
                }
            }
        }
        refreshing = false;
        loadingMore = false;
        updateClearButton();
    }

    @Override
    public void onRetry() {
        showLoadingState();
        refreshData();
    }

    /**
     * Shared by success and failure. It hides the loading view, collapses the pull header, frees
     * the requesting flag and returns the footer to Normal so the scroll listener can fire again.
     */
    private void resetLoadingState() {
        hideLoadState();
        stopRefresh();
        requesting = false;
        RecyclerViewUtils.setFooterState(recyclerView, LoadingFooter.LoadingFooterState.Normal);
    }

    private void clearAll() {
        if (!clearing) {
            // The button is greyed while the delete runs and gets titleColor back when either
            // callback arrives.
            tvClear.setTextColor(hintColor);
            clearing = true;
            Map<String, String> param = new HashMap<>();
            param.put("uid", UserUtils.getUserId());
            HttpApi.deleteAllAlerts(this, param, new HttpApi.ApiCallback<BaseHttpBean>() {
                @Override
                public void onFailure(String message) {
                    clearing = false;
                    tvClear.setTextColor(titleColor);
                    AppDialogs.showToast(message);
                }

                @Override
                public void onSuccess(BaseHttpBean response) {
                    clearing = false;
                    tvClear.setTextColor(titleColor);
                    // On status 1 the local list is emptied in place, and updateClearButton then
                    // greys the button and detaches its listener.
                    if (response.getStatus() == 1) {
                        alertTypes.clear();
                        adapter.setItems(alertTypes);
                        AppDialogs.showToastRes(R.string.deleted);
                        updateClearButton();
                    } else if (response != null) {
                        AppDialogs.showToast(response.getTips());
                    }
                }
            });
        }
    }

    private void updateClearButton() {
        // With items present, the button gets the active color and this activity as its click
        // listener; with none, it gets the hint color and no listener, so taps do nothing.
        if (alertTypes != null && alertTypes.size() > 0) {
            tvClear.setTextColor(titleColor);
            tvClear.setOnClickListener(this);
        } else {
            tvClear.setTextColor(hintColor);
            tvClear.setOnClickListener(null);
        }
    }

    /**
     * Runs near the list's end. A Loading footer means a page is already on its way. Otherwise it
     * either shows the Loading footer and calls loadMore or, with hasMore false, shows the end
     * footer.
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
                RecyclerViewUtils.setFooterViewState(AlertTypeActivity.this, recyclerView, 0,
                        LoadingFooter.LoadingFooterState.Loading, null);
                loadMore();
            } else {
                LogUtils.logError("the end ...");
                RecyclerViewUtils.setFooterViewState(AlertTypeActivity.this, recyclerView, 0,
                        LoadingFooter.LoadingFooterState.TheEnd, null);
            }
        }
    };
    private CustomPtrFrameLayout refreshLayout;

    private class ScrollRefreshListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            adapter.onScrollChanged();
        }
    }

}
