/*
 * A RecyclerView adapter that shows one thumbnail per FrameInfo. Glide loads the frame's image
 * path once the item reports it is loaded, and the placeholder otherwise. Each item is sized so
 * that ten of them fill the screen width minus a 40 dp margin on each side.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.ScreenUtils;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;

    private List<FrameInfo> items;

    /**
     * The thumbnail field is filled in by onCreateViewHolder right after construction.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public ImageAdapter(Context context, List<FrameInfo> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.rv_video_cutting_setview_item,parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.thumbnail = (ImageView) view.findViewById(R.id.iv_rv_fragment_item);
        // For example, a 1080 px screen at density 3 leaves 1080 - 240 = 840 px. That gives 84 + 1
        // = 85 px per item, so ten items cover at least the space available.
        float v = ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(context, 40) * 2;
        int itemWidth = (int) (v / 10 + 1);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.thumbnail.setLayoutParams(lp);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder is also loaded through Glide, so a recycled view's earlier request is
        // replaced instead of showing an old frame.
        if(items.get(position).isLoaded()){
            Glide.with(context)
                    .load(items.get(position).getImagePath())
                    .placeholder(R.mipmap.media_placeholder)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(((ViewHolder) holder).thumbnail);
        }else{
            Glide.with(context)
                    .load(R.mipmap.media_placeholder)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(((ViewHolder) holder).thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
