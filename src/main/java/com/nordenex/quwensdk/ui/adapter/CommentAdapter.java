/*
 * Binds a list of CommentItem entries into comment rows that show avatar, nickname, time, sex and
 * age, and the comment text. A non-zero reply user id switches a row into reply form, with a
 * visible reply label and @name. Clicks are routed outward. The @name and the whole row go to the
 * ItemActionListener as user_detail and more. The avatar goes to replyClickListener when one is
 * set, and otherwise to DordafenShareManager. The last row gets a bottom-shaped background, and
 * every other row gets plain white.
 */
package com.nordenex.quwensdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.android.utils.Helper;
import com.nordenex.base.ui.BaseRecyclerAdapter;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.CommentItem;
import com.nordenex.quwensdk.DordafenShareManager;
import com.nordenex.quwensdk.ui.callback.ItemActionListener;
import com.nordenex.quwensdk.ui.widgets.SexAgeView;
import com.nordenex.quwensdk.utils.ImageLoader2;

public class CommentAdapter extends BaseRecyclerAdapter<CommentItem> {

    /**
     * Receives row and reply-name clicks; when it is null, those clicks do nothing.
     */
    private ItemActionListener listener;
    /**
     * When non-null, this takes over avatar clicks from the share call in onBindItemViewHolder.
     */
    private View.OnClickListener replyClickListener;

    public CommentAdapter(Context ctx,ItemActionListener listener) {
        super(ctx);
        this.listener = listener;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar; // 用户头像
        private TextView userName; // 用户名
        private TextView time; // 发布时间
        private TextView content; // 评论内容
        private TextView replyUserName; // 回复对象姓名
        private TextView replyLabel; // 回复标签
        private SexAgeView sexAge;

        public CommentViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            this.avatar = (ImageView) view.findViewById(R.id.imv_comment_dynamic_user_icon);
            this.userName = (TextView) view.findViewById(R.id.txv_comment_dynamic_user_name);
            this.sexAge = (SexAgeView) view.findViewById(R.id.sav_comment_dynamic_sex_age);
            this.time = (TextView) view.findViewById(R.id.txv_comment_dynamic_time);
            this.content = (TextView) view.findViewById(R.id.txv_comment_dynamic_connent);
            this.replyLabel = (TextView) view.findViewById(R.id.txv_comment_dynamic_reply);
            this.replyUserName = (TextView) view.findViewById(R.id.txv_comment_dynamic_reply_user_name);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_detail_comment_dynamic, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CommentItem item = getDataList().get(position);
        // Any item that Helper.isNull flags leaves the row unbound.
        if (Helper.isNull(item)) {
            return;
        }
        final CommentViewHolder vh = (CommentViewHolder) holder;
        // The fixed suffix "!s1" is appended to the avatar URL before loading.
        ImageLoader2.loadImage(getContext(), item.getAvatar() + "!s1", vh.avatar);
        vh.userName.setText(item.getNickname());
        vh.time.setText(item.getTime());
        vh.sexAge.setAge(item.getAge() + "");
        vh.sexAge.setSex(item.getSex());
        // A reply user id of 0 marks a top-level comment; any other value marks a reply to that
        // user.
        if (item.getReplyUserId() != 0) {
            vh.replyLabel.setVisibility(View.VISIBLE);
            vh.replyUserName.setVisibility(View.VISIBLE);
            // Reply text takes the form 回复 @nickname : content; for example, nickname X and
            // content hi give "回复 @X : hi".
            vh.content.setText("回复 @" + item.getReplyNickname() + " : " + item.getContent());
            vh.replyUserName.setText("@" + item.getReplyNickname() + " : ");
            vh.replyUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Helper.isNull(listener)) {
                        return;
                    }
                    // getAdapterPosition reads the holder's position at click time, unlike the row
                    // click below, which reports the position captured when the row was bound.
                    listener.onItemAction(ItemActionListener.ItemActionType.user_detail, item, vh.getAdapterPosition());
                }
            });
        } else {
            vh.content.setText(item.getContent());
            // Both views must be hidden here because holders are recycled; a holder last bound to
            // a reply would otherwise keep showing the old label and name.
            vh.replyLabel.setVisibility(View.GONE);
            vh.replyUserName.setVisibility(View.GONE);
        }

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.isNull(listener)) {
                    return;
                }
                listener.onItemAction(ItemActionListener.ItemActionType.more, item, position);
            }
        });
        vh.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyClickListener != null) {
                    replyClickListener.onClick(v);
                }else {
                    // The context is cast to Activity, so the adapter must be built with an
                    // Activity context or this click throws ClassCastException; the user id and
                    // user type are passed as strings along with the constant 3.
                    DordafenShareManager.getInstance().shareUserId((Activity) getContext(), 3, item.getUserId() + "", item.getUserType() + "");
                }

            }
        });

        // Both branches set the background because recycled holders keep their old one; with 5
        // comments, only position 4 gets the bottom shape.
        if (position == getDataList().size() - 1) {
            vh.itemView.setBackgroundResource(R.drawable.shape_white_bg_bottom);
        }else {
            vh.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
        }

    }

}
