/*
 * Shows the signed-in user's favorited items as a paged list with pull-to-refresh, and plays
 * videos inline through one player view shared by all rows. loadFavorites sends a list request
 * that carries a maxId cursor. Its success handler fills groupModels, updates hasMore and maxId,
 * and calls refreshAdapter, which builds the adapter on the first data and later only notifies it.
 * Row actions arrive in onItemClick; selectedEvent holds the acted-on row until an EventBus event
 * or the delete dialog consumes it. EventBus registration lasts from onViewCreated to
 * onDestroyView, and the player is detached before each load, on pause, on hide and on event 96.
 */
package com.pridefen.cameratime.community.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.net.MyZeroRequestTask;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.ShareDialog;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.common.widgets.ptr.CustomPtrFrameLayout;
import com.pridefen.cameratime.common.widgets.videocontrollerview.ZOPlayView;
import com.pridefen.cameratime.community.activity.CommentActivity;
import com.pridefen.cameratime.community.activity.MyZeroOtherListActivity;
import com.pridefen.cameratime.community.activity.PicturePreviewActivity;
import com.pridefen.cameratime.community.activity.ShowWebPageActivity;
import com.pridefen.cameratime.community.adapter.MyFavoriteAdapter;
import com.pridefen.cameratime.community.callback.ItemClickListener;
import com.pridefen.cameratime.community.callback.ItemSelectListener;
import com.pridefen.cameratime.community.bean.CommentEventBean;
import com.pridefen.cameratime.community.bean.DiscoveryItemBean;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.EventModel;
import com.pridefen.cameratime.community.bean.MyZeroGroupModel;
import com.pridefen.cameratime.community.bean.MyZeroMainModel;
import com.pridefen.common.ui.dialog.SimpleAlertDialog;
import com.pridefen.common.ui.recycleview.EndlessRecyclerOnScrollListener;
import com.pridefen.common.ui.recycleview.HeaderAndFooterRecyclerViewAdapter;
import com.pridefen.common.ui.recycleview.LoadingFooter;
import com.pridefen.common.ui.recycleview.RecyclerViewUtils;
import com.pridefen.utility.core.SafeParser;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Gets row actions from the adapter through ItemClickListener, and alert-dialog button clicks
 * through AlertDialogListener, where request code 11 means delete.
 */
