/*
 * A 3x3 pattern lock. On each move, dispatchTouchEvent stores the finger position and invalidates.
 * draw then paints the grid and also selects any cell within cellRadius of that position, adding
 * its center to selectedPoints and its index to the password buffer, so selection happens one draw
 * pass at a time. On release, the state value picks which listener callback receives the drawn
 * digits, and isPasswordCorrect compares them with curPassword. onMeasure must run before draw
 * because it derives cellRadius and dotRadius from the width and gap.
 */
package com.example.zzb.screenlock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvaza.launcher3d.utils.DisplayUtils;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.RandomUtil;
import com.example.zzb.screenlock.R;

import java.util.ArrayList;
import java.util.List;

public class PasswordDrawView extends View {

    /**
     * These starting colors are replaced by initPaint, which every constructor reaches through the
     * three-argument one.
     */
    private int normalColor = 0xff004eaa;
    private int selectedColor = 0xffff0000;
    private int lineColor = 0xff00ff00;
    private float dotRadius;
    private float cellRadius;


    /**
     * Centers of the selected cells in the order they were hit. Point equality compares
     * coordinates, so a cell can appear at most once.
     */
    private List<Point> selectedPoints = new ArrayList<>();
    private Paint paint ;

    Point currentPoint;
    /**
     * Expected pattern, written as cell indices 0 to 8 in drawing order.
     */
    private String curPassword = "012345678";

    /**
     * Indices of the selected cells, appended in draw and replaced with an empty buffer by reset.
     */
    private StringBuffer password = new StringBuffer();

