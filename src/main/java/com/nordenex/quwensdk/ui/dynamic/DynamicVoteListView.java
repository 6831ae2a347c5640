/*
 * Wraps a VoteListView, created in code, as a feed item view and relays its vote submissions.
 * bindItem binds the Moment to the list and registers this object for submissions, which
 * onVoteSubmit forwards to the listener from setVoteSubmitListener. showInFrame puts the entry's
 * media into a caller-supplied frame: an image view with a viewer launch for media type 1, a
 * VideoHolder for type 2, and a hidden frame for any other type. The state listener from
 * setStateListener is read in the image branch and passed to each VideoHolder, so it must be set
 * before showInFrame.
 */
package com.nordenex.quwensdk.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvaza.android.utils.Helper;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.ui.act.PhotoViewActivityNew;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.widgets.VoteListView;
import com.nordenex.quwensdk.ui.widgets.VoteView;
import com.nordenex.quwensdk.ui.widgets.photoview.ImageInfo;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoInfo;
import com.nordenex.quwensdk.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/***
 * 新版投票
 */
public class DynamicVoteListView implements FeedItemView, VoteListView.VoteSubmitListener {

    private VoteListView voteListView;
    /**
     * The outer submit listener; submissions are dropped while it is null.
     */
    private VoteListView.VoteSubmitListener voteListCallback;
    private View.OnClickListener clickListener;
    private int type;
    private String name;
    private String caption;
    private String subtitle;
    private VideoHolder optionsHolder;
    /**
     * Holds the one PhotoInfo of the latest image built by showInFrame and is sent whole to the
     * viewer.
     */
    ArrayList<PhotoInfo> photoInfoList = new ArrayList<>();
    private FeedItem contentListener;
    private final Context context;
    private PhotoImageView photoImage;
    private int position;

    public DynamicVoteListView(Context context) {
        this.context = context;
        // The list is built once here and returned unchanged by getItemView, so every bind reuses
        // the same widget.
        voteListView = new VoteListView(context);
    }

    /**
     * 是否是gif图
     */
    private boolean isGifUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int i = url.lastIndexOf(".");
            //最后一个点后面的字符串如果是gif，则为GIF图
            if (i >= 0 && i < url.length()) {
                // The substring after the last dot must equal "gif" exactly: "x.jpg.gif" is true,
                // while "x.gif?w=1" and "x.GIF" are false.
                String type = url.substring(i + 1);
                if (TextUtils.equals("gif", type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View getItemView() {
        return voteListView;
    }

    public void setVoteResultCallback(VoteView.VoteResultListener callback) {
    }

    public void setVoteSubmitListener(VoteListView.VoteSubmitListener listener) {
        voteListCallback = listener;
    }

    @Override
    public void setActionListener(FeedActionListener actionListener) {

    }

    @Override
    public void bindItem(int position, Moment moment) {
        this.position = position;
        // The vote is bound before this object registers for submissions, and each bind registers
        // it again.
        voteListView.bindVote(position, moment, false);
        voteListView.setVoteListResultCallBack(this);
    }

    public void setItemInfo(int type, String name, String caption, String subtitle) {
        this.type = type;
        this.name = name;
        this.caption = caption;
        this.subtitle = subtitle;
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void showInFrame(FrameLayout layout, final Moment moment, int index) {
        // A null Moment returns before the frame is touched, so the frame keeps whatever it showed
        // before.
        if (Helper.isNull(moment)) {
            return;
        }
        int voteMediaType = moment.getVoteMediaType();
        // 1：图片，2：视频
        if (1 == voteMediaType) {
            layout.setVisibility(View.VISIBLE);
            photoImage = new PhotoImageView(context);
            photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoImage.setTag(index);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int densityPad = (int) (48 * context.getResources().getDisplayMetrics().density);
            // The image is full width and half of (screen width minus 48dp) tall: 720px at density
            // 2 gives (720 − 96) / 2 = 312px.
            int imageWidth = (width - densityPad) / 2;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageWidth);
            layout.removeAllViews();
            layout.addView(photoImage, lp);
            // An entry with no media keeps the blank image view, with no click handler.
            if (moment.getMediaSerials() == null || moment.getMediaSerials().size() == 0) {
                return;
            }
            final PhotoInfo photoInfo = new PhotoInfo();
            ImageInfo imageInfo = new ImageInfo();
            // The thumbnail URL appends "!V9" to the first media URL and is the one loaded; the
            // full URL is kept for the viewer.
            imageInfo.setThumbUrl(moment.getMediaSerials().get(0).getUrl() + "" +
                    "!V9");
            imageInfo.setUrl(moment.getMediaSerials().get(0).getUrl());
            imageInfo.setWidth(moment.getMediaSerials().get(0).getWidth());
            imageInfo.setHeight(moment.getMediaSerials().get(0).getHeight());
            photoInfo.setImageInfo(imageInfo);
            photoImage.setUrl(moment.getMediaSerials().get(0).getUrl());
            //滑动图片默认图
            photoImage.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_f0f0f0)));
            // 类型为0时直接加载，否则仅在不是同一项时加载
            if (contentListener.getItemType() == 0) {
                // Item type 0 always loads after clearing the tag.
                photoImage.setTag(null);
                ImageLoader2.loadImage(context, moment.getMediaSerials().get(0).getUrl() + "!V9",
                        photoImage);
            } else {
                // The index tag and content description are set before isSameItem runs; the load
                // happens only when it reports a different item.
                photoImage.setTag(index);
                photoImage.setContentDescription(moment.getMediaSerials().get(0).getUrl() + "!V9");
                if (!contentListener.isSameItem(photoImage)) {
                    photoImage.setTag(null);
                    ImageLoader2.loadImage(context, moment.getMediaSerials().get(0).getUrl() + "" +
                            "!V9", photoImage);
                }
            }
            // Cleared first, so the list holds just the current image.
            photoInfoList.clear();
            photoInfoList.add(photoInfo);
            photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = moment.getMediaSerials().get(0).getUrl();
                    boolean gifUrl = isGifUrl(url);
                    // The view's current image info replaces the bind-time info before the viewer
                    // starts.
                    photoInfo.setImageInfo(photoImage.getInfo());
                    Intent intent = new Intent(context, PhotoViewActivityNew.class);
                    intent.putExtra("extra_photo_info", photoInfoList);
                    intent.putExtra("extra_position", 0);
                    context.startActivity(intent);

                    // Clicks are blocked for 400 ms so repeated taps open the viewer only once.
                    photoImage.setClickable(false);
                    photoImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            photoImage.setClickable(true);
                        }
                    }, 400);
                }
            });
        } else if (2 == voteMediaType) {
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            // A fresh holder per call takes the listeners held now.
            optionsHolder = new VideoHolder(context);
            optionsHolder.setStateListener(contentListener);
            optionsHolder.setOnItemClickListener(clickListener);
            layout.addView(optionsHolder.getItemView());
            optionsHolder.bindItem(index, moment);
        } else {
            // Any media type other than 1 or 2 hides the frame.
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setStateListener(FeedItem listener) {
        this.contentListener = listener;
    }

    @Override
    public void onVoteSubmit(int position, Moment moment, List<Integer> dataSetList) {
        // Forwards the position, Moment and chosen option list unchanged.
        if (voteListCallback != null) {
            voteListCallback.onVoteSubmit(position, moment, dataSetList);
        }
    }
}
