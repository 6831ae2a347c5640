/*
 * Shows two vote options side by side, either as orange text labels or as two images, built from a
 * Moment's VoteInfo. setupData rebuilds the children on each call, and for images it also rebuilds
 * photoViewList with one PhotoInfo per side, left first. onMeasure gives both children the same
 * exact size, derived only from the incoming width. onLayout pins the first child to the left edge
 * and the second to the right edge, leaving the space between them empty.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.android.utils.Helper;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.b.model.VoteInfo;
import com.nordenex.quwensdk.ui.widgets.photoview.ImageInfo;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoInfo;
import com.nordenex.quwensdk.utils.ImageLoader2;

import java.util.ArrayList;

/**
 * 投票选项
 */
public class VoteOptionsView extends ViewGroup {

    private PhotoImageView leftImage;
    private PhotoImageView rightImage;
    private TextView rightLabel;
    private TextView leftLabel;
    /**
     * Rebuilt on each image-type setupData, with the left PhotoInfo at index 0 and the right at
     * index 1; pre-draw listeners keep replacing their ImageInfo.
     */
    private ArrayList<PhotoInfo> photoViewList = new ArrayList<>();
    private Moment voteItem;

    public VoteOptionsView(Context context) {
        this(context, null);
    }

    public VoteOptionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteOptionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the field itself, so a later setupData changes what callers already hold.
     */
    public ArrayList<PhotoInfo> getPhotoViewList() {
        return photoViewList;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With fewer than two children, as before setupData or after a null VoteInfo, nothing is
        // laid out.
        if(getChildCount() < 2)return;

        View left = getChildAt(0);
        View right = getChildAt(1);
        int width = getMeasuredWidth();
        int height  = getMeasuredHeight();

        left.layout(0, 0, left.getMeasuredWidth(), height);
        // The right child ends exactly at the measured width, so any width left over after the two
        // children stays as the gap.
        right.layout(width - right.getMeasuredWidth(), 0, width, height);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure has already set a fallback size, so returning here still leaves a valid
        // measurement.
        if(getChildCount() < 2)return;
        final int widthSize =  MeasureSpec.getSize(widthMeasureSpec);

        // Height is fixed at 4/11 of the width, e.g. 1100 px wide gives 400 px tall, whatever the
        // height spec asks for.
        final int heightSize = 4 * widthSize / 11;

        final float DENSITY = getResources().getDisplayMetrics().density;

        // two children share the width with a 6dp gap between them
        final int childWidthSize = (int) (widthSize - 6 * DENSITY) / 2;

        View left = getChildAt(0);
        View right = getChildAt(1);
        left.measure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));

        right.measure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));

        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Returns without touching the current children when there is no VoteInfo; otherwise it
     * remembers the moment and drops the old children before building new ones.
     */
    public void setupData(Moment data){
        final VoteInfo voteItemInfo = data.getVoteInfo();
        if(Helper.isNull(voteItemInfo)) return;
        this.voteItem = data;
        removeAllViews();

        // Type 1 means text options; every other type value takes the image branch.
        if(1 == voteItemInfo.getType()){ // text options
            rightLabel = new TextView(getContext());
            leftLabel = new TextView(getContext());

            rightLabel.setBackgroundColor(getResources().getColor(R.color.color_ffa200));
            leftLabel.setBackgroundColor(getResources().getColor(R.color.color_ffa200));

            leftLabel.setGravity(Gravity.CENTER);
            rightLabel.setGravity(Gravity.CENTER);

            leftLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            rightLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            leftLabel.setTextColor(Color.WHITE);
            rightLabel.setTextColor(Color.WHITE);

            leftLabel.setText(voteItemInfo.getLeftText());
            rightLabel.setText(voteItemInfo.getRightText());

            final float DENSITY = getResources().getDisplayMetrics().density;
            // 24dp of horizontal padding on each side, e.g. 72 px at density 3.
            final int padding = (int) (DENSITY * 24);
            rightLabel.setPadding(padding, 0, padding, 0);
            leftLabel.setPadding(padding, 0 ,padding, 0);

            // Order matters: onMeasure and onLayout treat child 0 as the left option and child 1
            // as the right option.
            addView(leftLabel);
            addView(rightLabel);
        }else{ // image options

            // 每次setupData都重新构造图片列表
            photoViewList.clear();

            leftImage = new PhotoImageView(getContext());
            rightImage = new PhotoImageView(getContext());

            leftImage.setScaleType(ImageView.ScaleType.FIT_XY);
            rightImage.setScaleType(ImageView.ScaleType.FIT_XY);

            final float DENSITY = getResources().getDisplayMetrics().density;

            // two children share the width with a 6dp gap between them
            final int childWidthSize = (int) (getMeasuredWidth() - 6 * DENSITY) / 2;
            // height determined by fixed aspect ratio 4:3
            final int heightSize = childWidthSize * 3 /4;

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(childWidthSize, heightSize);
            addView(leftImage, lp);
            addView(rightImage, lp);


            final PhotoInfo leftPhoto = new PhotoInfo();
            ImageInfo info = new ImageInfo();
            // For image votes the option text is used as the image URL: the full URL is the text
            // unchanged, and the thumbnail URL is the text with a suffix appended.
            info.setThumbUrl(voteItemInfo.getLeftText() + "!S3");
            info.setUrl(voteItemInfo.getLeftText());
            info.setTitle("");
            info.setRatio(1f);
            leftPhoto.setImageInfo(info);
            photoViewList.add(leftPhoto);

            leftImage.setUrl(voteItemInfo.getLeftText());
            final PhotoImageView left = leftImage;
            // On every pre-draw pass the PhotoInfo takes the view's current ImageInfo. Once the
            // view is no longer a child of this layout, for example after the next setupData
            // removes it, the listener unregisters itself through this view's observer. It returns
            // true each time so that drawing proceeds.
            leftImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (left.getParent() != VoteOptionsView.this) {
                        VoteOptionsView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                    leftPhoto.setImageInfo(leftImage.getInfo());
                    return true;
                }
            });

            final PhotoInfo rightPhoto = new PhotoInfo();
            info = new ImageInfo();
            info.setThumbUrl(voteItemInfo.getRightText() + "!S3");
            info.setUrl(voteItemInfo.getRightText());
            info.setTitle("");
            info.setRatio(1f);
            rightPhoto.setImageInfo(info);
            photoViewList.add(rightPhoto);

            final PhotoImageView right = rightImage;
            rightImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (right.getParent() != VoteOptionsView.this) {
                        VoteOptionsView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                    rightPhoto.setImageInfo(rightImage.getInfo());
                    return true;
                }
            });

            rightImage.setUrl(voteItemInfo.getRightText());

            leftImage.setBackgroundColor(getResources().getColor(R.color.color_989898));
            rightImage.setBackgroundColor(getResources().getColor(R.color.color_989898));
            // The visible image is loaded from appendS1Suffix applied to the option text, not from
            // the thumb or full URL stored in photoViewList.
            ImageLoader2.loadImage(getContext(), ImageLoader2.appendS1Suffix(voteItemInfo.getLeftText()), leftImage);
            ImageLoader2.loadImage(getContext(), ImageLoader2.appendS1Suffix(voteItemInfo.getRightText()), rightImage);
        }

    }
}
