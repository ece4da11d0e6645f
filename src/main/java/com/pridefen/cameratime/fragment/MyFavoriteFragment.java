/*
 * Shows a paged, pull-to-refresh list of posts fetched for the current user (API code 13) and
 * handles per-item actions from the adapter. loadPage drives paging: a refresh sends cursor "0"
 * and replaces groups, while a scroll-triggered load sends the last max_id and appends. hasMore
 * and the footer state decide whether another load starts. onItemAction records selectedModel, so
 * the delete dialog and the comment-count event (code 302) later act on that same item. EventBus
 * registration is paired between onViewCreated and onDestroyView.
 */
package com.pridefen.cameratime.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.activity.CommentActivity;
import com.pridefen.cameratime.activity.MyZeroOtherListActivity;
import com.pridefen.cameratime.activity.PicturePreviewActivity;
import com.pridefen.cameratime.activity.VideoPreviewActivity;
import com.pridefen.cameratime.adapter.MyFavoriteAdapter;
import com.pridefen.cameratime.bean.CommentEventBean;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.EventModel;
import com.pridefen.cameratime.bean.MyZeroGroupModel;
import com.pridefen.cameratime.bean.MyZeroMainModel;
import com.pridefen.cameratime.callback.EventCallback;
import com.pridefen.cameratime.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.net.MyZeroRequestTask;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.cameratime.widgets.ShareDialog;
import com.pridefen.cameratime.widgets.ptr.CustomPtrFrameLayout;
import com.pridefen.common.ui.dialog.SimpleAlertDialog;
import com.pridefen.common.ui.recycleview.EndlessRecyclerOnScrollListener;
import com.pridefen.common.ui.recycleview.HeaderAndFooterRecyclerViewAdapter;
import com.pridefen.common.ui.recycleview.LoadingFooter;
import com.pridefen.common.ui.recycleview.LoadingFooterHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 说明：我的喜欢页面
 */
