/*
 * Shows another user's profile as one list: a header row built from the profile data, followed by
 * pages of that user's media rows, with comment, like, share, preview and follow actions on the
 * rows. After the view is created, the fragment registers for EventBus events, reads the uid
 * argument and starts a refresh. A refresh fetches the profile, rebuilds the header, then fetches
 * the first media page. Every step writes into the shared models list, which refreshAdapter hands
 * to the adapter. Scrolling near the end fetches further pages from maxId, and bus events patch
 * comment counts and favorite flags in place.
 */
package com.pridefen.cameratime.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.activity.VideoPreviewActivity;
import com.pridefen.cameratime.common.net.MyZeroRequestTask;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.ShareDialog;
import com.pridefen.cameratime.common.widgets.ptr.CustomPtrFrameLayout;
import com.pridefen.cameratime.community.activity.CommentActivity;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.activity.PicturePreviewActivity;
import com.pridefen.cameratime.community.adapter.OtherCenterDataAdapter;
import com.pridefen.cameratime.community.bean.CommentEventBean;
import com.pridefen.cameratime.community.bean.DiscoveryItemBean;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.EventModel;
import com.pridefen.cameratime.community.bean.FocusEventBean;
import com.pridefen.cameratime.community.bean.MyZeroGroupModel;
import com.pridefen.cameratime.community.bean.MyZeroMainModel;
import com.pridefen.cameratime.community.callback.ItemClickListener;
import com.pridefen.common.ui.recycleview.EndlessRecyclerOnScrollListener;
import com.pridefen.common.ui.recycleview.HeaderAndFooterRecyclerViewAdapter;
import com.pridefen.common.ui.recycleview.LoadingFooter;
import com.pridefen.common.ui.recycleview.LoadingFooterHelper;
import com.pridefen.utility.core.SafeParser;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人中心fragment
 */

public class OtherPersonCenterFragment extends BaseFragment implements ItemClickListener<EventModel> {


    private RecyclerView recyclerView;
    private CustomPtrFrameLayout refreshLayout;

    private final String tag = getClass().getSimpleName();

    private HeaderAndFooterRecyclerViewAdapter headerAdapter;
    private OtherCenterDataAdapter adapter;

    /**
     * Rows in display order, where row 0 is the header row (itemType 11) whenever the profile had
     * a user, and the rest are media rows (itemType 12); followUser and loadMore depend on that
     * position.
     */
    private List<MyZeroGroupModel> models = new ArrayList<>();

    /**
     * 分页标识
     */
    private int maxId = 0;
    /**
     * Null or empty means the profile and media requests use the logged-in user's id instead.
     */
    private String uid = null;

    /**
     * Sent as the page limit; a page shorter than the server's echoed limit ends paging.
     */
    private final int pageSize = 20;

    /**
     * 缓存之前的请求
     */
    private EventModel pendingEvent = null;


    /**
     * Set by loadMore from each page's size and read by the scroll listener to choose between
     * fetching again and showing the end footer.
     */
    private boolean hasMore = true;

    /**
     * Retries without pull-to-refresh, so loadList's onPrepare shows the loading view first.
     */
    @Override
    protected void onRetry() {
        super.onRetry();
        loadList(false);
    }

