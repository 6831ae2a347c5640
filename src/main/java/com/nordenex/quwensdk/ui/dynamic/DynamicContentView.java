/*
 * Presents one feed entry's vote card, inflated from a layout with a vote widget, an options
 * widget and a tips label that starts hidden, and places the entry's media in a frame the caller
 * supplies. bindItem passes the Moment to both widgets and wires circle and side-tap gestures,
 * which drive the tips label through a stored preference flag and open the photo viewer.
 * showInFrame builds an image view for media type 1 or a VideoHolder for type 2. Vote results
 * return through onVoteResult, which hides the tips and relays them to the callback from
 * setVoteResultCallback; setStateListener and setOnItemClickListener should be called before
 * showInFrame.
 */
package com.nordenex.quwensdk.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.android.utils.Helper;
import com.jalvaza.android.utils.PreferencesHelper;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.ui.act.PhotoViewActivityNew;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.widgets.VoteListView;
import com.nordenex.quwensdk.ui.widgets.VoteOptionsView;
import com.nordenex.quwensdk.ui.widgets.VoteView;
import com.nordenex.quwensdk.ui.widgets.photoview.ImageInfo;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoInfo;
import com.nordenex.quwensdk.utils.ImageLoader2;

import java.util.ArrayList;

/***
 * 动态内容封装
 */
public class DynamicContentView implements FeedItemView, VoteView.VoteResultListener {
    private VoteOptionsView optionsView;
    private VoteView voteView;

    private VoteView.VoteResultListener voteResultCallback;
    private View.OnClickListener clickListener;
    /**
     * Supplies the item type and the same-item check that decide whether an image loads, and is
     * handed to each VideoHolder; showInFrame's image branch calls it without a null check, so it
     * must be set through setStateListener first.
     */
    private FeedItem contentListener;

    private View rootView;
    /**
     * Holds the single PhotoInfo of the latest image built by showInFrame; it is cleared and
     * refilled on each call, so the viewer intent carries that latest image.
     */
    private ArrayList<PhotoInfo> photoInfoList = new ArrayList<>();

    private TextView tipsView;

    //视频传下去，要绑定数据
    private VideoHolder optionsHolder;
    private int type;
    private String name;
    private String caption;
    private String subtitle;
    private Context context;
    private PhotoImageView photoImage;
    private int position;

    public DynamicContentView(Context context) {
        this.context = context;
        // No parent is passed, so the card is inflated detached and the caller attaches it when it
        // places the view from getItemView.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_vote, null);
        optionsView = rootView.findViewById(R.id.vot_dynamic);
        voteView = rootView.findViewById(R.id.vtv_dynamic);
        tipsView = rootView.findViewById(R.id.txv_dynamic_vote_tips);
        // The label stays hidden until a circle gesture shows it.
        tipsView.setVisibility(View.GONE);
    }

    /**
     * Starts the viewer on the given list; a top photo opens at index 0 and any other at index 1,
     * the second entry.
     */
    private void openPhotoViewer(ArrayList<PhotoInfo> photoInfoList, boolean isTopPhoto) {
        Intent intent = new Intent(context, PhotoViewActivityNew.class);
        intent.putExtra("extra_photo_info", photoInfoList);
        intent.putExtra("extra_position", isTopPhoto ? 0 : 1);
        context.startActivity(intent);
    }

    /**
     * 是否是gif图
     */
    private boolean isGifUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Only the text after the last dot is compared, exactly and case-sensitively:
            // "a/b.gif" yields "gif" and true, while "a/b.GIF" and "a/b.gif?w=1" yield false; no
            // dot gives -1 and false.
            int i = url.lastIndexOf(".");
            if (i >= 0 && i < url.length()) {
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
        return rootView;
    }

    public void setVoteResultCallback(VoteView.VoteResultListener callback) {
        this.voteResultCallback = callback;
    }

    public void setVoteSubmitListener(VoteListView.VoteSubmitListener listener) {

    }

    @Override
    public void setActionListener(FeedActionListener actionListener) {

    }


