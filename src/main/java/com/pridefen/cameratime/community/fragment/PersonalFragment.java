/*
 * Shows the signed-in user's profile screen: a header row followed by the user's published posts
 * in a RecyclerView, with pull-to-refresh and paged loading at the bottom. The shared list items
 * feeds MyZeroMainAdapter through refreshList; index 0 holds the header group (itemType 11) and
 * each later entry wraps one post (itemType 12). onStart fills the header from a per-user cache
 * file, a visible onResume or a pull calls refreshProfile, and its success path chains into
 * loadMedia. Both requests write cache files on a background thread and read them back when a
 * request fails or returns no data. Post actions from the adapter arrive through onItemClick, and
 * EventBus events toggle the update badge or start a refresh.
 */
package com.pridefen.cameratime.community.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.activity.VideoPreviewActivity;
import com.pridefen.cameratime.common.net.MyZeroRequestTask;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.DensityUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.UpdateManager;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.ShareDialog;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.common.widgets.ptr.CustomPtrFrameLayout;
import com.pridefen.cameratime.community.activity.CommentActivity;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.PicturePreviewActivity;
import com.pridefen.cameratime.community.activity.SettingActivity;
import com.pridefen.cameratime.community.adapter.MyZeroFlyRecordAdapter;
import com.pridefen.cameratime.community.adapter.MyZeroMainAdapter;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.EventModel;
import com.pridefen.cameratime.community.bean.MyZeroGroupModel;
import com.pridefen.cameratime.community.bean.MyZeroMainModel;
import com.pridefen.cameratime.community.callback.ItemClickListener;
import com.pridefen.common.ui.dialog.SimpleAlertDialog;
import com.pridefen.common.ui.recycleview.EndlessRecyclerOnScrollListener;
import com.pridefen.common.ui.recycleview.HeaderAndFooterRecyclerViewAdapter;
import com.pridefen.common.ui.recycleview.LoadingFooter;
import com.pridefen.common.ui.recycleview.LoadingFooterHelper;
import com.pridefen.utility.datastore.StringFileStore;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as click listener for the header icons and as the adapter's event callback, so every
 * per-post action such as delete, like or share is dispatched from onItemClick.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener, ItemClickListener<EventModel> {


    /**
     * Assigned in onActivityCreated; setDots builds its dot views with it, so the fly-record
     * dialog view cannot be built before that point.
     */
    private Context context;

    private final String tag = getClass().getSimpleName();
    /**
     * True means the next onResume refreshes as usual; set to false before opening a preview or on
     * event 305, and onResume then skips one refresh and sets it back to true.
     */
    private boolean skipResume = true;
    private CustomPtrFrameLayout refreshLayout;
    private ShareDialog shareDialog = null;
    private RecyclerView recyclerView;

    private ImageView redDot;
    private TextView titleView;
    private MyZeroMainAdapter adapter;
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;
    /**
     * The post last picked for delete or share; the confirm callbacks read it and then clear it to
     * null.
     */
    private EventModel pendingEvent = null;
    /**
     * Last header data, from the server or the cache file; saveProfileCache serializes it, and
     * loadProfileCache reads the file only while it is null.
     */
    private MyZeroGroupModel.PersonlTopData topData;
    /**
     * The most recently applied page of posts; saveMediaCache writes it, and loadMediaCache reads
     * the file only while it is null.
     */
    private List<MyZeroMainModel.PublishMediaMsg> publishMediaList;
    /**
     * File name suffix; the user id is prepended so each account has its own cache file.
     */
    private final String publishedCacheKey = "_cache_published_medialist_data";

    /**
     * Mirrors setUserVisibleHint; onResume and event 306 do nothing while it is false, and it
     * starts out false.
     */
    private boolean visible;

    /**
     * Inflates the fly-record pager for a SimpleAlertDialog and ignores the int argument. It
     * stores viewPager, indexContainer, flyRecords and flyRecordCount in fields because the page
     * listener below reads them on every scroll.
     */
    public View onCreateCustomView(SimpleAlertDialog alertDialog, int i) {
        View view = inflater.inflate(R.layout.myzero_fly_archives, null);
        viewPager = (ViewPager) view.findViewById(R.id.vp_container);
        indexContainer = (LinearLayout) view.findViewById(R.id.ll_index_container);
        flyRecords = buildFlyRecords();
        flyRecordCount = flyRecords.size();
        MyZeroFlyRecordAdapter flyRecordAdapter = new MyZeroFlyRecordAdapter(getActivity(), flyRecords);
        viewPager.setAdapter(flyRecordAdapter);
        setDots(flyRecordCount);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (flyRecords != null && flyRecords.size() > 0) {
                    // Maps the page to a dot index. With four records, position 5 maps to dot 1,
                    // which keeps getChildAt in range even if the pager reports more pages than
                    // there are records.
                    int realPosition = position % flyRecordCount;
                    // Disables every dot and re-enables only the matching one, so exactly one dot
                    // is lit after each scroll callback.
                    for (int x = 0; x < flyRecordCount; x++) {
                        indexContainer.getChildAt(x).setEnabled(false);
                        if (x == realPosition) {
                            indexContainer.getChildAt(x).setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    /**
     * Dialog id 11 deletes pendingEvent the same way confirmDelete's OK button does; other ids are
     * ignored. The server request is sent without waiting for its result, and the post's group is
     * removed locally at once.
     */
    public void onPositiveClick(SimpleAlertDialog alertDialog, int i, View view) {
        switch (i) {
            case 11:
                EventModel eventModel = pendingEvent;
                if (eventModel.model != null && eventModel.model.mpai_list_item != null) {
                    requestDelete(eventModel.model.mpai_list_item.mpid);
                    items.remove(eventModel.model);
                    refreshList();
                }
                pendingEvent = null;
                break;
        }
    }

    public void onNegativeClick(SimpleAlertDialog alertDialog, int i, View view) {

    }

    /**
     * Runs each save on a new thread so file writes stay off the main thread. Action 1 saves the
     * profile and action 2 saves the media list; any other value does nothing. The thread reads
     * topData or publishMediaList when it runs, not when it is started.
     */
    private void runCacheSave(final int action){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(action == saveProfileAction){
                    saveProfileCache();
                }
                if(action == saveMediaAction){
                    saveMediaCache();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }


    /**
     * Opens the image preview when img_origin_url is non-empty, otherwise the video preview by
     * mpid and video_url. skipResume is cleared in both cases so that coming back does not refetch
     * the profile.
     */
    private void openMediaPreview(MyZeroMainModel.PublishMediaMsg imageInfo) {

        String imgUrl = imageInfo.img_origin_url;
        if (!TextUtils.isEmpty(imgUrl)) {
            skipResume = false;
            Intent it = new Intent(getContext(), PicturePreviewActivity.class);
            it.putExtra("ImageUrlObj", (Serializable) imageInfo.img_urls);
            getContext().startActivity(it);
        } else {
            skipResume = false;
            VideoPreviewActivity.start(getContext(), imageInfo.mpid, imageInfo.video_url);
        }
    }

    /**
     * Replaces whatever sits at index 0 with a new header group copied from result, so index 0
     * must always be the header. The local topData shadows the field, so the field is set
     * explicitly with this.topData for the cache save. Nothing changes when result or result.user
     * is null.
     */
    private void applyTopData(MyZeroMainModel result) {
        if (result != null && result.user != null) {
            if (items != null && items.size() > 0) {
                items.remove(0);
            }
            MyZeroGroupModel group = new MyZeroGroupModel();
            group.itemType = topItemType;

            MyZeroGroupModel.PersonlTopData topData = new MyZeroGroupModel.PersonlTopData();
            topData.bbs_url = result.bbs_url;
            topData.bg_url = result.bg_url;
            topData.fans_count = result.fans_count;
            topData.follow_count = result.follow_count;
            topData.like_count = result.like_count;
            topData.user = result.user;
            topData.flight = result.flight;
            topData.fav_num = result.fav_num;
            topData.fly_recordtext = result.fly_recordtext;
            topData.fly_ranktext = result.fly_ranktext;
            group.personlTopData = topData;
            items.add(0, group);
            this.topData = topData;
            refreshList();
        }
    }

    /**
     * With replace true, only items[0] (the header) is kept before the posts are appended. For
     * example, a header plus 20 old posts and 8 new ones becomes a header plus 8. With replace
     * false, the posts are appended; next pages and the cache use this mode. publishMediaList then
     * holds only this batch.
     */
    private void applyMediaList(MyZeroMainModel result, boolean replace) {

        if (result != null && result.list != null) {
            if (replace) {
                if (items != null && items.size() > 0) {
                    MyZeroGroupModel stuff = items.get(0);
                    items.clear();
                    items.add(stuff);
                }
            }

            publishMediaList = result.list;
            final int count = result.list.size();
            for (int i = 0; i < count; ++i) {
                MyZeroGroupModel group = new MyZeroGroupModel();
                // 12 marks a post row, as opposed to topItemType 11 for the header.
                group.itemType = 12;
                group.mpai_list_item = result.list.get(i);
                items.add(group);
            }
            refreshList();
        }
    }

    /**
     * Sends request code 18 with the new like flag; the caller has already flipped like_state
     * locally. On success, when getUserStatus returns 0, the host MainActivity is asked to
     * ensureLoadViews.
     */
    private void requestLikeState(String mpid, boolean isLike) {
        MyZeroRequestTask task = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onPrepare() {
            }

            @Override
            protected void onRequestSuccess(MyZeroMainModel data) {
                if(PersonalFragment.this.activity != null){
                    super.onRequestSuccess(data);
                    if (data != null && UserUtils.getUserStatus() == 0) {
                        ((MainActivity) PersonalFragment.this.activity).ensureLoadViews();
                    }
                }

            }
        };
        task.uid = UserUtils.getUserId();
        task.targetId = mpid;
        task.mpaiFlag = isLike;
        task.setRequestCode(18).setRequestType(110).startOnPool();
    }

    /**
     * Builds one 5dp dot per record, with a 10dp left margin on every dot except the first, and
     * enables only the first. The enabled state is what the page listener toggles to mark the
     * current page. Old dots are removed first so that repeated calls do not stack them.
     */
    private void setDots(int count) {

        indexContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dotView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 5), DensityUtils.dpToPx(context, 5));

            if (i != 0) {
                params.leftMargin = DensityUtils.dpToPx(context, 10);
            }
            dotView.setLayoutParams(params);
            dotView.setBackgroundResource(R.drawable.dot_change_sel);
            dotView.setEnabled(false);
            if (i == 0) {
                dotView.setEnabled(true);
            }
            indexContainer.addView(dotView);
        }

    }

    /**
     * Falls back from the given title to the stored user name and then to the default string
     * resource; null and empty strings are handled alike.
     */
    private void showTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = UserUtils.getUserName();
            if (TextUtils.isEmpty(title)) {
                title = AppDialogs.getString2(R.string.myzero_title_default);
            }
        }

        titleView.setText(title);
    }

    /**
     * The last rname shown; it lets a refresh skip redrawing the title and rewriting the stored
     * name when the name has not changed.
     */
    private String lastUserName = null;

    /**
     * Set by onFlyResult; the next visible onResume clears items and the title before refetching,
     * then resets it. It stays set through resumes that happen while the fragment is not visible.
     */
    private boolean needsReload = false;

    /**
     * Only result 11 is recognized; it defers the reload to onResume rather than fetching here.
     */
    public void onFlyResult(int result, Intent data) {
        switch (result){
            case 11:
                needsReload = true;
                break;
        }
    }

    /**
     * Binds the views and sets up pull-to-refresh. Registration is guarded by isRegistered because
     * onAttach also registers this fragment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        recyclerView = (RecyclerView) view.findViewById(R.id.rl_list);
        redDot = (ImageView) view.findViewById(R.id.update_red_dot);
        UpdateManager.showNewBadge(redDot);
        view.findViewById(R.id.iv_myzero_fly_record).setOnClickListener(this);
        view.findViewById(R.id.iv_myzero_seting).setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tv_myzero_user_title);

        refreshLayout = (CustomPtrFrameLayout) view.findViewById(R.id.refresh_view);
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Waits 100 ms and checks that the pull is still refreshing, so a pull released
                // within that window sends no request. Passing true means no progress dialog, and
                // the media list replaces the current posts.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout.isRefreshing()) {
                            refreshProfile(true);
                        }
                    }
                }, 100);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Shows the stored user name or the default title until the server returns a name.
        showTitle((String) null);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId2() {
        return R.layout.myzero;
    }

    /**
     * Stores the activity as the Context that setDots uses.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();

    }

    /**
     * Code 113 shows or hides the update badge and needs data to be a non-null Boolean, or the
     * unboxing cast throws. Code 305 makes the next onResume skip its refresh. Other codes are
     * ignored.
     */
    @Subscribe
    public void onEventMainThread(EventCenter event) {
        if (event != null) {
            final int code = event.getEventCode();
            final Object data = event.getData();
            switch (code) {
                case 113:
                    boolean state = (boolean) data;
                    if (redDot != null) {
                        if (state) {
                            redDot.setVisibility(View.VISIBLE);
                        } else {
                            redDot.setVisibility(View.GONE);
                        }
                    }

                    break;
                case 305:
                    skipResume = false;
                    break;
                case 306:
                    // Mine tab clicked again, or the header's retry button: refresh if shown.
                    if (visible && refreshLayout != null) {
                        // Scrolls to the top first so the refresh header is in view when
                        // autoRefresh starts onRefreshBegin.
                        recyclerView.scrollToPosition(0);
                        refreshLayout.autoRefresh();
                    }
                    break;
            }
        }
    }


    /**
     * When getUserStatus returns 0, it only asks MainActivity to ensureLoadViews. Otherwise one
     * resume is skipped after a preview, and then a visible fragment refetches. Both the
     * needsReload path and the plain path call refreshProfile(true); the first also clears the
     * list and the title beforehand. The skip is used up even when the fragment is not visible.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (UserUtils.getUserStatus() == 0) {
            ((MainActivity) activity).ensureLoadViews();
        } else {
            // skip one refresh after returning from a preview
            if (!skipResume) {
                skipResume = true;
                return;
            }

            if(visible) {
                if (needsReload) {
                    items.clear();
                    showTitle((String) null);
                    refreshProfile(true);
                }
                else {
                    refreshProfile(true);
                }

                needsReload = false;
            }
        }

    }

    /**
     * Puts a cached header in place before any network result, so the list is not blank while
     * refreshProfile runs.
     */
    @Override
    public void onStart() {
        super.onStart();

        loadProfileCache();

    }

    /**
     * The list handed to the adapter by setGroupModels; the apply and cache methods all assume
     * index 0 is the header group.
     */
    private List<MyZeroGroupModel> items = new ArrayList<>();
    /**
     * Action codes for runCacheSave.
     */
    final int saveProfileAction = 1;
    final int saveMediaAction = 2;
    /**
     * Item type of the header group at index 0; loadProfileCache checks it to avoid inserting a
     * second header.
     */
    final int topItemType = 11;

    /**
     * Fetches the profile with request code 11. When inlineLoadMedia is false, a progress dialog
     * is shown until a callback dismisses it. Either way, a successful response chains into
     * loadMedia with the same flag.
     */
    private void refreshProfile(final boolean inlineLoadMedia) {

        MyZeroRequestTask task = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onPrepare() {
                if (!inlineLoadMedia)
                    PersonalFragment.this.activity.showProgressDialog(false, null);
            }

            @Override
            protected void onRequestError(Exception e, int m_errorCode) {
                // The callbacks do nothing once the fragment has no activity, which keeps late
                // responses from touching detached views.
                if(PersonalFragment.this.activity != null) {
                    super.onRequestError(e, m_errorCode);
                    PersonalFragment.this.activity.dismissProgressDialog();

                    stopRefresh(false);

                    // Error code 401 makes the adapter show its network-error state; for every
                    // error the cached header is then restored if items lacks one.
                    if (m_errorCode == 401) {
                        if (adapter != null) adapter.showNetworkError();
                    }

                    loadProfileCache();
                }
            }

            @Override
            protected void onRequestSuccess(MyZeroMainModel result) {
                if(PersonalFragment.this.activity != null) {
                    super.onRequestSuccess(result);

                    PersonalFragment.this.activity.dismissProgressDialog();
                    stopRefresh(false);
                    // The payload is nested in result.data. When it is missing, the cached header
                    // is used instead, but media still loads below.
                    if (result != null && result.data != null) {
                        MyZeroMainModel data = result.data;
                        if (data.user != null) {
                            //做title的缓存
                            if(!TextUtils.isEmpty(data.user.rname) && !data.user.rname.equals(lastUserName)){
                                lastUserName = data.user.rname;
                                showTitle(lastUserName);
                                UserUtils.setUserName(data.user.rname);
                            }
                        }
                        applyTopData(data);
                        // Saves the header only after applyTopData has set this.topData, which is
                        // what the background thread serializes.
                        runCacheSave(saveProfileAction);

                    } else {
                        loadProfileCache();
                    }

                    // Media is fetched only after a successful profile response, so a failed
                    // profile request also leaves the posts unrefreshed.
                    loadMedia(inlineLoadMedia);
                }
            }
        };

        task.uid = UserUtils.getUserId();
        task.setRequestCode(11).setRequestType(110).startOnPool();

    }


    /**
     * Paging cursor returned by the server as max_id and sent with the next non-inline request; 0
     * means no page has been received yet.
     */
    private int maxId = 0;
    /**
     * Set from each page's size compared with its limit; scrollListener shows TheEnd instead of
     * loading when it is false.
     */
    private boolean hasMore = false;

    /**
     * Loads one page of posts. inlineLoad true sends max_id 0 and replaces the existing posts,
     * while false sends the stored maxId and appends. The page size is 20.
     */
    private void loadMedia(final boolean inlineLoad) {

        MyZeroRequestTask task = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onPrepare() {
            }

            @Override
            protected void onRequestError(Exception e, int m_errorCode) {

                if(PersonalFragment.this.activity != null) {
                    super.onRequestError(e, m_errorCode);
                    // Falls back to the cached list only when no page has been received and the
                    // load is not an inline refresh.
                    if(PersonalFragment.this.maxId == 0 && !inlineLoad){
                        loadMediaCache();
                    }

                    stopRefresh(false);
                    // Runs after every error so the adapter can show its empty state when no posts
                    // are present.
                    PersonalFragment.this.adapter.updateEmptyState();
                }
            }

            @Override
            protected void onRequestSuccess(MyZeroMainModel result) {
                if(PersonalFragment.this.activity != null) {
                    super.onRequestSuccess(result);

                    if (result != null && result.data != null) {
                        MyZeroMainModel data = result.data;
                        applyMediaList(data, inlineLoad);

                        // This is checked before maxId is updated, so only a response that arrives
                        // while maxId is still 0 is written to the cache; later pages and later
                        // refreshes do not rewrite it.
                        if (PersonalFragment.this.maxId == 0) {
                            runCacheSave(saveMediaAction);
                        }

                        // For example, with limit 20, a page of 20 keeps paging on, a page of 12
                        // turns it off, and a missing list also turns it off.
                        if (data.list != null) {
                            //动态列表第一页数据不足分页策略之limit字段指定值，则认为数据已加载完，无需显示"加载更多"
                            PersonalFragment.this.hasMore = data.list.size() >= data.limit;
                            //记录max_id，设置下一页传递参数
                            PersonalFragment.this.maxId = data.max_id;
                        } else {
                            PersonalFragment.this.hasMore = false;
                        }
                        // Returns the footer to Normal so the next scroll to the end can trigger
                        // another page.
                        resetFooter();
                    } else {
                        if(PersonalFragment.this.maxId == 0 && !inlineLoad){
                            loadMediaCache();
                        }
                    }

                    PersonalFragment.this.adapter.updateEmptyState();
                }
            }
        };

        task.uid = UserUtils.getUserId();
        // An inline load always asks for the newest page, whatever cursor a previous page stored.
        task.maxId = (inlineLoad ? "0" : String.valueOf(maxId));
        task.limit = String.valueOf(20);

        task.setRequestCode(16).setRequestType(110).startOnPool();
    }

    /**
     * Serializes topData with fastjson into a per-user file; a null topData leaves the existing
     * file untouched.
     */
    private void saveProfileCache(){
        if(topData != null){
            String json = JSON.toJSONString(topData);
            StringFileStore.writeStringToFile(UserUtils.getUserId() + "_cache_person_data", getContext(),
                    json);
        }
    }

    /**
     * Writes one JSON object per line, which is the format loadMediaCache parses line by line.
     * MODE_PRIVATE replaces the previous file, and a null or empty list leaves it as it was. IO
     * errors are only printed.
     */
    private void saveMediaCache() {
        if (publishMediaList != null && publishMediaList.size() > 0) {
            FileOutputStream fos = null;
            BufferedWriter bw = null;
            try {
                fos = getContext().openFileOutput(UserUtils.getUserId() + publishedCacheKey, Context.MODE_PRIVATE);
                bw = new BufferedWriter(new OutputStreamWriter(fos));
                for (int i = 0; i < publishMediaList.size(); i++) {
                    String mediaJson = JSON.toJSONString(publishMediaList.get(i));
                    bw.write(mediaJson);
                    bw.newLine();
                }
                bw.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                        if (bw != null) {
                            bw.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Inserts a header group only when items is empty or its first entry is not a header. The
     * group is inserted even without a cache file, which keeps the index-0 rule. The file is
     * parsed only when topData is still null and the file exists.
     */
    private void loadProfileCache() {
        if (items == null || items.size() <= 0 || (items.size() > 0 && items.get(0).itemType != topItemType)) {
            MyZeroGroupModel topGroup = new MyZeroGroupModel();
            topGroup.itemType = 11;
            File profileCacheStream = new File(getContext().getFilesDir(), UserUtils.getUserId() + "_cache_person_data");
            if (topData == null && profileCacheStream.exists()) {
                String json = StringFileStore.readStringFromFile(UserUtils.getUserId() + "_cache_person_data", getContext());
                topData = JSON.parseObject(json, MyZeroGroupModel.PersonlTopData.class);
                topGroup.personlTopData = topData;
            }
            items.add(0, topGroup);
            refreshList();
        }
    }

    /**
     * Reads the per-user media cache only when the file exists and publishMediaList is still null,
     * so it runs at most until some list has been set. Blank lines are skipped, and any posts read
     * are appended after the current items without replacing them.
     */
    private void loadMediaCache() {
        File mediaCacheStream = new File(getContext().getFilesDir(), UserUtils.getUserId() + publishedCacheKey);
        if (publishMediaList == null && mediaCacheStream.exists()) {
            publishMediaList = new ArrayList<>();
            FileInputStream fis = null;
            BufferedReader br = null;
            try {
                fis = getContext().openFileInput(UserUtils.getUserId() + publishedCacheKey);
                br = new BufferedReader(new InputStreamReader(fis));
                String line = null;
                while ((line = br.readLine()) != null) {
                    if (line.length() > 0) {
                        MyZeroMainModel.PublishMediaMsg publishMedia = JSON.parseObject(line, MyZeroMainModel.PublishMediaMsg.class);
                        publishMediaList.add(publishMedia);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.logError(tag, e.getMessage());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                        if (br != null) {
                            br.close();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            if (publishMediaList.size() > 0) {
                MyZeroMainModel myZeroMain = new MyZeroMainModel();
                myZeroMain.list = publishMediaList;
                applyMediaList(myZeroMain, false);
            }
        }
    }

    /**
     * Only the settings icon is handled; it opens SettingActivity with request code 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_myzero_seting:
                startActivityForResult(new Intent(getContext(), SettingActivity.class), 1);
                break;

        }
    }

    /**
     * Shows a confirm dialog that cannot be cancelled by tapping outside. OK sends the delete
     * request, removes the post's group from items and redraws. Cancel leaves pendingEvent as it
     * was.
     */
    private void confirmDelete() {
        new MaterialDialogBuilderL(getActivity()).content(R.string.myzero_dialog_delete_body).cancelable(false)
                .positiveText(android.R.string.ok).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                EventModel eventModel = pendingEvent;
                if (eventModel.model != null && eventModel.model.mpai_list_item != null) {
                    requestDelete(eventModel.model.mpai_list_item.mpid);
                    items.remove(eventModel.model);
                    refreshList();
                }
                pendingEvent = null;
            }
        }).negativeText(android.R.string.cancel).show();
    }

    /**
     * Sends request code 20 for the post id. The success toast appears only when the response has
     * status 1 and a non-null data field. When getUserStatus returns 0, MainActivity is asked to
     * ensureLoadViews.
     */
    private void requestDelete(String mpid) {

        MyZeroRequestTask task = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onPrepare() {
            }

            @Override
            protected void onRequestSuccess(MyZeroMainModel data) {

                if(PersonalFragment.this.activity != null) {
                    super.onRequestSuccess(data);
                    if (data != null && data.data != null && data.status == 1) {
                        AppDialogs.showToast(AppDialogs.getString2(R.string.deleted));
                    }

                    if (data != null && UserUtils.getUserStatus() == 0) {
                        ((MainActivity) PersonalFragment.this.activity).ensureLoadViews();
                    }
                }
            }
        };
        task.uid = UserUtils.getUserId();
        task.targetId = mpid;
        task.setRequestCode(20).setRequestType(110).startOnPool();

    }


    /**
     * Ends the pull-to-refresh animation only when one is running, so calling it after an inline
     * load or a paged load does nothing.
     */
    private void stopRefresh(boolean disableLoadMore) {

        if (refreshLayout.isRefreshing())
            refreshLayout.refreshComplete();
    }

    /**
     * Builds four records from fixed string literals; their order sets the pager pages, and their
     * count sets the number of dots in onCreateCustomView.
     */
    List<MyZeroFlyRecordAdapter.FlyRecordData> buildFlyRecords() {
        List<MyZeroFlyRecordAdapter.FlyRecordData> recordDatas = new ArrayList<>();
        MyZeroFlyRecordAdapter.FlyRecordData recordData = new MyZeroFlyRecordAdapter.FlyRecordData();
        recordData.itemTitle = "飞行时间";
        recordData.todayTitle = "15;min";
        recordData.todayDescription = "今日";
        recordData.totalTitle = "120min";
        recordData.totalDescription = "总时间";
        recordDatas.add(recordData);


        recordData = new MyZeroFlyRecordAdapter.FlyRecordData();
        recordData.itemTitle = "飞行里程";
        recordData.todayTitle = "5;km";
        recordData.todayDescription = "今日";
        recordData.totalTitle = "120km";
        recordData.totalDescription = "总里程";
        recordDatas.add(recordData);

        recordData = new MyZeroFlyRecordAdapter.FlyRecordData();
        recordData.itemTitle = "飞行高度";
        recordData.todayTitle = "1200;m";
        recordData.todayDescription = "今日最高";
        recordData.totalTitle = "11000";
        recordData.totalDescription = "历史最高";
        recordDatas.add(recordData);

        recordData = new MyZeroFlyRecordAdapter.FlyRecordData();
        recordData.itemTitle = "飞行次数";
        recordData.todayTitle = "15;次";
        recordData.todayDescription = "次数";
        recordData.totalTitle = "120次";
        recordData.totalDescription = "总次数";
        recordDatas.add(recordData);

        return recordDatas;
    }


    /**
     * On first use, creates the adapter, wraps it in the header and footer adapter, attaches it to
     * recyclerView and registers this fragment as its event callback, so recyclerView must already
     * be bound. The scroll listener is removed before it is added so it is never registered twice.
     * It is kept only when a post row exists beyond the header.
     */
    private void refreshList() {


        if (adapter == null) {
            adapter = new MyZeroMainAdapter(getActivity(), null);

            headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

            recyclerView.setAdapter(headerAdapter);
            adapter.setEventCallback(this);
        }
        adapter.setGroupModels(items);

        if (items.size() > 1) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        } else {
            recyclerView.removeOnScrollListener(scrollListener);
        }

        headerAdapter.notifyDataSetChanged();
    }

    private void resetFooter() {
        LoadingFooterHelper.setFooterState(recyclerView, LoadingFooter.LoadingState.Normal);
    }

    /**
     * Fires when the list reaches its end. The Loading check keeps a second page request from
     * starting while one is still in flight. With hasMore, the footer shows Loading and the next
     * page is requested; without it, the footer shows TheEnd.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        // Passed to the footer helper along with the Loading state; it matches the limit of 20
        // that loadMedia sends.
        private final int pageSize = 20;

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (LoadingFooterHelper.getFooterState(recyclerView) != LoadingFooter.LoadingState.Loading) {
                if (hasMore) {
                    LoadingFooterHelper.setFooterState(getBaseActivity(), recyclerView, pageSize, LoadingFooter.LoadingState.Loading, null);
                    loadMedia(false);
                } else {
                    LoadingFooterHelper.setFooterState(getBaseActivity(), recyclerView, 0,LoadingFooter.LoadingState.TheEnd, null);
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Set by onCreateCustomView and read by its page listener.
     */
    private List<MyZeroFlyRecordAdapter.FlyRecordData> flyRecords = null;

    ViewPager viewPager;
    LinearLayout indexContainer;
    /**
     * Copy of flyRecords.size() used by the modulo and the dot loop.
     */
    private int flyRecordCount = 0;

    /**
     * Codes: 110 confirms a delete, 111 opens comments, 114 opens a preview, 112 toggles like, and
     * 113 opens the share sheet. Other codes are ignored. Except for 110, each branch does nothing
     * when the event has no model or post.
     */
    @Override
    public void onItemClick(int action, View view, EventModel eventModel) {
        switch (action) {
            case 110:
                pendingEvent = eventModel;
                confirmDelete();
                break;
            case 111:
                if (eventModel.model != null && eventModel.model.mpai_list_item != null) {
                    Intent intent = new Intent(getContext(), CommentActivity.class);
                    intent.putExtra("mpai_id", eventModel.model.mpai_list_item.mpid);
                    startActivity(intent);
                }

                break;
            case 114:
                if (eventModel.model != null && eventModel.model.mpai_list_item != null) {
                    openMediaPreview(eventModel.model.mpai_list_item);
                }

                break;
            case 112:
                if (eventModel.model != null && eventModel.model.mpai_list_item != null) {
                    // isLike is taken before the flip. For example, like_state 0 becomes 1 and
                    // sends isLike true, while any nonzero state becomes 0 and sends false.
                    final boolean isLike = eventModel.model.mpai_list_item.like_state == 0;
                    if (eventModel.model.mpai_list_item.like_state == 0) {
                        eventModel.model.mpai_list_item.like_state = 1;
                    } else {
                        eventModel.model.mpai_list_item.like_state = 0;
                    }

                    requestLikeState(eventModel.model.mpai_list_item.mpid, isLike);
                }
                break;
            case 113:

                pendingEvent = eventModel;
                if (eventModel.model != null && eventModel.model.mpai_list_item != null) {
                    int type;
                    // Type 2 is used when the post has a video URL and type 1 otherwise; the share
                    // text is then the original image URL or the video URL to match.
                    if (!TextUtils.isEmpty(eventModel.model.mpai_list_item.video_url))
                        type = 2;
                    else
                        type = 1;
                    // A new local sheet is built for every share; its delete button reuses
                    // confirmDelete, which acts on the pendingEvent set above.
                    ShareDialog shareDialog = new ShareDialog(activity);
                    shareDialog.setShareMode(type);
                    shareDialog.setMpaiId(eventModel.model.mpai_list_item.mpid);
                    shareDialog.setFavoriteState(eventModel.model.mpai_list_item.favorite_state);
                    shareDialog.setShareText(type == 1 ? eventModel.model.mpai_list_item.img_origin_url : eventModel.model.mpai_list_item.video_url);
                    shareDialog.setPayload(eventModel.model.mpai_list_item);
                    // My own post: the sheet's delete asks to confirm, then deletes pendingEvent.
                    shareDialog.showDelete();
                    shareDialog.setDeleteListener(new ShareDialog.DeleteListener() {
                        @Override
                        public void onDelete() {
                            confirmDelete();
                        }
                    });
                    shareDialog.show();
                }
                break;
        }
    }

    /**
     * Unregisters from EventBus when the view is destroyed, so the badge and refresh events stop
     * reaching views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Also unregisters the adapter, which keeps its own EventBus registration.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            // the B adapter registers itself on the EventBus
            adapter.unregisterEventBus();
        }

    }

    /**
     * Records visibility so that onResume and event 306 only refresh while the page is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visible = isVisibleToUser;
    }

    /**
     * Switches on resultCode alone, so any child activity that returns RESULT_OK shows this toast,
     * whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(resultCode){
            case Activity.RESULT_OK:
                AppDialogs.showToastRes(R.string.set_gesture_success);
                break;
        }
    }
}
