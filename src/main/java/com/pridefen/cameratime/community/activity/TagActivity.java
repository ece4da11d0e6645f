/*
 * Shows the paged feed of discovery items under one tag, with pull-to-refresh, inline video
 * playback and a loading footer. The tag id and title come from the launching intent. A refresh
 * asks for max_id 0 and replaces the list; reaching the list end asks for the stored nextMaxId and
 * appends. Both go through requestList, where isRequesting lets one request run at a time, while
 * isRefreshing and isLoadingMore tell the response handler whether to replace or append. Each
 * success or failure first calls resetLoadState, which releases the flag and the footer for the
 * next request.
 */
package com.pridefen.cameratime.community.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import com.pridefen.cameratime.common.widgets.ptr.CustomPtrFrameLayout;
import com.pridefen.cameratime.common.widgets.videocontrollerview.ZOPlayView;
import com.pridefen.cameratime.community.adapter.DiscoveryListAdapter;
import com.pridefen.cameratime.community.bean.DiscoveryItemBean;
import com.pridefen.cameratime.community.bean.DiscoveryListBean;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.callback.ItemSelectListener;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 标签下的动态
 */
public class TagActivity extends MyBaseActivity {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_clear)
    TextView tvClear;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private DiscoveryListAdapter adapter;
    private ZOPlayView videoPlayer;
    private CustomPtrFrameLayout refreshLayout;
    private List<DiscoveryItemBean> discoveryItems;
    /**
     * isRefreshing and isLoadingMore are set only when no request is pending, and both are cleared
     * by every response path.
     */
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    private int pageSize = 20;
    private boolean isRequesting = false;
    private boolean hasMore = true;
    private HeaderAndFooterRecyclerViewAdapter headerAdapter = null;
    private int nextMaxId = 0;//获取下一页的max_id
    private String tagId = "";
    private String tagName = "tagName";

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View footer) {
            super.onLoadNextPage(footer);
            // The footer state is a second guard beside isRequesting, because the end-of-list
            // callback can fire again while a page is still loading.
            if (RecyclerViewUtils.getFooterState(recyclerView) == LoadingFooter.LoadingFooterState.Loading) {
                LogUtils.logError("the state is Loading, just wait...");
            } else if (hasMore) {
                LogUtils.logError("Loading more ...");
                RecyclerViewUtils.setFooterViewState(TagActivity.this, recyclerView, pageSize, LoadingFooter.LoadingFooterState.Loading, null);
                loadMore();//加载更多
            } else {
                //the end
                LogUtils.logError("the end ...");
                // hasMore is false once a page returned fewer than pageSize items (or none), so the
                // footer shows TheEnd and no further request is sent.
                RecyclerViewUtils.setFooterViewState(TagActivity.this, recyclerView, pageSize, LoadingFooter.LoadingFooterState.TheEnd, null);
            }
        }
    };

    @Subscribe
    public void onEventMainThread(EventCenter event) {
        if (event != null) {
            switch (event.getEventCode()) {
                // Event code 96 stops inline playback and forces portrait orientation.
                case 96:
                    ensureLoadViews();
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        ButterKnife.bind(this);
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // getStringExtra returns null for a missing extra, so a missing key overwrites the field
        // defaults with null.
        if (getIntent() != null) {
            tagId = getIntent().getStringExtra("tagID");
            tagName = getIntent().getStringExtra("tagName");
        }
        // The player must exist before initViews, which hands it the full-screen container and the
        // list.
        videoPlayer = new ZOPlayView(this);
        initViews();
        loadInitialData();
    }

    private void loadInitialData() {
        showLoadingState();
        refresh();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration to the player; the activity takes no other action on the
        // change.
        if (videoPlayer != null) {
            videoPlayer.onOrientationChanged(newConfig);
        }
    }

    public void ensureLoadViews() {
        if (videoPlayer != null) {
            // Called before every request, so any playing video is detached before the list
            // contents can change.
            videoPlayer.detachPlayer();
        }
    }

    private void initViews() {
        if (discoveryItems == null) {
            discoveryItems = new ArrayList<DiscoveryItemBean>();
        }
        tvTitle.setText(tagName);
        tvClear.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        videoPlayer.setContainer((ViewGroup) findViewById(R.id.full_play_layout));
        videoPlayer.setRecyclerView(recyclerView);
        adapter = new DiscoveryListAdapter(this, this, discoveryItems, 4);
        // Picking an item points the player at that row and loads its video url, with label passed
        // as the cover image url.
        adapter.setVideoController(new ItemSelectListener() {
            @Override
            public void onSelected(int position, String url, String label) {
                videoPlayer.setCurrentPosition(position);
                videoPlayer.loadVideoUrls(url);
                videoPlayer.setCoverImageUrl(label);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout = (CustomPtrFrameLayout) findViewById(R.id.refresh_view);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Checks recyclerView rather than the passed content view, so a pull starts a
                // refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The request is sent 100 ms after the pull, and only if the header is still
                // refreshing at that point.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout.isRefreshing()) {
                            refresh();
                        }
                    }
                }, 100);
            }

            // not a PtrHandler method in ultra-ptr 1.0.11 (no @Override)
            public void a() {

            }
        });
    }

    private void stopRefresh() {
        // refreshComplete is called only while the header is refreshing, so a response to a
        // load-more or the initial load leaves the header alone.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    private void refresh() {
        ensureLoadViews();
        if (!isRequesting) {
            isRefreshing = true;
        }
        // A refresh always asks for the first page with max_id 0.
        requestList("2", 0);
    }

    private void loadMore() {
        ensureLoadViews();
        if (!isRequesting) {
            isLoadingMore = true;
        }
        // A load-more continues from the max_id returned by the last successful page.
        requestList("2", nextMaxId);
    }

    private void requestList(String currentType, int maxId) {
        // Only one request runs at a time; a call made while one is pending is dropped, and sets
        // no flag.
        if (!isRequesting) {
            isRequesting = true;
            // With the defaults, a first page sends type "2", keyid tagId, max_id "0" and num
            // "20".
            Map<String, String> params = new HashMap<>();
            params.put("type", "2");
            params.put("keyid", tagId);
            params.put("max_id", maxId + "");
            params.put("num", pageSize + "");
            HttpApi.getDiscoveryList(this, params, new HttpApi.ApiCallback<DiscoveryListBean>() {
                @Override
                public void onFailure(String errorMessage) {
                    handleError(errorMessage);
                }

                @Override
                public void onSuccess(DiscoveryListBean response) {
                    handleListResponse(response);
                }
            });
        }
    }

    private void handleError(String message) {
        // Both flags are cleared, so a later refresh or load-more can set them again.
        resetLoadState();
        isRefreshing = false;
        isLoadingMore = false;
        // When items are already on screen, the error shows only as a toast and the list stays as
        // it is. With an empty list, the failure state replaces it.
        if (discoveryItems != null && discoveryItems.size() > 0) {
            AppDialogs.showToast(message);
        } else {
            showFailureState();
        }
    }

    private void handleListResponse(DiscoveryListBean response) {
        resetLoadState();
        LogUtils.logError("处理请求成功结果: current_type = 2");
        LogUtils.logError("处理请求成功结果: response = " + response.toString());
        // response is dereferenced on the line above, so this null check cannot prevent a crash; a
        // page with zero items falls to the else branch, which ends paging and leaves nextMaxId
        // unchanged.
        if (response != null && response.getData().getList().size() > 0) {
            List<DiscoveryItemBean> tempList = null;
            // A refresh result replaces everything shown, while a load-more result is appended
            // after the existing items.
            if (isRefreshing) {
                isRefreshing = false;
                isLoadingMore = false;
                discoveryItems.clear();
                tempList = response.getData().getList();
                discoveryItems.addAll(tempList);
            } else if (isLoadingMore) {
                isLoadingMore = false;
                tempList = response.getData().getList();
                discoveryItems.addAll(tempList);
            }
            adapter.setItems(discoveryItems);
            // With pageSize 20, a page of 20 items keeps hasMore true, while a page of 7 sets it
            // false.
            hasMore = tempList.size() >= pageSize;
            // Stored for the next loadMore request.
            nextMaxId = response.getData().getMax_id();
        } else {
            isRefreshing = false;
            isLoadingMore = false;
            hasMore = false;
            if (discoveryItems != null && discoveryItems.size() > 0) {
                // With items already listed, an empty page only shows the server's tip as a toast;
                // with none, the empty state is shown.
                AppDialogs.showToast(response.getTips());
            } else {
                showEmptyState();
            }
        }
    }

    @Override
    public void onRetry() {
        showLoadingState();
        loadMore();
    }

    private void resetLoadState() {
        hideLoadState();
        stopRefresh();
        // Clearing this flag is what lets the next refresh or loadMore through requestList.
        isRequesting = false;
        // Returning the footer to Normal lets the scroll listener's Loading check pass on the next
        // end-of-list event.
        RecyclerViewUtils.setFooterState(recyclerView, LoadingFooter.LoadingFooterState.Normal);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The refresh header is completed before ButterKnife clears the view fields and before
        // event delivery stops. Requests still tied to this activity are cancelled last.
        stopRefresh();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        HttpClient.cancelRequests(this);
    }
}
