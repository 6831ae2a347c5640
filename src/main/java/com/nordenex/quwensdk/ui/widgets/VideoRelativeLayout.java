package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.b.model.NewsImage;

import java.util.List;

/**
 * 视频（或动图）的框：高度随宽度，列表里为16:9，详情里（setFormDetail）按视频自身的宽高比
 */
public class VideoRelativeLayout extends RelativeLayout {

    private static final float LIST_RATIO = 9f / 16;

    private float videoRatio = LIST_RATIO;
    private boolean fromDetail;

    public VideoRelativeLayout(Context context) {
        super(context);
    }

    public VideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFormDetail(boolean fromDetail) {
        this.fromDetail = fromDetail;
        requestLayout();
    }

    /**
     * 记下动态第一个视频的宽高比，返回动态的文字
     */
    public String buildContent(Moment moment) {
        List<NewsImage> media = moment.getType() == 7 && moment.getLongTextInfo() != null
                ? moment.getLongTextInfo().getVideoSerial() : moment.getMediaSerials();
        if (media != null && media.size() > 0 && media.get(0).getWidth() > 0) {
            videoRatio = (float) media.get(0).getHeight() / media.get(0).getWidth();
            requestLayout();
        }
        return moment.getContent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * (fromDetail ? videoRatio : LIST_RATIO));
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
