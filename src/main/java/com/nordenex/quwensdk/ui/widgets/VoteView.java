/*
 * Paints a two-sided vote panel with a central red circle and runs a press-and-hold vote gesture
 * on it. setVoteItem binds a Moment and resets state. onDraw shades the pressed half while
 * progress climbs, draws the circle with the vote total or a percentage and spinning arc, and
 * draws percentage pills once the item is voted. onTouchEvent drives the shared flags, and delayed
 * tap-timeout checks report taps to CircleClickListener. At 100 progress, a floating +1 animation
 * plays over the window, and then VoteResultListener receives the position, moment and side.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.android.utils.Helper;
import com.nordenex.quwensdk.b.model.Moment;

public class VoteView extends ViewGroup {

    private CircleClickListener circleClickListener;
    private VoteResultListener resultListener;
    /**
     * Radius of the red circle from the last onDraw, used by checkTouchInCircle; it stays 0 until
     * a frame with a bound moment is drawn.
     */
    private int circleRadius;
    private Moment voteItem;

    public interface VoteResultListener{
        /**
         * 投票操作完成之后的回调
         * @param position 位置
         * @param voteItem 投票数据
         * @param leftSide 是否左边
         */
        public void onVoteResult(int position, Moment voteItem, boolean leftSide);
    }

    public interface CircleClickListener{
        // 点击左右选项各自执行的操作
        void onSideTap(boolean isLeftSide);
        // 点击中心圆圈的操作
        void onCircleTap();

        // 触摸事件
        void onCircleTouch(MotionEvent e);
    }

    /**
     * Shared by the circle, its labels, the press shade and the pills; each step sets its own
     * size, colour and alpha before use.
     */
    private Paint textPaint = new Paint();
    private Paint arcPaint = new Paint();
    /**
     * True from ACTION_DOWN to ACTION_UP or ACTION_CANCEL on an unvoted item; while it is true,
     * each frame advances progress.
     */
    private boolean pressing = false;
    private boolean leftSide = false;
    /**
     * Marks a touch still eligible as a tap; ACTION_MOVE clears it, so a drag never reaches
     * onSideTap.
     */
    private boolean touchDown = false;
    /**
     * Press progress runs from 0 to 100 in steps of 2; releasing before 100 resets it to 0.
     */
    private int progress = 0;
    /**
     * Set by the last ACTION_DOWN; it suppresses side taps, onCircleTouch and the release redraw.
     */
    private boolean inCircle;
    private int position = 0;

    public VoteView(Context context) {
        this(context, null);
    }

    public VoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints();
    }

    private void initPaints() {
        // A ViewGroup skips onDraw by default, so without this nothing would be painted; being
        // clickable keeps the rest of the gesture coming after ACTION_DOWN.
        setWillNotDraw(false);
        setClickable(true);
        textPaint.setAntiAlias(true);
        arcPaint.setAntiAlias(true);
    }

    /**
     * Children are never laid out; setVoteItem removes any, and everything visible is painted in
     * onDraw.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthSize =  MeasureSpec.getSize(widthMeasureSpec);

        // Same 4/11 height rule as VoteOptionsView, e.g. a 1100 px width gives 400 px.
        final int heightSize = 4 * widthSize / 11;

        final float DENSITY = getResources().getDisplayMetrics().density;

        // two halves share the width with a 6dp gap between them
        final int childWidthSize = (int) (widthSize - 6 * DENSITY) / 2;

        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setVoteItem has bound a moment.
        if(Helper.isNull(voteItem))
            return;

        canvas.translate(0, 0);

        // Drawing goes back to front: the shade first, then the circle over it, then the corner
        // pills.
        drawFillProgress(canvas);

        // after background filled, draw percentage information
        drawCenterCircle(canvas);

        drawPercentLabels(canvas);
    }

    private void drawCenterCircle(Canvas canvas){
        final Rect bounds = new Rect();
        String votes = String.valueOf(voteItem.getVoteInfo().getLeftCount() + voteItem.getVoteInfo().getRightCount());
        final int borderRadius = (int) (2 * getResources().getDisplayMetrics().density);
        textPaint.setTextSize(dp2px(12));
        String digit = "投票";
        textPaint.getTextBounds(digit, 0, digit.length(), bounds);
        int tw = bounds.width();
        int th = bounds.height();

        textPaint.setTextSize(dp2px(10));
        textPaint.getTextBounds(votes, 0, votes.length(), bounds);
        int dw = bounds.width();
        int dh = bounds.height();

        int maxWidth = Math.max(dw, tw);
        // Takes the larger of a third of the height and the text block, then adds the border. E.g.
        // at height 400 and density 3, 133 + 6 = 139, so the red circle has radius 69 and the
        // white ring has radius 81.
        int radius = Math.max(getHeight() / 3, Math.max(maxWidth, th + borderRadius + dh)) + borderRadius;

        // draw the white circle background
        textPaint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius/ 2 + 2 * borderRadius, textPaint);

        // draw the red circle as button
        textPaint.setColor(Color.RED);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius / 2, textPaint);
        // Stored so that touch hit-testing matches the red circle's last drawn size, not the white
        // ring.
        circleRadius = radius / 2;

        if(!pressing){
            // draw vote label
            textPaint.setColor(Color.WHITE);
            // The label baseline sits just above centre and the count's baseline sits one
            // count-height below centre, stacking the two lines around the middle.
            canvas.drawText(digit, getWidth() / 2 - tw / 2, getHeight() / 2 - borderRadius, textPaint);

            // draw counts
            canvas.drawText(votes, getWidth() / 2 - dw / 2, getHeight() / 2 + borderRadius + dh, textPaint);
        }else {
            // draw filling progress details
            String progressRate = (int)(100 * getInterpolation()) + "%";
            Rect txtBounds = new Rect();

            textPaint.setTextSize(sp2px(12));
            textPaint.setColor(Color.WHITE);
            textPaint.setAlpha(255);
            textPaint.getTextBounds(progressRate, 0, progressRate.length(), txtBounds);
            int pw = txtBounds.width();
            int ph = txtBounds.height();

            canvas.drawText(progressRate, getWidth() / 2 - pw / 2, getHeight() / 2 + ph / 2, textPaint);

            RectF rectF = new RectF();
            rectF.top = rectF.left = -radius / 2 - borderRadius;
            rectF.bottom = rectF.right = radius / 2 + borderRadius;
            SweepGradient mRainbow = new SweepGradient(0, 0, Color.WHITE, Color.RED);

            arcPaint.setShader(mRainbow);
            arcPaint.setStrokeWidth(borderRadius);
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            arcPaint.setStyle(Paint.Style.STROKE);

            // The arc turns as progress eases: an interpolation of 0 gives -270 degrees, 0.5 gives
            // -90 and 1 gives 90.
            int startAngle = (int)(360 * getInterpolation()) - 270;

            // Moving the origin to the centre first puts both the origin-centred rectF and the
            // gradient centred at 0,0 on the circle; the rotation then spins the 170-degree arc.
            canvas.translate(getWidth() / 2, getHeight() / 2);
            canvas.rotate(startAngle);
            canvas.drawArc(rectF, 10, 170, false, arcPaint);

            Log.e("^^^^^^^^", "" + startAngle);
        }


    }

    private void recordTouchSide(MotionEvent event){
        Rect browseSection = new Rect();
        getGlobalVisibleRect(browseSection);
        // Only x matters: a touch left of the middle counts as the left option, e.g. x 549 in a
        // 1100 px view.
        int x = (int) event.getX();
        // click left side or right side
        leftSide = x < getWidth() / 2;
    }

    /**
     * 投票+1的动画
     */
    private void showPlusOneAnimation(){

        // add an overlay container to the window's decor view
        ViewGroup rootView = (ViewGroup) ((Activity)getContext()).getWindow().getDecorView();
        // A full-size overlay in the decor view lets the +1 float above the whole window; the
        // context must be an Activity or the cast throws.
        LinearLayout content = new LinearLayout(getContext());
        rootView.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // make it 56dp * 56dp
        int TARGET_SIZE = (int) (56 * getResources().getDisplayMetrics().density);
        TextView plusOne = new TextView(getContext());
        plusOne.setText("+1");
        plusOne.setPivotX(TARGET_SIZE / 2);
        plusOne.setPivotY(TARGET_SIZE / 2);
        plusOne.setGravity(Gravity.CENTER);
        plusOne.setTextColor(Color.WHITE);
        // Converts 52 px to sp, because setTextSize takes its value in sp.
        plusOne.setTextSize(px2sp(52f));
        content.addView(plusOne, new LinearLayout.LayoutParams(TARGET_SIZE, TARGET_SIZE));

        // animation starts from the view
        int[] loc = new int[2];
        getLocationInWindow(loc);

        int x = loc[0] + getWidth() / 2;
        int y = loc[1] + getHeight() / 2;

        plusOne.setX(x - TARGET_SIZE / 2);
        plusOne.setY(y);


        AnimatorSet ac = new AnimatorSet();
        // Fades in while translationY moves from half a size to four thirds of a size above the
        // centre; at density 3 the size is 168, so the text rises from y - 84 to y - 224 over one
        // second.
        ac.playTogether(ObjectAnimator.ofFloat(plusOne, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(plusOne, "translationY", y - TARGET_SIZE / 2, y - TARGET_SIZE * 4 / 3));
        ac.setInterpolator(new AccelerateDecelerateInterpolator());
        ac.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The overlay is removed first, and the result callback fires only when the
                // animation ends, not when progress reaches 100.
                rootView.removeView(content);
                if(Helper.isNotNull(resultListener))
                    resultListener.onVoteResult(position, voteItem, leftSide);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        ac.setDuration(1000).start();
    }

    private void drawPercentLabels(Canvas canvas) {
        // Pills show only when VoteInfo reports status 1, the voted state.
        if(1 != voteItem.getVoteInfo().getVoteStatus())
            return;

        // The left share is truncated and the right takes the rest, so the two always sum to 100;
        // 1 vs 2 votes gives 33% and 67%. With zero votes on both sides, 0/0 is NaN, which casts
        // to 0, so the labels read 0% and 100%.
        int leftP = (int) (((float) voteItem.getVoteInfo().getLeftCount() / (voteItem.getVoteInfo().getLeftCount() + voteItem.getVoteInfo().getRightCount())) * 100);
        int rightP = 100 - leftP;

        String rightText = rightP + "%";
        String leftText = leftP + "%";
        // Selected option 1 puts the check on the left pill; any other value puts it on the right
        // pill.
        if(1 == voteItem.getVoteInfo().getSelectedOption()){
            leftText = "√" + leftText;
        }else{
            rightText = "√" + rightText;
        }
        final Rect bounds = new Rect();

        // initial label paint style
        textPaint.setTextSize(sp2px(10));
        textPaint.setColor(Color.WHITE);
        final float DENSITY = getResources().getDisplayMetrics().density;
        final int PADDING = (int) (DENSITY * 8);

        // draw left text label
        textPaint.getTextBounds(leftText, 0, leftText.length(), bounds);
        int leftWidth = bounds.width();
        int leftHeight = bounds.height();

        // draw left rect
        RectF labelRectF = new RectF();
        labelRectF.left = PADDING;
        labelRectF.top = PADDING;
        labelRectF.right = 2 * PADDING + leftWidth;
        labelRectF.bottom = 2 * PADDING + leftHeight;
        textPaint.setColor(Color.BLACK);
        textPaint.setAlpha(102);
        canvas.drawRoundRect(labelRectF, Math.min(labelRectF.width(), labelRectF.height()) / 2,
                Math.min(labelRectF.width() / 2f, labelRectF.height()), textPaint);

        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(255);
        // Text starts 1.5 paddings in, which centres it in a pill of width one padding plus the
        // text; with 24 px padding the pill spans 24 to 48 + w and the text starts at 36.
        canvas.drawText(leftText, PADDING + PADDING / 2, leftHeight + PADDING + PADDING / 2, textPaint);

        // draw right text label
        textPaint.getTextBounds(rightText, 0, rightText.length(), bounds);
        int rightWidth = bounds.width();
        int rightHeight = bounds.height();

        // draw right rect
        labelRectF.left = getWidth() - 2 * PADDING - rightWidth;
        labelRectF.top = PADDING;
        labelRectF.right = getWidth() - PADDING;
        labelRectF.bottom = 2 * PADDING + rightHeight;
        textPaint.setColor(Color.BLACK);
        textPaint.setAlpha(102);
        canvas.drawRoundRect(labelRectF, Math.min(labelRectF.width(), labelRectF.height()) / 2,
                Math.min(labelRectF.width() / 2f, labelRectF.height()), textPaint);

        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(255);
        canvas.drawText(rightText, getWidth() - PADDING - PADDING / 2 - rightWidth , PADDING + PADDING / 2 + rightHeight, textPaint);
    }

    private void checkTouchInCircle(MotionEvent event){
        inCircle = false;
        Rect browseSection = new Rect();
        getGlobalVisibleRect(browseSection);
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The hit test uses the circle's bounding square, so points just outside the round edge
        // still count; onCircleTap fires at once on ACTION_DOWN.
        if(x >= getWidth() / 2 - circleRadius && x <= getWidth() / 2 + circleRadius && y >= getHeight() / 2 - circleRadius && y <= getHeight() / 2 + circleRadius){
            inCircle = true;
            if(Helper.isNotNull(circleClickListener)){
                circleClickListener.onCircleTap();
            }
        }
    }
    private void drawFillProgress(Canvas canvas) {
        // No shading once voted; the press loop runs only for unvoted items.
        if(1 == voteItem.getVoteInfo().getVoteStatus())
            return;

        // while pressing, shade the touched half and advance the progress
        if(pressing){
            // animation finished
            if(progress >= 100){
                pressing = false;
                progress = 0;
                invalidate();
                showPlusOneAnimation();
                return;
            }else{
                final float DENSITY = getResources().getDisplayMetrics().density;

                // two halves share the width with a 6dp gap between them
                final int childWidthSize = (int) (getWidth() - 6 * DENSITY) / 2;

                textPaint.setColor(Color.BLACK);
                textPaint.setAlpha(153);

                Rect rect = new Rect();
                if(leftSide){
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = childWidthSize;
                }else{
                    rect.left = getWidth() - childWidthSize;
                    rect.top = 0;
                    rect.right = getWidth();
                }
                rect.bottom = getHeight();
                canvas.drawRect(rect, textPaint);
            }

            // Each frame adds 2 and schedules the next frame 20 ms later, so a full press takes
            // about 50 frames, roughly one second plus drawing time.
            progress += 2;
            if(progress >= 100){
                progress = 100;
            }
            postInvalidateDelayed(20);
        }
    }

    /**
     * Applies the ease-out curve 1 - (1 - p)^2, e.g. progress 50 gives 0.75, so the shown
     * percentage runs ahead early and slows near the end.
     */
    private float getInterpolation(){
        float input = progress / 100f;
        input = 1.0f - input;
        return 1.0f - input * input;
    }


    public int dp2px(float val){
        // Adding 0.5 before the int cast rounds to the nearest value, e.g. 12 dp at density 2.75
        // gives 33.
        return (int) (getResources().getDisplayMetrics().density * val + 0.5f);
    }


    /**
     * 绑定投票数据并重置按压进度
     */
    public void setVoteItem(int index , Moment vi){
        // vi itself must be non-null; a moment without VoteInfo is ignored and the previous
        // binding stays.
        if(Helper.isNull(vi.getVoteInfo()))
            return;
        this.position = index;
        progress = 0;
        pressing = false;
        voteItem = vi;
        removeAllViews();
        invalidate();
    }

    public int sp2px(float val){
        return (int) (getResources().getDisplayMetrics().scaledDensity * val + 0.5f);
    }
    public int px2sp(float val){
        return (int) (val / getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without a bound moment, touches go straight to the default handling.
        if(!Helper.isNotNull(voteItem)) return super.onTouchEvent(event);

        if(1 != voteItem.getVoteInfo().getVoteStatus()){ // not voted
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_MOVE:
                    touchDown = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    // A repeated ACTION_DOWN while pressing skips the side and circle checks but
                    // still leaves pressing true.
                    if(!pressing){
                        touchDown = true;
                        // handle click on options
                        recordTouchSide(event);
                        checkTouchInCircle(event);
                        // Decided one tap timeout later: if the touch is still held outside the
                        // circle, the redraw loop that fills progress starts; if it was released
                        // without moving on a type-2 vote, a side tap is reported instead.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(pressing){ // already clicked to vote
                                    if(!inCircle){
                                        postInvalidateDelayed(50);
                                    }
                                }else{ // click to select options
                                    if(2 == voteItem.getVoteInfo().getType() && touchDown && !inCircle){
                                        if(circleClickListener != null){
                                            circleClickListener.onSideTap(leftSide);
                                        }
                                    }
                                }

                                touchDown = false;
                            }
                        }, ViewConfiguration.getTapTimeout());
                    }
                    // Set on every ACTION_DOWN, so drawFillProgress shades the touched half once
                    // frames are drawn.
                    pressing = true;

                    break;
                case MotionEvent.ACTION_UP:
                    pressing = false;
                    // Setting touchDown on release keeps a quick tap eligible for the pending
                    // side-tap check.
                    touchDown = true;
                    // click up immediately after touch down, reset percentage
                    if(progress < 100){
                        progress = 0;
                    }
                    if(!inCircle){
                        postInvalidateDelayed(50);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pressing = false;
                    touchDown = false;

                    // click up immediately after touch down, reset percentage
                    if(progress < 100){
                        progress = 0;
                    }
                    if(!inCircle){
                        postInvalidateDelayed(50);
                    }
                    break;
            }
            // Every event of a touch that began outside the circle is forwarded to onCircleTouch,
            // including the ACTION_DOWN itself.
            if(!inCircle && circleClickListener != null){
                circleClickListener.onCircleTouch(event);
            }
        }else{ // already voted
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN:
                    touchDown = true;
                    // handle click on options
                    recordTouchSide(event);
                    checkTouchInCircle(event);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // For voted items, a type-2 touch that is not moved and not inside the
                            // circle reports onSideTap after the timeout, whether or not the
                            // finger has lifted.
                            if(2 == voteItem.getVoteInfo().getType() && touchDown && !inCircle){
                                if(circleClickListener != null){
                                    circleClickListener.onSideTap(leftSide);
                                }
                            }
                            touchDown = false;
                        }
                    }, ViewConfiguration.getTapTimeout());
                    break;
                case MotionEvent.ACTION_UP:
                    touchDown = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchDown = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchDown = false;
                    break;
            }
        }

        // Always defers to the default handling, so the clickable view keeps receiving the rest of
        // the gesture.
        return super.onTouchEvent(event);
    }

    public void setOnCircleClickListener(CircleClickListener listener) {
        this.circleClickListener = listener;
    }

    public void setVoteResultCallBack(VoteResultListener resultListener){
        this.resultListener = resultListener;
    }
}
