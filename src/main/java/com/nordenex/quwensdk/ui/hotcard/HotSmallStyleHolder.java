/*
 * Builds a compact feed card from the item_hot_style_small layout. The card has a cover image, a
 * play icon, a play-time label, a creation-time label and a title. The constructor inflates the
 * layout and resolves these five views. setStateListener stores the FeedItem callback, and
 * bindItem fills the views from one Moment. The card shows the display title rather than the
 * content text, and it leaves the icon and the play-time label to GifImageLoader helpers.
 * setStateListener must run before bindItem, which reads the callback's item type.
 */
package com.nordenex.quwensdk.ui.hotcard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.dynamic.GifImageLoader;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;

public class HotSmallStyleHolder implements FeedItemView {

    private Context context;
    private View rootView;

    private FeedItem callback;
    private TextView titleView;
    private TextView timeLabelView;
    private TextView playTimeView;
    private PhotoImageView coverView;
    private ImageView playIconView;

    private int position;

    public HotSmallStyleHolder(Context context){
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.item_hot_style_small, null);
        titleView = rootView.findViewById(R.id.txv_hot_small_title);
        timeLabelView = rootView.findViewById(R.id.txv_hot_small_time_label);
        playTimeView = rootView.findViewById(R.id.txv_hot_small_play_time);
        coverView = rootView.findViewById(R.id.txv_hot_small_cover);
        playIconView = rootView.findViewById(R.id.txv_hot_small_play_icon);
    }

    @Override
    public View getItemView() {
        return rootView;
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener clickListener) {

    }

    @Override
    public void showInFrame(FrameLayout frame, Moment d, int mtype) {

    }

    @Override
    public void setStateListener(final FeedItem callback) {
        this.callback = callback;
    }

    @Override
    public void setActionListener(FeedActionListener listener) {

    }

    @Override
    public void bindItem(int position, Moment item) {
        this.position = position;
        // Sets an opaque light gray background, 0xFFF0F0F0, under the cover, then tags the cover
        // with the position before loadImage receives it.
        coverView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        coverView.setTag(position);
        // Starts the cover load with image index 0 before any text is set. The later steps do not
        // depend on this call.
        GifImageLoader.loadImage(GifImageLoader.getImageUrl(item, 0), callback.getItemType(), callback, context, coverView);
        timeLabelView.setText(item.getCreateTime());
        titleView.setText(item.getDisplayTitle());
        // GifImageLoader fills the play icon and the play-time label from the item itself. This
        // holder passes it only the item and the target view.
        GifImageLoader.showCoverImage(item, playIconView);
        GifImageLoader.bindCoverText(item, playTimeView);
    }
}
