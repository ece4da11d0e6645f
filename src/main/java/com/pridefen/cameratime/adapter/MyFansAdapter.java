/*
 * Lists fans with swipeable rows: each holder sets up a SwipeLayout whose right-edge menu holds
 * remove and cancel-attention buttons. Both buttons go to one MenuClickListener that reports event
 * 1 to the listener if it is set and then closes the row. bindViewHolder writes nothing into the
 * row.
 */
package com.pridefen.cameratime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.EventModel;
import com.pridefen.cameratime.bean.MyFansModel;
import com.pridefen.cameratime.callback.EventCallback;
import com.pridefen.common.ui.swipelayout.SwipeLayout;
import com.pridefen.common.ui.swipelayout.adapters.RecyclerSwipeAdapter;

import java.util.List;

/**
 * 我的粉丝
 */
public class MyFansAdapter extends RecyclerSwipeAdapter {

	private Context context;
	private List<MyFansModel> fans;

	public MyFansAdapter(Context context, List<MyFansModel> fans) {
		this.context = context;
		this.fans = fans;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder(
				(SimpleViewHolder) holder,
				position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent,
				viewType);
	}

	public SimpleViewHolder createItemHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(
				parent.getContext()).inflate(
				R.layout.myfans_item,
				parent,
				false);
		return new SimpleViewHolder(v);
	}

	public void bindViewHolder(SimpleViewHolder holder, int position) {

	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return fans != null ? fans.size() : 0;
	}

	private EventCallback<EventModel> listener;

	public class SimpleViewHolder extends RecyclerView.ViewHolder {

		SwipeLayout swipeLayout;

		public SimpleViewHolder(View itemView) {
			super(itemView);
			swipeLayout = (SwipeLayout) itemView
					.findViewById(R.id.swipe);
			// LayDown mode keeps the menu in place under the sliding surface.
			swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
			swipeLayout
					.addDrag(
							SwipeLayout.DragEdge.Right,
							swipeLayout
									.findViewWithTag("slide_menu_fans2")
					);

			// One listener per holder serves both menu buttons.
			MenuClickListener swipeClickListener = new MenuClickListener(this);
			swipeLayout.findViewById(R.id.tv_menu_myfans_remove)
					.setOnClickListener(swipeClickListener);
			swipeLayout.findViewById(R.id.tv_menu_myfans_cancel_attention)
					.setOnClickListener(swipeClickListener);

		}
	}

	private class MenuClickListener implements View.OnClickListener {

		SimpleViewHolder holder;

		public MenuClickListener(SimpleViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {

			// The switch has only a default branch, so both buttons send the same event code 1
			// with null data; the clicked view is the only thing that tells them apart.
			switch (v.getId()) {
				default:
					if (listener != null) {
						listener.onEvent(1, v, null);
					}
					break;
			}
			// The row closes after every menu click, whether or not a listener is set.
			holder.swipeLayout.close();
		}
	}

}