public class MyFavoriteFragment extends BaseFragment implements ItemClickListener<EventModel>,
        SimpleAlertDialog.AlertDialogListener {
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;
    private MyFavoriteAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Created once in onCreate, so it outlives view recreation; initViews points it at each new
     * container and RecyclerView.
     */
    private ZOPlayView playView;
    private CustomPtrFrameLayout ptrFrameLayout;
    /**
     * Same value as the literal 11 that onAlertButtonClick switches on.
     */
    final int deleteRequestCode = 11;
    /**
     * Paging cursor taken from the last response's max_id and sent as the next page's start; a
     * refresh sends "0" and resets it.
     */
    private int maxId = 0;
    /**
     * Each loaded page is appended here, and a successful refresh clears it first. Each local
     * removal is followed by refreshAdapter.
     */
    private List<MyZeroGroupModel> groupModels = new ArrayList<MyZeroGroupModel>();
    /**
     * The row last chosen for comment, delete or share. The 302 handler and the delete
     * confirmations read it, then set it back to null.
     */
    private EventModel selectedEvent = null;
    /**
     * True when the last page came back full. It picks the footer state and decides whether
     * scrolling to the end asks for another page.
     */
    private boolean hasMore = false;

    public MyFavoriteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in initViews, so the one player instance lasts across destroy and
        // recreate of the view.
        playView = new ZOPlayView(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView, so each view lifetime registers exactly once.
        EventBus.getDefault().register(this);
        initViews(view);
        // true starts from cursor "0" and replaces whatever the list held.
        loadFavorites(true);
    }

    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter == null) {
            return;
        }

        int code = eventCenter.getEventCode();
        Object data = eventCenter.getData();

        switch (code) {
            // comment count of the selected item changed
            case 302: {
                // Any payload other than a CommentEventBean adds 0. Example: stored count "5" and
                // counts 2 give "7"; a count that does not parse counts as 0, so "abc" and 2 give
                // "2".
                int counts = data != null && data instanceof CommentEventBean ? ((CommentEventBean) data).getCounts() : 0;

                EventModel eventModel = selectedEvent;
                if (eventModel != null && eventModel.model != null && eventModel.model.mpai_list_item != null) {
                    eventModel.model.mpai_list_item.comment_count = "" + (counts + SafeParser.parseIntOrDefault(eventModel.model.mpai_list_item.comment_count, 0));
                    refreshAdapter();
                }
                // Cleared even when nothing was updated, so a later 302 event cannot add to the
                // same row again.
                selectedEvent = null;
                break;
            }

            // stop playback and go back to portrait
            case 96: {
                pausePlayer();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }

            // favorite state changed from the share dialog
            case 315: {
                if (data != null && data instanceof ShareDialog.FavoriteEvent) {
                    final ShareDialog.FavoriteEvent fe = (ShareDialog.FavoriteEvent) data;
                    // An explicit iterator lets matching entries be removed inside the loop
                    // without a ConcurrentModificationException. Each entry with the same mpid
                    // gets the new state, and only state 0 removes it.
                    Iterator<MyZeroGroupModel> iterator = groupModels.iterator();
                    while (iterator.hasNext()) {
                        MyZeroGroupModel model = iterator.next();
                        if (model != null && model.mpai_list_item.mpid.equals(fe.getMpaiId())) {
                            model.mpai_list_item.favorite_state = fe.getState();
                            if (model.mpai_list_item.favorite_state == 0) {
                                iterator.remove();
                                refreshAdapter();
                            }
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRetry() {
        // Retrying reloads from the first page.
        loadFavorites(true);
    }

    @Override
    protected int getLayoutResId2() {
        return R.layout.myzero_other_content_list;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rl_list);
        // A new view gets its own adapter, built again on the next data.
        adapter = null;

        ViewGroup fullScreenContainer = (ViewGroup) getActivity().findViewById(R.id.full_play_layout);
        // The full-screen container belongs to the hosting activity, not to this fragment's
        // layout.
        playView.setContainer(fullScreenContainer);
        playView.setRecyclerView(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ptrFrameLayout = (CustomPtrFrameLayout) view.findViewById(R.id.refresh_view);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests recyclerView instead of the content argument, so a pull starts only when
                // the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Waits 100 ms, then loads only if the frame is still refreshing; a refresh that
                // ended in between sends no request.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ptrFrameLayout.isRefreshing()) {
                            loadFavorites(true);
                        }
                    }
                }, 100);
            }

            // not a PtrHandler method in ultra-ptr 1.0.11 (no @Override)
            public void a() {

            }
        });
    }

    private void loadFavorites(final boolean refresh) {
        // Detaches the player before the rows it may sit in are rebound or replaced.
        pausePlayer();

        MyZeroRequestTask task = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onPrepare() {
                if (MyFavoriteFragment.this.maxId == 0) {
                }
            }

            @Override
            protected void onRequestSuccess(MyZeroMainModel safeData) {
                // A missing activity means the fragment is no longer attached, so no views are
                // touched.
                if (MyFavoriteFragment.this.activity == null) return;

                super.onRequestSuccess(safeData);

                if (refresh) {
                    // Runs before the data checks, so the pull header closes even when the
                    // response is null.
                    ptrFrameLayout.refreshComplete();
                }

                if (safeData == null) {
                    return;
                }

                // Status 0 shows the error view only when nothing is loaded yet; with items on
                // screen the code falls through and keeps them.
                if (safeData.status == 0 && (groupModels == null || groupModels.size() == 0)) {
                    MyFavoriteFragment.this.showError();
                    return;
                }

                if (safeData.data != null && safeData.data.list != null) {
                    MyFavoriteFragment.this.showContent();

                    MyZeroMainModel data = safeData.data;
                    // The list is cleared only once new data has arrived, so a failed refresh
                    // leaves the old items visible.
                    if (refresh) {
                        groupModels.clear();
                        MyFavoriteFragment.this.maxId = 0;
                    }
                    addGroups(data);

                    if (data.list != null) {
                        // Example: limit 20 with 20 items gives hasMore true; 13 items gives
                        // false. max_id becomes the cursor for the next page.
                        hasMore = data.list.size() >= data.limit ? true : false;
                        MyFavoriteFragment.this.maxId = data.max_id;
                    }
                } else {
                    // A response with no list shows the empty placeholder when nothing is loaded;
                    // otherwise paging simply ends.
                    if (groupModels == null || groupModels.size() == 0) {
                        showEmpty(null, R.mipmap.kong_shoucang);
                    } else {
                        hasMore = false;
                    }
                }

                // Reached only when the response was non-null and was not the status-0 empty case.
                updateFooter();
            }

            @Override
            protected void onRequestError(Exception ex, int responseCode) {
                if (MyFavoriteFragment.this.activity == null) return;

                super.onRequestError(ex, responseCode);
                MyFavoriteFragment.this.activity.dismissProgressDialog();
                // On a refresh this closes the header. On load-more, updateFooter moves the footer
                // out of Loading; hasMore is still true there, so it goes back to Normal and a
                // later scroll can try again.
                if (refresh) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    updateFooter();
                }
                if (groupModels.size() == 0) {
                    MyFavoriteFragment.this.showError();
                }
            }
        };

        task.uid = UserUtils.getUserId();
        // A refresh asks from "0"; load-more sends the cursor saved from the last page.
        task.maxId = refresh ? "0" : String.valueOf(maxId);
        // Every request method here uses type 110 with its own request code: 13 for the list, 17
        // for delete, 18 for like.
        task.setRequestCode(13).setRequestType(110).startOnPool();
    }

    private void refreshAdapter() {
        // Built on the first data for each view, since initViews resets adapter to null.
        if (adapter == null) {
            ItemSelectListener selectListener = new ItemSelectListener() {
                @Override
                public void onSelected(int position, String videoUrl, String posterUrl) {
                    // The one shared player is moved to the selected row's position and given that
                    // row's video and poster.
                    playView.setCurrentPosition(position);
                    playView.loadVideoUrls(videoUrl);
                    playView.setCoverImageUrl(posterUrl);
                }
            };

            adapter = new MyFavoriteAdapter(getActivity(), selectListener);
            adapter.setItems(groupModels);
            headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

            recyclerView.setAdapter(headerAdapter);
            // Added only when the adapter is built, so once per view.
            recyclerView.addOnScrollListener(scrollListener);

            adapter.setListener(this);
        } else {
            // Notifies the wrapper that holds the header and footer around the item adapter.
            headerAdapter.notifyDataSetChanged();
        }
    }

    private void deleteFavorite(final String mpaiId) {
        MyZeroRequestTask task = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onPrepare() {
            }

            @Override
            protected void onRequestSuccess(MyZeroMainModel safeData) {
                if (MyFavoriteFragment.this.activity == null) return;

                super.onRequestSuccess(safeData);
                // Only status 1 with data counts as success. Event 304 carries the deleted id to
                // subscribers; this fragment's own handler falls to default for it.
                if (safeData != null && safeData.data != null && safeData.status == 1) {
                    AppDialogs.showToastRes(R.string.myzero_action_delete_ok);
                    EventBus.getDefault().post(new EventCenter<String>(304, mpaiId));
                }
            }
        };

        task.uid = UserUtils.getUserId();
        task.targetId = mpaiId;
        task.setRequestCode(17).setRequestType(110).startOnPool();
    }

    /**
     * The caller has already flipped the row's like_state before this runs; on success nothing is
     * done beyond the base handling.
     */
    private void setLikeState(final String mpaiId, boolean like) {
        MyZeroRequestTask task = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onPrepare() {
            }

            @Override
            protected void onRequestSuccess(MyZeroMainModel safeData) {
                if (MyFavoriteFragment.this.activity == null) return;

                super.onRequestSuccess(safeData);
            }
        };

        task.uid = UserUtils.getUserId();
        task.targetId = mpaiId;
        task.mpaiFlag = like;
        task.setRequestCode(18).setRequestType(110).startOnPool();
    }

    private void updateFooter() {
        // Normal lets the next scroll to the end start a load; otherwise the footer shows TheEnd.
        if (hasMore) {
            RecyclerViewUtils.setFooterViewState(recyclerView, LoadingFooter.LoadingFooterState.Normal);
        } else {
            RecyclerViewUtils.setFooterViewState(getBaseActivity(), recyclerView, 0, LoadingFooter.LoadingFooterState.TheEnd, null);
        }
    }

    @Override
    public void onAlertButtonClick(SimpleAlertDialog dialog, int requestCode, View clickView) {
        switch (requestCode) {
            // Same steps as the positive button in showDeleteDialog: send the delete, then remove
            // the row locally without waiting for the server.
            case 11:
                EventModel eventModel = selectedEvent;
                if (eventModel.model != null && eventModel.model.mpai_list_item != null) {
                    deleteFavorite(eventModel.model.mpai_list_item.mpid);
                    groupModels.remove(eventModel.model);
                    refreshAdapter();
                }
                selectedEvent = null;
                break;

            default:
                break;
        }
    }

    @Override
    public void onAlertNegativeClick(SimpleAlertDialog dialog, int requestCode, View clickView) {
    }

    @Override
    public void onItemClick(int actionId, View view, EventModel model) {
        switch (actionId) {
            // open comments
            case 111:
                selectedEvent = model;
                // selectedEvent is set before the null check, so a later 302 event still clears
                // it.
                if (model.model == null || model.model.mpai_list_item == null) {
                    break;
                }
                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("mpai_id", model.model.mpai_list_item.mpid);
                startActivity(intent);
                break;

            // toggle like
            case 112:
                if (model.model != null) {
                    // like is the new state. Example: like_state 0 gives like true and a local
                    // state of 1; state 1 gives false and 0.
                    boolean like = model.model.mpai_list_item.like_state == 0;

                    if (model.model.mpai_list_item.like_state == 0) {
                        model.model.mpai_list_item.like_state = 1;
                    } else {
                        model.model.mpai_list_item.like_state = 0;
                    }

                    setLikeState(model.model.mpai_list_item.mpid, like);
                }
                break;

            // delete
            case 110:
                selectedEvent = model;
                showDeleteDialog();
                break;

            // open the author's list
            case 116:
                if (model.model != null && model.model.mpai_list_item != null
                        && model.model.mpai_list_item.user != null
                        && !UserUtils.getUserId().equals(model.model.mpai_list_item.user.uid)) {
                    Intent otherIntent = new Intent(getContext(), MyZeroOtherListActivity.class);
                    otherIntent.putExtra("uid", model.model.mpai_list_item.user.uid);
                    otherIntent.putExtra("page_jump", 15);
                    getContext().startActivity(otherIntent);
                }
                break;

            // open content
            case 114:
                if (model.model != null && model.model.mpai_list_item != null) {
                    // Type 1 opens the picture viewer and type 3 a web page. Other types, such as
                    // 2 whose share text is video_url, do nothing here.
                    if (model.model.mpai_list_item.types == 1) {
                        openPicturePreview(model);
                    } else if (model.model.mpai_list_item.types == 3) {
                        ShowWebPageActivity.start(getActivity(), model.model.mpai_list_item.flow_url, true);
                    }
                }
                break;

            // share
            case 113:
                // Kept as the current selection while the share dialog is open.
                selectedEvent = model;
                if (model.model != null && model.model.mpai_list_item != null) {
                    int type =  model.model.mpai_list_item.types;
                    ShareDialog shareDialog = new ShareDialog(activity);
                    shareDialog.setShareMode(type);
                    shareDialog.setMpaiId(model.model.mpai_list_item.mpid);
                    shareDialog.setFavoriteState(model.model.mpai_list_item.favorite_state);
                    shareDialog.setPayload(model.model.mpai_list_item);

                    // Share text by type: 1 and 3 use img_origin_url, 2 uses video_url, and type 3
                    // also sets flow_url as the link. Any other type leaves it null.
                    String shareContent = null;
                    if (type == 1) {
                        shareContent = model.model.mpai_list_item.img_origin_url;
                    } else if (type == 2) {
                        shareContent = model.model.mpai_list_item.video_url;
                    } else if (type == 3) {
                        shareContent = model.model.mpai_list_item.img_origin_url;
                        shareDialog.setCustomLink(model.model.mpai_list_item.flow_url);
                    }
                    shareDialog.setShareText(shareContent);

                    shareDialog.show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Wraps each returned item in its own MyZeroGroupModel, appends it, and refreshes the adapter
     * once after the whole batch.
     */
    private void addGroups(MyZeroMainModel data) {
        if (data == null || data.list == null) {
            return;
        }
        int groupCount = data.list.size();

        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            MyZeroGroupModel model = new MyZeroGroupModel();
            model.mpai_list_item = data.list.get(groupIndex);
            groupModels.add(model);
        }
        refreshAdapter();
    }

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        // Passed only to the footer state call; loadFavorites does not send it.
        private final int pageSize = 20;

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // A footer in Loading state marks a load in flight and stops duplicate requests;
            // updateFooter moves it out of Loading after success or a load-more error.
            if (RecyclerViewUtils.getFooterViewState(recyclerView) == LoadingFooter.LoadingFooterState.Loading) {
                return;
            }

            if (hasMore) {
                RecyclerViewUtils.setFooterViewState(getBaseActivity(),
                        recyclerView, pageSize, LoadingFooter.LoadingFooterState.Loading, null);
                loadFavorites(false);
            }
        }
    };

    /**
     * Uses a MaterialDialog rather than SimpleAlertDialog, so its own positive callback repeats
     * the request-code-11 steps.
     */
    private void showDeleteDialog() {
        new MaterialDialogBuilderL(getActivity())
                .content(AppDialogs.getString2(R.string.myzero_dialog_delete_body))
                .cancelable(false)
                .positiveText(R.string.Sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The dialog is not cancelable, so it stays until a button is pressed.
                        // Cancel leaves selectedEvent as it was.
                        EventModel eventModel = selectedEvent;
                        if (eventModel.model != null && eventModel.model.mpai_list_item != null) {
                            deleteFavorite(eventModel.model.mpai_list_item.mpid);
                            groupModels.remove(eventModel.model);
                            refreshAdapter();
                        }
                        selectedEvent = null;
                    }
                })
                .negativeText(R.string.Cancel)
                .show();
    }

    private void openPicturePreview(EventModel model) {
        // The only caller has already checked model.model and mpai_list_item for null.
        List<DiscoveryItemBean.ImageUrl>  imgList =  model.model.mpai_list_item.img_urls;
        // A null or empty image list opens nothing.
        if(imgList == null || imgList.size() <= 0
                ){
            return;
        }
        Intent intent = new Intent(getContext(), PicturePreviewActivity.class);
        // The cast succeeds only if the list object is itself Serializable.
        intent.putExtra("ImageUrlObj",(Serializable) imgList);
        getContext().startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Playback stops on hide, and showing the fragment again does not resume it.
        if (hidden) {
            pausePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While hidden, rotation is not passed to the player.
        if (isHidden()) return;

        playView.onOrientationChanged(newConfig);
    }

    private void pausePlayer() {
        // Guards against the brief time before onCreate has assigned playView.
        if (playView != null) {
            playView.detachPlayer();
        }
    }
}
