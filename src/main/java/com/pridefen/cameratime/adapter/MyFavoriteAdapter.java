/*
 * Shows favorite entries as myzero_publish_msg_item rows bound through ViewHolderMeiPai with its
 * delete and person-info parts enabled. setModels only stores the list and does not call
 * notifyDataSetChanged. The click listener is handed to each holder when it is created, so
 * setListener has to run before holders are created for them to get it.
 */
package com.pridefen.cameratime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.EventModel;
import com.pridefen.cameratime.bean.MyZeroGroupModel;
import com.pridefen.cameratime.callback.EventCallback;
import com.pridefen.cameratime.holder.ViewHolderMeiPai;

import java.util.List;

/**
 *
 * 我的收藏
 */
public class MyFavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MyZeroGroupModel> models;
    private EventCallback<EventModel> listener;

    public MyFavoriteAdapter(Context context) {
        this.context = context;
    }

    public void setListener(EventCallback<EventModel> listener) {
        this.listener = listener;
    }

    public void setModels(List<MyZeroGroupModel> models) {
        this.models = models;
    }

    @Override
    public int getItemCount() {
        // Until setModels is called, the list is empty.
        return models != null ? models.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            int position) {

        // Each item is bound straight from the model at the same index.
        if (holder != null) {
            MyZeroGroupModel model = models.get(position);
            ViewHolderMeiPai meipaiHolder = (ViewHolderMeiPai) holder;
            meipaiHolder.bindData(model);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View view = LayoutInflater.from(
                context).inflate(R.layout.myzero_publish_msg_item,
                parent, false);


        // The flags and the listener are applied before initViews.
        viewHolder = new ViewHolderMeiPai(context, view);

        ((ViewHolderMeiPai) viewHolder).setShowDelete(true);
        ((ViewHolderMeiPai) viewHolder).setShowPersonInfo(true);

        ((ViewHolderMeiPai) viewHolder).setClickListener(listener);

        ((ViewHolderMeiPai) viewHolder).initViews();

        return viewHolder;
    }
}
