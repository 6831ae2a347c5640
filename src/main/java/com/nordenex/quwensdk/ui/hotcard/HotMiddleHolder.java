/*
 * Builds a feed card from the item_hot_middle layout, showing the content text with two images in
 * a left slot and a right slot. The constructor inflates the layout and resolves the three views.
 * setStateListener keeps the FeedItem callback. bindItem prepares both image slots the same way,
 * and they differ only in the image index they load. bindItem calls getItemType on the stored
 * callback, so setStateListener must come first.
 */
package com.nordenex.quwensdk.ui.hotcard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.dynamic.GifImageLoader;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;

public class HotMiddleHolder implements FeedItemView {

    private Context context;
    private View rootView;
    private FeedItem callback;
    private PhotoImageView leftView;
    private TextView contentView;
    private PhotoImageView rightView;

    private int position;

    public HotMiddleHolder(Context context){
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.item_hot_middle, null);
        contentView = rootView.findViewById(R.id.txv_hot_content);
        leftView = rootView.findViewById(R.id.piv_left);
        rightView = rootView.findViewById(R.id.piv_right);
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
        contentView.setText(item.getContent());
        // Both image views get the same opaque light gray background, 0xFFF0F0F0, beneath their
        // images.
        leftView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        rightView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        // Both views carry the same position tag, so the tag tells which item a view belongs to
        // but not which slot it is.
        leftView.setTag(position);
        rightView.setTag(position);
        // The left view loads image index 0 and the right view loads index 1, each through its own
        // loadImage call with the same callback and item type.
        GifImageLoader.loadImage(GifImageLoader.getImageUrl(item, 0), callback.getItemType(), callback, context, leftView);
        GifImageLoader.loadImage(GifImageLoader.getImageUrl(item, 1), callback.getItemType(), callback, context, rightView);
    }
}
