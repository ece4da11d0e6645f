/*
 * Shares a single VideoPlayView among RecyclerView items, moving it into the play_window_layout of
 * whichever item is current, and into a separate container in landscape. A caller picks an item
 * with setCurrentPosition; loadVideoUrls then fetches that item's URLs, and playAt attaches and
 * starts the player there. lastPosition remembers where the player was last attached, so that item
 * can be made clickable again. Detachment happens when another position is chosen, on a player
 * error, or when the current item's view detaches from the window. setRecyclerView must be called
 * before any playback or orientation change, and setContainer before onOrientationChanged.
 */
package com.pridefen.cameratime.common.widgets.videocontrollerview;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.HttpApi;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.bean.VideoUrlBean;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ZOPlayView {

    /**
     * -1 means no item is chosen; playAt and onOrientationChanged do nothing while it holds.
     */
    private int currentPosition = -1;
    /**
     * Position the player was last attached at, set only by playAt; -1 until the first play.
     */
    private int lastPosition = -1;

    private RecyclerView recyclerView;
    private VideoPlayView playView;
    private ViewGroup container;
    private VideoUrlBean.ResolutionUrl resolutionUrls;

    public ZOPlayView(Context ctx) {
        playView = new VideoPlayView(ctx);
    }

    public void setCurrentPosition(int position){
        // Choosing the same position as the last play keeps the player. With lastPosition 3,
        // setCurrentPosition(5) stops and detaches it, but setCurrentPosition(3) does not.
        if(position != lastPosition){
            detachPlayer();
        }
        currentPosition = position;
    }

    public void playAt(String url) {
        if (currentPosition < 0) return;
        if (playView != null) {
            if(lastPosition !=  -1){
                // Empties the old play window and re-enables clicks on its fl_content_center,
                // found through the play window's parent.
                ViewGroup vg = (ViewGroup) playView.getParent();
                if (vg != null) {
                    vg.removeAllViews();
                    View itemView = (View) vg.getParent();
                    if(itemView != null){
                        View relativeLayout = itemView.findViewById(R.id.fl_content_center);
                        if(relativeLayout != null) {
                            relativeLayout.setClickable(true);
                        }
                    }
                }
            }
            if (playView.getParent() != null) {
                ((ViewGroup) playView.getParent()).removeAllViews();
            }
            // If the item's view holder is not bound, the player is attached nowhere, but play
            // still starts.
            View itemView = findItemView(currentPosition);
            if (itemView != null) {
                View relativeLayout = itemView.findViewById(R.id.fl_content_center);
                if(relativeLayout != null){
                    // The item's center area is made unclickable while the player sits in it.
                    relativeLayout.setClickable(false);
                }
                FrameLayout mPlayWindowLayout = (FrameLayout) itemView.findViewById(R.id.play_window_layout);
                if (mPlayWindowLayout != null) {
                    mPlayWindowLayout.removeAllViews();
                    mPlayWindowLayout.addView(playView);
                }
            }
            playView.play(url);
            // The URLs are stored after play starts; they come from the last loadVideoUrls
            // response.
            playView.setVideoUrls(resolutionUrls);
            lastPosition = currentPosition;
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        registerListeners();
    }

    private View findItemView(int position) {
        // Returns null when there is no RecyclerView or no view holder is bound at that adapter
        // position.
        View itemView = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position) == null ?
                null : recyclerView.findViewHolderForAdapterPosition(position).itemView;
        return itemView;
    }

    public void detachPlayer(){
        if(playView != null){
            playView.stopPlayback();
            // The cast assumes the player's parent, if any, is a FrameLayout. currentPosition and
            // lastPosition are left unchanged here.
            FrameLayout mPlayWindowLayout = (FrameLayout) playView.getParent();
            if(mPlayWindowLayout != null && mPlayWindowLayout.getChildCount() > 0){
                mPlayWindowLayout.removeAllViews();
                View view = findItemView(lastPosition);
                if(view != null){
                    View relativeLayout = view.findViewById(R.id.fl_content_center);
                    if(relativeLayout != null) {
                        relativeLayout.setClickable(true);
                    }
                }
            }
        }
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void onOrientationChanged(Configuration orientation) {
        if(currentPosition == -1) return;
        if(playView != null){
            playView.onOrientationChanged(orientation);
            if(Configuration.ORIENTATION_PORTRAIT == orientation.orientation){
                container.setVisibility(View.GONE);
                container.removeAllViews();
                // Portrait: if the current item lies outside the visible range, the player stays
                // out of the list and auto-show is turned off. Otherwise it goes back into the
                // item's play window with auto-show on. This requires a LinearLayoutManager.
                if(currentPosition > ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() ||
                        currentPosition < ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition()){
                    playView.setShowContoller(false);
                } else {
                    View view = findItemView(currentPosition);
                    if(view == null) return ;
                    FrameLayout mPlayWindowLayout = (FrameLayout) view.findViewById(R.id.play_window_layout);
                    if(mPlayWindowLayout != null){
                        mPlayWindowLayout.removeAllViews();
                        mPlayWindowLayout.addView(playView);
                    }
                    playView.setShowContoller(true);
                }
                playView.releaseController();
            } else {
                // Landscape: the player moves from its item into container only if it currently
                // has a parent.
                ViewGroup vg = (ViewGroup) playView.getParent();
                if(vg != null){
                    vg.removeAllViews();
                    container.addView(playView);
                    container.setVisibility(View.VISIBLE);
                }
            }
        } else {
            container.setVisibility(View.GONE);
        }
    }

    private void registerListeners() {
        playView.setCompletionListener(new VideoPlayView.PlaybackCompletionListener() {
            @Override
            public void onPlaybackCompletion(IMediaPlayer mp) {
            }
        });
        playView.setiPlayErroListener(new VideoPlayView.PlayErrorListener() {
            @Override
            public void onPlayError() {
                // Errors detach the player, so the item's center area becomes clickable again.
                detachPlayer();
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When the current item's view leaves the window, playback stops and its play
                // window is emptied.
                int position = recyclerView.getChildAdapterPosition(view);
                if(position == currentPosition){
                    detachPlayer();
                }
            }
        });
    }



    public void loadVideoUrls(String mpid){
        Map<String, String> params  = new HashMap<>();
        params.put("uid", UserUtils.getUserId());
        params.put("mpid", mpid);
        params.put("flag", "2");
        params.put("vway", "");

        // Request parameters are the user id, the media id, flag "2" and an empty vway.
        HttpApi.getVideoUrl(this, params, new HttpApi.ApiCallback<VideoUrlBean>() {
            @Override
            public void onFailure(String msg) {
                AppDialogs.showToast(msg);
            }

            @Override
            public void onSuccess(VideoUrlBean response) {
                if(response == null){
                    AppDialogs.getString2(R.string.str_vurl_error);
                    return ;
                }
                // Only status 1 counts as success: the smooth URL is then played at
                // currentPosition if it is non-empty, and otherwise nothing plays. Other statuses
                // show the server's tips as a toast.
                if(response.getStatus()  == 1){
                    resolutionUrls = response.getData().getV_urls();
                    String url = resolutionUrls.getSmooth();
                    LogUtils.logDebug( "videoUrl " + url);
                    if(!TextUtils.isEmpty(url)){
                        playAt(url);
                    }
                } else {
                    AppDialogs.showToast(response.getTips());
                }
            }
        });
    }

    public void setCoverImageUrl(String coverurl){
        if(playView != null){
            playView.setVideoImageUrl(coverurl);
        }
    }

}
