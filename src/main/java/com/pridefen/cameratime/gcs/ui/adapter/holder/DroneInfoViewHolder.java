/*
 * Looks up the state, error, icon and name views of one list row once, so binding code can set
 * them directly. The public itemView field hides the one inherited from RecyclerView.ViewHolder,
 * but both refer to the same view, as does itemLayout.
 */
package com.pridefen.cameratime.gcs.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.cameratime.R;

public class DroneInfoViewHolder extends RecyclerView.ViewHolder {
    public View itemView;
    public View itemLayout;
    public TextView stateView;
    public ImageView errorView;
    public ImageView iconView;
    public TextView nameView;

    public DroneInfoViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        itemLayout = itemView;
        stateView = (TextView) itemView.findViewById(R.id.drone_info_state);
        errorView = (ImageView) itemView.findViewById(R.id.drone_info_error);
        iconView = (ImageView) itemView.findViewById(R.id.drone_info_icon);
        nameView = (TextView) itemView.findViewById(R.id.drone_info_name);
    }
}
