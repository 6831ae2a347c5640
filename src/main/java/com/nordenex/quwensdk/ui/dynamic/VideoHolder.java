/*
 * Binds a video card. While the moment is not playing, it shows a cover image, duration text and
 * play button; while the moment is marked as playing, it moves the shared player view from the
 * FeedItem into this card's frame. The last cover URL is remembered in the cover view's content
 * description, so rebinding the same video does not reload the image. setOnItemClickListener
 * supplies the play button handler, and setStateListener must be called before any bind that
 * reaches the callback.
 */
package com.nordenex.quwensdk.ui.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.android.utils.Helper;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.b.model.NewsImage;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.widgets.VideoRelativeLayout;
import com.nordenex.quwensdk.ui.widgets.VoteListView;
import com.nordenex.quwensdk.ui.widgets.VoteView;
import com.nordenex.quwensdk.utils.ImageLoader2;

public class VideoHolder implements FeedItemView {

    private Context context;
    private View rootView;
    private View.OnClickListener playClickListener;
    private VideoRelativeLayout videoContainer;
    private TextView durationText;
    private ImageView coverImage;
    private FeedItem callback;
    private int position;

    public VideoHolder(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_exo_video_player, null);

        coverImage = (ImageView) rootView.findViewById(R.id.imv_video_cover);
        videoContainer = (VideoRelativeLayout) rootView.findViewById(R.id.rel_video_container);
        durationText = (TextView) rootView.findViewById(R.id.txv_video_time);
    }

    @Override
    public View getItemView() {
        return rootView;
    }

    @Override
    public void bindItem(int position, Moment item) {
        // A null item leaves every view as it was.
        if (Helper.isNull(item)) {
            return;
        }
        this.position = position;
        if (!item.isPlaying()) {
            // The play listener is reattached on each bind, so the one most recently set through
            // setOnItemClickListener is the one used.
            rootView.findViewById(R.id.imv_video_play).setOnClickListener(playClickListener);
            rootView.findViewById(R.id.rel_video_bg).setVisibility(View.VISIBLE);
            NewsImage mediaSerial = null;
            // For type 7 with a non-empty video serial in its long text info, the first of those
            // is used; otherwise the first media serial is used. If neither exists, the cover and
            // duration are left untouched.
            if (item.getType() == 7 && item.getLongTextInfo() != null && item.getLongTextInfo().getVideoSerial() != null && item.getLongTextInfo().getVideoSerial().size() > 0) {
                mediaSerial = item.getLongTextInfo().getVideoSerial().get(0);
            } else if (item.getMediaSerials() != null && item.getMediaSerials().size() > 0) {
                mediaSerial = item.getMediaSerials().get(0);
            }
            if (Helper.isNotNull(mediaSerial)) {
                // The content description doubles as a cache key for the cover URL and reads as
                // empty when none has been stored.
                String coverUrl = coverImage.getContentDescription() == null ? "" : coverImage.getContentDescription().toString();
                String durTxt = TextUtils.isEmpty(mediaSerial.getDuration()) ? "" : mediaSerial.getDuration();
                durationText.setText(durTxt);
                // Reloads only when the URL changed or the view has no image. The old drawable is
                // cleared first so a recycled card does not show another video's cover.
                if (!TextUtils.equals(coverUrl, mediaSerial.getUrl()) || coverImage.getDrawable() == null) {
                    coverImage.setImageDrawable(null);
                    // For a nonzero item type, the cover is tagged with its position and the
                    // callback's isSameItem decides whether a load is needed; the tag is cleared
                    // before loading.
                    if (callback.getItemType() != 0) {
                        coverImage.setTag(position);
                        coverImage.setContentDescription(mediaSerial.getUrl());
                        boolean isSameItem = callback.isSameItem(coverImage);
                        if (! isSameItem) {
                            coverImage.setTag(null);
                            ImageLoader2.loadImage(context, mediaSerial.getUrl(), coverImage);
                        }
                    } else {
                        coverImage.setTag(null);
                        ImageLoader2.loadImage(context, mediaSerial.getUrl(), coverImage);
                    }
                }
            }
        } else {
            // Clears the playing flag, so the next bind of this moment shows the cover unless it
            // is marked as playing again.
            item.setPlaying(false);
            if (callback.getVideoPlayer() != null) {
                rootView.findViewById(R.id.rel_video_bg).setVisibility(View.GONE);
                FrameLayout flContainer = (FrameLayout) rootView.findViewById(R.id.frl_video);
                flContainer.removeAllViews();
                // The player view may still be attached to another card's frame, so that parent is
                // emptied before the view is added here.
                if (callback.getVideoPlayer().getPlayerView().getParent() != null) {
                    ((ViewGroup) callback.getVideoPlayer().getPlayerView().getParent()).removeAllViews();
                }
                flContainer.addView(callback.getVideoPlayer().getPlayerView());
            }
        }
        // Runs after both branches and stores on the moment whatever the container builds from it.
        item.setContent(videoContainer.buildContent(item));
    }

    public void setVideoMeta(int index, String author, String host, String title) {

    }

    @Override
    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.playClickListener = clickListener;
    }

    @Override
    public void showInFrame(FrameLayout frameLayout, Moment video, int position) {

    }

    @Override
    public void setStateListener(FeedItem callback) {
        this.callback = callback;
    }

    @Override
    public void setActionListener(FeedActionListener listener) {

    }

    public void setVoteResultListener(VoteView.VoteResultListener resultListener) {

    }

    public void setVoteSubmitListener(VoteListView.VoteSubmitListener submitListener) {

    }
}
