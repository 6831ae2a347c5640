/*
 * Shows InterestItem names as a strip of tags, with one tag selected by id. Tapping a tag stores
 * its id and rebinds every row so that the old and new selections restyle. It then reports sub_tag
 * with the position to the FeedActionListener. Tag width is fixed when each holder is created,
 * from the screen width and the item count at that moment.
 */
package com.nordenex.quwensdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.android.utils.Helper;
import com.nordenex.base.ui.BaseRecyclerAdapter;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.InterestItem;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;

public class SubTagAdapter extends BaseRecyclerAdapter<InterestItem> {

    /**
     * "-1" selects nothing unless some item's id is "-1".
     */
    private String selectedTag = "-1";
    private FeedActionListener listener;

    private class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public TagViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView) findView(itemView, R.id.txv_interest_boutique_sub_tag);
        }
    }

    public SubTagAdapter(Context ctx, FeedActionListener listener) {
        super(ctx);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(getContext(), R.layout.item_interest_boutique_sub_tag, null);
        // An empty list is treated as 4 items. On a 1080px screen, 3 tags get 360px each, 6 tags
        // get 1080 / 4.5 = 240px, and an empty list gives 270px. Holders created earlier keep
        // their width.
        final float itemCount = getDataList().size() == 0 ? 4 : getDataList().size();
        float dp4 = 4;
        // more than four tags: show four and a half per screen width
        int itemWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels / (itemCount > dp4 ? dp4 + 0.5f : itemCount));
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TagViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TagViewHolder v = (TagViewHolder) holder;
        final InterestItem item = getDataList().get(position);
        v.label.setText(item.getName());
        // TextUtils.equals also handles a null id or a null selection without throwing.
        if (TextUtils.equals(selectedTag, item.getId())) {
            v.label.setBackgroundResource(R.drawable.bg_interest_boutique_sub_bag_select);
            v.label.setTextColor(getContext().getResources().getColor(R.color.color_2e2e2e));
        } else {
            v.label.setBackgroundResource(R.drawable.bg_interest_boutique_sub_bag_normal);
            v.label.setTextColor(getContext().getResources().getColor(R.color.color_858585));
        }

        v.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTag = item.getId();
                // A full refresh is needed because both the old and the new selection must be
                // restyled.
                notifyDataSetChanged();
                if (Helper.isNotNull(listener)) {
                    // The item argument is null, so listeners receive only the position captured
                    // at bind time.
                    listener.onFeedAction(FeedActionListener.FeedActionType.sub_tag, null, position);
                }
            }
        });
    }

    /**
     * Only stores the id; rows restyle on the next bind or refresh.
     */
    public void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
    }
}
