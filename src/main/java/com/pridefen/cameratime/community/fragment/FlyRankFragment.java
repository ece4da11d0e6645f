/*
 * Shows one ranking list, chosen by the sort_type and rank_type arguments, plus the user's own
 * rank row, and loads data only for a logged-in user. After the view is created and login is
 * confirmed, it shows any cached ranking at once and then requests fresh data; onResume, becoming
 * visible, pull-to-refresh and retry also call requestData when allowed. Only a response that
 * arrives while isRefreshing is set replaces the list, resets paging and overwrites the cache for
 * this rank and sort pair. Scrolling to the end pages through the already loaded ranking in steps
 * of pageSize without a new request, while isLoading stops a second request from starting when one
 * is pending.
 */
package com.pridefen.cameratime.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.HttpApi;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.FileSizeUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.PrefsObjectStore;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.common.widgets.ptr.CustomPtrFrameLayout;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.adapter.FlyRankAdapter;
import com.pridefen.cameratime.community.bean.FlyRankBean;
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

import me.lxw.dtl.util.MainHandler;

/**
 * 排行榜子fragment，用于显示排行榜列表
 */
public class FlyRankFragment extends MyBaseFragment {
    private RecyclerView recyclerView;
    private View rootView;
    // 是否可刷新
    private boolean canRefresh = true;
    // 排行榜类型（总里程/总时间）
    private int sortType;
    // 排行榜类型
    private int rankType;
    // 是否正在刷新
    private boolean isRefreshing = false;
    // 详细的List数据
    private List<FlyRankBean.DataBean.ListBean> rankList;
    // 详细的数据
    private FlyRankBean.DataBean rankData;
    // 原始的数据
    private List<FlyRankBean.DataBean.ListBean> tempList;
    // 每页加载数量
    private int pageSize = 20;

    /**
     * Set when a request starts and cleared by hideLoading, which every request callback reaches,
     * so requestRank skips calls while a request is pending.
     */
    private boolean isLoading = false;
    // 是否有更多
    private boolean hasMore = true;
    // 分页数据
    private int offset = 0;

    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter = null;

    private NetworkImageView headerImage;
    private TextView nicknameText;
    private TextView rankValueText;
    private TextView rankNoText;
    private TextView rankUnitText;
    private PrefsObjectStore cacheManager;

    /**
     * 登录布局
     */
    private View loginLayout;
    /**
     * 未关注文本
     */
    private TextView followedTipsText;
    /**
     * 登录按钮
     */
    private TextView loginButton;
    /**
     * 下拉刷新
     */
    private CustomPtrFrameLayout refreshLayout;
    /**
     * 我的排行布局
     */
    private View myRankInfoLayout;

    private TextView noRecordText;

    private View withRecordLayout;

