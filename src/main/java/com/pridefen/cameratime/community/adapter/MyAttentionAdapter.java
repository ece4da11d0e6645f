/*
 * Binds followed users to swipeable rows. The RecyclerView callbacks delegate to createHolder and
 * bindHolder. Each holder sets up its swipe menu once when it is created, and binding fills in
 * only the avatar and the name for each position. Tapping the cancel item in the menu closes the
 * row without animation.
 */
package com.pridefen.cameratime.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.bean.MyAttentionModel;
import com.pridefen.common.ui.swipelayout.SwipeLayout;
import com.pridefen.common.ui.swipelayout.adapters.RecyclerSwipeAdapter;

import java.util.List;

/**
 * Swipe-to-reveal list of followed users; each row shows the user's avatar and name.
 */
public class MyAttentionAdapter extends RecyclerSwipeAdapter {
    /**
     * Read by position in bindHolder; a null list gives a count of zero.
     */
    private List<MyAttentionModel> items;
    private Context context;

    public MyAttentionAdapter(Context context, List<MyAttentionModel> items) {
        this.context = context;
        this.items = items;
    }

    public AttentionViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myattention_item, parent, false);
        return new AttentionViewHolder(v);
    }

    public void bindHolder(AttentionViewHolder viewHolder, final int position) {
        // Only the avatar and the name change on each bind. The swipe setup and the listener come
        // from holder creation, so a recycled row keeps them.
        viewHolder.avatarView.loadUrl(items.get(position).getAvatar());
        viewHolder.nameView.setText(items.get(position).getRname());
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    class AttentionViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        NetworkImageView avatarView;
        TextView nameView;

        public AttentionViewHolder(View itemView) {
            super(itemView);
            avatarView = (NetworkImageView) itemView.findViewById(R.id.iv_logo);
            // The placeholder and the circle crop are set once per holder, not on every bind.
            avatarView.withPlaceholderResource(R.drawable.head_big_icon).withCircleCrop(true);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);

            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);

            // In PullOut mode, dragging from the right edge reveals the menu view tagged
            // "slide_menu_fans2".
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewWithTag("slide_menu_fans2"));


            // Each holder gets its own listener instance, so a tap closes the row that the
            // listener belongs to.
            View.OnClickListener cancelAttentionListener = new CancelAttentionListener(this);
            swipeLayout.findViewById(R.id.tv_menu_attention_cancel_attention).setOnClickListener(cancelAttentionListener);


        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row reports the same SwipeLayout id.
        return R.id.swipe;
    }

    class CancelAttentionListener implements View.OnClickListener {

        AttentionViewHolder holder;

        public CancelAttentionListener(AttentionViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Closes the row of the holder this listener was built for.
            holder.swipeLayout.close(false);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AttentionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
