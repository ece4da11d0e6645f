/*
 * Holder for flow-picture posts: it inflates an image layout into the base contentLayout, sets
 * placeholder and error images, and after the base bind loads the post's image URL. Content taps
 * go through the base ClickHandler.
 */
package com.pridefen.cameratime.community.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.bean.DiscoveryItemBean;

public class DisFlowPicViewHolder extends DisCoveryBaseHolder {

  private NetworkImageView contentImage;
  private ImageView flowImage;
  public DisFlowPicViewHolder(View itemView) {
    super(itemView, false);
    // Runs after super so contentLayout exists; the new views are then found through itemView.
    View.inflate(itemView.getContext(), R.layout.item_flow_dis, contentLayout);
    flowImage = (ImageView) itemView.findViewById(R.id.iv_flow);
    contentImage = (NetworkImageView) itemView.findViewById(R.id.sdv_content);
    contentImage.withErrorResource(R.mipmap.icon_load_fail, ImageView.ScaleType.CENTER_INSIDE);
    contentImage.withPlaceholderResource(R.mipmap.icon_default_holder, ImageView.ScaleType.FIT_XY);
  }
  @Override public void bind(DiscoveryItemBean bean, int source) {
    // The base bind sizes contentLayout first, so the image loads into its final box.
    super.bind(bean,source);
    contentImage.loadUrl(bean.getImg_url());
  }
}
