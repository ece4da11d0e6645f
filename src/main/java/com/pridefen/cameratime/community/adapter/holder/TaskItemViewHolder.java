package com.pridefen.cameratime.community.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 任务项目的ViewHolder
 */
public class TaskItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * itemView is the row's view; RecyclerView.ViewHolder refuses null.
     */
    protected TaskItemViewHolder(View itemView){
        super(itemView);

    }
}
