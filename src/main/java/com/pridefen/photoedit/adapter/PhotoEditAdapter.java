/*
 * Binds each PhotoItem to a row showing its bitmap and title, and passes taps on the image to one
 * listener with the row's position. The list is held by reference, so the owner edits it and then
 * calls notifyDataSetChanged.
 */
package com.pridefen.photoedit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.photoedit.R;
import com.pridefen.photoedit.model.PhotoItem;

import java.util.List;

public class PhotoEditAdapter extends RecyclerView.Adapter<PhotoEditAdapter.PhotoEditViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private List<PhotoItem> items;
	private OnItemClickListener itemClickListener;

	public PhotoEditAdapter(Context context, List<PhotoItem> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public PhotoEditViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
		View view = inflater.inflate(R.layout.item_photo_edit_recyclerview, parent, false);
		PhotoEditViewHolder holder = new PhotoEditViewHolder(view);
		// Child views are looked up once per holder, so binding only sets their content.
		holder.image = (ImageView) view.findViewById(R.id.item_image);
		holder.text = (TextView) view.findViewById(R.id.item_text);
		return holder;
	}

	@Override
	public void onBindViewHolder( final PhotoEditViewHolder holder, final int position ) {

		PhotoItem photoItem = items.get(position);
		// A null entry is skipped, leaving the recycled row with whatever it showed before.
		if( null != photoItem ) {
			holder.image.setImageBitmap(photoItem.getBitmap());
			holder.text.setText(photoItem.getTitle());
			// The listener is read at bind time, and the click passes the row's itemView and the
			// position it was bound at.
			if ( null != itemClickListener ) {
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick( View view ) {
						itemClickListener.onItemClick(holder.itemView, position);
					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public static class PhotoEditViewHolder extends RecyclerView.ViewHolder {

		ImageView image;
		TextView text;

		public PhotoEditViewHolder( View itemView ) {
			super(itemView);
		}
	}

	public interface OnItemClickListener {
		void onItemClick( View view, int position );
	}

	public void setOnItemClickListener( OnItemClickListener onItemClickListener ) {
		this.itemClickListener = onItemClickListener;
	}
}
