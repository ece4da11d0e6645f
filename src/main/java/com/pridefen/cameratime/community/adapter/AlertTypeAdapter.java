package com.pridefen.cameratime.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.HttpApi;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.bean.AlertTypeItemBean;
import com.pridefen.cameratime.community.bean.BaseHttpBean;
import com.pridefen.common.ui.swipelayout.SwipeLayout;
import com.pridefen.common.ui.swipelayout.adapters.RecyclerSwipeAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists alert categories. A red dot marks unread ones, and swiping from the right edge shows a
 * delete button.
 */
public class AlertTypeAdapter extends RecyclerSwipeAdapter implements View.OnClickListener {

	private final Context context;

	private final LayoutInflater inflater;

	private List<AlertTypeItemBean> items;

	private OnItemClickListener itemClickListener = null;

	public AlertTypeAdapter(final Context context, final List<AlertTypeItemBean> items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setItems(final List<AlertTypeItemBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public TypeViewHolder createHolder(final ViewGroup parent, int viewType) {
		final View view = inflater.inflate(R.layout.item_alert, parent, false);
		// The listener sits on the inner rl_item, so bindHolder puts the tag there and onClick
		// checks for that id.
		view.findViewById(R.id.rl_item).setOnClickListener(this);
		return new TypeViewHolder(view);
	}

	public void bindHolder(final TypeViewHolder holder, int position) {
		bindIcon(holder, position);
		// Only unread == 1 shows the dot; INVISIBLE keeps the layout from shifting.
		holder.redDot.setVisibility(items.get(position).getUnread() == 1 ? View.VISIBLE : View.INVISIBLE);
		holder.titleText.setText(items.get(position).getType_name());
		holder.timeText.setText(items.get(position).getCreated_text());
		holder.contentText.setText(items.get(position).getContent());

		// A recycled holder may still be swiped open from its previous row, so it is closed
		// without animation before rebinding.
		holder.closeSwipe();
		// Keeps the position from bind time, and deleteType uses it as the list index.
		AlertTypeAdapter.SwipeDeleteClickListener deleteClickListener = new AlertTypeAdapter.SwipeDeleteClickListener(holder, position);
		// The listener goes on the delete button inside the swipe layout, so its id matches the
		// case in onClick.
		holder.swipeLayout.findViewById(R.id.tv_delete_message).setOnClickListener(deleteClickListener);
		mItemManger.bindView(holder.itemView, position);
		holder.itemView.findViewById(R.id.rl_item).setTag(items.get(position));
	}

	private void bindIcon(final TypeViewHolder holder, int position) {
		int logoRes = 0;
		switch (items.get(position).getType()) {
			case 1:
				logoRes = R.mipmap.system_notify;
				break;
			case 2:
				logoRes = R.mipmap.message_notify;
				break;
			default:
		}
		holder.logo.loadResource(logoRes);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id.
		return R.id.swipe;
	}

	class SwipeDeleteClickListener implements View.OnClickListener {
		TypeViewHolder holder;
		int position;

		public SwipeDeleteClickListener(TypeViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(final View v) {

			switch (v.getId()
					) {
				case R.id.tv_delete_message:
					deleteType(position);
					break;
				default:
			}
			// The row closes with animation after the delete tap.
			holder.swipeLayout.close(true);
		}
	}

	/**
	 * 删除某一类通知
	 */
	private void deleteType(final int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", UserUtils.getUserId());
		// The numeric type is sent as a string, e.g. 2 becomes "2".
		params.put("type", items.get(position) .getType()+ "");
		HttpApi.deleteAlertType(context, params, new HttpApi.ApiCallback<BaseHttpBean>() {

			@Override
			public void onFailure(String error) {
				AppDialogs.showToast(error);
			}

			@Override
			public void onSuccess(BaseHttpBean data) {
				if (data.getStatus() == 1) {
					items.remove(position);
					 notifyDatasetChanged();
				}
				AppDialogs.showToastRes(R.string.deleted);
			}
		});
	}

	class TypeViewHolder extends RecyclerView.ViewHolder {

		NetworkImageView logo;
		ImageView redDot;
		TextView titleText;
		TextView timeText;
		TextView contentText;
		SwipeLayout swipeLayout;

		public void closeSwipe() {
			swipeLayout.close(false);
		}

		TypeViewHolder(final View itemView) {
			super(itemView);
			logo = (NetworkImageView) itemView.findViewById(R.id.iv_logo);
			logo.withCircleCrop(true);
			contentText = (TextView) itemView.findViewById(R.id.tv_content);
			titleText = (TextView) itemView.findViewById(R.id.tv_title);
			timeText = (TextView) itemView.findViewById(R.id.tv_time);
			redDot = (ImageView) itemView.findViewById(R.id.iv_red_dot);
			swipeLayout= (SwipeLayout) itemView.findViewById(R.id.swipe);
			// PullOut slides the menu in beside the surface. The drag view is the child tagged
			// "slide_menu_attention" on the right edge.
			swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
			swipeLayout.setClickToClose(true);
			swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewWithTag("slide_menu_attention"));
			swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
				@Override
				public void onStartOpen(SwipeLayout layout) {
					// Opening one row closes the others, so at most one delete button shows at a
					// time.
					mItemManger.closeAllItems();
				}

				@Override
				public void onOpen(SwipeLayout layout) {
				}

				@Override
				public void onStartClose(SwipeLayout layout) {
				}

				@Override
				public void onClose(SwipeLayout layout) {
				}

				@Override
				public void onUpdate(SwipeLayout layout, int offset,
							  int maxOffset) {
				}

				@Override
				public void onHandRelease(SwipeLayout layout, float topOffset, float bottomOffset) {

				}

			});
		}
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		TypeViewHolder viewHolder = (TypeViewHolder) holder;
		bindHolder(viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onClick(final View v) {
		LogUtils.logError("AlertTypeAdapter-onClick");
		// Only rl_item clicks reach the listener.
		switch (v.getId()) {
			case R.id.rl_item:
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, (AlertTypeItemBean) v.getTag());
				}
				break;
			default:
		}
	}

	public void setItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, AlertTypeItemBean alert);
	}
}
