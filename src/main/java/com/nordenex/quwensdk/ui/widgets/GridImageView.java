package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordenex.quwensdk.b.model.NewsImage;
import com.nordenex.quwensdk.ui.act.PhotoViewActivityNew;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.widgets.photoview.ImageInfo;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoInfo;
import com.nordenex.quwensdk.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的九宫格图片：一张时占满一行（setFromLarge）或一格，四张时两列，其余三列；格子为正方形（setSquare）或4:3。
 * 列表滑动时（setScrollState 非0）图片交给列表的加载队列（setQueueOperate），停下后再加载。点一张图打开图片查看器。
 */
public class GridImageView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private final List<NewsImage> images = new ArrayList<>();
    private final List<PhotoImageView> imageViews = new ArrayList<>();
    private boolean square;
    private boolean fromLarge;
    private FeedItem queueOperate;
    private int scrollState;
    private int itemType;
    private String momentId;
    private String labelA;
    private String labelB;
    private String labelC;

    public GridImageView(Context context) {
        this(context, null);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquare(boolean square) {
        this.square = square;
    }

    public void setFromLarge(boolean fromLarge) {
        this.fromLarge = fromLarge;
    }

    public void setQueueOperate(FeedItem queueOperate) {
        this.queueOperate = queueOperate;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * 所在列表的类型、动态id及其标签
     */
    public void setItemInfo(int itemType, String momentId, String labelA, String labelB, String labelC) {
        this.itemType = itemType;
        this.momentId = momentId;
        this.labelA = labelA;
        this.labelB = labelB;
        this.labelC = labelC;
    }

    public void setImages(List<NewsImage> list) {
        images.clear();
        if (list != null) {
            images.addAll(list.subList(0, Math.min(MAX_COUNT, list.size())));
        }
        removeAllViews();
        imageViews.clear();
        for (int i = 0; i < images.size(); i++) {
            final PhotoImageView imageView = new PhotoImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setUrl(images.get(i).getUrl());
            addView(imageView);
            imageViews.add(imageView);
            loadImage(imageView, images.get(i).getUrl());
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoView(getContext(), images, imageViews, index);
                }
            });
        }
        requestLayout();
    }

    private void loadImage(ImageView imageView, String url) {
        if (scrollState != 0 && queueOperate != null) {
            imageView.setTag(getTag());
            imageView.setContentDescription(url);
            if (queueOperate.isSameItem(imageView)) {
                return;
            }
        }
        imageView.setTag(null);
        ImageLoader2.loadImage(getContext(), url, imageView);
    }

    /**
     * 图片查看器打开第 position 张，缩放动画从各自的小图开始
     */
    static void openPhotoView(Context context, List<NewsImage> images, List<PhotoImageView> views, int position) {
        ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            ImageInfo info = new ImageInfo();
            info.setUrl(images.get(i).getUrl());
            info.setThumbUrl(images.get(i).getUrl());
            info.setWidth(images.get(i).getWidth());
            info.setHeight(images.get(i).getHeight());
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setImageInfo(info);
            photoInfo.setImageInfo(views.get(i).getInfo());
            photoInfos.add(photoInfo);
        }
        Intent intent = new Intent(context, PhotoViewActivityNew.class);
        intent.putExtra("extra_photo_info", photoInfos);
        intent.putExtra("extra_position", position);
        context.startActivity(intent);
    }

    private int columns() {
        int count = getChildCount();
        if (count == 1) {
            return fromLarge ? 1 : 3;
        }
        return count == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        int columns = columns();
        int cell = (width - gap * (columns - 1)) / columns;
        int cellHeight = square ? cell : cell * 3 / 4;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        int rows = (count + columns - 1) / columns;
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cellHeight + (rows - 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (i % columns) * (child.getMeasuredWidth() + gap);
            int top = (i / columns) * (child.getMeasuredHeight() + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
