/*
 * Shows followers as swipeable rows, with a right-edge menu that holds remove and cancel-attention
 * items. The RecyclerView callbacks delegate to createHolder and bindHolder. Each holder sets up
 * its swipe layout and menu listener once when created, while binding fills in only the avatar and
 * the name. Either menu item reports to the click listener, when one is set, and then closes its
 * row.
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
import com.pridefen.cameratime.community.bean.EventModel;
import com.pridefen.cameratime.community.bean.MyFansModel;
import com.pridefen.cameratime.community.callback.ItemClickListener;
import com.pridefen.common.ui.swipelayout.SwipeLayout;
import com.pridefen.common.ui.swipelayout.adapters.RecyclerSwipeAdapter;

import java.util.List;

public class MyFansAdapter extends RecyclerSwipeAdapter {
    /**
     * Read by position when binding; a null list gives a count of zero.
     */
    private List<MyFansModel> fans;
    private Context context;
    /**
     * Receives menu taps; while it is null, a tap only closes the row.
     */
    private ItemClickListener<EventModel> listener;

    public MyFansAdapter(Context context, List<MyFansModel> fans) {
        this.context = context;
        this.fans = fans;
    }

    public SimpleViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfans_item, parent, false);
        return new SimpleViewHolder(v);
    }

    public void bindHolder(SimpleViewHolder viewHolder, final int position) {
        viewHolder.avatarView.loadUrl(fans.get(position).getAvatar());
        viewHolder.nameView.setText(fans.get(position).getRname());
    }

    @Override
    public int getItemCount() {
        return fans != null ? fans.size() : 0;
    }


    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        NetworkImageView avatarView;
        TextView nameView;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            avatarView = (NetworkImageView) itemView.findViewById(R.id.iv_logo);
            // The placeholder and the circle crop are configured once per holder, not on every
            // bind.
            avatarView.withPlaceholderResource(R.drawable.head_big_icon).withCircleCrop(true);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);

            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);

            // Uses LayDown mode, unlike the PullOut mode of the attention list. The menu tagged
            // "slide_menu_fans2" opens by dragging from the right edge.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewWithTag("slide_menu_fans2"));


            // One listener instance serves both menu items of this holder.
            View.OnClickListener menuListener = new MenuClickListener(this);
            swipeLayout.findViewById(R.id.tv_menu_myfans_remove).setOnClickListener(menuListener);
            swipeLayout.findViewById(R.id.tv_menu_myfans_cancel_attention).setOnClickListener(menuListener);


        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SimpleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private class MenuClickListener implements View.OnClickListener {
        SimpleViewHolder holder;

        public MenuClickListener(SimpleViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // With only a default branch, both menu items follow the same path: the listener
            // receives 1, the tapped view and null, and then the row closes.
            switch (v.getId()) {
                default:
                    if (listener != null) {
                        listener.onItemClick(1, v, null);
                    }
                    holder.swipeLayout.close();
                    break;
            }
        }
    }
}
