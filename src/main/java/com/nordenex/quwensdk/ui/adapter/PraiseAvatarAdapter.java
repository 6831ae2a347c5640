/*
 * Shows the avatars of users who praised an item, at most 20 of them, each loaded from the avatar
 * URL after ImageLoader2.appendS1Suffix. How an avatar loads depends on feedItem. With item type 0
 * or no feedItem, the avatar loads at once with the view tag cleared. With any other type, the
 * view shows a solid color_f0f0f0 placeholder, is tagged with avatarTag, stores the URL in its
 * content description, and loads only when feedItem.isSameItem reports false. Item clicks are
 * forwarded to the listener given to setOnItemClickListener.
 */
package com.nordenex.quwensdk.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordenex.base.ui.BaseRecyclerAdapter;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Praise;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.utils.ImageLoader2;

public class PraiseAvatarAdapter extends BaseRecyclerAdapter<Praise> {
    private int avatarTag;
    private View.OnClickListener itemClickListener;
    private FeedItem feedItem;
    Context context;

    public PraiseAvatarAdapter(Context ctx) {
        super(ctx);

        this.context = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the layout root's layout_ attributes are not
        // turned into layout params.
        View view = View.inflate(getContext(), R.layout.item_dynamic_praise_user_avatar, null);
        return new AvatarViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        AvatarViewHolder avatarViewHolder = (AvatarViewHolder) holder;
        Praise praise = getDataList().get(position);
        try {
            if (this.feedItem!=null && this.feedItem.getItemType() == 0) {
                avatarViewHolder.avatar.setTag(null);
                ImageLoader2.loadImage(avatarViewHolder.avatar.getContext(), ImageLoader2.appendS1Suffix(praise.getAvatar()), avatarViewHolder.avatar);
            } else {
                // The placeholder replaces whatever image the recycled view held before the
                // conditional load below.
                avatarViewHolder.avatar.setImageDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.color_f0f0f0)));
                avatarViewHolder.avatar.setTag(avatarTag);
                // The suffixed URL is kept on the view in its content description, together with
                // the tag set above.
                avatarViewHolder.avatar.setContentDescription(ImageLoader2.appendS1Suffix(praise.getAvatar()));
                if (feedItem!=null){
                    // When isSameItem returns true, no load is started here, and the placeholder
                    // is what this bind leaves.
                    if (!feedItem.isSameItem(avatarViewHolder.avatar)) {
                        ImageLoader2.loadImage(avatarViewHolder.avatar.getContext(), ImageLoader2.appendS1Suffix(praise.getAvatar()), avatarViewHolder.avatar);
                    }
                }else {
                    avatarViewHolder.avatar.setTag(null);
                    ImageLoader2.loadImage(avatarViewHolder.avatar.getContext(), ImageLoader2.appendS1Suffix(praise.getAvatar()), avatarViewHolder.avatar);

                }

            }
            avatarViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(view);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception during binding is printed, and the row stays as far as binding got.
            e.printStackTrace();
        }


    }

    public void setOnItemClickListener(View.OnClickListener l) {
        itemClickListener = l;
    }

    @Override
    public int getItemCount() {
        // Caps the rows at 20: 35 praises show 20, while 12 praises show 12 through the base
        // count.
        if (getDataList().size() > 20) {
            return 20;
        } else {
            return super.getItemCount();
        }
    }

    public static class AvatarViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar; // 用户头像
        public AvatarViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            this.avatar = (ImageView) view.findViewById(R.id.ivIcon);
        }

    }

}
