package com.pridefen.cameratime.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.HttpApi;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.ptr.CustomPtrFrameLayout;
import com.pridefen.cameratime.common.widgets.videocontrollerview.ZOPlayView;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.adapter.DiscoveryListAdapter;
import com.pridefen.cameratime.community.bean.DiscoveryItemBean;
import com.pridefen.cameratime.community.bean.DiscoveryListBean;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.callback.ItemSelectListener;
import com.pridefen.cameratime.community.fragment.MyBaseFragment;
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
 * 发现页面Fragment基类: one page of the discovery feed, by type ("1" recommended, "2" latest,
 * "3" followed, which is also the list adapter's mode), with pull to refresh and load more.
 */
public class DiscoveryBaseFragment extends MyBaseFragment {

    protected String type;
    private View rootView;
    private RecyclerView recyclerView;
    private CustomPtrFrameLayout refreshLayout;
    private DiscoveryListAdapter adapter;
    private ZOPlayView videoPlayer;
    private View loginPromptView;
    private List<DiscoveryItemBean> discoveryItems = new ArrayList<>();
    private boolean isRefreshing = false;
    private boolean isRequesting = false;
    private boolean hasMore = true;
    private int pageSize = 20;
    private int nextMaxId = 0;//获取下一页的max_id

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View footer) {
            super.onLoadNextPage(footer);
            // A footer already in Loading means a page is on its way.
            if (RecyclerViewUtils.getFooterState(recyclerView) == LoadingFooter.LoadingFooterState.Loading) {
                return;
            }
            if (hasMore) {
                RecyclerViewUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.LoadingFooterState.Loading, null);
                requestList(nextMaxId);//加载更多
            } else {
                RecyclerViewUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.LoadingFooterState.TheEnd, null);
            }
        }
    };

    /**
     * The page for the Recommended ("1") or Followed ("3") tab; LatestFragment sets its own type.
     */
    public static DiscoveryBaseFragment newInstance(String type) {
        DiscoveryBaseFragment fragment = new DiscoveryBaseFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化数据: the type of this page, from the arguments (recommended when none).
     */
    protected void initData() {
        type = getArguments() == null ? "1" : getArguments().getString("type", "1");
    }

    @Override
    protected int getLayoutResId2() {
        return R.layout.fragment_discovery_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initData();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new DiscoveryListAdapter(getContext(), this, discoveryItems, Integer.parseInt(type));
        adapter.setEmptyListener(new DiscoveryListAdapter.DiscoveryEmptyListener() {
            @Override
            public void onEmpty() {
                // The last followed user's posts were removed after an unfollow.
                showNoFollowers(rootView);
            }
        });
        // Video cards play in one shared player, as in TagActivity; full screen uses the host's container.
        videoPlayer = new ZOPlayView(getActivity());
        videoPlayer.setContainer((ViewGroup) getActivity().findViewById(R.id.full_play_layout));
        videoPlayer.setRecyclerView(recyclerView);
        adapter.setVideoController(new ItemSelectListener() {
            @Override
            public void onSelected(int position, String url, String label) {
                videoPlayer.setCurrentPosition(position);
                videoPlayer.loadVideoUrls(url);
                videoPlayer.setCoverImageUrl(label);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new HeaderAndFooterRecyclerViewAdapter(adapter));
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout = (CustomPtrFrameLayout) view.findViewById(R.id.refresh_view);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        EventBus.getDefault().register(this);
        showLoading(view);
        refresh();
    }

    /**
     * The discovery tab tapped again (MainActivity posts 306): the page on screen refreshes.
     */
    @Subscribe
    public void onEventMainThread(EventCenter event) {
        if (event != null && event.getEventCode() == 306 && getUserVisibleHint() && rootView.isShown()) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the page on screen moves its player between the card and full screen.
        if (getUserVisibleHint()) {
            videoPlayer.onOrientationChanged(newConfig);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from LogInActivity: the followed page loads once the user is logged in.
        if (loginPromptView != null && loginPromptView.getVisibility() == View.VISIBLE && UserUtils.getUserStatus() != 0) {
            loginPromptView.setVisibility(View.GONE);
            showLoading(rootView);
            refresh();
        }
    }

    private void refresh() {
        // The followed page is the logged-in user's; without a login it asks for one.
        if ("3".equals(type) && UserUtils.getUserStatus() == 0) {
            showLoginPrompt();
            return;
        }
        requestList(0);
    }

    /**
     * Only one request runs at a time. max_id 0 asks for the first page, which replaces the list;
     * any other value continues after the previous page.
     */
    private void requestList(int maxId) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        isRefreshing = maxId == 0;
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("max_id", maxId + "");
        params.put("num", pageSize + "");
        // A reply that comes after the page has left its screen is dropped.
        HttpApi.getDiscoveryList(this, params, new HttpApi.ApiCallback<DiscoveryListBean>() {
            @Override
            public void onSuccess(DiscoveryListBean response) {
                if (isAdded()) {
                    handleListResponse(response);
                } else {
                    isRequesting = false;
                }
            }

            @Override
            public void onFailure(String error) {
                if (isAdded()) {
                    handleError(error);
                } else {
                    isRequesting = false;
                }
            }

            @Override
            public void onErrorCode(int status) {
                // The session expired and the user was logged out.
                resetLoadState();
                if ("3".equals(type) && isAdded()) {
                    showLoginPrompt();
                }
            }
        });
    }

    private void handleListResponse(DiscoveryListBean response) {
        if (response.getStatus() != 1 || response.getData() == null) {
            handleError(response.getTips());
            return;
        }
        resetLoadState();
        List<DiscoveryItemBean> page = response.getData().getList();
        if (isRefreshing) {
            discoveryItems.clear();
        }
        discoveryItems.addAll(page);
        adapter.setItems(discoveryItems);
        // A short page is the last one, e.g. 13 items with pageSize 20.
        hasMore = page.size() >= pageSize;
        if (page.size() > 0) {
            nextMaxId = response.getData().getMax_id();
        }
        if (discoveryItems.isEmpty()) {
            if ("3".equals(type)) {
                showNoFollowers(rootView);
            } else {
                showEmpty(rootView);
            }
        }
    }

    /**
     * With items on screen a failure keeps them and shows a toast; with none the retry
     * placeholder is shown.
     */
    private void handleError(String message) {
        resetLoadState();
        if (discoveryItems.size() > 0) {
            AppDialogs.showToast(message);
        } else {
            showLoadFailure(rootView);
        }
    }

    @Override
    public void onRetry2() {
        showLoading(rootView);
        refresh();
    }

    private void resetLoadState() {
        hidePlaceholder();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        isRequesting = false;
        RecyclerViewUtils.setFooterState(recyclerView, LoadingFooter.LoadingFooterState.Normal);
    }

    /**
     * The stub is inflated once; the prompt replaces whatever the page showed.
     */
    private void showLoginPrompt() {
        if (loginPromptView == null) {
            loginPromptView = ((ViewStub) rootView.findViewById(R.id.layout_need_login)).inflate();
            ((TextView) loginPromptView.findViewById(R.id.tv_followed_tips)).setText(R.string.followed_tips_need_login);
            loginPromptView.findViewById(R.id.tv_login_register).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogInActivity.launch(getActivity());
                }
            });
        }
        hidePlaceholder();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        discoveryItems.clear();
        adapter.setItems(discoveryItems);
        loginPromptView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        adapter.unregister2();
        // Pending requests tagged with this fragment are dropped, so no callback touches the
        // destroyed views.
        HttpApi.cancelRequests(this);
        isRequesting = false;
        loginPromptView = null;
    }
}
