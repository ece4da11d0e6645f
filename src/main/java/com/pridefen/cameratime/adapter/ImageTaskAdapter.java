/*
 * Backs a RecyclerView with one item_new_tasks_manager row per task that ImageTaskManager reports.
 * onCreateViewHolder and onBindViewHolder delegate to createItemHolder and bindViewHolder, and
 * bindViewHolder writes nothing into the row.
 */
package com.pridefen.cameratime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.db.LocalMediaStore;
import com.pridefen.cameratime.holder.ImageTaskItemViewHolder;
import com.pridefen.cameratime.manager.ImageTaskManager;

public class ImageTaskAdapter extends
		RecyclerView.Adapter {

	private final Context context;
	private final LocalMediaStore dbHelper;

	public ImageTaskAdapter(Context context) {
		this.context = context;
		dbHelper = LocalMediaStore.getInstance(context);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder(
				(ImageTaskItemViewHolder) holder,
				position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent,
				viewType);
	}

	@Override
	public int getItemCount() {
		// The count is read from the manager on each call, not stored in the adapter.
		return ImageTaskManager.getInstance().getTaskCount();
	}

	public ImageTaskItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(
				parent.getContext()).inflate(
				R.layout.item_new_tasks_manager, parent,
				false);

		return new ImageTaskItemViewHolder(v);
	}

	/**
	 * Has no body, so rows keep whatever their layout defines.
	 */
	public void bindViewHolder(ImageTaskItemViewHolder holder, int position) {

	}
}
