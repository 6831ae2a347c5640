/*
 * Edit text that shows a clear icon in its right compound-drawable slot, empties itself when a tap
 * ends over that icon, and then tells an optional OnClearListener. The icon shows while the field
 * is focused and non-empty, tracked by the view acting as its own focus listener and text watcher,
 * or at all times after setDeleteAble(true). setClearIconVisible is the single place that swaps
 * the right drawable, leaving the other three slots as they are.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jalvaza.android.utils.Helper;
import com.nordenex.quwensdk.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {


    public interface OnClearListener {
        void onClear();
    }

    private Drawable clearDrawable;
    private boolean deleteAble;

    private boolean focused;

    private OnClearListener clearListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A right drawable set in the layout is reused as the icon; otherwise the bundled delete
        // image is loaded.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.mipmap.pic_delete_selector);
        }
        DisplayMetrics display = getResources().getDisplayMetrics();
        // The icon is a fixed 16dp square, for example 48px at density 3.
        int size = (int)(display.density  * 16);
        clearDrawable.setBounds(0,0, size,
                size
        );
        setClearIconVisible(false);
        // The view is its own focus listener, so a listener set later replaces this one and focus
        // changes stop updating the icon.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit test uses x only: the tap must fall between where the right drawable
                // area starts (width minus total right padding) and the plain right padding.
                boolean bool = event.getX() > getWidth() - getTotalPaddingRight() && event
                        .getX() < getWidth() - getPaddingRight();
                if (bool) {
                    // Clearing fires onTextChanged, which hides the icon again while focused
                    // unless deleteAble is set.
                    setText("");
                    if(Helper.isNotNull(clearListener)){
                        clearListener.onClear();
                    }
                }
            }
        }
        // Exceptions from the framework's touch handling are printed and the event is reported as
        // handled.
        try {
            return super.onTouchEvent(event);
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    public void setClearEidtListener(OnClearListener clearListener){
        this.clearListener = clearListener;
    }

    protected void setClearIconVisible(boolean visible) {
        // deleteAble forces the icon on regardless of focus or text.
        Drawable right = deleteAble || visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    /**
     * Passing false hides the icon at once, even on a focused non-empty field, until the next text
     * or focus change.
     */
    public void setDeleteAble(boolean deleteAble) {
        this.deleteAble = deleteAble;
        setClearIconVisible(this.deleteAble);
    }
}
