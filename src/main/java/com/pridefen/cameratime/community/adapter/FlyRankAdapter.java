/*
 * Shows a flight ranking with one row per user, listing rank, avatar, nickname and either flight
 * time or flight distance. Colors are resolved once from the first parent context and kept in
 * fields. The top three ranks are bold, and the current user's row is highlighted whatever its
 * rank. Tapping a row opens that user's page, or the login screen when the viewer taps their own
 * row while their user status is 0.
 */
package com.pridefen.cameratime.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.FileSizeUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.activity.MyZeroOtherListActivity;
import com.pridefen.cameratime.community.bean.FlyRankBean;

import java.text.DecimalFormat;
import java.util.List;

public class FlyRankAdapter extends RecyclerView.Adapter {
    private List<FlyRankBean.DataBean.ListBean> items;
    private DecimalFormat decimalFormat = new DecimalFormat("#.000");
    private Context context;
    private int primaryColor;
    private int secondaryColor;
    private int highlightColor;
    private int tertiaryColor;


    public FlyRankAdapter(List<FlyRankBean.DataBean.ListBean> items) {
        this.items = items;
    }

    public void setItems(List<FlyRankBean.DataBean.ListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Colors are read once, from the context of the first parent, and reused for all later
        // rows.
        View view = View.inflate(viewGroup.getContext(), R.layout.layout_fly_rank, null);
        if (context == null) {
            context = viewGroup.getContext();
            primaryColor = context.getResources().getColor(R.color.color_text_333333);
            secondaryColor = context.getResources().getColor(R.color.color_666666);
            highlightColor = context.getResources().getColor(R.color.color_00CBF1);
            tertiaryColor = context.getResources().getColor(R.color.color_text_999999);
        }
        return new FlyRankHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FlyRankHolder holder = (FlyRankHolder) viewHolder;
        FlyRankBean.DataBean.ListBean itemBean = items.get(position);
        if (itemBean != null) {
            holder.avatarView.withCircleCrop(true);
            holder.avatarView.withPlaceholderResource(R.drawable.head_big_icon).loadUrl(itemBean.getPhotopath());
            // Rank is the list position plus one, so the first item shows 1.
            holder.rankView.setText(String.valueOf(position+1));
            if (!TextUtils.isEmpty(itemBean.getFlytime())) {
                // flytime is parsed as seconds and multiplied by 1000 before formatting, so "90"
                // becomes 90000.
                holder.valueView.setText(FileSizeUtils.formatTime(Long.parseLong(itemBean.getFlytime())*1000));
            } else {
                // Without a flight time, flydistance must hold an integer string; the two
                // formatted parts are joined with no separator.
                String[] distance = FileSizeUtils.formatDistance(Integer.parseInt(itemBean.getFlydistance()));
                holder.valueView.setText(distance[0] + distance[1]);
            }
            // Positions 0 to 2 are the top three ranks and get bold rank text.
            if (position <= 2) {
                holder.rankView.getPaint().setFakeBoldText(true);
                // The stored user id must parse as an integer; a match paints rank, name and value
                // in the highlight color.
                if (itemBean.getUid() == Integer.parseInt(UserUtils.getUserId())) {
                    holder.rankView.setTextColor(highlightColor);
                    holder.nameView.setTextColor(highlightColor);
                    holder.valueView.setTextColor(highlightColor);
                } else {
                    holder.rankView.setTextColor(primaryColor);
                    holder.nameView.setTextColor(primaryColor);
                    holder.valueView.setTextColor(primaryColor);
                }
            } else {
                holder.rankView.getPaint().setFakeBoldText(false);
                if (itemBean.getUid() == Integer.parseInt(UserUtils.getUserId())) {
                    holder.rankView.setTextColor(highlightColor);
                    holder.nameView.setTextColor(highlightColor);
                    holder.valueView.setTextColor(highlightColor);
                } else {
                    // Rows below the top three that are not the viewer's use a lighter rank color
                    // than name and value.
                    holder.rankView.setTextColor(tertiaryColor);
                    holder.nameView.setTextColor(secondaryColor);
                    holder.valueView.setTextColor(secondaryColor);
                }
            }
            holder.nameView.setText(itemBean.getNickname());
        }
        // Sets up the row click for the bean at this position.
        holder.bindItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public class FlyRankHolder extends RecyclerView.ViewHolder {
        public TextView rankView;
        public NetworkImageView avatarView;
        public TextView nameView;
        public TextView valueView;

        public FlyRankHolder(View view) {
            super(view);
            rankView = (TextView) view.findViewById(R.id.tv_rank_no);
            avatarView = (NetworkImageView) view.findViewById(R.id.iv_header);
            nameView = (TextView) view.findViewById(R.id.tv_user_name);
            valueView = (TextView) view.findViewById(R.id.tv_fly_value);
        }


        /**
         * The click listener captures the bean, so a recycled holder opens whichever user it was
         * last bound to.
         */
        public void bindItem(final FlyRankBean.DataBean.ListBean bean) {
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = bean.getUid();

                    Intent intent = new Intent(itemView.getContext(), MyZeroOtherListActivity.class);
                    // Uids are compared as strings; other users open with their uid and page_jump
                    // 15.
                    if(!UserUtils.getUserId().equals(id+"")){//判断是否为自己
                        intent.putExtra("uid", id+"");
                        intent.putExtra("page_jump", 15);
                        itemView.getContext().startActivity(intent);
                    }else{
                        // For the viewer's own row, user status 0 sends them to login; otherwise
                        // their own page opens with the same extras.
                        if (UserUtils.getUserStatus() == 0) {

                            Intent intent_logo = new Intent(itemView.getContext(), LogInActivity.class);
                            itemView.getContext().startActivity(intent_logo);
                        }else {
                            Intent intentnull = new Intent(itemView.getContext(), MyZeroOtherListActivity.class);
                            intentnull.putExtra("uid",bean.getUid()+"" );
                            intentnull.putExtra("page_jump", 15);
                            itemView.getContext().startActivity(intentnull);
                        }

                    }

                }
            });
        }
    }
}
