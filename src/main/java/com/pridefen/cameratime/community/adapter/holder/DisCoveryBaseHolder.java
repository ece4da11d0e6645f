/*
 * Base view holder for discovery feed posts: it finds the shared post views, fills them from a
 * DiscoveryItemBean in bind, and handles taps through ClickHandler. bind sizes the content area
 * from the media's aspect ratio, shows author, follow state, location, like and comment counts,
 * text and tags, and attaches a new ClickHandler to each clickable view. ClickHandler reads the
 * current item to like or follow through HttpApi, or to open comments, sharing, preview, profile
 * or web screens. Successful like and follow requests update the views and post an EventCenter on
 * the EventBus. Subclasses inflate their media into contentLayout and may override onContentClick.
 */
package com.pridefen.cameratime.community.adapter.holder;

import android.app.Activity;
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
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.activity.HttpApi;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.EmojiFormatUtil;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.FlowTagLayout;
import com.pridefen.cameratime.common.widgets.ShareDialog;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.activity.CommentActivity;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.activity.MyZeroOtherListActivity;
import com.pridefen.cameratime.community.activity.PicturePreviewActivity;
import com.pridefen.cameratime.community.activity.TagActivity;
import com.pridefen.cameratime.community.activity.ShowWebPageActivity;
import com.pridefen.cameratime.community.adapter.TagAdapter;
import com.pridefen.cameratime.community.bean.BaseHttpBean;
import com.pridefen.cameratime.community.bean.DiscoveryItemBean;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.FocusEventBean;
import com.pridefen.cameratime.community.bean.PraiseEventBean;
import com.pridefen.utility.core.SafeParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class DisCoveryBaseHolder extends RecyclerView.ViewHolder {

  /**
   * List code passed to bind: 1 adds an analytics report on content taps and 4 hides the tags.
   */
  private int source;

  /**
   * Holds the post's media; bind sets its size and subclasses inflate their own layout into it.
   */
  FrameLayout contentLayout;

  NetworkImageView avatarView;

  TextView nameView;

  TextView followStatusView;

  TextView levelView;//身份等级

  TextView timeView;//发现时间

  TextView addressView;//位置

  LinearLayout preferLayout;//点赞

  ImageView preferIcon;//点赞图标

  TextView preferCountView;//点赞数量

  LinearLayout messageLayout;//评论

  ImageView messageIcon;//评论图标

  TextView messageCountView;//评论数量

  LinearLayout shareLayout;//分享

  TextView contentView;

  FlowTagLayout tagLayout;

  /**
   * The post last bound; handlers read it at click time, so after a recycled holder is rebound
   * they act on the new post.
   */
  protected DiscoveryItemBean item;//基础数据

  HolderListener listener;//监听器

  protected int mode;

  /**
   * When isBanner is true no view is looked up and every field stays null, so this class's bind
   * must not run for such a holder.
   */
  DisCoveryBaseHolder(View itemView, boolean isBanner) {
    super(itemView);
    if (!isBanner) {
      avatarView = (NetworkImageView) itemView.findViewById(R.id.iv_head);
      avatarView.withPlaceholderResource(R.mipmap.icon_alert_item);
      avatarView.withCircleCrop(true);

      contentLayout = (FrameLayout) itemView.findViewById(R.id.fl_content_center);
      nameView = (TextView) itemView.findViewById(R.id.tv_name);
      levelView = (TextView) itemView.findViewById(R.id.tv_level);
      timeView = (TextView) itemView.findViewById(R.id.tv_time);
      addressView = (TextView) itemView.findViewById(R.id.tv_address);
      preferCountView = (TextView) itemView.findViewById(R.id.tv_prefer_count);
      messageCountView = (TextView) itemView.findViewById(R.id.tv_message_count);
      contentView = (TextView) itemView.findViewById(R.id.tv_content);
      followStatusView = (TextView) itemView.findViewById(R.id.tv_focus_status);

      preferIcon = (ImageView) itemView.findViewById(R.id.iv_prefer);
      preferLayout = (LinearLayout) itemView.findViewById(R.id.ll_prefer);
      messageIcon = (ImageView) itemView.findViewById(R.id.iv_message);
      messageLayout = (LinearLayout) itemView.findViewById(R.id.ll_message);
      shareLayout = (LinearLayout) itemView.findViewById(R.id.ll_share);
      tagLayout = (FlowTagLayout) itemView.findViewById(R.id.flow_tab);
    }
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Needs a non-null user with a non-null uid, since both are dereferenced without checks.
   */
  public void bind(final DiscoveryItemBean bean, int source) {
    this.source = source;
    this.item = bean;
    ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
    // Content spans the screen width. Example on a 1080x1920 screen: a 1000x2000 image gives
    // 1080*2000/1000 = 2160, clamped down to 1363 (71%); a 2000x500 image gives 270, raised to 556
    // (29%).
    params.width = AppDialogs.getScreenWidth();
    // The sizes arrive as strings, and one that is not a number counts as 0. When either size is
    // 0 or less, a 16:9 box is used instead.
    if (SafeParser.parseIntOrDefault(bean.getUrl_height(), 0) > 0
        && SafeParser.parseIntOrDefault(bean.getUrl_width(), 0) > 0) {
      params.height =
          params.width * Integer.parseInt(bean.getUrl_height()) / Integer.parseInt(
              bean.getUrl_width());
      if (params.height < (int) (AppDialogs.getScreenHeight() * 0.29)) {
        params.height = (int) (AppDialogs.getScreenHeight() * 0.29);
      } else if (params.height > (int) (AppDialogs.getScreenHeight() * 0.71)) {
        params.height = (int) (AppDialogs.getScreenHeight() * 0.71);
      }
    } else {
      // Multiplying before dividing keeps one truncation: a 1080 width gives 9720/16 = 607.
      params.height = params.width * 9 / 16;
    }
    contentLayout.setLayoutParams(params);
    avatarView.loadUrl(bean.getUser().getAvatar());
    avatarView.setOnClickListener(new ClickHandler());
    nameView.setText(bean.getUser().getRname());
    LogUtils.logError("当前item数据：uid=" + bean.getUser().getUid() + "当前用户：uid=" + UserUtils.getUserId());
    // The viewer's own posts hide the follow button; the uid strings are compared.
    if (bean.getUser().getUid().equals(UserUtils.getUserId())) {
      followStatusView.setVisibility(View.GONE);
    } else {
      followStatusView.setVisibility(View.VISIBLE);
      followStatusView.setOnClickListener(new ClickHandler());
      // follow_state 0 shows the follow label in black; any other value shows the followed label
      // in grey.
      followStatusView.setText(bean.getFollow_state() == 0 ? AppDialogs.getString2(R.string.str_focus)
          : AppDialogs.getString2(R.string.str_focused));
      followStatusView.setTextColor(bean.getFollow_state() == 0
          ? AppDialogs.getResources2().getColor(R.color.color_black)
          : AppDialogs.getResources2().getColor(R.color.color_666666));
    }
    addressView.setText(bean.getLocat());
    // An empty location hides the view instead of leaving a blank line.
    if (TextUtils.isEmpty(bean.getLocat())) {
      addressView.setVisibility(View.GONE);
    } else {
      addressView.setVisibility(View.VISIBLE);
    }
    // like_state 0 shows the default icon; any other value shows the selected one.
    preferIcon.setBackgroundResource(bean.getLike_state() == 0 ? R.mipmap.icon_prefer_default
        : R.mipmap.icon_prefer_selected);
    // Each bind creates fresh handlers, so their busy flags start cleared for every bound post.
    preferLayout.setOnClickListener(new ClickHandler());
    preferCountView.setText(bean.getLike_count() + "");
    messageLayout.setOnClickListener(new ClickHandler());
    messageCountView.setText(bean.getComment_count() + "");
    shareLayout.setOnClickListener(new ClickHandler());
    contentLayout.setOnClickListener(new ClickHandler());
    if (!TextUtils.isEmpty(bean.getContent())) {
      contentView.setVisibility(View.VISIBLE);
      EmojiFormatUtil.setEmojiText(contentView, bean.getContent().toString(), itemView.getContext());
    } else {
      contentView.setVisibility(View.GONE);
    }
    TagAdapter tagAdapter = new TagAdapter(itemView.getContext());
    // Names are copied in list order, so the click position indexes straight back into the bean's
    // tag_list.
    final List<DiscoveryItemBean.Tabs> tabs = bean.getTag_list();
    if (tabs != null && tabs.size() > 0) {
      tagLayout.setVisibility(View.VISIBLE);
      final List<String> tags = new ArrayList<>();
      for (int i = 0; i < tabs.size(); i++) {
        tags.add(tabs.get(i).getTg_name());
      }
      LogUtils.logError("----tagList:" + tags.toString());
      tagLayout.setAdapter(tagAdapter);
      tagLayout.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
        @Override public void onTagClick(FlowTagLayout parent, View view, int position) {
          Intent intent = new Intent(itemView.getContext(), TagActivity.class);
          intent.putExtra("tagID", bean.getTag_list().get(position).getTg_id());
          intent.putExtra("tagName", bean.getTag_list().get(position).getTg_name());
          itemView.getContext().startActivity(intent);
        }
      });
      tagAdapter.addItems(tags);
    } else {
      tagLayout.setVisibility(View.GONE);
    }
    // Source 4 hides tags even when present; the adapter is still filled above.
    if (source == 4) {
      tagLayout.setVisibility(View.GONE);
    }
    // The bean is also stored as the item view's tag for code reading it from the view.
    itemView.setTag(bean);
  }

  /**
   * Dispatches by clicked view id; each instance keeps its own request flags, so only repeat taps
   * on the same view are held off.
   */
  class ClickHandler implements View.OnClickListener {

    private boolean praiseBusy = false;

    private boolean focusBusy = false;

    private boolean busy = false;

    @Override public void onClick(final View v) {
      switch (v.getId()) {
        case R.id.ll_prefer://点赞
          togglePraise();
          break;
        case R.id.ll_message://评论
          Intent intent = new Intent(itemView.getContext(), CommentActivity.class);
          intent.putExtra("mpai_id", item.getMpid());
          itemView.getContext().startActivity(intent);
          break;
        case R.id.ll_share://分享
          // Types 1 and 3 share the original image URL and 2 the video URL; type 3 also adds the
          // flow link, and any other type shares null text.
          if (item != null) {
            ShareDialog dialog = new ShareDialog((Activity) itemView.getContext());
            dialog.setShareMode(item.getTypes());
            dialog.setMpaiId(item.getMpid());
            dialog.setFavoriteState(item.getFavorite_state());
            dialog.showReport();
            String content = null;
            if (item.getTypes() == 1) {
              content = item.getImg_origin_url();
            } else if (item.getTypes() == 2) {
              content = item.getVideo_url();
            } else if (item.getTypes() == 3) {
              content = item.getImg_origin_url();
              dialog.setCustomLink(item.getFlow_url());
            }
            dialog.setShareText(content);
            dialog.setPayload(item);
            dialog.show();
          }
          break;
        case R.id.fl_content_center://内容区域
          // 推荐内容点击统计
          if (source == 1) {
            Map<String, String> value = new HashMap<String, String>();
            value.put("id", item.getMpid());
            AnalyticsUtils.reportEventWithParams("55recommendContent", value);
          }

          // Type 1 opens the image preview, 2 calls the onContentClick hook, and 3 opens the flow
          // URL in a web page; other types do nothing.
          if (item.getTypes() == 1) {//图片
            openPicturePreview();
          } else if (item.getTypes() == 2) {//视频
            onContentClick();
          } else if (item.getTypes() == 3){

            LogUtils.logError("流图连接-跳转webview加载:" + item.getFlow_url());

            ShowWebPageActivity.start(itemView.getContext(), item.getFlow_url(), true);
          }
          break;
        case R.id.iv_head://头像
          openUserProfile();
          break;
        case R.id.tv_focus_status://关注状态
          onFocusClick((TextView) v);
          break;
      }
    }

    private void openPicturePreview() {
      Intent intent = new Intent(itemView.getContext(), PicturePreviewActivity.class);
      // The cast throws unless the list object is Serializable, which putExtra needs.
      intent.putExtra("ImageUrlObj", (Serializable) item.getImg_urls());

      itemView.getContext().startActivity(intent);
    }

    private void openUserProfile() {
      // User status 0 is treated as logged out and sends the user to the login screen, as in the
      // like and follow paths.
      if (UserUtils.getUserStatus() == 0) {
        openActivity(itemView.getContext(), LogInActivity.class);
      } else {
        if (item.getUser() != null) {
          Intent intent = new Intent(itemView.getContext(), MyZeroOtherListActivity.class);
          intent.putExtra("uid", item.getUser().getUid());
          intent.putExtra("page_jump", 15);
          itemView.getContext().startActivity(intent);
        }
      }
    }

    private void togglePraise() {
      if (UserUtils.getUserStatus() == 0) {
        openActivity(itemView.getContext(), LogInActivity.class);
      } else {
        // Offline taps only show a toast and send nothing.
        if (!NetworkUtils.isConnected(AppDialogs.getAppContext())) {
          AppDialogs.showToastRes(R.string.str_no_internet);
        } else {
          // Taps are dropped while a like request is pending; both callbacks clear the flag.
          if (!praiseBusy) {
            // Flag 1 adds a like when not yet liked, and 2 removes it.
            requestPraise(item.getLike_state() == 0 ? 1 : 2);
          }
        }
      }
    }

    private void requestPraise(final int flag) {
      praiseBusy = true;
      Map<String, String> params = new HashMap();
      params.put("uid", UserUtils.getUserId());
      params.put("mpai_id", item.getMpid());
      params.put("flag", flag + "");
      HttpApi.likeAlert(android.R.attr.tag, params, new HttpApi.ApiCallback<BaseHttpBean>() {
        @Override public void onFailure(String msg) {
          praiseBusy = false;
        }

        @Override public void onSuccess(BaseHttpBean baseHttpBean) {
          praiseBusy = false;
          // The item still holds the old state here, so icon and count are derived from it
          // inverted, and the item is updated only afterwards.
          preferIcon.setBackgroundResource(
              item.getLike_state() == 0 ? R.mipmap.icon_prefer_selected
                  : R.mipmap.icon_prefer_default);
          // Example: liked with 5 gives 4, not liked with 5 gives 6, and liked with 0 stays 0.
          int num = 0;
          if (item.getLike_state() == 0) {
            num = item.getLike_count() + 1;
          } else if (item.getLike_count() > 0) {
            num = item.getLike_count() - 1;
          }

          preferCountView.setText(num + "");

          // Any nonzero state flips to 0 and 0 flips to 1.
          item.setLike_state(item.getLike_state() == 0 ? 1 : 0);
          item.setLike_count(num);

          PraiseEventBean bean = new PraiseEventBean();
          bean.setMeiPaiId(item.getMpid());
          bean.setPraiseNum(num);
          bean.setPraiseState(item.getLike_state());
          bean.setUid(item.getUser().getUid());
          // Code 311 carries the post id, new count, new state and author uid so other listeners
          // can sync.
          EventBus.getDefault().post(new EventCenter<PraiseEventBean>(311,bean));

        }
      });
    }

    private void onFocusClick(TextView v) {
      if (UserUtils.getUserStatus() == 0) {
        openActivity(itemView.getContext(), LogInActivity.class);
      } else {
        // No network check here; a failure shows the request's message as a toast.
        if (!focusBusy) {
          requestFocus(v, item.getFollow_state() == 0 ? 1 : 2);
        }
      }
    }

    private void requestFocus(final TextView v, final int flag) {
      LogUtils.logError("aaa", "requestFocus");
      focusBusy = true;
      Map<String, String> params = new HashMap();
      params.put("uid", UserUtils.getUserId());
      params.put("follow_uid", item.getUser().getUid());
      params.put("flag", flag + "");
      HttpApi.followUser(android.R.attr.tag, params, new HttpApi.ApiCallback<BaseHttpBean>() {
        @Override public void onFailure(String msg) {
          focusBusy = false;
          AppDialogs.showToast(msg);
        }

        @Override public void onSuccess(BaseHttpBean baseHttpBean) {
          focusBusy = false;
          // The toast follows the flag that was sent: 1 shows followed, 2 shows unfollowed.
          AppDialogs.showToastRes(flag == 1 ? R.string.str_focused : R.string.str_cancel_focus);

          // Text and colour are the reverse of what bind shows for the item's follow_state.
          v.setText(item.getFollow_state() == 0 ? AppDialogs.getString2(R.string.str_focused)
              : AppDialogs.getString2(R.string.str_focus));
          v.setTextColor(item.getFollow_state() == 0
              ? AppDialogs.getResources2().getColor(R.color.color_666666)
              : AppDialogs.getResources2().getColor(R.color.color_black));

          FocusEventBean bean = new FocusEventBean();
          // New state is 1 minus the old, so 0 gives "1" and 1 gives "0", posted as a string under
          // code 303.
          bean.setFollow_state(""+ (1- item.getFollow_state()));
          bean.setUid(item.getUser().getUid());
          EventBus.getDefault().post(new EventCenter<FocusEventBean>(303,bean));
        }
      });
    }
  }

  /**
   * Called for type 2 content taps; it does nothing here, so subclasses override it.
   */
  protected void onContentClick() {
  }

  /**
   * The context argument only builds the intent; the activity is started from itemView's context.
   */
  private void openActivity(Context context, Class<?> clazz) {
    Intent intent = new Intent(context, clazz);
    itemView.getContext().startActivity(intent);
  }

  public void setListener(HolderListener listener) {
    this.listener = listener;
  }

  public interface HolderListener {
  }
}
