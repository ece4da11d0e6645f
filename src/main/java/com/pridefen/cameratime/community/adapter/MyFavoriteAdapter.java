/*
 * Lists favorite posts, each shown by a ViewHolderMeiPai inflated from one shared item layout. At
 * creation, each holder receives the selection callback, the click listener and the sharing and
 * profile-click flags, and then initViews runs. Binding shows the person info and passes the model
 * and its position.
 */
package com.pridefen.cameratime.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.community.adapter.holder.ViewHolderMeiPai;
import com.pridefen.cameratime.community.bean.EventModel;
import com.pridefen.cameratime.community.bean.MyZeroGroupModel;
import com.pridefen.cameratime.community.callback.ItemClickListener;
import com.pridefen.cameratime.community.callback.ItemSelectListener;

import java.util.List;

public class MyFavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MyZeroGroupModel> items;
    private Context context;
    private ItemClickListener<EventModel> listener;

    /**
     * The selection callback handed to every holder; it is fixed for the adapter's lifetime.
     */
    private final ItemSelectListener callback;

    public MyFavoriteAdapter(Context context, ItemSelectListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * This does not notify the RecyclerView, so the caller must refresh it after replacing the
     * list. A null list gives zero items.
     */
    public void setItems(List<MyZeroGroupModel> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.myzero_publish_msg_item, parent, false);
        ViewHolderMeiPai viewHolderMeiPai = new ViewHolderMeiPai(context, view);
        viewHolderMeiPai.setListener(callback);
        viewHolderMeiPai.setShareEnabled(true);
        viewHolderMeiPai.setPersonInfoClickable(true);
        // The listener is copied into each holder at creation. setListener must therefore run
        // before rows are created to reach them.
        viewHolderMeiPai.setEventListener(listener);

        viewHolderMeiPai.initViews();
        return viewHolderMeiPai;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            ((ViewHolderMeiPai) holder).setPersonInfoVisible(true);
            ((ViewHolderMeiPai) holder).bindData(items.get(position));
            ((ViewHolderMeiPai) holder).setPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setListener(ItemClickListener<EventModel> listener) {
        this.listener = listener;
    }
}
