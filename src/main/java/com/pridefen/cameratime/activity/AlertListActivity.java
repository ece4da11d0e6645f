/*
 * Shows a paged list of alerts of one message type, named by the "messageType" and "typeName"
 * intent extras. refresh requests the first page with max_id 0; scrolling to the end calls
 * loadMore, which requests the next page from the max_id the last response returned. Both go
 * through requestAlerts, and handleResponse or handleError then clears the in-flight flag and
 * replaces or appends items according to isRefreshing and isLoadingMore. The footer shows Loading
 * while a page is fetched and TheEnd once hasMore is false.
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
import com.pridefen.cameratime.adapter.AlertListAdapter;
import com.pridefen.cameratime.bean.AlertItemBean;
import com.pridefen.cameratime.bean.AlertListBean;
import com.pridefen.cameratime.manager.AlertRequestManager;
import com.pridefen.cameratime.net.RequestHelper;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.common.ui.recycleview.EndlessRecyclerOnScrollListener;
import com.pridefen.common.ui.recycleview.HeaderAndFooterRecyclerViewAdapter;
import com.pridefen.common.ui.recycleview.LoadingFooter;
import com.pridefen.common.ui.recycleview.LoadingFooterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertListActivity extends MyBaseActivity {


    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_clear)
    TextView tvClear;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private List<AlertItemBean> alertItems;
    private AlertListAdapter adapter;
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    /**
     * Page size sent as "num"; a page shorter than this marks the end of the data.
     */
    private int pageSize = 20;
    /**
     * Guards requestAlerts so only one request is in flight; cleared in onRequestFinished on both
     * success and error.
     */
    private boolean isRequesting = false;
    private boolean hasMore = true;
    private HeaderAndFooterRecyclerViewAdapter headerAdapter = null;
    /**
     * Paging cursor sent as max_id; 0 requests the first page, and each non-empty response
     * replaces it with its own max_id.
     */
    private int maxId = 0;
    private String messageType = "";
    private String typeName = "";
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onScrolledToEnd(View view) {
            super.onScrolledToEnd(view);
            LoadingFooter.LoadingState state = LoadingFooterHelper.getState(recyclerView);
            // A footer already in Loading means a page is on its way, so repeated end-of-list
            // scroll callbacks start no more requests.
            if (state == LoadingFooter.LoadingState.Loading) {
                LogUtils.log("the state is Loading, just wait...");
                return;
            }
            if (hasMore) {
                LogUtils.log("Loading more ...");
                LoadingFooterHelper.setState(AlertListActivity.this, recyclerView, 0, LoadingFooter.LoadingState.Loading, null);
                loadMore();
            } else {
                LogUtils.log("the end ...");
                LoadingFooterHelper.setState(AlertListActivity.this, recyclerView, 0, LoadingFooter.LoadingState.TheEnd, null);
            }
        }
    };

    private void requestAlerts(int maxId) {
        // A call made while one is in flight is dropped, but the caller's isRefreshing or
        // isLoadingMore flag stays set and is applied to the response that does come back.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        Map<String, String> params = new HashMap<>();
        params.put("type", messageType);
        params.put("max_id", maxId + "");
        params.put("num", pageSize + "");
        AlertRequestManager.request(this, params, new AlertRequestManager.ResultCallback2<AlertListBean>() {
            @Override
            public void onSuccess(AlertListBean response) {
                handleResponse(response);
            }

            @Override
            public void onError(String msg) {
                handleError(msg);
            }
        });
    }

    private void handleResponse(AlertListBean response) {
        // Finishing first hides the loading view and resets the footer to Normal even when the
        // response is then discarded.
        onRequestFinished();
        if (response != null) {
            LogUtils.log("AlertListBean response = " + response.toString());
        }
        // A null response or any status other than 1 is dropped without a message.
        if (response == null || response.getStatus() != 1) {
            return;
        }
        if (response.getData().getList().size() > 0) {
            List<AlertItemBean> list = null;
            if (isRefreshing) {
                isRefreshing = false;
                isLoadingMore = false;
                alertItems.clear();
                list = response.getData().getList();
                alertItems.addAll(list);
            } else if (isLoadingMore) {
                isLoadingMore = false;
                list = response.getData().getList();
                alertItems.addAll(list);
            }
            adapter.setData(alertItems);
            // A full page means more may follow: with pageSize 20, a page of 20 items gives
            // hasMore true and a page of 13 gives false, so the next end-of-list scroll shows
            // TheEnd.
            hasMore = !(list.size() < pageSize);
            this.maxId = response.getData().getMax_id();
        } else {
            // An empty page shows the empty view only when nothing is listed yet; otherwise the
            // current items stay and the server's tips text is toasted.
            if (alertItems == null || (alertItems != null && alertItems.size() <= 0)) {
                showEmptyView();
            } else {
                ToastUtils.show(response.getTips());
            }
        }
    }

    private void handleError(String msg) {
        onRequestFinished();
        // The error view replaces an empty list, while a list with items keeps them and only
        // toasts msg.
        if (alertItems == null || (alertItems != null && alertItems.size() <= 0)) {
            showErrorView();
        } else {
            ToastUtils.show(msg);
        }
    }

    private void refresh() {
        showLoadingView();
        // Set before the request so handleResponse replaces the list instead of appending.
        isRefreshing = true;
        requestAlerts(0);
    }

    private void loadMore() {
        isLoadingMore = true;
        requestAlerts(this.maxId);
    }

    private void onRequestFinished() {
        hideLoadingView();
        isRequesting = false;
        LoadingFooterHelper.updateState(recyclerView, LoadingFooter.LoadingState.Normal);
    }

    public void initViews() {
        tvTitle.setText(typeName);
        tvClear.setVisibility(View.GONE);
        if (alertItems == null) {
            alertItems = new ArrayList<AlertItemBean>();
        }
        adapter = new AlertListAdapter(this, alertItems);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        // This second setAdapter replaces the first, so the list shows the header/footer wrapper
        // around AlertListAdapter.
        recyclerView.setAdapter(headerAdapter);
        recyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    public void updateLocale() {
        showLoadingView();
        loadMore();
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_list);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra gives null for a missing extra, which replaces the empty-string
            // defaults.
            messageType = getIntent().getStringExtra("messageType");
            typeName = getIntent().getStringExtra("typeName");
        }
        initViews();
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        RequestHelper.cancel(this);
    }
}
