/*
 * Renders one feed card that shows up to four moments from an item's module: the first fills a
 * large top slot, and the next three fill smaller rows with image, title, creation time, play icon
 * and duration. The constructor inflates the layout once and caches every child view. bindItem
 * then rewrites those views for each item, so one holder can be reused across positions.
 * setStateListener must supply the FeedItem before bindItem, because every image load asks it for
 * the item type. Tapping any filled slot sends a detail action to the stored action listener.
 */
package com.nordenex.quwensdk.ui.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.widgets.WrapImageView;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;

public class NewsExpressHolder implements FeedItemView {

    private View.OnClickListener clickListener;
    private FeedItem callback;
    private Context context;
    private int position;
    private View rootView;

    private FrameLayout videoContainer;
    private WrapImageView topImage;
    private PhotoImageView imageOne;
    private PhotoImageView imageTwo;
    private PhotoImageView imageThree;

    private RelativeLayout topLayout;
    private RelativeLayout layoutOne;
    private RelativeLayout layoutTwo;
    private RelativeLayout layoutThree;

    private TextView topTitle;
    private TextView titleOne;
    private TextView titleTwo;
    private TextView titleThree;

    private TextView timeOne;
    private TextView timeTwo;
    private TextView timeThree;


    private ImageView topPlayIcon;
    private ImageView playIconOne;
    private ImageView playIconTwo;
    private ImageView playIconThree;

    private TextView topDuration;
    private TextView durationOne;
    private TextView durationTwo;
    private TextView durationThree;

    private FeedActionListener listener;

    private VideoHolder videoHolder;

    /**
     * Inflates with a null parent, so the root's layout params are left for whichever container
     * later adds getItemView(). Every child view is looked up once here, so bindItem never
     * searches the tree again. A VideoHolder is also built with the same context.
     */
    public NewsExpressHolder(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_news_express, null);

        topImage = (WrapImageView) rootView.findViewById(R.id.imvNewsTopImage);
        videoContainer = (FrameLayout) rootView.findViewById(R.id.flNewsExpressVideo);
        imageOne = (PhotoImageView) rootView.findViewById(R.id.imvNews1);
        imageTwo = (PhotoImageView) rootView.findViewById(R.id.imvNews2);
        imageThree = (PhotoImageView) rootView.findViewById(R.id.imvNews3);

        topTitle = (TextView) rootView.findViewById(R.id.txvNewsTopTitle);
        titleOne = (TextView) rootView.findViewById(R.id.txvNewsTitle1);
        titleTwo = (TextView) rootView.findViewById(R.id.txvNewsTitle2);
        titleThree = (TextView) rootView.findViewById(R.id.txvNewsTitle3);

        timeOne = (TextView) rootView.findViewById(R.id.txvNewsTimeLabel1);
        timeTwo = (TextView) rootView.findViewById(R.id.txvNewsTimeLabel2);
        timeThree = (TextView) rootView.findViewById(R.id.txvNewsTimeLabel3);

        topLayout = (RelativeLayout) rootView.findViewById(R.id.rlNewsExpressTop);
        layoutOne = (RelativeLayout) rootView.findViewById(R.id.rlNews1);
        layoutTwo = (RelativeLayout) rootView.findViewById(R.id.rlNews2);
        layoutThree = (RelativeLayout) rootView.findViewById(R.id.rlNews3);

        topPlayIcon = (ImageView) rootView.findViewById(R.id.imvNewsExpressTopPlayIcon);
        playIconOne = (ImageView) rootView.findViewById(R.id.imvNewsExpressPlayIcon1);
        playIconTwo = (ImageView) rootView.findViewById(R.id.imvNewsExpressPlayIcon2);
        playIconThree = (ImageView) rootView.findViewById(R.id.imvNewsExpressPlayIcon3);

        topDuration = (TextView) rootView.findViewById(R.id.txvNewsTopDur);
        durationOne = (TextView) rootView.findViewById(R.id.txvNewsExpressPlayTime1);
        durationTwo = (TextView) rootView.findViewById(R.id.txvNewsExpressPlayTime2);
        durationThree = (TextView) rootView.findViewById(R.id.txvNewsExpressPlayTime3);

