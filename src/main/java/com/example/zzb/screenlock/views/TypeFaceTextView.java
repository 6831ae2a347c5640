/*
 * A TextView that loads font.ttf from the app assets in each constructor and puts it on its text
 * paint. setTypeface writes straight to the paint and redraws.
 */
package com.example.zzb.screenlock.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypeFaceTextView extends TextView {
    public TypeFaceTextView(Context context) {
        super(context);
        applyFont();
    }

    public TypeFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TypeFaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {

        // Every instance creates its own Typeface from the asset file.
        Typeface typeface = Typeface.createFromAsset(getContext().getResources().getAssets(), "font.ttf");
        getPaint().setTypeface(typeface);
    }

    @Override
    public void setTypeface(Typeface tf) {

        // Sets the paint directly instead of using TextView's own typeface handling, then
        // invalidates so the change is drawn.
        getPaint().setTypeface(tf);
        invalidate();
    }
}
