/*
 * Drives the user's own profile screen as a RecyclerView: item type 11 is a header with
 * background, avatar, counters and a status panel, and type 12 rows are posts bound by
 * ViewHolderMeiPai. The list comes from setGroupModels, and the last bound header is kept in
 * topHolder so the loading, network-error and empty states can be switched from outside. The
 * adapter registers itself on the default EventBus when it is built and stays registered until
 * unregisterEventBus is called. Favourite and comment events patch matching post models in place,
 * and header taps open other screens or post a retry event.
 */
package com.pridefen.cameratime.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.ShareDialog;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.activity.FlyRankActivity;
import com.pridefen.cameratime.community.activity.FlyRecordActivity;
import com.pridefen.cameratime.community.activity.MyZeroOtherListActivity;
import com.pridefen.cameratime.community.adapter.holder.ViewHolderMeiPai;
import com.pridefen.cameratime.community.bean.CommentEventBean;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.EventModel;
import com.pridefen.cameratime.community.bean.MyZeroGroupModel;
import com.pridefen.cameratime.community.callback.ItemClickListener;
import com.pridefen.cameratime.community.callback.ItemSelectListener;
import com.pridefen.utility.core.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyZeroMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Last header holder bound in onBindViewHolder; it is null until the header row has been
     * bound, and until then the state methods do nothing.
     */
    private MyZeroTopViewHolder topHolder = null;
    private ViewHolderMeiPai meiPaiHolder = null;
    private LayoutInflater inflater;
    private Context context;
    private List<MyZeroGroupModel> groupModels;
    /**
     * Handed to every post holder on bind; it stays null if setEventCallback was never called.
     */
    private ItemClickListener<EventModel> eventCallback;
    private final ItemSelectListener callback;

    public MyZeroMainAdapter(Context context, ItemSelectListener callback) {
        // Because registration happens here, each instance has to be paired with a call to
        // unregisterEventBus, or the bus keeps delivering events to it.
        EventBus.getDefault().register(this);
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Runs for each EventCenter posted on the default bus; only codes 315 and 302 are acted on,
     * and a null event or any other code is ignored.
     */
    @Subscribe
    public void onEventMainThread(EventCenter cEvent) {
        if (cEvent == null) {
            return;
        }
        switch (cEvent.getEventCode()) {
            case 315:
                // Code 315 with a FavoriteEvent copies the new favourite state onto every post row
                // whose mpid matches; null entries and non-post rows are skipped, and the change
                // shows the next time that row is bound.
                if (cEvent.getData() != null && cEvent.getData() instanceof ShareDialog.FavoriteEvent) {
                    ShareDialog.FavoriteEvent favoriteEvent = (ShareDialog.FavoriteEvent) cEvent.getData();

                    for (int i = 0; i < groupModels.size(); i++) {
                        MyZeroGroupModel model = groupModels.get(i);
                        if (model == null || model.itemType != 12 || !model.mpai_list_item.mpid.equals(favoriteEvent.getMpaiId()))
                            continue;

                        model.mpai_list_item.favorite_state = favoriteEvent.getState();
                    }
                }
                break;
            case 302:
                // Defaults used when the payload is not a CommentEventBean.
                int count = 0;
                String mpaiID = "";
                if (cEvent.getData() != null && cEvent.getData() instanceof CommentEventBean) {
                    count = ((CommentEventBean) cEvent.getData()).getCounts();
                    mpaiID = ((CommentEventBean) cEvent.getData()).getMpaiID();
                }
                for (int i = 0; i < groupModels.size(); i++) {
                    MyZeroGroupModel model = groupModels.get(i);
                    if (model.itemType == 12 && model.mpai_list_item.mpid.equals(mpaiID)) {
                        // comment_count is kept as text, so it is parsed, added to and stored
                        // back: "5" with a count of 1 becomes "6", and that row is then redrawn.
                        model.mpai_list_item.comment_count = (Integer.parseInt(model.mpai_list_item.comment_count) + count) + "";
                        notifyItemChanged(i);
                    }
                }
                break;
        }
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the caller's list by reference and does not notify, so the RecyclerView sees the new
     * list only once it is told the data changed.
     */
    public void setGroupModels(List<MyZeroGroupModel> groupModels) {
        this.groupModels = groupModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View types come from each model's itemType: 11 inflates the header and 12 a post row
        // with sharing turned on.
        switch (viewType) {
            case 11:
                viewHolder = new MyZeroTopViewHolder(inflater.inflate(R.layout.myzero_top_item, parent, false));
                break;
            case 12:
                viewHolder = new ViewHolderMeiPai(context, inflater.inflate(R.layout.myzero_publish_msg_item, parent, false));
                ((ViewHolderMeiPai) viewHolder).setListener(callback);
                ((ViewHolderMeiPai) viewHolder).setShareEnabled(true);
                ((ViewHolderMeiPai) viewHolder).initViews();
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyZeroTopViewHolder) {
            // Remembering the bound header lets updateEmptyState, showLoading and showNetworkError
            // reach it later.
            topHolder = (MyZeroTopViewHolder) holder;
            topHolder.bindModel(getGroupModel(position));
        } else if (holder instanceof ViewHolderMeiPai) {
            meiPaiHolder = (ViewHolderMeiPai) holder;
            meiPaiHolder.bindData(getGroupModel(position));
            meiPaiHolder.setEventListener(eventCallback);
            meiPaiHolder.setPosition(position);
        }
    }

    public void updateEmptyState() {
        if (topHolder != null) {
            // When the list has exactly one row the no-data panel is shown and its parent fills
            // the height; any other size hides the panel and lets the parent wrap its content.
            topHolder.setDataVisible(groupModels.size() == 1);
        }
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

    @Override
    public int getItemViewType(int position) {
        // A null list, an out-of-range position or a null entry gives type -1; otherwise the
        // model's itemType is the view type.
        return groupModels == null || position >= groupModels.size() || groupModels.get(position) == null ? -1 : groupModels.get(position).itemType;
    }

    private MyZeroGroupModel getGroupModel(int position) {
        // Returns null instead of throwing for a missing list or a position past the end; the
        // header's bindModel returns early on null.
        return groupModels == null || position >= groupModels.size() ? null : groupModels.get(position);
    }

    @Override
    public int getItemCount() {
        return groupModels != null ? groupModels.size() : 0;
    }

    public void setEventCallback(ItemClickListener<EventModel> eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Header row: holds the profile views, binds personlTopData from the group model, and switches
     * its status panel between loading, no data and network error.
     */
    private class MyZeroTopViewHolder extends RecyclerView.ViewHolder {
        public MyZeroTopViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private TextView fansCountView;
        private TextView attentionCountView;
        private TextView zanCountView;
        private NetworkImageView bgView;

        private TextView flyRecordView;
        private TextView rankView;
        private TextView favCountView;
        //头像
        NetworkImageView avatarView;
        //昵称
        private TextView nicknameView;
        //关注
        private TextView followValueView;
        private TextView collectionValueView;

        private TextView statusText;
        private ImageView statusImage;
        private Button retryButton;
        private View dataContainer;
        private View topContainer;
        /**
         * Set by bindModel and read by MainClickListener, which passes the background and avatar
         * urls on to the next screen.
         */
        MyZeroGroupModel model;


        /**
         * Looks up every view once from the constructor; the background and avatar get
         * placeholders and the avatar is circle-cropped.
         */
        private void bindViews(View v) {
            zanCountView = (TextView) v.findViewById(R.id.tv_zan_count);
            fansCountView = (TextView) v.findViewById(R.id.tv_fans_count);
            attentionCountView = (TextView) v.findViewById(R.id.tv_attention_count);
            flyRecordView = (TextView) v.findViewById(R.id.tv_fly_record_times);
            rankView = (TextView) v.findViewById(R.id.tv_rank_value);
            favCountView = (TextView) v.findViewById(R.id.tv_favourite_count);
            bgView = (NetworkImageView) v.findViewById(R.id.myzero_person_bg);
            bgView.withPlaceholderResource(R.drawable.login_first_bg);
            bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            avatarView = (NetworkImageView) v.findViewById(R.id.iv_head_icon);
            avatarView.withCircleCrop(true);
            avatarView.withPlaceholderResource(R.drawable.head_big_icon);

            statusText = (TextView) v.findViewById(R.id.tv_result_status);
            statusImage = (ImageView) v.findViewById(R.id.iv_bg);
            retryButton = (Button) v.findViewById(R.id.btn_retry);
            dataContainer = v.findViewById(R.id.lin_data);
            topContainer = v.findViewById(R.id.rl_top);

            nicknameView = (TextView) v.findViewById(R.id.tv_nickname);
            followValueView = (TextView) v.findViewById(R.id.tv_follow_value);
            collectionValueView = (TextView) v.findViewById(R.id.tv_collection_value);

            // One listener is shared by all clickable areas; onClick tells them apart by view id.
            MainClickListener clickListener = new MainClickListener();
            itemView.findViewById(R.id.iv_head_icon).setOnClickListener(clickListener);
            itemView.findViewById(R.id.fun_myfavorite).setOnClickListener(clickListener);
            itemView.findViewById(R.id.rl_fly_record).setOnClickListener(clickListener);
            itemView.findViewById(R.id.rl_fly_rank).setOnClickListener(clickListener);
            itemView.findViewById(R.id.lin_follow).setOnClickListener(clickListener);
            itemView.findViewById(R.id.lin_fans).setOnClickListener(clickListener);
            itemView.findViewById(R.id.btn_retry).setOnClickListener(clickListener);
            itemView.findViewById(R.id.rl_top).setOnClickListener(clickListener);
        }


        /**
         * True shows the no-data panel (message and empty image, no retry) and stretches its
         * parent to full height; false hides the panel and lets the parent wrap its content.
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
         * Each state method resets the panel's image, text, retry button and parent height, so
         * whichever was called last decides what the panel shows.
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
         * A null model or missing personlTopData leaves the previous values on screen. The avatar
         * url is also handed to UserUtils, and the follow and fans counts are each written to two
         * views.
         */
        public void bindModel(MyZeroGroupModel model) {
            if (model == null || model.personlTopData == null)
                return;
            this.model = model;
            bgView.loadUrl(model.personlTopData.bg_url);
            avatarView.loadUrl(model.personlTopData.user.avatar);
            UserUtils.setUserHeadUrl(model.personlTopData.user.avatar);
            zanCountView.setText(model.personlTopData.like_count);
            attentionCountView.setText(model.personlTopData.follow_count);
            fansCountView.setText(model.personlTopData.fans_count);
            favCountView.setText(model.personlTopData.fav_num + "");
            flyRecordView.setTextColor(AppDialogs.getResources2().getColor(R.color.color_35A8FF));
            rankView.setTextColor(AppDialogs.getResources2().getColor(R.color.color_46BD8B));
            favCountView.setTextColor(AppDialogs.getResources2().getColor(R.color.color_FE842A));

            flyRecordView.setText(model.personlTopData.fly_recordtext);
            rankView.setText(model.personlTopData.fly_ranktext);
            nicknameView.setText(model.personlTopData.user.rname);
            followValueView.setText(model.personlTopData.follow_count);
            collectionValueView.setText(model.personlTopData.fans_count);
        }
    }

    /**
     * One listener for every header tap; the profile, fans, follow and favourites targets first go
     * through checkNoNetwork, while fly record and fly rank open without a check.
     */
    class MainClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_head_icon:
                case R.id.rl_top:
                    if (!checkNoNetwork()) {
                        Intent intent = new Intent(context, MyZeroOtherListActivity.class);
                        // page_jump selects the list MyZeroOtherListActivity shows: 14 here, with
                        // the image urls added only once a header model has been bound.
                        intent.putExtra("page_jump", 14);
                        if (topHolder != null && topHolder.model != null) {
                            intent.putExtra("urlBg", topHolder.model.personlTopData.bg_url);
                            intent.putExtra("urlHead", topHolder.model.personlTopData.user.avatar);
                        }
                        context.startActivity(intent);
                    }
                    break;
                case R.id.btn_retry:
                    // Retry is not handled in the adapter; it posts code 306 with true on the
                    // default bus for any subscriber.
                    EventBus.getDefault().post(new EventCenter(306, true));
                    break;
                case R.id.rl_fly_record:
                    Intent flyRecordIntent = new Intent(context, FlyRecordActivity.class);
                    context.startActivity(flyRecordIntent);
                    break;
                case R.id.rl_fly_rank:
                    Intent flyRankIntent = new Intent(context, FlyRankActivity.class);
                    context.startActivity(flyRankIntent);
                    break;
                case R.id.lin_fans:
                case R.id.lin_follow:
                    // The counters open the fans (page 11) and followings (page 12) lists.
                    if (!checkNoNetwork()) {
                        Intent intent = new Intent(context, MyZeroOtherListActivity.class);
                        intent.putExtra("page_jump", v.getId() == R.id.lin_fans ? 11 : 12);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.fun_myfavorite:
                    if (!checkNoNetwork()) {
                        Intent intent = new Intent(context, MyZeroOtherListActivity.class);
                        // The favourites entry opens page 13.
                        intent.putExtra("page_jump", 13);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Returns true when offline, after showing a no-internet toast, so callers skip their action;
     * false means the device is online and they may go ahead.
     */
    private boolean checkNoNetwork() {
        // 检查
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppDialogs.showToast(AppDialogs.getString2(R.string.str_no_internet));
            return true;
        }
        return false;
    }
}