    public PasswordDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.example.zzb.screenlock.R.styleable.PasswordDrawView, defStyleAttr, 0);
        // gap comes from the styleable attribute and defaults to 5dp.
        gap = typedArray.getDimension(com.example.zzb.screenlock.R.styleable.PasswordDrawView_gap, DisplayUtils.dp(context, 5));
        Logger.log("password view --- >1 " + gap + " " + getMeasuredWidth());
        typedArray.recycle();
        initPaint();
    }

    /**
     * The release callback depends on this value: 0 or 4 calls onDrawComplete, 1 calls onSetFirst,
     * 2 calls onPasswordReset after clearing the path, and 3 calls onPasswordCheck. Any other
     * value calls nothing.
     */
    private int state;
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }


    public interface OnPasswordCheckedListener {
        void onDrawComplete(String password);

        void onSetFirst(String password);

        void onPasswordReset(String password);

        void onPasswordCheck(String password);
    }

    private float gap ;


    OnPasswordCheckedListener checkedListener;

    public void setmOnPasswordCheckedListener(OnPasswordCheckedListener listener) {
        this.checkedListener = listener;
    }

    public void setCurPassword(String curPassword) {
        this.curPassword = curPassword;
    }

    public String getCurPassword() {
        return this.curPassword;
    }

    public PasswordDrawView(Context context) {
        this(context, null);
        // initPaint already ran in the chained constructor; running it again only recreates the
        // paint and resets the colors.
        initPaint();
    }

    public PasswordDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint();

    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalColor =  0xddffffff ;
        selectedColor = 0x77ffffff;
        lineColor = 0x77ffffff;
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);


        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        int leftX = getPaddingLeft();
        int topY = getPaddingTop();

        paint.setColor(normalColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DisplayUtils.dp(getContext(),2));


        paint.setColor(normalColor);
        paint.setStyle(Paint.Style.FILL);
        // row (i % 3) sets the horizontal slot and column (i / 3) the vertical one, and each slot
        // is 2*cellRadius plus gap. With cellRadius 50, gap 10 and no padding, i=5 gives row 2,
        // column 1, so the center is (50+200+20, 50+100+10) = (270, 160).
        for (int i = 0; i < 9; i ++) {

            int row = i % 3;
            int column = i / 3;
            float cx = leftX + cellRadius + (row * cellRadius * 2 + (gap*row)   );
            float cy = topY  + cellRadius + (column * cellRadius * 2 + (gap*column));
            canvas.drawCircle(cx, cy, dotRadius, paint);

        }

        // Joins consecutive selected points with lines and fills each with a dot and a full-cell
        // circle. The last point instead gets a line to the current finger position.
        if (!selectedPoints.isEmpty()) {
            int size = selectedPoints.size();

            for (int i = 0; i < size; i ++) {
                if (i < size -1 ) {

                    Point startPoint = selectedPoints.get(i);
                    Point endPoint = selectedPoints.get(i + 1);


                    paint.setColor(lineColor);
                    canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);

                    paint.setColor(selectedColor);
                    canvas.drawCircle(startPoint.x, startPoint.y, dotRadius, paint);
                    canvas.drawCircle(startPoint.x, startPoint.y, cellRadius, paint);




                } else {

                    Point startPoint = selectedPoints.get(i);
                    if (currentPoint != null) {
                        paint.setColor(lineColor);
                        canvas.drawLine(startPoint.x, startPoint.y, currentPoint.x, currentPoint.y, paint);
                    }

                    paint.setColor(selectedColor);
                    canvas.drawCircle(startPoint.x, startPoint.y, dotRadius, paint);
                    canvas.drawCircle(startPoint.x, startPoint.y, cellRadius, paint);

                }
            }

        }


        // Hit testing needs a finger position, so it stops here after reset or resetTouch.
        if (currentPoint == null) {
            return;
        }




        for (int i = 0; i < 9; i ++) {

            int row = i % 3;
            int column = i / 3;
            float cx = leftX + cellRadius + (row * cellRadius * 2 + (gap*row)   );
            float cy = topY  + cellRadius + (column * cellRadius * 2 + (gap*column));
            // A cell is hit when the finger lies within cellRadius of its center.
            if (RandomUtil.distance(currentPoint.x, currentPoint.y, cx, cy) < cellRadius) {

                Point point = new Point((int) cx, (int) cy);
                // A revisited cell fails the contains check, so its index is not appended again.
                if (!selectedPoints.contains(point)) {
                    password.append(i);
                    selectedPoints.add(point);



                }
            }

        }



        Logger.log("password view --- > " +  measuredWidth + " " + measuredHeight + " " + leftX + " " + topY + " " + gap);

    }



    /**
     * Compares the digits drawn since the last reset with curPassword, which defaults to
     * "012345678".
     */
    public boolean isPasswordCorrect() {
        if (password == null) {
            return false;
        }
        return password.toString().equals(curPassword);

    }



    private boolean locked;

    boolean touching;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();

        int action = ev.getAction();

        // While locked, every event is swallowed without changing the drawing.
        if (locked) {
            return true;
        }


        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                touching = true;
                // A new gesture clears the previous path, finger position and digits.
                reset();
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                touching = false;
                if (state == 0 || state == 4) {
                    if (checkedListener != null) {
                        checkedListener.onDrawComplete(password.toString());
                    }
                } else if (state == 1) {
                    if (checkedListener != null) {
                        checkedListener.onSetFirst(password.toString());
                    }


                } else if (state == 2) {
                    // The drawn path is cleared before the callback, but the password buffer is
                    // kept, so the listener still receives the digits.
                    selectedPoints.clear();
                    currentPoint = null;
                    invalidate();

                    if (checkedListener != null) {
                        checkedListener.onPasswordReset(password.toString());
                    }
                } else if (state == 3) {
                    if (checkedListener != null) {
                        checkedListener.onPasswordCheck(password.toString());
                    }

                }





            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // Moves outside the view's bounds are ignored, so currentPoint keeps the last
                // position inside.
                if (x >= 0 && x < getMeasuredWidth() && y >= 0 && y < getMeasuredHeight()) {
                    Logger.log("touch password view --- > " + x + " " + y);
                    currentPoint = new Point((int)x,(int)y);
                    invalidate();
                }



            }
            break;
        }

        // Every event is consumed, including those ignored while locked.
        return true;
    }



    /**
     * Drops only the finger position, which removes the trailing line while the selected cells and
     * digits stay.
     */
    public void resetTouch() {
        currentPoint = null ;
        invalidate();
    }


    public void reset() {
        selectedPoints.clear();
        currentPoint = null;
        password = new StringBuffer();
        invalidate();
    }




    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Logger.log("password view --- > " + getMeasuredWidth() + " " + getMeasuredHeight());

        // Width minus horizontal padding and two gaps, shared out over six radii. Example: width
        // 660, no padding and a gap of 30 give (660-60)/6 = 100 for cellRadius and 25 for
        // dotRadius.
        float paddingCount = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - (gap*2)) / 6;
        cellRadius = paddingCount;

        dotRadius = cellRadius * 0.25f;
    }
}
