/*
 * Holds the views of one gallery item and tracks its download progress. The adapter sets key and
 * position, and tags progressView with the position or id the cell currently shows. Each progress
 * method draws only when that tag matches, so a recycled holder does not paint another item's
 * progress. updateProgressById saves the downloaded fraction in preferences under the id.
 * restoreProgress redraws it from the position key, and markComplete and updateProgress remove
 * that key.
 */
package com.pridefen.cameratime.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.utils.PrefUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.widgets.ClockView;
import com.pridefen.cameratime.widgets.NetworkImageView;

public class CountItemViewHolder extends RecyclerView.ViewHolder {
	public NetworkImageView image;
	public ImageView playIcon;
	public ClockView progressView;
	public TextView durationView;
	public ImageView downloadFlag;
	public FrameLayout selectPic;
	public TextView titleView;
	public TextView selectInfoView;
	public TextView picSizeView;
	public String key;
	public int position;

	public CountItemViewHolder(View v) {
		super(v);
		image = (NetworkImageView) v.findViewById(R.id.gallery_image);
		// The image view is optional in the layout and is configured only if it is found.
		if (image != null) {
			image.setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			image.setPlaceholderImage(R.mipmap.image_placholder);
		}
		playIcon = (ImageView) v.findViewById(R.id.image_play);
		downloadFlag = (ImageView) v.findViewById(R.id.download_flag);
		selectPic = (FrameLayout) v.findViewById(R.id.select_pic);
		progressView = (ClockView) v.findViewById(R.id.gallery_load_progress);
		durationView = (TextView) v.findViewById(R.id.tv_mp4_duration);
		titleView = (TextView) v.findViewById(R.id.title);
		selectInfoView = (TextView) v.findViewById(R.id.select_info);
		picSizeView = (TextView) v.findViewById(R.id.pic_size);
	}

	public void markComplete() {
		// The tag must already hold an Integer, because unboxing it throws if it is null.
		if ((int) progressView.getTag() == position) {
			progressView.setMax(1);
			progressView.showProgress(1);
		}
		PrefUtils.remove(ToastUtils.getContext(), String.valueOf(position));
	}

	public void updateProgress(int request, long downloadedBytes, long totalBytes) {
		if ((int) progressView.getTag() == position) {

			// When both sizes are known the bar runs from 0 to 100; for example, 512 of 2048 bytes
			// gives 25. Otherwise it shows an empty bar of 0 out of 1.
			if (downloadedBytes > 0 && totalBytes > 0) {
				progressView.setMax(100);
				float process = ((float) downloadedBytes / totalBytes) * 100;
				progressView.showProgress((int) process);
			} else {
				progressView.setMax(1);
				progressView.showProgress(0);
			}
		}
		PrefUtils.remove(ToastUtils.getContext(), String.valueOf(position));
	}
	public void updateProgressById(int request, long downloadedBytes, long totalBytes, int id) {
		// The fraction is stored rather than a percent, for example 0.25 for 512 of 2048 bytes. It
		// is saved even when the tag belongs to another item.
		float process = (float) downloadedBytes / totalBytes;
		PrefUtils.put(ToastUtils.getContext(), String.valueOf(id), process);
		if ((int) progressView.getTag() == id) {
			progressView.setMax(100);
			float process2 = ((float) downloadedBytes / totalBytes) * 100;
			progressView.showProgress((int) process2);
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setKeyAndPosition(String key, int position) {
		this.key = key;
		this.position = position;
	}

	public void restoreProgress() {
		if ((int) progressView.getTag() == position) {
			float process = (float) PrefUtils.get(ToastUtils.getContext(), String.valueOf(position), 0f);
			progressView.setMax(100);
			// Converts the stored fraction back to a percent, so 0.25 becomes 25. A missing key
			// reads as 0.
			progressView.showProgress((int) (process * 100));
		}
	}
}
