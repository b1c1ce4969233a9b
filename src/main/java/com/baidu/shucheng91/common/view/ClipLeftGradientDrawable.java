package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

/**
 * A gradient (plain colour) drawable drawn with its left edge inset, e.g. a list divider that
 * starts under the row text.
 */
public class ClipLeftGradientDrawable extends GradientDrawable {
    private static final float INSET_DP = 16f;
    private final int leftInset;

    public ClipLeftGradientDrawable(Context context) {
        this.leftInset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INSET_DP,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(Math.min(left + this.leftInset, right), top, right, bottom);
    }
}
