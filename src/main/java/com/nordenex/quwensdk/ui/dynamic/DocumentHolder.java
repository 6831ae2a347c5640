/*
 * Shows a long-text post: the moment's content as a title, and its long-text HTML body folded to
 * three lines with a full-text button. Below that comes a video player, a grid of up to three
 * images with a total-count label, or nothing. bindItem does all the work. setImageTags,
 * setStateListener and setOnItemClickListener store values it reads, so they apply from the next
 * bind. The click listener is shared by the full-text button and the video player.
 */
package com.nordenex.quwensdk.ui.dynamic;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.android.utils.Helper;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.MomentBody;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.b.model.NewsImage;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.widgets.GridImageView;
import com.nordenex.quwensdk.ui.widgets.VoteListView;
import com.nordenex.quwensdk.ui.widgets.VoteView;

import java.util.ArrayList;
import java.util.List;

public class DocumentHolder implements FeedItemView {

    private Context context;
    private View rootView;
    private TextView contentText;
    private int position;
    /**
     * Grid info handed to GridImageView.setItemInfo on each image bind; filled by setImageTags.
     */
    private int imageIndex;
    private String imageTag1;
    private String imageTag2;
    private String imageTag3;

    private View.OnClickListener clickListener;
    private FeedItem controller;

    private FrameLayout mediaContainer;
    private TextView fullTextButton;
    private TextView titleText;

    public DocumentHolder(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_document, null);
        mediaContainer = (FrameLayout) rootView.findViewById(R.id.frl_dynamic_document_media);
        titleText = (TextView) rootView.findViewById(R.id.txv_title);
        contentText = (TextView) rootView.findViewById(R.id.txv_content);
        fullTextButton = (TextView) rootView.findViewById(R.id.txv_fulltext);
        // Title view is made visible once here; bindItem never hides it.
        titleText.setVisibility(View.VISIBLE);
    }

    @Override
    public View getItemView() {
        return rootView;
    }

    /**
     * Binds one moment. When the moment has no long-text info, the method returns before touching
     * any view, so the card keeps whatever an earlier bind put there.
     */
    @Override
    public void bindItem(int position, Moment item) {
        this.position = position;
        String title = item.getContent();
        MomentBody mb = item.getLongTextInfo();
        if (!Helper.isNotNull(mb)) {
            return;
        }

        String content = mb.getLongText();
        titleText.setText(title);
        contentText.setText(Html.fromHtml(content));
        // The line limit is lifted before layout so the count read below is the body's full
        // length, not one clamped to 3 by a previous bind.
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself first so it runs once per bind, after the new text
                // is laid out. For example, a 7-line body is cut to 3 lines and the full-text
                // button is shown, while a 3-line body stays whole and the button is hidden.
                contentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (contentText.getLineCount() > 3) {
                    contentText.setMaxLines(3);
                    fullTextButton.setVisibility(View.VISIBLE);

                } else {
                    fullTextButton.setVisibility(View.GONE);
                }
            }
        });

        // The button forwards to the item click listener with itself as the view, and does nothing
        // while no listener is set.
        fullTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onClick(fullTextButton);
                }
            }
        });

        ArrayList<NewsImage> videoSerial = mb.getVideoSerial();
        // 展示图片
        List<NewsImage> images = item.getMediaSerials();
        mediaContainer.setVisibility(View.VISIBLE);
        // Video takes precedence: a non-empty video series in the long-text info shows the player,
        // and the moment's media list is used only when there is none.
        if (Helper.isNotNull(videoSerial) && videoSerial.size() > 0) {
            mediaContainer.removeAllViews();
            // A new VideoHolder is made on each bind and given the whole moment, along with the
            // click listener and controller held at this point.
            VideoHolder videoHolder = new VideoHolder(context);
            mediaContainer.addView(videoHolder.getItemView());
            videoHolder.setStateListener(controller);
            videoHolder.setOnItemClickListener(clickListener);
            videoHolder.bindItem(position, item);
        } else if (Helper.isNotNull(images) && images.size() > 0) {
            // The grid layout is inflated anew each bind, so the count label starts from its
            // layout default every time and only needs turning on.
            View mediaLayout = LayoutInflater.from(context).inflate(R.layout.item_dynamic_document_more_image, null);
            GridImageView mediaView = (GridImageView) mediaLayout.findViewById(R.id.grd_dynamic_image);
            mediaView.setFromLarge(true);
            mediaView.setSquare(true);
            mediaView.setTag(position);
            mediaView.setQueueOperate(controller);
            mediaView.setItemInfo(imageIndex, "" + item.getMomentId(), imageTag1, imageTag2, imageTag3);
            final TextView imageCount = (TextView) mediaLayout.findViewById(R.id.txv_image_count);
            mediaContainer.removeAllViews();
            mediaContainer.addView(mediaLayout);
            if (item != null) {
                int size = images.size();

                if (size == 0) {
                    mediaContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                } else {
                    LinearLayout.LayoutParams layoutParams = new
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.bdp_5);
                    mediaContainer.setLayoutParams(layoutParams);
                    // With more than three images, the grid gets the first three and the label
                    // shows the total; for example, 5 images show three thumbnails and "5".
                    if (size > 3) {
                        imageCount.setVisibility(View.VISIBLE);
                        imageCount.setText(String.valueOf(size));

                        mediaView.setImages(images.subList(0, 3));
                    } else {
                        mediaView.setImages(images);

                    }
                }
            }
        } else {
            // With neither video nor images, the media area is taken out of the layout.
            mediaContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Stores grid info for the next bindItem; nothing is redrawn until then.
     */
    public void setImageTags(int index, String tag1, String tag2, String tag3) {
        imageIndex = index;
        imageTag1 = tag1;
        imageTag2 = tag2;
        imageTag3 = tag3;
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void showInFrame(FrameLayout container, Moment item, int flag) {

    }

    @Override
    public void setStateListener(FeedItem controller) {
        this.controller = controller;
    }

    @Override
    public void setActionListener(FeedActionListener listener) {

    }

    public void setVoteResultListener(VoteView.VoteResultListener voteResultListener) {

    }

    public void setVoteSubmitListener(VoteListView.VoteSubmitListener voteSubmitListener) {

    }
}
