/*
 * Shows a discovery video item as a still image in the base content area and forwards a content
 * tap to a selection listener. bind() loads the video URL into the image view after the base bind.
 * A tap does anything only when the view's context is an Activity. It then reaches the listener if
 * the network is connected, and shows a no-internet toast if not.
 */
package com.pridefen.cameratime.community.adapter.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.NetworkUtils;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.bean.DiscoveryItemBean;
import com.pridefen.cameratime.community.callback.ItemSelectListener;

public class DisVideoViewHolder extends DisCoveryBaseHolder {

    public NetworkImageView contentImage;
    public ImageView playIcon;
    private ItemSelectListener listener2;

    public DisVideoViewHolder(View itemView) {
        super(itemView, false);
        View.inflate(itemView.getContext(), R.layout.item_video_dis, contentLayout);
        contentImage = (NetworkImageView) itemView.findViewById(R.id.sdv_content);
        contentImage.withErrorResource(R.mipmap.icon_load_fail, ImageView.ScaleType.CENTER_INSIDE);
        contentImage.withPlaceholderResource(R.mipmap.icon_default_holder, ImageView.ScaleType.FIT_XY);
        playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
    }

    @Override
    public void bind(DiscoveryItemBean item, int position) {
        super.bind(item, position);
        if (contentImage != null) {
            contentImage.loadUrl(item.getVideo_url());
        }
    }

    @Override
    protected void onContentClick() {
        if (itemView.getContext() instanceof Activity) {
            if (NetworkUtils.isConnected(AppDialogs.getAppContext())) {
                if (listener2 != null) {
                    // The listener gets the inherited mode value, the item's id and its video URL.
                    // Without setListener() the tap does nothing.
                    listener2.onSelected(mode, item.getMpid(), item.getVideo_url());
                }

            } else {
                AppDialogs.showToastRes(R.string.str_no_internet);
            }
        }
    }

    public void setListener(ItemSelectListener listener) {
        this.listener2 = listener;
    }

}
