/*
 * Feed item view that shows a Moment's media list in a GridImageView. Callers set the FeedItem
 * controller through setStateListener and the display values through setDisplayInfo before
 * bindItem. bindItem then hands the controller, its item type as scroll state, the images, and the
 * stored view type and labels to the grid.
 */
package com.nordenex.quwensdk.ui.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.widgets.GridImageView;
import com.nordenex.quwensdk.ui.widgets.VoteListView;
import com.nordenex.quwensdk.ui.widgets.VoteView;

public class GridImageHolder implements FeedItemView {
    private GridImageView gridView;
    private View.OnClickListener clickListener;
    private FeedItem controller;
    private int position;
    private int viewType;
    private String labelA;
    private String labelB;
    private String labelC;

    public GridImageHolder(Context context) {
        gridView = (GridImageView) LayoutInflater.from(context).inflate(R.layout.layout_grid_image, null);
    }

    @Override
    public View getItemView() {
        return gridView;
    }

    @Override
    public void bindItem(int position, final Moment moment) {
        // A null moment returns without touching the grid, which keeps whatever it was last bound
        // to.
        if (moment == null) return;
        this.position = position;
        gridView.setTag(position);

        // controller must be non-null here, because its item type is read on the next line.
        gridView.setQueueOperate(controller);
        gridView.setScrollState(controller.getItemType());
        gridView.setImages(moment.getMediaSerials());
        // The moment id is converted to a string by concatenation before it is passed to the grid.
        gridView.setItemInfo(viewType, moment.getMomentId() + "", labelA, labelB, labelC);
    }

    public void setDisplayInfo(int viewType, String labelA, String labelB, String labelC) {
        // The stored values are read only in bindItem, so a change made after binding shows up at
        // the next bind.
        this.viewType = viewType;
        this.labelA = labelA;
        this.labelB = labelB;
        this.labelC = labelC;
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener l) {
        // Stored but not read anywhere in this class.
        this.clickListener = l;
    }

    @Override
    public void showInFrame(FrameLayout frameLayout, Moment news, int position) {
    }

    @Override
    public void setStateListener(FeedItem controller) {
        this.controller = controller;
    }

    @Override
    public void setActionListener(FeedActionListener listener) {
    }

    public void setVoteResultListener(VoteView.VoteResultListener listener) {

    }

    public void setVoteSubmitListener(VoteListView.VoteSubmitListener listener) {

    }
}
