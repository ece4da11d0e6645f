/*
 * Binds one published post (author, time, location, picture or video, comment and like counts,
 * text) into a RecyclerView row and turns taps on its parts into numbered events. Call order
 * matters. Setters such as setPersonInfoClickable() must run before initViews(), which looks up
 * the children and attaches click handlers. bindData() must have run with a model before any tap,
 * because onClick() reads the stored group model. bindData() derives the content box from the
 * post's reported width and height, and onClick() sends an EventModel wrapping the bound model to
 * the event listener.
 */
package com.pridefen.cameratime.community.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.EmojiFormatUtil;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.bean.EventModel;
import com.pridefen.cameratime.community.bean.MyZeroGroupModel;
import com.pridefen.cameratime.community.bean.MyZeroMainModel;
import com.pridefen.cameratime.community.callback.ItemClickListener;
import com.pridefen.cameratime.community.callback.ItemSelectListener;
import com.pridefen.utility.core.NetworkUtils;
import com.pridefen.utility.core.SafeParser;

/**
 * 发布内容列表项的holder
 */


public class ViewHolderMeiPai extends RecyclerView.ViewHolder implements View.OnClickListener {
    NetworkImageView mediaImage;
    /**
     * Receives video selection from a content tap. Only posts of type 2 trigger it.
     */
    ItemSelectListener listener;
    /*item view*/
    private Context context;
    private View rootView;
    private MyZeroGroupModel groupModel;
    /**
     * Position passed to the selection listener; it is set from outside through setPosition().
     */
    private int position;
    private RelativeLayout iconLayout;
    private ImageView longIcon;
    private NetworkImageView headImage;
    private TextView nameText;
    private TextView levelText;
    private TextView timeText;
    private FrameLayout contentContainer;
    private TextView contentText;
    private ImageView videoPlayIcon;
    private ImageView flowIcon;
    private FrameLayout playWindowLayout;
    private View personInfoLayout;
    private TextView addressText;
    private LinearLayout commentLayout;
    private TextView commentCountText;
    private LinearLayout shareLayout;
    private LinearLayout favoriteLayout;
    private ImageView preferIcon;
    private TextView preferCountText;

    /*Sign*/
    private boolean shareEnabled = false;
    /**
     * Read on every bindData() to show or hide the author area.
     */
    private boolean personInfoVisible;
    /**
     * Read only once, inside findViews(), so changing it after initViews() has no effect.
     */
    private boolean personInfoClickable = false;
    private ItemClickListener<EventModel> eventListener;

    public ViewHolderMeiPai(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
    }

    /**
     * 查找ViewHolder里的子View
     */
    public void initViews() {
        // Nothing is looked up when the holder was built without a root view, which leaves every
        // child field null.
        if (rootView != null)
            findViews(rootView);
    }

    /**
     * 设置点击事件监听
     *
     * @param eventListener
     */
    public void setEventListener(ItemClickListener<EventModel> eventListener) {
        this.eventListener = eventListener;
    }


    /**
     * 设置是否可分享
     */
    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    /**
     * 设置人员信息Layout是否可点击
     */
    public void setPersonInfoClickable(boolean clickable) {
        this.personInfoClickable = clickable;
    }

