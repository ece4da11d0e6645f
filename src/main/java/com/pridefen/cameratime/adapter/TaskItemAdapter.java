/*
 * Lists task rows in a RecyclerView. The row count comes from the TaskManager singleton on each
 * call, and creation and binding go through createItemHolder and bindItemHolder, which work with
 * TaskItemViewHolder.
 */
package com.pridefen.cameratime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.holder.TaskItemViewHolder;
import com.pridefen.cameratime.manager.TaskManager;

public class TaskItemAdapter extends RecyclerView.Adapter{

    private final Context context;

    public TaskItemAdapter(Context context) {
        this.context = context;
    }

    public TaskItemViewHolder createItemHolder(ViewGroup parent, int viewType){
        return new TaskItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_tasks_manager, parent, false));
    }

    public void bindItemHolder(TaskItemViewHolder taskItemViewHolder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is read from TaskManager every time, so it follows the manager's task list
        // rather than data held here.
        return TaskManager.getInstance().getTaskCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates every holder through createItemHolder.
        bindItemHolder((TaskItemViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
