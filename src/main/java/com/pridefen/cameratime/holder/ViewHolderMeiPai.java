/*
 * Row holder for a published media item, showing author, media preview, location, and comment,
 * like, share and delete actions. The constructor only stores the context and root view. Callers
 * set setShowDelete, setShowPersonInfo and the click listener, then call initViews to look up the
 * views and attach click handling, and only after that call bindData, which fills the views from
 * the model's mpai_list_item. onClick turns the tapped area into an action code and passes it,
 * with the bound model, to the listener, updating the like icon and count itself first.
 */
package com.pridefen.cameratime.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.activity.LogInActivity;
import com.pridefen.cameratime.bean.EventModel;
import com.pridefen.cameratime.bean.MyZeroGroupModel;
import com.pridefen.cameratime.bean.MyZeroMainModel;
import com.pridefen.cameratime.callback.EventCallback;
import com.pridefen.cameratime.utils.ImageLoader;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.cameratime.widgets.NetworkImageView;
import com.pridefen.corelibrary.util.AnalyticsAgent;
import com.pridefen.corelibrary.util.ParseUtils;

public class ViewHolderMeiPai extends RecyclerView.ViewHolder implements View.OnClickListener {
	private View rootView;
	private NetworkImageView avatarView;
	private TextView nameView;
	private TextView levelView;
	private TextView timeView;
	private FrameLayout mediaContainer;
	NetworkImageView mediaImage;
	private ImageView videoPlayIcon;
	private LinearLayout locationLayout;
	private TextView addressView;
	private LinearLayout shareLayout;
	private LinearLayout commentLayout;
	private TextView messageCountView;
	private LinearLayout favoriteLayout;
	private ImageView preferIcon;
	private TextView preferCountView;
	private LinearLayout deleteLayout;
	private MyZeroGroupModel groupModel;
	private EventCallback<EventModel> clickListener;
	private boolean showDelete = false;
	private boolean showPersonInfo = false;

	private Context context;

	/**
	 * No views are looked up here, so nameView and the others stay null until initViews runs.
	 */
	public ViewHolderMeiPai(Context context, View view) {
		super(view);
		this.context = context;
		this.rootView = view;
	}