    @Override
    public void bindItem(final int position, final Moment moment) {
        // The item is set before this object registers as the result callback, so any result
        // reaches onVoteResult, which hides the tips before forwarding.
        voteView.setVoteItem(position, moment);
        voteView.setVoteResultCallBack(this);
        optionsView.setupData(moment);
        this.position = position;
        //点击转圈监听器
        voteView.setOnCircleClickListener(new VoteView.CircleClickListener() {
            @Override
            public void onCircleTap() {
                // The flag defaults to true and is cleared by the first qualifying touch in
                // onCircleTouch.
                boolean isFirst = PreferencesHelper.getInstance().getBoolean("DYNAMIC_VOTE_TIPS", true);
                if (Helper.isNull(moment)) {
                    return;
                }
                // A tap toggles the tips only once the flag is cleared; before that, a tap leaves
                // the label as it is.
                if (!isFirst) {
                    tipsView.setVisibility(tipsView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onCircleTouch(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (Helper.isNull(moment)) {
                        return;
                    }
                    // A vote status of 1 skips the tips handling entirely.
                    if (1 == moment.getVoteInfo().getVoteStatus()) {
                        return;
                    }
                    // The first touch down shows the tips and stores false so they auto-show only
                    // once; every later touch down hides them.
                    if (PreferencesHelper.getInstance().getBoolean("DYNAMIC_VOTE_TIPS", true)) {
                        tipsView.setVisibility(View.VISIBLE);
                        PreferencesHelper.getInstance().putBoolean("DYNAMIC_VOTE_TIPS", false);
                    } else {
                        tipsView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSideTap(boolean isLeftSide) {
                if (Helper.isNull(optionsView)) {
                    return;
                }
                String url = "";
                // A URL is picked only when there are at least two photos, index 0 for the left
                // side and 1 for the right; otherwise it stays empty and isGifUrl returns false.
                if (optionsView.getPhotoViewList().size() > 1) {
                    url = isLeftSide ? optionsView.getPhotoViewList().get(0).getImageInfo().getUrl() : optionsView.getPhotoViewList().get(1).getImageInfo().getUrl();
                }
                boolean gifUrl = isGifUrl(url);
                openPhotoViewer(optionsView.getPhotoViewList(), isLeftSide);
            }
        });


    }

    @Override
    public void onVoteResult(int position, Moment moment, boolean isFirst) {
        // The tips are hidden on every result before the outer callback, if any, is told.
        if (Helper.isNotNull(tipsView)) {
            tipsView.setVisibility(View.GONE);
        }
        if (voteResultCallback != null) {
            voteResultCallback.onVoteResult(position, moment, isFirst);
        }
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
        // Type 1 builds an image view, type 2 a video holder, and any other value hides the frame.
        int voteMediaType = moment.getVoteMediaType();
        // 1：图片，2：视频
        if (1 == voteMediaType) {
            layout.setVisibility(View.VISIBLE);
            photoImage = new PhotoImageView(context);
            photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoImage.setTag(index);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            // The frame is full width and half of (screen width minus 48dp) tall: 1080px at
            // density 3 gives (1080 − 144) / 2 = 468px.
            int densityPad = (int) (48 * context.getResources().getDisplayMetrics().density);
            int imageWidth = (width - densityPad) / 2;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageWidth);
            layout.removeAllViews();
            layout.addView(photoImage, lp);
            // With no media the blank image view stays in the frame, with no URL, image or click
            // handler.
            if (moment.getMediaSerials() == null || moment.getMediaSerials().size() == 0) {
                return;
            }
            final PhotoInfo photoInfo = new PhotoInfo();
            ImageInfo imageInfo = new ImageInfo();
            // The thumbnail URL is the first media URL with the "!V9" suffix, and it is also what
            // gets loaded; the full URL is stored for the viewer.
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
                // Item type 0 clears the tag and always loads the image.
                photoImage.setTag(null);
                ImageLoader2.loadImage(context, moment.getMediaSerials().get(0).getUrl() + "!V9",
                        photoImage);
            } else {
                // The index tag and the thumbnail URL as content description are set before
                // isSameItem runs, so that check sees them; the image loads only when it reports a
                // different item, and the tag is cleared first.
                photoImage.setTag(index);
                photoImage.setContentDescription(moment.getMediaSerials().get(0).getUrl() + "!V9");
                if (!contentListener.isSameItem(photoImage)) {
                    photoImage.setTag(null);
                    ImageLoader2.loadImage(context, moment.getMediaSerials().get(0).getUrl() + "" +
                            "!V9", photoImage);
                }
            }
            // The list is replaced, not appended to, so it always holds one entry for the current
            // image.
            photoInfoList.clear();
            photoInfoList.add(photoInfo);
            photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = moment.getMediaSerials().get(0).getUrl();
                    boolean gifUrl = isGifUrl(url);
                    // The PhotoInfo gets the view's current image info before launch, so the
                    // viewer receives that instead of the info built at bind time.
                    photoInfo.setImageInfo(photoImage.getInfo());
                    Intent intent = new Intent(context, PhotoViewActivityNew.class);
                    intent.putExtra("extra_photo_info", photoInfoList);
                    intent.putExtra("extra_position", 0);
                    context.startActivity(intent);

                    // Clicks are blocked for 400 ms after a launch, so quick repeated taps cannot
                    // start the viewer several times.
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
            // Each call makes a new VideoHolder and passes it the state and click listeners held
            // now; listeners set later do not reach it.
            optionsHolder = new VideoHolder(context);
            optionsHolder.setStateListener(contentListener);
            optionsHolder.setOnItemClickListener(clickListener);
            layout.addView(optionsHolder.getItemView());
            optionsHolder.bindItem(index, moment);
        } else {
            // Any media type other than 1 or 2 collapses the frame.
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setStateListener(FeedItem listener) {
        this.contentListener = listener;
    }
}
