/*
 * Builds a video-style card from the item_hot_video layout, with a cover image, a duration label
 * and the content text. The constructor inflates the layout and resolves the three views.
 * setStateListener stores the FeedItem callback and setOnItemClickListener stores a click
 * listener. bindItem then fills the views for one Moment. bindItem calls getItemType on the
 * callback, so setStateListener must be called before it.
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

public class HotVideoHolder implements FeedItemView {

    private Context context;
    private View rootView;
    private FeedItem callback;
    private ImageView coverView;
    private TextView durationView;
    private TextView contentView;
    private View.OnClickListener clickListener;

    private int position;

    public HotVideoHolder(Context context){
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.item_hot_video, null);
        coverView = rootView.findViewById(R.id.imv_video_cover);
        durationView = rootView.findViewById(R.id.txv_video_time);
        contentView = rootView.findViewById(R.id.txv_hot_content);
    }

    @Override
    public View getItemView() {
        return rootView;
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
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
        contentView.setText(item.getContent());
        // The duration comes from the first media entry, which must be a NewsImage for the cast to
        // succeed. If the list is null or empty, the label keeps whatever text it already had.
        if(item.getMediaSerials() != null && item.getMediaSerials().size() > 0){
            durationView.setText(((NewsImage) item.getMediaSerials().get(0)).getDuration());
        }
        // The cover loads image index 0 whether or not a media entry was found above.
        GifImageLoader.loadImage(GifImageLoader.getImageUrl(item, 0), callback.getItemType(), callback, context, coverView);
    }
}
