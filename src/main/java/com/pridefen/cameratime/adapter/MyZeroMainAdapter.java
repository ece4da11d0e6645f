/*
 * Drives the user's own profile screen as a RecyclerView: a header row with background, avatar and
 * counts, followed by published-media rows. Each group's itemType picks the row kind, 11 for the
 * header and 12 for a media row; onCreateViewHolder builds the holder and onBindViewHolder fills
 * it from the group at that position. The adapter remembers the last bound header and media
 * holders, so updateTipsVisibility and the header click listener can reach the header after
 * binding. Header taps check network first, then open the other-list screen with a page code.
 */
package com.pridefen.cameratime.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.activity.MyZeroOtherListActivity;
import com.pridefen.cameratime.bean.EventModel;
import com.pridefen.cameratime.bean.MyZeroGroupModel;
import com.pridefen.cameratime.callback.EventCallback;
import com.pridefen.cameratime.holder.ViewHolderMeiPai;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.widgets.NetworkImageView;
import com.pridefen.corelibrary.utils.AnalyticsAgent;

import java.util.List;

public class MyZeroMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<MyZeroGroupModel> groups;
    private LayoutInflater inflater;
    private EventCallback<EventModel> eventListener;
    private Context context;

    /**
     * Set on each header bind; stays null until the header row has been bound once.
     */
    private MyZeroTopViewHolder topHolder = null;
    private ViewHolderMeiPai meiPaiHolder = null;

    public MyZeroMainAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the no-published-media tip when the list holds a single group; expects groups to be
     * set whenever the header has been bound.
     */
    public void updateTipsVisibility() {
        if(topHolder != null) {
            topHolder.setTipsVisible(groups.size() == 1);
        }
    }

    public void setEventListener(EventCallback<EventModel> eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter for the RecyclerView to
     * redraw.
     */
    public void setGroups(List<MyZeroGroupModel> groups) {
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups != null? groups.size(): 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to -1 for a missing or null group; onCreateViewHolder builds holders only for
        // types 11 and 12.
        return groups != null && position < groups.size() && groups.get(position) != null? groups.get(position).itemType : -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's runtime class, which onCreateViewHolder chose from the view
        // type.
        if(viewHolder instanceof MyZeroTopViewHolder) {
            topHolder = (MyZeroTopViewHolder) viewHolder;
            topHolder.bindData(getGroup(position));
        } else if(viewHolder instanceof ViewHolderMeiPai) {
            meiPaiHolder = (ViewHolderMeiPai) viewHolder;
            meiPaiHolder.bindData(getGroup(position));
            // The listener is reattached on every bind, so a listener set after binding reaches
            // rows only when they are bound again.
            meiPaiHolder.setClickListener(eventListener);
        }
    }

    /**
     * Returns null for a position past the end or when no list is set; both holders' bindData
     * accept null.
     */
    private MyZeroGroupModel getGroup(int position) {
        MyZeroGroupModel groupModel = null;
        if(groups != null) {
            if(position < groups.size()) {
                groupModel = groups.get(position);
            }
        }
        return groupModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        // The view type is the group's itemType: 11 inflates the header layout, 12 inflates a
        // media row; any other value returns null.
        switch (i) {
            case 11:
                View headView = inflater.inflate(R.layout.myzero_top_item, viewGroup, false);
                viewHolder = new MyZeroTopViewHolder(headView);
                break;
            case 12:
                View keyView = inflater.inflate(R.layout.myzero_publish_msg_item, viewGroup, false);
                // The media row is switched to show its delete control before initViews runs.
                viewHolder = new ViewHolderMeiPai(context, keyView);
                ((ViewHolderMeiPai)viewHolder).setShowDelete(true);
                ((ViewHolderMeiPai)viewHolder).initViews();
                break;
        }
        return viewHolder;
    }

    /**
     * 我的零度
     */
    private class MyZeroTopViewHolder extends RecyclerView.ViewHolder {

        private TextView likeCountView;
        private TextView fansCountView;
        private TextView followCountView;
        private NetworkImageView bgImageView;
        NetworkImageView avatarView;
        private TextView publishTipsView;

        MyZeroGroupModel model;

        public MyZeroTopViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {

            likeCountView = (TextView) itemView.findViewById(R.id.tv_zan_count);
            fansCountView = (TextView) itemView.findViewById(R.id.tv_fans_count);
            followCountView = (TextView) itemView.findViewById(R.id.tv_attention_count);
            bgImageView = (NetworkImageView) itemView.findViewById(R.id.myzero_person_bg);
            avatarView = (NetworkImageView) itemView.findViewById(R.id.iv_head_icon);
            // The avatar is drawn as a circle.
            avatarView.setRoundAsCircle(true);
            publishTipsView = (TextView) itemView.findViewById(R.id.tv_no_published_media_tips);

            bgImageView.setPlaceholderImage(R.drawable.login_first_bg);
            // One listener handles both the avatar and the favorites entry, telling them apart by
            // view id.
            HeaderClickListener listener = new HeaderClickListener();

            itemView.findViewById(R.id.iv_head_icon).setOnClickListener(listener);
            itemView.findViewById(R.id.fun_myfavorite).setOnClickListener(listener);
        }

        public void bindData(MyZeroGroupModel myZeroGroupModel) {
            // Skips binding when the group or its top data is missing, leaving earlier content and
            // model untouched.
            if(myZeroGroupModel != null && myZeroGroupModel.personlTopData != null) {
                // Saved so the avatar click can pass the background and avatar URLs on to the next
                // screen.
                this.model = myZeroGroupModel;
                bgImageView.loadUri(myZeroGroupModel.personlTopData.bg_url);
                avatarView.loadUri(myZeroGroupModel.personlTopData.user.avatar);
                likeCountView.setText(myZeroGroupModel.personlTopData.like_count);
                followCountView.setText(myZeroGroupModel.personlTopData.follow_count);
                fansCountView.setText(myZeroGroupModel.personlTopData.fans_count);
            }
        }

        /**
         * Changes visibility only when the state differs from the current one, avoiding repeated
         * layout changes.
         */
        public void setTipsVisible(boolean visible) {
            int visibleState = visible ? View.VISIBLE : View.GONE;
            if(publishTipsView.getVisibility() != visibleState) {
                publishTipsView.setVisibility(visibleState);
                if(visibleState == View.VISIBLE) {
                    ViewGroup parent = (ViewGroup) publishTipsView.getParent();
                    // A visible tip makes its parent fill the available height; hiding it shrinks
                    // the parent back to its content.
                    parent.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    parent.invalidate();
                } else {
                    ViewGroup parent = (ViewGroup) publishTipsView.getParent();
                    parent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    parent.invalidate();
                }
            }
        }
    }

    class HeaderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // With no network a toast is shown and no screen opens, for both header targets.
            if (!AnalyticsAgent.isNetworkAvailable(context)) {
                ToastUtils.show(ToastUtils.getString(R.string.str_no_internet));
                return;
            }

            switch (v.getId()) {
                //我的收藏
                case R.id.fun_myfavorite:
                    Intent intent = new Intent(context, MyZeroOtherListActivity.class);
                    // The page_jump extra tells the opened activity which list to show: 13 for the
                    // favorites entry here, 14 for the avatar below.
                    intent.putExtra("page_jump", 13);
                    context.startActivity(intent);
                    break;

                case R.id.iv_head_icon:
                    Intent i10 = new Intent(context, MyZeroOtherListActivity.class);
                    i10.putExtra("page_jump", 14);
                    // The URLs are added only after the header has been bound with data; otherwise
                    // the activity starts without them.
                    if(topHolder != null) {
                        if(topHolder.model != null) {
                            i10.putExtra("urlBg", topHolder.model.personlTopData.bg_url);
                            i10.putExtra("urlHead", topHolder.model.personlTopData.user.avatar);
                        }
                    }
                    context.startActivity(i10);
                    break;
            }

        }
    }
}
