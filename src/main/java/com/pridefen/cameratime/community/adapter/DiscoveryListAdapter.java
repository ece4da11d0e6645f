/*
 * Feeds the Discover list, choosing a holder type for single pictures, videos, picture groups or
 * banners from each item's types value. The constructor subscribes the adapter to the default
 * EventBus, so unregister2 has to be called to release it. Events from other screens update
 * comment counts, follow, like and favorite states in the same items list in place. In mode 3, an
 * unfollow event removes that user's items and calls the empty listener once the list is empty.
 * mode also goes to every holder's bind.
 */
package com.pridefen.cameratime.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.widgets.ShareDialog;
import com.pridefen.cameratime.community.adapter.holder.DisBannerViewHolder;
import com.pridefen.cameratime.community.adapter.holder.DisCoveryBaseHolder;
import com.pridefen.cameratime.community.adapter.holder.DisFlowPicViewHolder;
import com.pridefen.cameratime.community.adapter.holder.DisPicViewHolder;
import com.pridefen.cameratime.community.adapter.holder.DisVideoViewHolder;
import com.pridefen.cameratime.community.bean.CommentEventBean;
import com.pridefen.cameratime.community.bean.DiscoveryItemBean;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.FocusEventBean;
import com.pridefen.cameratime.community.bean.PraiseEventBean;
import com.pridefen.cameratime.community.callback.ItemSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscoveryListAdapter extends RecyclerView.Adapter implements View.OnClickListener, DisCoveryBaseHolder.HolderListener {
    private List<DiscoveryItemBean> items;
    private final Context context;
    private final LayoutInflater inflater;
    private DiscoveryItemClickListener itemClickListener = null;
    private Selectable marker = null;
    private DiscoveryEmptyListener emptyListener = null;
    ItemSelectListener videoController;
    private int mode;
    private Object extra;

    public DiscoveryListAdapter(Context context, Object extra, List<DiscoveryItemBean> items, int NoDataHint) {
        // Registering here means the bus holds the adapter until unregister2 is called.
        EventBus.getDefault().register(this);
        this.items = items;
        this.context = context;
        // The NoDataHint argument becomes mode; it selects the follow-event behavior and is passed
        // to every holder's bind.
        this.mode = NoDataHint;
        this.extra = extra;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws everything; later events change this new list in
     * place.
     */
    public void setItems(List<DiscoveryItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void unregister2() {
        EventBus.getDefault().unregister(this);
    }

    public void setEmptyListener(DiscoveryEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            int eventCode = eventCenter.getEventCode();
            Object obj = eventCenter.getData();
            int count = 0;
            switch (eventCode) {
                // comment count changed
                case 302:
                    // If the payload is not a CommentEventBean, the id stays empty and the count
                    // stays 0, so matching items gain nothing.
                    String mpaiID = "";
                    if (obj != null && obj instanceof CommentEventBean) {
                        count = ((CommentEventBean) obj).getCounts();
                        mpaiID = ((CommentEventBean) obj).getMpaiID();
                    }
                    for (int i = 0; i < items.size(); i++) {
                        DiscoveryItemBean bean = items.get(i);
                        if (bean.getMpid().equals(mpaiID)) {
                            // The event count is added to the stored count, so with 5 comments and
                            // a count of 1 the item shows 6.
                            bean.setComment_count(bean.getComment_count() + count);
                            notifyItemChanged(i);
                        }
                    }
                    break;

                // follow state changed
                case 303:
                    FocusEventBean eventBean = null;
                    if (obj != null && obj instanceof FocusEventBean) {
                        eventBean = (FocusEventBean) obj;
                    }
                    if (eventBean != null) {
                        // In mode 3, items whose author now has follow state 0 are removed; other
                        // states leave the list unchanged.
                        if (mode == 3) {
                            // Matches are gathered first and removed after the loop, so the index
                            // loop does not skip elements as the list shrinks.
                            List<DiscoveryItemBean> removeItems = new ArrayList<>();
                            for (int j = 0; j < items.size(); j++) {
                                DiscoveryItemBean.User users = items.get(j).getUser();
                                if (users != null && users.getUid().equals(eventBean.getUid())) {
                                    if (Integer.valueOf(eventBean.getFollow_state()) == 0) {
                                        items.get(j).setFollow_state(Integer.valueOf(eventBean.getFollow_state()));
                                        removeItems.add(items.get(j));
                                        LogUtils.logError("remover unfollowed", items.get(j).toString());
                                    }

                                }
                            }
                            items.removeAll(removeItems);
                            removeItems.clear();
                            notifyDataSetChanged();
                            // The empty listener fires only when the removal leaves no items.
                            if (items.size() == 0 && emptyListener != null) {
                                emptyListener.onEmpty();
                            }
                        } else {
                            // In other modes every item by that user gets the new follow state and
                            // its row is redrawn.
                            for (int k = 0; k < items.size(); k++) {
                                DiscoveryItemBean.User user = items.get(k).getUser();
                                if (user != null && user.getUid().equals(eventBean.getUid())) {
                                    items.get(k).setFollow_state(Integer.valueOf(eventBean.getFollow_state()));
                                    notifyItemChanged(k);
                                }
                            }
                        }
                    }
                    break;
                // favorite cleared for an item
                case 304:
                    String mpaiId = "";
                    if (obj != null && obj instanceof String) {
                        mpaiId = (String) obj;
                    }
                    if (!TextUtils.isEmpty(mpaiId)) {
                        // The favorite state is reset to 0 with no notify call, so visible rows
                        // change only on their next bind.
                        for (DiscoveryItemBean bean : items) {
                            if (bean != null) {
                                if (bean.getMpid().equals(mpaiId)) {
                                    bean.setFavorite_state(0);
                                }
                            }
                        }
                    }
                    break;
                // praise count and state changed
                case 311:
                    if (obj != null && obj instanceof PraiseEventBean) {
                        PraiseEventBean bean = (PraiseEventBean) obj;
                        String mpid = bean.getMeiPaiId();
                        if (!TextUtils.isEmpty(mpid)) {
                            for (int i = 0; i < items.size(); i++) {
                                DiscoveryItemBean item = items.get(i);
                                if (item != null && item.getMpid().equals(mpid)) {
                                    // Like count and state are set to the event's values, not
                                    // added to the old ones.
                                    item.setLike_count(bean.getPraiseNum());
                                    item.setLike_state(bean.getPraiseState());
                                    notifyItemChanged(i);
                                }
                            }
                        }
                    }
                    break;
                // favorite state changed from the share dialog
                case 315:
                    if (obj != null && obj instanceof ShareDialog.FavoriteEvent) {
                        ShareDialog.FavoriteEvent favoriteEvent = (ShareDialog.FavoriteEvent) obj;
                        for (DiscoveryItemBean bean : items) {
                            if (bean != null && bean.getMpid().equals(favoriteEvent.getMpaiId())) {
                                // Favorite state comes from the share dialog event, again with no
                                // notify call.
                                bean.setFavorite_state(favoriteEvent.getState());
                            }
                        }
                    }
                    break;
            }
        }
    }

    public void setVideoController(ItemSelectListener videoController) {
        this.videoController = videoController;
    }

    @Override
    public int getItemViewType(int position) {
        DiscoveryItemBean itemBean = items.get(position);
        // types 1 to 4 map to the same view type; any other value falls back to the single-picture
        // type 1.
        int viewType = 1;
        if (itemBean.getTypes() == 1) {//普通单图
            viewType = 1;
        } else if (itemBean.getTypes() == 2) {//视频
            viewType = 2;
        } else if (itemBean.getTypes() == 3) { //图组
            viewType = 3;
        } else if (itemBean.getTypes() == 4) { //活动Banner
            viewType = 4;
        }
        return viewType;
    }

    public DisCoveryBaseHolder createHolder(ViewGroup parent, int viewType) {
        // item_dicovery is inflated for every type, but the banner holder uses its own
        // layout_banner view instead.
        View view = inflater.inflate(R.layout.item_dicovery, parent, false);
        DisCoveryBaseHolder holder;
        if (viewType == 1) {
            holder = new DisPicViewHolder(view);
        } else if (viewType == 2) {
            holder = new DisVideoViewHolder(view);
        ((DisVideoViewHolder) holder).setListener(videoController);
        } else if (viewType == 3) {
            holder = new DisFlowPicViewHolder(view);
        } else if (viewType == 4) {
            View view1 = inflater.inflate(R.layout.layout_banner, parent, false);
            // The banner width is getScreenDimension(false) and its height is 0.4 of that, so 1080
            // gives a height of 432.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppDialogs.getScreenDimension(false),
                    (int) (AppDialogs.getScreenDimension(false)*0.4));
            LogUtils.logError("banner-width:"+AppDialogs.getScreenDimension(false)+"|||height:"+ (AppDialogs.getScreenDimension(false)*0.4));
            view1.setLayoutParams(layoutParams);
            holder = new DisBannerViewHolder(view1, context);
        } else {
            holder = new DisPicViewHolder(view);
        }
        // Every holder reports back to this adapter through its listener.
        holder.setListener(this);
        return holder;
    }

    public void bindHolder(DisCoveryBaseHolder holder, int position) {
        // bind gets the item and the adapter's mode, then setMode is called with the row position.
        holder.bind(items.get(position), mode);
        holder.setMode(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DisCoveryBaseHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // Forwards the clicked view with the DiscoveryItemBean stored in its tag.
            itemClickListener.onItemClick(view, (DiscoveryItemBean) view.getTag());
        }
    }

    public interface DiscoveryItemClickListener {
        void onItemClick(View view, DiscoveryItemBean bean);
    }

    public interface DiscoveryEmptyListener {
        void onEmpty();
    }

    public interface Selectable {
    }
}
