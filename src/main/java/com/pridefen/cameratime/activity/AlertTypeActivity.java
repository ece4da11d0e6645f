/*
 * Shows a paged list of the current user's alert types, with pull-to-refresh, scroll-to-end
 * loading and a clear action that deletes them on the server. loadFirstPage and loadNextPage
 * choose a mode (isRefreshing or isLoadingMore) and call loadPage, which sends uid, max_id and
 * num. The response reaches onAlertsLoaded, which replaces or appends to alertItems, updates
 * hasMore and maxId, and re-enables or disables the clear button. isLoading keeps page requests
 * from overlapping and isClearing does the same for clear requests. onCreate binds views, then
 * initViews builds the adapter and refresh view, then start issues the first request.
 */
package com.pridefen.cameratime.activity;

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
import com.pridefen.cameratime.adapter.AlertTypeAdapter;
import com.pridefen.cameratime.bean.AlertTypeBean;
import com.pridefen.cameratime.bean.AlertTypeItemBean;
import com.pridefen.cameratime.bean.BaseHttpBean;
import com.pridefen.cameratime.manager.AlertRequestManager;
import com.pridefen.cameratime.net.RequestHelper;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.widgets.ptr.CustomPtrFrameLayout;
import com.pridefen.common.ui.recycleview.EndlessRecyclerOnScrollListener;
import com.pridefen.common.ui.recycleview.HeaderAndFooterRecyclerViewAdapter;
import com.pridefen.common.ui.recycleview.LoadingFooter;
import com.pridefen.common.ui.recycleview.LoadingFooterHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertTypeActivity extends MyBaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_clear)
    TextView tvClear;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    private AlertTypeAdapter adapter;
    private CustomPtrFrameLayout refreshView;
    private List<AlertTypeItemBean> alertItems;

    /**
     * Tells onAlertsLoaded whether to replace alertItems or append to them; at most one is set to
     * true when a request is sent.
     */
    private boolean isLoadingMore = false, isRefreshing = false;
    /**
     * Sent as num; a page shorter than this means the server has no more.
     */
    private int pageSize = 20;
    private boolean isLoading = false;
    private boolean hasMore = true;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter = null;
    /**
     * Cursor copied from the last successful page's max_id and sent back for the next page; 0 asks
     * for the first page.
     */
    private int maxId = 0;
    private boolean isClearing = false;
    /**
     * Resolved in initViews; tvClear shows the disabled colour while the list is empty or a clear
     * is running.
     */
    private int normalTextColor, disabledTextColor;

    /**
     * Does nothing while a request is in flight, so a second refresh or load-more call is dropped.
     */
    private void loadPage(int maxId) {
        if (!isLoading) {
            isLoading = true;
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", UserUtils.getUid());
            // Example: if the previous page returned max_id 57, the next request sends max_id=57
            // and num=20.
            params.put("max_id", "" + maxId);
            params.put("num", "" + pageSize);

            AlertRequestManager.getAlertTypes(this, params, new AlertRequestManager.ResultCallback2<AlertTypeBean>() {
                @Override
                public void onSuccess(AlertTypeBean accountBean) {
                    onAlertsLoaded(accountBean);
                }

                @Override
                public void onFailure(String tips) {
                    onLoadFailed(tips);
                }
            });
        }
    }

    /**
     * Runs when the list reaches its end. A Loading footer means a page is already on its way, so
     * the call returns. Otherwise it shows the Loading footer and fetches the next page, or shows
     * TheEnd once hasMore is false.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (LoadingFooterHelper.getFooterViewState(recyclerView) == LoadingFooter.State.Loading) {
                LogUtils.debug("the state is Loading, just wait...");
                return;
            }

            if (hasMore) {
                LogUtils.debug("Loading more ...");
                LoadingFooterHelper.setFooterViewState(AlertTypeActivity.this, recyclerView, 0, LoadingFooter.State.Loading, null);
                loadNextPage();
            } else {
                LogUtils.debug("the end ...");
                LoadingFooterHelper.setFooterViewState(AlertTypeActivity.this, recyclerView, 0, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    private void onAlertsLoaded(AlertTypeBean tagsBean) {
        AlertTypeBean bean = tagsBean;
        // Runs first so isLoading and the loading UI are cleared even when bean is null or its
        // status is not 1.
        resetLoadingState();

        if (bean != null) {
            LogUtils.debug("AlertTypeBean response = " + bean.toString());
        }
        if (bean != null && bean.getStatus() == 1) {
            // A non-empty page is either a refresh, which replaces the items, or a load-more,
            // which appends them.
            if (bean.getData().getList().size() > 0) {
                List<AlertTypeItemBean> child = null;
                if (isRefreshing) {
                    isRefreshing = false;
                    alertItems.clear();
                    child = bean.getData().getList();
                    alertItems.addAll(child);
                }
                if (isLoadingMore) {
                    isLoadingMore = false;
                    child = bean.getData().getList();
                    alertItems.addAll(child);
                }

                adapter.setData(alertItems);

                // child holds the page just merged. Example: 20 items with pageSize 20 keeps
                // hasMore true, so scrolling asks again; 13 items sets it false and the footer
                // then shows TheEnd.
                hasMore = child.size() >= pageSize;
                // The cursor comes from the server response rather than from the items themselves.
                maxId = bean.getData().getMax_id();

            } else if (bean.getData().getList().size() == 0 && bean.getStatus() == 1) {
                hasMore = false;
                if (!isLoadingMore || alertItems.isEmpty()) {
                    showEmpty();
                }
                isLoadingMore = false;
            } else {
                if (alertItems != null && alertItems.size() > 0) {
                    ToastUtils.show(bean.getTips());
                }
            }
        }
        // Runs for every response, including a null bean, so the clear button always matches the
        // list.
        updateClearButton();
    }

    /**
     * With items on screen, only a toast appears and the list stays. With none, the error state
     * replaces the list.
     */
    private void onLoadFailed(String tips) {
        resetLoadingState();
        if (alertItems != null && alertItems.size() > 0) {
            ToastUtils.show(tips);
        } else {
            showError();
        }
        updateClearButton();
    }

    private void start() {
        // The full-screen loading state is hidden again in resetLoadingState when the first
        // response or failure arrives.
        showLoading();
        loadFirstPage();
    }

    private void stopRefresh() {
        // refreshComplete is called only while the pull header is active, so load-more completions
        // leave it alone.
        if (refreshView.isRefreshing()) {
            refreshView.refreshComplete();
        }
    }

    private void loadFirstPage() {
        // Mode flags change only when no request is pending, so an in-flight request keeps its
        // mode; loadPage then returns without sending.
        if (!isLoading) {
            isLoadingMore = false;
            isRefreshing = true;
        }
        loadPage(0);
    }

    private void loadNextPage() {
        if (!isLoading) {
            isRefreshing = false;
            isLoadingMore = true;
        }
        loadPage(maxId);
    }

    /**
     * Shared by the success and failure paths. Setting the footer back to Normal lets
     * scrollListener trigger the next page again.
     */
    private void resetLoadingState() {
        hideLoading();
        stopRefresh();
        isLoading = false;
        LoadingFooterHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
    }

    private void clearAlerts() {
        // tvClear turns grey while the request runs, and isClearing drops repeat taps.
        if (!isClearing) {
            tvClear.setTextColor(disabledTextColor);
            isClearing = true;
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", UserUtils.getUid());

            AlertRequestManager.clearAlertTypes(this, params, new AlertRequestManager.ResultCallback2<BaseHttpBean>() {
                @Override
                public void onSuccess(BaseHttpBean deleteAlbumBeen) {
                    // Both callbacks reset isClearing and the colour. On status 1 the list is
                    // emptied locally, and updateClearButton then detaches the click listener.
                    isClearing = false;
                    tvClear.setTextColor(normalTextColor);
                    if (deleteAlbumBeen != null && deleteAlbumBeen.getStatus() == 1) {
                        alertItems.clear();
                        adapter.setData(alertItems);
                        ToastUtils.show(R.string.deleted);
                        updateClearButton();
                    } else if (deleteAlbumBeen != null) {
                        ToastUtils.show(deleteAlbumBeen.getTips());
                    }
                }

                @Override
                public void onFailure(String tips) {
                    isClearing = false;
                    tvClear.setTextColor(normalTextColor);
                    ToastUtils.show(tips);
                }
            });
        }
    }

    /**
     * The click listener is attached only while the list has items, so onClick never reaches
     * clearAlerts with an empty list.
     */
    private void updateClearButton() {
        if (alertItems != null && alertItems.size() > 0) {
            tvClear.setTextColor(normalTextColor);
            tvClear.setOnClickListener(this);
        } else {
            tvClear.setTextColor(disabledTextColor);
            tvClear.setOnClickListener(null);
        }
    }

    /**
     * Also wired through the view binder, which calls this on back-button clicks.
     */
    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        // Must come before initViews, which uses tvClear and recyclerView.
        ButterKnife.bind(this);

        initViews();

        start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // RequestHelper.cancelRequests receives the same activity instance that both
        // AlertRequestManager calls are given.
        RequestHelper.cancelRequests(this);
    }


    public void initViews() {
        normalTextColor = getResources().getColor(R.color.color_text_333333);
        disabledTextColor = getResources().getColor(R.color.color_text_999999);
        tvClear.setTextColor(disabledTextColor);

        if (alertItems == null) {
            alertItems = new ArrayList<>();
        }
        // The adapter holds the same alertItems list that onAlertsLoaded and clearAlerts change.
        adapter = new AlertTypeAdapter(AlertTypeActivity.this, alertItems);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        // The wrapper replaces the plain adapter on the RecyclerView, and the LoadingFooterHelper
        // footer states are set on this view.
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerFooterAdapter);

        // One listener pages at the end of the list; the other calls refreshItems on every
        // scroll-state change.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(new ScrollListener());

        adapter.setOnItemClickListener(new AlertTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, AlertTypeItemBean bean) {
                if (bean != null) {
                    Intent intent = new Intent(AlertTypeActivity.this, AlertListActivity.class);
                    intent.putExtra("messageType", "" + bean.getType());
                    intent.putExtra("typeName", bean.getType_name());
                    startActivity(intent);
                }

                if (view != null) {
                    View redDot = view.findViewById(R.id.iv_red_dot);
                    if (redDot != null) {
                        redDot.setVisibility(View.GONE);
                    }
                }
            }
        });

        this.refreshView = (CustomPtrFrameLayout) findViewById(R.id.refresh_view);

        this.refreshView.setPtrHandler(new PtrHandler() {

            // not a PtrHandler method in ultra-ptr 1.0.11 (no @Override)
            public void a() {
                adapter.refreshItems();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Waits 100 ms and loads only if the header is still refreshing, so a pull
                // abandoned in that window sends no request.
                refreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (refreshView.isRefreshing()) {
                            loadFirstPage();
                        }
                    }
                }, 100L);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                             View footer) {
                // Pull-down is allowed only while recyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, footer);
            }
        });

    }

    /**
     * Retries with the current maxId in load-more mode. Example: after a failed first load, maxId
     * is still 0, so max_id=0 is requested and the result is appended to the empty list.
     */
    @Override
    public void onRetry() {
        showLoading();

        loadNextPage();
    }

    @Override
    public void onClick(View v) {
        // Only tv_clear is handled; its listener is attached and removed in updateClearButton.
        switch (v.getId()) {
            case R.id.tv_clear:
                clearAlerts();
                break;
        }
    }

    /**
     * Calls refreshItems on the adapter each time scrolling starts, settles or stops.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            super.onScrollStateChanged(recyclerView, newState);

            adapter.refreshItems();
        }
    }

}
