/*
 * Shows text cut to a line limit, with a label underneath that toggles between the cut and the
 * full text. setContent stores a String or a spannable (the String wins when non-empty), sets
 * nowType to 2 and calls updateContent. updateContent either shows fitting text with nowType 0 or
 * posts a TruncateRunnable to cut it and show the expand label. Label clicks post
 * TruncateRunnable, or ExpandRunnable when overflowed is false, and each run flips nowType between
 * 1 (cut) and 2 (full) and swaps the label text. The runnables share clicked, stateCounter and
 * nowType with the view, and these decide whether a run is the first pass after setContent or the
 * reply to a click.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenex.quwensdk.R;

public class CollapsibleTextViewLength extends LinearLayout implements View.OnClickListener {
    /**
     * Index of the most recent cut, written by the runnables each time they shorten text.
     */
    int ellipsisIndex;
    private String collapseText = "收起";
    private String expandText = "全文";
    private TextView contentView;
    private TextView spreadView;
    /**
     * Set by onClick and cleared by the runnable it posts, so that run takes the click branch
     * instead of the first-pass branch.
     */
    private boolean clicked = false;
    /**
     * setContent resets this to 0 and raises it to 1, so it is 1 after any setContent call; only
     * then does the non-click branch of the runnables act.
     */
    private int stateCounter = 0;

    private String contentText;
    private SpannableStringBuilder contentSpannable;

    /**
     * Set when findCutIndex finds a cut and not reset when later content fits; onClick uses it to
     * pick between the two runnables.
     */
    private boolean overflowed = false;

    /**
     * 0 means the text fits and the label is hidden. 1 means the cut text is shown with
     * expandText. 2 means the full text is shown with collapseText, or a first cut is still
     * pending.
     */
    private int nowType;


    /**
     * These are static and so shared by every instance: maxCount limits characters in
     * ExpandRunnable, and maxLines limits lines in findCutIndex.
     */
    public static int maxCount = 150;
    public static int maxLines = 7;

    public CollapsibleTextViewLength(Context context) {
        this(context, null);
    }

    public CollapsibleTextViewLength(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsibleTextViewLength(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Returns the index to cut at, or -1 when the text has too few lines, counting lines by '\n'.
     * It walks newlines until the line count reaches maxLines - 1. It then cuts at the end of that
     * line if another newline follows, else at its start. With maxLines 7, "a\nb\nc\nd\ne\nf\ng"
     * gives 11, keeping six lines, and "a\nb\nc\nd\ne\nf" gives 10, keeping five lines plus the
     * newline. Five lines or fewer give -1.
     */
    private int findCutIndex(String content) {
        int totalLength = 0;
        int lineCount = 1;
        int nextLineIndex = 0;
        while ((nextLineIndex = content.indexOf('\n', totalLength)) != -1) {
            lineCount++;
            if (lineCount == maxLines - 1) {
                totalLength = nextLineIndex + 1;
                break;
            } else {
                totalLength = nextLineIndex + 1;
            }
        }
        if (lineCount < maxLines - 1) {
            return -1;
        } else {
            int lastIndex = content.indexOf('\n', totalLength);
            if (lastIndex != -1) {
                nextLineIndex = lastIndex;
            } else {
                nextLineIndex = totalLength;
            }
            return nextLineIndex;
        }
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.layout_collapsible_textview_length, this);
        contentView = (TextView) view.findViewById(R.id.txv_content);
        spreadView = (TextView) view.findViewById(R.id.txv_spread);
        spreadView.setOnClickListener(this);
    }

    /**
     * The String is used when non-empty, with the spannable as fallback. Text with a cut point
     * keeps the label hidden until the posted TruncateRunnable shows the cut version; text that
     * fits is shown at once with the label hidden.
     */
    private void updateContent() {
        if (!TextUtils.isEmpty(contentText)) {
            if (findCutIndex(contentText) != -1) {
                overflowed = true;
                spreadView.setVisibility(GONE);
                // The cut runs later from the main thread's queue, where the runnable sees the
                // nowType 2 and stateCounter 1 left by setContent and takes its first-pass branch.
                post(new TruncateRunnable());

            } else {
                spreadView.setVisibility(GONE);
                contentView.setText(contentText);
                setNowType(0);
            }
        } else if (!TextUtils.isEmpty(contentSpannable)) {
            if (findCutIndex(contentSpannable.toString()) != -1) {
                overflowed = true;
                spreadView.setVisibility(GONE);
                post(new TruncateRunnable());

            } else {
                spreadView.setVisibility(GONE);
                contentView.setText(contentSpannable);
                setNowType(0);
            }
        }
    }

    public int getNowType() {
        return nowType;
    }

    @Override
    public void onClick(View v) {
        // The flag tells the posted runnable that this run answers a click; the runnable clears
        // it.
        clicked = true;
        if (overflowed)
            post(new TruncateRunnable());
        else
            post(new ExpandRunnable());
    }

    public final void setContent(SpannableStringBuilder contentSpannable) {
        stateCounter = 0;
        this.contentSpannable = contentSpannable;
        // Clearing contentText makes the spannable the text that updateContent and the runnables
        // use.
        contentText = null;
        contentView.setText(contentSpannable);
        // LinkMovementMethod lets clickable spans in the content respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // stateCounter was just reset to 0, so this check passes and nowType becomes 2 before
        // updateContent.
        if (stateCounter == 0)
            setNowType(2);
        stateCounter++;
        updateContent();
        requestLayout();
    }


    public final void setContent(String text) {
        stateCounter = 0;
        // This leaves contentSpannable in place, so updateContent only falls back to it if the
        // String is empty.
        contentText = text;
        setNowType(2);
        stateCounter++;
        updateContent();
        requestLayout();
    }


    /**
     * Writes the static field, so every instance gets the new limit.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }


    public void setNowType(int nowType) {
        this.nowType = nowType;
    }

    public void setTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setTextSize(float size) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        spreadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Cuts by lines through findCutIndex. It is posted after setContent, and on clicks when
     * overflowed is set. Each run moves nowType from 2 to 1 (cut text, expand label) or from 1 to
     * 2 (full text, collapse label).
     */
    private class TruncateRunnable implements Runnable {

        @Override
        public void run() {
            // not clicked and first
            if (!clicked && stateCounter == 1) {
                // First pass after setContent: nowType 2 becomes the cut view, nowType 1 restores
                // the full text, and nowType 0 just keeps the label hidden.
                if (getNowType() == 2) {
                    if (!TextUtils.isEmpty(contentText)) {
                        ellipsisIndex = findCutIndex(contentText);
                        contentView.setText(contentText.substring(0, ellipsisIndex) + "...");
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(expandText);
                        setNowType(1);
                    } else if (!TextUtils.isEmpty(contentSpannable)) {
                        ellipsisIndex = findCutIndex(contentSpannable.toString());
                        // A SpannableStringBuilder's subSequence is a new builder carrying the
                        // spans in range, so appending the ellipsis leaves contentSpannable
                        // unchanged.
                        SpannableStringBuilder truncated = (SpannableStringBuilder) contentSpannable
                                .subSequence(0, ellipsisIndex);
                        truncated.append("...");
                        contentView.setText(truncated);
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(expandText);
                        setNowType(1);
                    } else {
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(expandText);
                        setNowType(1);
                    }
                } else if (getNowType() == 1) {
                    if (!TextUtils.isEmpty(contentText)) {
                        contentView.setText(contentText);
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(collapseText);
                        setNowType(2);
                    } else if (!TextUtils.isEmpty(contentSpannable)) {
                        contentView.setText(contentSpannable);
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(collapseText);
                        setNowType(2);
                    } else {
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(collapseText);
                        setNowType(2);
                    }
                } else if (getNowType() == 0) {
                    spreadView.setVisibility(GONE);
                }
            }
            // clicked
            else if (clicked) {
                // Cleared before toggling, so the next post counts as a click only if onClick sets
                // the flag again.
                clicked = false;
                // The same toggle as the first pass, except that nowType 0 leaves everything as it
                // is.
                if (getNowType() == 2) {
                    if (!TextUtils.isEmpty(contentText)) {
                        ellipsisIndex = findCutIndex(contentText);
                        contentView.setText(contentText.substring(0, ellipsisIndex) + "...");
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(expandText);
                        setNowType(1);
                    } else if (!TextUtils.isEmpty(contentSpannable)) {
                        ellipsisIndex = findCutIndex(contentSpannable.toString());
                        SpannableStringBuilder truncated = (SpannableStringBuilder) contentSpannable
                                .subSequence(0, ellipsisIndex);
                        truncated.append("...");
                        contentView.setText(truncated);
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(expandText);
                        setNowType(1);
                    } else {
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(expandText);
                        setNowType(1);
                    }
                } else if (getNowType() == 1) {
                    if (!TextUtils.isEmpty(contentText)) {
                        contentView.setText(contentText);
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(collapseText);
                        setNowType(2);
                    } else if (!TextUtils.isEmpty(contentSpannable)) {
                        contentView.setText(contentSpannable);
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(collapseText);
                        setNowType(2);
                    } else {
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(collapseText);
                        setNowType(2);
                    }
                }
            }
        }
    }


    /**
     * The same toggle as TruncateRunnable, but it cuts at maxCount characters instead of by lines;
     * onClick uses it when overflowed is false.
     */
    private class ExpandRunnable implements Runnable {

        @Override
        public void run() {
            if (!clicked && stateCounter == 1) {
                // not clicked and first
                if (getNowType() == 2) {
                    if (!TextUtils.isEmpty(contentText)) {
                        // A String of at least maxCount characters is cut there; for example, 200
                        // characters with maxCount 150 shows the first 150 plus "...". A shorter
                        // String falls to the spannable branch, and with no spannable the text
                        // view keeps its text while the label still switches to expandText.
                        if (contentText.length() >= maxCount) {
                            contentView.setText(contentText.substring(0, maxCount) + "...");
                        } else if (!TextUtils.isEmpty(contentSpannable)) {
                            SpannableStringBuilder truncated = (SpannableStringBuilder) contentSpannable
                                    .subSequence(0, maxCount);
                            truncated.append("...");
                            contentView.setText(truncated);
                        }
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(expandText);
                        setNowType(1);
                    } else if (!TextUtils.isEmpty(contentSpannable)) {
                        SpannableStringBuilder truncated = (SpannableStringBuilder) contentSpannable
                                .subSequence(0, maxCount);
                        truncated.append("...");
                        contentView.setText(truncated);
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(expandText);
                        setNowType(1);
                    } else {
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(expandText);
                        setNowType(1);
                    }
                } else if (getNowType() == 1) {
                    if (!TextUtils.isEmpty(contentText)) {
                        contentView.setText(contentText);
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(collapseText);
                        setNowType(2);
                    } else if (!TextUtils.isEmpty(contentSpannable)) {
                        contentView.setText(contentSpannable);
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(collapseText);
                        setNowType(2);
                    } else {
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(collapseText);
                        setNowType(2);
                    }
                } else if (getNowType() == 0) {
                    spreadView.setVisibility(GONE);
                }
            }
            // clicked
            else if (clicked) {
                clicked = false;
                if (getNowType() == 2) {
                    if (!TextUtils.isEmpty(contentText)) {
                        contentView.setText(contentText.substring(0, maxCount) + "...");
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(expandText);
                        setNowType(1);
                    } else if (!TextUtils.isEmpty(contentSpannable)) {

                        SpannableStringBuilder truncated = (SpannableStringBuilder) contentSpannable
                                .subSequence(0, maxCount);
                        truncated.append("...");
                        contentView.setText(truncated);
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(expandText);
                        setNowType(1);
                    } else {
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(expandText);
                        setNowType(1);
                    }
                } else if (getNowType() == 1) {
                    if (!TextUtils.isEmpty(contentText)) {
                        contentView.setText(contentText);
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(collapseText);
                        setNowType(2);
                    } else if (!TextUtils.isEmpty(contentSpannable)) {
                        contentView.setText(contentSpannable);
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(collapseText);
                        setNowType(2);
                    } else {
                        spreadView.setVisibility(VISIBLE);
                        spreadView.setText(collapseText);
                        setNowType(2);
                    }
                }
            }
        }

    }
}
