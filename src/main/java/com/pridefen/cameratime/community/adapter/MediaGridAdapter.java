/*
 * Shows an album's media items as a grid of square cells, highlights one selected cell, and posts
 * a MediaEvent on the EventBus when the selection changes. bindItem sizes each cell, loads its
 * image, shows the play overlay and duration only for video albums, and gives the image and the
 * overlay the same selection handler. selectedPosition starts at 0, and shouldPostEvent lets the
 * first bind of that cell announce the first item without a tap.
 */
package com.pridefen.cameratime.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.adapter.holder.CommonViewHolder;
import com.pridefen.cameratime.community.bean.AlbumModel;
import com.pridefen.cameratime.community.bean.MediaEvent;
import com.pridefen.cameratime.community.bean.MediaModel;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;

public class MediaGridAdapter extends HolderListAdapter<MediaModel> {

  /**
   * Index of the highlighted cell, shared by every bound cell; its default of 0 selects the first
   * item before any click.
   */
  private int selectedPosition;

  private AlbumModel album;

  /**
   * The album supplies both the list handed to the base adapter and the type and video flag read
   * while binding, so it must not be null.
   */
  public MediaGridAdapter(Context context, AlbumModel album, int layout) {
    super(context, album.getData(), layout);
    this.album = album;
  }

  @Override public void bindItem(CommonViewHolder holder, final MediaModel item, final int position) {
    FrameLayout layout = (FrameLayout) holder.getView(R.id.fl_item_parent);
    ViewGroup.LayoutParams params = layout.getLayoutParams();
    // Cells are forced square: the width is the scaled value of 269 and the height copies it.
    params.width = UiUtils.scaleInt(269);
    params.height = params.width;
    layout.setLayoutParams(params);

    NetworkImageView imageGrid = (NetworkImageView) holder.getView(R.id.image_grid_item);
    imageGrid.withPlaceholderResource(R.mipmap.grid_default);

    if (selectedPosition == position) {
      // Fires once per adapter: the first bind of the selected cell posts the event and clears the
      // flag, so later rebinds from scrolling or notifyDataSetChanged don't repeat it.
      if (shouldPostEvent) {
        shouldPostEvent = false;
        EventBus.getDefault().post(new MediaEvent(album.getType(), item.getPath(), position));
      }
      holder.getView(R.id.image_select).setVisibility(View.VISIBLE);
    } else {
      holder.getView(R.id.image_select).setVisibility(View.GONE);
    }
    imageGrid.loadUrl(item.getPath());
    if (!album.isVideo()) {
      holder.getView(R.id.ll_item_play).setVisibility(View.GONE);
    } else {
      holder.getView(R.id.ll_item_play).setVisibility(View.VISIBLE);
      holder.getView(R.id.video_time).setVisibility(View.VISIBLE);
      ((TextView) holder.getView(R.id.video_time)).setText(item.getTime());
    }
    imageGrid.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // A tap on the already selected cell does nothing; on another cell it stores the position,
        // posts the event and rebinds all cells so the old highlight hides and the new one shows.
        if (selectedPosition != position) {
          selectedPosition = position;
          EventBus.getDefault().post(new MediaEvent(album.getType(), item.getPath(), position));
          notifyDataSetChanged();
        }
      }
    });
    // The play overlay sits over video cells, so it repeats the image's handler to keep those taps
    // selecting the item.
    holder.getView(R.id.ll_item_play).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (selectedPosition != position) {
          selectedPosition = position;
          EventBus.getDefault().post(new MediaEvent(album.getType(), item.getPath(), position));
          notifyDataSetChanged();
        }
      }
    });
  }

  /**
   * Initialised with the instance before any bind and never set back to true, so only a new
   * adapter posts the initial event again.
   */
  private boolean shouldPostEvent = true;
}
