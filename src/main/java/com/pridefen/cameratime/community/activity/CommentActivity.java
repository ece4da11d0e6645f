/*
 * Shows the comments for the item whose id arrives as the "mpai_id" extra, pages them from the
 * server, and posts new comments or replies. onCreate binds views, registers with EventBus, builds
 * the list in ensureLoadViews and starts the first refresh. Pull-to-refresh calls refresh and
 * reaching the list end calls loadMore; both go through loadPage, where the requesting flag allows
 * one request at a time. The refreshing and loadingMore flags tell onLoadSuccess whether to
 * replace or append, and maxId carries the server cursor between pages. finish posts event 302
 * with the net commentCount and the item id.
 */
package com.pridefen.cameratime.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.HttpApi;
import com.pridefen.cameratime.common.activity.KeyboardUtils;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.EmojiFormatUtil;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.EmojiInputView;
import com.pridefen.cameratime.common.widgets.ptr.CustomPtrFrameLayout;
import com.pridefen.cameratime.community.adapter.CommentListAdapter;
import com.pridefen.cameratime.community.bean.BaseHttpBean;
import com.pridefen.cameratime.community.bean.CommentEventBean;
import com.pridefen.cameratime.community.bean.CommentItemBean;
import com.pridefen.cameratime.community.bean.CommentListBean;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.common.ui.recycleview.EndlessRecyclerOnScrollListener;
import com.pridefen.common.ui.recycleview.HeaderAndFooterRecyclerViewAdapter;
import com.pridefen.common.ui.recycleview.LoadingFooterHelper;
import com.pridefen.common.ui.recycleview.MyCommentLoadingFooter;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 评论详情页
 */
