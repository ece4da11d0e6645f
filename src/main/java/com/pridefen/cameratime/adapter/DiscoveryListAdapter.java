/*
 * Binds a list of DiscoveryItemBean feed entries into RecyclerView cards that show the author's
 * avatar, name, time, location, a cover sized from the item's dimensions, like and comment counts,
 * topic tags and a play marker for non-picture posts. Each bind attaches fresh ItemClickHandler
 * instances to the card's sub-views, and those handlers read the shared items list at click time.
 * From there they open preview, profile, comment, tag or login screens, or send like, follow and
 * report requests tagged with requestTag. Whole-card clicks go through the adapter's own onClick,
 * using the item stored as the view's tag. The constructor registers with EventBus so comment,
 * follow and favorite events can patch the same items, and unregisterEvents must be called to end
 * that registration.
 */
package com.pridefen.cameratime.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.activity.CommentActivity;
import com.pridefen.cameratime.activity.LogInActivity;
import com.pridefen.cameratime.activity.MyZeroOtherListActivity;
import com.pridefen.cameratime.activity.PicturePreviewActivity;
import com.pridefen.cameratime.activity.TagActivity;
import com.pridefen.cameratime.activity.VideoPreviewActivity;
import com.pridefen.cameratime.bean.BaseHttpBean;
import com.pridefen.cameratime.bean.CommentEventBean;
import com.pridefen.cameratime.bean.DiscoveryItemBean;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.FocusEventBean;
import com.pridefen.cameratime.bean.ReportBean;
import com.pridefen.cameratime.manager.AlertRequestManager;
import com.pridefen.cameratime.utils.NetworkNameUtil;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.cameratime.utils.ImageLoader;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.widgets.FlowTagLayout;
import com.pridefen.cameratime.widgets.ShareDialog;
import com.pridefen.cameratime.widgets.MorePopupWindow;
import com.pridefen.utility.core.SafeParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Uses the raw RecyclerView.Adapter type and is itself the click listener for each inflated card
 * root, forwarding those clicks to itemClickListener.
 */
