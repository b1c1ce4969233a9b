/*
 * A horizontal LinearLayout that keeps LinearLayout's measuring but replaces layout, spreading the
 * non-GONE children along one row with equal gaps. The first child sits at the left edge. When
 * every child is as wide as child 0, the last one ends at the right edge.
 */
package com.baidu.shucheng.ui.view.linearlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AverageLinearLayout extends LinearLayout {

    public AverageLinearLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public AverageLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public AverageLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AverageLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // With no children, or none visible, nothing is positioned.
        if (childCount <= 0) return;

        int visibleCount = 0;
        for (int i = 0; i < childCount; i++){
            if (getChildAt(i).getVisibility() != View.GONE) visibleCount ++;
        }

        if (visibleCount <= 0) return;

        int firstWidth = getChildAt(0).getMeasuredWidth();  //子控件宽度
        // The gap uses child 0's measured width for every child, even when child 0 is GONE. For
        // example, a width of 300 with three visible 60-wide children gives (300-180)/2 = 60, so
        // the children start at 0, 120 and 240. A single visible child gets a gap of 0.
        int gap = visibleCount > 1 ? (getMeasuredWidth() - firstWidth * visibleCount) / (visibleCount - 1) : 0; //空白区域宽度
        int offset = 0;
        for (int i = 0; i < childCount; i ++){
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (i == 0){
                // Every child is placed at top 0 with its measured size, so padding, margins and
                // gravity are not applied.
                child.layout(0, 0, childWidth, childHeight);
                offset += childWidth + gap;
            }else{
                child.layout(offset, 0, offset + childWidth, childHeight);
                offset += childWidth + gap;
            }
        }

    }
}
