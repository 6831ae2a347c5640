/*
 * Builds a card from the item_hot_top layout: a large image with a play icon, a title and a
 * duration label. The constructor inflates the layout and resolves the four views.
 * setStateListener stores the FeedItem callback, which bindItem needs for the item type, so the
 * callback must be set first. bindItem loads the first image, sets the title and writes the
 * duration from the first media entry. It then lets GifImageLoader set up the icon and the
 * duration text.
 */
package com.nordenex.quwensdk.ui.hotcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.b.model.NewsImage;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.dynamic.GifImageLoader;

public class HotTopHolder implements FeedItemView {

    private Context context;
    private View rootView;
    private FeedItem callback;

    private ImageView topImageView;
    private ImageView playIconView;
    private TextView titleView;
    private TextView durationView;


    public HotTopHolder(Context context){
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.item_hot_top, null);
        playIconView = rootView.findViewById(R.id.imv_hot_play_icon);
        topImageView = rootView.findViewById(R.id.imv_hot_top);
        titleView = rootView.findViewById(R.id.txv_hot_top_title);
        durationView = rootView.findViewById(R.id.txv_hot_top_dur);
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
        GifImageLoader.loadImage(GifImageLoader.getImageUrl(item, 0), callback.getItemType(), callback, context, topImageView);
        titleView.setText(item.getDisplayTitle());
        // The first media entry must be a NewsImage, or the cast throws ClassCastException. With a
        // null or empty list, the duration is cleared to an empty string so no earlier text stays
        // on the view.
        if (item.getMediaSerials() != null && !item.getMediaSerials().isEmpty()) {
            durationView.setText(((NewsImage) item.getMediaSerials().get(0)).getDuration());
        } else {
            durationView.setText("");
        }
        GifImageLoader.showCoverImage(item, playIconView);
        // This runs after the duration is written, so any text bindCoverText sets on durationView
        // replaces that duration.
        GifImageLoader.bindCoverText(item, durationView);
    }
}
