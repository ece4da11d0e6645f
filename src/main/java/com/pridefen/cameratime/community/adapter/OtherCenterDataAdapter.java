/*
 * Drives another user's profile screen with the same model list and view types as the own-profile
 * adapter: type 11 is a header with background, avatar, nickname, counters, a follow button and a
 * status panel, and type 12 rows are posts without sharing. The last bound header is kept in
 * topHolder so showLoading, showNetworkError and updateEmptyState can change its panel. The
 * adapter does not subscribe to EventBus; its retry button posts code 316, and the follow button
 * reports code 115 through the ItemClickListener set with setEventCallback.
 */
package com.pridefen.cameratime.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.adapter.holder.ViewHolderMeiPai;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.EventModel;
import com.pridefen.cameratime.community.bean.MyZeroGroupModel;
import com.pridefen.cameratime.community.callback.ItemClickListener;
import com.pridefen.cameratime.community.callback.ItemSelectListener;
import com.pridefen.utility.core.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OtherCenterDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<MyZeroGroupModel> groupModels;
    private ItemClickListener<EventModel> eventCallback;
    private final ItemSelectListener callback;
    /**
     * Null until the header row is bound; the state methods below do nothing before that.
     */
    private OtherPersonTopViewHolder topHolder = null;
    private ViewHolderMeiPai meiPaiHolder = null;

    public OtherCenterDataAdapter(Context context, ItemSelectListener callback) {
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Keeps the caller's list by reference and does not notify; getItemCount and the bind methods
     * read it live.
     */
    public void setGroupModels(List<MyZeroGroupModel> groupModels) {
        this.groupModels = groupModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View types are the models' itemType: 11 for the header, 12 for a post row. Post rows get
        // the select callback, but sharing is not turned on here.
        switch (viewType) {
            case 11:
                viewHolder = new OtherPersonTopViewHolder(inflater.inflate(R.layout.other_person_page_top_item_new, parent, false));
                break;
            case 12:
                viewHolder = new ViewHolderMeiPai(context, inflater.inflate(R.layout.myzero_publish_msg_item, parent, false));
                ((ViewHolderMeiPai) viewHolder).setListener(callback);
                ((ViewHolderMeiPai) viewHolder).initViews();
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OtherPersonTopViewHolder) {
            topHolder = (OtherPersonTopViewHolder) holder;
            // Storing the holder lets the state methods reach the header after it has been bound.
            topHolder.bindModel(getGroupModel(position));
        } else if (holder instanceof ViewHolderMeiPai) {
            meiPaiHolder = (ViewHolderMeiPai) holder;
            meiPaiHolder.bindData(getGroupModel(position));
            meiPaiHolder.setEventListener(eventCallback);
            meiPaiHolder.setPosition(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list, out-of-range position or null entry yields -1; otherwise the model's
        // itemType is used.
        return groupModels == null || position >= groupModels.size() || groupModels.get(position) == null ? -1 : groupModels.get(position).itemType;
    }

    private MyZeroGroupModel getGroupModel(int position) {
        // Null for a missing list or a position past the end; the header's bindModel returns early
        // on null.
        return groupModels == null || position >= groupModels.size() ? null : groupModels.get(position);
    }

    @Override
    public int getItemCount() {
        return groupModels != null ? groupModels.size() : 0;
    }

    public void showLoading() {
        if (topHolder != null) {
            topHolder.showLoading();
        }
    }

    public void showNetworkError() {
        if (topHolder != null) {
            topHolder.showNetworkError();
        }
    }

    public void updateEmptyState() {
        if (topHolder != null) {
            // Exactly one row shows the no-data panel at full height; any other size hides it and
            // lets the parent wrap.
            topHolder.setDataVisible(groupModels.size() == 1);
        }
    }

    public void setEventCallback(ItemClickListener<EventModel> eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Header row for another user's profile; its status panel works like the own-profile header's,
     * but retry posts a different code.
     */
    private class OtherPersonTopViewHolder extends RecyclerView.ViewHolder {
        TextView fansCountView;
        TextView attentionCountView;
        TextView zanCountView;
        TextView nicknameView;
        NetworkImageView bgView;
        NetworkImageView headView;
        TextView otherNicknameView;
        TextView followButton;

        private TextView statusText;
        private ImageView statusImage;
        private Button retryButton;
        private View dataContainer;

        public OtherPersonTopViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View v) {
            zanCountView = (TextView) v.findViewById(R.id.tv_zan_count);
            fansCountView = (TextView) v.findViewById(R.id.tv_fans_count);
            attentionCountView = (TextView) v.findViewById(R.id.tv_attention_count);
            nicknameView = (TextView) v.findViewById(R.id.tv_nickname);

            statusText = (TextView) v.findViewById(R.id.tv_result_status);
            statusImage = (ImageView) v.findViewById(R.id.iv_bg);
            retryButton = (Button) v.findViewById(R.id.btn_retry);
            dataContainer = v.findViewById(R.id.lin_data);

            bgView = (NetworkImageView) v.findViewById(R.id.myzero_person_bg);
            bgView.withPlaceholderResource(R.drawable.login_first_bg);
            bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            headView = (NetworkImageView) v.findViewById(R.id.iv_head_icon);
            headView.withCircleCrop(true);
            headView.withPlaceholderResource(R.drawable.head_big_icon);

            otherNicknameView = (TextView) v.findViewById(R.id.tv_other_nickname);
            followButton = (TextView) v.findViewById(R.id.tv_follow_new);

            // Retry posts code 316 with no payload on the default bus and does nothing else
            // locally.
            itemView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new EventCenter(316));
                }
            });
        }


        /**
         * True shows the no-data panel and stretches its parent to full height; false hides the
         * panel and lets the parent wrap its content.
         */
        public void setDataVisible(boolean visible) {
            statusText.setText(AppDialogs.getString2(R.string.common_no_data));
            statusText.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.mipmap.kong_xiaoxi);
            retryButton.setVisibility(View.GONE);
            dataContainer.setVisibility(visible ? View.VISIBLE : View.GONE);

            if (visible == true) {
                ViewGroup viewGroup = (ViewGroup) dataContainer.getParent();
                viewGroup.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                viewGroup.invalidate();
            } else {
                ViewGroup viewGroup = (ViewGroup) dataContainer.getParent();
                viewGroup.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewGroup.invalidate();
            }
        }

        /**
         * Each state method resets image, text, retry button and parent height, so the last call
         * decides how the panel looks.
         */
        public void showNetworkError() {
            dataContainer.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.mipmap.kong_wangluo);
            retryButton.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);

            ViewGroup viewGroup = (ViewGroup) dataContainer.getParent();
            viewGroup.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            viewGroup.invalidate();

        }

        public void showLoading() {
            statusText.setText(AppDialogs.getString2(R.string.common_loading));
            statusImage.setImageResource(R.mipmap.kong_xiaoxi);
            statusText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            dataContainer.setVisibility(View.VISIBLE);

            ViewGroup viewGroup = (ViewGroup) dataContainer.getParent();
            viewGroup.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            viewGroup.invalidate();

        }

        /**
         * Returns early on a null model or missing personlTopData, leaving the last values shown.
         */
        public void bindModel(MyZeroGroupModel model) {
            if (model == null || model.personlTopData == null)
                return;
            bgView.loadUrl(model.personlTopData.bg_url);
            // A null user skips only the avatar and nickname.
            if (model.personlTopData.user != null) {
                headView.loadUrl(model.personlTopData.user.avatar);
                otherNicknameView.setText(model.personlTopData.user.rname);
                nicknameView.setText(model.personlTopData.user.rname);
            }

            // The follow button appears only when is_owner is exactly "0"; any other value, null
            // included, hides it. Each bind attaches a new FollowClickListener tied to this model.
            if ("0".equals(model.personlTopData.is_owner)) {
                // A null or empty follow_state keeps whatever text the button already had; "0"
                // shows the not-followed text with a "+", and any other value shows the followed
                // text.
                if (!TextUtils.isEmpty(model.personlTopData.follow_state)) {
                    if ("0".equals(model.personlTopData.follow_state)) {
                        followButton.setText("+" + AppDialogs.getString2(R.string.myzero_attention_status_noattention));
                        followButton.setTextColor(AppDialogs.getResources2().getColor(R.color.color_bg_333333));
                    } else {
                        followButton.setText(AppDialogs.getString2(R.string.myzero_attention_status_hasattention));
                        followButton.setTextColor(AppDialogs.getResources2().getColor(R.color.device_setting_btn_grey));
                    }
                }
                followButton.setOnClickListener(new FollowClickListener(model));
                followButton.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.GONE);
            }

            // All three counters are written only when like_count is non-empty, so an empty like
            // count also leaves the follow and fans counts unchanged.
            if (!TextUtils.isEmpty(model.personlTopData.like_count)) {
                zanCountView.setText(model.personlTopData.like_count);
                attentionCountView.setText(model.personlTopData.follow_count);
                fansCountView.setText(model.personlTopData.fans_count);
            }
        }
    }


    /**
     * Carries the header model into the follow tap so the event callback receives it.
     */
    private class FollowClickListener implements View.OnClickListener {
        private MyZeroGroupModel model;

        public FollowClickListener(MyZeroGroupModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // Offline taps show a toast and return before any event is built.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                AppDialogs.showToast(AppDialogs.getString2(R.string.str_no_internet));
                return;
            }
            int code = 0;
            switch (v.getId()) {
                case R.id.tv_follow_new:
                    // Only the follow view maps to a code; any other id leaves code 0, and nothing
                    // is sent.
                    code = 115;
                    break;
            }
            // Nothing is reported when no event callback has been set.
            if (eventCallback != null && code != 0) {
                // This local EventModel shadows the field, so this.model is needed to reach the
                // header model.
                EventModel model = new EventModel();
                model.model = this.model;
                eventCallback.onItemClick(code, v, model);
            }
        }
    }
}
