/*
 * Feed item view that renders a Moment's link list and sends a tapped link to
 * LinkRouter.openWebPage. showInFrame fills a caller-supplied frame with media chosen by the
 * moment's vote media type: an image grid for 1, a VideoHolder for 2, and for any other value it
 * hides the frame. The controller, click listener and display values set through the setters must
 * be in place before showInFrame, which passes them on.
 */
package com.nordenex.quwensdk.ui.dynamic;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.LinkItem;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.b.model.NewsImage;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.widgets.DynamicLinkListView;
import com.nordenex.quwensdk.ui.widgets.GridImageView;
import com.nordenex.quwensdk.ui.widgets.VoteListView;
import com.nordenex.quwensdk.ui.widgets.VoteView;
import com.nordenex.quwensdk.utils.LinkRouter;

import java.util.List;

public class RichTextHolder implements FeedItemView {
    private final Context context;
    private DynamicLinkListView richTextView;
    private FeedItem controller;
    private View.OnClickListener clickListener;
    private int position;
    private VideoHolder voteHolder;
    private GridImageView gridView;
    private int viewType;
    private String labelA;
    private String labelB;
    private String labelC;

    public RichTextHolder(final Context context) {
        this.context = context;
        richTextView = new DynamicLinkListView(context, null);
    }

    @Override
    public View getItemView() {
        return richTextView;
    }

    @Override
    public void bindItem(int position, final Moment moment) {
        // The link listener is replaced on each bind, so a click routes with the moment bound most
        // recently.
        richTextView.setLinks(moment.getLinkInfo());
        this.position = position;
        richTextView.setLinkClickListener(new DynamicLinkListView.LinkClickListener() {
            @Override
            public void onLinkClick(LinkItem link) {
                // The holder's context is cast to FragmentActivity, so it must be created with
                // one, or the cast throws on the first click.
                LinkRouter.openWebPage((FragmentActivity) RichTextHolder.this.context, link, moment);
            }
        });
    }

    public void setDisplayInfo(int viewType, String labelA, String labelB, String labelC) {
        this.viewType = viewType;
        this.labelA = labelA;
        this.labelB = labelB;
        this.labelC = labelC;
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void showInFrame(FrameLayout frameLayout, Moment news, int position) {
        int voteType = news.getVoteMediaType();
        // 1：图片，2：视频
        if (1 == voteType) {
            frameLayout.setVisibility(View.VISIBLE);
            // A new grid is inflated and swapped into the frame on each call, replacing whatever
            // the frame held before.
            gridView = (GridImageView) LayoutInflater.from(context).inflate(R.layout.layout_grid_image, null);
            frameLayout.removeAllViews();
            frameLayout.addView(gridView);
            List<NewsImage> gsonImages = news.getMediaSerials();
            // A null media list leaves the empty grid in place with the frame's existing layout
            // params; an empty list collapses the frame to 0 by 0.
            if (gsonImages == null) return;
            if (gsonImages.size() == 0) {
                frameLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                return;
            }
            // A non-empty list gets full width, wrapped height and a bottom margin read from
            // bdp_10.
            LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parmas.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.bdp_10);
            frameLayout.setLayoutParams(parmas);
            gridView.setSquare(true);
            gridView.setTag(position);
            gridView.setQueueOperate(controller);
            // controller must be set before this call, because its item type is read here.
            gridView.setScrollState(controller.getItemType());
            gridView.setImages(news.getMediaSerials());
            gridView.setItemInfo(viewType, news.getMomentId() + "", labelA, labelB, labelC);
        } else if (2 == voteType) {
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.removeAllViews();
            // A new VideoHolder is built on each call and given the controller and click listener
            // before bindItem, so both are in place when it binds.
            voteHolder = new VideoHolder(context);
            voteHolder.setStateListener(controller);
            voteHolder.setOnItemClickListener(clickListener);
            frameLayout.addView(voteHolder.getItemView());
            voteHolder.bindItem(position, news);
        } else {
            // Any type other than 1 or 2 hides the frame and leaves its children as they were.
            frameLayout.setVisibility(View.GONE);
        }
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
