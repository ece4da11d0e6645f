package com.pridefen.cameratime.community.adapter.holder;

import android.support.v7.widget.RecyclerView;

/**
 * 任务项目的ViewHolder
 */
public class TaskItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Passes null to the RecyclerView.ViewHolder constructor.
     */
    protected TaskItemViewHolder(){
        super(null);

    }
}