	private void bindViews(View rootView) {
		avatarView = (NetworkImageView) rootView.findViewById(R.id.iv_head);
		avatarView.setRoundAsCircle(true);
		nameView = (TextView) rootView.findViewById(R.id.tv_name);
		levelView = (TextView) rootView.findViewById(R.id.tv_level);
		timeView = (TextView) rootView.findViewById(R.id.tv_time);
		mediaContainer = (FrameLayout) rootView.findViewById(R.id.layout_media_content);
		mediaImage = (NetworkImageView) rootView.findViewById(R.id.iv_media_content);
		videoPlayIcon = (ImageView) rootView.findViewById(R.id.iv_video_play);
		locationLayout = (LinearLayout) rootView.findViewById(R.id.rl_location);
		addressView = (TextView) rootView.findViewById(R.id.tv_address);
		mediaContainer.setOnClickListener(this);
		shareLayout = (LinearLayout) rootView.findViewById(R.id.rl_share);
		shareLayout.setOnClickListener(this);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.rl_comment);
		messageCountView = (TextView) rootView.findViewById(R.id.tv_message_count);
		commentLayout.setOnClickListener(this);
		favoriteLayout = (LinearLayout) rootView.findViewById(R.id.rl_favorite);
		preferIcon = (ImageView) rootView.findViewById(R.id.iv_prefer);
		preferCountView = (TextView) rootView.findViewById(R.id.tv_prefer_count);
		favoriteLayout.setOnClickListener(this);
		// The flag is read at bind time, so calling setShowDelete after initViews has no effect.
		// Without the flag, deleteLayout is never looked up and keeps the visibility set in the
		// layout.
		if (showDelete) {
			deleteLayout = (LinearLayout) rootView.findViewById(R.id.rl_delete);
			deleteLayout.setVisibility(View.VISIBLE);
			deleteLayout.setOnClickListener(this);
		}
		if (showPersonInfo) {
			rootView.findViewById(R.id.rl_person_info).setOnClickListener(this);
		}
	}

	public void initViews() {
		if (rootView != null) {
			bindViews(rootView);
		}
	}

	public void bindData(MyZeroGroupModel groupModel) {
		if (groupModel != null) {
			this.groupModel = groupModel;
			MyZeroMainModel.PublishMediaMsg mediaMsg = groupModel.mpai_list_item;
			if (mediaMsg != null) {
				nameView.setText(mediaMsg.user.rname);
				timeView.setText(mediaMsg.created_text);
				avatarView.loadUrl(mediaMsg.user.avatar);
				// The image takes the full screen width and a height from the media's aspect
				// ratio. For example, a 1920 by 1440 source on a 1080 wide screen gives 1080 *
				// 1440 / 1920 = 810. Multiplying before the integer division keeps the result
				// exact to the pixel.
				ViewGroup.LayoutParams layoutParams = mediaImage.getLayoutParams();
				int screenWidth = ToastUtils.getScreenWidth();
				layoutParams.width = screenWidth;
				LogUtils.debug("尺寸：" + mediaMsg.url_width + ":" + mediaMsg.url_height);
				if (mediaMsg.url_width > 0 && mediaMsg.url_height > 0) {
					layoutParams.height = layoutParams.width * mediaMsg.url_height / mediaMsg.url_width;
				} else {
					// Without both sizes a 16:9 box is used, so a width of 1080 gives a height of
					// 607 after integer division.
					layoutParams.height = layoutParams.width * 9 / 16;
				}
				mediaImage.setLayoutParams(layoutParams);
				// An image URL wins over a video URL. Both are loaded into the same view, and only
				// the video case shows the play icon.
				if (!TextUtils.isEmpty(mediaMsg.img_url)) {
					//显示图片
					ImageLoader.loadImage(context, mediaImage, mediaMsg.img_url);
					videoPlayIcon.setVisibility(View.INVISIBLE);
				} else if (!TextUtils.isEmpty(mediaMsg.video_url)) {
					//显示视频
					ImageLoader.loadImage(context, mediaImage, mediaMsg.video_url);
					videoPlayIcon.setVisibility(View.VISIBLE);
				} else {
					mediaImage.loadUrl("");
				}
				if (!TextUtils.isEmpty(mediaMsg.locat)) {
					addressView.setText(mediaMsg.locat);
					locationLayout.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE still reserves the location row's space.
					locationLayout.setVisibility(View.INVISIBLE);
				}
				messageCountView.setText(mediaMsg.comment_count);
				// A like_state of 1 shows the like icon as selected; any other value shows it
				// unselected.
				boolean selected = mediaMsg.like_state ==1;
				preferIcon.setSelected(selected);
				if (!TextUtils.isEmpty(mediaMsg.like_count)) {
					preferCountView.setText(mediaMsg.like_count);
					preferCountView.setVisibility(View.VISIBLE);
				} else {
					// The count view is hidden when the count is empty and shown again when a
					// later item bound to this recycled row has a count.
					preferCountView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public void setClickListener(EventCallback<EventModel> clickListener) {
		this.clickListener = clickListener;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

	public void setShowPersonInfo(boolean showPersonInfo) {
		this.showPersonInfo = showPersonInfo;
	}

	@Override
	public void onClick(View v) {

		// Every tapped area, including the like toggle, is ignored with a toast while no network
		// is available.
		if (!AnalyticsAgent.isNetworkAvailable(context)) {
			ToastUtils.showToast(ToastUtils.getString(R.string.str_no_internet));
			return;
		}
		// Zero means no action. Only a non-zero code reaches the listener, so an unmatched view id
		// sends nothing.
		int eventAction = 0;
		switch (v.getId()) {
			case R.id.rl_person_info:
				eventAction = 116;
				break;
			case R.id.rl_delete:
				eventAction = 110;
				break;
			case R.id.layout_media_content:
				eventAction = 114;
				break;
			case R.id.rl_share:
				eventAction = 113;
				break;
			case R.id.rl_comment:
				eventAction = 111;
				break;
			case R.id.rl_favorite:
				// A user id of 0 opens the login screen and returns before the icon, count or
				// listener are touched.
				int userId = UserUtils.getUserId();
				if (userId == 0) {
					Intent intent = new Intent(context, LogInActivity.class);
					context.startActivity(intent);
					return;
				}
				if (groupModel.mpai_list_item == null)
					return;
				// The icon and count change locally before the listener runs. For example, a count
				// of "5" becomes "6" on selecting and "4" on deselecting.
				boolean selected = !preferIcon.isSelected();
				eventAction = 112;
				preferIcon.setSelected(selected);
				int likeCount = ParseUtils.toInt(groupModel.mpai_list_item.like_count, 0);
				String newLikeCount;
				if (selected) {
					newLikeCount = (likeCount += 1) + "";
				} else {
					newLikeCount = (likeCount -= 1) + "";
				}
				// Writing the new count into the model makes a later bindData of this item show
				// it, and the listener receives the updated model.
				groupModel.mpai_list_item.like_count = newLikeCount;
				preferCountView.setText(newLikeCount);
				break;
			default:
				break;
		}
		if (clickListener != null && eventAction != 0) {
			EventModel eventModel = new EventModel();
			eventModel.model = groupModel;
			clickListener.onEvent(eventAction, v, eventModel);
		}
	}
}
