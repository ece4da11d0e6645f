/*
 * Presents a share sheet for one item identified by mpaiId: a grid of social share targets plus
 * favorite, copy-link, report and delete actions. Callers configure it through the setters after
 * construction and then call show, which sends logged-out users to login instead. The share link
 * is rebuilt from shareMode, mpaiId and customLink on show and before every share or copy, so the
 * setters may run in any order before then. Favorite and report send HTTP requests under
 * per-dialog tags that dismiss cancels. A successful favorite toggle is broadcast on the default
 * EventBus.
 */
package com.pridefen.cameratime.common.widgets;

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
import com.pridefen.cameratime.common.activity.HttpApi;
import com.pridefen.cameratime.common.config.AppConfig2;
import com.pridefen.cameratime.common.net.BeanCallback;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.ShareUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.bean.BaseHttpBean;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ReportBean;
import com.pridefen.utility.core.NetworkUtils;
import me.lxw.dtl.util.UiUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class ShareDialog extends Dialog {
    /**
     * Used to launch the share targets and the login screen, and for the camera reachability
     * check.
     */
    private Activity activity;
    @Bind(R.id.share_gridview)
    GridView share_gridview;
    @Bind(R.id.share_favorite)
    View share_favorite;
    @Bind(R.id.share_copy)
    View share_copy;
    @Bind(R.id.share_report)
    View share_report;
    @Bind(R.id.share_delete)
    View share_delete;

    /**
     * The icon resource ids double as the share target keys matched in shareTo, so each entry must
     * be one of the four ids handled there.
     */
    private int[] shareIcons;
    /**
     * Parallel to shareIcons by index. The chosen string array must list the names in the same
     * order as the icons and have at least as many entries.
     */
    private String[] shareNames;
    /**
     * Wrappers that bind the icon and name inside each action view.
     */
    private Holder favoriteHolder;
    private Holder copyHolder;
    private Holder reportHolder;
    private Holder deleteHolder;

    /**
     * 0 means not favorited: it shows the favorite label and sends flag 1. Any other value is
     * treated as favorited. The toggle 1 - state expects only 0 or 1.
     */
    private int favoriteState;
    /**
     * Values 2 and 3 share with the link and other values share text only. Below 3 the link is
     * built from the API URL, and 3 uses customLink.
     */
    private int shareMode;
    private String mpaiId;

    private String customLink;
    private String shareLink;
    private String shareText;

    /**
     * Set while a favorite request is in flight so that repeated taps are ignored; both callbacks
     * clear it.
     */
    private boolean favoriteBusy;
    private ClipData clipData;
    private ClipboardManager clipboard;
    /**
     * An opaque value passed through unchanged in the FavoriteEvent, so subscribers can match the
     * event to their own item.
     */
    private Object payload;

    private DeleteListener deleteListener;

    /**
     * Random per-dialog tags let dismiss cancel only this dialog's requests.
     */
    private String shareRequestTag = UUID.randomUUID().toString();
    private String favoriteRequestTag = UUID.randomUUID().toString();
    private String reportRequestTag = UUID.randomUUID().toString();
    /**
     * Blocks a second report request while one is pending.
     */
    private boolean reporting = false;

    public ShareDialog(Activity activity) {
        super(activity, R.style.dialog_transparent);
        // The locale is applied before any view is inflated, so strings load in the chosen
        // language.
        LocaleUtils.applyLanguage(getContext());
        // The VShare flag starts false for each dialog; only shares in mode 3 set it to true.
        ShareUtils.setVShareEnabled(false);
        this.activity = activity;
        clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        UiUtils.init(getContext());
        // The content must be set before ButterKnife.bind, which finds the fields in it.
        setContentView(UiUtils.inflateView(R.layout.pop_share, null));

        // Domestic and abroad modes order the same four icons differently, and each mode has its
        // own names array.
        if(NetworkUtils2.isDomesticMode()){
            shareIcons = new int[]{R.mipmap.pengyouquan, R.mipmap.weixin, R.mipmap.sina, R.mipmap.facebook};
            shareNames = getContext().getResources().getStringArray(R.array.share_names);
        }else{
            shareIcons = new int[]{R.mipmap.facebook, R.mipmap.pengyouquan, R.mipmap.weixin, R.mipmap.sina};
            shareNames = getContext().getResources().getStringArray(R.array.share_names_abroad);
        }

        // Order matters: initViews needs the bound fields. The adapter field is already set,
        // because field initializers run before this constructor body.
        ButterKnife.bind(this);
        initViews();
        // At this point mpaiId is null and shareMode is 0. The link is rebuilt on show and on each
        // share or copy, after the setters have run.
        refreshShareLink();
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // One cell per icon; shareNames is indexed the same way.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Reuses a recycled cell's Holder from its tag; only new cells are inflated and bound.
            if (convertView == null) {
                convertView = UiUtils.inflateView(R.layout.item_share, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.share_icon.setImageResource(shareIcons[position]);
            holder.share_name.setText(shareNames[position]);
            // The listener is set on every bind because a recycled cell may now show a different
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the link first so it reflects the current mode and id.
                    refreshShareLink();
                    onShareItemClick(shareIcons[position]);
                }
            });
            return convertView;
        }
    };

    private void onShareItemClick(int shareRes) {
        // Every target other than WeChat and Moments goes straight through. Those two are blocked
        // with a toast only when the device runs Lollipop or later and the camera is reachable.
        // Example: sina always shares, while weixin on Lollipop with the camera reachable shows
        // the toast.
        if ((shareRes != R.mipmap.weixin && shareRes != R.mipmap.pengyouquan) || !NetworkUtils.isLollipopOrLater() || !NetworkUtils.isCameraReachable(activity)) {
            shareTo(shareRes);
        } else {
            AppDialogs.showToastRes(R.string.wifi4g_share_wechat);
        }
    }

    /**
     * For each target, mode 2 shares the text with the link. Mode 3 first sets the VShare flag and
     * then does the same. Any other mode shares text only. For Facebook, the two link modes call
     * shareToFacebook and the text-only mode calls shareToFacebookAndSync.
     */
    private void shareTo(int shareRes) {
        switch (shareRes) {
            case R.mipmap.pengyouquan:
                if (shareMode == 2) {
                    ShareUtils.shareToWechatMomentsAndSync(activity, shareText, shareLink);
                } else if (shareMode == 3) {
                    ShareUtils.setVShareEnabled(true);
                    ShareUtils.shareToWechatMomentsAndSync(activity, shareText, shareLink);
                } else {
                    ShareUtils.shareToWechatMoments(activity, shareText);
                }
                break;
            case R.mipmap.weixin:
                if (shareMode == 2) {
                    ShareUtils.shareToWechatAndSync(activity, shareText, shareLink);
                } else if (shareMode == 3) {
                    ShareUtils.setVShareEnabled(true);
                    ShareUtils.shareToWechatAndSync(activity, shareText, shareLink);
                } else {
                    ShareUtils.shareToWechat(activity, shareText);
                }
                break;
            case R.mipmap.sina:
                if (shareMode == 2) {
                    ShareUtils.shareToWeiboAndSync(activity, shareText, shareLink);
                } else if (shareMode == 3) {
                    ShareUtils.setVShareEnabled(true);
                    ShareUtils.shareToWeiboAndSync(activity, shareText, shareLink);
                } else {
                    ShareUtils.shareToWeibo(activity, shareText);
                }
                break;
            case R.mipmap.facebook:
                if (shareMode == 2) {
                    ShareUtils.shareToFacebook(activity, shareText, shareLink);
                } else if (shareMode == 3) {
                    ShareUtils.setVShareEnabled(true);
                    ShareUtils.shareToFacebook(activity, shareText, shareLink);
                } else {
                    ShareUtils.shareToFacebookAndSync(activity, shareText);
                }
                break;
            // An unknown icon id shares nothing.
            default:
                break;
        }
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setMpaiId(String mpaiId) {
        this.mpaiId = mpaiId;
    }

    public void setFavoriteState(int state) {
        applyFavoriteState(state, true);
    }

    /**
     * Also reveals the favorite action. Passing clickable as false shows the state without
     * allowing a toggle.
     */
    public void applyFavoriteState(int state, boolean clickable) {
        this.favoriteState = state;
        refreshFavoriteIcon();
        share_favorite.setVisibility(View.VISIBLE);
        share_favorite.setClickable(clickable);
    }

    public void setShareText(String text) {
        shareText = text;
    }

    public void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }

    private void refreshShareLink() {
        if (shareMode < 3) {
            // Example: mode 1 and mpaiId 42 give the API base URL followed by
            // /share/mpai/?mpid=42&flag=1&lan= and then the language expression plus 1.
            shareLink = AppConfig2.apiBaseUrl + "/share/mpai/?mpid=" + mpaiId + "&flag=" + shareMode + "&lan=" + (UserUtils.getLanguageCode("language") + 1);
        } else if (shareMode == 3) {
            shareLink = customLink;
        }
    }

    @Override
    public void dismiss() {
        // Cancels the three request tags of this dialog before closing.
        HttpClient.cancelRequests(shareRequestTag);
        HttpClient.cancelRequests(favoriteRequestTag);
        HttpClient.cancelRequests(reportRequestTag);
        super.dismiss();
        // This clears the ButterKnife-bound fields, so methods that touch share_favorite,
        // share_report or share_delete must not be called after dismiss.
        ButterKnife.unbind(this);
    }

    private void initViews() {
        share_gridview.setAdapter(adapter);
        // Each action view holds share_icon and share_name children, which the Holder binds.
        favoriteHolder = new Holder(share_favorite);
        copyHolder = new Holder(share_copy);
        reportHolder = new Holder(share_report);
        deleteHolder = new Holder(share_delete);
        // Shows the label for the initial state 0 until setFavoriteState runs.
        refreshFavoriteIcon();
        copyHolder.share_icon.setImageResource(R.mipmap.kaobeilianjie);
        copyHolder.share_name.setText(AppDialogs.getString2(R.string.share_name_copy));

        reportHolder.share_icon.setImageResource(R.mipmap.jubao);
        reportHolder.share_name.setText(AppDialogs.getString2(R.string.str_report));

        deleteHolder.share_icon.setImageResource(R.mipmap.delete_icon);
        deleteHolder.share_name.setText(AppDialogs.getString2(R.string.Delete));
    }

    public void showReport() {
        // Report and delete appear only when the caller asks for them.
        share_report.setVisibility(View.VISIBLE);
    }

    public void showDelete() {
        share_delete.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.close, R.id.out_side})
    public void exit() {
        dismiss();
    }

    private void refreshFavoriteIcon() {
        if (favoriteState == 0) {
            favoriteHolder.share_icon.setImageResource(R.mipmap.quxiaoshoucang);
            favoriteHolder.share_name.setText(AppDialogs.getString2(R.string.share_name_favorite));
        } else {
            favoriteHolder.share_icon.setImageResource(R.mipmap.shoucang);
            favoriteHolder.share_name.setText(AppDialogs.getString2(R.string.share_name_unfavorite));
        }
    }


    @Override
    public void show() {
        // Status 0 opens the login screen and leaves the dialog unshown.
        if(UserUtils.getUserStatus() == 0){
            LogInActivity.launch(activity);
        }else{
            super.show();
            // The link is rebuilt after showing, using whatever setters have run since
            // construction.
            refreshShareLink();
        }
    }

    @OnClick(R.id.share_favorite)
    public void favorite() {
        // Ignores taps while a request is pending.
        if (favoriteBusy) return;
        favoriteBusy = true;
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserUtils.getUserId());
        params.put("mpai_id", mpaiId);
        // Flag 1 adds the favorite when the state is 0, and flag 2 removes it otherwise.
        params.put("flag", favoriteState == 0 ? "1" : "2");
        HttpClient.postForm(favoriteRequestTag, "/mpai/favorite", params, new BeanCallback<BaseHttpBean>() {
            @Override
            public void onSuccess(BaseHttpBean bean) {
                // Every response dismisses first. The views updated below belong to the Holder
                // objects, which the dialog's unbind does not clear.
                dismiss();
                if (bean != null) {
                    // Statuses 1 and 100000003 both count as success; any other status shows the
                    // server tips. A null bean only clears the busy flag.
                    if (bean.getStatus() == 1 || bean.getStatus() == 100000003) {
                        if (favoriteState == 0) {
                            AppDialogs.showToastRes(R.string.share_name_favorite_success);
                        } else {
                            AppDialogs.showToastRes(R.string.share_name_favorite_cancel);
                        }
                        // Toggles 0 to 1 or 1 to 0.
                        favoriteState = 1 - favoriteState;
                        refreshFavoriteIcon();
                        FavoriteEvent event = new FavoriteEvent();
                        event.setState(favoriteState);
                        event.setMpaiId(mpaiId);
                        event.setPayload(payload);
                        // Event code 315 carries the new state, the id and the payload to
                        // subscribers.
                        EventBus.getDefault().post(new EventCenter<>(315, event));
                    } else {
                        AppDialogs.showToast(bean.getTips());
                    }
                }
                favoriteBusy = false;
            }

            @Override
            public void onFailure(String error) {
                dismiss();
                AppDialogs.showToast(error);
                favoriteBusy = false;
            }
        });
    }

    @OnClick(R.id.share_copy)
    public void copyLink() {
        refreshShareLink();
        // The refreshed link goes to the clipboard as plain text.
        clipData = ClipData.newPlainText("text", shareLink);
        clipboard.setPrimaryClip(clipData);
        AppDialogs.showToastRes(R.string.share_name_copy_success);
        dismiss();
    }

    @OnClick(R.id.share_report)
    public void report() {
        // Only one report request runs at a time; both callbacks clear the flag.
        if (!reporting) {
            sendReport();
        }
    }

    @OnClick(R.id.share_delete)
    public void delete() {
        // The listener runs before the dialog closes; without one, the tap only closes the dialog.
        if (deleteListener != null) {
            deleteListener.onDelete();
        }
        dismiss();
    }

    public interface DeleteListener {
        void onDelete();
    }

    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Bound by ButterKnife to any view that contains share_icon and share_name; used for grid
     * cells and for the action views.
     */
    class Holder {
        @Bind(R.id.share_icon)
        ImageView share_icon;
        @Bind(R.id.share_name)
        TextView share_name;

        public Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Used as the link only in mode 3.
     */
    public void setCustomLink(String link) {
        this.customLink = link;
    }

    /**
     * 举报相册
     */
    private void sendReport() {
        // Set before the request so that further taps are ignored until a callback clears it.
        reporting = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserUtils.getUserId());
        params.put("mpai_id", mpaiId);
        HttpApi.reportAlert(reportRequestTag, params, new HttpApi.ApiCallback<ReportBean>() {
            @Override
            public void onFailure(String error) {
                reporting = false;
                AppDialogs.showToast(error);
                dismiss();
            }

            @Override
            public void onSuccess(ReportBean reportBean) {
                reporting = false;
                // Both callbacks show a message and close the dialog.
                AppDialogs.showToast(reportBean.getTips());
                dismiss();
            }
        });
    }

    /**
     * A non-static inner class, so each event keeps a reference to the dialog that posted it. The
     * payload has a setter but no getter.
     */
    public class FavoriteEvent {
        private int state;
        private String mpaiId;
        private Object payload;

        public void setPayload(Object payload) {
            this.payload = payload;
        }

        public String getMpaiId() {
            return mpaiId;
        }

        public void setMpaiId(String mpaiId) {
            this.mpaiId = mpaiId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
