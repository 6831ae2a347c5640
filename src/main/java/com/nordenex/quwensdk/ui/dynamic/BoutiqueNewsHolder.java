/*
 * Renders a feed card from a module's moment list. The first moment fills the top area and the
 * caption, and moments at list indices 1 to 3 fill up to three news rows with thumbnail, title,
 * time, play icon and cover text. The views and one VideoHolder are created once in the
 * constructor and reused by every bind. bindItem hides the rows, lets bindTopItems rebuild the top
 * area, then walks the list and reveals one row per extra moment. Each click becomes a
 * FeedActionListener call with the clicked moment and the holder's position as it stands at click
 * time. The FeedItem set through setStateListener goes to every image load and to the video
 * player, so it must be set before binding.
 */
package com.nordenex.quwensdk.ui.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.widgets.WrapImageView;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;

public class BoutiqueNewsHolder implements FeedItemView {

    private Context context;
    private View rootView;
    /**
     * Last bound list position. The click listeners read this field when they fire rather than
     * capturing it, so they always report the position of the latest bind.
     */
    private int position;

    private RelativeLayout containerOne;
    private LinearLayout containerTwo;
    private LinearLayout containerThree;
    private PhotoImageView imageLeft;
    private PhotoImageView imageMiddle;
    private PhotoImageView imageRight;
    private WrapImageView singleImage;

    private ImageView playIcon1;
    private ImageView playIcon2;
    private ImageView playIcon3;

    private TextView contentText;
    private TextView playTime1;
    private TextView playTime2;
    private TextView playTime3;

    private LinearLayout topLayout;
    private RelativeLayout itemLayout1;
    private PhotoImageView newsImage1;
    private TextView newsTitle1;
    private TextView newsTime1;
    private RelativeLayout itemLayout2;
    private PhotoImageView newsImage2;
    private TextView newsTitle2;
    private TextView newsTime2;
    private RelativeLayout itemLayout3;
    private PhotoImageView newsImage3;
    private TextView newsTitle3;
    private TextView newsTime3;

    /**
     * Single player reused for the top video; each video bind moves its view into
     * topVideoContainer again.
     */
    private VideoHolder videoPlayer;
    private FrameLayout topVideoContainer;
    private ImageView boutiquePlayIcon;

    private View.OnClickListener clickListener;
    private FeedActionListener actionListener;
    /**
     * Supplied through setStateListener. Every image load calls getItemType on it, so binding any
     * image before it is set throws a NullPointerException.
     */
    private FeedItem controller;

    /**
     * Inflates the card without a parent and looks up the row and container views once. The
     * top-area image views are looked up later, inside bindTopItems, each time they are used.
     */
    public BoutiqueNewsHolder(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_news_boutique, null);

        contentText = (TextView) rootView.findViewById(R.id.txvNewsBoutiqueContent);
        topVideoContainer = (FrameLayout) rootView.findViewById(R.id.flBoutiqueTopVideo);

        videoPlayer = new VideoHolder(context);

        newsImage1 = (PhotoImageView) rootView.findViewById(R.id.imvNews1);
        newsImage2 = (PhotoImageView) rootView.findViewById(R.id.imvNews2);
        newsImage3 = (PhotoImageView) rootView.findViewById(R.id.imvNews3);
        newsTitle1 = (TextView) rootView.findViewById(R.id.txvNewsTitle1);
        newsTitle2 = (TextView) rootView.findViewById(R.id.txvNewsTitle2);
        newsTitle3 = (TextView) rootView.findViewById(R.id.txvNewsTitle3);
        newsTime1 = (TextView) rootView.findViewById(R.id.txvNewsTimeLabel1);
        newsTime2 = (TextView) rootView.findViewById(R.id.txvNewsTimeLabel2);
        newsTime3 = (TextView) rootView.findViewById(R.id.txvNewsTimeLabel3);
        topLayout = (LinearLayout) rootView.findViewById(R.id.llNewsBoutiqueTop);

        containerOne = (RelativeLayout) rootView.findViewById(R.id.llNewsBoutiqueTopContainer1);
        containerTwo = (LinearLayout) rootView.findViewById(R.id.llNewsBoutiqueTopContainer2);
        containerThree = (LinearLayout) rootView.findViewById(R.id.llNewsBoutiqueTopContainer3);

        itemLayout1 = (RelativeLayout) rootView.findViewById(R.id.rlNews1);
        itemLayout2 = (RelativeLayout) rootView.findViewById(R.id.rlNews2);
        itemLayout3 = (RelativeLayout) rootView.findViewById(R.id.rlNews3);


        boutiquePlayIcon = (ImageView) rootView.findViewById(R.id.imvBoutiquePlayIcon);
        playIcon1 = (ImageView) rootView.findViewById(R.id.imvNewsExpressPlayIcon1);
        playIcon2 = (ImageView) rootView.findViewById(R.id.imvNewsExpressPlayIcon2);
        playIcon3 = (ImageView) rootView.findViewById(R.id.imvNewsExpressPlayIcon3);

