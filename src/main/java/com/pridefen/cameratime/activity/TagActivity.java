/*
 * Shows a paged list of discovery items for one tag, which is read from the intent's "tagID" and
 * "tagName" extras. onCreate binds the views, initViews builds the list with endless scrolling and
 * pull-to-refresh, and loadData sends the first request. Each request goes through requestList
 * with the tag id, the max_id cursor and the page size, and each reply ends in onListResponse or
 * onListError. The shared flags requesting, refreshing, loadingMore and hasMore, together with
 * maxId, keep refreshes (cursor 0, list replaced) apart from load-more calls (last cursor, list
 * appended).
 */
package com.pridefen.cameratime.activity;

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
import com.pridefen.cameratime.adapter.DiscoveryListAdapter;
import com.pridefen.cameratime.bean.DiscoveryItemBean;
import com.pridefen.cameratime.bean.DiscoveryListBean;
import com.pridefen.cameratime.manager.DiscoveryManager;
import com.pridefen.cameratime.net.RequestHelper;
import com.pridefen.cameratime.utils.ToastUtil;
import com.pridefen.cameratime.utils.LogUtil;
import com.pridefen.cameratime.widgets.ptr.CustomPtrFrameLayout;
import com.pridefen.common.ui.recycleview.EndlessRecyclerOnScrollListener;
import com.pridefen.common.ui.recycleview.HeaderAndFooterRecyclerViewAdapter;
import com.pridefen.common.ui.recycleview.LoadingFooter;
import com.pridefen.common.ui.recycleview.FooterStateUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagActivity extends MyBaseActivity {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_clear)
    TextView tvClear;

    private CustomPtrFrameLayout refreshLayout;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private DiscoveryListAdapter discoveryAdapter;
    private List<DiscoveryItemBean> itemList;
    private boolean loadingMore = false;
    private boolean refreshing = false;
    /**
     * Sent as "num" and compared with each page's length to decide hasMore.
     */
    private int pageSize = 20;
    private boolean requesting = false;
    private boolean hasMore = true;

    private HeaderAndFooterRecyclerViewAdapter headerAdapter = null;
    /**
     * Paging cursor: refreshes send 0, and each non-empty page stores its max_id here for the next
     * loadMore.
     */
    private int maxId = 0;
    private String tagId = "";
    /**
     * onCreate overwrites these from the intent, and getStringExtra gives null when an extra is
     * absent.
     */
    private String tagTitle = "tagName";

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // A Loading footer means a page is already on its way, so this scroll event adds
            // nothing.
            if (FooterStateUtils.getFooterState(recyclerView) == LoadingFooter.LoadingState.Loading) {
                LogUtil.debug("the state is Loading, just wait...");
            } else if (hasMore) {
                LogUtil.debug("Loading more ...");
                FooterStateUtils.setFooterState(TagActivity.this, recyclerView, pageSize, LoadingFooter.LoadingState.Loading, null);
                loadMore();
            } else { //the end
                LogUtil.debug("the end ...");
                // With hasMore false, scrolling to the bottom only shows the end footer and sends
                // no request.
                FooterStateUtils.setFooterState(TagActivity.this, recyclerView, pageSize, LoadingFooter.LoadingState.TheEnd, null);
            }
        }
    };

    private void loadData() {
        // The loading view shown here is hidden again by resetLoadState when the reply or the
        // error arrives.
        showLoading();
        refreshList();
    }

    /**
     * The refreshing and loadingMore flags decide whether the page replaces the list or is
     * appended to it. Both flags are cleared once a response or an error arrives.
     */
    private void onListResponse(DiscoveryListBean response) {
        resetLoadState();

        LogUtil.debug("处理请求成功结果: current_type = " + 2);
        LogUtil.debug("处理请求成功结果: response = " + response.toString());
        if ((response != null) && (response.getData().getList().size() > 0)) {
            List<DiscoveryItemBean> tmpList = null;
            if (refreshing) {
                refreshing = false;
                loadingMore = false;
                itemList.clear();
                tmpList = response.getData().getList();
                itemList.addAll(tmpList);
            } else if (loadingMore) {
                loadingMore = false;
                tmpList = response.getData().getList();
                itemList.addAll(tmpList);
            }

            discoveryAdapter.updateItems(itemList);
            // A page shorter than pageSize ends paging. For example, 12 items with pageSize 20
            // sets hasMore to false.
            hasMore = (response.getData().getList().size() >= pageSize);
            // The next loadMore sends this value as max_id, so pages follow on from the last one
            // received.
            maxId = response.getData().getMax_id();
        } else {
            // An empty or failed result keeps the current items, ends paging and shows a toast when
            // there are any. Only an empty list shows the empty view.
            refreshing = false;
            loadingMore = false;
            hasMore = false;
            if ((itemList != null) && (itemList.size() > 0)) {
                ToastUtil.show(response.getTips());
            } else {
                showEmpty();
            }
        }
    }

    /**
     * Unlike an empty reply, an error leaves hasMore as it was, so scrolling to the bottom can try
     * the same page again.
     */
    private void onListError(String msg) {
        resetLoadState();
        refreshing = false;
        loadingMore = false;
        if ((itemList != null) && (itemList.size() > 0)) {
            ToastUtil.show(msg);
        } else {
            showError();
        }
    }

    /**
     * The requesting flag lets only one request run at a time, and it is cleared in
     * resetLoadState. A dropped call sets neither refreshing nor loadingMore. The type argument is
     * ignored, because "2" is always sent.
     */
    private void requestList(String type, int maxId) {
        if (requesting) {
            return;
        }

        requesting = true;
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("keyid", this.tagId);
        // The cursor goes as a decimal string, for example "0" on a refresh.
        params.put("max_id", maxId + "");
        params.put("num", pageSize + "");

        DiscoveryManager.getDiscoveryList(this, params, new DiscoveryManager.Callback<DiscoveryListBean>() {
            @Override
            public void onSuccess(DiscoveryListBean response) {
                onListResponse(response);
            }

            @Override
            public void onFailure(String msg) {
                onListError(msg);
            }
        });
    }

    private void initViews() {
        if (itemList == null) {
            itemList = new ArrayList<>();
        }

        tvTitle.setText(tagTitle);
        tvClear.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter gets the same itemList instance that onListResponse clears and fills.
        discoveryAdapter = new DiscoveryListAdapter(this, this, itemList, 3);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(discoveryAdapter);
        recyclerView.setAdapter(headerAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        refreshLayout = (CustomPtrFrameLayout) findViewById(R.id.refresh_view);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The 100 ms delay and the second isRefreshing check mean a pull that has already
                // ended by then sends no request.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout.isRefreshing()) {
                            refreshList();
                        }
                    }
                }, 100);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up, so a
                // downward drag in mid-list still scrolls.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            // not a PtrHandler method in ultra-ptr 1.0.11 (no @Override)
            public void a() {

            }
        });
    }

    private void stopRefresh() {
        // refreshComplete is only needed when the pull header is active; the first load and
        // load-more calls skip it.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    private void refreshList() {
        // While a request is running, the flag stays unset and requestList drops the call, so the
        // running reply is still handled in its own mode.
        if (!requesting) {
            refreshing = true;
        }
        requestList("2", 0);
    }

    private void loadMore() {
        // Same guard as refreshList: loadingMore is set only for a call that will really go out.
        if (!requesting) {
            loadingMore = true;
        }
        requestList("2", maxId);
    }

    /**
     * Both reply handlers call this first, which clears requesting before their branches run so
     * that the next request can go out.
     */
    private void resetLoadState() {
        hideLoading();
        stopRefresh();
        requesting = false;
        // Putting the footer back to Normal lets the next scroll to the bottom call loadMore
        // again.
        FooterStateUtils.setFooterState(recyclerView, LoadingFooter.LoadingState.Normal);
    }

    @Override
    public void onReload() {
        //重新加载事件，重新加载下一页
        showLoading();
        // A retry continues from the saved maxId; after a first-page failure maxId is still 0, so
        // the first page is fetched and appended to the empty list.
        loadMore();
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        ButterKnife.bind(this);
        // Both extras are read only when an intent is present; otherwise the field defaults stay
        // in place.
        if (getIntent() != null) {
            tagId = getIntent().getStringExtra("tagID");
            tagTitle = getIntent().getStringExtra("tagName");
        }
        // initViews must run before loadData, because the request's callbacks use itemList, the
        // adapter and refreshLayout.
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // refreshLayout is found with findViewById and not bound, so unbind leaves it set, and
        // stopRefresh still works here.
        stopRefresh();
        ButterKnife.unbind(this);
        RequestHelper.cancelRequests(this);
    }

}
