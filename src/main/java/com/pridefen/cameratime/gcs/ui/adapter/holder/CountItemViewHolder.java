/*
 * Holds the views of one media grid cell and draws its download progress on a ClockView arc. bind
 * stores the cell's key, position and path. The progress methods then compare the arc's Integer
 * tag with that position, or with a given tag, so a recycled cell only draws progress for its own
 * item. updateProgressWithTag saves the drawn fraction in preferences, keyed by the tag as a
 * string, so restoreProgress can redraw it after rebinding. onDownloadComplete and updateProgress
 * remove that saved entry.
 */
package com.pridefen.cameratime.gcs.ui.adapter.holder;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.PreferenceUtils;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.gcs.ui.widgets.ClockView;

public class CountItemViewHolder extends RecyclerView.ViewHolder {
    public int position;
    public String fileKey;
    public Handler handler;
    public NetworkImageView thumbnailView;
    public ImageView playIcon;
    public ImageView downloadFlag;
    public FrameLayout selectLayer;
    public ClockView progressView;
    public TextView durationView;
    public TextView titleView;
    public TextView selectInfoView;
    public TextView picSizeView;
    public String filePath;

    public CountItemViewHolder(View itemView, Handler handler) {
        super(itemView);
        this.handler = handler;
        thumbnailView = itemView.findViewById(R.id.gallery_image);
        // findViewById returns null when the inflated layout lacks an id, so these two views are
        // set up only when present. The other lookups are stored as found.
        if (thumbnailView != null) {
            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnailView.withPlaceholderResource(R.mipmap.image_placholder);
        }
        playIcon = itemView.findViewById(R.id.image_play);
        downloadFlag = itemView.findViewById(R.id.download_flag);
        selectLayer = itemView.findViewById(R.id.select_pic);
        progressView = itemView.findViewById(R.id.gallery_load_progress);
        if (progressView != null)
            progressView.setBackGroundAlpha(0.8f);
        durationView = itemView.findViewById(R.id.tv_mp4_duration);
        titleView = itemView.findViewById(R.id.title);
        selectInfoView = itemView.findViewById(R.id.select_info);
        picSizeView = itemView.findViewById(R.id.pic_size);
    }

    /**
     * Assumes the layout has a title view; a null titleView throws here.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Call this before any progress method, since they compare the arc's tag against position and
     * use position as the preferences key.
     */
    public void bind(String key, int pos, String filePath) {
        fileKey = key;
        position = pos;
        this.filePath = filePath;
    }

    /**
     * Matches and saves by tag, not by position or pos. Example: 512 of 2048 gives 0.25, which is
     * saved and drawn as a sweep of 25 out of 100. The class-wide lock makes updates from all
     * holders run one at a time.
     */
    public void updateProgressWithTag(int pos, long progress, long length, int tag) {
        synchronized (CountItemViewHolder.class) {
            float p = (float) progress / (float) length;

            // Keep the progress so it can be restored when the holder is rebound
            PreferenceUtils.saveValue(AppDialogs.getAppContext(), String.valueOf(tag), p);
            // Unboxing means the tag must already hold an Integer. On a mismatch only the stored
            // fraction changes and the arc is left alone.
            if (((Integer) progressView.getTag()) == tag) {
                progressView.setMax(100);
                progressView.setSweepAngle((int) (p * 100));
            }
        }
    }

    /**
     * A max of 1 with a sweep of 1 draws a full arc. The saved fraction for position is removed
     * even when the tag no longer matches.
     */
    public void onDownloadComplete() {
        if (((Integer) progressView.getTag()) == position) {
            progressView.setMax(1);
            progressView.setSweepAngle(1);
        }
        PreferenceUtils.removeValue(AppDialogs.getAppContext(), String.valueOf(position));
    }

    public void updateProgress(int pos, long progress, long length) {
        if (((Integer) progressView.getTag()) == position) {
            // Zero or negative progress or length draws an empty arc instead of dividing. 300 of
            // 1200 draws a sweep of 25 out of 100.
            if (progress > 0 && length > 0) {
                progressView.setMax(100);
                progressView.setSweepAngle((int) ((float) progress / (float) length * 100));
            } else {
                progressView.setMax(1);
                progressView.setSweepAngle(0);
            }
        }
        // Clears the saved fraction on every call, so a later restoreProgress for this position
        // reads the default 0.
        PreferenceUtils.removeValue(AppDialogs.getAppContext(), String.valueOf(position));
    }

    public void restoreProgress() {
        if (((Integer) progressView.getTag()) == position) {
            // Reads under position, which is the key updateProgressWithTag wrote when its tag
            // equalled position. A stored 0.256 truncates to a sweep of 25.
            float p = (float) PreferenceUtils.getValue(AppDialogs.getAppContext(), String.valueOf(position), (float) 0.0);
            progressView.setMax(100);
            progressView.setSweepAngle((int) (p * 100));
        }
    }
}