        playTime1 = (TextView) rootView.findViewById(R.id.txvNewsExpressPlayTime1);
        playTime2 = (TextView) rootView.findViewById(R.id.txvNewsExpressPlayTime2);
        playTime3 = (TextView) rootView.findViewById(R.id.txvNewsExpressPlayTime3);


    }

    @Override
    public View getItemView() {
        return rootView;
    }

    /**
     * Fills the card for one module item. The three rows are hidden first so a recycled holder
     * bound to a shorter list does not keep rows from an earlier bind. For example, a list of
     * three moments shows rows 1 and 2 and leaves row 3 hidden.
     */
    @Override
    public void bindItem(int position, final Moment item) {
        this.position = position;

        itemLayout1.setVisibility(View.GONE);
        itemLayout2.setVisibility(View.GONE);
        itemLayout3.setVisibility(View.GONE);

        // bindTopItems reads element 0 of the list, so an empty moment list fails there with
        // IndexOutOfBoundsException before the loop runs.
        bindTopItems(item);

        // List index i picks the slot. Index 0 is the top area already drawn, indices 1 to 3 map
        // to rows 1 to 3, and any later moments fall into default and are not shown.
        for (int i = 0; i < item.getModule().getMomentList().size(); ++i) {
            // Declared final per iteration so each anonymous listener keeps its own moment rather
            // than the last one in the list.
            final Moment item1 = (Moment) item.getModule().getMomentList().get(i);
            TextView playTimeText;

            switch (i) {
                case 0:
                    // The whole top block opens the first moment's detail view.
                    topLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onFeedAction(FeedActionListener.FeedActionType.detail, item1, BoutiqueNewsHolder.this.position);
                        }
                    });
                    break;
                case 1:
                    // Each row image is tagged with the bound position and given the URL from
                    // getImageUrl for image 0. It is then loaded from the "!s2"-suffixed URL of
                    // that image through GifImageLoader, with the controller's item type.
                    newsImage1.setTag(position);
                    newsImage1.setTextScale(0.6f);
                    newsImage1.setUrl(GifImageLoader.getImageUrl(item1, 0));
                    GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrlOpt(item1, 0, "!s2", true), controller.getItemType(), controller, context, newsImage1);
                    newsTitle1.setText(item1.getDisplayTitle());
                    // playTimeText only aliases the row's play-time label, so the cover-text call
                    // reads the same in all three cases.
                    playTimeText = playTime1;
                    newsTime1.setText(item1.getCreateTime());
                    // Revealed only after its content is set, undoing the reset at the top of
                    // bindItem.
                    itemLayout1.setVisibility(View.VISIBLE);
                    itemLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onFeedAction(FeedActionListener.FeedActionType.detail, item1, BoutiqueNewsHolder.this.position);
                        }
                    });
                    GifImageLoader.showCoverImage(item1, playIcon1);
                    GifImageLoader.bindCoverText(item1, playTimeText);
                    break;
                case 2:
                    newsImage2.setTag(position);
                    newsImage2.setTextScale(0.6f);
                    newsImage2.setUrl(GifImageLoader.getImageUrl(item1, 0));
                    GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrlOpt(item1, 0, "!s2", true), controller.getItemType(), controller, context, newsImage2);
                    newsTitle2.setText(item1.getDisplayTitle());
                    playTimeText = playTime2;
                    newsTime2.setText(item1.getCreateTime());
                    itemLayout2.setVisibility(View.VISIBLE);
                    itemLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onFeedAction(FeedActionListener.FeedActionType.detail, item1, BoutiqueNewsHolder.this.position);
                        }
                    });
                    GifImageLoader.showCoverImage(item1, playIcon2);
                    GifImageLoader.bindCoverText(item1, playTimeText);
                    break;
                case 3:
                    newsImage3.setTag(position);
                    newsImage3.setTextScale(0.6f);
                    newsImage3.setUrl(GifImageLoader.getImageUrl(item1, 0));
                    GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrlOpt(item1, 0, "!s2", true), controller.getItemType(), controller, context, newsImage3);
                    newsTitle3.setText(item1.getDisplayTitle());
                    playTimeText = playTime3;
                    newsTime3.setText(item1.getCreateTime());
                    itemLayout3.setVisibility(View.VISIBLE);
                    itemLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onFeedAction(FeedActionListener.FeedActionType.detail, item1, BoutiqueNewsHolder.this.position);
                        }
                    });
                    GifImageLoader.showCoverImage(item1, playIcon3);
                    GifImageLoader.bindCoverText(item1, playTimeText);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void showInFrame(FrameLayout container, Moment item, int flag) {

    }

    // 顶部内容：单图或视频、两图、三图
    public void bindTopItems(Moment item){
        // Resets all four top views to GONE, then shows only the one that matches the first
        // moment's media count. With a count of 0 none is shown and only the caption is set.
        containerOne.setVisibility(View.GONE);
        containerTwo.setVisibility(View.GONE);
        containerThree.setVisibility(View.GONE);
        topVideoContainer.setVisibility(View.GONE);
        final Moment topItem = (Moment) item.getModule().getMomentList().get(0);

        // Layout choice by count: 1 gives a video or one large image, 2 gives two images, and 3 or
        // more gives three images built from media 0 to 2. For example, a count of 5 shows the
        // three-image row and ignores media 3 and 4.
        int count = topItem.getMediaSerials().size();
        if(1== count){

            // A single medium with a cover image is played in the shared VideoHolder instead of
            // being shown as a picture.
            if (GifImageLoader.hasCoverImage(topItem)) {


                containerOne.setVisibility(View.GONE);
                topVideoContainer.setVisibility(View.VISIBLE);

                // Only taps on the player's imv_video_play view are forwarded as play_video; other
                // taps inside the player are ignored here.
                videoPlayer.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (R.id.imv_video_play == v.getId()) {
                            actionListener.onFeedAction(FeedActionListener.FeedActionType.play_video, topItem, position);
                        }
                    }
                });
                videoPlayer.setStateListener(controller);
                // A moment flagged for refresh skips this bind once and has its flag cleared. The
                // player keeps its current state for this pass, and the next bind of the same
                // moment rebinds it normally.
                if(!topItem.isToRefresh()) {

                    videoPlayer.bindItem(position, topItem);
                }else {
                    topItem.setToRefresh(false);
                }

                // The player's view is only ever added to this container, so clearing it first
                // keeps addView from failing on a view that already has a parent.
                topVideoContainer.removeAllViews();
                topVideoContainer.addView(videoPlayer.getItemView());

            }else {
                containerOne.setVisibility(View.VISIBLE);
                topVideoContainer.setVisibility(View.GONE);
                // The single image loads the "!s4"-suffixed URL of media 0, not the "!s2" form
                // used by the multi-image layouts and the rows.
                singleImage = (WrapImageView) rootView.findViewById(R.id.imvNewsBoutiqueOne1);
                singleImage.setTag(position);
                GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrlOpt(topItem, 0, "!s4", true), controller.getItemType(), controller, context, singleImage);
            }
        }

        // This is a separate if rather than an else-if of the count-1 check, but the counts
        // exclude each other, so at most one layout branch runs.
        if(2==count){
            containerTwo.setVisibility(View.VISIBLE);
            imageLeft = (PhotoImageView) rootView.findViewById(R.id.imvNewsBoutiqueTwo1);
            imageMiddle = (PhotoImageView) rootView.findViewById(R.id.imvNewsBoutiqueTwo2);
            // The two-image layout scales overlay text by 0.8, while the three-image layout and
            // the rows use 0.6.
            imageLeft.setTextScale(0.8f);
            imageMiddle.setTextScale(0.8f);
            imageLeft.setUrl(GifImageLoader.getImageUrl(topItem, 0));
            imageMiddle.setUrl(GifImageLoader.getImageUrl(topItem, 1));
            imageLeft.setTag(position);
            imageMiddle.setTag(position);
            GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrlOpt(topItem, 0, "!s2", true), controller.getItemType(), controller, context, imageLeft);
            GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrlOpt(topItem, 1, "!s2", true), controller.getItemType(), controller, context, imageMiddle);
        }else if(3 <=count){
            containerThree.setVisibility(View.VISIBLE);
            imageLeft = (PhotoImageView) rootView.findViewById(R.id.imvNewsBoutiqueThree1);
            imageMiddle = (PhotoImageView) rootView.findViewById(R.id.imvNewsBoutiqueThree2);
            imageRight = (PhotoImageView) rootView.findViewById(R.id.imvNewsBoutiqueThree3);
            imageLeft.setUrl(GifImageLoader.getImageUrl(topItem, 0));
            imageMiddle.setUrl(GifImageLoader.getImageUrl(topItem, 1));
            imageRight.setUrl(GifImageLoader.getImageUrl(topItem, 2));
            imageLeft.setTextScale(0.6f);
            imageMiddle.setTextScale(0.6f);
            imageRight.setTextScale(0.6f);
            imageLeft.setTag(position);
            imageMiddle.setTag(position);
            imageRight.setTag(position);
            GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrlOpt(topItem, 0, "!s2", true), controller.getItemType(), controller, context, imageLeft);
            GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrlOpt(topItem, 1, "!s2", true), controller.getItemType(), controller, context, imageMiddle);
            GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrlOpt(topItem, 2, "!s2", true), controller.getItemType(), controller, context, imageRight);


        }
        // The caption always comes from the first moment's display title, whichever layout was
        // chosen.
        contentText.setText(topItem.getDisplayTitle());
    }

    /**
     * Must be called before bindItem, since binding reads the controller.
     */
    @Override
    public void setStateListener(FeedItem controller) {
        this.controller = controller;
    }

    /**
     * The listener is read only when a tap happens, so it may be set after bindItem but must be
     * set before the first tap.
     */
    @Override
    public void setActionListener(FeedActionListener listener) {
        actionListener = listener;
    }



}