public class CommentActivity extends MyBaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    /**
     * These three views are found with findViewById in ensureLoadViews, not by the view binder.
     */
    private TextView titleView;
    private TextView sendView;
    private EmojiInputView inputView;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.rl_comment)
    LinearLayout rl_comment;

    @Bind(R.id.img_switch_emoji)
    ImageView img_switch_emoji;
    /**
     * Set by the input view's emoji keyboard listener; the img_switch_emoji click reads it to
     * choose between hiding and showing the emoji panel.
     */
    private boolean emojiShowing;

    private LinearLayoutManager layoutManager;//recyclerView的LayoutManager

    /**
     * The same list instance is handed to the adapter; a refresh clears and refills it, and load
     * more appends to it.
     */
    private List<CommentItemBean> commentList;

    @Bind(R.id.tv_clear)
    TextView tvClear;

    private CommentListAdapter adapter;
    private CustomPtrFrameLayout refreshLayout;

    /**
     * These flags are set only when no request is in flight and tell onLoadSuccess to replace or
     * append; failure and empty pages clear both.
     */
    private boolean loadingMore = false;
    private boolean refreshing = false;
    /**
     * Sent as "limit"; a shorter page ends paging. For example, 20 requested and 13 returned sets
     * hasMore to false.
     */
    private int pageSize = 20;

    /**
     * True from loadPage until finishLoading runs in either callback.
     */
    private boolean requesting = false;
    private boolean hasMore = true;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter = null;
    /**
     * Cursor returned with each non-empty page and sent as max_id by loadMore; refresh always
     * sends 0.
     */
    private int maxId = 0;

    private String mpaiId = "";
    /**
     * Blocks a second send while one is pending; both HttpApi callbacks clear it.
     */
    private boolean submitting = false;
    /**
     * Net change made on this screen: sends add one, adapter deletions subtract one. Two sends and
     * one delete report 1.
     */
    private int commentCount = 0;
    /**
     * Set by tapping a comment, sent as "ruid", and reset by clearInput.
     */
    private String replyToUid = "";

    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        // Only event code 310 is handled, and it just redraws the adapter; the data is read but
        // not used.
        if (eventCenter != null) {
            int what = eventCenter.getEventCode();
            Object data = eventCenter.getData();

            switch (what) {
                case 310:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private boolean replyPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before ButterKnife.bind, because binding looks up views in the
        // inflated layout.
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);


        // ensureLoadViews needs the bound fields and must run before initData, since refresh uses
        // adapter, layoutManager and refreshLayout.
        ensureLoadViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // stopRefreshing reads refreshLayout, so it runs before unbinding. The activity is also
        // the context given to each HttpApi call here.
        stopRefreshing();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        HttpClient.cancelRequests(this);
    }

    @OnClick(R.id.iv_back)
    public void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // After this activity finishes, MainActivity is started when its isAlive flag is false, so
        // backing out still lands on the main screen.
        super.onBackPressed();
        if (!MainActivity.isAlive) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                // The keyboard is hidden first, so it closes even when the send goes no further.
                KeyboardUtils.hideKeyboard(inputView);

                // A user status of 0 is sent to LogInActivity instead of posting.
                if (UserUtils.getUserStatus() == 0) {

                    launchActivity(LogInActivity.class);
                    return;
                }

                // An empty or blank input, or a send still in flight, returns here without a
                // request.
                adapter.closeSwipeMenus();

                // 评论内容为空或正在提交评论，不重复提交
                if (TextUtils.isEmpty(inputView.getText().toString().trim()) || submitting) return;
                // 评论内容超出字数限制
                if (EmojiFormatUtil.getDisplayLength(inputView.getText().toString()) > 500) {
                    // Length is measured with EmojiFormatUtil's display length, not the raw string
                    // length; a display length of 501 stops here with a toast.
                    AppDialogs.showToast(getResources().getString(R.string.text_too_much));

                    return;
                }

                sendComment();
                break;
            case R.id.img_switch_emoji:
                // Shows or hides the emoji panel; the keyboard listener then updates emojiShowing
                // and the button icon.
                if (emojiShowing) {
                    inputView.hideEmoji();
                } else {
                    inputView.showEmoji();
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Runs on every finish path, including back, so the comment count is always reported.
        super.finish();

        LogUtils.logError("CommentActivity-finish");

        // 发送评论数量变化
        CommentEventBean bean = new CommentEventBean();
        bean.setCounts(commentCount);
        bean.setMpaiID(mpaiId);
        EventBus.getDefault().post(
                new EventCenter<>(302, bean));
    }

    private void initData() {
        if (getIntent() != null) {
            // getStringExtra gives null when the extra is absent; sendComment replaces a null id
            // with an empty string.
            mpaiId = getIntent().getStringExtra("mpai_id");
        }

        showLoadingState();
        refresh(); //拉取评论列表
    }

    /**
     * Requires ButterKnife.bind to have run, since it uses img_switch_emoji, tvClear, rl_comment
     * and recyclerView.
     */
    public void ensureLoadViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        sendView = (TextView) findViewById(R.id.tv_send);
        titleView.setText(getResources().getString(R.string.str_comment));

        sendView.setOnClickListener(this);
        img_switch_emoji.setOnClickListener(this);

        tvClear.setVisibility(View.GONE);

        inputView = (EmojiInputView) findViewById(R.id.et_content);
        inputView.setScrollView(rl_comment);
        //拦截回车键
        inputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed so the comment never gets a line break; returning false lets
                // every other key through.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        inputView.setOnEmojiKeyboardShowChangeLisenter(new EmojiInputView.OnEmojiKeyboardShowListener() {
            @Override
            public void onKeyboardShowChanged(boolean isEmojiShow) {
                emojiShowing = isEmojiShow;
                if (isEmojiShow) {
                    img_switch_emoji.setBackgroundResource(R.mipmap.pinglun_jianpan);
                } else {
                    img_switch_emoji.setBackgroundResource(R.mipmap.pinglun_biaoqing);
                }
            }
        });

        // An existing list is kept rather than replaced.
        if (commentList == null) {
            commentList = new ArrayList<>();
        }

        adapter = new CommentListAdapter(this, commentList);
        // The adapter is wrapped so LoadingFooterHelper can add and update a footer on
        // recyclerView.
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(headerFooterAdapter);
        // One listener pages at the list end, and the other closes swipe menus on any scroll state
        // change.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(new RefreshOnScrollListener());
        adapter.setItemClickListener(contentClickListener);
        // Deletions lower commentCount so finish reports the net change.
        adapter.setDeleteCallback(new CommentListAdapter.CommentDeleteCallback() {
            @Override
            public void onDeleted() {
                commentCount--;
            }
        });

        refreshLayout = (CustomPtrFrameLayout) findViewById(R.id.refresh_view);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                             View header) {
                // A pull is allowed only when recyclerView cannot scroll further up, that is, when
                // it is at the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        recyclerView, header);
            }

            // not a PtrHandler method in ultra-ptr 1.0.11 (no @Override)
            public void a() {
                adapter.closeSwipeMenus();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh is delayed 100 ms and skipped if the layout has stopped refreshing
                // by then.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout.isRefreshing()) CommentActivity.this.refresh();
                    }
                }, 100);
            }
        });
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        // refreshComplete is called only while a refresh is running; both finishLoading and
        // onDestroy come through here.
        if (refreshLayout.isRefreshing()) refreshLayout.refreshComplete();
    }

    /*---------加载评论-----------*/

    /**
     * 刷新
     */
    private void refresh() {
        // If a request is in flight, the flag stays unset and loadPage returns at once.
        if (!requesting) {
            refreshing = true;
        }
        // Page 0 restarts from the newest comments, whatever maxId holds.
        loadPage(0);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        if (!requesting) {
            loadingMore = true;
        }
        // Uses the cursor saved from the last non-empty page.
        loadPage(maxId);
    }

    /**
     * 加载评论
     */
    private void loadPage(int maxId) {
        // A refresh or load more made during a request is dropped, and sets no flag.
        if (requesting) return;
        requesting = true;

        // The first page sends max_id "0" and limit "20".
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserUtils.getUserId());
        map.put("mpai_id", mpaiId);
        map.put("max_id", "" + maxId);
        map.put("limit", "" + pageSize);

        // Both callbacks reach finishLoading, which clears requesting and allows the next page.
        HttpApi.getCommentList(this, map, new HttpApi.ApiCallback<CommentListBean>() {
            @Override
            public void onFailure(String error) {
                onLoadFailed(error);
            }

            @Override
            public void onSuccess(CommentListBean response) {
                onLoadSuccess(response);
            }
        });
    }

    private void onLoadFailed(String s) {
        // When comments are already shown, the error is only toasted; with an empty list, the
        // failure state is shown instead.
        finishLoading();
        refreshing = false;
        loadingMore = false;
        if (commentList != null && commentList.size() > 0) {
            AppDialogs.showToast(s);
        } else {
            showFailureState();
        }
    }

    /**
     * 加载成功
     */
    private void onLoadSuccess(CommentListBean response) {
        // finishLoading runs first, so the spinner, the pull header and the footer are reset
        // whatever the result.
        finishLoading();
        // An empty page leaves the list and maxId unchanged, ends paging, and shows the empty state
        // only when nothing is loaded.
        if (response != null && (response.getData().getList() != null)
                && (response.getData().getList().size() > 0)) {
            List listData = null;
            // A refresh replaces the list and scrolls to the top. With 40 shown and 20 returned,
            // 20 remain.
            if (refreshing) {
                refreshing = false;
                commentList.clear();
                listData = response.getData().getList();
                commentList.addAll(listData);
                layoutManager.smoothScrollToPosition(recyclerView, null, 0);
            }
            // Load more appends; 20 shown plus 20 returned gives 40.
            if (loadingMore) {
                loadingMore = false;
                listData = response.getData().getList();
                commentList.addAll(listData);
            }
            adapter.setComments(commentList);
            // A full page keeps hasMore true, so the next onLoadNextPage requests again; 7 of 20
            // sets it false and shows the end footer.
            hasMore = listData.size() >= pageSize;
            // The next loadMore sends this value as max_id.
            maxId = response.getData().getMax_id();
            LogUtils.logError("maxID = " + maxId);
        } else {
            refreshing = false;
            loadingMore = false;
            hasMore = false;
            if (commentList == null || commentList.size() <= 0) {
                // When nothing is listed and the server returns this status, its tips text is
                // toasted before the empty state appears.
                if (response != null && response.getStatus() == 100000027) {
                    AppDialogs.showToast(response.getTips());
                }
                showEmptyState();
            }
        }
    }

    @Override
    public void showEmptyState() {
        // The base empty view is reused with the comment-specific empty text.
        super.showEmptyState();

        loadAgainText.setText(AppDialogs.getString2(R.string.str_commentList_empty));
    }

    @Override
    public void onRetry() {
        // Retry shows the loading state and requests from the current maxId.
        showLoadingState();
        loadMore();
    }

    /**
     * 加载完成
     */
    private void finishLoading() {
        // Resetting the footer to Normal lets onLoadNextPage fire again, since a Loading footer
        // makes it return early.
        hideLoadState();
        stopRefreshing();
        requesting = false;
        LoadingFooterHelper.setFooterState(recyclerView,
            MyCommentLoadingFooter.FooterState.Normal);
    }

    /**
     * 评论内容点击
     */
    private CommentListAdapter.CommentItemClickListener contentClickListener = new CommentListAdapter.CommentItemClickListener() {
        // Tapping a comment makes it the reply target: its author's uid goes into replyToUid, the
        // hint reads "reply" plus the author's name, and the keyboard toggles.
        @Override
        public void onItemClick(View view, CommentItemBean mCommentItemBean) {
            LogUtils.logError("onContentClick:" + mCommentItemBean.toString());
            if (mCommentItemBean != null) {
                replyToUid = mCommentItemBean.getUser().getUid();
                inputView.setHint(AppDialogs.getString2(R.string.reply_str) + mCommentItemBean.getUser().getRname());
                KeyboardUtils.toggleKeyboard(CommentActivity.this);
            }
        }
    };

    /*---------增删改查评论-----------*/
    private void sendComment() {
        // Set before the request so a repeated tap on send is dropped in onClick.
        submitting = true;

        Map<String, String> map = new HashMap<>();
        map.put("uid", UserUtils.getUserId());
        // A null id from the intent is normalized here, and the normalized value is stored back in
        // mpaiId.
        mpaiId = mpaiId == null ? "" : mpaiId;
        map.put("mpai_id", mpaiId);
        if (inputView != null) {
            map.put("content", inputView.getText().toString().trim());
        }
        // "ruid" is added only for replies; with an empty replyToUid the post is a plain comment.
        if (!TextUtils.isEmpty(replyToUid)) {
            map.put("ruid", replyToUid);
        }

        HttpApi.replyComment(this, map, new HttpApi.ApiCallback<BaseHttpBean>() {
            @Override
            public void onFailure(String error) {
                submitting = false; // 再次点击发送
                AppDialogs.showToast(error);
            }

            @Override
            public void onSuccess(BaseHttpBean response) {
                LogUtils.logError("发送评论内容:" + "BaseHttpBean response = " + response.toString());

                submitting = false;
                // Status 1 is success: the input is cleared, the list is refreshed from page 0 to
                // show the new comment, and the count goes up.
                if (response.getStatus() == 1) {
                    clearInput();
                    refresh();
                    commentCount++;
                } else {
                    AppDialogs.showToast(response.getTips());
                }
            }
        });
    }

    /**
     * Restores the default hint and drops the reply target, so the next send is a plain comment.
     */
    private void clearInput() {
        if (inputView != null) {
            inputView.setText("");
            inputView.setHint(AppDialogs.getString2(R.string.str_comment_content));
        }
        replyToUid = "";
    }

    /**
     * Any scroll state change closes open swipe menus so they do not stay open while the list
     * moves.
     */
    private class RefreshOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(
                RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            adapter.closeSwipeMenus();
        }
    }

    /**
     * 列表滑动监听器
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        // Runs when the list reaches its end, with the footer state serving as the busy marker.
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            MyCommentLoadingFooter.FooterState state = LoadingFooterHelper.getFooterState(recyclerView);
            // A Loading footer means a page request is already running, so this call does nothing.
            if (state == MyCommentLoadingFooter.FooterState.Loading) {
                LogUtils.logError("the state is Loading, just wait...");
                return;
            }

            // The footer switches to Loading before the request; finishLoading sets it back to
            // Normal when the request ends.
            if (hasMore) {
                LogUtils.logError("Loading more ...");
                LoadingFooterHelper.updateFooter(CommentActivity.this, recyclerView, 0, MyCommentLoadingFooter.FooterState.Loading, null);
                // 加载更多评论
                loadMore();
            } else {
                LogUtils.logError("the end ...");
                // With no more pages, the footer shows TheEnd and no request is made.
                LoadingFooterHelper.updateFooter(CommentActivity.this, recyclerView, 0, MyCommentLoadingFooter.FooterState.TheEnd, null);
            }
        }
    };

}
