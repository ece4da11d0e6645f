/*
 * Shows drone status entries as a RecyclerView list, drawn from a SparseArray of ZODroneInfoItem.
 * Each row shows an icon, a name and a state text. Rows whose item has isEnable set get yellow
 * text, a visible error view and a yellow border; the others get lime text on a dark background.
 * Clicks and long-clicks go to an optional OnDroneInfoClickListener. clear releases the data once
 * the screen no longer needs it.
 */
package com.pridefen.cameratime.gcs.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.gcs.ui.adapter.holder.DroneInfoViewHolder;
import com.pridefen.cameratime.gcs.ui.bean.ZODroneInfoItem;

public class ZODroneInfoAdapter extends RecyclerView.Adapter<DroneInfoViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private Resources resources;
    /**
     * Looked up with get(position), which searches by key, so keys are expected to match adapter
     * positions 0 to size-1.
     */
    private SparseArray<ZODroneInfoItem> items;
    private OnDroneInfoClickListener itemListener;

    public interface OnDroneInfoClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setItemListener(OnDroneInfoClickListener listener) {
        itemListener = listener;
    }

    public ZODroneInfoAdapter(Context context, SparseArray<ZODroneInfoItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
    }

    @Override
    public DroneInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(DroneInfoViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public DroneInfoViewHolder createHolder(ViewGroup parent, int viewType) {
        DroneInfoViewHolder holder;
        View itemView = inflater.inflate(R.layout.item_drone_info, parent, false);
        holder = new DroneInfoViewHolder(itemView);
        return holder;
    }

    /**
     * Listeners are attached only when itemListener is already set at bind time. Positions 10 and
     * 11 show the string stateStr, while every other row shows the stateRes resource, and a
     * stateRes of 0 leaves the state text as it was.
     */
    public void bindHolder(DroneInfoViewHolder holder, int position) {
        if (holder != null) {
            if (itemListener != null) {
                setClickListener(holder);
                setLongClickListener(holder);
            }
            ZODroneInfoItem item = items.get(position);
            if (item.isEnable) {
                holder.stateView.setTextColor(resources.getColor(R.color.yellow));
                holder.errorView.setVisibility(View.VISIBLE);
                holder.itemLayout.setBackgroundResource(R.drawable.yellow_stroke_no_cornor);
            } else {
                holder.stateView.setTextColor(resources.getColor(R.color.Lime));
                holder.errorView.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundResource(R.color.dark_1f1f1f);
            }
            if (position == 10 || position == 11) {
                holder.stateView.setText(item.stateStr);
            } else {
                if (item.stateRes != 0) {
                    holder.stateView.setText(item.stateRes);
                }
            }

            holder.iconView.setImageResource(item.iconRes);
            holder.nameView.setText(item.nameRes);
        }
    }


    @Override
    public int getItemCount() {
        // Counts the entries of the SparseArray, so the keys must run 0 to size-1 for every
        // position to find an item.
        return items.size();
    }


    /**
     * The position is read from the holder at click time, not captured at bind time, so it follows
     * moves in the list.
     */
    private void setClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = holder.getLayoutPosition();
                itemListener.onItemClick(holder.itemView, position);
            }
        });
    }

    private void setLongClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final int position = holder.getLayoutPosition();
                itemListener.onItemLongClick(holder.itemView, position);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    /**
     * Empties the caller's SparseArray as well, since it is the same object, and drops the
     * references to it and to the listener. After this call the adapter has no data, so it should
     * not be bound or counted again.
     */
    public void clear(){
        items.clear();
        items = null;
        itemListener = null;
    }
}
