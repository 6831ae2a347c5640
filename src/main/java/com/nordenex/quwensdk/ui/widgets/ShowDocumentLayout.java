package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarania.ijkplayer.libexoplayer.exoplayer.widget.VideoPlayer;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.NewsImage;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;
import com.nordenex.quwensdk.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 长文：有视频时先是视频（封面和播放按钮，正在播放时接着显示播放器），然后是正文（HTML），再是各张图片（点开图片查看器）。
 * 播放按钮的点击交给 setOnClickListener 给的监听。
 */
public class ShowDocumentLayout extends LinearLayout {

    private OnClickListener clickListener;
    private VideoPlayer playView;
    private boolean isPlaying;
    private String dynamicId;
    private List<NewsImage> mediaSerial;
    private NewsImage videoSerial;

    public ShowDocumentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        clickListener = listener;
    }

    public void setPlayView(VideoPlayer playView) {
        this.playView = playView;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setMediaSerial(List<NewsImage> mediaSerial) {
        this.mediaSerial = mediaSerial;
    }

    public void setVideoSerial(NewsImage videoSerial) {
        this.videoSerial = videoSerial;
    }

    public void setDocument(String document, String videoCoverUrl) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (videoSerial != null) {
            View videoView = inflater.inflate(R.layout.layout_show_document_video_view, this, false);
            addView(videoView);
            ImageLoader2.loadImage(getContext(), videoCoverUrl, (ImageView) videoView.findViewById(R.id.imv_video_cover));
            if (isPlaying && playView != null) {
                videoView.findViewById(R.id.rel_video_bg).setVisibility(View.GONE);
                if (playView.getPlayerView().getParent() != null) {
                    ((ViewGroup) playView.getPlayerView().getParent()).removeView(playView.getPlayerView());
                }
                ((FrameLayout) videoView.findViewById(R.id.frl_video)).addView(playView.getPlayerView());
            }
            videoView.findViewById(R.id.imv_video_play).setOnClickListener(clickListener);
        }
        TextView textView = (TextView) inflater.inflate(R.layout.layout_show_document_text_view, this, false);
        textView.setText(Html.fromHtml(document == null ? "" : document));
        addView(textView);
        if (mediaSerial == null) {
            return;
        }
        final List<PhotoImageView> imageViews = new ArrayList<>();
        for (int i = 0; i < mediaSerial.size(); i++) {
            PhotoImageView imageView = (PhotoImageView) inflater.inflate(R.layout.layout_show_document_image_view, this, false);
            imageView.setUrl(mediaSerial.get(i).getUrl());
            ImageLoader2.loadImage(getContext(), mediaSerial.get(i).getUrl(), imageView);
            addView(imageView);
            imageViews.add(imageView);
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GridImageView.openPhotoView(getContext(), mediaSerial, imageViews, index);
                }
            });
        }
    }
}
