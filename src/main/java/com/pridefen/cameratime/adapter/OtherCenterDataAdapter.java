/*
 * Drives another user's profile screen as a RecyclerView: a header row with background, avatar,
 * nickname, counts and a follow button, followed by published-media rows. Each group's itemType
 * chooses the row kind, 11 for the header and 12 for media, and the bound holders are remembered
 * in fields. Pressing the follow button checks network, then sends event code 115 with the
 * profile's group model to the registered EventCallback.
 */
package com.pridefen.cameratime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.EventModel;
import com.pridefen.cameratime.bean.MyZeroGroupModel;
import com.pridefen.cameratime.callback.EventCallback;
import com.pridefen.cameratime.holder.ViewHolderMeiPai;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.widgets.NetworkImageView;
import com.pridefen.corelibrary.utils.AnalyticsAgent;

import java.util.List;

public class OtherCenterDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<MyZeroGroupModel> groups;
    private LayoutInflater inflater;
    private EventCallback<EventModel> eventListener;
    private Context context;

    /**
     * Holds the most recently bound header holder; null until the header has been bound.
     */
    private OtherTopViewHolder topHolder = null;
    private ViewHolderMeiPai meiPaiHolder = null;

    public void setEventListener(EventCallback<EventModel> eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Only replaces the list reference; the caller must notify the adapter to refresh.
     */
    public void setGroups(List<MyZeroGroupModel> groups) {
        this.groups = groups;
    }

    public OtherCenterDataAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return groups != null? groups.size(): 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a position past the end or a null group; onCreateViewHolder makes holders
        // only for 11 and 12.
        return groups != null && position < groups.size() && groups.get(position) != null? groups.get(position).itemType : -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Chooses the binding by holder class, which follows from the view type used at creation.
        if(viewHolder instanceof OtherTopViewHolder) {
            topHolder = (OtherTopViewHolder) viewHolder;
            topHolder.bindData(getGroup(position));
        } else if(viewHolder instanceof ViewHolderMeiPai) {
            meiPaiHolder = (ViewHolderMeiPai) viewHolder;
            meiPaiHolder.bindData(getGroup(position));
            meiPaiHolder.setClickListener(eventListener);
        }
    }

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
        // 11 builds the other-person header, 12 builds a media row; any other type yields null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (i) {
            case 11:
                View headView = inflater.inflate(R.layout.other_person_page_top_item, viewGroup, false);
                viewHolder = new OtherTopViewHolder(headView);
                break;
            case 12:
                View keyView = inflater.inflate(R.layout.myzero_publish_msg_item, viewGroup, false);
                // Unlike the own-profile adapter, setShowDelete is not called before initViews for
                // these rows.
                viewHolder = new ViewHolderMeiPai(context, keyView);
                ((ViewHolderMeiPai)viewHolder).initViews();
                break;
        }
        return viewHolder;
    }

    private class OtherTopViewHolder extends RecyclerView.ViewHolder {

        TextView likeCountView;
        TextView fansCountView;
        TextView followCountView;
        NetworkImageView bgImageView;
        NetworkImageView avatarView;
        Button attentionButton;
        TextView nicknameView;

        public OtherTopViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {

            likeCountView = (TextView) itemView.findViewById(R.id.tv_zan_count);
            fansCountView = (TextView) itemView.findViewById(R.id.tv_fans_count);
            followCountView = (TextView) itemView.findViewById(R.id.tv_attention_count);
            bgImageView = (NetworkImageView) itemView.findViewById(R.id.myzero_person_bg);
            avatarView = (NetworkImageView) itemView.findViewById(R.id.iv_head_icon);
            avatarView.setRoundAsCircle(true);

            nicknameView = (TextView) itemView.findViewById(R.id.tv_other_nickname);
            attentionButton = (Button) itemView.findViewById(R.id.btn_attention_or_cancel);
        }

        public void bindData(MyZeroGroupModel model) {
            // Nothing is bound when the group or its top data is missing; avatar and nickname also
            // need a user.
            if(model != null && model.personlTopData != null) {
                bgImageView.loadUri(model.personlTopData.bg_url);
                if(model.personlTopData.user != null) {
                    avatarView.loadUri(model.personlTopData.user.avatar);
                    nicknameView.setText(model.personlTopData.user.rname);
                }
                // is_owner of "0" shows the follow button; any other value, including null, hides
                // it.
                if ("0".equals(model.personlTopData.is_owner)) {
                    if(!TextUtils.isEmpty(model.personlTopData.follow_state)) {
                        String text;
                        // follow_state "0" shows the follow label; any other non-empty value shows
                        // the already-followed label; an empty state leaves the text as it was.
                        if("0".equals(model.personlTopData.follow_state)) {
                            text = ToastUtils.getString(R.string.myzero_attention_status_noattention);
                        } else {
                            text = ToastUtils.getString(R.string.myzero_attention_status_hasattention);
                        }
                        attentionButton.setText(text);
                    }
                    // A new listener is attached on each bind so it carries the model currently
                    // shown.
                    attentionButton.setOnClickListener(new AttentionClickListener(model));
                    attentionButton.setVisibility(View.VISIBLE);
                } else {
                    attentionButton.setVisibility(View.GONE);
                }
                // The three counts are updated together, only when like_count is non-empty.
                if(!TextUtils.isEmpty(model.personlTopData.like_count)) {
                    likeCountView.setText(model.personlTopData.like_count);
                    followCountView.setText(model.personlTopData.follow_count);
                    fansCountView.setText(model.personlTopData.fans_count);
                }
            }
        }
    }

    private class AttentionClickListener implements View.OnClickListener {

        private MyZeroGroupModel model;
        public AttentionClickListener(MyZeroGroupModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            if (!AnalyticsAgent.isNetworkAvailable(context)) {
                ToastUtils.show(ToastUtils.getString(R.string.str_no_internet));
                return;
            }

            // The button id maps to event code 115; for any other view the code stays 0 and no
            // event is sent.
            int e = 0;
            switch (view.getId()) {
                case R.id.btn_attention_or_cancel:
                    e = 115;
                    break;
            }
            // The event is sent only when a listener is registered, wrapping the bound group model
            // in an EventModel.
            if (eventListener != null && e != 0) {
                EventModel eventModel = new EventModel();
                eventModel.model = model;
                eventListener.onEvent(e, view, eventModel);
            }
        }
    }
}
