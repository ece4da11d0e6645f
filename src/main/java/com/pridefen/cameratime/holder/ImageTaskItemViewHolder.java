/*
 * Caches the name label, progress bar, action label and scale label of one task row at
 * construction, looking each up inside itemView, so the adapter can update them without further
 * lookups. A view absent from the layout leaves its field null.
 */
package com.pridefen.cameratime.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridefen.cameratime.R;

public class ImageTaskItemViewHolder extends RecyclerView.ViewHolder {
	public TextView nameView;
	public ProgressBar progressBar;
	public TextView actionButton;
	public TextView scaleView;
	int position = 0;

	public ImageTaskItemViewHolder(View itemView) {
		super(itemView);
		initViews();
	}

	private View findItemView(int id) {
		return itemView.findViewById(id);
	}

	private void initViews() {
		nameView = (TextView) findItemView(R.id.task_name_tv);
		progressBar = (ProgressBar) findItemView(R.id.load_progress);
		actionButton = (TextView) findItemView(R.id.task_action_btn);
		scaleView = (TextView) findItemView(R.id.scale);

	}
}
