/*
 * Lays out tags as rounded TextView children that flow left to right and wrap to a new line when
 * the next tag would pass the right edge. setTags rebuilds every child from the given strings and
 * compares old and new texts to report additions and removals. onMeasure and onLayout apply the
 * same wrapping rule, so the measured height matches where the children are placed.
 */
package com.drabevel.bestudious.utility;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevel.bestudious.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows tags as rounded labels that wrap onto new lines. A tap on a tag goes to the tag click
 * listener; setTags reports the tags it removes and appends to the change listener.
 */
public class TagGroup extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    public interface OnTagChangeListener {
        void onAppend(TagGroup tagGroup, String tag);

        void onDelete(TagGroup tagGroup, String tag);
    }

    private final int spacing;
    private OnTagClickListener onTagClickListener;
    private OnTagChangeListener onTagChangeListener;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spacing is 8 dp in pixels. It sets the gap between tags and between lines, and it
        // sizes each tag's padding, corners and border.
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setTags(String... tags) {
        List<String> newTags = Arrays.asList(tags);
        // Old texts are read before removeAllViews, because the children are gone afterwards.
        List<String> oldTags = new ArrayList<>();
        for (int index = 0; index < getChildCount(); index++) {
            oldTags.add(((TextView) getChildAt(index)).getText().toString());
        }
        removeAllViews();
        int color = ContextCompat.getColor(getContext(), R.color.primary);
        for (final String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tagView.setTextColor(color);
            GradientDrawable background = new GradientDrawable();
            // At density 2 the spacing is 16 px, which gives 32 px corners, a 4 px border and 16
            // by 8 px padding.
            background.setCornerRadius(spacing * 2);
            background.setStroke(spacing / 4, color);
            tagView.setBackground(background);
            tagView.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag);
                    }
                }
            });
            addView(tagView);
            // Tags are compared by text. With old tags a, b and new tags b, c, the change listener
            // gets an append for c and a delete for a, and nothing for b. A repeated new tag that
            // was absent before is appended once per occurrence.
            if (onTagChangeListener != null && !oldTags.contains(tag)) {
                onTagChangeListener.onAppend(this, tag);
            }
        }
        for (String tag : oldTags) {
            if (onTagChangeListener != null && !newTags.contains(tag)) {
                onTagChangeListener.onDelete(this, tag);
            }
        }
    }

    /**
     * The click handlers read this field when a tag is tapped, so the listener can be set before
     * or after setTags.
     */
    public void setOnTagDeleteClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        onTagChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, lineHeight = 0, height = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // Measuring AT_MOST the inner width keeps any tag from being wider than one line.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A line wraps only when it already holds a tag, so an oversized tag still sits alone
            // on its line. With a 300 px width, 16 px spacing and three tags 120 px wide, x
            // reaches 272 after two tags, and the third would end at 392, so it moves down.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // Uses the same rule as onMeasure, offset by the left padding, so tags land on the
            // lines whose heights were measured.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
