/*
 * A share sheet with a grid of four share targets plus favorite and copy-link rows, each built on
 * the Holder icon-and-name pair. Callers set the item id, share type, content and favorite state
 * through setters. The share URL is rebuilt from these before each grid share, each copy and each
 * show. A grid tap passes a network check and then goes to ShareUtils; copy puts the URL on the
 * clipboard. favorite posts a toggle request whose success flips favoriteState and posts a
 * ShareEvent. show opens the login screen for logged-out users, and dismiss cancels pending
 * requests and unbinds the views.
 */
package com.pridefen.cameratime.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.activity.LogInActivity;
import com.pridefen.cameratime.bean.BaseHttpBean;
import com.pridefen.cameratime.net.HttpCallback;
import com.pridefen.cameratime.net.RequestHelper;
import com.pridefen.cameratime.utils.AppInitializer;
import com.pridefen.cameratime.utils.ShareUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.corelibrary.util.AnalyticsAgent;
import me.lxw.dtl.util.ImageFileUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class ShareDialog extends Dialog {

    private ClipboardManager clipboardManager;
    private ClipData clipData;
    /**
     * Icon resource ids also act as target keys: shareTo switches on them, and their order matches
     * the names from share_names by index.
     */
    private int[] shareIcons = new int[]{
            R.mipmap.weixin,
            R.mipmap.pengyouquan,
            R.mipmap.sina,
            R.mipmap.facebook};
    private String[] shareNames;
    private String mpaiId;
    /**
     * Type 2 makes shareTo pass shareUrl to the target; any other value shares only shareContent.
     */
    private int shareType;
    /**
     * 0 means not favorited; refreshFavoriteView treats any other value as favorited.
     */
    private int favoriteState;
    private Object extraData;

    /**
     * Set while a favorite request is pending so further taps send nothing. Both callbacks clear
     * it.
     */
    private boolean favoriteInProgress;

    private String shareContent;
    @Bind(R.id.close)
    ImageView close;
    @Bind(R.id.share_gridview)
    GridView share_gridview;
    @Bind(R.id.share_favorite)
    View share_favorite;
    @Bind(R.id.share_copy)
    View share_copy;
    private Holder favoriteHolder, copyHolder;

    private Activity activity;
    private String shareUrl;
    /**
     * Separate random tags let dismiss cancel this dialog's requests by tag.
     */
    private String shareTag = UUID.randomUUID().toString();
    private String favoriteTag = UUID.randomUUID().toString();

    public ShareDialog(Activity context) {
        super(context, R.style.dialog_transparent);
        AppInitializer.init(getContext());
        ShareUtils.setup(false);
        activity = context;
        clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // ImageFileUtils.init runs before every ImageFileUtils.inflate call here, including the
        // calls in the grid adapter. ButterKnife.bind follows setContentView so the layout views
        // exist, and initViews follows bind because it uses the bound fields.
        ImageFileUtils.init(getContext());
        setContentView(ImageFileUtils.inflate(R.layout.pop_share, null));
        // share_names must hold at least as many entries as shareIcons, because getView indexes
        // both arrays with the same position.
        shareNames = getContext().getResources().getStringArray(R.array.share_names);
        ButterKnife.bind(this);
        initViews();
        // Built here while mpaiId is still null and shareType is 0. The rebuilds in show, copyLink
        // and the grid click pick up later setter values.
        buildShareUrl();
    }

    private void buildShareUrl() {
        // The stored language value is sent plus one. For example, with mpaiId abc, shareType 2
        // and language 0, the query carries mpid=abc, flag=2 and lan=1.
        shareUrl = "http://share-api.example/share/mpai/?mpid=" + mpaiId + "&flag=" + shareType + "&lan="+(UserUtils.getInt("language")+1);
    }

    private void initViews() {
        share_gridview.setAdapter(shareAdapter);
        close.setImageResource(R.mipmap.guanbi);
        favoriteHolder = new Holder(share_favorite);
        // The favorite and copy rows reuse Holder to bind their icon and label. Only the favorite
        // row changes later, through refreshFavoriteView.
        copyHolder = new Holder(share_copy);
        refreshFavoriteView();
        copyHolder.share_icon.setImageResource(R.mipmap.kaobeilianjie);
        copyHolder.share_name.setText(ToastUtils.getString(R.string.share_name_copy));
    }

    /**
     * Only the count and getView carry data; getItem returns null and every item id is 0.
     */
    private BaseAdapter shareAdapter = new BaseAdapter() {
        public int getCount() {
            return shareIcons.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            Holder viewHolder;
            // Recycled cells keep their Holder in the view tag, so only new cells inflate
            // item_share.
            if (contentView == null) {
                contentView = ImageFileUtils.inflate(R.layout.item_share, null);
                viewHolder = new Holder(contentView);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (Holder) contentView.getTag();
            }

            viewHolder.share_icon.setImageResource(shareIcons[position]);
            viewHolder.share_name.setText(shareNames[position]);
            // The listener is replaced on every call because a recycled cell may now show another
            // position. It rebuilds the URL before sharing so that setter changes made after
            // construction apply.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buildShareUrl();
                    shareWithNetworkCheck(shareIcons[position]);
                }
            });
            return contentView;
        }
    };

    private void refreshFavoriteView() {
        if (favoriteState == 0) {
            favoriteHolder.share_icon.setImageResource(R.mipmap.shoucang);
            favoriteHolder.share_name.setText(ToastUtils.getString(R.string.share_name_favorite));
        } else {
            favoriteHolder.share_icon.setImageResource(R.mipmap.quxiaoshoucang);
            favoriteHolder.share_name.setText(ToastUtils.getString(R.string.share_name_unfavorite));
        }
    }

    /**
     * Every case shares shareContent, and adds shareUrl only when shareType is 2.
     */
    private void shareTo(int shareIcon) {
        switch (shareIcon) {
            case R.mipmap.facebook:
                if (shareType == 2) {
                    ShareUtils.shareToFacebook(activity, shareContent, shareUrl);
                } else {
                    ShareUtils.shareToFacebook(activity, shareContent);
                }
                break;
            case R.mipmap.pengyouquan:
                if (shareType == 2) {
                    ShareUtils.shareToMoments(activity, shareContent, shareUrl);
                } else {
                    ShareUtils.shareToMoments(activity, shareContent);
                }
                break;
            case R.mipmap.sina:
                if (shareType == 2) {
                    ShareUtils.shareToWeibo(activity, shareContent, shareUrl);
                } else {
                    ShareUtils.shareToWeibo(activity, shareContent);
                }
                break;
            case R.mipmap.weixin:
                if (shareType == 2) {
                    ShareUtils.shareToWechat(activity, shareContent, shareUrl);
                } else {
                    ShareUtils.shareToWechat(activity, shareContent);
                }
                break;
        }
    }

    private void shareWithNetworkCheck(int shareIcon) {
        // WeChat targets are refused in this network state; a hint is shown instead
        if ((shareIcon == R.mipmap.weixin || shareIcon == R.mipmap.pengyouquan)
                && AnalyticsAgent.isWifiConnected()
                && AnalyticsAgent.isMobileNetworkAvailable(activity)) {
            ToastUtils.show(R.string.wifi4g_share_wechat);
            return;
        }
        // Other targets go straight to shareTo, as do the two checked targets whenever either
        // network check is false.
        shareTo(shareIcon);
    }

    public void setFavoriteState(int favoriteState) {
        setFavoriteState(favoriteState, true);
    }

    /**
     * Always makes the favorite row visible. With clickable set to false, the row stays shown but
     * does not respond to taps.
     */
    public void setFavoriteState(int favoriteState, boolean clickable) {
        this.favoriteState = favoriteState;
        refreshFavoriteView();
        share_favorite.setVisibility(View.VISIBLE);
        share_favorite.setClickable(clickable);
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public void setMpaiId(String mpaiId) {
        this.mpaiId = mpaiId;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    @OnClick(R.id.share_copy)
    public void copyLink() {
        buildShareUrl();
        // The URL is rebuilt first so the copied link uses the current mpaiId and shareType.
        clipData = ClipData.newPlainText("text", shareUrl);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.show(R.string.share_name_copy_success);
        dismiss();
    }

    @Override
    public void dismiss() {
        // Both pending requests are cancelled before the window closes. ButterKnife.unbind then
        // nulls the four bound view fields through ShareDialog$$ViewBinder.unbind, so those views
        // must not be used after dismiss.
        RequestHelper.cancel((Object) shareTag);
        RequestHelper.cancel((Object) favoriteTag);
        super.dismiss();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.out_side})
    public void exit() {
        dismiss();
    }

    class Holder {
        @Bind(R.id.share_icon)
        ImageView share_icon;
        @Bind(R.id.share_name)
        TextView share_name;

        public Holder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    @OnClick(R.id.share_favorite)
    public void favorite() {
        if (!favoriteInProgress) {
            favoriteInProgress = true;
            Map<String, String> map = new HashMap<>();
            map.put("uid", UserUtils.getUid());
            map.put("mpai_id", mpaiId);
            // flag 1 asks to add a favorite when favoriteState is 0; flag 2 asks to remove it in
            // any other state.
            map.put("flag", favoriteState == 0 ? "1" : "2");
            RequestHelper.post(favoriteTag, "/mpai/favorite", map, new HttpCallback<BaseHttpBean>() {
                @Override
                public void onSuccess(BaseHttpBean response) {
                    if (response != null) {
                        // Statuses 1 and 100000003 count as success. Any other status shows the
                        // response tips and leaves the state unchanged.
                        if (response.getStatus() != 1 && response.getStatus() != 100000003) {
                            ToastUtils.show(response.getTips());
                        } else {
                            if (favoriteState == 0) {
                                ToastUtils.show(R.string.share_name_favorite_success);
                            } else {
                                ToastUtils.show(R.string.share_name_favorite_cancel);
                            }
                            // Toggles between 0 and 1; for example, 0 becomes 1 after a successful
                            // add. The event then carries the new state, mpaiId and extraData to
                            // EventBus subscribers.
                            favoriteState = 1 - favoriteState;
                            refreshFavoriteView();
                            ShareEvent shareEvent = new ShareEvent();
                            shareEvent.setFlag(favoriteState);
                            shareEvent.setMpaiId(mpaiId);
                            shareEvent.setExtra(extraData);
                            EventBus.getDefault().post(shareEvent);
                        }
                    }
                    // Reached even when response is null, so the guard is released after every
                    // success callback.
                    favoriteInProgress = false;
                }

                @Override
                public void onFailure(String error) {
                    ToastUtils.show(error);
                    favoriteInProgress = false;
                }
            });
        }
    }

    /**
     * A non-static inner class, so each event holds a reference to the dialog that posted it.
     */
    public class ShareEvent {
        private Object extra;

        public Object getExtra() {
            return extra;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public void setMpaiId(String mpaiId) {
            this.mpaiId = mpaiId;
        }

        private String mpaiId;

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }

        private int flag;
    }

    @Override
    public void show() {
        // Login status 0 opens LogInActivity instead of the dialog. Otherwise the URL is rebuilt
        // after showing, so it reflects the setters called before show.
        if (UserUtils.getLoginStatus() == 0) {
            LogInActivity.start(activity);
        } else {
            super.show();
            buildShareUrl();
        }
    }
}