public class MyFavoriteFragment extends BaseFragment implements EventCallback<EventModel>,
        SimpleAlertDialog.OnDialogButtonListener {

    private RecyclerView recyclerView;
    private MyFavoriteAdapter adapter;
    private CustomPtrFrameLayout refreshLayout;
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;

    /**
     * Paging cursor: 0 means nothing is loaded yet, and after each successful page it holds the
     * server's max_id for the next request.
     */
    private int maxId = 0;
    /**
     * Backing list handed to the adapter; loads append to it, refresh clears it, and deletes
     * remove from it.
     */
    private List<MyZeroGroupModel> groups = new ArrayList<>();
    /**
     * Item last chosen for delete, comment or share. The confirm dialog and the 302 event read it
     * later, then reset it to null.
     */
    private EventModel selectedModel = null;
    /**
     * True when the last page came back full, so scrolling may load another one.
     */
    private boolean hasMore = false;

    @Override
    protected int getLayoutResId2() {
        return R.layout.myzero_other_content_list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventCenter event) {
        if (event == null) return;

        int eventCode = event.getEventCode();
        Object data = event.getData();

        switch (eventCode) {
            // Comment-count change, expected after a comment action on selectedModel.
            case 302:
                // The increment stays 0 unless the payload is a CommentEventBean.
                int inc = 0;
                if (data != null && data instanceof CommentEventBean) {
                    CommentEventBean ceb = (CommentEventBean) data;
                    inc = ceb.getCounts();
                }
                EventModel model = selectedModel;
                if (model != null && model.model != null && model.model.mpai_list_item != null) {
                    // The count is kept as a string, so it is parsed with a default of 0 and
                    // re-stringified. For example, "5" with 3 new comments becomes "8", and an
                    // unparsable count with 3 becomes "3".
                    model.model.mpai_list_item.comment_count = ""
                            + (inc + com.pridefen.corelibrary.util.NumberUtils.parseInt(
                            model.model.mpai_list_item.comment_count, 0));
                    this.setupAdapter();
                }
                // Cleared even when nothing was updated, so a later event cannot change a stale
                // item.
                this.selectedModel = null;
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the first load so a 302 event can arrive during this view's lifetime.
        EventBus.getDefault().register(this);

        this.initViews(view);

        this.loadPage(true);
    }

    private void setupAdapter() {
        // The adapter is rebuilt when none exists or when the list lost it, such as on a new view
        // after the old one was destroyed; otherwise only the wrapping adapter is notified.
        if (adapter == null || recyclerView.getAdapter() == null) {
            adapter = new MyFavoriteAdapter(getActivity());
            adapter.setModels(groups);

            headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
            // The list gets the header/footer wrapper, and footer state helpers act on it.
            recyclerView.setAdapter(headerAdapter);
            // The load-more listener is added once per list view, together with its adapter.
            recyclerView.addOnScrollListener(loadMoreListener);

            adapter.setEventCallback(this);
        } else {
            // Notifying the wrapper, not the inner adapter, keeps the footer positions in step.
            headerAdapter.notifyDataSetChanged();
        }
    }

    private void initViews(View contentView) {
        this.recyclerView = (RecyclerView) contentView.findViewById(R.id.rl_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        this.refreshLayout = (CustomPtrFrameLayout) contentView.findViewById(R.id.refresh_view);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The 100 ms delay, plus the check that a refresh is still running, starts a
                // reload only if the pull was not cancelled in that time.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout.isRefreshing()) {
                            loadPage(true);
                        }
                    }
                }, 100);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-to-refresh starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            // not a PtrHandler method in ultra-ptr 1.0.11 (no @Override)
            public void a() {

            }
        });
    }

    /**
     * 处理显示图片或者视频
     */
    private void openMedia(MyZeroMainModel.PublishMediaMsg item) {
        String imgUrl = item.img_origin_url;

        // A non-empty original image URL means a picture. Anything else is treated as a video and
        // opened by mpid and video_url.
        if (!TextUtils.isEmpty(imgUrl)) {
            Intent intent = new Intent(getContext(), PicturePreviewActivity.class);
            intent.putExtra("imgUrl", imgUrl);
            intent.putExtra("lowImgUrl", item.img_url);
            // Dimensions are passed as strings, so the preview activity must read them with
            // getStringExtra.
            intent.putExtra("imgWidth", String.valueOf(item.url_width));
            intent.putExtra("imgHeight", String.valueOf(item.url_height));
            getContext().startActivity(intent);
        } else {
            VideoPreviewActivity.start(getContext(), item.mpid, item.video_url);
        }
    }

    private void appendGroups(MyZeroMainModel data) {
        if (data != null && data.list != null) {
            int size = data.list.size();
            for (int i = 0; i < size; i++) {
                // Each list entry is wrapped in a group model, because the adapter and the removal
                // in delete work on group models.
                MyZeroGroupModel mo = new MyZeroGroupModel();
                mo.mpai_list_item = data.list.get(i);
                groups.add(mo);
            }
            // The adapter is only touched when there was data to add.
            this.setupAdapter();
        }
    }

    /**
     * 切换喜欢状态
     */
    private void toggleLike(String mpaiId, boolean liked) {
        MyZeroRequestTask task = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onBeforeRequest() {
            }

            @Override
            protected void onSuccess(MyZeroMainModel data) {
                // Results arriving after the fragment's activity reference is gone are dropped.
                if (MyFavoriteFragment.this.activity == null) return;

                super.onSuccess(data);
            }
        };
        task.userId = UserUtils.getUid();
        task.mpaiId = mpaiId;
        task.like = liked;
        // API code 18 for like changes. The item's like_state was already flipped locally in
        // onItemAction before this call.
        task.setApiCode(18)
                .setRequestCode(110).startTask();
    }

    /**
     * 删除照片
     */
    private void deletePost(final String mpaiId) {
        MyZeroRequestTask task = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onBeforeRequest() {
            }

            @Override
            protected void onSuccess(MyZeroMainModel data) {
                if (MyFavoriteFragment.this.activity == null) return;

                super.onSuccess(data);

                // The toast and broadcast happen only for a status 1 reply with data. The item was
                // already removed locally when the user confirmed.
                if (data == null || data.data == null || data.status != 1) return;
                ToastUtils.showToastRes(R.string.myzero_action_delete_ok);
                // Event 304 carries the deleted post id so other screens can drop it.
                EventBus.getDefault().post(
                        new EventCenter(304, mpaiId));
            }
        };
        task.userId = UserUtils.getUid();
        task.mpaiId = mpaiId;
        task.setApiCode(17).
                setRequestCode(110).startTask();
    }

    private void loadPage(final boolean isRefresh) {
        MyZeroRequestTask task = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onBeforeRequest() {
                // The loading message is shown only while the cursor is 0, so a later page loads
                // behind the footer instead.
                if (MyFavoriteFragment.this.maxId == 0) showEmptyState(ToastUtils.getString(R.string.common_loading));
            }

            @Override
            protected void onSuccess(MyZeroMainModel data) {
                if (MyFavoriteFragment.this.activity == null) return;

                super.onSuccess(data);

                // Ends the pull animation even if the reply turns out empty or bad.
                if (isRefresh) refreshLayout.refreshComplete();

                // A null reply returns before updateFooter, so the footer keeps whatever state it
                // had.
                if (data == null) {
                    return;
                }

                // Status 0 shows the error page only if nothing is displayed; otherwise the
                // current list stays.
                if (data.status == 0 && (groups == null || groups.size() == 0)) {
                    showError();
                    return;
                }

                // A missing list means the end: the empty page if nothing is shown yet, otherwise
                // paging stops.
                if (data.data == null || data.data.list == null) {
                    if (groups == null || groups.size() == 0) {
                        showEmptyState(null);
                    } else {
                        hasMore = false;
                    }
                } else {
                    showContent();
                    MyZeroMainModel detail = data.data;
                    // On refresh the old items are dropped and the cursor is reset just before the
                    // new page is added.
                    if (isRefresh) {
                        groups.clear();
                        MyFavoriteFragment.this.maxId = 0;
                    }
                    appendGroups(detail);
                    if (detail.list != null) {
                        // A full page suggests more remain. With limit 20, 20 items give hasMore
                        // true, and 12 items give false.
                        hasMore = detail.list.size() >= detail.limit;
                        MyFavoriteFragment.this.maxId = detail.max_id;
                    }
                }
                updateFooter();
            }

            @Override
            protected void onFailure(Exception e, int status) {
                if (MyFavoriteFragment.this.activity == null) return;

                super.onFailure(e, status);

                // Hides any loading indicator that onBeforeRequest left up.
                MyFavoriteFragment.this.activity.hideLoading();

                // Refresh failures only end the pull. Paging failures reset the footer away from
                // Loading, so scrolling can try again.
                if (isRefresh) {
                    refreshLayout.refreshComplete();
                } else {
                    updateFooter();
                }

                // Status 401 is handled here by showing the no-network view.
                if (status == 401) {
                    setNoNetVisible(true);
                }
                // The error page replaces the list only when nothing has loaded yet.
                if (groups.size() == 0) {
                    showError();    //网络连接失败
                }
            }
        };

        task.userId = UserUtils.getUid();
        // A refresh always starts from cursor "0", whatever maxId currently holds.
        task.maxId = isRefresh ? "0" : String.valueOf(maxId);
        task.setApiCode(13)
                .setRequestCode(110).startTask();
    }

    private void updateFooter() {
        // The Normal footer allows the next load, and TheEnd marks the list as finished.
        if (hasMore) {
            LoadingFooterHelper.setFooterState(recyclerView, LoadingFooter.LoadingState.Normal);
        } else {
            LoadingFooterHelper.setFooterViewState(getBaseActivity(), recyclerView, 0,
                    LoadingFooter.LoadingState.TheEnd, null);
        }
    }

    private EndlessRecyclerOnScrollListener loadMoreListener = new EndlessRecyclerOnScrollListener() {
        // Passed to the footer helper when switching to Loading; the request's page size comes
        // from the server's limit.
        private final int pageSize = 20;

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            LoadingFooter.LoadingState state = LoadingFooterHelper.getFooterState(recyclerView);
            // Skipping while the footer is Loading keeps two page requests from overlapping.
            // hasMore false stops paging entirely.
            if (state != LoadingFooter.LoadingState.Loading && hasMore) {
                // Setting Loading before the request blocks repeat triggers until success or
                // failure calls updateFooter.
                LoadingFooterHelper.setFooterViewState(getBaseActivity(), recyclerView, pageSize,
                        LoadingFooter.LoadingState.Loading, null);
                loadPage(false);
            }
        }

    };

    @Override
    public void onItemAction(int action, View v, EventModel model) {
        switch (action) {
            case 110:
                // Remembered for the confirm dialog, which reads it when OK is pressed.
                selectedModel = model;
                showDeleteConfirm();
                break;
            case 111:
                selectedModel = model;
                if (model.model != null && model.model.mpai_list_item != null) {
                    Intent commentIdIntent = new Intent(getContext(), CommentActivity.class);
                    commentIdIntent.putExtra("mpai_id", model.model.mpai_list_item.mpid);
                    startActivity(commentIdIntent);
                }
                break;
            case 112:
                if (model.model != null) {
                    // liked is true when the item was unliked, so the request asks to like it. The
                    // local state is flipped at once, before the server replies.
                    boolean liked = model.model.mpai_list_item.like_state == 0;
                    if (model.model.mpai_list_item.like_state == 0) {
                        model.model.mpai_list_item.like_state = 1;
                    } else {
                        model.model.mpai_list_item.like_state = 0;
                    }
                    toggleLike(model.model.mpai_list_item.mpid, liked);
                }
                break;
            case 113:
                selectedModel = model;
                if (model.model != null && model.model.mpai_list_item != null) {
                    int shareType;
                    // A non-empty video URL picks share type 2 with the video URL; otherwise type
                    // 1 with the original image URL.
                    if (!TextUtils.isEmpty(model.model.mpai_list_item.video_url)) {
                        shareType = 2;
                    } else {
                        shareType = 1;
                    }
                    ShareDialog dialogShare = new ShareDialog(activity);
                    dialogShare.setShareType(shareType);
                    dialogShare.setMpaiId(model.model.mpai_list_item.mpid);
                    dialogShare.setShareContent(shareType == 1 ? model.model.mpai_list_item.img_origin_url : model.model.mpai_list_item.video_url);
                    dialogShare.show();
                }
                break;
            case 114:
                if (model.model != null && model.model.mpai_list_item != null) {
                    openMedia(model.model.mpai_list_item);
                }
                break;
            case 116:
                if (model.model == null || model.model.mpai_list_item == null
                        || model.model.mpai_list_item.user == null)
                    return;
                // Tapping your own avatar does nothing; only other users open the list page.
                if (UserUtils.getUid().equals(model.model.mpai_list_item.user.uid))
                    return;
                Intent it = new Intent(getContext(), MyZeroOtherListActivity.class);
                it.putExtra("uid", model.model.mpai_list_item.user.uid);
                it.putExtra("page_jump", 15);
                getContext().startActivity(it);
                break;
        }
    }

    /**
     * Compile-time constant, so it can be used as a case label in onPositiveClick.
     */
    final int deleteDialogCode = 11;

    /**
     * 显示删除确认
     */
    private void showDeleteConfirm() {
        // Not cancelable, so the user must choose OK or cancel. Only OK deletes the item and
        // clears selectedModel.
        new MaterialDialogBuilderL(getActivity())
                .content(ToastUtils.getString(R.string.myzero_dialog_delete_body))
                .cancelable(false)
                .positiveText(android.R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        EventModel model = selectedModel;
                        if (model.model != null && model.model.mpai_list_item != null) {
                            deletePost(model.model.mpai_list_item.mpid);
                            // The item is removed locally right away, without waiting for the
                            // delete reply, and then the list is refreshed.
                            groups.remove(model.model);
                            setupAdapter();
                        }
                        selectedModel = null;
                    }
                }).negativeText(android.R.string.cancel).show();
    }

    @Override
    public void onPositiveClick(SimpleAlertDialog dialog, int code, View v) {
        switch (code) {
            // Same delete path as the OK button in showDeleteConfirm, reached when a
            // SimpleAlertDialog with code 11 is confirmed.
            case deleteDialogCode:
                EventModel model = selectedModel;
                if (model.model != null && model.model.mpai_list_item != null) {
                    deletePost(model.model.mpai_list_item.mpid);
                    groups.remove(model.model);
                    setupAdapter();
                }
                selectedModel = null;
                break;
        }
    }

    @Override
    public void onNegativeClick(SimpleAlertDialog dialog, int code, View v) {

    }

    /**
     * Retry reloads from the first page as a refresh.
     */
    @Override
    protected void onRetry() {
        loadPage(true);
    }
}
