/*
 * Measures and places children in rows, starting a new row when the next child would pass the
 * available width. onMeasure and onLayout run the same wrap test, so the rows they compute match.
 * The gap setters trigger a new measure and layout.
 */
package com.baidu.shucheng.ui.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row when a child doesn't fit, with the
 * given horizontal and vertical gaps between them.
 */
public class FlowLayout extends ViewGroup {

    private int marginHorizontal;
    private int marginVertical;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarginHorizontal(int margin) {
        marginHorizontal = margin;
        // requestLayout makes the new gap affect both measuring and child placement.
        requestLayout();
    }

    public void setMarginVertical(int margin) {
        marginVertical = margin;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // When the width is UNSPECIFIED nothing wraps, and all children go in one row.
        boolean bounded = widthMode != MeasureSpec.UNSPECIFIED;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x > 0 puts the first child of a row there even when it is wider than the available
            // width, so wrapping never leaves an empty row.
            if (x > 0 && bounded && x + w > available) {
                height += rowHeight + marginVertical;
                x = 0;
                rowHeight = 0;
            }
            x += w + marginHorizontal;
            // x carries a trailing gap, which widest removes. With width 100, children 40 and 50
            // and gap 10: 50 + 50 is not over 100, so they share a row, x becomes 110 and widest
            // becomes 100.
            widest = Math.max(widest, x - marginHorizontal);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row is added here because it is never closed inside the loop.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the parent's width. Otherwise the width is the widest row plus padding,
        // capped at the given size when the mode is AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? maxWidth
                : Math.min(bounded ? maxWidth : Integer.MAX_VALUE, widest + getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Here x includes the left padding, so x + w > r − l − paddingRight is the same test as
        // onMeasure's x + w > width minus both paddings.
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This mirrors onMeasure's x > 0 check: a child that starts a row always stays on it.
            if (x > getPaddingLeft() && x + w > available) {
                x = getPaddingLeft();
                y += rowHeight + marginVertical;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + marginHorizontal;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
