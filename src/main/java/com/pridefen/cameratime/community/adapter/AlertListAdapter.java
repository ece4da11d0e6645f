/*
 * Shows a RecyclerView list of notification items, each drawn with an icon and text chosen by its
 * type string. A tap on a row goes to an optional listener, with the item read from the row's tag,
 * and a long press offers deletion. Items of type "2" end their text with an underlined link span;
 * tapping it stores the item's mpid in the shared mpaiId field and then runs openCommentListener,
 * which opens CommentActivity with that id. A delete sends the user id and item id through
 * HttpApi.deleteNotification, and a status of 1 removes the item from the list and redraws it.
 */
package com.pridefen.cameratime.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.HttpApi;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.DeletePopupHelper;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.activity.CommentActivity;
import com.pridefen.cameratime.community.bean.AlertItemBean;
import com.pridefen.cameratime.community.bean.BaseHttpBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

	private final Context context;

	private final LayoutInflater inflater;

	private List<AlertItemBean> items;

	private OnItemClickListener itemClickListener = null;
	/**
	 * Set before a delete request and cleared in both callbacks, so any long-press delete made
	 * while one is pending is dropped without notice.
	 */
	private boolean isDeleting = false;
	/**
	 * Written by CommentSpan just before it calls openCommentListener; while it is empty, no
	 * comment page is opened.
	 */
	private String mpaiId="";

	/**
	 * One instance is shared by all rows and reads mpaiId rather than an item of its own, so it
	 * depends on the span having set that field first.
	 */
	private View.OnClickListener openCommentListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			LogUtils.logError("ABC:查看详情");
			if (!TextUtils.isEmpty(mpaiId)) {
				Intent intent = new Intent(context, CommentActivity.class);
				intent.putExtra("mpai_id", mpaiId);
				context.startActivity(intent);
			}
		}
	};

	public AlertListAdapter(final Context context, final List<AlertItemBean> items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Keeps the given list reference and redraws every row; deleteAlert later removes entries from
	 * this same list.
	 */
	public void setItems(final List<AlertItemBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public MyViewHolder createHolder(final ViewGroup parent, int viewType) {
		final View view = inflater.inflate(R.layout.item_alert_list, parent, false);
		// The adapter itself handles row taps and reads the item from the tag that bindHolder
		// sets.
		view.setOnClickListener(this);
		return new MyViewHolder(view);
	}

	public void bindHolder(final MyViewHolder holder, int position) {
		AlertItemBean data = items.get(position);
		bindIcon(holder, data);
		bindContent(holder, data);
		//长按是删除
		holder.rootLayout.setOnLongClickListener(new ItemLongClickListener(holder,items.get(position)));
		// onClick reads this tag, so it must be set on each bind because holders are recycled
		// across positions.
		holder.itemView.setTag(items.get(position));
		// The last row hides its divider; with 3 items, position 2 gets INVISIBLE, which keeps the
		// divider's space, unlike GONE.
		if (items.size() - 1 == position) {
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

	}

	private void bindContent(MyViewHolder holder, AlertItemBean data) {
		// For types other than "1" and "2", the recycled views keep whatever text they showed
		// before.
		switch (data.getType()) {
			case "1":
				holder.timeText.setText(data.getCinfo());
				holder.contentText.setText(data.getContent());
				break;
			case "2":
				holder.timeText.setText(data.getCinfo());
				// The text is the content, a tab, then the check_detail string, and the span
				// covers only that trailing string; with content "abc" and a 4-character label,
				// the length is 8 and the span runs from 4 to 8.
				SpannableString spanReport = new SpannableString(
						data.getContent() + "\t" + AppDialogs.getString2(R.string.check_detail));
				spanReport.setSpan(new CommentSpan(openCommentListener, data),
						spanReport.length() - AppDialogs.getString2(R.string.check_detail).length(), spanReport.length(),
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.contentText.setText(spanReport);
				// The ClickableSpan receives taps only with LinkMovementMethod set on the
				// TextView.
				holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
				break;
			default:
		}
	}

	private void bindIcon(final MyViewHolder holder, AlertItemBean data) {
		// For unknown types, resource 0 is passed to loadResource.
		int logoRes = 0;
		switch (data.getType()) {
			case "1":
				logoRes = R.mipmap.system_notify;
				break;
			case "2":
				logoRes = R.mipmap.message_notify;
				break;
			default:
		}
		holder.logo.loadResource(logoRes);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		public NetworkImageView logo;
		View divider;
		TextView timeText;
		TextView contentText;
		RelativeLayout rootLayout;

		MyViewHolder(final View itemView) {
			super(itemView);
			logo = (NetworkImageView) itemView.findViewById(R.id.iv_logo);
			divider = itemView.findViewById(R.id.line);
			logo.withCircleCrop(true);
			timeText = (TextView) itemView.findViewById(R.id.tv_time);
			contentText = (TextView) itemView.findViewById(R.id.tv_content);
			rootLayout= (RelativeLayout) itemView.findViewById(R.id.rl_alert_root);
		}
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		bindHolder(viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onClick(final View v) {
		LogUtils.logError("AlertListAdapter-onClick");
		if (itemClickListener != null) {
			itemClickListener.onItemClick(v, (AlertItemBean) v.getTag());
		}
	}
	/**
	 * Captures the holder and item at bind time, so the delete targets the item that was bound to
	 * this row.
	 */
	class ItemLongClickListener implements View.OnLongClickListener {
		private AlertItemBean alert;
		private MyViewHolder holder;

		public ItemLongClickListener(MyViewHolder holder, AlertItemBean alert) {
			this.holder = holder;
			this.alert = alert;
		}

		@Override
		public boolean onLongClick(View v) {
			DeletePopupHelper deletePopupHelper = new DeletePopupHelper(context, holder,alert);

			// Anchors the popup on the time text with offsets 10 and 35; the delete listener is
			// attached after the popup is shown.
			deletePopupHelper.show(holder.timeText,10,35);
			deletePopupHelper.setOnDeleteListener(new DeletePopupHelper.OnDeleteListener() {
				@Override
				public void onDelete() {
					deleteAlert(alert);
				}
			});
			return true;
		}


	}

	/**
	 * 删除通知
	 */
	private void deleteAlert(final AlertItemBean alert) {
		if (!isDeleting) {
			isDeleting = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", UserUtils.getUserId());
			params.put("nid", alert.getId());
			HttpApi.deleteNotification(context, params, new HttpApi.ApiCallback<BaseHttpBean>() {

				@Override
				public void onFailure(String error) {
					isDeleting = false;
					AppDialogs.showToast(error);
				}

				@Override
				public void onSuccess(BaseHttpBean data) {
					isDeleting = false;
					if (data.getStatus() == 1
							) {
						// Removes by object, not by position, so the right entry goes even if
						// positions have shifted since binding.
						items.remove(alert);
						// A full refresh also re-evaluates which row is now last and hides its
						// divider.
						notifyDataSetChanged();
						AppDialogs.showToastRes(R.string.deleted);
					} else if (data != null) {
						AppDialogs.showToast(data.getTips());
					}
				}
			});
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, AlertItemBean alert);
	}

	/**
	 * The clickable label copies its item's mpid into mpaiId before delegating, so the shared
	 * listener opens this item's comments.
	 */
	class CommentSpan extends ClickableSpan {
		private final View.OnClickListener clickListener;
		private AlertItemBean alert;

		public CommentSpan(View.OnClickListener clickListener, AlertItemBean alert) {
			this.clickListener = clickListener;
			this.alert = alert;
		}

		@Override
		public void onClick(final View widget) {
			if (alert != null) {
				LogUtils.logError("AlertItemBean = "+alert.toString());
				mpaiId=alert.getMpid();
				clickListener.onClick(widget);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the label in color_00CBF1; setFlags replaces all paint flags with underline
			// alone.
			ds.setColor(AppDialogs.getResources2().getColor(R.color.color_00CBF1));
			ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
	}

}