    //滑动加载监听
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.LoadingFooterState state = RecyclerViewUtils.getFooterState(recyclerView);
            // Returns early when the footer already shows Loading, so repeated scroll events do
            // not append the same page twice.
            if (state == LoadingFooter.LoadingFooterState.Loading) {
                return;
            }
            if (hasMore) {
                RecyclerViewUtils.setFooterState(getBaseActivity(), recyclerView, 0, LoadingFooter.LoadingFooterState.Loading, null);
                loadNextPage();
            } else {
                //the end
                RecyclerViewUtils.setFooterState(getBaseActivity(), recyclerView, 0, LoadingFooter.LoadingFooterState.TheEnd, AppDialogs.getString2(R.string.fly_rank_end_text), null);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING: // Touch scroll
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING: // Fling
                    break;
            }
        }
    };


    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // hideLoading resets the footer to Normal and clears isLoading again before appendItems
        // copies the next page from rankData; no network call is made here.
        if (!isLoading) {
            isLoading = true;
            hideLoading();
            appendItems();
        }
    }

    @Override
    protected int getLayoutResId2() {
        return R.layout.fragment_recleview_rank;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        Bundle arg = getArguments();
        if (arg != null) {
            int type = arg.getInt("sort_type");
            int rankType = arg.getInt("rank_type");
            this.sortType = type;
            this.rankType = rankType;
        }
        initViews(view);
        // Data is loaded only for a logged-in user; otherwise checkLogin has already shown the
        // login prompt and disabled pull-to-refresh.
        boolean login = checkLogin(view);
        if (login) {
            //延迟200毫秒执行
            MainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCachedOrNetwork();
                }
            }, 200L);
        }
    }

    private void loadCachedOrNetwork() {
        // With no cached rows the loading placeholder is shown and a fresh list is used; with a
        // cache the first page and the user's rank are shown at once. requestData runs in both
        // cases to fetch current data.
        rankData = readCache();//读取缓存
        //没有缓存数据，先进行请求
        if (rankData == null || rankData.getList() == null || rankData.getList().size() <= 0) {
            showLoading(rootView);
            rankList = new ArrayList<>();
        } else {
            //有缓存，显示缓存的数据
            appendItems();
            bindMyRank();
        }
        //重新请求数据
        requestData();
    }

    private void bindMyRank() {
        myRankInfoLayout.setVisibility(View.VISIBLE);
        if (rankData == null) {
            return;
        }
        FlyRankBean.DataBean.UserBean mineRank = rankData.getUser();
        headerImage.withPlaceholderResource(R.drawable.head_big_icon).loadUrl(UserUtils.getUserHeadUrl());
        if (mineRank != null) {
            nicknameText.setText(UserUtils.getUserName());
        }

        // getSort must hold a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        if (mineRank == null || Integer.parseInt(mineRank.getSort()) == -1) {
            //没有排名信息
            // 显示 未上榜
            this.noRecordText.setVisibility(View.VISIBLE);
            this.withRecordLayout.setVisibility(View.INVISIBLE);
        } else {
            this.noRecordText.setVisibility(View.INVISIBLE);
            this.withRecordLayout.setVisibility(View.VISIBLE);
            rankNoText.setText(mineRank.getSort());
            // sortType 0 selects the total-time display; any other value is shown as a distance.
            if (sortType == 0) {
                //当前是显示总时间的排行
                LogUtils.logError("**^^**飞行排行-总时间:" + mineRank.getFlytime() + "|||rankType:" + this.rankType);
                // The time value is multiplied by 1000 before formatting; for example a flytime of
                // "90" is passed as 90000L.
                String durationStr = FileSizeUtils.formatDuration(Integer.parseInt(mineRank.getFlytime()) * 1000L);
                rankValueText.setText(durationStr);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rankValueText.getLayoutParams();
                // The duration is aligned to the parent's right edge and the unit text is hidden,
                // since this branch shows no separate unit.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rankValueText.setLayoutParams(params);
                rankUnitText.setVisibility(View.GONE);
            } else {
                //当前是显示总里程的排行
                String distanceInfo[] = FileSizeUtils.formatDistance(Integer.parseInt(mineRank.getFlydistance()));
                // formatDistance's result is used as two strings: index 0 is the value text and
                // index 1 the unit text.
                rankValueText.setText(distanceInfo[0]);
                rankUnitText.setText(distanceInfo[1]);
            }
        }
    }

    private void requestData() {
        // Marks the next successful response as a refresh, so handleResponse replaces the list
        // instead of leaving it unchanged.
        isRefreshing = true;
        requestRank(rankType, sortType);
    }

    private void requestRank(int rankType, int sort) {
        // Skipped entirely while isLoading is set; the rank type is sent as the type parameter and
        // the sort value is passed to getFlyRank separately.
        if (!isLoading) {
            isLoading = true;
            Map<String, String> params = new HashMap<>();
            params.put("type", String.valueOf(rankType));
            HttpApi.getFlyRank(this, params, sort, new HttpApi.ApiCallback<FlyRankBean>() {

                @Override
                public void onFailure(String errorMsg) {
                    onRequestError(errorMsg);
                }

                @Override
                public void onStateNotOK(int statusCode) {
                    // A non-OK status re-runs checkLogin, which shows the login prompt when the
                    // user status is 0.
                    super.onStateNotOK(statusCode);
                    hideLoading();
                    checkLogin(rootView);
                }

                @Override
                public void onSuccess(FlyRankBean response) {
                    LogUtils.logError("response", response.toString());
                    handleResponse(response);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean login = checkLogin(rootView);
        // Requests only when checkLogin returns true, the logged-in case, so a logged-in user
        // gets a request on resume.
        if (login) {
            requestData();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // rootView is null until onViewCreated, so visibility changes before the view exists
        // trigger no request.
        if (isVisibleToUser && rootView != null) {
            boolean login = checkLogin(rootView);
            if (login) {
                requestData();
            }
        }
    }

    private void handleResponse(FlyRankBean response) {
        hideLoading();
        if (response != null) {
            // Status 1 is handled as success; any other status only shows the server's tips as a
            // toast when rows are already on screen.
            if (response.getStatus() == 1) {

                rankData = response.getData();
                if (rankData != null) {
                    tempList = rankData.getList();
                    if (tempList.size() > 0) {
                        // Only a pending refresh updates the screen: offset returns to 0, rankList
                        // is cleared, the first page is appended, the user's row is rebound and
                        // the data is cached. Without isRefreshing, rankData is still replaced
                        // above, so later pages come from the new data.
                        if (isRefreshing) {
                            isRefreshing = false;
                            offset = 0;
                            rankList.clear();
                            appendItems();
                            bindMyRank();
                            cacheRank(response.getData());
                        }
                    } else {
                        showRankEmpty();
                        return;
                    }
                } else {
                    showRankEmpty();
                    return;
                }
            } else {
                if (rankList != null && rankList.size() > 0) {
                    AppDialogs.showToast(response.getTips());
                }

            }
        }

    }

    private void appendItems() {
        boolean dataChanged = false;
        // offset is the index of the next item to copy. With 45 items and pageSize 20, successive
        // calls copy indexes 0-19, 20-39 and 40-44, leaving offset at 20, 40 and 45 and hasMore
        // true, true and false.
        for (int i = 0; i < pageSize && offset < rankData.getList().size(); i++, offset++) {
            rankList.add(rankData.getList().get(offset));
            dataChanged = true;
        }
        // The adapter is updated only when at least one row was added.
        if (dataChanged) {
            adapter.setItems(rankList);
        }
        hasMore = offset < rankData.getList().size();
    }

    private void showRankEmpty() {
        // Only a pending refresh is cleared; the cache entry for this rank and sort pair is
        // overwritten with null before the empty placeholder is shown.
        if (isRefreshing) {
            isRefreshing = false;
            rankData = null;
            cacheRank(rankData);
            showEmpty(rootView);
        }
    }

    private void cacheRank(FlyRankBean.DataBean dataBean) {
        initCacheManager();
        // Each rankType and sortType pair has its own entry; rankType 1 with sortType 0 uses the
        // key fly_rank_cache_1_0, the same key readCache reads.
        cacheManager.put("fly_rank_cache_" + rankType + "_" + sortType, dataBean);
    }

    private void onRequestError(String msg) {
        hideLoading();
        // With rows already shown, the error appears only as a toast and only when the fragment is
        // visible; with nothing shown, the failure placeholder appears and pull-to-refresh stays
        // off until checkLogin turns it back on.
        if (rankList != null && rankList.size() > 0) {
            if (getUserVisibleHint()) {
                AppDialogs.showToast(msg);
            }
        } else {
            showLoadFailure(rootView);
            // 禁止下拉刷新
            canRefresh = false;
        }
    }

    private FlyRankAdapter adapter;

    /**
     * 隐藏加载提示占位图
     */
    private void hideLoading() {
        hidePlaceholder();
        stopRefresh();
        isLoading = false;
        // Resetting the footer lets the scroll listener's Loading check allow the next page.
        RecyclerViewUtils.setFooterState(recyclerView, LoadingFooter.LoadingFooterState.Normal);
    }

    /**
     * 停止下拉刷新
     */
    private void stopRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * 重试连接
     */
    @Override
    public void onRetry2() {
        // Shows the loading placeholder again and requests fresh data marked as a refresh.
        showLoading(rootView);
        requestData();
    }

    /**
     * 初始化各项视图
     */
    private void initViews(View view) {
        rankList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        rankValueText = (TextView) view.findViewById(R.id.my_rank_info_value);
        rankNoText = (TextView) view.findViewById(R.id.my_rank_info_no);
        noRecordText = (TextView) view.findViewById(R.id.tv_without_record);
        withRecordLayout = view.findViewById(R.id.ll_with_record);
        rankUnitText = (TextView) view.findViewById(R.id.my_rank_info_unit);
        headerImage = (NetworkImageView) view.findViewById(R.id.iv_my_header);
        nicknameText = (TextView) view.findViewById(R.id.my_rank_info_nickName);
        headerImage.withCircleCrop(true);
        myRankInfoLayout = view.findViewById(R.id.layout_my_rank_info);

        // The adapter is built on rankList, and appendItems also passes rankList to setItems after
        // adding rows; the RecyclerView receives the header/footer wrapper so the loading footer
        // can be shown.
        adapter = new FlyRankAdapter(rankList);
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(headerFooterAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        refreshLayout = (CustomPtrFrameLayout) view.findViewById(R.id.refresh_view);
        refreshLayout.setPtrHandler(new PtrHandler() {
            // not a PtrHandler method in ultra-ptr 1.0.11 (no @Override)
            public void a() {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View view, View header) {

                // Pull-to-refresh starts only when canRefresh is set and the list is scrolled to
                // its top.
                return canRefresh && PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Waits 100 ms and requests only if the layout is still refreshing, so a refresh
                // that ended in the meantime sends nothing.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout.isRefreshing()) {
                            requestData();
                        }
                    }
                }, 100);
            }
        });
    }

    private boolean checkLogin(View view) {
        boolean isLogin = false;
        // A user status of 0 is treated as logged out: the failure placeholder is hidden, the
        // login prompt is shown and pull-to-refresh is disabled.
        if (UserUtils.getUserStatus() == 0) {
            hideFailurePlaceholder();
            ensureFailureViews(view);
            canRefresh = false;
        } else {
            hideLoginHint();
            canRefresh = true;
            isLogin = true;
        }
        return isLogin;
    }

    private void hideLoginHint() {
        if (loginLayout != null) {
            loginLayout.setVisibility(View.GONE);
        }
    }

    public void ensureFailureViews(View view) {
        inflateLoginLayout(view);
        followedTipsText.setText(R.string.followed_tips_need_login);
        loginButton.setVisibility(View.VISIBLE);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LogInActivity.class);
                startActivity(intent);
            }
        });
        loginLayout.setVisibility(View.VISIBLE);
    }

    private void inflateLoginLayout(View view) {
        if (loginLayout == null) {
            // A ViewStub can be inflated only once, so the inflated layout and its children are
            // kept and reused on later calls.
            loginLayout = ((ViewStub) view.findViewById(R.id.layout_need_login)).inflate();
            loginButton = ((TextView) loginLayout.findViewById(R.id.tv_login_register));
            followedTipsText = ((TextView) loginLayout.findViewById(R.id.tv_followed_tips));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 返回缓存中的数据
     *
     * @return 缓存中的数据
     */
    private FlyRankBean.DataBean readCache() {
        initCacheManager();
        // Reads the same key that cacheRank writes for this rank and sort pair.
        FlyRankBean.DataBean result = (FlyRankBean.DataBean) cacheManager.get("fly_rank_cache_" + rankType + "_" + sortType);
        return result;
    }

    private void initCacheManager() {
        if (cacheManager == null) {
            // Created on first use with the application context, so the store does not keep this
            // fragment's activity.
            cacheManager = new PrefsObjectStore(MyApplication.getAppContext(), "share_data");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment passed to HttpApi.getFlyRank is the object handed here, so requests started
        // by requestRank are cancelled with it.
        HttpClient.cancelRequests(this);
    }

}
