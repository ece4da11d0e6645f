/*
 * Shows a paged list of comments for the item named by the "mpai_id" intent extra and lets a
 * logged-in user post new ones. The first load and each pull-to-refresh request a page starting at
 * max_id 0 and replace the list. Scrolling to the end requests the next page from the max_id
 * returned by the previous response and appends it. isLoading allows one request at a time, and
 * isRefreshing or refreshPending records whether the answer replaces or appends. commentCount
 * keeps the net comments posted minus deleted, and finish posts it on EventBus.
 */
package com.pridefen.cameratime.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.adapter.CommentListAdapter;
import com.pridefen.cameratime.bean.BaseHttpBean;
import com.pridefen.cameratime.bean.CommentEventBean;
import com.pridefen.cameratime.bean.CommentItemBean;
import com.pridefen.cameratime.bean.CommentListBean;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.manager.AlertRequestManager;
import com.pridefen.cameratime.net.RequestHelper;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.cameratime.utils.InputUtils;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.widgets.ptr.CustomPtrFrameLayout;
import com.pridefen.common.ui.recycleview.EndlessRecyclerOnScrollListener;
import com.pridefen.common.ui.recycleview.HeaderAndFooterRecyclerViewAdapter;
import com.pridefen.common.ui.recycleview.MyCommentLoadingFooter;
import com.pridefen.common.ui.recycleview.RecyclerViewStateUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommentActivity extends MyBaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    private TextView titleView;
    private TextView sendView;
    @Bind(R.id.tv_clear)
    TextView tvClear;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CustomPtrFrameLayout refreshLayout;
    private EditText contentEdit;
    private List<CommentItemBean> comments;
    private CommentListAdapter commentAdapter;
    /**
     * refreshPending marks a pending append (load-more) response; isRefreshing marks a pending
     * replace response. Each is set only when no request is running.
     */
    private boolean refreshPending = false;
    private boolean isRefreshing = false;
    /**
     * Sent as the limit parameter and also used as the hasMore threshold.
     */
    private int pageSize = 20; // 每页加载的评论数
    private boolean isLoading = false; //是否正在进行加载评论的请求
    private boolean hasMore = true;
    private HeaderAndFooterRecyclerViewAdapter footerAdapter = null;
    /**
     * Paging cursor: it is taken from each successful response's max_id and sent as max_id by
     * loadMoreComments, while refreshes always send 0.
     */
    private int maxId = 0;
    private String mpaiId = "";
    private boolean isSending = false;
    /**
     * Goes up on each successful send and down on each adapter delete, so deleting comments that
     * were already there can make it negative.
     */
    private int commentCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        sendView = (TextView) findViewById(R.id.tv_send);
        titleView.setText(getResources().getString(R.string.str_comment));
        sendView.setOnClickListener(this);
        tvClear.setVisibility(View.GONE);

        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.setFilters(new InputFilter[]{InputUtils.createInputFilter(400)});
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed, so the input never receives a newline. Other keys return
                // false and pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        // The adapter gets this same list, so clearing or adding to comments is what the list
        // shows after the adapter is notified.
        if (comments == null)
            comments = new ArrayList<CommentItemBean>();
        // 创建评论列表和它的适配器
        commentAdapter = new CommentListAdapter(this, comments);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        commentAdapter.setOnDeleteListener(new CommentListAdapter.OnDeleteListener() {
            @Override
            public void onDelete() {
                commentCount--;

            }
        });
        footerAdapter = new HeaderAndFooterRecyclerViewAdapter(commentAdapter);
        recyclerView.setAdapter(footerAdapter);
        // loadMoreListener is a field initialiser, so it already exists when onCreate runs this.
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.addOnScrollListener(new CommentScrollListener());

        // 下拉刷新
        refreshLayout = (CustomPtrFrameLayout) findViewById(R.id.refresh_view);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After 100 ms the refresh runs only if the header is still refreshing, so a pull
                // cancelled in that window sends no request.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout.isRefreshing()) {
                            refreshComments();
                        }
                    }
                }, 100);
            }

            // Any open swipe menu is closed when this callback fires.
            // not a PtrHandler method in ultra-ptr 1.0.11 (no @Override)
            public void a() {
                commentAdapter.closeMenu();
            }
        });

    }

    /**
     * Any change in scroll state closes an open swipe menu, so a menu is never left open on a row
     * that is scrolling away.
     */
    private class CommentScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            commentAdapter.closeMenu();
        }
    }

    /**
     * Drops the call silently while a request is running. The flag set by the caller, not this
     * method, decides whether the result replaces or extends the list.
     */
    private void loadComments(int startId) {
        if (!isLoading) {
            isLoading = true;
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", UserUtils.getUid());
            params.put("mpai_id", mpaiId);
            params.put("max_id", "" + startId);
            params.put("limit", "" + pageSize);
            AlertRequestManager.getCommentList(this, params, new AlertRequestManager.ResultCallback2<CommentListBean>() {
                @Override
                public void onSuccess(CommentListBean response) {
                    onCommentsLoaded(response);
                }

                @Override
                public void onFailure(String errMessage) {
                    onLoadError(errMessage);
                }
            });
        }
    }

    private void onCommentsLoaded(CommentListBean response) {
        // Runs first so isLoading is false and the spinner, refresh header and footer are reset
        // before the list changes.
        finishLoading();
        if (response != null && response.getData().getList() != null) {
            List<CommentItemBean> _comments = null;
            // Replace branch: the list is cleared and filled with the new page, scrolled to the
            // top, and given a fresh adapter, layout manager and footer wrapper around the same
            // comments list.
            if (isRefreshing) {
                isRefreshing = false;
                comments.clear();
                _comments = response.getData().getList();
                comments.addAll(_comments);
                layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                commentAdapter = new CommentListAdapter(this, comments);
                layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                commentAdapter.setOnDeleteListener(new CommentListAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        commentCount--;
                    }
                });
                footerAdapter = new HeaderAndFooterRecyclerViewAdapter(commentAdapter);
                recyclerView.setAdapter(footerAdapter);
                recyclerView.addOnScrollListener(loadMoreListener);
            }
            // Append branch: the page is added after the existing items and handed to the current
            // adapter.
            if (refreshPending) {
                refreshPending = false;
                _comments = response.getData().getList();
                comments.addAll(_comments);
                commentAdapter.setData(comments);
            }
            // _comments is set only in the two branches above, so this expects one of those flags
            // to have been set. Example with pageSize 20: a page of 20 keeps hasMore true, and a
            // page of 12 sets it false.
            hasMore = _comments.size() >= pageSize;
            maxId = response.getData().getMax_id();
        } else {
            // A failed or empty response shows the empty view only when nothing is loaded yet, so
            // existing comments stay on screen.
            if (comments == null || comments.size() <= 0) {
                showEmptyView();
            }
        }
    }

    /**
     * Clears both mode flags so the next request starts clean. With comments shown, only a toast
     * appears; with none, the full error view replaces the list.
     */
    private void onLoadError(String errorMsg) {
        finishLoading();
        isRefreshing = false;
        refreshPending = false;
        if (comments != null && comments.size() > 0) {
            ToastUtils.show(errorMsg);
        } else {
            showErrorView();
        }
    }

    private void initData() {
        if (getIntent() != null) {
            mpaiId = getIntent().getStringExtra("mpai_id");
        }
        showLoading();
        refreshComments();
    }

    /**
     * refreshComplete is called only while the header is refreshing.
     */
    private void stopRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * Retries through loadMoreComments. After a failed first load, maxId is still 0, so this asks
     * for the first page and appends it to the empty list.
     */
    @Override
    public void onRetry() {
        showLoading();
        loadMoreComments();
    }

    // 下拉刷新时，重新加载数据
    private void refreshComments() {
        // The flag is set only when idle, and loadComments ignores the call while loading, so a
        // refresh during a running request is dropped entirely.
        if (!isLoading) {
            isRefreshing = true;
        }
        loadComments(0);
    }

    // 上拉加载更多
    private void loadMoreComments() {
        if (!isLoading) {
            refreshPending = true;
        }
        loadComments(maxId);
    }

    /**
     * Resetting the footer to Normal lets the next scroll to the end start another load.
     */
    private void finishLoading() {
        hideLoading();
        stopRefresh();
        isLoading = false;
        RecyclerViewStateUtils.setFooterState(recyclerView, MyCommentLoadingFooter.State.Normal);
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    private void sendComment() {
        // Blocks a second send until one of the callbacks clears it.
        isSending = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserUtils.getUid());
        params.put("mpai_id", mpaiId);
        params.put("content", contentEdit.getText().toString().trim());
        params.put("rid", "");
        AlertRequestManager.postComment(this, params, new AlertRequestManager.ResultCallback2<BaseHttpBean>() {
            @Override
            public void onSuccess(BaseHttpBean response) {
                LogUtils.debug("发送评论内容:" + "BaseHttpBean response = " + response.toString());
                isSending = false;
                // A status of 1 clears the input, reloads from the first page and counts the
                // comment. Any other status shows the server's tips text.
                if (response.getStatus() == 1) {
                    contentEdit.setText("");
                    refreshComments();
                    commentCount++;
                } else {
                    ToastUtils.show(response.getTips());
                }
            }

            @Override
            public void onFailure(String errMessage) {
                isSending = false;
                ToastUtils.show(errMessage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Completes any running refresh header before the bound views are released by unbind.
        stopRefresh();
        ButterKnife.unbind(this);
        RequestHelper.cancelRequests(this);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // emptyTextView comes from the base activity's empty view set up in super.showEmptyView.
        emptyTextView.setText(ToastUtils.getString(R.string.str_commentList_empty));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // The keyboard is hidden first, even when the user is sent to log in.
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                // A login state of 0 opens LogInActivity and nothing is sent.
                if (UserUtils.getLoginState() == 0) {
                    openActivity(LogInActivity.class);
                    return;
                }
                commentAdapter.closeMenu();
                final String content = contentEdit.getText().toString().trim();
                // Blank or whitespace-only text is ignored, and isSending keeps a second tap from
                // sending twice.
                if (!TextUtils.isEmpty(content) && !isSending) {
                    sendComment();
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        LogUtils.debug("CommentActivity-finish");
        CommentEventBean bean = new CommentEventBean();
        bean.setCounts(commentCount);
        bean.setMpaiID(mpaiId);
        EventBus.getDefault().post(new EventCenter<CommentEventBean>(302, bean));
    }

    //加载更多的滑动监听
    private EndlessRecyclerOnScrollListener loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // While the footer shows Loading, a request is already running, so further end-of-list
            // scrolls are ignored.
            if (RecyclerViewStateUtils.getFooterState(recyclerView) == MyCommentLoadingFooter.State.Loading) {
                LogUtils.debug("the state is Loading, just wait...");
                return;
            }
            if (hasMore) {
                LogUtils.debug("Loading more ...");
                // The footer is set to Loading before the request; finishLoading sets it back to
                // Normal on success or failure.
                RecyclerViewStateUtils.setFooterState(CommentActivity.this, recyclerView, 0, MyCommentLoadingFooter.State.Loading, null);
                loadMoreComments();
            } else {
                LogUtils.debug("the end ...");
                // When the last page was short, the footer shows TheEnd. A refresh recomputes
                // hasMore from its first page.
                RecyclerViewStateUtils.setFooterState(CommentActivity.this, recyclerView, 0, MyCommentLoadingFooter.State.TheEnd, null);
            }
        }
    };

}
