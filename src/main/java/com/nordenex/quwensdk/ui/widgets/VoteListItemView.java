package com.nordenex.quwensdk.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenex.quwensdk.R;

/**
 * 投票列表的一行（item_dynamic_vote_list_item）：选项名、票数，选中标记；投过票后底下按得票比例画出进度（可带动画）。
 * 标题行（setIsIndicator）只显示标题和投票人数。
 */
public class VoteListItemView extends RelativeLayout {

    private final Paint percentPaint = new Paint();
    private TextView nameView;
    private TextView countView;
    private ImageView selectView;
    private boolean voted;
    private boolean indicator;
    private boolean isUser;
    private float shownPercent;

    public VoteListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        percentPaint.setColor(getResources().getColor(R.color.color_f0f0f0));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.txv_vote_list_item_name);
        countView = (TextView) findViewById(R.id.txv_vote_list_item_count);
        selectView = (ImageView) findViewById(R.id.imv_vote_list_item_select);
    }

    /**
     * @param voted    是否投过票（投过才显示票数和比例）
     * @param title    选项名
     * @param subTitle 票数
     * @param percent  得票比例（0-100）
     * @param animate  比例是否从0动画到位
     */
    public void setData(boolean voted, String title, String subTitle, int percent, boolean animate) {
        this.voted = voted;
        nameView.setText(title);
        countView.setText(subTitle);
        countView.setVisibility(voted ? View.VISIBLE : View.GONE);
        selectView.setVisibility(voted || indicator ? View.GONE : View.VISIBLE);
        if (voted && animate) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, percent);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    shownPercent = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.setDuration(500).start();
        } else {
            shownPercent = percent;
            invalidate();
        }
    }

    public void setChecked(boolean checked) {
        selectView.setSelected(checked);
    }

    /**
     * 标题行：没有选中标记和比例
     */
    public void setIsIndicator(boolean indicator) {
        this.indicator = indicator;
        if (indicator) {
            selectView.setVisibility(View.GONE);
        }
        invalidate();
    }

    /**
     * 是否是用户自己的动态
     */
    public void setIsUser(boolean isUser) {
        this.isUser = isUser;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (voted && !indicator) {
            canvas.drawRect(0, 0, getWidth() * shownPercent / 100f, getHeight(), percentPaint);
        }
        super.onDraw(canvas);
    }
}