public class DiscoveryListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Passed unchanged to each AlertRequestManager call as that request's tag.
     */
    private Object requestTag;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * getItemCount treats null as zero items. updateItems replaces this reference, and handlers
     * and event methods read the field when they run, so they see whichever list is current.
     */
    private List<DiscoveryItemBean> items; //发现页数据列表
    /**
     * displayMode 展示方式
     * <p>
     * 不同的展现模式效果不一样
     * 1：有话题标签
     * 2：有话题标签
     * 3：删除话题标签
     */
    private int displayMode;
    private int userPagePosition;    //记录从哪里进入个人主页

    /**
     * Registers with the default EventBus before the fields are stored, and stays registered until
     * unregisterEvents runs. In bindHolder, displayMode 1 blanks the time and shows tags, 2 shows
     * both, and 3 shows the time and hides tags.
     */
    public DiscoveryListAdapter(Context context, Object tag, List<DiscoveryItemBean> items, int displayMode) {
        EventBus.getDefault().register(this);
        this.items = items;
        this.context = context;
        this.displayMode = displayMode;
        this.requestTag = tag;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to inflateHolder, so every holder is an ItemViewHolder, which is what lets
        // onBindViewHolder cast without checking.
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(((ItemViewHolder) holder), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Swaps the list reference instead of copying into the old list, then redraws all rows.
     */
    public void updateItems(List<DiscoveryItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * 绑定item的点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) { //item click callback
        // The tag is the DiscoveryItemBean stored at the end of bindHolder. While
        // itemClickListener is null, card-root clicks do nothing.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, (DiscoveryItemBean) view.getTag());
        }
    }

    /**
     * 开启对应的Activity
     *
     * @param mContext
     * @param targetClazz
     */
    private void openActivity(Context mContext, Class<?> targetClazz) {
        // Launches with no extras or flags; here it is used to send logged-out users to the login
        // screen.
        Intent intent = new Intent(mContext, targetClazz);
        mContext.startActivity(intent);
    }


    /**
     * Holds the card's sub-views, looked up once per inflation so binding does no findViewById
     * calls.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder { //child item view
        SimpleDraweeView avatar;      //头像
        SimpleDraweeView contentImage;     //内容图片
        TextView nameText;       //用户昵称
        TextView levelText;      //用户等级
        TextView timeText;       //发布时间
        TextView addressText;    //地址
        TextView preferCountText;   //点赞次数
        TextView messageCountText;   //评论数
        ImageView moreButton;    //更多按钮
        ImageView addressIcon;   //地址前面的图标
        ImageView preferIcon;    //点赞图标
        LinearLayout preferLayout;   // 点赞按钮
        ImageView messageIcon;    //评论的图标
        LinearLayout messageLayout;  //评论按钮
        ImageView shareButton;   //分享按钮
        ImageView playIcon;      //播放按钮
        FlowTagLayout tagLayout;        //话题标签标签容器


        ItemViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_head);
            contentImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_content);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            levelText = (TextView) itemView.findViewById(R.id.tv_level);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            preferCountText = (TextView) itemView.findViewById(R.id.tv_prefer_count);
            messageCountText = (TextView) itemView.findViewById(R.id.tv_message_count);
            moreButton = (ImageView) itemView.findViewById(R.id.iv_more);
            addressIcon = (ImageView) itemView.findViewById(R.id.iv_address);
            preferIcon = (ImageView) itemView.findViewById(R.id.iv_prefer);
            preferLayout = (LinearLayout) itemView.findViewById(R.id.ll_prefer);
            messageIcon = (ImageView) itemView.findViewById(R.id.iv_message);
            messageLayout = (LinearLayout) itemView.findViewById(R.id.ll_message);
            shareButton = (ImageView) itemView.findViewById(R.id.iv_share);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            tagLayout = (FlowTagLayout) itemView.findViewById(R.id.flow_tab);
        }
    }


    /**
     * 创建view
     * 并绑定点击事件
     *
     * @param parent
     * @param viewType
     * @return
     */
    public ItemViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is passed so the
        // layout's params are created for it.
        View view = inflater.inflate(R.layout.item_dicovery, parent, false);
        // Root taps go to this adapter's onClick, which hands the bound item to itemClickListener.
        view.setOnClickListener(this);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    /**
     * 注销EventBus
     */
    public void unregisterEvents() {
        // Until this runs, EventBus keeps delivering events to this adapter and keeps a reference
        // to it, so the adapter's owner should call it when done.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 绑定view为子item配置对应的数据
     *
     * @param holder
     * @param position
     */
    public void bindHolder(ItemViewHolder holder, final int position) {
        // Expects position inside items and an item with a non-null user, since the user is read
        // several times below.
        final DiscoveryItemBean item = items.get(position);
        LogUtils.debug("当前item：position = " + position + "数据:" + item.toString());

        // 用户头像
        ImageLoader.loadRoundImage(context, holder.avatar, item.getUser().getAvatar());
        ImageLoader.setRoundBorderColor(holder.avatar, context.getResources().getColor(R.color.color_bg_ffffff));
        // Each clickable view gets its own handler holding this holder and position. A later bind
        // installs a new one, so handler state such as request flags and the popup only lasts
        // until that view is rebound.
        holder.avatar.setOnClickListener(new ItemClickHandler(holder, position));

        //用户昵称
        holder.nameText.setText(item.getUser().getRname());

        //用户发布时间
        if (displayMode == 1) {
            // Mode 1 blanks the time, while modes 2 and 3 show the created text from the item.
            holder.timeText.setText("");
        } else if (displayMode == 2 || displayMode == 3) {
            holder.timeText.setText(item.getCreated_text());
        }

        LogUtils.debug("当前item数据：uid=" + item.getUser().getUid() + "当前用户：uid=" + UserUtils.getUid());
        //不能关注自己
        if (item.getUser().getUid().equals(UserUtils.getUid())) {
            holder.moreButton.setVisibility(View.GONE);
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(new ItemClickHandler(holder, position));
        }


        /**
         *
         * 设置内容图片
         *
         */
        ViewGroup.LayoutParams params = holder.contentImage.getLayoutParams();
        // The cover width comes from ToastUtils.getScreenWidth, and the height below is derived
        // from that width.
        params.width = ToastUtils.getScreenWidth();

        // Scales the cover to full screen width while keeping the source aspect ratio, e.g. a 1080
        // px screen with a 1200x800 image gives a height of 1080*800/1200 = 720. The multiply runs
        // before the divide so integer division does not truncate the ratio to zero. A null or
        // non-numeric size string counts as 0.
        if (SafeParser.parseIntOrDefault(item.getUrl_height(), 0) > 0 && SafeParser.parseIntOrDefault(item.getUrl_width(), 0) > 0) {
            params.height = params.width * Integer.parseInt(item.getUrl_height()) / Integer.parseInt(item.getUrl_width());
        } else {
            // Without both dimensions the cover falls back to 16:9, e.g. width 1080 gives
            // 1080*9/16 = 607 after integer division.
            params.height = params.width * 9 / 16;
        }
        // Setting the params back is what applies the changed size to the view.
        holder.contentImage.setLayoutParams(params);

        // loadCover picks the picture URL for type 1 and the video thumbnail for any other type.
        loadCover(holder, item, params);
        holder.contentImage.setOnClickListener(new ItemClickHandler(holder, position));

        // Type 1 is treated as a picture and any other type shows the play marker. The content
        // click only acts on types 1 and 2.
        holder.playIcon.setVisibility(item.getTypes() == 1 ? View.GONE : View.VISIBLE);
        holder.addressText.setText(item.getLocat());

        // 设置地址Icon是否显示
        if (TextUtils.isEmpty(item.getLocat())) {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            holder.addressIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.addressIcon.setVisibility(View.VISIBLE);
        }


        // 设置点赞icon状态
        holder.preferIcon.setBackgroundResource(item.getLike_state() == 0 ?
                R.mipmap.icon_prefer_default : R.mipmap.icon_prefer_selected);
        // A like state of 0 means not liked, which selects the default icon above and decides the
        // toggle direction in handlePreferClick.
        holder.preferLayout.setOnClickListener(new ItemClickHandler(holder, position));

        //点赞次数
        holder.preferCountText.setText("" + item.getLike_count());


        holder.messageLayout.setOnClickListener(new ItemClickHandler(holder, position));
        // Concatenating with "" turns the int into text, because passing an int straight to
        // setText would be read as a string resource id.
        holder.messageCountText.setText("" + item.getComment_count());
        // Share builds a ShareDialog from the item in ItemClickHandler.onClick.
        holder.shareButton.setOnClickListener(new ItemClickHandler(holder, position));

        //设置tag
        if (displayMode == 1 || displayMode == 2) {

            // A new TagAdapter is made for each bind. It is attached to the layout and given its
            // listener before the names are added.
            TagAdapter adapter = new TagAdapter(context);      //创建标签adapter
            List<DiscoveryItemBean.Tabs> tagList = item.getTag_list(); //获取标签list
            // A null or empty tag list hides the tag container.
            if (tagList == null || tagList.size() <= 0) {
                holder.tagLayout.setVisibility(View.GONE);
            } else {
                //设置标签
                holder.tagLayout.setVisibility(View.VISIBLE);       //显示标签容器
                List<String> tags = new ArrayList<>();               //创建string list用于存放标签名称
                for (int i = 0; i < tagList.size(); i++) {
                    tags.add(tagList.get(i).getTg_name());   //填充数据
                }

                LogUtils.debug("----tagList:" + tags.toString());
                holder.tagLayout.setAdapter(adapter);
                //绑定点击事件
                holder.tagLayout.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
                    @Override
                    public void onTagClick(FlowTagLayout parent, View view, int tagIndex) {
                        Intent intent = new Intent(context, TagActivity.class);
                        // Reads items at position when a tag is tapped, not the tagList captured
                        // during binding. tagIndex follows the same order used to build the names.
                        intent.putExtra("tagID", items.get(position).getTag_list().get(tagIndex).getTg_id());
                        intent.putExtra("tagName", items.get(position).getTag_list().get(tagIndex).getTg_name());
                        context.startActivity(intent);
                    }
                });
                adapter.addItems(tags);
            }
        } else if (displayMode == 3) {
            holder.tagLayout.setVisibility(View.GONE);
        }
        // The card root's tag is what the adapter's onClick reads when the whole card is tapped.
        holder.itemView.setTag(item);
    }


    /**
     * 点击回调&接口
     */
    private OnItemClickListener itemClickListener = null;
    private ItemActionListener itemActionListener = null;

    /**
     * Receives the tapped card root and the item bound to it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, DiscoveryItemBean item);
    }

    public interface ItemActionListener {
    }


    /**
     * 点击事件处理Handler
     */
    class ItemClickHandler implements View.OnClickListener {
        /**
         * Built on this handler's first more-button click from the item at position at that time,
         * then reused on later clicks.
         */
        private MorePopupWindow popupMenu;           //popupMenu UI
        /**
         * Each flag drops repeat requests of one kind while one is in flight. The flags belong to
         * this handler instance only, and each callback clears its flag on success or failure.
         */
        private boolean likeRequesting = false;           //点赞请求进行标志
        private boolean followRequesting = false;         //跟踪请求进行标志
        private boolean reportRequesting = false;         //举报请求进行标志
        private boolean sharePending = false;
        /**
         * Fixed at construction, and items is read at this position on every click.
         */
        private int position;
        private ItemViewHolder holder;


        /**
         * item item点击事件处理类
         *
         * @param holder
         * @param position
         */
        public ItemClickHandler(ItemViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        /**
         * 显示图片预览
         *
         * @param position item位置
         */
        private void openPicturePreview(int position) {
            // Sends both the original and the smaller image URL plus the raw size strings to the
            // preview screen.
            Intent intent = new Intent(context, PicturePreviewActivity.class);
            intent.putExtra("imgUrl", items.get(position).getImg_origin_url());
            intent.putExtra("lowImgUrl", items.get(position).getImg_url());
            intent.putExtra("imgWidth", items.get(position).getUrl_width());
            intent.putExtra("imgHeight", items.get(position).getUrl_height());
            context.startActivity(intent);
        }


        /**
         * 发送点赞请求
         */
        private void sendPreferRequest(int position, int flag) {
            // Set before sending so handlePreferClick ignores taps until a callback clears it.
            likeRequesting = true;
            Map<String, String> param = new HashMap<>();
            param.put("uid", UserUtils.getUid());
            param.put("mpai_id", items.get(position).getMpid());
            param.put("flag", "" + flag);    //1：点赞 2：取消点赞
            // Both outcomes only clear the flag, and the icon, count and item state already
            // changed by handlePreferClick are kept either way.
            AlertRequestManager.requestLike(requestTag, param, new AlertRequestManager.ResultCallback2<BaseHttpBean>() {
                @Override
                public void onSuccess(BaseHttpBean response) {
                    likeRequesting = false;
                }

                @Override
                public void onFailure(String errorMsg) {
                    likeRequesting = false;
                }
            });
        }


        /**
         * 显示item头像上面的更多按钮，可以关注和举报
         * iv_more
         *
         * @param anchorView iv_more
         * @param position   postion位置
         */
        private void showMoreMenu(View anchorView, final int position) {
            if (popupMenu == null) {
                popupMenu = new MorePopupWindow(context, items.get(position));
            }
            // A tap while the menu is open closes it; otherwise the menu is shown and its listener
            // is set again.
            if (popupMenu.isMenuShowing()) {
                popupMenu.dismiss();
            } else {
                popupMenu.show(anchorView, 65, 35);
                popupMenu.setOnMenuClickListener(new MorePopupWindow.OnMenuClickListener() {
                    @Override
                    public void onFollowClick(TextView followView) {
                        // Both menu actions send logged-out users to login instead of sending a
                        // request.
                        if (UserUtils.getLoginState() == 0) {
                            openActivity(context, LogInActivity.class);
                        } else if (!followRequesting) {
                            // Follow state 0 sends flag 1, which the success toast reports as
                            // followed, and any other state sends flag 2. followRequesting drops
                            // taps while a request is pending.
                            sendFollowRequest(followView, position, items.get(position).getFollow_state() == 0 ? 1 : 2);
                        }

                    }

                    @Override
                    public void onReportClick(TextView view) {
                        if (UserUtils.getLoginState() == 0) {
                            openActivity(context, LogInActivity.class);
                        } else if (!reportRequesting) {
                            sendReport(position);
                        }

                    }
                });
            }
        }

        /**
         * 发送关注请求
         *
         * @param position
         * @param flag
         */
        private void sendFollowRequest(final TextView followView, final int position, final int flag) {
            // Set before sending so a second follow tap is ignored until a callback clears it.
            followRequesting = true;
            Map<String, String> param = new HashMap<>();
            param.put("uid", UserUtils.getUid());
            param.put("follow_uid", items.get(position).getUser().getUid());
            param.put("flag", "" + flag);
            AlertRequestManager.requestFollow(requestTag, param, new AlertRequestManager.ResultCallback2<BaseHttpBean>() {
                @Override
                public void onSuccess(BaseHttpBean response) {
                    followRequesting = false;
                    ToastUtils.show(flag == 1 ? R.string.str_focused : R.string.str_cancel_focus);
                    // Reads the follow state before updateFollowState flips it, so state 0 means
                    // the author was just followed and the label becomes str_focused. Moving this
                    // after the update would invert the label.
                    followView.setText(items.get(position).getFollow_state() == 0 ? ToastUtils.getString(R.string.str_focused) : ToastUtils.getString(R.string.str_focus));

                    //更新items数据
                    DiscoveryItemBean item = items.get(position);
                    // Flips the state for every item by the same author, not just this row, e.g.
                    // three posts by one user all become followed.
                    updateFollowState(item.getUser().getUid(), item.getFollow_state() == 0 ? 1 : 0);
                }

                @Override
                public void onFailure(String errorMsg) {
                    // On failure the items and menu text stay as they were, and the server's
                    // message is shown.
                    followRequesting = false;
                    ToastUtils.show(errorMsg);
                }
            });
        }

        /**
         * 点击事件
         *
         * @param v
         */
        @Override
        public void onClick(View v) {
            // Dispatches by view id, so one handler class serves all the clickable views of a
            // card.
            switch (v.getId()) {
                case R.id.sdv_content: //显示图片或视频预览
                    // Type 1 opens the picture preview and type 2 the video preview; other types
                    // do nothing.
                    if (items.get(position).getTypes() == 1) {
                        openPicturePreview(position);
                    } else if (items.get(position).getTypes() == 2) {
                        openVideoPreview(position);
                    }
                    break;
                case R.id.iv_head: //显示用户中心
                    openUserPage(position);
                    break;
                case R.id.iv_more: //显示Pop开起界面
                    showMoreMenu(v, position);
                    break;
                case R.id.ll_prefer:  //点赞
                    handlePreferClick(holder, position);
                    break;
                case R.id.iv_share: //分享
                    // Stops if the list has shrunk below this handler's position or holds a null
                    // entry, before the dialog is built.
                    if (items == null || items.size() <= position) return;
                    DiscoveryItemBean item = items.get(position);
                    if (item == null) return;
                    // The cast requires the adapter's context to be an Activity.
                    ShareDialog shareDialog = new ShareDialog(((Activity) context));
                    shareDialog.setType(item.getTypes());
                    shareDialog.setMpid(item.getMpid());
                    shareDialog.setFavoriteState(item.getFavorite_state());
                    // The share image is the original picture for type 1 and the video thumbnail
                    // otherwise.
                    shareDialog.setImageUrl(item.getTypes() == 1 ? item.getImg_origin_url() : item.getVideoImageUrl());
                    //设置item参数
                    shareDialog.setExtra(item);
                    shareDialog.show();
                    break;
                case R.id.ll_message:  //评论
                    // Opens the comment screen keyed by the item's mpid, and this adapter updates
                    // counts when event 302 arrives.
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("mpai_id", items.get(position).getMpid());
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }




        /**
         * 处理点赞按钮的点击事件
         *
         * @param holder
         * @param position item位置
         */
        private void handlePreferClick(ItemViewHolder holder, final int position) {
            // Checks run in order: logged out opens login, no network shows a toast, and a pending
            // like request makes the tap do nothing.
            if (UserUtils.getLoginState() == 0) {
                openActivity(context, LogInActivity.class);
            } else if (!NetworkNameUtil.isNetworkAvailable(ToastUtils.getContext())) {
                ToastUtils.show(R.string.str_no_internet);
            } else if (!likeRequesting) {
                // The icon and count change before the server answers, based on the current like
                // state.
                holder.preferIcon.setBackgroundResource(items.get(position).getLike_state() == 0 ?
                        R.mipmap.icon_prefer_selected : R.mipmap.icon_prefer_default);
                // Worked example: not liked with 5 likes shows 6, liked with 5 shows 4, and liked
                // with 0 stays 0 because the decrement is clamped.
                int currentLikeCount = items.get(position).getLike_state() == 0 ?
                        items.get(position).getLike_count() + 1 :
                        (items.get(position).getLike_count() > 0 ? items.get(position).getLike_count() - 1 : 0);
                holder.preferCountText.setText("" + currentLikeCount);
                // The flag has to be computed before the next line flips like_state: state 0 sends
                // 1, and any other state sends 2.
                sendPreferRequest(position, items.get(position).getLike_state() == 0 ? 1 : 2);
                // The item is updated as well, so a later rebind of this row shows the new state
                // and count.
                items.get(position).setLike_state(items.get(position).getLike_state() == 0 ? 1 : 0);
                items.get(position).setLike_count(currentLikeCount);
            }
        }


        /**
         * 跟新items里面数据的关注信息
         *
         * @param uid   用户id
         * @param state 关注状态
         */
        private void updateFollowState(String uid, int state) {
            // Matches on author uid across the whole current list.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getUser().getUid().equals(uid)) {
                    items.get(i).setFollow_state(state);        //跟新follow_state信息
                }
            }
        }


        /**
         * 打开个人主页
         *
         * @param position
         */
        private void openUserPage(int position) {
            // The profile screen needs login, and an item without a user returns without
            // navigating.
            if (UserUtils.getLoginState() == 0) {
                openActivity(context, LogInActivity.class);
            } else {
                if (items.get(position).getUser() == null) return;
                Intent intent = new Intent(context, MyZeroOtherListActivity.class);
                intent.putExtra("uid", items.get(position).getUser().getUid());
                intent.putExtra("page_jump", 15);
                context.startActivity(intent);
                // Recorded only after the profile screen has been started.
                userPagePosition = position;
            }
        }

        /**
         * 视频预览
         *
         * @param position item位置
         */
        private void openVideoPreview(int position) {
            // Video preview needs a network connection and receives the mpid and thumbnail URL.
            if (!NetworkNameUtil.isNetworkAvailable(ToastUtils.getContext())) {
                ToastUtils.show(R.string.str_no_internet);
            } else {
                VideoPreviewActivity.start(context, items.get(position).getMpid(), items.get(position).getVideoImageUrl());
            }
        }


        /**
         * 发送举报请求
         *
         * @param position item位置
         */
        private void sendReport(int position) {
            // Set before sending so repeat report taps are ignored until a callback clears it.
            reportRequesting = true;
            Map<String, String> param = new HashMap<>();
            param.put("uid", UserUtils.getUid());
            param.put("mpai_id", items.get(position).getMpid());
            // On success the tips text from the ReportBean is shown, and on failure the error
            // message.
            AlertRequestManager.requestReport(requestTag, param, new AlertRequestManager.ResultCallback2<ReportBean>() {
                @Override
                public void onSuccess(ReportBean response) {
                    reportRequesting = false;
                    ToastUtils.show(response.getTips());
                }

                @Override
                public void onFailure(String errorMsg) {
                    reportRequesting = false;
                    ToastUtils.show(errorMsg);
                }
            });

        }
    }


    /**
     * 收到消息队列的消息做出处理
     * 302:评论数增加
     * 303:关注状态改变
     * 304:取消收藏状态
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(EventCenter event) {
        // Each event code expects a specific data type, and data of another type leaves follow and
        // favorite states unchanged and adds nothing to comment counts.
        if (event == null) return;
        int eventCode = event.getEventCode();   //获取事件码
        Object data = event.getData();
        switch (eventCode) {    //按照不同事件码处理消息
            case 302:
                //监听评论数的变化并执行改变
                CommentEventBean commentEvent = null;
                // These defaults mean a payload of the wrong type adds 0 to any matching item.
                int addComment = 0;
                String mpaiID = "";
                if (data != null && data instanceof CommentEventBean) {
                    commentEvent = ((CommentEventBean) data);
                    addComment = commentEvent.getCounts();
                    mpaiID = commentEvent.getMpaiID();
                }
                // Every item with the matching mpid gets the delta, e.g. a count of 4 with delta 2
                // becomes 6, and only matching rows are redrawn.
                for (int i = 0; i < items.size(); i++) {
                    DiscoveryItemBean item = items.get(i);
                    if (item.getMpid().equals(mpaiID)) {
                        item.setComment_count(item.getComment_count() + addComment);
                        notifyItemChanged(i);
                    }
                }
                break;
            case 303:
                FocusEventBean focusEventBean = null;
                // Without a FocusEventBean no item changes.
                if (data != null && data instanceof FocusEventBean) {
                    focusEventBean = (FocusEventBean) data;
                }
                //监听关注状态的改变
                if (focusEventBean != null) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getUser().getUid().equals(focusEventBean.getUid())) {
                            // follow_state arrives as a string and is parsed with Integer.valueOf.
                            // No row is redrawn, because follow state is read from items only when
                            // the follow action runs.
                            items.get(i).setFollow_state(Integer.valueOf(focusEventBean.getFollow_state()));
                        }
                    }
                }
                break;

            case 304:
                //取消对应内容的收藏状态
                String mpid = "";
                // Non-string data or an empty id leaves every item unchanged, and null entries are
                // skipped.
                if (data != null && data instanceof String) {
                    mpid = (String) data;
                }
                if (!TextUtils.isEmpty(mpid)) {
                    for (DiscoveryItemBean item : items) {
                        if (item != null) {
                            if (item.getMpid().equals(mpid)) {
                                item.setFavorite_state(0);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 分享Dialog
     * 收藏状态的改变
     *
     * @param fireEvent
     */
    @Subscribe
    public void onEventMainThread(ShareDialog.ShareEvent fireEvent) {
        // When the extra is a DiscoveryItemBean, its favorite state takes the event's flag.
        // Nothing is redrawn, since that state is read when a share dialog is next built.
        if (fireEvent.getExtra() instanceof DiscoveryItemBean)
            ((DiscoveryItemBean) fireEvent.getExtra()).setFavorite_state(fireEvent.getFlag());
    }



    /**
     * 加载内容封面
     *
     * @param holder
     * @param item
     * @param params
     */
    private void loadCover(ItemViewHolder holder, DiscoveryItemBean item, ViewGroup.LayoutParams params) {
        // Same rule as the play marker: type 1 loads the picture URL and any other type loads the
        // video thumbnail.
        String url = item.getTypes() == 1 ? item.getImg_url() : item.getVideoImageUrl();
        ImageLoader.loadImage(context, holder.contentImage, url);
    }
}