    @Override
    protected int getLayoutResId2() {
        return R.layout.myzero_other_content_list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Registration comes before the first load, and it is paired with unregistering in
     * onDestroyView, so bus events reach this fragment only while its views exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initViews(view);
        loadData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The uid must be read first, because loadList copies it into its request when the task is
     * built.
     */
    private void loadData() {
        readUidArgument();
        loadList(true);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rl_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = (CustomPtrFrameLayout) view.findViewById(R.id.refresh_view);
        // Pull-to-refresh is gated on the RecyclerView itself being scrolled to the top, not on
        // the content view passed in.
        refreshLayout.setPtrHandler(new PtrHandler() {
            // not a PtrHandler method in ultra-ptr 1.0.11 (no @Override)
            public void a() {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View ptr) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, ptr);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The 100 ms delay lets the header animation start, and the isRefreshing check
                // skips the load if the refresh ended during the delay.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout.isRefreshing()) {
                            loadList(true);
                        }
                    }
                }, 100);
            }
        });

    }

    /**
     * Opens the picture viewer with the image list when an original image URL is present;
     * otherwise the item is treated as a video and opened by its mpid and video URL.
     */
    private void openMediaPreview(MyZeroMainModel.PublishMediaMsg msg) {
        // 预览图片或视频
        String img_origin_url = msg.img_origin_url;
        if (!TextUtils.isEmpty(img_origin_url)) {
            Intent intent = new Intent(getContext(), PicturePreviewActivity.class);
            intent.putExtra("ImageUrlObj", (Serializable) msg.img_urls);
            getContext().startActivity(intent);
        } else {
            VideoPreviewActivity.start(getContext(), msg.mpid, msg.video_url);
        }

    }

    /**
     * Wraps each returned media item in a type-12 row after the existing rows; with null data or a
     * null list, nothing is added and the adapter is not touched.
     */
    private void appendModels(MyZeroMainModel data) {
        if (data != null && data.list != null) {
            int count = data.list.size();
            for (int i = 0; i < count; i++) {
                MyZeroGroupModel groupModel = new MyZeroGroupModel();
                // media item row
                groupModel.itemType = 12;
                groupModel.mpai_list_item = data.list.get(i);
                models.add(groupModel);
            }
            refreshAdapter();
        }
    }

    /**
     * Request code 18 sends the new like flag; the caller has already flipped like_state on the
     * row, and the success handler only runs the base handling while the host activity is still
     * set.
     */
    private void likeMedia(String mpid, final boolean likeOrNot) {
        MyZeroRequestTask task = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onPrepare() {
            }

            @Override
            protected void onRequestSuccess(MyZeroMainModel data) {
                if (OtherPersonCenterFragment.this.activity != null) {
                    super.onRequestSuccess(data);
                }
            }
        };
        task.uid = UserUtils.getUserId();
        task.targetId = mpid;
        task.mpaiFlag = likeOrNot;
        task.setRequestCode(18).setRequestType(110).startOnPool();

    }

    /**
     * The uid travels as a fragment argument so it survives recreation, and readUidArgument reads
     * it back under the same key.
     */
    public static OtherPersonCenterFragment newInstance(String uid) {
        OtherPersonCenterFragment otherPersonCenterFragment = new OtherPersonCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        otherPersonCenterFragment.setArguments(bundle);
        return otherPersonCenterFragment;
    }

    /**
     * Clears every row first, so a refresh starts from an empty list; with no model or no user,
     * the list stays empty and the adapter is not refreshed here.
     */
    private void bindUserHeader(MyZeroMainModel model) {
        if (models != null) {
            models.clear();
        }
        if (model != null && model.user != null) {
            MyZeroGroupModel groupModel = new MyZeroGroupModel();
            // personal header row
            groupModel.itemType = 11;
            MyZeroGroupModel.PersonlTopData personlTopData = new MyZeroGroupModel.PersonlTopData();
            personlTopData.bbs_url = model.bbs_url;
            personlTopData.bg_url = model.bg_url;
            personlTopData.fans_count = model.fans_count;
            personlTopData.follow_count = model.follow_count;
            personlTopData.like_count = model.like_count;
            personlTopData.user = model.user;
            personlTopData.flight = model.flight;
            personlTopData.follow_state = model.follow_state;
            personlTopData.follow_uid = model.follow_uid;
            personlTopData.is_owner = model.is_owner;
            groupModel.personlTopData = personlTopData;
            models.add(groupModel);
            refreshAdapter();
        }
    }

    /**
     * Request code 19 follows (true) or unfollows (false) the given uid behind a progress dialog;
     * only a response with status 1 changes the header row.
     */
    private void followUser(String uid, final boolean isFollow) {
        MyZeroRequestTask task = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onPrepare() {
                OtherPersonCenterFragment.this.activity.showProgressDialog(false, null);
            }

            @Override
            protected void onRequestSuccess(MyZeroMainModel data) {
                if (OtherPersonCenterFragment.this.activity != null) {
                    super.onRequestSuccess(data);
                    OtherPersonCenterFragment.this.activity.dismissProgressDialog();
                    if (data != null && data.status == 1) {
                        AppDialogs.showToastRes(isFollow ? R.string.str_focused : R.string.unfollow);
                        // The header row is taken out of position 0, edited, and put back at
                        // position 0 below.
                        MyZeroGroupModel model = models.remove(0);
                        MyZeroGroupModel.PersonlTopData personlTopData = model.personlTopData;
                        personlTopData.follow_state = isFollow ? "1" : "0";

                        // 发送消息
                        FocusEventBean eventBean = new FocusEventBean();
                        eventBean.setFollow_state(personlTopData.follow_state);
                        eventBean.setUid(personlTopData.user.uid);
                        // Event 303 tells other listeners the new follow state for this user's
                        // uid.
                        EventBus.getDefault().post(new EventCenter<>(303, eventBean));

                        // 更新关注等相关数据
                        int followCounts = SafeParser.parseIntOrDefault(personlTopData.fans_count, 0);
                        if (isFollow) {
                            followCounts += 1;
                        } else {
                            if (followCounts > 0) {
                                followCounts -= 1;
                            }
                        }

                        personlTopData.fans_count = followCounts + "";
                        models.add(0, model);
                        refreshAdapter();
                    }
                }
            }
        };
        task.uid = UserUtils.getUserId();
        task.followUid = uid;
        task.followFlag = isFollow;
        task.setRequestCode(19).setRequestType(110).startOnPool();
    }

    /**
     * Request code 23 fetches the profile; on success it chains into loadMore, which then owns
     * ending the pull-to-refresh.
     */
    private void loadList(final boolean refresh) {
        MyZeroRequestTask task = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onPrepare() {
                // A pull-to-refresh already shows its own indicator, so the full-page loading view
                // is used only for first loads and retries.
                if (!refresh) {
                    showEmpty(AppDialogs.getString2(R.string.common_loading), 0);
                }
            }

            @Override
            protected void onRequestSuccess(MyZeroMainModel data) {
                if (OtherPersonCenterFragment.this.activity != null) {
                    super.onRequestSuccess(data);
                    if (data != null) {
                        // Status 0 shows the error view only when nothing is displayed yet; with
                        // rows present, the chain falls through and still uses data.data if it
                        // exists.
                        if (data.status == 0 && (models == null || models.size() == 0)) {
                            if (refresh) {
                                refreshLayout.refreshComplete();
                            }
                            showError();
                        } else if (data.data != null) {
                            showContent();
                            MyZeroMainModel dataCenter = data.data;
                            // MyZeroOtherListActivity hides its title bar on this page; the name shows in the header row.
                            // The header is bound before the media page is requested, because
                            // bindUserHeader clears the list and loadMore relies on row 0 being
                            // the header when it trims on refresh.
                            bindUserHeader(dataCenter);
                            // refreshComplete is not called on this path, because loadMore calls
                            // it once the page arrives.
                            loadMore(refresh);
                        } else {
                            //错误提示
                            if (refresh) {
                                refreshLayout.refreshComplete();
                            }
                            if (models == null || models.size() == 0) {
                                showError();
                            }
                        }
                    } else if (refresh) {
                        refreshLayout.refreshComplete();
                    }
                }
            }

            @Override
            protected void onRequestError(Exception e, int errorCode) {
                if (OtherPersonCenterFragment.this.activity != null) {
                    super.onRequestError(e, errorCode);
                    if (refresh) {
                        refreshLayout.refreshComplete();
                    }
                    if (models.size() == 0) {
                        //回显空View
                        showError();
                    }
                    // On 401, the adapter is asked to show its network-error state, if the adapter
                    // has been created.
                    if (errorCode == 401) {
                        //token 失效
                        if (adapter != null) adapter.showNetworkError();
                    }
                }
            }
        };
        task.uid = !TextUtils.isEmpty(uid) ? uid : UserUtils.getUserId();
        task.setRequestCode(23).setRequestType(110).startOnPool();
    }

    /**
     * Request code 16 fetches one media page starting at maxId; a refresh requests from "0" and,
     * on success, trims the list back to the header row before appending.
     */
    private void loadMore(final boolean refresh) {
        MyZeroRequestTask task = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onPrepare() {
            }

            @Override
            protected void onRequestSuccess(MyZeroMainModel data) {
                if (OtherPersonCenterFragment.this.activity != null) {
                    super.onRequestSuccess(data);
                    if (refresh) {
                        refreshLayout.refreshComplete();
                    }
                    // This dismisses the dialog shown by followUser's onPrepare if one is still
                    // showing; loadList itself never opens it.
                    OtherPersonCenterFragment.this.activity.dismissProgressDialog();
                    if (data != null && data.data != null) {
                        MyZeroMainModel dataA = data.data;
                        if (refresh) {
                            // Only row 0 is kept, on the assumption that bindUserHeader put the
                            // header there; an empty list skips the trim.
                            if (models.size() > 0) {
                                MyZeroGroupModel model = models.get(0);
                                models.clear();
                                models.add(model);
                                OtherPersonCenterFragment.this.maxId = 0;
                            }
                        }
                        appendModels(dataA);
                        if (dataA.list != null) {
                            // For example, with a limit of 20, a page of 20 keeps paging on, while
                            // a page of 13 marks the end; maxId takes the server's cursor for the
                            // next request.
                            hasMore = dataA.list.size() >= dataA.limit;
                            OtherPersonCenterFragment.this.maxId = dataA.max_id;
                        } else {
                            hasMore = false;
                        }
                        // Resetting the footer from Loading to Normal is what lets the scroll
                        // listener request the next page again.
                        showNormalFooter();
                    }
                }
            }

        };
        task.uid = !TextUtils.isEmpty(uid) ? uid : UserUtils.getUserId();
        task.maxId = refresh ? "0" : String.valueOf(maxId);
        task.limit = "" + pageSize;
        task.setRequestCode(16).setRequestType(110).startOnPool();
    }

    /**
     * This expects arguments set by newInstance; a missing "uid" key yields null, which falls back
     * to the logged-in user.
     */
    private void readUidArgument() {
        Bundle arguments = getArguments();
        uid = arguments.getString("uid", null);
    }

    private void refreshAdapter() {
        // The adapters are created once, on first data; they and the scroll listener are attached
        // to each new RecyclerView, and later calls hand over the shared list and redraw.
        if (adapter == null) {
            adapter = new OtherCenterDataAdapter(getActivity(), null);
            headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
            adapter.setEventCallback(this);
        }
        // Comparing against headerAdapter makes the scroll listener get added once per
        // RecyclerView instead of on every refresh.
        if (recyclerView.getAdapter() != headerAdapter) {
            recyclerView.setAdapter(headerAdapter);
            recyclerView.addOnScrollListener(scrollListener);
        }
        adapter.setGroupModels(models);
        headerAdapter.notifyDataSetChanged();
    }

    private void showNormalFooter() {
        LoadingFooterHelper.setFooterState(recyclerView, LoadingFooter.LoadingState.Normal);
    }

    /**
     * 处理点击事件回调
     *
     * @param eventType
     * @param view
     * @param data
     */
    @Override
    public void onItemClick(int eventType, View view, final EventModel data) {
        // Event types come from the adapter: 111 comment, 112 like, 113 share, 114 preview, 115
        // follow.
        switch (eventType) {
            case 111: // comment
                // The clicked row is remembered so the 302 comment-count event, fired after
                // commenting, can update this row.
                pendingEvent = data;
                if (data.model != null && data.model.mpai_list_item != null) {
                    Intent commentIntent = new Intent(getContext(), CommentActivity.class);
                    commentIntent.putExtra("mpai_id", data.model.mpai_list_item.mpid);
                    startActivity(commentIntent);
                }
                break;
            case 112: // like
                if (data.model != null && data.model.mpai_list_item != null) {
                    // The request sends the state the user is moving to: an unliked row (0) sends
                    // true. The local flag flips before the request, so the row redraws liked at
                    // once.
                    boolean likeOrNot = data.model.mpai_list_item.like_state == 0;
                    if (data.model.mpai_list_item.like_state == 0) {
                        data.model.mpai_list_item.like_state = 1;
                    } else {
                        data.model.mpai_list_item.like_state = 0;
                    }
                    likeMedia(data.model.mpai_list_item.mpid, likeOrNot);
                }
                break;
            case 113: // share
                pendingEvent = data;
                if (data.model != null && data.model.mpai_list_item != null) {
                    DiscoveryItemBean dataItem = new DiscoveryItemBean();
                    dataItem.setImg_url(data.model.mpai_list_item.img_url);
                    dataItem.setImg_origin_url(data.model.mpai_list_item.img_origin_url);
                    dataItem.setMpid(data.model.mpai_list_item.mpid);
                    dataItem.setVideoImageUrl(data.model.mpai_list_item.video_url);
                    // Type 2 marks a video and 1 a picture; the dialog's mode and its shared URL
                    // follow this choice.
                    int type;
                    if (!TextUtils.isEmpty(data.model.mpai_list_item.video_url)) {
                        type = 2;
                    } else {
                        type = 1;
                    }
                    dataItem.setTypes(type);
                    dataItem.setFavorite_state(data.model.mpai_list_item.favorite_state);
                    ShareDialog dialog = new ShareDialog(activity);
                    dialog.setShareMode(type);
                    dialog.setMpaiId(data.model.mpai_list_item.mpid);
                    dialog.setFavoriteState(data.model.mpai_list_item.favorite_state);
                    dialog.setShareText(type == 1 ? data.model.mpai_list_item.img_origin_url : data.model.mpai_list_item.video_url);
                    dialog.setPayload(data.model.mpai_list_item);
                    dialog.show();

                }
                break;
            case 114: // media preview
                if (data.model != null && data.model.mpai_list_item != null) {
                    openMediaPreview(data.model.mpai_list_item);
                }
                break;
            case 115: // follow / unfollow
                // A user status of 0 sends the user to log in instead of following.
                if (UserUtils.getUserStatus() == 0) {
                    startActivity(new Intent(getContext(), LogInActivity.class));
                    return;
                }
                if (data.model != null) {
                    // A header already followed ("1") triggers an unfollow; any other state
                    // triggers a follow. This case reads personlTopData.user directly, so it is
                    // only reached from the header row.
                    followUser(data.model.personlTopData.user.uid, !"1".equals(data.model.personlTopData.follow_state));
                }
                break;

        }
    }

    @Subscribe
    public void onEventMainThread(EventCenter event) {
        if (event != null) {
            int eventCode = event.getEventCode();
            int commentCounts = 0;
            Object obj = event.getData();
            switch (eventCode) {
                case 302: // comment count changed
                    if (obj != null && obj instanceof CommentEventBean) {
                        CommentEventBean commentEventBean = (CommentEventBean) obj;
                        commentCounts = commentEventBean.getCounts();
                    }
                    EventModel cacheEvent = pendingEvent;
                    if (cacheEvent != null && cacheEvent.model != null && cacheEvent.model.mpai_list_item != null) {
                        // 更新评论个数
                        int commentCount = SafeParser.parseIntOrDefault(cacheEvent.model.mpai_list_item.comment_count, 0);
                        commentCount += commentCounts;
                        cacheEvent.model.mpai_list_item.comment_count = commentCount + "";
                        refreshAdapter();
                    }
                    // Cleared after any 302 event, so a later event cannot be applied to the same
                    // row twice.
                    pendingEvent = null;
                    break;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ShareDialog.FavoriteEvent favoriteEvent) {
        // The favorite flag from the share dialog is written into the shared item (found by its
        // mpid, as the event has no payload getter) so the row reflects it on its next bind.
        for (MyZeroGroupModel model : models) {
            MyZeroMainModel.PublishMediaMsg msg = model.mpai_list_item;
            // Every row whose mpid matches gets the new state; rows without an mpid are skipped.
            if (msg != null && msg.mpid != null && msg.mpid.equals(favoriteEvent.getMpaiId())) {
                msg.favorite_state = favoriteEvent.getState();
            }
        }
    }


    /**
     * Paging trigger attached by refreshAdapter; it starts loadMore(false) only while hasMore is
     * true.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View currentView) {
            super.onLoadNextPage(currentView);
            // A footer still in Loading means a page request is in flight, so a new one is not
            // started until loadMore resets the footer.
            if (LoadingFooterHelper.getFooterState(recyclerView) == LoadingFooter.LoadingState.Loading) {
                return;
            }
            if (hasMore) {
                LogUtils.logDebug("Loading more ...");
                LoadingFooterHelper.setFooterViewState(getBaseActivity(), recyclerView, 0, LoadingFooter.LoadingState.Loading, null);
                loadMore(false);
            } else {
                LogUtils.logDebug("the end ...");
                LoadingFooterHelper.setFooterViewState(getBaseActivity(), recyclerView, 0, LoadingFooter.LoadingState.TheEnd, null);
            }
        }
    };

}
