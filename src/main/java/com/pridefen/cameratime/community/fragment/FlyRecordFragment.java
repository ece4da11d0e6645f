/*
 * Shows the signed-in user's fly records in a paged list with pull-to-refresh and a load-more
 * footer. When the view is created, the fragment registers with EventBus and builds the list. If
 * the login check passes, it then shows any cached records from a preferences-backed object store
 * and, after a short delay, requests the first page. Every request goes through requestRecords,
 * and the shared requesting flag allows only one at a time. The clearOnLoad and loadingMore flags
 * tell handleResponse whether to replace or append, and the max_time of each non-empty reply
 * becomes the cursor for the next page. When the user is signed out, a login prompt covers the
 * list and pull-to-refresh is off.
 */
package com.pridefen.cameratime.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.HttpApi;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.PrefsObjectStore;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.ptr.CustomPtrFrameLayout;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.adapter.FlyRecodeAdapter;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.FlyRecordBean;
import com.pridefen.common.ui.recycleview.EndlessRecyclerOnScrollListener;
import com.pridefen.common.ui.recycleview.HeaderAndFooterRecyclerViewAdapter;
import com.pridefen.common.ui.recycleview.LoadingFooter;
import com.pridefen.common.ui.recycleview.RecyclerViewUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.lxw.dtl.util.MainHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlyRecordFragment extends MyBaseFragment {

    private RecyclerView recyclerView;
    private FlyRecodeAdapter adapter;
    private CustomPtrFrameLayout refreshLayout;
    private View loginPromptView;
    private TextView loginRegisterText, followedTipsText;
    private PrefsObjectStore cacheManager;

    /**
     * Gates pull-to-refresh in checkCanDoRefresh. It is cleared when the user is signed out or
     * when a load fails with nothing on screen, and set again by a passing checkLogin.
     */
    private boolean refreshEnabled = true;
    /**
     * Set by requestFirstPage so that handleResponse replaces the list and rewrites the cache
     * instead of appending.
     */
    private boolean clearOnLoad = false;
    /**
     * Sent as the limit. A non-empty page shorter than this ends paging, e.g. 12 records with a
     * limit of 20 sets hasMore to false.
     */
    private int pageSize = 20;
    /**
     * True from requestRecords until finishRequest. While it is set, new first-page and load-more
     * calls return at once and are dropped, not queued.
     */
    private boolean requesting = false;
    private boolean loadingMore = false;
    /**
     * Decides whether reaching the list end starts loadMore or shows the end-of-records footer.
     */
    private boolean hasMore = true;
    private View rootView;
    /**
     * Paging cursor parsed from the last non-empty reply; first-page requests always send 0
     * instead.
     */
    private int maxTime = 0;
    /**
     * List handed to the adapter. initData may swap it for the cached list, and handleResponse
     * clears or extends it before passing it to adapter.setRecords again.
     */
    private List<FlyRecordBean.DataBean.ListBean> flyRecords;

    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter = null;

    /**
     * Drives load-more when the list is scrolled to its end.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.LoadingFooterState state = RecyclerViewUtils.getFooterState(recyclerView);
            // A footer still in the Loading state means a page is in flight, so no second request
            // starts; finishRequest puts the footer back to Normal.
            if (state == LoadingFooter.LoadingFooterState.Loading) {
                return;
            }
            // The footer is set to Loading before loadMore so that repeated end-of-list callbacks
            // hit the guard above.
            if (hasMore) {
                RecyclerViewUtils.setFooterState(getBaseActivity(), recyclerView, 0, LoadingFooter.LoadingFooterState.Loading, null);
                loadMore();
            } else {
                RecyclerViewUtils.setFooterState(getBaseActivity(), recyclerView, 0, LoadingFooter.LoadingFooterState.TheEnd, AppDialogs.getString2(R.string.fly_record_end_text), null);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }

        }
    };

    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            //接收到分发到事件
            int code = eventCenter.getEventCode();
            Object data = eventCenter.getData();
        }
    }

    @Override
    protected int getLayoutResId2() {
        // This layout must supply the recyclerView and refresh_view ids, the layout_need_login
        // stub used here, and the layout_load_failure stub the base class inflates.
        return R.layout.fragment_recleview;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so a recreated view checks
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootView = view;
        // Must run before checkLogin and initData, because both use views and the adapter built
        // here.
        initViews(view);
        if (checkLogin(view)) {
            // Because onResume usually sends its own first-page request before this runs, the
            // delayed request is dropped by the requesting guard if that earlier one is still
            // pending. The cached list is shown either way.
            MainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 200);
        }
    }

    /**
     * Asks for the page after maxTime and marks the reply as an append. It returns before setting
     * loadingMore while a request runs, so the flag is never left set without a request.
     */
    private void loadMore() {
        if (requesting) {
            return;
        }
        loadingMore = true;
        requestRecords(maxTime, false);
    }

    /**
     * Shows cached records at once, then the loading placeholder, and asks for a fresh first page.
     * A null cache becomes an empty list so that handleResponse can clear and fill it.
     */
    private void initData() {
        flyRecords = readCache();
        if (flyRecords != null && flyRecords.size() > 0) {
            adapter.setRecords(flyRecords);
        }
        if (flyRecords == null) {
            flyRecords = new ArrayList<>();
        }
        showLoading(rootView);
        requestFirstPage(false);

    }


    /**
     * Sets clearOnLoad and asks with max_time 0. The refresh argument only travels on as
     * requestRecords' firstPage flag.
     */
    private void requestFirstPage(boolean refresh) {
        clearOnLoad = true;
        requestRecords(0, refresh);
    }

    /**
     * Sends max_time and limit as strings, with this fragment as the tag that onDestroy cancels
     * by. The requesting flag is cleared only through finishRequest, which every callback reaches:
     * onFailure through showError, onErrorCode directly, and onSuccess through handleResponse.
     */
    private void requestRecords(int max_time, final boolean firstPage) {
        if (requesting) {
            return;
        }
        requesting = true;
        Map<String, String> params = new HashMap<>();
        params.put("max_time", max_time + "");
        params.put("limit", pageSize + "");
        HttpApi.getUserFlyList(this, params, new HttpApi.ApiCallback<FlyRecordBean>() {
            @Override
            public void onFailure(String str) {
                // Both mode flags are reset so that a later reply is not treated as a replace or
                // append for this failed call.
                clearOnLoad = false;
                loadingMore = false;
                showError(str);
            }

            @Override
            public void onErrorCode(int status) {
                super.onErrorCode(status);
                finishRequest();
                // A non-success status repeats the login check, which shows the login prompt and
                // turns refresh off if the user now counts as signed out.
                checkLogin(rootView);
            }

            @Override
            public void onSuccess(FlyRecordBean data) {
                LogUtils.logError("requestFlyRecord-response", data.toString());
                handleResponse(data, firstPage);
            }
        });
    }

    /**
     * A reply counts as a success only when its status is 1 and it carries data. For a non-empty
     * list, a first-page reply replaces flyRecords and the cache, while a load-more reply appends;
     * then hasMore and maxTime advance. An empty first page clears the list and the cache and
     * shows the empty placeholder. Any other status only toasts the server tips, and only when
     * records are already on screen.
     */
    private void handleResponse(FlyRecordBean response, boolean firstPage) {
        // Runs first, so the placeholder, refresh header, requesting flag and footer are reset
        // whatever the reply holds.
        finishRequest();
        if (response != null) {
            List<FlyRecordBean.DataBean.ListBean> records = null;
            if (response.getStatus() == 1 && response.getData() != null) {
                if (response.getData().getList().size() > 0) {
                    if (clearOnLoad) {
                        clearOnLoad = false;
                        flyRecords.clear();
                        records = response.getData().getList();
                        flyRecords.addAll(records);
                        // Only this page is cached, which after the clear above equals the whole
                        // list.
                        cacheRecords(records);
                    }
                    if (loadingMore) {
                        loadingMore = false;
                        records = response.getData().getList();
                        flyRecords.addAll(records);
                    }
                    adapter.setRecords(flyRecords);
                    // With pageSize 20, a page of exactly 20 keeps hasMore true and the next
                    // scroll to the end asks again; 19 stops paging.
                    hasMore = records.size() >= pageSize;
                    // max_time arrives as a string, and Integer.parseInt throws
                    // NumberFormatException if it is not a whole number.
                    maxTime = Integer.parseInt(response.getData().getMax_time());
                } else if (response.getData().getList().size() == 0) {
                    if (clearOnLoad) {
                        clearOnLoad = false;
                        flyRecords.clear();
                        cacheRecords(flyRecords);
                        showEmpty(rootView);
                        // Replaces the generic empty text that showEmpty has just set with the
                        // no-flight-records message.
                        emptyTextView.setText(R.string.No_flight_Records);
                    }
                    if (loadingMore) {
                        loadingMore = false;
                    }
                }
            } else {
                if (flyRecords != null && flyRecords.size() > 0) {
                    AppDialogs.showToast(response.getTips());
                }
            }
        }
    }

    /**
     * Stores the list under fly_record_cache in the share_data store, the same key that readCache
     * reads back.
     */
    private void cacheRecords(List<FlyRecordBean.DataBean.ListBean> flyRecords) {
        ensureCacheManager();
        cacheManager.put("fly_record_cache", flyRecords);
    }

    /**
     * With nothing on screen, the retry placeholder covers the list and pull-to-refresh is
     * disabled, so retrying goes through the placeholder's onRetry2. Otherwise the old list stays,
     * and the message is toasted only while this fragment is the visible page.
     */
    private void showError(String errorMsg) {
        finishRequest();
        if (flyRecords == null || flyRecords.size() <= 0) {
            showLoadFailure(rootView);
            refreshEnabled = false;
        } else {
            if (getUserVisibleHint()) {
                AppDialogs.showToast(errorMsg);
            }
        }


    }


    private void finishRequest() {
        hidePlaceholder();
        stopRefresh();
        requesting = false;
        RecyclerViewUtils.setFooterState(recyclerView, LoadingFooter.LoadingFooterState.Normal);
    }


    /**
     * refreshComplete is called only while the header is refreshing, so requests that did not
     * start from a pull leave the header alone.
     */
    private void stopRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onRetry2() {
        showLoading(rootView);
        loadMore();
    }


    private void initViews(View views) {
        // The adapter needs a non-null list at construction.
        if (flyRecords == null) {
            flyRecords = new ArrayList<>();
        }
        recyclerView = (RecyclerView) views.findViewById(R.id.recyclerView);
        adapter = new FlyRecodeAdapter(flyRecords);

        // The header/footer wrapper is what lets RecyclerViewUtils attach and switch the loading
        // footer.
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        LinearLayoutManager layout = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(headerFooterAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout = (CustomPtrFrameLayout) views.findViewById(R.id.refresh_view);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // A pull starts only when refresh is enabled and the list is scrolled to its top.
                return refreshEnabled && PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After 100 ms it requests the first page only if the header is still refreshing,
                // so a refresh that was completed in the meantime sends nothing.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout.isRefreshing()) {
                            requestFirstPage(false);
                        }
                    }
                }, 100);
            }

            // not a PtrHandler method in ultra-ptr 1.0.11 (no @Override)
            public void a() {

            }

        });

    }

    /**
     * Any user status other than 0 counts as signed in: the prompt is hidden and refresh is
     * enabled. Otherwise the load-failure placeholder is hidden, the login prompt is shown and
     * refresh is disabled. The result decides whether onViewCreated and onResume load data.
     */
    private boolean checkLogin(View view) {
        boolean state = false;
        if (UserUtils.getUserStatus() != 0) {
            hideLoginPrompt();
            state = true;
            refreshEnabled = true;
        } else {
            hideFailurePlaceholder();
            showLoginPrompt(view);
            refreshEnabled = false;
        }
        return state;
    }


    private void hideLoginPrompt() {
        if (loginPromptView != null) {
            loginPromptView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        // Runs on every resume, so coming back from the login screen checks the status again and
        // reloads the first page.
        super.onResume();
        // This request runs only when checkLogin is true, which is when the user is signed in.
        if (checkLogin(rootView)) {
            requestFirstPage(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    public void showLoginPrompt(View view) {
        ensureLoginPrompt(view);
        followedTipsText.setText(R.string.followed_tips_need_login);
        loginRegisterText.setVisibility(View.VISIBLE);
        // The click listener is set again on each call and replaces the previous one.
        loginRegisterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LogInActivity.class));

            }
        });
        loginPromptView.setVisibility(View.VISIBLE);
    }

    private void ensureLoginPrompt(View view) {
        // A ViewStub can inflate only once, so the inflated prompt is kept, and the stub is looked
        // up only while loginPromptView is null.
        if (loginPromptView == null) {
            ViewStub stub = (ViewStub) view.findViewById(R.id.layout_need_login);
            loginPromptView = stub.inflate();
            loginRegisterText = (TextView) loginPromptView.findViewById(R.id.tv_login_register);
            followedTipsText = (TextView) loginPromptView.findViewById(R.id.tv_followed_tips);
        }
    }


    private List<FlyRecordBean.DataBean.ListBean> readCache() {
        ensureCacheManager();
        // The cast is unchecked, so the store must hold a list of this record type under this key.
        return (List<FlyRecordBean.DataBean.ListBean>) cacheManager.get("fly_record_cache");
    }

    private void ensureCacheManager() {
        if (cacheManager == null) {
            // Created on first use with the application context, so it does not hold on to the
            // fragment's activity.
            cacheManager = new PrefsObjectStore(MyApplication.getAppContext(), "share_data");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also cancels the HTTP requests tagged with this fragment in requestRecords.
        EventBus.getDefault().unregister(this);
        HttpClient.cancelRequests(this);
    }
}
