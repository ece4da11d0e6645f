/*
 * Shows comments in a RecyclerView where each row can swipe open to show a delete action.
 * onCreateViewHolder and onBindViewHolder hand off to createCommentHolder and bindCommentHolder,
 * which build a styled name line, fill in the avatar, content and time, set tags, and register the
 * row with the inherited swipe item manager. A tap on the row root goes to the item click
 * listener. A tap on delete calls deleteComment, which sends a request; when the reply status is 1
 * it removes the comment from the shared list and fires the delete callback.
 */
package com.pridefen.cameratime.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.net.MyZeroRequestTask;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.EmojiFormatUtil;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.activity.MyZeroOtherListActivity;
import com.pridefen.cameratime.community.bean.CommentItemBean;
import com.pridefen.cameratime.community.bean.MyZeroMainModel;
import com.pridefen.common.ui.swipelayout.SwipeLayout;
import com.pridefen.common.ui.swipelayout.adapters.RecyclerSwipeAdapter;

import java.util.List;

public class CommentListAdapter extends RecyclerSwipeAdapter implements View.OnClickListener {
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Holds the caller's list reference as given, with no copy, so a successful delete removes the
     * comment from the caller's list as well.
     */
    private List<CommentItemBean> comments;
    private CommentItemClickListener itemClickListener = null;
    private CommentDeleteCallback deleteCallback;
    /**
     * deleteComment checks this flag and starts a request only while it is false; the task
     * callbacks clear it again.
     */
    private boolean isDeleting = false;

    public CommentListAdapter(Context context, List<CommentItemBean> comments) {
        this.comments = comments;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list and redraws every row; a null list shows no rows, because getItemCount
     * returns 0.
     */
    public void setComments(List<CommentItemBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * Every row uses the same layout; the adapter is set as click listener on the inflated root,
     * but onClick acts only on views whose id is rl_item_root.
     */
    public CommentHolder createCommentHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_comment, viewGroup, false);
        view.setOnClickListener(this);
        return new CommentHolder(view);
    }

