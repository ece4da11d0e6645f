/*
 * Lists followed accounts with swipeable rows: each holder sets up a SwipeLayout that pulls a menu
 * out from the right edge. The only menu action shown, cancel attention, just closes the row, and
 * bindViewHolder writes nothing into the row.
 */
package com.pridefen.cameratime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.MyAttentionModel;
import com.pridefen.common.ui.swipelayout.SwipeLayout;
import com.pridefen.common.ui.swipelayout.adapters.RecyclerSwipeAdapter;

import java.util.List;

/**
 * 我的关注
 */
public class MyAttentionAdapter extends RecyclerSwipeAdapter {

	private Context context;
	private List<MyAttentionModel> attentionList;

	public MyAttentionAdapter(Context context, List<MyAttentionModel> datas) {
		this.context = context;
		attentionList = datas;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every position uses the same swipe view id, which the swipe base adapter uses to find
		// each row's SwipeLayout.
		return R.id.swipe;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder(
				(AttentionViewHolder) holder,
				position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent,
				viewType);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return attentionList != null ? attentionList.size() : 0;
	}

	public AttentionViewHolder createItemHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(
				parent.getContext()).inflate(
				R.layout.myattention_item,
				parent,
				false
		);
		return new AttentionViewHolder(v);
	}

	public void bindViewHolder(AttentionViewHolder holder, final int position) {

	}

	/**
	 * Holder setup runs once per inflated row, so menu wiring here serves every later bind of the
	 * holder.
	 */
	class AttentionViewHolder extends RecyclerView.ViewHolder {

		SwipeLayout swipeLayout;

		public AttentionViewHolder(View itemView) {
			super(itemView);
			swipeLayout = (SwipeLayout) itemView
					.findViewById(R.id.swipe);
			// PullOut mode moves the menu in together with the sliding surface.
			swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
			swipeLayout
					.addDrag(
							SwipeLayout.DragEdge.Right,
							swipeLayout
									.findViewWithTag("slide_menu_fans2")
					);
			// Each holder gets its own listener, so a click always closes the row it came from.
			CloseSwipeClickListener swipeClickListener = new CloseSwipeClickListener(
					this);
			swipeLayout
					.findViewById(R.id.tv_menu_attention_cancel_attention)
					.setOnClickListener(swipeClickListener);

		}
	}

	/**
	 * 取消关注
	 */
	class CloseSwipeClickListener implements View.OnClickListener {

		AttentionViewHolder holder;

		public CloseSwipeClickListener(AttentionViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {

			v.getId();
			// Closes the row with no animation.
			holder.swipeLayout.close(false);
		}
	}
}