        videoHolder = new VideoHolder(context);
    }

    @Override
    public View getItemView() {
        return rootView;
    }

    @Override
    public void bindItem(final int position, final Moment item) {
        this.position = position;

        // The rows are hidden first because the holder is reused; without this, a row bound for an
        // earlier item with more moments would stay visible with that item's content. A row is
        // shown again only when the loop gives it a moment.
        layoutOne.setVisibility(View.GONE);
        layoutTwo.setVisibility(View.GONE);
        layoutThree.setVisibility(View.GONE);

        // The size is read once into s. getModule() and getMomentList() must not return null, as
        // they are called without a check.
        for (int i = 0, s = item.getModule().getMomentList().size(); i < s; i++) {
            final Moment moment = item.getModule().getMomentList().get(i);
            // Set to the duration view of the slot being filled, so the shared step after the
            // switch can write its cover text; it stays null for indexes past 3.
            TextView txv = null;
            switch (i) {
                case 0:
                    // The first moment uses the still-image top layout, hiding the video frame and
                    // showing the image area.
                    videoContainer.setVisibility(View.GONE);
                    topLayout.setVisibility(View.VISIBLE);
                    // Tags the image with the feed position that requested it before the image and
                    // the callback go to the loader. The top image asks for the "!s4" suffixed
                    // URL, while the rows use "!s2".
                    topImage.setTag(position);
                    GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrlOpt(moment, 0, "!s4", true), callback.getItemType(), callback, context, topImage);

                    topTitle.setText(moment.getDisplayTitle());

                    // Sends a detail action for this first moment with the card's position;
                    // setActionListener must have been called by the time of the click.
                    topLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onFeedAction(FeedActionListener.FeedActionType.detail, moment, position);
                        }
                    });
                    // GifImageLoader decides the play icon's state from the moment itself.
                    GifImageLoader.showCoverImage(moment, topPlayIcon);
                    txv = topDuration;
                    break;
                case 1:
                    imageOne.setTag(position);
                    // Each row image also gets a text scale of 0.6 and, through setUrl, the
                    // moment's first unsuffixed image URL, alongside the suffixed thumbnail that
                    // is loaded.
                    imageOne.setTextScale(0.6f);
                    imageOne.setUrl(GifImageLoader.getImageUrl(moment, 0));
                    GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrlOpt(moment, 0, "!s2", true), callback.getItemType(), callback, context, imageOne);

                    titleOne.setText(moment.getDisplayTitle());
                    // The creation time is shown exactly as the moment returns it, with no
                    // formatting here.
                    timeOne.setText(moment.getCreateTime());

                    // Shown only after its content is set, undoing the reset at the start of the
                    // method.
                    layoutOne.setVisibility(View.VISIBLE);

                    layoutOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onFeedAction(FeedActionListener.FeedActionType.detail, moment, position);
                        }
                    });
                    GifImageLoader.showCoverImage(moment, playIconOne);
                    txv = durationOne;
                    break;
                case 2:
                    imageTwo.setTag(position);
                    imageTwo.setTextScale(0.6f);
                    imageTwo.setUrl(GifImageLoader.getImageUrl(moment, 0));
                    GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrlOpt(moment, 0, "!s2", true), callback.getItemType(), callback, context, imageTwo);

                    titleTwo.setText(moment.getDisplayTitle());
                    timeTwo.setText(moment.getCreateTime());

                    layoutTwo.setVisibility(View.VISIBLE);

                    layoutTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onFeedAction(FeedActionListener.FeedActionType.detail, moment, position);
                        }
                    });
                    GifImageLoader.showCoverImage(moment, playIconTwo);
                    txv = durationTwo;
                    break;
                case 3:
                    imageThree.setTag(position);
                    imageThree.setTextScale(0.6f);
                    imageThree.setUrl(GifImageLoader.getImageUrl(moment, 0));
                    GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrlOpt(moment, 0, "!s2", true), callback.getItemType(), callback, context, imageThree);

                    titleThree.setText(moment.getDisplayTitle());
                    timeThree.setText(moment.getCreateTime());

                    layoutThree.setVisibility(View.VISIBLE);

                    layoutThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onFeedAction(FeedActionListener.FeedActionType.detail, moment, position);
                        }
                    });
                    GifImageLoader.showCoverImage(moment, playIconThree);
                    txv = durationThree;
                    break;
            }

            // Skipped only when the index matched no case, so moments past the fourth get no cover
            // text.
            if (null != txv) {
                GifImageLoader.bindCoverText(moment, txv);
            }
        }

    }

    @Override
    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void showInFrame(FrameLayout frameLayout, Moment video, int position) {

    }


    @Override
    public void setStateListener(FeedItem callback) {
        // Must be called before bindItem, since every image load there reads the item type from
        // this callback and passes the callback to the loader.
        this.callback = callback;
    }

    @Override
    public void setActionListener(FeedActionListener listener) {
        // The listener is read when a slot is clicked, not when it is bound, so replacing it also
        // redirects clicks on slots that are already bound.
        this.listener = listener;
    }
}
