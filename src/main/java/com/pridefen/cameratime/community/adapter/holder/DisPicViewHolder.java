/*
 * Shows a discovery item's picture in the base holder's content area, sizing the area and the
 * image from the item's reported pixel width and height before loading the image URL. The
 * constructor inflates the picture layout into the inherited content layout and sets placeholders.
 * bind() runs the base bind first and then computes layout params. A wide picture gets a fixed
 * height and the flow icon; other pictures are scaled to the content width and clamped into a band
 * of screen height.
 */
package com.pridefen.cameratime.community.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.bean.DiscoveryItemBean;

public class DisPicViewHolder extends DisCoveryBaseHolder {
    private ImageView flowIcon;
    private RelativeLayout longIconLayout;
    private NetworkImageView contentImage;

    public DisPicViewHolder(View itemView) {
        super(itemView, false);
        View.inflate(itemView.getContext(), R.layout.item_pic_dis, contentLayout);
        flowIcon = (ImageView) itemView.findViewById(R.id.iv_flow);
        longIconLayout = (RelativeLayout) itemView.findViewById(R.id.layout_long_icon);
        contentImage = (NetworkImageView) itemView.findViewById(R.id.sdv_content);
        //错误占位图
        contentImage.withErrorResource(R.mipmap.icon_load_fail);
        //默认占位图
        contentImage.withPlaceholderResource(R.mipmap.icon_default_holder, ImageView.ScaleType.FIT_XY);
        // The long-picture area starts at full screen width and 29% of screen height, e.g. 556 px
        // on a 1920 px tall screen.
        longIconLayout.setLayoutParams(new RelativeLayout.LayoutParams(AppDialogs.getScreenWidth(), (int) (AppDialogs.getScreenHeight() * 0.29)));

    }

    @Override
    public void bind(DiscoveryItemBean item, int position) {
        super.bind(item, position);

        // The item is read through the field after the base bind, so nothing is sized or loaded
        // when it is null.
        if (contentImage != null && this.item != null) {
            contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
            // A null, empty or non-numeric size string is read as 0; only values above zero on
            // both sides reach the sizing code.
            int height;
            int width;
            try {
                height = Integer.parseInt(item.getUrl_height());
                width = Integer.parseInt(item.getUrl_width());
            } catch (NumberFormatException e) {
                height = 0;
                width = 0;
            }

            LogUtils.logDebug("dispicview", "imageWidth = " + width + " imageHeight = " + height + " imgUrl = " + item.getImg_url());
            if (height > 0 && width > 0) {
                // This keeps the picture's aspect at the current content width. With a width of
                // 1080 and an 800x600 picture, the height becomes 1080*600/800 = 810.
                params.height = params.width * height / width;
                flowIcon.setVisibility(View.GONE);

                // A 3000x1000 picture (ratio 3) counts as long. On a 1920 px screen its height
                // becomes 556 and its width 556*3000/1000 = 1668, and FIT_XY makes it fill that
                // box.
                if ((float) width / height > 2) {
                    //长图，高度取屏幕高度的29%
                    params.height = (int) (AppDialogs.getScreenHeight() * 0.29);
                    params.width = params.height * width / height;
                    imageViewParams.width = params.width;
                    imageViewParams.height = params.height;
                    contentImage.setLayoutParams(imageViewParams);
                    contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    flowIcon.setVisibility(View.VISIBLE);
                } else if (params.height < (int) (AppDialogs.getScreenHeight() * 0.29) || params.height > (int) (AppDialogs.getScreenHeight() * 0.71)) {
                    //高度超出屏幕高度29%~71%的范围时调整
                    if (params.height < (int) (AppDialogs.getScreenHeight() * 0.29)) {
                        params.height = (int) (AppDialogs.getScreenHeight() * 0.29);
                        params.width = params.height * width / height;
                    } else if (params.height > (int) (AppDialogs.getScreenHeight() * 0.71)) {
                        params.width = AppDialogs.getScreenWidth();
                        params.height = (int) (AppDialogs.getScreenHeight() * 0.71);
                        contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                }
                imageViewParams.width = params.width;

                imageViewParams.height = params.height;
                contentImage.setLayoutParams(imageViewParams);
            }
            // The URL is loaded even when the sizes were unusable; in that case the layout params
            // keep whatever values they already had.
            contentImage.loadUrl(item.getImg_url());
        }
    }
}