    /**
     * Rebuilds every view in a possibly recycled holder from the comment at position, so each
     * branch below must set any text or color it relies on.
     */
    public void bindCommentHolder(final CommentHolder holder, final int position) {
        // The listener reads comments.get(position) at click time with the position captured at
        // bind time, and opens the author's page with that uid and page_jump 15.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyZeroOtherListActivity.class);
                intent.putExtra("uid", comments.get(position).getUser().getUid());
                intent.putExtra("page_jump", 15);
                context.startActivity(intent);
            }
        });
        holder.avatarView.loadUrl(comments.get(position).getUser().getAvatar());

        // With no reply target (null ruser or empty uid) the line shows a single name; otherwise
        // it shows the "first reply last:" form in the else branch.
        if (comments.get(position).getRuser() == null || TextUtils.isEmpty(comments.get(position).getRuser().getUid())) {
            String name;
            int isyColor;
            // The viewer's own comment shows the isay string in theme blue; anyone else shows
            // their name plus ":" in dark text.
            if (comments.get(position).getUser().getUid().equals(UserUtils.getUserId())) {
                name = AppDialogs.getString2(R.string.isay);
                isyColor = R.color.theme_blue_color;
            } else {
                name = comments.get(position).getUser().getRname();
                name = name + ":";
                isyColor = R.color.color_text_333333;
            }

            SpannableString ss;
            ss = new SpannableString(name);
            // Bold covers every character except the last, so for "Tom:" (length 4) the span runs
            // 0 to 3 and the colon stays regular.
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(ss);
            holder.nameView.setTextColor(context.getResources().getColor(isyColor));
        } else {
            // Reply case: reviColor styles the commenter's name and noIColor styles the replied-to
            // name, and the viewer's own side is always theme blue.
            String myId = UserUtils.getUserId();
            int reviColor = R.color.color_text_333333;
            int noIColor = R.color.theme_blue_color;

            String firstName;
            String lastName;
            // The viewer's own name is replaced by the me_str text, and reply_str is placed
            // between the two names.
            String  replyToastname = AppDialogs.getString2(R.string.me_str);
            String  replyName = AppDialogs.getString2(R.string.reply_str);

            String commentOneId = comments.get(position).getUser().getUid();
            String commentTwoId = comments.get(position).getRuser().getUid();
            // Both uids must be non-empty; if either is empty this branch sets neither text nor
            // spans on the name view.
            if (!TextUtils.isEmpty(commentOneId) && !TextUtils.isEmpty(commentTwoId)) {
                if (commentOneId.equals(myId) && commentTwoId.equals(myId)) {
                    firstName = replyToastname;
                    lastName = replyToastname;
                    noIColor = R.color.theme_blue_color;
                    reviColor = R.color.theme_blue_color;
                } else {
                    if (commentOneId.equals(myId)) { //1是我
                        firstName = replyToastname;
                        lastName = comments.get(position).getRuser().getRname();
                        noIColor = R.color.color_text_333333;
                        reviColor = R.color.theme_blue_color;
                    } else if (commentTwoId.equals(myId)) { //2是我
                        firstName = comments.get(position).getUser().getRname();
                        lastName = replyToastname;
                        noIColor = R.color.theme_blue_color;
                        reviColor = R.color.color_text_333333;
                    } else {
                        firstName = comments.get(position).getUser().getRname();
                        lastName = comments.get(position).getRuser().getRname();
                        noIColor = R.color.color_text_333333;
                        reviColor = R.color.color_text_333333;
                    }
                }

                // With lengths first 3, reply 2 and last 3, the text is 9 characters: 0-3 first
                // name (bold, reviColor), 3-5 reply word (grey), 5-8 last name (bold, noIColor),
                // 8-9 the colon (grey).
                SpannableString ss = new SpannableString(firstName + replyName + lastName + ":");
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(reviColor)), 0, firstName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, firstName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_bg_999999)), firstName.length(), firstName.length() + replyName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(noIColor)), firstName.length() + replyName.length(), ss.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), firstName.length() + replyName.length(), ss.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_bg_999999)), ss.length() - 1, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.nameView.setText(ss);

            }
        }

        EmojiFormatUtil.setEmojiText(holder.contentView, comments.get(position).getContent(), context);
        // The content view's tag carries the bound comment.
        holder.contentView.setTag(comments.get(position));
        holder.timeView.setText(comments.get(position).getCreated_text());
        // The holder keeps the comment's rid, which DeleteClickListener reads when delete is
        // tapped.
        holder.rid = comments.get(position).getRid();
        // Swiping stays on for every row, but the delete button shows only when the viewer wrote
        // the comment.
        holder.updateSwipeState(comments.get(position).getUser().getUid().equals(UserUtils.getUserId()));
        // The itemView tag is the object deleteComment removes from the list; the rootLayout tag
        // is the bean onClick passes to the item click listener.
        holder.itemView.setTag(comments.get(position));
        holder.rootLayout.setTag(comments.get(position));
        // register the item view with the swipe item manager
        mItemManger.bindView(holder.itemView, position);
    }

    // id of the SwipeLayout inside each item
    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of throwing.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public void onClick(View view) {
        LogUtils.logError("onClickonClick");
        // Only the row root's id is handled; clicks from the item root view registered in
        // createCommentHolder fall through with no effect unless they carry that id.
        switch (view.getId()) {
            case R.id.rl_item_root:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, (CommentItemBean) view.getTag());
                }
                break;
        }
    }

    /**
     * Sends the delete request for rid and, on success, removes obj (the tagged bean) from
     * comments by equality and redraws the whole list.
     */
    private void deleteComment(String rid, final Object obj) {
        if (!isDeleting) {
            isDeleting = true;
            MyZeroRequestTask task = new MyZeroRequestTask(context) {
                @Override
                protected void onPrepare() {
                    isDeleting = false;
                }

                @Override
                protected void onRequestError(Exception e, int s) {
                    super.onRequestError(e, s);
                    isDeleting = false;
                }

                @Override
                protected void onRequestSuccess(MyZeroMainModel data) {
                    isDeleting = false;
                    if (context == null) {
                        return;
                    }
                    super.onRequestSuccess(data);
                    if (data != null) {
                        // Only status 1 counts as deleted; any other status shows the
                        // delete_failed toast, and a null response changes nothing.
                        if (data.status == 1) {
                            comments.remove(obj);
                            notifyDataSetChanged();
                            if (deleteCallback != null) {
                                // The callback fires only after the list has been changed and
                                // notified, so the listener sees the updated count.
                                deleteCallback.onDeleted();
                            }
                        } else {
                            AppDialogs.showToast(AppDialogs.getString2(R.string.delete_failed));
                        }
                    }
                }
            };
            // The request takes the current user id and the comment rid, and runs on the task
            // pool.
            task.uid = UserUtils.getUserId();
            task.targetId = rid;
            task.setRequestCode(22).setRequestType(110).startOnPool();
        }
    }

    /**
     * Looks up the row's views once, sets up the avatar style and swipe behavior, and keeps the
     * bound comment's rid for deletion.
     */
    class CommentHolder extends RecyclerView.ViewHolder {
        NetworkImageView avatarView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        RelativeLayout rootLayout;
        SwipeLayout swipeLayout;
        String rid;

        CommentHolder(View itemView) {
            super(itemView);
            avatarView = (NetworkImageView) itemView.findViewById(R.id.iv_logo);
            avatarView.withPlaceholderResource(R.mipmap.icon_alert_item);
            avatarView.withCircleCrop(true);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_root);
            // Root clicks go to the adapter's onClick, which matches rl_item_root and forwards the
            // tagged bean.
            rootLayout.setOnClickListener(CommentListAdapter.this);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            // The menu pulls out from the right edge using the child tagged slide_menu_attention,
            // and a tap on the open row closes it.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.setClickToClose(true);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewWithTag("slide_menu_attention"));
            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    // Closing every open row as one starts to open keeps earlier swiped rows from
                    // staying open.
                    CommentListAdapter.this.mItemManger.closeAllItems();
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                }

                @Override
                public void onClose(SwipeLayout layout) {
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            });
            // One listener is created per holder, and it reads the holder's current rid and tag at
            // click time, so it follows whatever comment the holder was last bound to.
            DeleteClickListener deleteClickListener = new DeleteClickListener(this);
            swipeLayout.findViewById(R.id.tv_delete)
                    .setOnClickListener(deleteClickListener);
        }

        /**
         * The flag only shows or hides the delete button; swiping itself is turned on each time.
         */
        public void updateSwipeState(boolean ableSlidMenu) {
            swipeLayout.setSwipeEnabled(true);
            swipeLayout.findViewById(R.id.tv_delete).setVisibility(ableSlidMenu ? View.VISIBLE : View.GONE);
        }
    }

    public class DeleteClickListener implements View.OnClickListener {
        CommentHolder holder;

        public DeleteClickListener(CommentHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_delete:
                    // Passes the rid and itemView tag set by the last bindCommentHolder call for
                    // this holder.
                    deleteComment(holder.rid, holder.itemView.getTag());
                    LogUtils.logError("EventMonitor-tv_delete");
                    break;
            }
            // The swipe closes after any click on this listener, whether or not a delete was sent.
            holder.swipeLayout.close(true);
        }
    }

    public interface CommentItemClickListener {
        void onItemClick(View view, CommentItemBean bean);
    }

    public interface CommentDeleteCallback {
        void onDeleted();
    }

    public void setDeleteCallback(CommentDeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    public void setItemClickListener(CommentItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Builds the holder through createCommentHolder, so every view type gets the same comment
        // row.
        return createCommentHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CommentHolder instances.
        bindCommentHolder((CommentHolder) holder, position);
    }
}