    private void findViews(View rootView) {
        iconLayout = (RelativeLayout) rootView.findViewById(R.id.layout_icon);
        longIcon = (ImageView) rootView.findViewById(R.id.iv_long);
        headImage = (NetworkImageView) rootView.findViewById(R.id.iv_head);
        headImage.withCircleCrop(true);
        headImage.withPlaceholderResource(R.mipmap.icon_alert_item);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        levelText = (TextView) rootView.findViewById(R.id.tv_level);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        playWindowLayout = (FrameLayout) rootView.findViewById(R.id.play_window_layout);
        contentText = (TextView) rootView.findViewById(R.id.tv_content);
        contentContainer = (FrameLayout) rootView.findViewById(R.id.fl_content_center);
        mediaImage = (NetworkImageView) rootView.findViewById(R.id.iv_media_content);
        //错误占位图
        mediaImage.withErrorResource(R.mipmap.icon_load_fail, ImageView.ScaleType.CENTER_INSIDE);
        //默认占位图
        mediaImage.withPlaceholderResource(R.mipmap.icon_default_holder, ImageView.ScaleType.FIT_XY);
        videoPlayIcon = (ImageView) rootView.findViewById(R.id.iv_video_play);
        flowIcon = (ImageView) rootView.findViewById(R.id.iv_flow);
        personInfoLayout = rootView.findViewById(R.id.rl_person_info);
        addressText = (TextView) rootView.findViewById(R.id.tv_address);
        //控件接口
        contentContainer.setOnClickListener(this);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.rl_share);
        shareLayout.setOnClickListener(this);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.rl_comment);
        commentCountText = (TextView) rootView.findViewById(R.id.tv_message_count);
        commentLayout.setOnClickListener(this);
        favoriteLayout = (LinearLayout) rootView.findViewById(R.id.rl_favorite);
        preferIcon = (ImageView) rootView.findViewById(R.id.iv_prefer);
        preferCountText = (TextView) rootView.findViewById(R.id.tv_prefer_count);
        favoriteLayout.setOnClickListener(this);

        if (shareEnabled) {
        }
        if (personInfoClickable)
            rootView.findViewById(R.id.rl_person_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no network, no event is sent at all, only a toast. Each branch below picks an event
        // code, and zero means no event is sent.
        if (NetworkUtils.isNetworkAvailable(context)) {
            int eventCode = 0;
            switch (v.getId()) {
                case R.id.fl_content_center:
                    eventCode = 114;
                    // This reads groupModel, so bindData() must have run first. Only video posts
                    // (type 2) go to the selection listener, but the 114 event is still sent for
                    // every post type.
                    if (listener != null && groupModel.mpai_list_item != null) {
                        if (groupModel.mpai_list_item.types == 2) {
                            listener.onSelected(position, groupModel.mpai_list_item.mpid, groupModel.mpai_list_item.video_url);
                        }
                    }
                    break;
                case R.id.rl_comment:
                    eventCode = 111;
                    break;
                case R.id.rl_share:
                    eventCode = 113;
                    break;
                case R.id.rl_favorite:
                {

                    // A status of 0 sends the user to the login screen and returns before any
                    // event is sent.
                    if(UserUtils.getUserStatus()==0){
                        Intent intent = new Intent(context, LogInActivity.class);
                        context.startActivity(intent);
                        return;
                    }else{
                        if (groupModel.mpai_list_item == null)
                            return;
                        // The like toggle updates the icon and count locally before the event is
                        // sent. A stored count of "12" becomes 13 on liking and 11 on unliking. An
                        // unparsable count is read as 0, so liking it gives 1.
                        boolean selected = !preferIcon.isSelected();
                        preferIcon.setSelected(selected);
                        String countMsg = "";
                        int integer = SafeParser.parseIntOrDefault(groupModel.mpai_list_item.like_count, 0);
                        if (selected) {
                            countMsg = "" + (++integer);
                        } else {
                            countMsg = "" + (--integer);
                        }
                        // Writing the new count back into the model keeps it when the row is bound
                        // again.
                        groupModel.mpai_list_item.like_count = countMsg;
                        preferCountText.setText(countMsg);
                        eventCode = 112;
                        break;
                    }

                }
                case R.id.rl_person_info:
                    eventCode = 116;
                    break;
            }
            if (eventListener != null && eventCode != 0) {
                EventModel model = new EventModel();
                // The event carries the whole bound group model, not just the post.
                model.model = groupModel;
                eventListener.onItemClick(eventCode, v, model);
            }
        } else {
            AppDialogs.showToast(AppDialogs.getString2(R.string.str_no_internet));
        }
    }

    /**
     * 根据MyZeroGroupModel 绑定View
     *
     * @param model
     */
    public void bindData(MyZeroGroupModel model) {
        if (model != null) {
            LogUtils.logError("MyZeroGroupModel = " + (model.mpai_list_item != null ? model.mpai_list_item.img_urls : null));
            // The model is stored before the post check. A model without a post is still kept for
            // clicks, while the row's views keep their old contents.
            this.groupModel = model;
            MyZeroMainModel.PublishMediaMsg mediaMsg = model.mpai_list_item;
            if (mediaMsg == null)
                return;
            nameText.setText(mediaMsg.user.rname);
            //发布时间
            timeText.setText(mediaMsg.created_text);
            //设置用户信息区域是否可见
            personInfoLayout.setVisibility(isPersonInfoVisible() ? View.VISIBLE : View.GONE);
            //显示用户头像
            headImage.loadUrl(mediaMsg.user.avatar);
            //初始化隐藏长图icon
            longIcon.setVisibility(View.GONE);

            ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
            //长图判断： width / height > 2 or height/ width > 1.25
            params.width = AppDialogs.getScreenWidth();
            LogUtils.logError("尺寸：" + mediaMsg.url_width + ":" + mediaMsg.url_height);
            if (mediaMsg.url_width > 0 && mediaMsg.url_height > 0) {
                // Only pictures (type 1) get the long and tall handling. For example, 3000x1000 on
                // a 1920 px tall screen gives a box 556 px high and 1668 px wide, with the long
                // icon shown.
                if ((float) mediaMsg.url_width / (float) mediaMsg.url_height > 2 && mediaMsg.types == 1) {
                    params.height = (int) (AppDialogs.getScreenHeight() * 0.29);
                    params.width = params.height * mediaMsg.url_width / mediaMsg.url_height;
                    mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    mediaImage.getLayoutParams().width = params.width;
                    mediaImage.getLayoutParams().height = params.height;
                    longIcon.setVisibility(View.VISIBLE);
                } else if ((float) mediaMsg.url_height / (float) mediaMsg.url_width > 1.25 && mediaMsg.types == 1) {
                    // A picture more than 1.25 times taller than wide, such as 1000x1500, gets
                    // full width and 71% of screen height, cropped to fit.
                    params.width = AppDialogs.getScreenWidth();
                    params.height = (int) (AppDialogs.getScreenHeight() * 0.71);
                    mediaImage.getLayoutParams().width = params.width;
                    mediaImage.getLayoutParams().height = params.height;

                    mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    // Any other post keeps its ratio at screen width: 1280x720 on a 1080 px wide
                    // screen gives 1080*720/1280 = 607.
                    params.height = params.width * mediaMsg.url_height / mediaMsg.url_width;
                    mediaImage.getLayoutParams().width = params.width;
                    mediaImage.getLayoutParams().height = params.height;
                    mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            } else { //url_width或url_height不大于0则设为 16:9
                // For example, a 1080 px width gives a height of 607.
                params.height = params.width * 9 / 16;

                mediaImage.getLayoutParams().width = params.width;
                mediaImage.getLayoutParams().height = params.height;
                mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            contentContainer.setLayoutParams(params);

            // The icon overlay spans the screen width and matches the content box height chosen
            // above.
            iconLayout.getLayoutParams().width = AppDialogs.getScreenWidth();
            iconLayout.getLayoutParams().height = params.height;


            // Videos load their video URL into the image view and show the play window and play
            // icon. Pictures and gifs load the image URL, and only gifs show the flow icon. Any
            // other type value leaves these views as an earlier bind left them.
            if (mediaMsg.types == 1) {//图片
                mediaImage.loadUrl(mediaMsg.img_url);
                videoPlayIcon.setVisibility(View.INVISIBLE);
                flowIcon.setVisibility(View.INVISIBLE);
                playWindowLayout.setVisibility(View.GONE);

            } else if (mediaMsg.types == 2) {//视频
                mediaImage.loadUrl(mediaMsg.video_url);
                playWindowLayout.setVisibility(View.VISIBLE);
                videoPlayIcon.setVisibility(View.VISIBLE);
                flowIcon.setVisibility(View.INVISIBLE);

            } else if (mediaMsg.types == 3) {//gif
                mediaImage.loadUrl(mediaMsg.img_url);
                flowIcon.setVisibility(View.VISIBLE);
                videoPlayIcon.setVisibility(View.INVISIBLE);
                playWindowLayout.setVisibility(View.GONE);
            }


            /*位置信息*/

            if (!TextUtils.isEmpty(mediaMsg.locat)) {
                addressText.setText(mediaMsg.locat);
                addressText.setVisibility(View.VISIBLE);
            } else {
                addressText.setVisibility(View.GONE);
            }
            // 评论数
            commentCountText.setText(mediaMsg.comment_count);
            // 点赞状态
            boolean selected = (mediaMsg.like_state == 1);
            // A like_state of 1 is the only liked state, and this selection is what onClick()
            // toggles.
            preferIcon.setSelected(selected);
            // 点赞数量
            if (!TextUtils.isEmpty(mediaMsg.like_count)) {
                // An empty like count hides the count text but keeps its space, since INVISIBLE is
                // used rather than GONE.
                preferCountText.setText(mediaMsg.like_count);
                preferCountText.setVisibility(View.VISIBLE);
            } else {
                preferCountText.setVisibility(View.INVISIBLE);
            }
            // 消息内容
            if (!TextUtils.isEmpty(mediaMsg.content)) {
                contentText.setVisibility(View.VISIBLE);
                // The text is rendered through the emoji formatter with this holder's context
                // rather than set directly.
                EmojiFormatUtil.setEmojiText(contentText, mediaMsg.content.toString(), context);
            } else {
                contentText.setVisibility(View.GONE);
            }


        }
    }


    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPersonInfoVisible(boolean personInfoVisible) {
        this.personInfoVisible = personInfoVisible;
    }

    public boolean isPersonInfoVisible() {
        return personInfoVisible;
    }



}
